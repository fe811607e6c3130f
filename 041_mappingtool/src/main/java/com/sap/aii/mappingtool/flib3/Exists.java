package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

public class Exists extends AResIterator {
	/**
	 * This field is true while this iterator reports a context boundary.
	 */
	private boolean fals = true;
	private boolean overLast = false;
	private boolean first = true;

	public Exists() {
		super(1);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	 */
	public String getValue() {
		// Before the first move and past the last context, the marker "_sUpPresSeD_" is returned.
		if (overLast || first) {
			return "_sUpPresSeD_"; //$NON-NLS-1$
		} else {
			// An argument that is already at a context change in a new context has no values, so
			// "false" is returned; otherwise "true".
			if(args[0].isContextChanged()) {
				return "false"; //$NON-NLS-1$
			} else {
				return "true"; //$NON-NLS-1$
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() {
		return fals;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() {
		boolean arglast = args[0].isLastOne();
		return fals && arglast;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
	 */
	public void gotoNextContext() {
		while (!args[0].isContextChanged()) {
			args[0].gotoNextValue();
		}
		// On the first call the argument's last flag is ignored, so the first context is always
		// opened.
		boolean arglast = args[0].isLastOne()&&!first;
		if (arglast) {
			overLast = true;
		}
		else {
			args[0].gotoNextContext();
		}
		// The output becomes one value per argument context, so a boundary is reported only at the
		// end.
		fals = arglast;
		first = false;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
	 */
	public void gotoNextValue() {
		args[0].gotoNextValue();
		// One answer per context: gotoNextContext skips any values the argument has left.
		fals = true;
	}
}
