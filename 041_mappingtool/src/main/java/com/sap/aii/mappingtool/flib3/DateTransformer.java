/*
 * Converts each value of its argument from the iform date pattern to the oform pattern, applying
 * calend_* settings read from this iterator's own parameters.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTransformer extends AResIterator {
	
	// The DateFunction use this container for providing calendar parameters
	private CalendContainer calendContainer = new CalendContainer(this);	
	
	public DateTransformer() {
	}
	
	public String getValue() {
		String val = args[0].getValue();
		// The suppression marker and null pass through unchanged, so an absent value is never
		// parsed.
		if( "_sUpPresSeD_".equals(val) || null == val ){ //$NON-NLS-1$
			return val;
		}
		else{
			String pattern = (String) getParameter("iform"); //$NON-NLS-1$
			String pattern2 = (String) getParameter("oform"); //$NON-NLS-1$

			return convertDate(pattern, pattern2, val);
		}
	}

	private String convertDate(String inputPattern, String outputPattern, String value) {

		// The input format is configured before parsing so lenient and week settings affect how
		// the value is read, and the output format gets the same settings before formatting; a
		// value not matching iform raises a BaseRuntimeException.
		SimpleDateFormat myFormat = new SimpleDateFormat(inputPattern);	
		DateFunctions.setCalendarProperties(myFormat, calendContainer );
		String date = ""; //$NON-NLS-1$
		try {
			Date myDate;
			myDate = myFormat.parse(value);
			SimpleDateFormat outFormat = new SimpleDateFormat(outputPattern);
			DateFunctions.setCalendarProperties(outFormat, calendContainer );
			date = outFormat.format(myDate);	
		} catch (ParseException ex) {
			throw new BaseRuntimeException(ex);
		}
		return date;
	}
}
