/*
 * Gathers string constants in two groups: Values holds the Ltid names inputstream, bytearray,
 * string and gdi and the Le names base64, hex, xesc and none, while Names holds identifiers such
 * as instance, typeid, attribute, value, index and isnull. The class keeps no state and its main
 * method does nothing.
 */
package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.log.api.Logger;

public class Gdi2
{
	private static final Logger sLogger = Logger.getLogger(  Gdi2.class.getName() );

	public interface Values {
		final static String LtidInputStream = "inputstream";
		final static String LtidByteArray = "bytearray";
		final static String LtidString = "string";
		final static String LtidGdi = "gdi";
		final static String LeBase64 = "base64";
		final static String LeHex = "hex";
		final static String LeXesc = "xesc";
		final static String LeNone = "none";
	}

	public interface Names {
		final static String Instance = "instance";
		final static String TypeId = "typeid";
		final static String Attribute = "attribute";
		final static String Name = "name";
		final static String IsLeave = "isleave";
		final static String LeaveTypeId = "leave_typeid";
		final static String LeaveEncoding = "leave_encoding";
		final static String Value = "value";
		final static String Index = "index";
		final static String IsNull = "isnull";
	}

	//================================================================

	public static void main(String[] args) {
	}

	//================================================================

	static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException e) {
			// Reports a missing class as NoClassDefFoundError carrying only the lookup's message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//----------------------------------------------------------------

}
