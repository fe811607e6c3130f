/*
 * Declares an empty sub-interface of InternalService, adding no methods of its own.
 */
package com.sap.aii.ib.core.serialization.gen;

import com.sap.aii.ib.core.service.InternalService;

public interface InternalSerializationUtils extends InternalService {

}
