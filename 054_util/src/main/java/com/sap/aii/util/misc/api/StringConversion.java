package com.sap.aii.util.misc.api;

import com.sap.aii.util.base64.api.Base64;
import com.sap.aii.util.blob.api.AIIBlob;
import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.log.api.Logger;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Provides static help methods to convert String into some other type and the other way around.
 * 
 */

public class StringConversion {

	// @ Log4-Category
	private static final Logger logger = Logger.getLogger(StringConversion.class.getName());

	/**
	 * This is a static utility and is never instantiated.
	 */
	private StringConversion() {
	}

	/**
	 * Returns string representation of a Blob.
	 * <BR>
	 * 
	 * @param value
	 *      the blob to be converted
	 * @param doZip
	 *      specifies whether the blob has to be ziped before it is returned
	 * @param includeMimetype
	 *      if includeMimeType is true the mimetype will be added to the beggining of
	 *      the string
	 * @return String representation of an Blob
	 */
	public static String AIIBlob2String(final AIIBlob value,
			final boolean doZip, final boolean includeMimetype)
			throws ResourceException {

		// null for a null input
		if (value == null) {
			return null;
		}

		// The whole blob is read into memory before encoding.
		byte blobArray[] = BlobServices.getByteArray(value);

		if (doZip) {
			ByteArrayOutputStream target = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(target);

			try {
				// The data goes into a single zip entry. String2AIIBlob reads the first entry
				// regardless of its name.
				zip.putNextEntry(new ZipEntry("value"));
				zip.write(blobArray);
				// Closing finishes the archive, so target holds a complete zip before toByteArray
				// is called.
				zip.close();
			} catch (java.io.IOException e) {
				throw new ResourceException(e);
			}

			blobArray = target.toByteArray();

		}
		String prefix = "";
		// The prefix is "!mime!" for a set type, for example "!text/plain!", and "!!!" for a null
		// type. There is no prefix for "any". String2AIIBlob parses exactly these three forms.
		if (includeMimetype) {
			String mimeType = value.getMimeType();
			if (mimeType == null) {
				prefix = "!!!";
			} else if (!mimeType.equals("any")) {
				prefix = "!" + mimeType + "!";
			}
		}
		return prefix + Base64.encode(blobArray);
	}

	/**
	 * Returns the AIIBlob represented by this String.
	 * <BR>
	 * 
	 * @param value
	 *      String for that an AIIBlob should be built.
	 * @param isZipped
	 *      specifies whether the blob is compressed
	 * @return the AIIBlob, or null if value is null or its mime type prefix
	 *      is not terminated
	 * @throws ResourceException
	 */
	public static AIIBlob String2AIIBlob(final String value,
			final boolean isZipped) throws ResourceException {
		AIIBlob ret;
		int offset = 0;
		String mimeType = null;

		// null for a null input
		if (value == null) {
			return null;
		}

		// Decoding mirrors the prefix rules: "!!!" gives a null type, "!x!" gives type x, and no
		// leading '!' gives "any".
		if (value.length() > 0 && (value.charAt(0) == '!')) {
			if (value.startsWith("!!!")) {
				offset = 3;
			} else {
				// A prefix with no closing '!' returns null instead of throwing.
				offset = value.indexOf('!', 1);
				if (offset == -1) {
					return null;
				}
				// offset++ steps past the closing '!'. For "!a/b!XYZ" the type is "a/b" and
				// decoding starts at index 5.
				mimeType = value.substring(1, offset++);
			}
		} else {
			mimeType = "any";
		}

		byte[] bytes = Base64.decode(value.substring(offset));
		if (isZipped) {
			ZipInputStream is = new ZipInputStream(new ByteArrayInputStream(
					bytes));
			try {
				// This positions the stream at the data of the first entry before the blob reads
				// it.
				is.getNextEntry();
			} catch (java.io.IOException e) {
				throw new ResourceException(e);
			}
			ret = BlobServices.getBlob(is, -1, mimeType);
		} else {
			ret = BlobServices.getBlobFromArray(bytes, mimeType);
		}
		return ret;
	}

	/**
	 * Returns String representation of a IGUID
	 * <BR>
	 * 
	 * @param guid
	 *            the guid that will be converted
	 * @return String containing the hex representation of the given guid
	 */
	public static String guid2HexString(final IGUID guid) {
		if (guid == null) {
			return null;
		}
		return guid.toHexString();
	}

	/**
	 * Returns String representation of the byte array.
	 * <BR>
	 * 
	 * @param value
	 *            a byte array that will be converted
	 * @return String containing the given byte array
	 */
	public static String byteArray2String(final byte[] value) {
		if (value == null) {
			return null;
		}
		return Base64.encode(value);
	}

	/**
	 * Returns byte array represented by the String.
	 * <BR>
	 * 
	 * @param value
	 *            String to be converted
	 * @return byte array found in the given String
	 */
	public static byte[] String2byteArray(final String value) {
		if (value == null) {
			return null;
		}
		return Base64.decode(value);
	}

	/**
	 * Returns the IGUID represented by this String.
	 * <BR>
	 * 
	 * @param hexGuid
	 *            a string containing HEX representation of a guid
	 * @return IGUID if String represents one; otherwise null
	 * @throws GUIDFormatException
	 *             when the String has not the correct format
	 */
	public static IGUID hexString2guid(final String hexGuid)
			throws GUIDFormatException {
		if (hexGuid == null) {
			return null;
		}
		return GUIDFactory.getInstance().parseHexGUID(hexGuid);
	}

	/**
	 * Returns a String object representing the specified boolean. If the
	 * specified boolean is true, then the string "true" will be returned, otherwise
	 * the string "false" will be returned.
	 * <BR>
	 * 
	 * @param value
	 *            the boolean to be converted
	 * @return the string representation of the specified boolean
	 */
	public static String boolean2String(final boolean value) {
		if (value) {
			return Boolean.TRUE.toString();
		} else {
			return Boolean.FALSE.toString();
		}
	}

	/**
	 * Converts a String to a boolean.
	 *
	 * <BR> 
	 * 
	 * @param value
	 *            the String to be converted
	 * @return true if specified String is "true" else false
	 */
	public static boolean String2boolean(final String value) {
		// The comparison ignores case, so "TRUE" gives true. Null or any other text gives false.
		return (Boolean.TRUE.toString()).equalsIgnoreCase(value);
	}

	/**
	 * Returns a string representation from an integer argument.
	 * <BR>
	 * 
	 * @param value
	 *            integer to be converted
	 * @return String representation of an integer
	 */
	public static String int2String(final int value) {
		return Integer.toString(value);
	}

	/**
	 * Returns a integer represented by a String.
	 * <BR>
	 * 
	 * @param value
	 *            String to be converted
	 * @return a integer if String represents one; otherwise 0
	 */
	public static int String2int(final String value) {
		// Null and unparsable input both give 0, which cannot be told apart from a real "0".
		int i = 0;
		if (value == null)
			return i;
		try {
			i = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// ignore        
		}

		return i;

	}

	/**
	 * Returns a String object representing the specified
	 * <code>Timestamp</code> in the format of <code>Timestamp.toString()</code>.
	 * <BR>
	 * 
	 * 
	 * @param value
	 *            the <code>Timestamp</code> value to be converted
	 * @return the converted value
	 */
	public static String Timestamp2String(final Timestamp value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	/**
	 * Returns a <code>Timestamp</code> object representing the specified String.
	 * <BR>
	 * 
	 * @param value
	 *            the String to be converted
	 * @return a <code>Timestamp</code> value representing a String, or null
	 *      if it could not be converted
	 */
	public static Timestamp String2Timestamp(final String value) {
		if (value == null) {
			return null;
		}
		try {
			// Timestamp.valueOf accepts only the JDBC form yyyy-mm-dd hh:mm:ss[.f...]. Anything
			// else is mapped to null.
			return Timestamp.valueOf(value);
		} catch (java.lang.IllegalArgumentException e) {
			return null;    // in case it could not be converted
		}
	}

	/**
	 * Each element is terminated by "::", and ':' inside an element is written as "_:_".
	 * "a_:_b::c::" gives {"a:b", "c"}, and any text after the last "::" is dropped.
	 */
	public static String[] String2StringArray(String string) {
		ArrayList list = new ArrayList();
		int i = string.indexOf("::");
		while (i >= 0) {
			StringBuffer buff = new StringBuffer(string.substring(0, i));
			StringUtil.replaceSubString(buff, "_:_", ":");
			list.add(buff.toString());
			// When the separator ends the string, nothing is left to scan.
			if (string.length() > i + 2) {
				string = string.substring(i + 2, string.length());
			} else {
				string = "";
			}
			i = string.indexOf("::");
		}
		String[] stringArray = new String[list.size()];
		list.toArray(stringArray);
		return stringArray;
	}

	/**
	 * Every element, including the last, gets a trailing "::", so {"a:b", "c"} gives "a_:_b::c::"
	 * and an empty array gives "".
	 */
	public static String StringArray2String(String[] stringArray) {
		String resultString = "";
		for (int i = 0; i < stringArray.length; i++) {
			StringBuffer buff = new StringBuffer(stringArray[i]);
			StringUtil.replaceSubString(buff, ":", "_:_");
			resultString = resultString + buff.toString() + "::";
		}
		return resultString;
	}

	public static String char2String(final char c) {
		return String.valueOf(c);
	}

	public static char String2char(final String s) {
		// Null or empty input gives the char 0. Otherwise only the first character is used.
		return s != null && s.length() > 0 ? s.charAt(0) : 0;
	}

}
