package com.sap.aii.af.sdk.xi.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds parameters for the conversion.
 */
public class Parameter {

	private Hashtable hashtable;

	/**
	 * Creates an uninitialized Parameter object.
	 */
	public Parameter() {
		hashtable = new Hashtable();
	}

	/**
	 * Creates a Parameter object with given parameters located in a
	 * file.
	 */
	public Parameter(File f) {
		// If loading fails, the parameters start out empty.
		hashtable = new Hashtable();
		load(f);
	}

	/**
	 * Creates a Parameter object with given parameters located in a
	 * hashtable.
	 */
	public Parameter(Hashtable h) {
		load(h);
	}

	/**
	 * Gets the parameter value associated with the
	 * specified key.
	 */
	public Object get(Object key) {
		 return hashtable.get(key);
	}

	/**
	 * Gets the parameter value associated with the
	 * specified key or a given value if none is found.
	 */
	public Object getWithDefault(Object key, String value) {
		// A key mapped to a non-String value is returned as is; only a missing key yields the
		// default.
		Object ret = hashtable.get(key);
		if (ret == null)
			ret = value;
		return ret;
	}

	/**
	 * Returns all parameters contained in this
	 * object as hashtable.
	 */
	public Hashtable get() {
		// Returns the live table, so changes made by the caller show up in this object.
		return hashtable;
	}

	/**
	 * Returns an enumeration of the keys in this
	 * object.
	 */
	public Enumeration keys() {
		return hashtable.keys();
	}

	/**
	 * Loads parameters from a file.
	 */
	public void load(File f) {
		try {
			Properties prop = new Properties();
			// The stream is not closed here; any failure is only printed and the previous table is
			// kept.
			prop.load(new FileInputStream(f));
			hashtable = prop;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads parameters from a hashtable.
	 */
	public void load(Hashtable h) {
		// Keeps a reference to the given table rather than copying it.
		hashtable = h;
	}

	/**
	 * Loads the system properties as parameters
	 */
	public void load() {
		// Shares the system properties, so put writes straight into them.
		hashtable = System.getProperties();
	}

	/**
	 * Puts the specified value in the Parameter
	 * identified by the specified key.
	 */
	public void put(Object key, Object value) {
		hashtable.put(key, value);
	}

	/**
	 * Converts the Parameters held by this object
	 * into a java.util.Properties object.
	 */
	public Properties convertToProperties() {
		Properties ret;
		// Returns the held table itself when it already is a Properties, so changes affect both.
		if (hashtable instanceof Properties)
			ret=(Properties)hashtable;
		else {
			ret = new Properties();
			ret.putAll(hashtable);
		}
		return ret;
	}

}
