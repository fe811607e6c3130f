package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ViewException;
import com.sap.aii.utilxi.misc.statdetail.StatusDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * One instance holds every error id and text for a single locale, keyed by the id as a decimal
 * string.
 */
public class ErrorIdTextPairs {
	static final String VERSION_ID = "ErrorIdTextPair";

	private static final Trace TRACE = new Trace(ErrorIdTextPairs.VERSION_ID);
	private java.util.Map errorIdPairs = null;
	private java.util.Locale locale = null;

	/**
	 * Constructor.
	 * 
	 */
	public ErrorIdTextPairs() {
		this.errorIdPairs = new HashMap();
		// A new instance defaults to English until setLocale is called.
		this.locale = new Locale("en");
	}

	/**
	 * get the map containing error pairs.
	 * 
	 * @return the map containing error pairs.
	 */
	public java.util.Map getErrorIdPairs() {
		return this.errorIdPairs;
	}

	/**
	 * Get the user's Locale.
	 * 
	 * @return the user's Locale.
	 */
	public java.util.Locale getLocale() {
		return this.locale;
	}

	/**
	 * set the user's locale.
	 * 
	 * @param l
	 *            the user's locale.
	 */
	public void setLocale(final java.util.Locale l) {
		this.locale = l;
	}

	/**
	 * Get the error Ids and error texts.
	 * 
	 * @param locale
	 *            the Users locale.
	 * @return one entry of error ids and texts per locale, or {@code null} if
	 *         there is none.
	 * @throws ProfileException
	 *             if error obtaining error ids and text.
	 */
	public ErrorIdTextPairs[] getAllErrorIdTextPairs(final java.util.Locale[] locale) throws ProfileException {

		final String SIGNATURE = "getErrorIdTextPairs(Locale)";
		// A null array gives null, and so does an array where no locale yields any texts; callers
		// must check for null.
		if (locale == null) {
			return null;
		}
		ArrayList<ErrorIdTextPairs> list = new ArrayList<ErrorIdTextPairs>();
		ErrorIdTextPairs[] pairs = null;
		try {

			for (int i = 0; i < locale.length; i++) {

				HashMap<Integer,String> errIdText = StatusDetails.getAllErrorIdText(locale[i]);

				if (errIdText != null) {
					ErrorIdTextPairs pair = new ErrorIdTextPairs();
					pair.setLocale(locale[i]);
					Set<Integer> idKeys = errIdText.keySet();
					for (Integer labelId : idKeys) {
						String labelText = errIdText.get(labelId);
						// Keys are stored as strings, for example id 42 becomes "42", so lookups
						// must use String keys and not Integer.
						pair.getErrorIdPairs().put(labelId.toString(), labelText);
					}
					list.add(pair);
				}
			}

			if (!list.isEmpty()) {
				pairs = new ErrorIdTextPairs[list.size()];
				pairs = list.toArray(pairs);
			}

		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() });
			ViewException ex = new ViewException("Exception: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
		}
		return pairs;
	}
}
