/*
 * Checked base exception whose message is looked up in a localized resource under "ERROR." plus
 * the concrete class's simple name, for example "ERROR.HttpCallException". Subclasses supply the
 * message parameters. getMessage builds a fresh Localizer on each call, and the cause is kept in
 * its own field, set through setCause.
 */
package com.sap.aii.adapter.rest.ejb.common.exception;

import com.sap.aii.adapter.rest.ejb.RESTAdapterInfo;
import com.sap.aii.adapter.rest.ejb.common.Localizer;

public abstract class AdapterException extends Exception {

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
