/*
 * Declares a runtime exception type that adds nothing beyond a fixed serialVersionUID.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class WrongUploadObjectTypeException extends BaseRuntimeException {

	private static final long serialVersionUID = 420L;

}
