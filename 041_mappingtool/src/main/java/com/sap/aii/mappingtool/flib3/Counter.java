/*
 * Produces an integer sequence: each getValue call returns the current value and then adds the
 * increment, so ini=5 and inc=2 give "5", "7", "9"; both default to 1.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.utilxi.log.api.Logger;

public class Counter extends AResIterator {
	private int inc = 1;
	private int val = 1;

	private static final Logger logger = Logger.getLogger(Counter.class);

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	 */
	public String getValue() {
		String ret = Integer.toString(this.val);
		this.val += this.inc;
		return ret;
	}

	public void setParameter(final String name, final Object value) {
		// A value that is not an integer is logged at debug level and the previous setting stays;
		// the parameter is forwarded to the superclass either way.
		try {
			if (name.equals("ini")) { //$NON-NLS-1$
				this.val = Integer.parseInt(value.toString());
			}
			else if (name.equals("inc")) { //$NON-NLS-1$
				this.inc = Integer.parseInt(value.toString());
			}
		}
		catch(NumberFormatException ex)
		{
			logger.debug("Unparseable string", ex);  //$NON-NLS-1$
		}

		super.setParameter(name, value);
	}
}
