/*
 * Follows its single argument's iteration, forwarding context changes, last-value checks and
 * moves, but getValue always returns the configured value parameter, an empty string until one is
 * set.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

public class Dummer extends AResIterator {
	private String value = ""; //$NON-NLS-1$
	
	public Dummer() {
		super(1);
	}

	public String getValue() {
		return value;
	}

	public boolean isContextChanged() {
		return args[0].isContextChanged();
	}

	public boolean isLastOne() {
		return args[0].isLastOne();
	}

	public void gotoNextContext() {
		args[0].gotoNextContext();
	}

	public void gotoNextValue() {
		args[0].gotoNextValue();
	}

    /**
     * Captures "value" as a string and still passes every parameter on to the superclass.
     */
    public void setParameter(final String name, final Object value) {
    	if("value".equals(name)){ //$NON-NLS-1$
    		this.value = value.toString();
    	}
    	super.setParameter(name, value);
    }
}
