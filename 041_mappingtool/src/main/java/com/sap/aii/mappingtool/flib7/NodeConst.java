package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * <i>NodeConst</i> returns, as a constant, the <tt>n</tt>-th value of its sole argument counted over all its
 * contexts, or the last one reached if there are fewer. <br/>
 * <tt>n</tt> is the external parameter
 * <i>nnumber</i>
 */
public class NodeConst extends AResIterator {

	/**
	 * The value is computed once, on the first getValue call, and then never changes.
	 */
	private boolean initialized = false;
	/**
	 * Zero-based index counted across all contexts. It stays 0 if the parameter cannot be parsed.
	 */
	private int num = 0;
	private Object value = null;

	private int counter = 0;

	private static final Logger logger = Logger.getLogger(NodeConst.class);

	/**
	 * @param _global the global container <i>TFRootNode</i> is called with.
	 */
	public NodeConst(GlobalContainer _global) {
		super(1, _global);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#getValue()
	 */
	public Object getValue() throws StreamTransformationException {
		if (!initialized) {
			init();
		}
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextContext()
	 */
	public void gotoNextContext() throws StreamTransformationException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextValue()
	 */
	public void gotoNextValue() throws StreamTransformationException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() throws StreamTransformationException {
		// As a constant, it reports a single value that is always both a context change and the
		// last one.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() throws StreamTransformationException {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#setArgument(int, com.sap.aii.mappingtool.tf7.rt.IResIterator)
	 */
	public void setArgument(int pin, IResIterator arg) {
		super.setArgument(pin, arg);
		// Marks this node as constant as soon as its argument is connected.
		setConstant(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#setParameter(java.lang.String, java.lang.Object)
	 */
	public void setParameter(String name, Object paramValue) {
		super.setParameter(name, paramValue);
		if ("nnumber".equals(name)) {
			try {
				num = Integer.parseInt(paramValue.toString());
			}
			catch (NumberFormatException ex) {
				// An unparseable number is only logged, and the previous index is kept.
				logger.debug("Unparseable string", ex);
			}
		}
	}

	private void gotoNextNonEmptyContext() throws StreamTransformationException {
		// Skips empty contexts, but stops at the last one, so the loop always ends.
		while (args[0].isContextChanged() && !args[0].isLastOne()) {
			args[0].gotoNextContext();
		}
	}

	private void init() throws StreamTransformationException {
		IResIterator iter = args[0];
		iter.gotoNextContext();
		gotoNextNonEmptyContext();
		// Reads values 0 to num inclusive. For num = 2 and values a, b, c, d it returns c. With
		// only a and b it returns b.
		for (int i = 0; i <= num; i++) {
			value = iter.getValue();
			iter.gotoNextValue();
			if (iter.isContextChanged()) {
				gotoNextNonEmptyContext();
			}
			// If the argument runs out early, the last value read is kept.
			if (iter.isLastOne()) {
				break;
			}
		}
		initialized = true;
	}
}
