package com.sap.aii.ib.core.mapping.exec;

import java.io.Serializable;

/**
 * Base class for all of the output objects of the services.
 *
 */
public interface Output extends Serializable {
}
