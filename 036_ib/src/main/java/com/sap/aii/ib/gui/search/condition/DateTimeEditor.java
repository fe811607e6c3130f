/*
 * Input box for date-time search values: the text field is not edited directly, and the value-help
 * button opens a date-time chooser whose result is stored as a java.sql.Timestamp.
 * TimestampConverter converts between text and Timestamp with SearchUtil's shared date format,
 * completes short years and caches parsed entries. AttributeEditor access goes through
 * getAttributeValue and setAttributeValue.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.TextComponentInputBox;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.DateTimeChooser;

import java.awt.Container;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class DateTimeEditor extends BasicTfInputBox implements AttributeEditor{
	private final static String title = BabelMessage.createString("com.sap.aii.ib.gui.search.condition.rb_condition_labels.TITLE_CHOOSE_DATETIME", new Object[0]);
	private static final Logger logger  = Logger.getLogger(DateTimeEditor.class.getName());
	/**
	 * One converter, and with it one buffer and one cache, serves every DateTimeEditor.
	 */
	private static final TimestampConverter timestampConverter = new TimestampConverter();

	public DateTimeEditor() {
		setFieldEditingEnabled(false);
	 	setSearchHelpEnabled(true);
		setSearchHelpButtonPermanent(false);
		setObjectConverter(timestampConverter);
		setUpdateStrategy(1);			
	}

	public Object getAttributeValue() {
		return getValue();
	}

	/**
	 * Opens the chooser preset to the current time in the default zone and locale; a null result
	 * clears the value.
	 */
	public void showValueList() {
		Container parent = getParent();
		Date rightNow = new Date(System.currentTimeMillis());
		TimeZone defaultZone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		Date chosenDate = DateTimeChooser.showOptionPane(parent, title, rightNow, locale, defaultZone, false);

		if (chosenDate != null) {
			Timestamp timestamp = new Timestamp(chosenDate.getTime());
			setValue(timestamp);
		}
		else
			setValue(null);
	}
	
	private static class TimestampConverter implements TextComponentInputBox.ObjectConverter {
		private StringBuffer buffer	= new StringBuffer();
		private WeakHashMap cache;

		static {
			// Runs once when the converter class is initialised and changes the shared
			// SearchUtil.dateformat for every code path that uses it.
			SearchUtil.dateformat.setLenient(true);	// December 32 --> January 1 of next year
		}

		private TimestampConverter() {
			cache = new WeakHashMap();
		}

		public Object convertToObject(Object obj,String userValue)  {
			// Parsed results are cached by the raw user text; failed parses are not cached, so
			// they are retried and logged on every call.
			Timestamp timestamp  = (Timestamp) cache.get(userValue);

			if (timestamp == null) {
				try {
				    String entry = userValue;
		            // The year is the text after the last dot, or the whole text when there is no
		            // dot. An empty year, as in an entry ending with a dot, gets the current year
		            // appended; a two-digit year XY becomes 20XY, and any other length is parsed
		            // as typed.
		            int indexYear = entry.lastIndexOf('.');

		            indexYear++;

		            String year = entry.substring(indexYear);

		            if (year.length() == 0) {
		                int currentYear = SearchUtil.getCurrentYear();

		                entry = entry + currentYear;
		            }

		            if (year.length() == 2) {
		                buffer.delete(0, buffer.length());
		                buffer.append(entry.substring(0,indexYear));
		                buffer.append("20");
		                buffer.append(year);
		                entry = buffer.toString();
		            }

		            timestamp  = new Timestamp(SearchUtil.dateformat.parse(entry).getTime());
		            cache.put(userValue, timestamp);
				}
				catch (ParseException pe) {
					logger.warning("Could not parse the user edited time entry " + userValue, pe);
					// An unparsable entry converts to null instead of propagating the exception.
					timestamp = null;
				}
			}

			return timestamp;
		}

		/**
		 * Formats with the same shared date format that is used for parsing.
		 */
		public String convertToString(Object obj) {
			Timestamp timestamp = (Timestamp) obj;
			return SearchUtil.dateformat.format(timestamp);
		}
	}
	
	public void setAttributeValue(Object value){
		setValue(value);
	}	
}
