package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

/**
 * This is the implementation of the _const function
 *
 */
public class Constant extends AResIterator {
	/**
	 * The value to return
	 */
	private String val;
	/**
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	 */
	public String getValue() {
		// Null until a "value" parameter has been set.
		return this.val;
	}
	/**
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() {
		// The constant forms a single value that is both a context boundary and the last value, so
		// both navigation methods do nothing.
		return true;
	}
	/**
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
	 */
	public void gotoNextContext() {
		// nothing to do
	}
	/**
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
	 */
	public void gotoNextValue() {
		// nothing to do
	}

	/**
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#setParameter(java.lang.String, java.lang.Object)
	 */
	public void setParameter(final String name, final Object value) {
		if (name.equals("value")) { //$NON-NLS-1$
			// value.toString() throws if a "value" parameter is null.
			this.val = value.toString();
		}
		super.setParameter(name, value);
	}
}
