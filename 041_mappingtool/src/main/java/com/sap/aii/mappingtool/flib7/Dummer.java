package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Generates a constant value while following the contexts of its sole argument. The constant value is specified by
 * the external parameter <i>value</i>.
 */
public class Dummer extends AResIterator {

	/**
	 * Returns an empty string until the parameter "value" is set.
	 */
	private String value = "";

	/**
	 * The sole argument determines the contexts and values to iterate over<br/>
	 * 
	 * @param _global
	 *            the global container <i>TFRootNode</i> is called with.
	 */
	public Dummer(GlobalContainer _global) {
		super(1, _global);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#getValue()
	 */
	public Object getValue() {
		// The constant is returned for every position, whatever the argument holds.
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextContext()
	 */
	public void gotoNextContext() throws StreamTransformationException {
		// Movement is delegated so the constant has the same contexts and value count as the
		// argument.
		args[0].gotoNextContext();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextValue()
	 */
	public void gotoNextValue() throws StreamTransformationException {
		args[0].gotoNextValue();
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#isContextChanged()
	 */
	public boolean isContextChanged() throws StreamTransformationException {
		return args[0].isContextChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() throws StreamTransformationException {
		return args[0].isLastOne();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#setParameter(java.lang.String, java.lang.Object)
	 */
	public void setParameter(String _name, Object _value) {
		if ("value".equals(_name)) {
			// The parameter is stored as text, and it is still passed to the superclass.
			this.value = _value.toString();
		}
		super.setParameter(_name, _value);
	}
}
