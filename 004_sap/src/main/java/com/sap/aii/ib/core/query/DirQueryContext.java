package com.sap.aii.ib.core.query;

/**
 * This interface extends QueryContext in order to allow type safety for DIR queries
 */
public interface DirQueryContext extends QueryContext {

}
