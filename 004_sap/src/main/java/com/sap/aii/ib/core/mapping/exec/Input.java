package com.sap.aii.ib.core.mapping.exec;

import java.io.Serializable;

/**
 * Base class for all inputs to the execute service.
 *
 */
public interface Input extends Serializable {

}
