package com.sap.aii.ib.core.auth.fba;

import java.io.Serializable;

/**
 * This is a marker interface for internal use only!
 */
public interface FbaCheckHistory extends Serializable {
}
