/*
 * Yields the current date and time formatted with the oform pattern, with calend_* settings
 * applied through DateFunctions, as a value that always reports a context change and always counts
 * as the last one.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.mappingtool.tf3.rt.Container;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurDate extends AResIterator {
	
	/**
	 * Adapter through which DateFunctions.setCalendarProperties reads the calend_* parameters set
	 * on this iterator.
	 */
	private Container calendContainer = new CalendContainer(this);
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
	 */
	public String getValue() {
		String date = ""; //$NON-NLS-1$
		// A new formatter is built on every call, so each read reflects the clock at that moment
		// and the current parameters.
		SimpleDateFormat outFormat = new SimpleDateFormat((String) getParameter("oform")); //$NON-NLS-1$
		DateFunctions.setCalendarProperties(outFormat, calendContainer );
		date = outFormat.format(new Date());
		return date;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
	 */
	public boolean isContextChanged() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
	 */
	public void gotoNextContext() {
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
	 */
	public void gotoNextValue() {
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
	 */
	public boolean isLastOne() {
		return true;
	}
}
