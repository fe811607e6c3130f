package com.sap.aii.util.misc.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Helper class to find out the encoding of a xml byte array.
 * To find out the encoding of a xml byte array it is tried to find out:
 * <p> -if there is a "byte order mark (BOM)" at the beginning of the byte array.
 * <p> -if not, the encoding family is detected from the first bytes (e.g. when the data
 * starts with 00 3C ( = &lt; ) and the encoding declaration in the first line is read
 * (e.g. &lt;?xml version="1.0" encoding="UTF-16" standalone="yes"?&gt;...).
 * <p> If neither is found, <code>null</code> is returned.
 *
 * Note that this class assumes that the declaration, if it is there, is in the first line.
 */
public class EncodingUtil {

    // constants:
    public static final String UTF_8 = "UTF-8";
    public static final String UTF_16 = "UTF-16";
    public static final String UTF_16BE = "UTF-16BE";
    public static final String UTF_16LE = "UTF-16LE";
    public static final String EBCDIC = "EBCDIC";
    public static final String UCS_4 = "UCS-4";

    /**
     * private constructor to avoid incorrect use.
     */
    private EncodingUtil() {
    }

    /**
     * to find out if the encoding is supported.
     * @param encoding the encoding to test
     * @return <code>true</code>, if the encoding is supported
     */
    public static boolean isEncodingSupported(String encoding) {
        try {
            // an unsupported encoding has no canonical name
            return EncodingUtil.getCanonicalEncodingName(encoding) != null;
        } catch (UnsupportedEncodingException ex) {
            return false;
        }
    }

    public static String getCanonicalEncodingName(String encoding)
        throws UnsupportedEncodingException {
        String canonicalName = null;
            OutputStreamWriter osw = null;

        try {
                                // A stream is opened only to ask Java for the canonical charset
                                // name; an unknown charset throws UnsupportedEncodingException to
                                // the caller.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                osw = new OutputStreamWriter(baos, encoding);
                                canonicalName = osw.getEncoding();// gets the canonical name
                                osw.close();
                                baos.close();
            }catch (IOException io) {
                // ignore this exception
            }

        return canonicalName;
    }

    /**
     * to find out the encoding of an xml document inside a byte array.
     * The xml byte array must be consistent (the encoding specified inside the xml
     * document must be consistent with the encoding in which this byte array was written).
     * @param bytes the xml document
     * @return the encoding or <code>null</code>, if it could not be found
     */
    public static String getEncodingOfXml(byte[] bytes) {
		if (bytes == null) return null;

		String encoding = null;
		// A BOM takes precedence over any declaration in the text.
		encoding = getEncodingFromBOM(bytes);
		if (encoding != null){	return encoding;}

		// else try to find out the encoding family
		String encodingFamily = getEncodingFamiliyOfXml(bytes);
		if (encodingFamily == null){return null;}

		byte[] declarationBytes = null;
		// Only the first 300 bytes are decoded, so a declaration that starts beyond them is not
		// found.
		if (bytes.length < 300) declarationBytes = bytes;
		else {
			declarationBytes = new byte[300];
			System.arraycopy(bytes, 0, declarationBytes, 0, 300);// the declaration is expected in the first 300 bytes
		}

		try {
			// The family charset only has to decode the ASCII declaration correctly; the exact
			// encoding comes from the declared name.
			String declaration = new String(declarationBytes, encodingFamily);
			return getDeclairedEncoding(declaration);
			}
		catch (UnsupportedEncodingException e) {
			return null;
			}
	}

	public static String getDeclairedEncoding(String text){
		if (text == null) return null;

		String encoding = null;
		int startIndex = text.indexOf("encoding=\"");
		if(startIndex == -1) startIndex = text.indexOf("encoding='");
		// A match at index 0 is ignored, because a real declaration always follows "<?xml". The
		// closing quote is the first quote of the same kind after the start of the name.
		if(startIndex > 0) {
			char quote = text.charAt(startIndex+9);
			int lastIndex = text.indexOf(quote, startIndex+10);
			// 10 is the length of both `encoding="` and `encoding='`, which skips to the first
			// character of the name.
			if(lastIndex > startIndex){ encoding = text.substring(startIndex+10, lastIndex); }
		}
		return encoding;
	}


	/**
	 * To find out the encoding family used for a xml byte array from its first four bytes.
	 * This method doesn't find out the exact encoding, but the encoding family, because
	 * several encodings start with the same four bytes
	 * (e.g. 3C 3F 78 6D ("&lt;?xm"), in which case this method returns "UTF-8").
	 */
	public static String getEncodingFamiliyOfXml(byte[] bytes){
		if (bytes == null) return null;
		// Fewer than 4 bytes throws instead of returning null, so short input must be checked
		// before getEncodingOfXml is called.
		if (bytes.length < 4) throw new IllegalArgumentException("xmlBytes is not a xml byte array. It has less than 4 bytes");

		if (startsWith(bytes,0x00,0x3c,0x00,0x3f)) return UTF_16BE; // UTF-16BE, Big-endian,                    without BOM
		if (startsWith(bytes,0x3c,0x00,0x3f,0x00)) return UTF_16LE; // UTF-16LE, Little-endian,                if without BOM
		if (startsWith(bytes,0x3c,0x3f,0x78,0x6d)) return UTF_8;   // UTF-8 or any other encoding in which the ASCII characters have their normal positions; the encoding declaration must be read to detect which of these applies
		if (startsWith(bytes,0x4c,0x6f,0xa7,0x94)) return EBCDIC;
		if (startsWith(bytes,0x3c,0x00,0x00,0x00)) return UCS_4;   // UCS-4, little-endian machine (4321 order)
		if (startsWith(bytes,0x00,0x3c,0x00,0x00)) return UCS_4;   // UCS-4, unusual octet order (3412)
		if (startsWith(bytes,0x00,0x00,0x3c,0x00)) return UCS_4;   // UCS-4, unusual octet order (2143)
		if (startsWith(bytes,0x00,0x00,0x00,0x3c)) return UCS_4;   // UCS-4, big-endian machine (1234 order)

		return null;
	}

    public static String getEncodingFromBOM(byte[] bytes) {
        if (bytes == null)
           throw new NullPointerException("bytes is null");
        if (bytes.length < 4) throw new IllegalArgumentException( "BOM cannot be investigated. Entered byte array has less than 4 bytes");

        // The 4-byte UCS-4 marks are checked before the 2-byte UTF-16 ones, because FF FE 00 00
        // also begins with the UTF-16LE mark FF FE.
        if (startsWith(bytes,0x00,0x00,0xfe,0xff)) return UCS_4; // UCS-4, big-endian machine (1234 order)
        if (startsWith(bytes,0xff,0xfe,0x00,0x00)) return UCS_4; // UCS-4, little-endian machine (4321 order)
        if (startsWith(bytes,0x00,0x00,0xff,0xfe)) return UCS_4; // UCS-4, unusual octet order (2143)
        if (startsWith(bytes,0xfe,0xff,0x00,0x00)) return UCS_4; // UCS-4, unusual octet order (3412)
        if (startsWith(bytes,0xfe,0xff))           return UTF_16BE;//UTF-16BE, Big-endian,
        if (startsWith(bytes,0xff,0xfe))           return UTF_16LE; //UTF-16LE, Little-endian,

        if (startsWith(bytes,0xef,0xbb,0xbf))      return UTF_8;   // UTF-8 BOM

        return null;
    }

    public static byte[] removeBOM(byte[] bytes) {
        if (bytes == null)
           return null;

        String encoding = getEncodingFromBOM(bytes);
        if (encoding == null) return bytes;  // there is no BOM

        byte[] result = null;
        // The number of bytes removed equals the BOM length: 4 for UCS-4, 2 for UTF-16 and 3 for
        // UTF-8.
        if      (encoding.equals(UCS_4))    return cutOffFirstBytes(bytes, 4);
        else if (encoding.equals(UTF_16))   return cutOffFirstBytes(bytes, 2);
        else if (encoding.equals(UTF_16LE)) return cutOffFirstBytes(bytes, 2);
        else if (encoding.equals(UTF_16BE)) return cutOffFirstBytes(bytes, 2);
        else if (encoding.equals(UTF_8))    return cutOffFirstBytes(bytes, 3);

        return bytes;
    }

    /**
     * Adds the byte order mark (BOM) for UTF-16BE or UTF-16LE in front of the entered byte array.
     * For UTF-16 the byte order is taken from the first bytes of the xml.
     * For any other encoding the byte array is returned unchanged.
     */
    public static byte[] addBOMforUTF16BEorUTF16LE(byte[] bytes, String encoding) {

		if (bytes == null) return null;
        if (encoding == null) return bytes;

        String canEncoding = null;
        try{ canEncoding = EncodingUtil.getCanonicalEncodingName(encoding);}
            catch (UnsupportedEncodingException e) { return bytes;}
        if (canEncoding == null) return bytes;

        try{
			 // Names are compared in canonical form, so aliases of the UTF-16 variants also match.
			 if (canEncoding.equals(EncodingUtil.getCanonicalEncodingName(UTF_16BE))) return addTwoBytes(bytes,0xfe,0xff);
		else if (canEncoding.equals(EncodingUtil.getCanonicalEncodingName(UTF_16LE))) return addTwoBytes(bytes,0xff,0xfe);
		else if (canEncoding.equals(EncodingUtil.getCanonicalEncodingName(UTF_16))) {

			// For plain UTF-16 the byte order is taken from how "<?" is laid out, because the name
			// alone does not give it.
			if (startsWith(bytes,0x00,0x3c,0x00,0x3f)) return addTwoBytes(bytes,0xfe,0xff);//to UTF-16BE
			if (startsWith(bytes,0x3c,0x00,0x3f,0x00)) return addTwoBytes(bytes,0xff,0xfe);//UTF-16LE
			return bytes;
			}
		}
		catch (UnsupportedEncodingException e) { return bytes;}
		return bytes;
	}

	private static byte[] addTwoBytes(byte[] bytes, int one, int two) {

		if (bytes == null) return null;

		byte[] result = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, result, 2, bytes.length);
		result[0] = (byte) toByteFormat(one);
		result[1] = (byte) toByteFormat(two);
		return result;
	}

	private static byte[] cutOffFirstBytes(byte[] bytes, int numberOfCutOff) {
        if(bytes == null) return null;
        // If nothing would remain after the BOM, null is returned rather than an empty array.
        if (bytes.length < numberOfCutOff+1) return null;

		int length = bytes.length-numberOfCutOff;
	 	byte[] result = new byte[length];
	 	System.arraycopy(bytes, numberOfCutOff, result, 0, length);
       return result;
    }

    // maps an unsigned byte value (0..255) to its signed byte value
    private static int  toByteFormat(int characterFormat) {
		// Example: 0xFE (254) becomes -2, which is the Java byte value of 0xFE.
		if (characterFormat > 127) return (characterFormat - 256);
		else return characterFormat;
    }


    private static boolean startsWith(byte[] bytes, int first, int second, int third, int fourth){
		if (!startsWith(bytes, first, second, third)) return false;
		// Only bytes.length >= 4 is checked before this, by the public callers; shorter arrays
		// throw ArrayIndexOutOfBoundsException here.
		if (bytes[3] != (byte) EncodingUtil.toByteFormat(fourth)) return false;
		return true;
	}

	private static boolean startsWith(byte[] bytes, int first, int second, int third) {
        if (!startsWith(bytes, first, second)) return false;
        if (bytes[2] != (byte) toByteFormat(third)) return false;
        return true;
	}

	private static boolean startsWith(byte[] bytes, int first, int second) {

		if (bytes == null) return false;
		first  = (byte)toByteFormat(first);
		second = (byte)toByteFormat(second);

		if (bytes[0] != first ) return false;
		if (bytes[1] != second) return false;
		return true;
	}
}
