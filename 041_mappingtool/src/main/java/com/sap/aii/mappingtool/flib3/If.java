package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.AMappingProgram;
import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

/**
 * Conditional mapping function. args[1] is the condition, args[0] the then-branch and args[2] the
 * else-branch. All three are advanced together, and only the chosen branch is read.
 */
public class If extends AResIterator {
	/**
	 * Was the last call a call to getValue or a call to gotoNext*?</br>
	 * This might be needed for the return value of isContextChanged.
	 */
	private boolean wasValue = false;

	/**
	 * Navigation exceptions from a branch are kept and rethrown only when that branch is actually
	 * selected, so a failing branch that is not taken stays silent.
	 */
	private RuntimeException thenExc;
	private RuntimeException elseExc;

	/**
	 * The value to be returned in the next getValue call.
	 * Needed for lazy evaluation
	 */
	private String lastValue = "_sUpPresSeD_"; //$NON-NLS-1$

	/**
	 * Has the value been cached already?
	 */
	private boolean valueCached = false;

	public If() {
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

	private void cacheValue() {
		// The condition is read before either branch, so an invalid condition throws
		// IllegalArgumentException before any branch value is read.
		final String cond = args[1].getValue();
		final String ret;
		if ("_sUpPresSeD_".equals(cond)) { //$NON-NLS-1$
			ret = "_sUpPresSeD_"; //$NON-NLS-1$
		}
		else if (Bool.toBoolean(cond)) {
			if (thenExc != null) {
				throw thenExc;
			}
			ret = args[0].getValue();
		}
		else {
			if (elseExc != null) {
				throw elseExc;
			}
			ret = args[2].getValue();
		}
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
        		// A constant condition does not open a new context by itself.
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
		// Lazy evaluation is switched off while all three arguments move, so they stay in step.
		// The old setting is restored only on a normal return; if args[1] throws, it stays off.
		AMappingProgram.setLazy(false);

		clearExceptions();

		// The condition is moved outside the try block, so its exceptions pass to the caller.
		args[1].gotoNextContext();
		try {
			args[0].gotoNextContext();
		} catch (RuntimeException e) {
			thenExc = e;
		}
		try {
			args[2].gotoNextContext(); 
		} catch (RuntimeException e) {
			elseExc = e;
		}
		
		this.wasValue = false;
		this.valueCached = false;

		AMappingProgram.setLazy(oldLazy);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
	 */
	public void gotoNextValue() {
		final boolean oldLazy = AMappingProgram.isLazyOn();
		AMappingProgram.setLazy(false);

		clearExceptions();

		args[1].gotoNextValue();
		try {
			args[0].gotoNextValue();
		} catch (RuntimeException e) {
			thenExc = e;
		}
		try {
			args[2].gotoNextValue(); 
		} catch (RuntimeException e) {
			elseExc = e;
		}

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

		this.wasValue = true;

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
			try {
				itr.gotoNextValue();
			}
			catch (RuntimeException e) {
				ignoreException(e);
			}
		}
	}
	
	private void ignoreException(final RuntimeException e) {
		// exceptions raised while scrolling are ignored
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
	
	private void clearExceptions() {
		this.thenExc = null;
		this.elseExc = null;
	}
}
