package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.AMappingProgram;
import com.sap.aii.mappingtool.tf3.rt.AResIterator;

/**
 * 'If [Some] Without Else' function
 *
 */
public class IfSWithoutElse extends AResIterator {

	/**
	 * Set only when the "keepss" parameter is "true". Like isFinal, it turns off skipping of
	 * values whose condition is false or suppressed.
	 */
	private boolean keepSS = false;

	private boolean isFinal = false;

	String lastValue = "_sUpPresSeD_";

	private boolean valueCached = false;


	private static final String KEEP_SUPPRESS = "keepss";

	public IfSWithoutElse(){
		super(2);
	}

	/**
	 * Computes the value once per position. It stays cached until a move clears valueCached.
	 */
	private void cacheValue(){

		//Condition and branch are lazy
		boolean oldLazy = AMappingProgram.isLazyOn();
		// Lazy mode is forced on while both arguments are read, then the caller's mode is
		// restored.
		AMappingProgram.setLazy(true);

		String cond = args[0].getValue();

		String ret;

		//If suppressed return suppressed
		if ("_sUpPresSeD_".equals(cond)){
			ret = "_sUpPresSeD_";
		//If true return queue value
		}else if (Bool.toBoolean(cond)){
			ret = args[1].getValue();
		}
		//If false return suppressed
		else{
			ret = "_sUpPresSeD_";
		}

		AMappingProgram.setLazy(oldLazy);

		lastValue = ret;
		valueCached = true;

	}

	/*
	* (non-Javadoc)
	* @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	*/
	public String getValue() {
		if (!valueCached){
			cacheValue();
		}
		return lastValue;
	}


	/** Only one new value for context */
	public void gotoNextContext(){

		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(true);

		//Goto. No checking for exceptions. Just for progression.
		super.gotoNextContext();

		// Unless this is a structure node or keepss is set, positions whose condition is false or
		// suppressed are skipped within the context.
		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}
		valueCached = false;

		AMappingProgram.setLazy(oldLazy);

	}

	public void gotoNextValue() {

		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(true);

		//Goto. No checking for exceptions. Just for progression.
		super.gotoNextValue();

		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}

		//If not moved to new context
		if (!isContextChanged()){
			valueCached = false;
		}

		AMappingProgram.setLazy(oldLazy);
	}


	private void moveToNextRealValue(){

		//If new context
		if (isContextChanged()){
			valueCached = false;
		}

		//Keep going while inside the context and the condition is suppressed or false
		while (!isContextChanged() &&
				("_sUpPresSeD_".equals(args[0].getValue()) || !Bool.toBoolean(args[0].getValue())))
		{
			// Advances the base iterator only; the loop repeats until a true condition or the
			// context end is reached.
			super.gotoNextValue();
			valueCached = false;
		}
	}

	/** @see com.sap.aii.mappingtool.tf3.rt.AResIterator#setParameter(java.lang.String, java.lang.Object) */
	public void setParameter(String name, Object value) {
		super.setParameter(name, value);
		if (name.equals(KEEP_SUPPRESS) && "true".equals(value)){
			keepSS = true;
		}
		if (name.equals("STRUCTURE_NODE")){
			isFinal = true;
		}
	}
}
