package com.sap.aii.af.security.impl.util;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *<p>
 *<b>Title:</b><br/>
 *     Util
 *</p>
 *<p>
 *<b>Description:</b><br/> 
 *     The Util offers static Utility-Methods.
 *</p>
 */
public class Util {
	// tracing variables
	final static Location LOCATION = Location.getLocation(Util.class);
	final static Category CATEGORY = Categories.SECURITY_ROOT;
	private static char[] toHex =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/*
	 * Some Utility-methods
	 */
	/**
	 * The byteArrayToHex Method encodes a Byte-Array into an Hexadezimal String.
	 * @param bytes: The byte[] which should be encoded. 
	 * @return retString: The encoded Hex-String
	 */
	static public String byteArrayToHex(byte[] bytes) {
		//initialisation of variables for the JLog
		final String METHOD = "byteArrayToHex()";

		LOCATION.entering(CATEGORY, "Enter Util.{0} with bytes: {1}.", new Object[] { METHOD, bytes });

		// A null array returns null straight away, so no exiting trace is written for that call.
		if (bytes == null)
			return null;

		//encode the byte[]
		char[] result = new char[bytes.length * 2];

		// The output holds two hex digits per byte, so an empty array gives an empty string.
		int nr = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte x = bytes[i];
			// The high nibble is written first. Masking with 0xF0 before the shift keeps the sign
			// of a negative byte out of the index: byte -85 (0xAB) gives 'A' then 'B'.
			result[nr++] = toHex[((x & 0xF0) >> 4)];
			result[nr++] = toHex[x & 0x0F];
		}

		String ret = new String(result);
		LOCATION.exiting(ret);
		return ret;
	}
	/**
	 * The escapedCharValues replaces the illegal characters <, > and & 
	 * by &#60;, &#62; and &#38; to avoid Syntax-Errors in XML
	 * @param value: A string with unguarded values
	 * @return result: A string with guarded values
	 */
	public static String escapedCharValue(String value) {
		//initialisation of variables for the JLog
		final String METHOD = "escapedCharValue()";

		LOCATION.entering(CATEGORY, "Enter Util.{0} with String value: {1}.", new Object[] { METHOD, value });

		// Starting from "" means an empty input returns "", while a null input returns null.
		String result = "";
		char[] ch = new char[1];
		if (value != null) {
			// search for values which are not XML save and translate it
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// Each character is handled on its own, so text that is already escaped is escaped
				// again: "&#60;" becomes "&#38;#60;".
				switch (c) {
					case '<' :
						{
							result = result.concat("&#60;");
							break;
						}
					case '>' :
						{
							result = result.concat("&#62;");
							break;
						}
					case '&' :
						{
							result = result.concat("&#38;");
							break;
						}
					default :
						{
							ch[0] = c;
							result = result.concat(new String(ch));
							break;
						}
				}
			}
		} else
			result = null;

		LOCATION.exiting(result);
		return result;
	}
	/**
	 * This disconnectString Method takes an String and splits this String via the 
	 * disconnector into as much Vector-Values as the input String can be splitted.
	 * Empty parts are not added.
	 * Examples: "MyName" with disconnector a => Vector-Position0: MyN; Vector-Position1: me
	 * "key=value" with disconnector = => Vector-Position0: key; Vector-Position1: value
	 * @param s: The input String
	 * @param disconnector: The String after which the String s should be splitted
	 * @return v: A Vector which has for each disconnection a new position
	 */
	static public Vector disconnectString(String s, String disconnector) {

		//initialisation of variables for the JLog
		final String METHOD = "disconnectString()";

		LOCATION.entering(CATEGORY, "Enter Util.{0} with InputString: {1} and Disconnector: {2}.", new Object[] { METHOD, s, disconnector });

		//initialisation of variables
		int pos = -2;
		String k = null;

		Vector v = new Vector();

		// A null input or null disconnector returns null rather than an empty Vector.
		if (s == null || disconnector == null)
			return null;

		// pos starts at -2, so the loop always runs at least once.
		while (pos != -1) {
			//search for the position after which the string should be disconnected
			pos = s.indexOf(disconnector);

			//make sure a disconnector "" does not cycle the loop
			if (disconnector.length() == 0)
				pos = -1;

			//the disconnector string is within s
			if (pos != -1) {
				// Each pass cuts off the first part and keeps the rest for the next pass: "a=b=c"
				// with "=" gives a, b, c.
				k = s.substring(0, pos);
				s = s.substring(pos + disconnector.length(), s.length());
				//disconnector string is not within s
			} else
				k = s;
			// Leading, trailing or repeated disconnectors yield empty parts, and these are
			// dropped.
			if (!k.equals(""))
				v.add(k);
		}

		LOCATION.exiting();
		return v;
	}
	/**
	 * The disconnectStringVectorToProperties Method takes an String Vector, disconnects
	 * each String in the vector via the disconnector and adds it to the Properties.
	 * Only Strings which disconnect into exactly a key and a value are added.
	 * Example: Vector Position0= key1=value1; Vector Position1= key2=value2 with
	 * disconnector = => Properties key1=value1 and key2=value2
	 * @param iSV: The input String in a Vector
	 * @param disconnector: The String after which the String s should be splitted
	 * @return prop: The Properties which has for each String in the Vector the new key and value
	 */
	static public Properties disconnectStringVectorToProperties(Vector iSV, String disconnector) {

		//initialisation of variables for the JLog
		final String METHOD = "disconnectStringVectorToProperties() ";

		LOCATION.entering(CATEGORY, "Enter Util.{0} with InputStringVector: {1} and Disconnector: {2}.", new Object[] { METHOD, iSV, disconnector });

		//initialisation of variables
		Vector v = new Vector();
		String st = null;
		Properties prop = new Properties();
		int a = 0;

		if (iSV == null || disconnector == null)
			return null;

		Enumeration enum0 = iSV.elements();

		// Every element must be a String, or the cast throws ClassCastException. Only elements
		// that split into exactly two non-empty parts are stored, so "k=v=w" and "k=" are skipped.
		// A later duplicate key overwrites the earlier one.
		while (enum0.hasMoreElements()) {
			//get the next String
			st = (String) enum0.nextElement();
			//completely disconnect the String
			v = disconnectString(st, disconnector);
			//only add real Key-Value pairs
			if (v.size() == 2)
				prop.put(v.firstElement(), v.lastElement());
			else {

				if (LOCATION.beDebug())
					LOCATION.debugT(CATEGORY,
						"Util." + METHOD,
						"The VectorElement {0} is not a no key value pair to the specified disconnector.",
						new Object[] { new Integer(a)});
			}
			// a is the element index, used only in the debug message.
			a = a + 1;
		}

		LOCATION.exiting();
		return prop;
	}
	/**
	 * The connectKeyValueViaDisconnector is the opposite Method to 
	 * disconnectStringVectorToProperties( Vector, String ).
	 * It takes Properties and connects the key-value pairs to a String
	 * via the disconnectorKeyValue and the disconnectorProperties.
	 * Example: disconnectorKeyValue= "=", disconnectorProperties= "," => "a=b,c=d"
	 * @param iP: The Properties
	 * @param disconnectorKeyValue: The String between the key and the value (- must have the same for all key-value pairs)
	 * @param disconnectorProperties: The String between key-value pairs
	 * @return result: The key value pairs as a String with disconnectors  Attention: does not end with a disconnector
	 */
	public String connectKeyValueViaDisconnector(Properties iP, String disconnectorKeyValue, String disconnectorProperties) {

		//initialisation of variables for the JLog
		final String METHOD = "connectKeyValueViaDisconnector() ";

		LOCATION.entering(CATEGORY,
			"Enter Util.{0} with Properties: {1}, DelimiterKeyValue: {2} and DelimiterProperties: {3}.",
			new Object[] { METHOD, iP, disconnectorKeyValue, disconnectorProperties });

		//initialisation of variables
		String result = null;
		String k = null;
		String v = null;
		int a = 0;
		// Empty Properties also return null, because result is only set inside the loop.
		if (iP == null || disconnectorKeyValue == null || disconnectorProperties == null)
			return null;

		try {
			Enumeration keys = iP.keys();
			// Pairs come out in the Properties enumeration order, not insertion order.
			while (keys.hasMoreElements()) {
				// add the key-value pair and the disconnector
				if (result == null) {
					k = (String) keys.nextElement();
					v = iP.getProperty(k);
					// The first pair has no leading separator, so the result never starts or ends
					// with disconnectorProperties: {a=b, c=d} gives "a=b,c=d" or "c=d,a=b".
					result = k.concat(disconnectorKeyValue).concat(v);
				} else {
					result = result.concat(disconnectorProperties);
					k = (String) keys.nextElement();
					v = iP.getProperty(k);
					result = result.concat(k).concat(disconnectorKeyValue).concat(v);
				}
				a = a + 1;
			}
			//If a key-element is not of type String, a ClassCastException is thrown
		} catch (ClassCastException ex) {
			if (LOCATION.beDebug())
				LOCATION.debugT(CATEGORY,
					"Util." + METHOD,
					"ClassCastException (String) for Property {0}. This property is NOT of type String.",
					new Object[] {new Integer(a)});

			// One non-String key throws away the whole partial result.
			result = null;
		}
		LOCATION.exiting(result);
		return result;
	}
	
}
