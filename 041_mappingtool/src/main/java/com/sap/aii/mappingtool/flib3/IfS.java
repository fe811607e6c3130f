package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.AMappingProgram;
import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

public class IfS extends AResIterator {
	
	/**
	 * Was the last call a call to getValue or a call to gotoNext*?</br>
	 * This might be needed for the return value of isContextChanged.
	 */
	private boolean wasValue = false;
	
	/**
	 * The value to be returned in the next getValue call.
	 * Needed for lazy evaluation
	 */
	String lastValue = "_sUpPresSeD_"; //$NON-NLS-1$
	
	/**
	 * Has the value been cached already?
	 */
	private boolean valueCached = false;
	
	public IfS() {
		super(3);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	 */
	public String getValue() {
		// lazy
		if (!valueCached) {
			cacheValue();
		}
		return lastValue;
	}

	private void cacheValue(){
		boolean oldLazy = AMappingProgram.isLazyOn();
		// Unlike If, lazy mode is forced on while reading, and the branches are not advanced
		// separately. The old setting is not restored if a read throws.
		AMappingProgram.setLazy(true);
		
		final String cond = args[1].getValue();
		final String ret;
		if ("_sUpPresSeD_".equals(cond)) { //$NON-NLS-1$
			ret = "_sUpPresSeD_"; //$NON-NLS-1$
		}
		else if (Bool.toBoolean(cond)) {			
			ret = args[0].getValue();
		}
		else {		
			ret = args[2].getValue();
		}
		AMappingProgram.setLazy(oldLazy);
		this.lastValue = ret;
		this.valueCached = true;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() {
		final boolean ret;
        if (wasValue) {
            ret = args[1].isContextChanged();
        }
        else {
        	// we did not yet iterate the condition argument (a call to gotoNext*
        	//  hasn't yet occurred
        	if (args[1].isContextChanged()) {
        		if (args[1].getParameter("_const") != null) { //$NON-NLS-1$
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

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
	 */
	public void gotoNextContext() {
		final boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(true);
		// The base class moves all arguments, and there is no exception capture like in If.
		super.gotoNextContext();
		this.wasValue = false;
		this.valueCached = false;
		AMappingProgram.setLazy(oldLazy);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
	 */
	public void gotoNextValue() {
		final boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(true);
		
		super.gotoNextValue();

		this.wasValue = true;

		if (args[1].getParameter("_const") != null) { //$NON-NLS-1$
			// if the condition argument is constant per context,
			// we need to move the other arguments to the next context change
			// by ourselves - since the actual strategy *may* be eager evaluation,
			// we may get context changes which we do not want to see -
			// the calling function would take this as an indication to increase its
			// context level, which we don't want
			scrollToContextChange(args[0]);
			scrollToContextChange(args[2]);
		}
		
		if (!isContextChanged()) {
			// if the condition was constant for this context change, then
			// the value is NOTHING_PRODUCED and needs to be recomputed (we don't
			// want to recalculate the value every time since the else and then
			// arguments may not be keen on lazy evaluation
			this.valueCached = false;
		}

		AMappingProgram.setLazy(oldLazy);
	}
	
	private void scrollToContextChange(final CommonIResIterator itr) {
		while (!itr.isContextChanged()) {
			// Exceptions are not caught here, unlike If.scrollToContextChange, so a failing branch
			// stops navigation.
			itr.gotoNextValue();
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() {
		if (args[1].getParameter("_const") == null) { //$NON-NLS-1$
			// condition is variable - at the last value of args[1] we don't know
			// which of the last values of the two arguments (then/else) we will
			// need, and the one decisive in the process will not be the real
			// last one; so, we return true unconditionally on the last value of
			// the condition
			return args[1].isLastOne();
		}
		else {
			// condition is constant per context - this is not the last value of
			// the context unless the next arguments are "last", too - check the
			// conservative way:
			return super.isLastOne();
		}
	}
	
}
