/*
 * Unchecked counterpart of AdapterException with the same localization. The message key is
 * "ERROR." plus the concrete class's simple name, and subclasses supply the parameters. getMessage
 * builds a new Localizer on every call, and the cause is stored separately through setCause.
 */
package com.sap.aii.adapter.rest.ejb.common.exception;

import com.sap.aii.adapter.rest.ejb.RESTAdapterInfo;
import com.sap.aii.adapter.rest.ejb.common.Localizer;

public abstract class AdapterRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1367722470622911864L;
	private Throwable cause_;

	public void setCause(Throwable t) {
		cause_ = t;
	}
	
	public Throwable getCause() {
		return cause_;
	}
	
	@Override
	public String getMessage() {
		Localizer localizer = new Localizer(
				new RESTAdapterInfo().getClassLoader(),
				new RESTAdapterInfo().getLocalizationResource());
		return localize(localizer);
	}
	
	public String localize(Localizer localizer) {
		return localizer.message(getKey(), getParams());
	}
	
	protected String getKey() {
		return makeKey(getClass());
	}
	
	protected abstract Object[] getParams();
	
	public static String makeKey(Class clazz) {
		return "ERROR." + clazz.getSimpleName();
	}

}
