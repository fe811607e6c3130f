package com.sap.aii.utilxi.misc.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Helper for detection and normalization of encoding strings.
 *
 */
public class EncodingUtil {
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String US_ASCII    = "US-ASCII";
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String ISO_8859_1  = "ISO-8859-1";
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String UTF_8       = "UTF-8";
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String UTF_16BE    = "UTF-16BE";
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String UTF_16LE    = "UTF-16LE";
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String UTF_16      = "UTF-16";
	/**
	 *  Constant for the following predefined character set encoding
	 *
	 *  @see  java.lang.String#String(byte[], String)
	 */
	public static final String EBCDIC      = "EBCDIC";

	// There are encodings called UCS-4 and UTF-32 that are some sort of
	// specialized UNICODE. For Analyzing an Byte-Array, nature is better, 
	// if both are considered to happen concurrent.
	public static final String UCS_4       = "UCS-4";
	
	/**
	 *   This class has only static class methods and should not be instantiated.
	 */
	private EncodingUtil() {
		//nop
	}

	/**
	 * Determines the Encoding of the local system
	 *
	 * @return  String containing the canonical name of the preferred encoding of
	 *          the local system or null, when the name of the encoding cannot
	 *          determined.
	 */
	public static String getLocalSystemEncoding() {
		// May be null if the property is not set.
		return System.getProperty("file.encoding");
	}

	/**
	 * Returns whether the given encoding is supported by the running system.
	 * When encoding names are used that differ in case, like "ISO-8859-1" and "iso-8859-1" 
	 * and both are  supported this returns <code>true</code> for all of them!
	 * 
	 * @param encoding
	 *            String containing the an encoding
	 * @return true if the encoding is supported
	 */
	public static boolean isEncodingSupported(String encoding) {
		// A null name is not an encoding; the writer would throw a NullPointerException for it.
		if (encoding == null) return false;
		try{
			// getCanonicalEncodingName throws rather than returning null for unknown names, so the
			// exception branch is the usual false case.
			return (getCanonicalEncodingName(encoding) !=null);
		} catch(UnsupportedEncodingException ex){
			return false;
		}
	}

	/**
	 * Determines the canonical name of an encoding defined by the running system.
	 * When encoding names are used that differ in case, like "ISO-8859-1" and "iso-8859-1" 
	 * and both are supported, the same canonical name is returned.
	 *
	 * @param encoding  String containing the an encoding 
	 * @return String containing the canonical encoding name
	 * @throws  UnsupportedEncodingException  when the given encoding is not supported
	 */
	public static String getCanonicalEncodingName(String encoding)
		throws UnsupportedEncodingException {
		String canonicalName = null;
		// save when encoding has case problems
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Opening a writer is how the name is resolved: the constructor throws
		// UnsupportedEncodingException for unknown encodings, and getEncoding returns the
		// historical canonical name, so "iso-8859-1" and "ISO-8859-1" map to one name.
		OutputStreamWriter osw = new OutputStreamWriter(baos, encoding);
		canonicalName = osw.getEncoding();
		// Close failures on in-memory streams are ignored because the name has already been read.
		try{
			osw.close();
			baos.close();
		} catch(IOException io){
			//no operation
		} 
		if (canonicalName == null) {
			throw new UnsupportedEncodingException("Encoding "+encoding+" not supported");
		}
		return canonicalName;
	}


	/**
	 * Determines the document encoding of a xml byte array. It guesses it. When you want to exactly know,
	 * which encoding is specified by the declaration of the xml document please use {@link #getDeclairedEncoding(String)}
	 * The following rules apply:
	 * <ul>
	 * <li>First, the Byte Order Mark defines the encoding
	 * <li>If there is no BOM, the encoding family is determined from the first bytes
	 * <li>if the byte array has got fewer than 4 bytes and no BOM,
	 * <em>IllegalArgumentException</em> is thrown.
	 * <li>Then the declared encoding is looked for.
	 * If it's absent, <code>null</code> is returned.
	 * </ul>
	 *
	 * @param bytes
	 *            byte array to examine
	 * @return String containing the guessed document encoding
	 * @throws IllegalArgumentException
	 *             if xmlBytes is not a xml byte array (when it has less than 4
	 *             bytes)
	 */
	public static String getEncodingOfXml(byte[] bytes) {
		// Null input yields null, not an exception; fewer than 4 bytes without a BOM still throws
		// from getEncodingFamiliyOfXml.
		if( bytes==null) return null;
		
		String encoding = null;
		// Bytes + Bom contain complete encoding description. First of all
		encoding = getEncodingFromBOM(bytes);
		// A BOM wins over anything the declaration says.
		if (encoding !=null) return encoding;
		
		// it seems, now the "simple" interpretation will help
		String encodingFamily = getEncodingFamiliyOfXml(bytes);
		// Without a recognisable family there is no way to decode the declaration, so no guess is
		// made.
		if( encodingFamily==null) return null; 
		
		// now we got defined the prefix, lets look for an xml encoding declaration.
		// This might be whatever unicode or extended ASCII.
		// We only want a sub part in which we are sure it's an ASCII encoding.
		byte[] declarationBytes = null;
		// we just look in a short sequence 
		if( bytes.length< 300 ) declarationBytes = bytes; 
		else {
			// Only the first 300 bytes are decoded; a declaration beyond that is not found.
			declarationBytes = new byte[300];
			System.arraycopy( bytes, 0, declarationBytes,0, 300);
		}
		try {
			// it's a little dirty, but it's just for the decl...
			String declaration = new String(declarationBytes, encodingFamily);
			// A missing declaration gives null even though the family was known.
			return getDeclairedEncoding(declaration);
		} catch(UnsupportedEncodingException e){
			return null;
		}
	}

	/**
	 * Get the Encoding out of a given declaration string.
	 * 
	 */
	public static String getDeclairedEncoding(String text) {
		if( text==null) return null;
		String encoding = null;

		// Double quotes are tried first; single quotes only if no double-quoted form exists
		// anywhere in the text.
		String quote = "\"";
		
		// Search from the Begin in "pure" ASCII encodings
		int startIndex = text.indexOf("encoding=\"");
		
		// by convention here might also indicate single quotes
		if( startIndex==-1){
			quote = "'";
			startIndex = text.indexOf("encoding='");
		}
		
		// If found, it might be...
		if( startIndex>0 ){
			// 10 is the length of encoding=" (or encoding='), so the value starts right after the
			// opening quote.
			int lastIndex = text.indexOf(quote, startIndex+10);
			if (lastIndex > startIndex) {
				// For encoding="UTF-8" found at index 20, the value is text[30, closing quote) =
				// UTF-8.
				encoding = text.substring(startIndex+10, lastIndex);
			}
		}
		return encoding;
	}
	
	/**
	 * See the description of {@link #getEncodingOfXml(byte[])}. In this methods there is no further
	 * encoding descriptor regarded. The perfect XML node contains a byte order mark,
	 * but not everybody does it. Some do it in a different formal way. You can determine such
	 * a byte stream by knowing that they <b>must</b> start with <?xml ... 
	 * 
	 */
	public static String getEncodingFamiliyOfXml(byte[] bytes) {
		if( bytes==null) return null;
		// Each pattern below tests 4 bytes, so shorter arrays are rejected here rather than read
		// out of bounds.
		if (bytes.length < 4) {
			throw new IllegalArgumentException(
				"xmlBytes is not a xml byte array. It has less than 4 bytes");
		}
		// Patterns are the first characters of "<?xml" in each encoding; UTF-8 also covers plain
		// ASCII declarations.
		if (startsWith(bytes, 0x00, 0x3C, 0x00, 0x3F)) {
			return UTF_16BE;
		} else if (startsWith(bytes, 0x3C, 0x00, 0x3F, 0x00)) {
			return UTF_16LE;
		} else if (startsWith(bytes, 0x3C, 0x3F, 0x78, 0x6D)) {
			return UTF_8;
		} else if (startsWith(bytes, 0x4C, 0x6F, 0xA7, 0x94)) {
			return EBCDIC;
		} else {
			// assume here that something can be interpreted in many ways. Even if this is no XML
			// document it might be interpreted as in one of the UNICODE encodings.
			// A good marker will be the check for something like <X0000, 0X00X0, 0X000X
			if (startsWith(bytes, 0x3C, 0x00, 0x00, 0x00)) {
				return UCS_4;
			}else if (startsWith(bytes, 0x00, 0x3C, 0x00, 0x00)) {
				return UCS_4;
			}else if (startsWith(bytes, 0x00, 0x00, 0x3C, 0x00)) {
				return UCS_4;
			}else if (startsWith(bytes, 0x00, 0x00, 0x00, 0x3C)) {
				return UCS_4;
			}	
		}
		return null;
	}
	/**
	 * returns the encoding of a given bytes array, when it contains a byte order mark.
	 * Otherwise it returns <code>null</code>
	 * 
	 * @param bytes
	 *            the io-stream as byte array
	 * @return a String containing the encoding encoding for the data.
	 */
	public static String getEncodingFromBOM(byte[] bytes) {
		if (bytes == null) {
			throw new InvalidArgumentException("bytes", "null");
		}
		// first, let's determine the right encoding
		// First case: the byte array is to small, what to do?
		if (bytes.length < 2) {
			// Fewer than 2 bytes cannot hold any BOM.
			return null;
		}
		// Length checks come first because startsWith reads fixed indexes and would overrun
		// shorter arrays.
		if (bytes.length < 3) {
			if (startsWith(bytes, 0xFE, 0xFF)) {
				return UTF_16BE;
			}
			if (startsWith(bytes, 0xFF, 0xFE)) {
				return UTF_16LE;
			}
			return null;
		}
		if (bytes.length < 4) {
			if (startsWith(bytes, 0xFE, 0xFF)) {
				return UTF_16BE;
			}
			if (startsWith(bytes, 0xFF, 0xFE)) {
				return UTF_16LE;
			}
			if (startsWith(bytes, 0xEF, 0xBB, 0xBF)) {
				return UTF_8;
			}
			return null;
		}
		// The 4-byte UCS-4 marks must be tested before the 2-byte UTF-16 ones, because FF FE 00 00
		// also starts with the UTF-16LE mark.
		if (startsWith(bytes, 0x00, 0x00, 0xFE, 0xFF)) {
			return UCS_4;
		} else if (startsWith(bytes, 0xFF, 0xFE, 0x00, 0x00)) {
			return UCS_4;
		} else if (startsWith(bytes, 0x00, 0x00, 0xFF, 0xFE)) {
			return UCS_4;
		} else if (startsWith(bytes, 0xFE, 0xFF, 0x00, 0x00)) {
			return UCS_4;
		}
		if (startsWith(bytes, 0xFE, 0xFF)) {
			return UTF_16BE;
		} else if (startsWith(bytes, 0XFF, 0XFE)) {
			return UTF_16LE;
		} else if (startsWith(bytes, 0xEF, 0xBB, 0xBF)) {
			return UTF_8;
		}
		return null;
	}

	
	public static byte[] removeBOM(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		String encoding = getEncodingFromBOM(bytes);
		
		// Data without a BOM is returned as the same array, not a copy.
		if( encoding==null ) return bytes;
		// second, let's determine the length of BOM and return a shortened
		// representation.
		byte[] result = null;
		if (encoding.equals(UCS_4)) {
			// The cut length follows the BOM size: 4 for UCS-4, 2 for UTF-16, 3 for UTF-8.
			return cutOffFirstBytes(bytes, 4);
		} else if (encoding.equals(UTF_16)) {
			return cutOffFirstBytes(bytes, 2);
		} else if (encoding.equals(UTF_16LE)) {
			return cutOffFirstBytes(bytes, 2);
		} else if (encoding.equals(UTF_16BE)) {
			return cutOffFirstBytes(bytes, 2);
		} else if (encoding.equals(UTF_8)) {
			return cutOffFirstBytes(bytes, 3);
		}
		return bytes;
	}

	/**
	 * Prepends a byte order mark for UTF-16BE and UTF-16LE encoded data.
	 * For UTF-16 the byte order is guessed from the start of the xml declaration.
	 * In all other cases the bytes are returned unchanged.
	 */
	public static byte[] addBOMforUTF16BEorUTF16LE(byte[] bytes, String encoding) {
		// Null bytes or encoding, an unknown encoding, or any encoding other than the UTF-16 forms
		// return the input unchanged.
		if( bytes==null )return null;
		
		if (encoding == null) {
			return bytes;
		}
		
		String canEncoding;

	    try {
            canEncoding = getCanonicalEncodingName(encoding);
		}
		catch (UnsupportedEncodingException e) {
        	return bytes;
		}
		
		if( canEncoding==null ) return bytes;
		
		
		try {
			// Comparison is on canonical names so aliases and case variants of the UTF-16 names
			// match.
			if (canEncoding.equals(getCanonicalEncodingName(UTF_16BE))) {
				return addTwoBytes(bytes, 0xFE, 0xFF);
			} else if (canEncoding.equals(getCanonicalEncodingName(UTF_16LE))) {
				return addTwoBytes(bytes, 0xFF, 0xFE);
			} else if (canEncoding.equals(getCanonicalEncodingName(UTF_16))) {
				// Plain UTF-16 gets a BOM only if the byte order can be read from "<?" at the
				// start; otherwise the data is left as it is.
				if (bytes.length < 4) return bytes;
				if (startsWith(bytes, 0x00, 0x3C, 0x00, 0x3F)) {
					return addTwoBytes(bytes, 0xFE, 0xFF);
				} else if (startsWith(bytes, 0x3C, 0x00, 0x3F, 0x00)) {
					return addTwoBytes(bytes, 0xFF, 0xFE);
				} 
				return bytes;
			}
		} catch(UnsupportedEncodingException e){
			return bytes;
		}
		return bytes;
	}

	private static byte[] addTwoBytes(byte[] bytes, int one, int two) {
		if( bytes==null ) return null;
		
		// New array two bytes longer; the data is shifted right to make room for the mark.
		byte[] result = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, result, 2, bytes.length);
		result[0] = (byte) toByteFormat(one);
		result[1] = (byte) toByteFormat(two);
		return result;
	}

	private static byte[] cutOffFirstBytes( byte[] bytes, int numberOfCutOff){
		if( bytes==null ) return null;
		// Data consisting only of the BOM, e.g. 3 bytes EF BB BF, yields null rather than an empty
		// array.
		if (bytes.length < numberOfCutOff+ 1) {
			return null;
		}
		int length = bytes.length - numberOfCutOff;
		byte[] result = new byte[length];
		System.arraycopy(bytes, numberOfCutOff, result, 0, length);
		return result;
	}

	/**
	 * Converts an integer value in unsigned byte format (0..255) to signed byte format
	 */
	private static int toByteFormat(int characterFormat) {
		// Example: 0xFE (254) becomes -2, which equals the Java byte value of 0xFE, so signatures
		// can be compared against signed bytes.
		if (characterFormat> 0x7F) return characterFormat - 256;
		else return characterFormat;
	}


	/**
		*  Predicate to determine if the specified byte array begins with the
		*  specified signature.
		*
		*@param  bytes           byte array to check
		*@param  signature1      first signature byte
		*@param  signature2      second signature byte
		*@param  signature3      third signature byte
		*@param  signature4      four signature byte
		*@return                 true if byte array starts with signature
		*/
	public static boolean startsWith(byte[] bytes,
			int signature1, int signature2, int signature3, int signature4) {
			
			// The caller must ensure at least 4 bytes; this overload does not check the length.
			if( !startsWith(bytes, signature1, signature2, signature3) ) return false;
				
			signature4 = toByteFormat(signature4);
			if (bytes[3] != signature4) {
				return false;
			}
			return true;
		}
		
	/**
	 * Reads index 2; needs at least 3 bytes.
	 */
	private static boolean startsWith(byte[] bytes,
		int signature1, int signature2, int signature3) {
			
		if( !startsWith(bytes, signature1, signature2) ) return false;
			
		signature3 = toByteFormat(signature3);
		if (bytes[2] != signature3) {
			return false;
		}
		return true;
	}	

	private static boolean startsWith(byte[] bytes,
			int signature1, int signature2) {
			
		// Reads indexes 0 and 1 without a length check; callers must supply at least 2 bytes.
		if (bytes == null) return false;
		
		signature1 = toByteFormat(signature1);
		signature2 = toByteFormat(signature2);
		if (bytes[0] != signature1) {
			return false;
		} 
		if (bytes[1] != signature2) return false;
		return true;
	}
}
