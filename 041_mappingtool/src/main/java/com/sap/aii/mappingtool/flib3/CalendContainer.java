package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.mappingtool.tf3.rt.GlobalContainer;

import java.util.Map;

/**
 * Adapter that lets an iterator's parameters be read through the Container interface, so
 * DateFunctions.setCalendarProperties can be reused by CurDate and DateTransformer. Only
 * getParameter and setParameter are supported; every other accessor returns null.
 */
class CalendContainer implements Container{
	private AResIterator iterator = null;
	CalendContainer(final AResIterator iter){
		this.iterator = iter;
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.Container#getParameter(java.lang.String)
	 */
	public Object getParameter(final String name) {
		// Reads and writes go straight to the wrapped iterator, so this object holds no state of
		// its own.
		return this.iterator.getParameter(name);
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.Container#setParameter(java.lang.String, java.lang.Object)
	 */
	public void setParameter(final String name, final Object value) {
		this.iterator.setParameter(name, value);
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.Container#getTrace()
	 */
	public AbstractTrace getTrace() {
		// not used here
		return null;
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.Container#getGlobalContainer()
	 */
	public GlobalContainer getGlobalContainer() {
		// not used here
		return null;
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.Container#getTransformationParameters()
	 */
	public Map getTransformationParameters() {
		// not used here
		return null;
	}
}
