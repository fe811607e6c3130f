package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Returns <i>true</i> if there is at least one value for the corresponding context, <i>false</i> otherwise.<br/>
 * Returns <i>null</i> before the first context and after the last one.<br/>
 */
public class Exists extends AResIterator {

	/**
	 * Starts true so that, before the first move, this iterator reports an empty context.
	 */
	private boolean noMoreValsInThisContext = true;
	private boolean overLast = false;

	private boolean first = true;

	/**
	 * Takes exactly one argument<br/>
	 * @param _global the global container <i>TFRootNode</i> is called with.
	 */
	public Exists(GlobalContainer _global) {
		super(1, _global);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#getValue()
	 */
	public Object getValue() throws StreamTransformationException {
		// Before the first context or past the last one there is no answer, so null is returned.
		if (!overLast && !first) {
			// If the argument is already at a context change, its current context held no value.
			return args[0].isContextChanged() ? "false" : "true";
		}
		else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() {
		return noMoreValsInThisContext;
	}

	public boolean isLastOne() throws StreamTransformationException {
		boolean arglast = args[0].isLastOne();
		return noMoreValsInThisContext && arglast;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextContext()
	 */
	public void gotoNextContext() throws StreamTransformationException {
		// Skips any values left in the argument's current context, so each context yields exactly
		// one answer.
		while (!args[0].isContextChanged()) {
			args[0].gotoNextValue();
		}
		// On the first call the argument is only entered and never treated as finished.
		boolean arglast = args[0].isLastOne() && !first;
		if (arglast) { 
			overLast = true;
		}
		else {
			args[0].gotoNextContext();
		}	
		// Each context holds one value, so it ends only once the argument is exhausted.
		noMoreValsInThisContext = arglast;
		first = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextValue()
	 */
	public void gotoNextValue() throws StreamTransformationException {
		args[0].gotoNextValue();
		// One answer per context: gotoNextContext skips any values the argument has left.
		noMoreValsInThisContext = true;
	}
}
