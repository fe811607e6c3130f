/*
 * Pairs a key with a set of distinct, non-null string values. The constructor and addValue() both
 * skip null values, and the set makes duplicates collapse into one entry. getValues() and
 * getValueSize() report the set's contents.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Parameter {

	/**
	 * Constant(s).
	 */
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/Parameter.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Attributes.
	 */

	private String key = null;
	/**
	 * A HashSet, so iteration order, and with it the order of getValues() and toString(), is
	 * unspecified.
	 */
	private Set valueSet = null;

	/**
	 * Constructor(s).
	 */
	public Parameter(String key, String value) {
		String SIGNATURE = "Parameter( String )";

		TRACE.debugT(SIGNATURE, "Entered with Key: {0}; Value: {1}.", new Object[] { key, value });

		this.key = key;
		// The set is created even when value is null, so a Parameter can start with zero values.
		valueSet = new HashSet();
		if (value != null) {
			valueSet.add(value);
		}
	}

	/**
	 * Getter.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Method(s).
	 */

	public void addValue(String value) {
		String SIGNATURE = "Parameter: addValue( String )";

		TRACE.debugT(SIGNATURE, "Entered with Key: {0}; Value: {1}.", new Object[] { key, value });

		if (value != null) {
			valueSet.add(value);
		}
	}

	/**
	 * Copies the set into a new String[] on each call. For example, after addValue("a") twice on
	 * new Parameter("k", null), the result has length 1.
	 */
	public String[] getValues() {
		if (valueSet == null) {
			return null;
		} else {
			String[] aValue = new String[valueSet.size()];
			System.arraycopy(valueSet.toArray(), 0, aValue, 0, valueSet.size());
			return aValue;
		}
	}

	public int getValueSize() {
		if (valueSet == null) {
			return 0;
		} else {
			return valueSet.size();
		}
	}

	/**
	 * toString()
	 */
	public String toString() {

		String valueList = "";
		if (valueSet != null) {
			Iterator iterator = valueSet.iterator();
			while (iterator.hasNext()) {
				valueList = valueList + "- " + (String) iterator.next() + "\r\n";
			}
		}

		return "Key: " + key + " Value's: " + "\r\n" + valueList;
	}

} // End: class
