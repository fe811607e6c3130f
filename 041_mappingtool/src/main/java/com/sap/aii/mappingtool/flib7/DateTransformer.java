/*
 * Converts date values taken from the first argument. Null and the two marker strings pass through
 * unchanged. A Date is formatted with the output format. Anything else is turned to text, parsed
 * with the input format and formatted with the output format. The formats and the calendar
 * properties arrive through setParameter in any order, so both formats carry the calendar once all
 * three are set. A parse failure surfaces as a FunctionException.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.CalendarPropertiesValue;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.FunctionException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTransformer extends AResIterator {

	private SimpleDateFormat inFormat, outFormat;
	private CalendarPropertiesValue cp;

	public DateTransformer(GlobalContainer _global) {
		super(_global);
	}

	public Object getValue() throws StreamTransformationException {
		Object val = args[0].getValue();
		if (!"_sUpPresSeD_".equals(val) && null != val && !"_!xSi#NiL$_".equals(val)) {
			if (val instanceof Date) {
				return outFormat.format((Date) val);
			} else {
				return convertDate(val.toString());
			}
		} else {
			return val;
		}

	}

	/**
	 * Each of "iform", "oform" and "calend" applies the calendar only to what is already set, so
	 * whichever of them arrives later completes the setup.
	 */
	public void setParameter(String _name, Object _value) {
		if ("iform".equals(_name)) {
			inFormat = (SimpleDateFormat) _value;
			if (cp != null) {
				DateFunctions.setCalendar(this.inFormat, cp);
			}
		}
		if ("oform".equals(_name)) {
			outFormat = (SimpleDateFormat) _value;
			if (cp != null) {
				DateFunctions.setCalendar(this.outFormat, cp);
			}
		} else if ("calend".equals(_name)) {
			cp = (CalendarPropertiesValue) _value;
			if (this.outFormat != null) {
				DateFunctions.setCalendar(this.outFormat, cp);
			}
			if (this.inFormat != null) {
				DateFunctions.setCalendar(this.inFormat, cp);
			}
		} else {
			super.setParameter(_name, _value);
		}
	}

	private String convertDate(String value) {
		Date myDate;
		String date = "";
		try {
			if (inFormat.toPattern() != null) {
				if (inFormat.toPattern().length() == 0) {
					// An empty input pattern falls back to yyyy/MM/dd
					inFormat.applyLocalizedPattern("yyyy/MM/dd");
				}
			}
			myDate = inFormat.parse(value);
			date = outFormat.format(myDate);
			return date;
		} catch (ParseException ex) {
			throw new FunctionException(ex);
		}
	}
}
