package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.AMappingProgram;
import com.sap.aii.mappingtool.tf3.rt.AResIterator;

/**
 * 'If Without Else' function
 *
 */
public class IfWithoutElse extends AResIterator {

	private boolean keepSS = false;

	private boolean isFinal = false;

	String lastValue = "_sUpPresSeD_";

	private boolean valueCached = false;


	private static final String KEEP_SUPPRESS = "keepss";

	public IfWithoutElse(){
		super(2);
	}

	/**
	 * A stored branch exception is rethrown only when the condition is true. A failing branch
	 * therefore has no effect where its value would be dropped.
	 */
	private void cacheValue(){

		String cond = args[0].getValue();
		String ret;

		//If suppressed return suppressed
		if ("_sUpPresSeD_".equals(cond)){
			ret = "_sUpPresSeD_";
		//If true return queue value
		}else if (Bool.toBoolean(cond)){
			checkThenException();
			ret = args[1].getValue();
		}
		//If false return suppressed
		else{
			ret = "_sUpPresSeD_";
		}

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


	//Branch's exception
	private RuntimeException thenExc;


	private void checkThenException(){
		if (thenExc != null)
			throw thenExc;
	}

	private void clearException(){
		thenExc = null;
	}


	/** Check for uninitialized queue exceptions
	 *  Set suppress when content or condition is suppress
	 *  Only one new value for context */
	public void gotoNextContext(){

		boolean oldLazy = AMappingProgram.isLazyOn();
		// Unlike the lazy variant, navigation runs with lazy mode off. The previous mode is
		// restored at the end.
		AMappingProgram.setLazy(false);

		// An earlier branch exception belongs to the old position and is discarded.
		clearException();

		//Condition
		args[0].gotoNextContext();

		//Branch
		try{
			// Branch errors are kept for later, while errors from the condition, advanced above,
			// propagate at once.
			args[1].gotoNextContext();
		}catch(RuntimeException e){
			thenExc = e;
		}

		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}
		valueCached = false;

		AMappingProgram.setLazy(oldLazy);

	}

	public void gotoNextValue() {

		boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(false);

		safeGotoNextValue();

		if (!isFinal && !keepSS) {
			moveToNextRealValue();
		}

		//If not moved to new context
		if (!isContextChanged()){
			valueCached = false;
		}

		AMappingProgram.setLazy(oldLazy);
	}

	/** Condition and branch */
	private void safeGotoNextValue(){
		// The exception is cleared before both arguments move, so it always belongs to the current
		// position.
		clearException();

		args[0].gotoNextValue();

		try{
			args[1].gotoNextValue();
		}catch(RuntimeException e){
			thenExc = e;
		}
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
			// Moves both arguments directly, without re-entering gotoNextValue, until a true
			// condition or a context change.
			safeGotoNextValue();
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
