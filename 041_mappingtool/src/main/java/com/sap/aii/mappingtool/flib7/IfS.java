/*
 * Makes the same choice as If, but the branches are read and moved with lazy mode on. The
 * condition is read and moved under the caller's setting, which is restored after each step.
 * Branch exceptions are not stored: in gotoNextContext the first failure stops the remaining
 * moves, the position flags are still reset in finally, and the exception is then rethrown. The
 * value step is delegated to the inherited gotoNextValue, after which a constant condition makes
 * both branches scroll to their context change.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;

/**
 * Returns the value of the first argument if the second (the condition) is true, otherwise the value of the third.
 * The branches are evaluated and moved in lazy mode.<br/>
 * An example call - IfS(A,Equal(B,""),C)<br/>
 */
public class IfS extends AResIterator {

	private boolean wasValue = false;

	String lastValue = null;
	private boolean valueCached = false;

	public IfS(GlobalContainer global) {
		super(3, global);
	}

	public Object getValue() throws StreamTransformationException {
		if (!valueCached) {
			cacheValue();
		}
		return lastValue;
	}

	private void cacheValue() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		// The condition is read before lazy mode is switched on, so only the branch evaluation
		// runs lazily.
		Object cond = args[1].getValue();
		AMappingProgram.setLazy(true);
		Object ret;
		if (null != cond && !"_sUpPresSeD_".equals(cond) && !"_!xSi#NiL$_".equals(cond)) {
			if (Bool.toBoolean(cond.toString())) {
				ret = args[0].getValue();
			}
			else {
				ret = args[2].getValue();
			}
		}
		else {
			ret = cond;
		}
		AMappingProgram.setLazy(oldLazy);
		if (ret != null) {
			lastValue = ret.toString();
		}
		else {
			lastValue = null;
		}
		valueCached = true;
	}

	public boolean isContextChanged() throws StreamTransformationException {
		boolean ret;
		if (wasValue) {
			ret = args[1].isContextChanged();
		}
		else {
			if (args[1].isContextChanged()) {
				if (args[1].getParameter("_const") != null) {
					ret = false;
				}
				else {
					ret = true;
				}
			}
			else {
				ret = false;
			}
		}
		return ret;
	}

	public void gotoNextContext() throws StreamTransformationException {
		RuntimeException ex = null;
		StreamTransformationException stEx = null;

		boolean oldLazy = AMappingProgram.isLazyOn();

		try {
			args[1].gotoNextContext();
			AMappingProgram.setLazy(true);
			// If the then branch fails here, the else branch is not moved for this context.
			args[0].gotoNextContext();
			args[2].gotoNextContext();

		}
		catch (RuntimeException e) {
			if (ex == null) {
				ex = e;
			}
		}
		catch (StreamTransformationException e) {
			if (stEx == null) {
				stEx = e;
			}
		}
		finally {
			wasValue = false;
			valueCached = false;
			AMappingProgram.setLazy(oldLazy);
		}
		if (ex != null) {
			throw ex;
		}
		if (stEx != null) {
			throw stEx;
		}
	}

	public void gotoNextValue() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();

		AMappingProgram.setLazy(true);

		super.gotoNextValue();

		wasValue = true;
		if (args[1].getParameter("_const") != null) {
			/* with a constant condition the branches are moved on to their context change */
			scrollToContextChange(args[0]);
			scrollToContextChange(args[2]);
		}
		// As in If, the cached value is kept when the step lands on a context change.
		if (!isContextChanged()) {
			valueCached = false;
		}
		AMappingProgram.setLazy(oldLazy);
	}

	/**
	 * Unlike If, no exception is swallowed here; any failure while scrolling propagates.
	 */
	private void scrollToContextChange(IResIterator itr) throws StreamTransformationException {
		while (!itr.isContextChanged()) {
			itr.gotoNextValue();
		}
	}

	public boolean isLastOne() throws StreamTransformationException {
		if (args[1].getParameter("_const") == null) {
			return args[1].isLastOne();
		}
		else {
			return super.isLastOne();
		}
	}
}
