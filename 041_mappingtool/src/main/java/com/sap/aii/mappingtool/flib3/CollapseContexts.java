/*
 * Collapses all contexts of its single argument into one output context, yielding per argument
 * context either that context's current value or an empty string when the argument reports a
 * context change there. The flag first holds before the initial move, last is set once the
 * argument's final context is consumed, and isContextChanged reports a change only at those two
 * ends.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

public class CollapseContexts extends AResIterator {
	private boolean first=true;
		
	private boolean last = false;
	
	/**
	 * Placeholder returned before the first move and restored when the stream is moved past its
	 * end.
	 */
	private String lastValue = "_sUpPresSeD_"; //$NON-NLS-1$

	public CollapseContexts() {
		super(1);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	 */
	public String getValue() {
		if (first) {
			return lastValue;
		}
		// Once last is set the argument is no longer read, so the value from the final context is
		// returned again.
		if (!isLastOne()) {
			if(args[0].isContextChanged())
				lastValue = ""; //$NON-NLS-1$
			else
				lastValue = args[0].getValue();
		}
		
		return lastValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() {
		return first || last;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() {
		return last;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
	 */
	public void gotoNextContext() {
		if(last)
			lastValue = "_sUpPresSeD_"; //$NON-NLS-1$
		if (first) {
			gotoNextValue();
			first=false;
		}
		else {
			while (!last) {
				gotoNextValue();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
	 */
	public void gotoNextValue() {
		// Skips the values left in the argument's current context, then either records that it was
		// the last one or steps the argument into its next context.
		while (!args[0].isContextChanged()) {
			args[0].gotoNextValue();
		}
		if (args[0].isLastOne()) {
			last = true;
		}
		else {
			args[0].gotoNextContext();
		}
	}
}
