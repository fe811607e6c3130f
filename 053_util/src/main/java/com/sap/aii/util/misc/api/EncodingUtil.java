package com.sap.aii.util.misc.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * The static methods of the EncodingUtil class retrieve encoding specific
 * metadata and remove or add them if needed.
 * For example this utility removes the byte order mark (BOM) or detects
 * the encoding of an xml byte array. If there is no BOM in a
 * byte array of xml the class helps to add the correct BOM if the
 * declared encoding is <code>UTF-16</code>, <code>UTF-16BE</code> or <code>UTF-16LE</code>.
 */
public class EncodingUtil {
	
	/** 
	 * Name of the UTF-8 encoding. A UTF-8 byte order mark, if present,
	 * consists of the three bytes <code>0xEF 0xBB 0xBF</code>.
	 */
	public static final String UTF_8 = "UTF-8";

	/**
	 * Name of the UTF-16 encoding. Its byte order is given by the byte
	 * order mark <code>0xFEFF</code> (big endian) or <code>0xFFFE</code>
	 * (little endian). Without a BOM the byte order of an xml document can
	 * be recognized by the representation of the leading "&lt;?" :
	 * <ul>
	 *   <li><code>UTF-16BE</code> (big endian) : 0x00 0x3C 0x00 0x3F</li>
	 *   <li><code>UTF-16LE</code> (little endian) : 0x3C 0x00 0x3F 0x00</li>
	 * </ul>
	 */
	public static final String UTF_16 = "UTF-16";
	/**
	 * The name makes Java pick the byte order itself, so this constant is never the result of BOM
	 * or family detection in this class.
	 */
	public static final String UTF_16BE = "UTF-16BE";	// big endian UTF-16
	public static final String UTF_16LE = "UTF-16LE";	// little endian UTF-16
	public static final String EBCDIC = "EBCDIC";
	public static final String UCS_4 = "UCS-4";
	
	/**
	 * private constructor to avoid instantiation
	 */
	private EncodingUtil() {
	}

    /**
	 * Returns the canonical name for the given encoding. 
	 * Some different alias names to encodings are possible.
	 * To avoid confusions the canonical name can be used.
	 * @param encoding encoding
	 * @return canonical name, or null if the encoding is not supported
	 */ 
    public static String getCanonicalEncodingName(String encoding) 
			throws UnsupportedEncodingException {
		// UnsupportedEncodingException is a subclass of IOException, so an unknown name is caught
		// below and the method returns null instead of throwing it.
		String canonicalName = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The writer exists only to ask the runtime for its own name of the charset; nothing
			// is written. A null encoding makes the constructor throw a NullPointerException,
			// which is not caught.
			OutputStreamWriter osw = new OutputStreamWriter(baos,encoding); 
			// The runtime's historical name is returned, for example "UTF8" for "UTF-8". Compare
			// results of this method with each other, as addBOMforUTF16BEorUTF16LE does, rather
			// than with the constants above.
			canonicalName = osw.getEncoding();
			osw.close();
			baos.close();
		} catch (IOException io) {
			
		}
		return canonicalName;
	}
    
    /**
	 * Returns true if the encoding is supported, else false.
	 * Some different alias names to encodings are possible.
	 * @param encoding encoding
	 * @return true if the encoding is supported, else false.
	 */
	public static boolean isEncodingSupported(String encoding) {
		// A null name is not an encoding; the writer would throw a NullPointerException for it.
		if (encoding == null) {
			return false;
		}
		try {
			// an unsupported encoding yields null
			return getCanonicalEncodingName(encoding) != null;
		} catch (UnsupportedEncodingException ex) {
			// Reached only if the declared exception escapes getCanonicalEncodingName; an unknown
			// name normally arrives here as null instead.
			return false;
		}
	}
	
	/**
	 * Returns the encoding of an XML byte array. 
	 * First the BOM is checked. If none is available, the encoding family is
	 * recognized from the first bytes and the encoding is read from the
	 * xml declaration.
	 * If there is no match with a given encoding family - UTF-8,
	 * UTF-16LE, UTF-16BE, UCS 4 or EBCDIC - returns null.
	 * <br>
	 * Example (<i>file</i> contains an XML byte array with the declared encoding WINDOWS-1252):
	 * <p><code>
	 * File file = new File("c:\\test\\test.xml");<br> 
	 * FileInputStream fis = new FileInputStream(file);<br>
	 * byte[] content = new byte[(int)file.length()];<br>
	 * fis.read(content);<br>
	 * <br>
	 * // The return value is "WINDOWS-1252"
	 * String encoding = EncodingUtil.getEncodingOfXml(content);
	 * </code></p>
	 * @param bytes byte array of an xml document
	 * @return encoding declared in XML or null if not readable
	 */
	public static String getEncodingOfXml(byte[] bytes) {
		// Checked here because getEncodingFromBOM throws on null rather than returning null.
		if (bytes==null) {
			return null;
		}
		String encoding = null;

		// 1. Byte Order Marks (BOM) Check
		encoding = getEncodingFromBOM(bytes);
		// A BOM takes precedence, so the declaration is not read and may contradict the result.
		if (encoding != null) {
			return encoding;
		}
		
		// 2. Recognize the encoding family from the first bytes
		String encodingFamily = getEncodingFamiliyOfXml(bytes);
		if (encodingFamily == null) {
			return null;
		}

		// 3. Read the encoding in the XML declaration
		byte[] declairedBytes = null;
		// Only a 300 byte window is decoded, e.g. for a 1000 byte document bytes 0..299 are
		// copied. A declaration ending after that window gives null.
		if (bytes.length < 300) {
			// xml declaration is in the most cases contained in the first 300 bytes of
			// an XML Document
			declairedBytes = bytes;
		} else {
			declairedBytes = new byte[300];
			System.arraycopy(bytes,0,declairedBytes,0,300);
		}
		// the declaration consists of ASCII characters only, so
		// decoding it with the encoding family is sufficient.
		try {
			// For the UCS-4 and EBCDIC family names, whether the runtime knows the name decides
			// the result; an unknown name returns null below.
			String declared = new String(declairedBytes, encodingFamily);
			return getDeclairedEncoding(declared);
		}catch(UnsupportedEncodingException e) {
			return null;
		}
	}
	
	/**
	 * Extract the declared encoding from an XML Character Stream
	 * @param text a String with a xml-style encoding declaration. 
	 * 			This can be read from an xml bytearray with the encoding
	 * 			family returned by <code>getEncodingFamiliyOfXml</code>
	 * @return the declared encoding or null if none is found
	 */
	public static String getDeclairedEncoding(String text) {
		if (text == null) {
			return null;
		}
		String encoding = null;
		// Only the form without blanks around '=' is found, with a double quote tried before a
		// single quote.
		int startIndex = text.indexOf("encoding=\"");
		if(startIndex == -1) {
				startIndex = text.indexOf("encoding=\'");
		}
			
		// An index of 0, i.e. text that begins with the attribute itself, is treated like no
		// declaration.
		if(startIndex > 0) { 
			// Worked example: in <?xml version="1.0" encoding="ISO-8859-1"?> the value starts 10
			// characters after startIndex (the length of encoding=") and ends before the matching
			// closing quote, giving ISO-8859-1.
			int lastIndex = text.indexOf(text.charAt(startIndex+9), startIndex+10);
			if (lastIndex == -1) {
				lastIndex = text.indexOf("\'?");
			}
			if(lastIndex > startIndex) {// gibt's an dieser Stelle noch einen Abschluss?
				encoding = text.substring(startIndex+10,lastIndex);
			}
		}
		return encoding;
	}
	/**
	 * Returns the encoding family of the XML byte array.
	 * The possible families are :
	 * <code>UTF-8</code>,
	 * <code>UTF-16BE</code>, 
	 * <code>UTF-16LE</code>,
	 * <code>UCS-4</code>,
	 * <code>EBCDIC</code>
	 * or null
	 * @param bytes xml byte array
	 * @throws IllegalArgumentException if the byte array has less than four bytes
	 */
	public static String getEncodingFamiliyOfXml(byte[] bytes) {
		if (bytes==null) {
			return null;
		}
		// Unlike null input, a short array throws instead of returning null.
		if (bytes.length < 4) {
			throw new IllegalArgumentException("xmlBytes is not a xml byte array. It has less than 4 bytes");
		}
		// Each pattern is "<?" (or "<?xm" for the ASCII family) in that family's byte layout. Any
		// ASCII-compatible encoding reports UTF-8, which is enough to read the ASCII-only
		// declaration.
		if(startsWith(bytes,0x00,0x3C,0x00,0x3F)) return UTF_16BE;
		if(startsWith(bytes,0x3C,0x00,0x3F,0x00)) return UTF_16LE; //UCS-2 littleendian
		if(startsWith(bytes,0x3C,0x3F,0x78,0x6D)) return UTF_8;	   //ASCII family
		if(startsWith(bytes,0x4C,0x6F,0xA7,0x94)) return EBCDIC;
		
		// UCS-4 in any byte order
		if(startsWith(bytes,0x3C,0x00,0x00,0x00)) return UCS_4;	    // UCS-4 littleendian
		 if(startsWith(bytes,0x00,0x3C,0x00,0x00)) return UCS_4;	// unusual byte order
		 if(startsWith(bytes,0x00,0x00,0x3C,0x00)) return UCS_4;	// unusual byte order
		 if(startsWith(bytes,0x00,0x00,0x00,0x3C)) return UCS_4;	// UCS-4 bigendian
		return null;
	}
	
	/** 
	 * Returns the encoding indicated by the standard byte
	 * order mark : 
	 * <ul>
	 * <li><code>UCS-4</code> 
	 * <li><code>UTF-8</code>
	 * <li><code>UTF-16BE</code> 
	 * <li><code>UTF-16LE</code></li>
	 * </ul>
	 * <p>The Byte Order Mark is the code point
	 * <code>ZERO WIDTH NO-BREAK SPACE (ZWNBSP) FEFF</code> at the beginning of the data.
	 * It has different but unique representations in the different
	 * Unicode encodings.
	 * </p>
	 * @param bytes input byte array
	 * @throws NullPointerException if bytes is null
	 * @throws IllegalArgumentException if the byte array has
	 * 		   less than four bytes
	 * @return encoding from BOM : - <code>UCS-4</code>
	 *                          - <code>UTF-8</code>   
	 *                          - <code>UTF-16BE</code>
	 *                          - <code>UTF-16LE</code>  
	 *                          - null if no BOM has been found
	 */
	public static String getEncodingFromBOM(byte[] bytes) {
		if (bytes == null) {
			throw new NullPointerException("bytes is null");
		}
		if ( bytes.length < 4) {
			throw new IllegalArgumentException("BOM cannot be investigated. Entered byte array has less than 4 bytes");
		}
		// The four-byte UCS-4 marks must be tested before the two-byte UTF-16 marks, because FF FE
		// 00 00 also starts with FF FE and would otherwise be reported as UTF-16LE.
		if(startsWith(bytes,0x00,0x00,0xFE,0xFF))	return UCS_4;
		if(startsWith(bytes,0xFF,0xFE,0x00,0x00))	return UCS_4;
		if(startsWith(bytes,0x00,0x00,0xFF,0xFE))	return UCS_4;
		if(startsWith(bytes,0xFE,0xFF,0x00,0x00))	return UCS_4;
		if(startsWith(bytes,0xFE,0xFF))			return UTF_16BE;
		if(startsWith(bytes,0xFF,0xFE))			return UTF_16LE;
		// Values above 127 are passed as unsigned ints; startsWith converts them to signed bytes
		// before comparing.
		if(startsWith(bytes,0xEF,0xBB,0xBF))		return UTF_8;
		return null;
		
	}
	
	/**
	 * Removes the Byte Order Marks from an xml 
	 * byte array. If none available nothing happens.
	 * @param bytes xml byte array
	 * @return xml byte array without BOM
	 */
	public static byte[] removeBOM(byte[] bytes) {
		if (bytes==null) {
			return null;
		}
		// Throws IllegalArgumentException for arrays shorter than four bytes, so removeBOM does
		// not accept every non-null input.
		String encoding = getEncodingFromBOM(bytes);
		if (encoding == null) {
			return bytes;
		}
		byte[] result = null;
		// The number of bytes cut matches the mark: 4 for UCS-4, 2 for UTF-16, 3 for UTF-8.
		// cutOffFirstBytes returns null if nothing follows the mark.
		if (encoding.equals(UCS_4)){
			return cutOffFirstBytes(bytes, 4);
		}
		if (encoding.equals(UTF_16)){
			return cutOffFirstBytes(bytes, 2);
		}
		if (encoding.equals(UTF_16LE)){
			return cutOffFirstBytes(bytes, 2);
		}
		if (encoding.equals(UTF_16BE)){
			return cutOffFirstBytes(bytes, 2);
		}
		if (encoding.equals(UTF_8)){
			return cutOffFirstBytes(bytes, 3);
		} 
	
		return bytes;
	}
	
	/**
	 * Adds the Byte Order Mark if UTF-16, UTF-16BE, or UTF_16LE is used.
	 * For UTF-16BE and UTF-16LE the BOM is always added. For UTF-16 it is
	 * added only if the byte array starts with "&lt;?" in big or little endian byte order.
	 * @param xmlBytes byte array of the xml
	 * @param encoding encoding the byte array is based on
	 * @return xmlBytes with BOM if needed
	 */
	public static byte[] addBOMforUTF16BEorUTF16LE(byte[] xmlBytes, String encoding) {
		if (xmlBytes == null) {
			return null;
		}
		if (encoding == null) {
			return xmlBytes;
		}
		String canEncoding;
		try {
			// Resolving aliases first lets any alias the runtime accepts match the constants
			// below.
			canEncoding = getCanonicalEncodingName(encoding);
		} catch (UnsupportedEncodingException e){
			// if the encoding is not supported by the system the byte array
			// is not changed.
			return xmlBytes;
		}
		if(canEncoding == null) {
			return xmlBytes;
		}
		try {
			// The constants are canonicalized too, so both sides use the runtime's naming.
			if (canEncoding.equals(getCanonicalEncodingName(UTF_16BE))) {
				// The mark is prepended unconditionally here; the array is not checked for an
				// existing one.
				return addTwoBytes(xmlBytes, 0xFE, 0xFF);
			}
			if (canEncoding.equals(getCanonicalEncodingName(UTF_16LE))) {
				return addTwoBytes(xmlBytes, 0xFF, 0xFE);
			}
			if (canEncoding.equals(getCanonicalEncodingName(UTF_16))) {
				
				// For plain UTF-16 the byte order is only taken from a leading "<?"; any other
				// start, or fewer than 4 bytes, leaves the array unchanged.
				if (xmlBytes.length < 4) {
					return xmlBytes;
				}
				if (startsWith(xmlBytes,0x00,0x3C,0x00,0x3F)) { //Starts with '<?' big endian
					return addTwoBytes(xmlBytes, 0xFE, 0xFF);
				} else if (startsWith(xmlBytes,0x3C,0x00,0x3F,0x00)) { //Starts with '<?' little endian
					return addTwoBytes(xmlBytes, 0xFF, 0xFE);
				} else {
					// byte order not recognizable, the byte array is not changed
					return xmlBytes; 
				}
			} else {
				return xmlBytes;
			}
		} catch (UnsupportedEncodingException e) {
			return xmlBytes;
		}
	}
	
	
  // private help methods
	
	/**
	 * Adds two bytes at the beginning of the byte array
	 * @param bytes byte array whereat the bytes are added.
	 * @param one first byte to fill
	 * @param two second byte to fill
	 * @return byte array starting with the two added bytes
	 */
	private static byte[] addTwoBytes(byte[] bytes, int one, int two) {
		if (bytes == null) {
			return null;
		}
		// A new array is returned; the input array is not modified.
		byte[] result = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, result, 2, bytes.length);
		// Conversion to the signed range before the cast, e.g. 0xFE becomes -2.
		result[0] = (byte) toByteFormat(one);
		result[1] = (byte) toByteFormat(two);
		return result;
	}
	
  /**
   * Cut the first bytes of the input byte array.
   * @param bytes the xml byte array
   * @param numberOfCutOff number of bytes cut off at the beginning of the xml byte array
   * @return byte array without the cut off bytes. If the number of bytes in the byte array
   * is lower than <code>numberOfCutOff + 1</code> it returns null.
   */
	  private static byte[] cutOffFirstBytes(byte[] bytes, int numberOfCutOff) {
		if (bytes == null) {
			return null;
		}
		// Example: a 3 byte array holding only a UTF-8 mark returns null, a 4 byte one returns a 1
		// byte array.
		if (bytes.length < numberOfCutOff + 1) {
			// otherwise we nearly get no byte array...
			return null;
		}
		int length = bytes.length - numberOfCutOff;
		byte[] result = new byte[length];
		System.arraycopy(bytes,numberOfCutOff,result,0,length);
		return result;
	}
	
  /**
   * Converts an unsigned byte value (0-255) to the signed byte value,
   * for example 0xFF to -1.
   * @param characterFormat unsigned byte value
   * @return signed byte value; needed, otherwise byte comparison fails.
   * @see #startsWith(byte[], int, int, int, int)
   * @see #startsWith(byte[], int, int, int)
   * @see #startsWith(byte[], int, int)
   */
  private static int toByteFormat(int characterFormat) {
	  // Java bytes are signed, e.g. 0xEF (239) becomes -17, so comparisons with array elements
	  // work.
	  if(characterFormat>127) {
		  return characterFormat - 256;
	  } else {
		  return characterFormat;
	  }
  }
	
  /**
   * Returns true if byte array is nonnull and begins with
   *  <code>first, second, third, fourth </code>, or false otherwise.
   * @param bytes byte array to investigate
   * @param first 1st byte of the descriptor
   * @param second 2nd byte of the descriptor
   * @param third 3rd byte of the descriptor
   * @param fourth 4th byte of the descriptor
   * @return true if byte array is nonnull and begins with
   *  <code>first, second, third, fourth </code>, or false otherwise.
   * 
   */
	private static boolean startsWith(
		byte[] bytes,
		int first,
		int second,
		int third,
		int fourth) {
		// The overloads chain from two to four bytes and index the array directly, so the caller
		// must supply enough bytes.
		if (!startsWith(bytes, first,second,third)) {
			return false;
		}
		fourth = toByteFormat(fourth);
		if (bytes[3]!=fourth) {
			return false;
		}
		return true;
	}
  /**
   * Returns true if byte array is nonnull and begins with
   * <code>first, second, third</code> or
   * returns false.
   * @param bytes byte array to investigate
   * @param first 1st byte of the descriptor
   * @param second 2nd byte of the descriptor
   * @param third 3rd byte of the descriptor
   * @return true if byte array is nonnull and begins with
   * <code>first, second, third</code> or returns false.
   */

	private static boolean startsWith(byte[] bytes, int first, int second, int third) {
		if (!startsWith(bytes, first, second)) {
			return false;
		}
		third = toByteFormat(third);
		if (bytes[2] != third) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true if byte array is not null and
	 * begins with <code>first, second</code>
	 * @param bytes byte array to investigate
	 * @param first 1st byte of the descriptor
	 * @param second 2nd byte of the descriptor
	 * @return true if byte array is not null and
	 * begins with first, second
	 */
	private static boolean startsWith(byte[] bytes, int first, int second) {
		if (bytes==null){
			return false;
		}
		first = toByteFormat(first);
		second = toByteFormat(second);
		if (bytes[0] != first) {
			return false;
		}
		if (bytes[1] != second) {
			return false;
		}
		return true;
	}
}
