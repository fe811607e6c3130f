package com.sap.aii.af.sdk.xi.net;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A header field, e.g. "content-type: mime/xml". The values of a header are
 * stored in a vector. We do not decode the header line in details, simply
 * splitting after ";". This will produce for a value of "mime/xml; charset=UTF-8"
 * two vector entries <mime/xml> and < charset=UTF-8>.
 */
public class HeaderField implements Serializable {

	private String name;
	private Vector values = new Vector();

	/**
	 * Constructor with line for name and values, e.g. <content-type:
	 * mime/xml>.
	 * 
	 * @param line java.lang.String
	 */
	public HeaderField(String line) {
		// The name is lower-cased with Locale.ENGLISH so lookups do not depend on the default
		// locale. A line without a colon becomes a name with no values.
		int colon = line.indexOf(":");
		if (colon < 0) {
			name = line.toLowerCase(Locale.ENGLISH).trim();
			return;
		}
		// Only the first colon splits. For "host: a:80" the name is "host" and the value is
		// "a:80".
		name = line.toLowerCase(Locale.ENGLISH).substring(0, colon).trim();
		String help = line.substring(colon + 1).trim();
		// StringTokenizer drops empty tokens, and tokens after the first keep their leading
		// blanks. "a;;b" gives two values, and "x; y" gives "x" and " y".
		StringTokenizer st = new StringTokenizer(help, ";");
		while (st.hasMoreTokens()) {
			values.addElement(st.nextToken());
		}
	}

	/**
	 * Constructor with name and values.
	 * 
	 * @param name java.lang.String
	 * @param value String
	 */
	public HeaderField(String name, String value) {
		this.name = name.toLowerCase(Locale.ENGLISH).trim();
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ";");
			while (st.hasMoreTokens()) {
				values.addElement(st.nextToken());
			}
		}
	}

	/**
	 * setter for values
	 * 
	 * @param values java.lang.String[]
	 */
	public void setValues(String[] values) {
		this.values.clear();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				StringTokenizer st = new StringTokenizer(values[i], ";");
				while (st.hasMoreTokens()) {
					this.values.addElement(st.nextToken());
				}
			}
		}
	}

	/**
	 * Getter for name.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for values.
	 * 
	 * @return String[]
	 */
	public String[] getValues() {
		// A new array is returned each time, so changing it does not change this field.
		String[] values = new String[this.values.size()];
		for (int i = 0; i < this.values.size(); i++) {
			values[i] = (String) this.values.get(i);
		}
		return values;
	}

	/**
	 * Add value, tokens seperated by ";" will be added as distinct values
	 * 
	 * @param value String
	 */
	public void addValue(String value) {
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ";");
			while (st.hasMoreTokens()) {
				values.addElement(st.nextToken());
			}
		}
	}

	/**
	 * Delete values.
	 */
	public void deleteValues() {
		values.removeAllElements();
	}

	/**
	 * Size.
	 */
	public int size() {
		return values.size();
	}

	/**
	 * Get string representation.
	 * 
	 * @return String
	 */
	public String toString() {
		return name.toString() + ": " + valuesToString();
	}

	/**
	 * Replace the values by the tokens of a ";" separated string.
	 * 
	 * @param values String
	 */
	public void valuesFromString(String values) {
		this.values.clear();
		if (values != null) {
			StringTokenizer st = new StringTokenizer(values, ";");
			while (st.hasMoreTokens()) {
				this.values.addElement(st.nextToken());
			}
		}
	}

	/**
	 * Convert to string.
	 * 
	 * @return String
	 */
	public String valuesToString() {
		// Values are joined with ";" and an empty list gives "". Because empty tokens were
		// dropped, "a;;b" round-trips to "a;b".
		String svalues = new String();
		Enumeration elements = values.elements();
		while (elements.hasMoreElements()) {
			if (svalues.equals("")) {
				svalues = (String) elements.nextElement();
			}
			else {
				svalues += ";" + elements.nextElement();
			}
		}
		return svalues;
	}
}
