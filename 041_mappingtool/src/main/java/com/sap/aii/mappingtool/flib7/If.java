/*
 * Chooses, for each value, between the first and the third argument according to the second, and
 * caches the chosen value as a string until the next move. Every move turns lazy mode off,
 * advances the condition and then both branches, and stores any branch exception instead of
 * throwing it. cacheValue rethrows a stored exception only if its branch is picked, so a failure
 * in the branch not taken does not stop the mapping. When the condition carries the "_const"
 * parameter, both branches are scrolled to their context change after each value step, and the
 * context and end checks stop following the condition.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;

/**
 * Returns the value of the first argument if the second (the condition) is true, otherwise the value of the third.
 * Exceptions raised while moving a branch are kept and only thrown when that branch's value is requested.<br/>
 * An example call - If(A,Equal(B,""),C)<br/>
 */
public class If extends AResIterator {

	/**
	 * True after gotoNextValue and false after gotoNextContext. While false, a context change
	 * reported by a constant condition is hidden, so a fresh context is not seen as empty.
	 */
	private boolean wasValue = false;
	private RuntimeException thenExc, elseExc;
	private StreamTransformationException thenSTExc, elseSTExc;

	private String lastValue = null;
	private boolean valueCached = false;

	public If(GlobalContainer global) {
		super(3, global);
	}

	public Object getValue() throws StreamTransformationException {
		if (!valueCached) {
			cacheValue();
		}
		return lastValue;
	}

	private void cacheValue() throws StreamTransformationException {
		Object cond = args[1].getValue();
		Object ret;
		// A null or marker condition is returned itself. For example, a null condition gives null
		// without either branch being read.
		if (null != cond && !"_sUpPresSeD_".equals(cond) && !"_!xSi#NiL$_".equals(cond)) {
			if (Bool.toBoolean(cond.toString())) {
				checkThenException();
				ret = args[0].getValue();
			} else {
				checkElseException();
				ret = args[2].getValue();
			}
		} else {
			ret = cond;
		}
		if (ret != null) {
			lastValue = ret.toString();
		} else {
			lastValue = null;
		}
		valueCached = true;
	}

	private void checkElseException() throws StreamTransformationException {
		if (elseExc != null) {
			throw elseExc;
		}
		if (elseSTExc != null) {
			throw elseSTExc;
		}
	}

	private void checkThenException() throws StreamTransformationException {
		if (thenExc != null) {
			throw thenExc;
		}
		if (thenSTExc != null) {
			throw thenSTExc;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() throws StreamTransformationException {
		boolean ret;
		if (wasValue) {
			ret = args[1].isContextChanged();
		} else {
			if (args[1].isContextChanged()) {
				if (args[1].getParameter("_const") != null) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextContext()
	 */
	public void gotoNextContext() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(false);
		clearExceptions();

		// The condition is moved outside any try, so its failures reach the caller directly rather
		// than being stored.
		args[1].gotoNextContext();
		try {
			args[0].gotoNextContext();
		} catch (RuntimeException e) {
			thenExc = e;
		} catch (StreamTransformationException e) {
			thenSTExc = e;
		}

		try {
			args[2].gotoNextContext();
		} catch (RuntimeException e) {
			elseExc = e;
		} catch (StreamTransformationException e) {
			elseSTExc = e;
		}

		wasValue = false;
		valueCached = false;
		AMappingProgram.setLazy(oldLazy);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#gotoNextValue()
	 */
	public void gotoNextValue() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(false);
		clearExceptions();

		args[1].gotoNextValue();
		try {
			args[0].gotoNextValue();
		} catch (RuntimeException e) {
			thenExc = e;
		} catch (StreamTransformationException e) {
			thenSTExc = e;
		}

		try {
			args[2].gotoNextValue();
		} catch (RuntimeException e) {
			elseExc = e;
		} catch (StreamTransformationException e) {
			elseSTExc = e;
		}

		if (args[1].getParameter("_const") != null) {
			/* with a constant condition the branches are moved on to their context change */
			scrollToContextChange(args[0]);
			scrollToContextChange(args[2]);
		}
		wasValue = true;
		// The cache is cleared only when the new position is not a context change. At a change,
		// the value cached for the previous position stays.
		if (!isContextChanged()) {
			valueCached = false;
		}
		AMappingProgram.setLazy(oldLazy);
	}

	/**
	 * Runtime exceptions met while scrolling are dropped and the scroll goes on. A
	 * StreamTransformationException still ends the scroll and propagates.
	 */
	private void scrollToContextChange(IResIterator itr) throws StreamTransformationException {
		while (!itr.isContextChanged()) {
			try {
				itr.gotoNextValue();
			} catch (RuntimeException e) {
				ignoreException(e);
			}
		}
	}

	private void ignoreException(RuntimeException e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() throws StreamTransformationException {
		// With a non-constant condition, the last value is the condition's last one. A constant
		// condition falls back to the inherited check.
		if (args[1].getParameter("_const") == null) {
			return args[1].isLastOne();
		} else {
			return super.isLastOne();
		}
	}

	private void clearExceptions() {
		thenExc = null;
		thenSTExc = null;
		elseExc = null;
		elseSTExc = null;
	}
}
