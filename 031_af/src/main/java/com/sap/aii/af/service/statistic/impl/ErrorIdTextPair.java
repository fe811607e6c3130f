package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.utilxi.misc.statdetail.StatusDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A wrapper class for the error Ids and error Texts.
 */
public class ErrorIdTextPair {

	private String labelText = null;
	private int labelId = 0;
	private Locale locale = null;

	/**
	 * Construct a ErrorIdTextPair object.
	 * 
	 * @param labelText
	 *            the error text.
	 * @param labelId
	 *            The error id.
	 * @param l
	 *            Locale for this error text and id.
	 */
	public ErrorIdTextPair(String labelText, int labelId, Locale l) {

		this.labelText = labelText;
		this.labelId = labelId;
		this.locale = l;
	}

	/**
	 * Get the error text.
	 * 
	 * @return the error text.
	 */
	public String getLabelText() {

		return labelText;
	}

	/**
	 * Set the error text.
	 * 
	 * @param labelText
	 *            error text.
	 */
	public void setLabelText(String labelText) {

		this.labelText = labelText;
	}

	/**
	 * Get the Error Id.
	 * 
	 * @return the Error Id.
	 */
	public int getLabelId() {

		return labelId;
	}

	/**
	 * Set the Error Id.
	 * 
	 * @param labelId
	 *            the Error Id.
	 */
	public void setLabelId(int labelId) {

		this.labelId = labelId;
	}

	/**
	 * Get the locale.
	 * 
	 * @return the locale.
	 */
	public Locale getLocale() {

		return locale;
	}

	/**
	 * Set the locale.
	 * 
	 * @param locale
	 *            the locale.
	 */
	public void setLocale(Locale locale) {

		this.locale = locale;
	}

	/**
	 * Get all the Error Id and text pairs for the given locales.
	 * 
	 * @param locale
	 *            an array of locales.
	 * 
	 * @return List of Error Id and text pairs.
	 */
	public static List<ErrorIdTextPair> getAllErrorIdTextPairs(Locale... locale) {
		ArrayList<ErrorIdTextPair> pairs = new ArrayList<ErrorIdTextPair>();
		// A null or empty locale list gives an empty, mutable list, never null.
		if ((locale == null) || (locale.length == 0)) {
			return pairs;
		}
		for (int i = 0; i < locale.length; i++) {

			// Locales for which no map comes back are skipped, so the result can hold fewer
			// locales than were asked for.
			HashMap<Integer, String> rb = StatusDetails.getAllErrorIdText(locale[i]);
			if (rb != null) {
				Set<Integer> idKeys = rb.keySet();
				// The order of pairs within one locale follows HashMap iteration and is not sorted
				// by id.
				for (Integer labelId : idKeys) {
					String labelText = rb.get(labelId);

					// Each pair keeps the locale it was loaded for, so the same id can appear once
					// per requested locale.
					ErrorIdTextPair pair = new ErrorIdTextPair(labelText, labelId.intValue(), locale[i]);
					pairs.add(pair);
				}
			}
		}
		return pairs;
	}

	/**
	 * Get all the Error Id and description pairs for the given locales.
	 * 
	 * @param locale
	 *            an array of locales.
	 * 
	 * @return List of Error Id and description pairs.
	 */
	public static List<ErrorIdTextPair> getAllErrorIdDescPairs(Locale... locale) {
		ArrayList<ErrorIdTextPair> pairs = new ArrayList<ErrorIdTextPair>();
		// Same contract as getAllErrorIdTextPairs, except the text field holds the description and
		// not the label text.
		if ((locale == null) || (locale.length == 0)) {
			return pairs;
		}
		for (int i = 0; i < locale.length; i++) {
			HashMap<Integer, String> rb = StatusDetails.getAllErrorIdDesc(locale[i]);
			if (rb != null) {
				Set<Integer> idKeys = rb.keySet();
				for (Integer labelId : idKeys) {
					String labelDesc = rb.get(labelId);
					ErrorIdTextPair pair = new ErrorIdTextPair(labelDesc, labelId.intValue(), locale[i]);
					pairs.add(pair);
				}
			}
		}
		return pairs;
	}
}
