/*
 * Non-lazy form of the one-branch conditional. It gives the second argument's value when the first
 * is true, the suppression marker when it is false, and a null or marker condition as is. Moves
 * turn lazy mode off, advance the condition and then the branch, and store any branch exception.
 * cacheValue rethrows that exception only when the branch value is actually chosen. Unless
 * "keepss" keeps suppressed values or "STRUCTURE_NODE" was set, each move skips forward within the
 * context to the next position whose condition is true.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.KeepSuppresses;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Returns the second argument if the first is true, otherwise a suppressed value<br/>
 * Unless suppressed values are kept, values with a false condition are skipped
 */
public class IfWithoutElse extends AResIterator {

	private static final String KEEP_SUPPRESS = "keepss";

	private String lastValue = null;
	private boolean isFinal = false;
	private boolean keepSS = false;

	private RuntimeException thenExc;
	private StreamTransformationException thenSTExc;
	private boolean valueCached = false;

	public IfWithoutElse(GlobalContainer _global) {
		super(2, _global);
	}

	public Object getValue() throws StreamTransformationException {
		if (!valueCached) {
			cacheValue();
		}
		return lastValue;
	}

	private void cacheValue() throws StreamTransformationException {
		Object arg0 = args[0].getValue();
		Object ret;
		if (null != arg0 && !"_sUpPresSeD_".equals(arg0) && !"_!xSi#NiL$_".equals(arg0)) {
			if (Bool.toBoolean(arg0.toString())) {
				checkThenException();
				ret = args[1].getValue();
			} else {
				ret = "_sUpPresSeD_";
			}
		} else {
			ret = arg0;
		}
		if (ret != null) {
			this.lastValue = ret.toString();
		} else {
			this.lastValue = null;
		}
		valueCached = true;
	}

	private void checkThenException() throws StreamTransformationException {
		if (thenExc != null) {
			throw thenExc;
		}
		if (thenSTExc != null) {
			throw thenSTExc;
		}
	}

	private void clearExceptions() {
		thenExc = null;
		thenSTExc = null;
	}

	public void gotoNextContext() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(false);
		clearExceptions();

		// The condition's own failures are not caught and propagate to the caller.
		args[0].gotoNextContext();
		try {
			args[1].gotoNextContext();
		} catch (RuntimeException e) {
			thenExc = e;
		} catch (StreamTransformationException e) {
			thenSTExc = e;
		}
		// Skipping happens before the cache flag is reset, so the value cached afterwards belongs
		// to the position the skip lands on.
		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}
		valueCached = false;
		AMappingProgram.setLazy(oldLazy);
	}

	public void gotoNextValue() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(false);
		safeGotoNextValue();
		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}
		if (!isContextChanged()) {
			valueCached = false;
		}
		AMappingProgram.setLazy(oldLazy);
	}

	/**
	 * Clears the stored exceptions before each step, so only a failure from the latest position is
	 * kept and one from a skipped position is discarded.
	 */
	private void safeGotoNextValue() throws StreamTransformationException {
		clearExceptions();
		args[0].gotoNextValue();
		try {
			args[1].gotoNextValue();
		} catch (RuntimeException e) {
			thenExc = e;
		} catch (StreamTransformationException e) {
			thenSTExc = e;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#setParameter(java.lang.String, java.lang.Object)
	 */
	public void setParameter(String _name, Object _value) {
		if (_name.equals(KEEP_SUPPRESS)) {
			keepSS = ((KeepSuppresses) _value).keep();
		} else if (_name.equals("STRUCTURE_NODE")) {
			isFinal = true;
		} else {
			super.setParameter(_name, _value);
		}
	}

	/**
	 * Repeats safeGotoNextValue until a context change or a true condition. A null or
	 * "_sUpPresSeD_" condition is skipped like a false one.
	 */
	private void moveToNextRealValue() throws StreamTransformationException {
		if (isContextChanged()) {
			valueCached = false;
		}
		while (!isContextChanged()
				&& ("_sUpPresSeD_".equals(args[0].getValue()) || null == args[0].getValue() || !Bool
						.toBoolean(args[0].getValue().toString()))) {
			safeGotoNextValue();
		}
	}
}
