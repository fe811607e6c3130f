/*
 * Lazy form of a one-branch conditional. When the first argument is true, the second argument's
 * value is returned; when it is false, the suppression marker is returned; a null or marker
 * condition is returned as is. The condition is read under the caller's lazy setting, and the
 * branch is read with lazy mode on. Unless "keepss" asks to keep suppressed values or
 * "STRUCTURE_NODE" was set, each move is followed by skipping forward in the context past
 * positions whose condition is not true.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.KeepSuppresses;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Lazy variant of IfWithoutElse: returns the second argument if the first is true, otherwise a suppressed value
 */
public class IfSWithoutElse extends AResIterator {

	private static final String KEEP_SUPPRESS = "keepss";
	/**
	 * Set from the KeepSuppresses value passed as "keepss". When true, no positions are skipped.
	 */
	private boolean keepSS = false;
	/**
	 * Set as soon as any "STRUCTURE_NODE" parameter arrives, whatever its value, and it also turns
	 * skipping off.
	 */
	private boolean isFinal = false;

	String lastValue = null;
	private boolean valueCached = false;

	public IfSWithoutElse(GlobalContainer global) {
		super(2, global);
	}

	public Object getValue() throws StreamTransformationException {
		if (!valueCached) {
			cacheValue();
		}
		return lastValue;
	}

	private void cacheValue() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		Object cond = args[0].getValue();
		AMappingProgram.setLazy(true);
		Object ret;
		if (null != cond && !"_sUpPresSeD_".equals(cond) && !"_!xSi#NiL$_".equals(cond)) {
			if (Bool.toBoolean(cond.toString())) {
				ret = args[1].getValue();
			}
			else {
				ret = "_sUpPresSeD_";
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

	public void gotoNextContext() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		RuntimeException ex = null;
		StreamTransformationException stEx = null;
		try {
			args[0].gotoNextContext();
			AMappingProgram.setLazy(true);
			args[1].gotoNextContext();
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
			valueCached = false;
			AMappingProgram.setLazy(oldLazy);
		}
		if (ex != null) {
			throw ex;
		}
		if (stEx != null) {
			throw stEx;
		}
		// Skipping runs only after both moves have succeeded, since any failure has already been
		// thrown above.
		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}
	}

	public void gotoNextValue() throws StreamTransformationException {
		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(true);
		super.gotoNextValue();
		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}
		if (!isContextChanged()) {
			valueCached = false;
		}
		AMappingProgram.setLazy(oldLazy);
	}

	private void moveToNextRealValue() throws StreamTransformationException {
		if (isContextChanged()) {
			valueCached = false;
		}
		// Loops until a context change or a position whose condition is true. For example,
		// conditions "_sUpPresSeD_", null and then a true one within one context leave the
		// iterator on the third.
		while (!isContextChanged()
				&& ("_sUpPresSeD_".equals(args[0].getValue()) || null == args[0].getValue() || !Bool
						.toBoolean(args[0].getValue().toString()))) {
			// Steps the inputs directly so that each skipped value stays in this loop.
			boolean oldLazy = AMappingProgram.isLazyOn();
			AMappingProgram.setLazy(true);
			super.gotoNextValue();
			valueCached = false;
			AMappingProgram.setLazy(oldLazy);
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
		}
		else if (_name.equals("STRUCTURE_NODE")) {
			isFinal = true;
		}
		else {
			super.setParameter(_name, _value);
		}
	}
}
