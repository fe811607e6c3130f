package com.sap.aii.security.lib.xml;

import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Charset;
import com.sap.aii.security.lib.util.Hex;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * This class finds the character encoding e.g. byte sequence, hex encoded
 * chars, XMLDecl. This can be either a <code>byte[]</code> or a
 * <code>String</code>, which may or may not be extracted. That is why, the
 * sequence could become corrupt and the processing fails.
 */
public class XMLCharacterEncoder {

    /** The location is used for tracing and logging. */
    private static final Location LOCATION =  Location.getLocation(XMLCharacterEncoder.class);

	/**
	 * The category is used as category for trace and log messages.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// Members for both, string and byte encoding
	/**
	 * This field holds the byte array for byte encoding
	 */
	private byte[] aByte = null;

	/**
	 * This field holds the XML for string encoding
	 */
	private String xML = null;

	/**
	 * This field is true, if the constructor is called with an xML.
	 */
	private boolean isStringEncoding = false;
	
	/**
	 * This field is used for byte encoding and
	 * holds the ASCII representation of the first bytes.
	 */
	private byte[] aASCII = null;

	/**
	 * This field is set for byte encoding. 
	 */
	private ByteOrderMark byteOrderMark = null;

	/**
	 * This field holds the encoding family. This can be <code>null</code>
	 * if not found or not yet detected.
	 */
	private String encodingFamily = null;

	/** 
	 * This field is true for default encoding family scenario. It is the
	 * unicode scenario UTF-8, if nothing else could be detected. 
	 */
	private boolean dEncodingFamily = true;
	
	/**
	 * This field holds the ASCII representation of the encoding. This can be <code>null</code>
	 * if byte array is corrupt, XML declaration is corrupt or does not exist.
	 */
	private byte[] aASCIIEncoding = null;

	/**
	 * This field holds the encoding. This can be <code>null</code> if
	 * byte array is corrupt, the encoding family is not supported by the current
	 * Java VM or the XML declaration does not exist. 
	 * In case, the encoding is specified the field can be 
	 * directly returned by the {@link #getEncoding() getEncoding()} method. 
	 */
	private String encoding = null;

	// Constants
	/**
	 * Name of the UTF-32 encoding family with the unusual byte order 2143.
	 */
	private static final String UTF32_ORDER_2143 = "UTF-32_2143";

	/**
	 * Name of the UTF-32 encoding family with the unusual byte order 3412.
	 */
	private static final String UTF32_ORDER_3412 = "UTF-32_3412";

	/**
	 * Name of the EBCDIC encoding family.
	 */
	private static final String EBCDIC ="EBCDIC"; 

	/**
	 * Name of the UTF-EBCDIC encoding family.
	 */
	private static final String UTF_EBCDIC = "UTF-EBCDIC";

	/**
	 * Byte array extract length used when the constructor is called to operate
	 * on the extract. The byte order mark and XML declaration are in general 
	 * only found in the first bytes, so the whole XML message does not have to be processed.
	 */
	private static final int PARSE_MAX_BYTE_LENGTH = 500;

	/**
	 * String extract length used when the constructor is called to operate
	 * on the extract. The XML declaration usually appears at the beginning,
	 * so the whole XML message does not have to be processed.
	 */
	private static final int PARSE_MAX_STRING_LENGTH = 100;

	// EBCDIC representations
	/**
	 * This is the EBCDIC encoding of the letter <b>x</b>.
	 */
	private static final byte _A7 = (byte) 0xa7;

	/**
	 * This is the EBCDIC encoding of the letter <b>m</b>.
	 */
	private static final byte _94 = (byte) 0x94;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the letter <b>x</b>.
	 */
	private static final byte _78 = (byte) 0x78;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the letter <b>o</b>
	 * and the EBCDIC encoding of the question mark <b>?</b>.
	 */
	private static final byte _6F = (byte) 0x6f;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the letter <b>m</b>.
	 */
	private static final byte _6D = (byte) 0x6d;

	/**
	 * This is the EBCDIC encoding of the character <b>&lt;</b>.
	 */
	private static final byte _4C = (byte) 0x4c;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the question mark
	 * <b>?</b>.
	 */
	private static final byte _3F = (byte) 0x3f;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the smaller sign
	 * <b>&lt;</b>.
	 */
	private static final byte _3C = (byte) 0x3c;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of a <b>0</b> character.
	 */
	private static final byte _00 = (byte) 0x00;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character SPACE.
	 */
	private static final byte SPACE = (byte) 32;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character tab.
	 */
	private static final byte TAB = (byte) 9;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character cr (carriage
	 * return).
	 */
	private static final byte CR = (byte) 13;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character lf (line
	 * feed).
	 */
	private static final byte LF = (byte) 10;
	
	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character equal sign =.
	 */
	private static final byte EQ = (byte) 61;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character double quote.
	 */
	private static final byte DOUBLE_QUOTE = (byte) 34;

	/**
	 * This is the ISO-Latin-1 (ASCII) encoding of the character quote.
	 */
	private static final byte QUOTE = (byte) 39;

	/**
	 * This constant is used for finding the encoding in a byte array:
	 * The XML declaration start '&lt;?xml'.
	 */
	private static final byte[] XMLDECLSTART = { _3C, _3F, _78, _6D, (byte) 0x6c };	
	
	/**
	 * This constant is used for finding the encoding in a byte array:
	 * The XML declaration end '?>'.
	 */
	private static final byte[] XMLDECLEND = { _3F, (byte) 0x3e };	

	/**
	 * This constant is used for finding the encoding in a byte array:
	 * 'version' as byte array.
	 */
	private static final byte[] VERSION = { (byte) 0x76, (byte) 0x65, (byte) 0x72, 
		(byte) 0x73, (byte) 0x69, (byte) 0x6f, (byte) 0x6e };	

	/**
	 * This constant is used for finding the encoding in a byte array: 
	 * 'encoding' as {@code  {0x65, 0x6E, 0x63, 0x6F, 0x64, 0x69, 0x6E, 0x67}} as byte array. 
	 */
	private static final byte[] ENCODING = { (byte) 0x65, (byte) 0x6E, (byte) 0x63, 
		(byte) 0x6F, (byte) 0x64, (byte) 0x69, (byte) 0x6E, (byte) 0x67 };

	/**
	 * This constant is used for finding the encoding in a byte array: 
	 * 'standalone' as {@code 
	 *  {0x73, 0x74, 0x61, 0x6E, 0x64, 0x61, 0x6C, 0x6F, 0x6E, 0x65}} as byte array. 
	 */
	private static final byte[] STANDALONE = { (byte) 0x73, (byte) 0x74, (byte) 0x61, 
		(byte) 0x6E, (byte) 0x64, (byte) 0x61, (byte) 0x6C, (byte) 0x6F, (byte) 0x6E, (byte) 0x65 };
	
	/**
	 * This constant is used for finding the encoding in a byte array: 
	 * 'yes' as {@code {0x79, 0x65, 0x73}} as byte array. 
	 */
	private static final byte[] YES = { (byte) 0x79, (byte) 0x65, (byte) 0x73 };

	/**
	 * This constant is used for finding the encoding in a byte array: 
	 * 'no' as {@code {0x6E, 0x6F}} as byte array. 
	 */
	private static final byte[] NO = { (byte) 0x6E, (byte) 0x6F };


	// Constructors
	/**
	 * This constructor is used for the scenario byte array. If the operation flag
	 * is true, only an extract of at most {@link #PARSE_MAX_BYTE_LENGTH PARSE_MAX_BYTE_LENGTH}
	 * bytes is used.
	 * 
	 * @param aByte The byte sequence.
	 * @param operateOnExtract The extract operation mode. Operate on extract or operate on complete
	 *                        entered parameter sequence.
	 */
	public XMLCharacterEncoder(final byte[] aByte, final boolean operateOnExtract) {
		// With the extract flag a longer array is cut to its first PARSE_MAX_BYTE_LENGTH bytes,
		// e.g. 1200 bytes become a new 500-byte copy; an array of 500 bytes or fewer is kept as
		// the same reference, not copied.
		if (operateOnExtract) {
			// Extract, if necessary
			if (aByte != null) {
				if (aByte.length <= PARSE_MAX_BYTE_LENGTH) {
					this.aByte = aByte;
				} else {
					// The copy leaves the caller's array untouched; every later parse step reads
					// only this shortened array.
					this.aByte = new byte[PARSE_MAX_BYTE_LENGTH];
					System.arraycopy(aByte, 0, this.aByte, 0, PARSE_MAX_BYTE_LENGTH);
				}
			}
		} else {
			// Without the extract flag the whole array is kept, and a null array stays null.
			this.aByte = aByte;
		}
		// Detect encoding family by Byte Order Mark or parsing, even without Byte Order Mark.
		byteOrderMark = new ByteOrderMark(this.aByte);
		if (byteOrderMark.detected()) {
			encodingFamily = byteOrderMark.getEncodingFamily();
		} else {
			// This sets encodingFamily and dEncodingFamily as side effects; for a null array or
			// one of three bytes or fewer, encodingFamily stays null.
			getEncodingFamily(this.aByte);
		}
	}

	/**
	 * This (additional) constructor is used for string encoding.
	 * 
	 * @param xML The xML for which the encoding is returned
	 * @param operateOnExtract  Tells whether the operation on the entered sequence or the extract.
	 */
	public XMLCharacterEncoder(final String xML, final boolean operateOnExtract) {

		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder( String, boolean )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
							"Entered with XML: {0}; operation mode: {1}.",
							new Object[] { xML, new Boolean(operateOnExtract).toString() });
		}

		// With the extract flag a longer string is cut to PARSE_MAX_STRING_LENGTH characters, e.g.
		// 250 characters become the first 100, so a declaration reaching past character 100 is not
		// found.
		if (operateOnExtract) {
			// Extract, if necessary
			if (xML != null) {
				if (xML.length() <= PARSE_MAX_STRING_LENGTH) {
					this.xML = xML;
				} else {
					this.xML = xML.substring(0, PARSE_MAX_STRING_LENGTH);
				}
			}
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"XML extractL: {0}.",
								new Object[] { this.xML });
			}

		} else {
			this.xML = xML;
		}
		// This flag alone picks the string path in getEncoding; the string constructor never sets
		// byteOrderMark or encodingFamily, so both stay null.
		isStringEncoding = true;
	}
	
	// Methods
	/**
	 * Gets the byte order mark holder object.
	 * 
	 * @return byteOrderMark the byte order mark holder object. This can be
	 *         used to check the class's result status.
	 */
	public ByteOrderMark getByteOrderMark() {
		return byteOrderMark;
	}
	
	/**
	 * This method help to know whether an encoding family has been determined or not.
	 * 
	 * @return hasEncodingFamily true if there is an encoding family. If means,
	 *         that the byte order mark could be detected and the encoding family could be set or
	 *         the encoding family determination has been conducted successfully.
	 */
	public boolean hasEncodingFamily() {
		if (encodingFamily != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method help to know whether the byte array has an encoding family being supported or not.
	 * 
	 * @return isEncodingFamilySupported true if there is an encoding family and it is supported by
	 *         the Java VM.
	 */
	public boolean isEncodingFamilySupported() {
		if (!hasEncodingFamily()) {
			return false;
		}
		final Charset charset = Charset.getInstance();
		// A family can be known but unsupported, e.g. the UTF-32 orders 2143 and 3412 or EBCDIC,
		// so knowing it does not mean it can be used.
		return charset.isSupported(encodingFamily);
	}

	
	/**
	 * This method help to know whether the byte array has the default encoding family or not.
	 * 
	 * @return isDefaultEncodingFamily true if there is an default encoding family, 
	 *         being the unicode UTF-8 character set scenario. 
	 */
	public boolean isDefaultEncodingFamily() {
		// This is true from the start and stays true when no family is found, so it does not prove
		// that UTF-8 was detected.
		return dEncodingFamily;
	}

	/**
	 * Gets the encoding family, if available, otherwise it returns null. The encoding family 
	 * can also be returned for not supported encoding families. 
	 * So in any case, check with the {@link #isEncodingFamilySupported() isEncodingFamilySupported()} 
	 * whether this is a Java VM supported or not supported encoding family.
	 * 
	 * @return encodingFamily the encoding family or null
	 */
	public String getEncodingFamily() {
		return encodingFamily;
	}
	

	/**
	 * Gets the ASCII encoded byte array, if the XML declaration or the
	 * encoding declaration within the XML declaration is available,
	 * otherwise it returns null. This result is cached, so multiple invocation is
	 * cheap. In case of a not cached invocation, the XML message must be available byte 
	 * encoded and the encoding family must be determined. The VM support is not
	 * relevant for getting the XML declaration or encoding parameter.
	 * 
	 * @return aASCIIEncoding the ASCII encoded byte array, which might be null
	 * @throws IOException This is thrown to indicate an I/O error while extracting the ASCII values.
	 */
	public byte[] getByteEncoding() throws IOException {
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: getByteEncoding()";
		// A null array and an unknown family both give null rather than an exception, because
		// nothing could be scanned.
		if (aByte == null) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The entered byte array is NULL.", new Object[0]);
			}
			return null;
		}
		if (encodingFamily == null) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Couldn't detect encoding family.", new Object[0]);
			}
			return null;
		}
		// Return cached byte encoding
		if (aASCIIEncoding != null) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
				                "Byte encoding already passed - skip return former result. Hex encoding: {0}.",
				                new Object[] { Hex.encode(aASCIIEncoding) });
			}
			return aASCIIEncoding;
		}
		
		// The mark bytes are removed before scanning so the declaration starts at index 0, which
		// parseXMLDecl requires for the '<?xml' check. The length guard keeps the copy from using
		// a negative size.
		if (byteOrderMark.detected() && byteOrderMark.getLength() > 0  
				&& byteOrderMark.getLength() <= aByte.length) {
			// Aim: Remove Byte Order Mark.
			final byte[] aByteWithoutBOM  = new byte[aByte.length - byteOrderMark.getLength()];
			System.arraycopy(aByte, byteOrderMark.getLength(), aByteWithoutBOM, 0, aByte.length - byteOrderMark.getLength());
			aASCII = getASCIIValues(aByteWithoutBOM);
		} else {
			aASCII = getASCIIValues(aByte);	
		}

		// An empty or null ASCII result skips parsing, so aASCIIEncoding stays null and null is
		// returned.
		if (aASCII != null && aASCII.length > 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
				                "ASCII values: {0}. Hex value: {1}.",
				                new Object[] { new String(aASCII, "UTF-8"), Hex.encode(aASCII)});
			}
			// Parse the XML Decl.
			final boolean parsedXMLDecl = parseXMLDecl(aASCII);
			// No XMLDecl. So no encoding.
			if (!parsedXMLDecl) {
				// When the declaration as a whole does not parse, any encoding set partway through
				// is discarded so no half-parsed value is returned.
				aASCIIEncoding = null;
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
					                "No XMLDecl found. No encoding set, return NULL.", new Object[0]);
				}
			}
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
			                "Hex encoded: {0}.",
			                new Object[] { Hex.encode(aASCIIEncoding) });
		}

		return aASCIIEncoding;
	}

	/**
	 * Gets the encoding, if the XML declaration or the encoding
	 * declaration within the XML declaration is available,
	 * otherwise it returns <code>null</code>. The XML message
	 * should check the encoding family and refuse a message in case
	 * its encoding family is not available or supported by the Java VM.<p />
	 * 
	 * In contrast to the {@link #getByteEncoding() getByteEncoding()} method, in the case
	 * of string encoding only the XML declaration encoding is checked and no VM support
	 * is tested. In case, the encoding is in the String present, it will be returned.<p />
	 * 
	 * @return encoding the encoding, which might be <code>null</code>
	 * @throws IOException if the encoding family is NOT supported by the Java VM.
	 */
	public String getEncoding() throws IOException {
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: getEncoding()";

		// String encoding
		if (isStringEncoding) {
			// On the string path the result is set as a side effect in the encoding field; if
			// nothing is found, the field keeps its old value, which is null on a new object.
			parseXMLDecl(xML);
		} else {
			// Byte encoding
			aASCIIEncoding = getByteEncoding();
			if (aASCIIEncoding == null) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"No byte encoding found. Return NULL.", new Object[0]);
				}
				return null;
			}
			// Encoding family support test by byte encoding
			if (!isEncodingFamilySupported()) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"The found encoding family is not supported by the Java VM: {0}.",
									new Object[] { encodingFamily });
				}
				throw new UnsupportedEncodingException(
					"XMLCharacterEncoder: getEncoding(). The found encoding family is not supported by the Java VM: " 
					+ encodingFamily + "."
				);
			}
			// The bytes are decoded as UTF-8; getASCIIValues keeps only declaration characters,
			// which are all 7-bit ASCII, so this gives the same text as ASCII.
			encoding = new String(aASCIIEncoding, "UTF-8"); 
		}
		
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
							"Encoding: {0}.",
							new Object[] { encoding });
		}

		return encoding;
	}

	/**
	 * Gets the encoding family from the first four bytes of the byte array,
	 * used when no byte order mark was detected.
	 * 
	 * @param aByte the byte array for the detection of the encoding family.
	 */
	private void getEncodingFamily(final byte[] aByte) {
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: getEncodingFamily( byte[] )";

		if (aByte != null) {
			// At least four bytes are needed because every pattern below tests indices 0 to 3;
			// shorter input leaves the family null.
			if (aByte.length > 3) {

				// Detection by the byte pattern of '<?' without byte order mark.
				// Default encoding family is UTF-8
				encodingFamily = "UTF-8"; dEncodingFamily = true;
				// Each pattern is '<' or '<?' in a given code unit width and byte order; the
				// position of the zero bytes around 0x3C tells the order apart.
				if (aByte[0] == _3C) {
					// This is the ASCII encoding of the letter <.
					if (aByte[1] == _00) {
						if (aByte[2] == _00) {
							if (aByte[3] == _00) {
								encodingFamily = "UTF-32LE"; dEncodingFamily = false;
							}
						} else if (aByte[2] == _3F && aByte[3] == _00) {
							encodingFamily = "UTF-16LE";  dEncodingFamily = false;
						}
					} else if (aByte[1] == _3F && aByte[2] == _78  && aByte[3] == _6D) {
						// <?xm appears here what corresponds to UTF-8 without BOM, confirmed explicitly.
						encodingFamily = "UTF-8"; dEncodingFamily = false;
					}
				} else if (aByte[0] == _00) {
					// 00 00 00 3C is UTF-32BE; 00 00 3C 00 is the 2143 order.
					if (aByte[1] == _00) {
						if (aByte[2] == _00) {
							if (aByte[3] == _3C) {
								encodingFamily = "UTF-32BE"; dEncodingFamily = false;
							}
						} else if (aByte[2] == _3C && aByte[3] == _00) {
							encodingFamily = UTF32_ORDER_2143; dEncodingFamily = false;
						}
					} else if (aByte[1] == _3C && aByte[2] == _00) {
						if (aByte[3] == _00) {
							encodingFamily = UTF32_ORDER_3412; dEncodingFamily = false;
						} else if (aByte[3] == _3F) {
							encodingFamily = "UTF-16BE"; dEncodingFamily = false;
						}
					}
				} else if (aByte[0] == _4C && aByte[1] == _6F  && aByte[2] == _A7  && aByte[3] == _94) {
					// <?xm in EBCDIC
					encodingFamily = EBCDIC; dEncodingFamily = false;
				}

			} else {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"The entered byte array too short to determine the Byte Order Mark. Length: {0}.",
									new Object[] { Integer.toString(aByte.length) });
				}
			}

		}

		// When no family was found this logs null.
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
							"Encoding family: {0}.",
							new Object[] { encodingFamily });
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	/**
	 * Gets the ASCII encoding of some byte array. The byte array is
	 * dependent on the encoding family set. Scanning stops at the first
	 * character which is not valid in an XML declaration.
	 * 
	 * @param aByte the byte array holding the XML declaration
	 * @return the ASCII encoding for the byte array, or null if empty
	 * @throws IOException if the output stream cannot be flushed or closed.
	 */
	private byte[] getASCIIValues(final byte[] aByte) throws IOException {
		
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: getASCIIValues( byte[] )";

		if (aByte == null) {
			return null;
		}
		
		// The scan copies one byte per character into this stream and stops at the first byte that
		// cannot be part of a declaration, so the result is a prefix that ends near '?>'.
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		// Iterate over encodings and scan from begin up to the element, which is not required. 
		if ("UTF-8".equals(encodingFamily)) {
			// In UTF-8 the declaration characters are single ASCII bytes, so every byte is read in
			// order.
			int pos = 0;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding, so scan bytes
			while (pos < aByte.length && isValidXMLDeclByte(aByte[pos])) {
				byteArrayOutputStream.write(aByte[pos]);
				pos++;
			}
		} else if ("UTF-16BE".equals(encodingFamily)) {
			// In UTF-16BE the ASCII byte is the second of each pair: pos 1, 2, 3 read indices 1,
			// 3, 5, e.g. 00 3C 00 3F gives 3C 3F.
			int pos = 1;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding, so scan bytes
			while (2*pos-1 < aByte.length && isValidXMLDeclByte(aByte[2*pos-1])) {
				byteArrayOutputStream.write(aByte[2*pos-1]);
				pos = pos + 1;
			}
		} else if ("UTF-16LE".equals(encodingFamily)) {
			// In UTF-16LE the ASCII byte is the first of each pair: indices 0, 2, 4.
			int pos = 0;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding
			while (2*pos < aByte.length && isValidXMLDeclByte(aByte[2*pos])) {
				byteArrayOutputStream.write(aByte[2*pos]);
				pos = pos + 1;
			}
		} else if ("UTF-32BE".equals(encodingFamily)) {
			// In UTF-32BE the ASCII byte is the last of each four: pos 1, 2 read indices 3, 7.
			int pos = 1;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding
			while (4*pos-1 < aByte.length && isValidXMLDeclByte(aByte[4*pos-1])) {
				byteArrayOutputStream.write(aByte[4*pos-1]);
				pos = pos + 1;
			}
		} else if ("UTF-32LE".equals(encodingFamily)) {
			int pos = 0;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding
			while (4*pos < aByte.length && isValidXMLDeclByte(aByte[4*pos])) {
				byteArrayOutputStream.write(aByte[4*pos]);
				pos = pos + 1;
			}
		} else if (UTF32_ORDER_2143.equals(encodingFamily)) {
			int pos = 1;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding
			while (4*pos-2 < aByte.length && isValidXMLDeclByte(aByte[4*pos-2])) {
				byteArrayOutputStream.write(aByte[4*pos-2]);
				pos = pos + 1;
			}
		} else if (UTF32_ORDER_3412.equals(encodingFamily)) {
			int pos = 1;
			// No ASCII guaranty for subsequent extract of the real >original< byte encoding
			while (4*pos-3 < aByte.length && isValidXMLDeclByte(aByte[4*pos-3])) {
				byteArrayOutputStream.write(aByte[4*pos-3]);
				pos = pos + 1;
			}
		} else if (EBCDIC.equals(encodingFamily) || UTF_EBCDIC.equals(encodingFamily)) {
			int pos = 0;
			while (pos < aByte.length) {
				final byte _byte = getASCIIFromValidEBCDICXMLDeclByte(aByte[pos]);
				// Zero works as the stop mark because the mapping never returns 0 for a character
				// it knows.
				if (0 != _byte) {
					byteArrayOutputStream.write(_byte);
					pos = pos + 1;
				} else {
					break;
				}
			}
		} else {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The encoding family: {0} is NOT supported!",
								new Object[] { encodingFamily });
			}
		}

		byteArrayOutputStream.flush();
		byteArrayOutputStream.close();

		// An empty result becomes null, so callers check for null only, not for length zero.
		if ( byteArrayOutputStream.toByteArray() != null && byteArrayOutputStream.toByteArray().length == 0) {
			return null;
		} else {
			return byteArrayOutputStream.toByteArray();
		}
	}

	/**
	 * Gets the test result, whether the entered byte is a valid XML character of
	 * the XML declaration.
	 * 
	 * @param aByte The byte to check
	 * @return <code>true</code> if the byte is a valid XML character of the XML declaration.
	 */
	private static boolean isValidXMLDeclByte(final byte aByte) {

		// A-Z
		if (aByte > 0x40 && aByte < 0x5b) {
			return true;
		}

		// a-z
		if (aByte > 0x60 && aByte < 0x7b) {
			return true;
		}

		// 0-9
		if (aByte > 0x2f && aByte < 0x3a) {
			return true;
		}

		// hyphen
		if (aByte == 0x2d) {
			return true;
		}

		// period
		if (aByte == 0x2e) {
			return true;
		}

		// question mark
		if (aByte == 0x3f) {
			return true;
		}

		// underscore
		if (aByte == 0x5f) {
			return true;
		}

		// smaller than
		if (aByte == 0x3c) {
			return true;
		}
		
		// greater than
		if (aByte == 0x3e) {
			return true;
		}
		
		// equal to
		if (aByte == 0x3d) {
			return true;
		}
		
		// single quote
		if (aByte == 0x27) {
			return true;
		}
		
		// double quote
		if (aByte == 0x22) {
			return true;
		}
		
		// blanc space
		if (aByte == 0x20) {
			return true;
		}
		
		// tabulator space
		if (aByte == 0x09) {
			return true;
		}
		
		// carriage return
		if (aByte == 0x0d) {
			return true;
		}
		
		// line feed
		if (aByte == 0x0a) {
			return true;
		}
		
		return false;
	}

	
    /**
     * Gets the ASCII representation of an EBCDIC character valid in an XML declaration.
     * 
     * @param aByte The EBCDIC character.
     * @return the ISO-Latin-1 byte representation or 0 if not found.
     */
    private static byte getASCIIFromValidEBCDICXMLDeclByte(final byte aByte) {
        
        // The case labels are signed byte values, so EBCDIC bytes from 0x80 up appear as
        // negatives; e.g. -127 is 0x81, the letter a.
        switch (aByte)
        {
            case -127:
                // 'a' == Unicode: 0061; ISO/IEC 8859-1: 0061; 7-bit US-ASCII code: 0061; EBCDIC-US code: 81.
                return 97;
            case -126:
                // 'b' == Unicode: 0062; ISO/IEC 8859-1: 0062; 7-bit US-ASCII code: 0062; EBCDIC-US code: 82.
                return 98;
            case -125:
                // 'c' == Unicode: 0063; ISO/IEC 8859-1: 0063; 7-bit US-ASCII code: 0063; EBCDIC-US code: 83.
                return 99;
            case -124:
                // 'd' == Unicode: 0064; ISO/IEC 8859-1: 0064; 7-bit US-ASCII code: 0064; EBCDIC-US code: 84.
                return 100;
            case -123:
                // 'e' == Unicode: 0065; ISO/IEC 8859-1: 0065; 7-bit US-ASCII code: 0065; EBCDIC-US code: 85.
                return 101;
            case -122:
                // 'f' == Unicode: 0066; ISO/IEC 8859-1: 0066; 7-bit US-ASCII code: 0066; EBCDIC-US code: 86.
                return 102;
            case -121:
                // 'g' == Unicode: 0067; ISO/IEC 8859-1: 0067; 7-bit US-ASCII code: 0067; EBCDIC-US code: 87.
                return 103;
            case -120:
                // 'h' == Unicode: 0068; ISO/IEC 8859-1: 0068; 7-bit US-ASCII code: 0068; EBCDIC-US code: 88.
                return 104;
            case -119:
                // 'i' == Unicode: 0069; ISO/IEC 8859-1: 0069; 7-bit US-ASCII code: 0069; EBCDIC-US code: 89.
                return 105;
            case 126:
                // '=' == Unicode: 003d; ISO/IEC 8859-1: 003d; 7-bit US-ASCII code: 003d; EBCDIC-US code: 7e.
                return 61;
            case -111:
                // 'j' == Unicode: 006a; ISO/IEC 8859-1: 006a; 7-bit US-ASCII code: 006a; EBCDIC-US code: 91.
                return 106;
            case -110:
                // 'k' == Unicode: 006b; ISO/IEC 8859-1: 006b; 7-bit US-ASCII code: 006b; EBCDIC-US code: 92.
                return 107;
            case -109:
                // 'l' == Unicode: 006c; ISO/IEC 8859-1: 006c; 7-bit US-ASCII code: 006c; EBCDIC-US code: 93.
                return 108;
            case -108:
                // 'm' == Unicode: 006d; ISO/IEC 8859-1: 006d; 7-bit US-ASCII code: 006d; EBCDIC-US code: 94.
                return 109;
            case -107:
                // 'n' == Unicode: 006e; ISO/IEC 8859-1: 006e; 7-bit US-ASCII code: 006e; EBCDIC-US code: 95.
                return 110;
            case -106:
                // 'o' == Unicode: 006f; ISO/IEC 8859-1: 006f; 7-bit US-ASCII code: 006f; EBCDIC-US code: 96.
                return 111;
            case -105:
                // 'p' == Unicode: 0070; ISO/IEC 8859-1: 0070; 7-bit US-ASCII code: 0070; EBCDIC-US code: 97.
                return 112;
            case -104:
                // 'q' == Unicode: 0071; ISO/IEC 8859-1: 0071; 7-bit US-ASCII code: 0071; EBCDIC-US code: 98.
                return 113;
            case -103:
                // 'r' == Unicode: 0072; ISO/IEC 8859-1: 0072; 7-bit US-ASCII code: 0072; EBCDIC-US code: 99.
                return 114;
            case -94:
                // 's' == Unicode: 0073; ISO/IEC 8859-1: 0073; 7-bit US-ASCII code: 0073; EBCDIC-US code: a2.
                return 115;
            case -93:
                // 't' == Unicode: 0074; ISO/IEC 8859-1: 0074; 7-bit US-ASCII code: 0074; EBCDIC-US code: a3.
                return 116;
            case -92:
                // 'u' == Unicode: 0075; ISO/IEC 8859-1: 0075; 7-bit US-ASCII code: 0075; EBCDIC-US code: a4.
                return 117;
            case -91:
                // 'v' == Unicode: 0076; ISO/IEC 8859-1: 0076; 7-bit US-ASCII code: 0076; EBCDIC-US code: a5.
                return 118;
            case -90:
                // 'w' == Unicode: 0077; ISO/IEC 8859-1: 0077; 7-bit US-ASCII code: 0077; EBCDIC-US code: a6.
                return 119;
            case -89:
                // 'x' == Unicode: 0078; ISO/IEC 8859-1: 0078; 7-bit US-ASCII code: 0078; EBCDIC-US code: a7.
                return 120;
            case -88:
                // 'y' == Unicode: 0079; ISO/IEC 8859-1: 0079; 7-bit US-ASCII code: 0079; EBCDIC-US code: a8.
                return 121;
            case -87:
                // 'z' == Unicode: 007a; ISO/IEC 8859-1: 007a; 7-bit US-ASCII code: 007a; EBCDIC-US code: a9.
                return 122;
            case -63:
                // 'A' == Unicode: 0041; ISO/IEC 8859-1: 0041; 7-bit US-ASCII code: 0041; EBCDIC-US code: c1.
                return 65;
            case -62:
                // 'B' == Unicode: 0042; ISO/IEC 8859-1: 0042; 7-bit US-ASCII code: 0042; EBCDIC-US code: c2.
                return 66;
            case -61:
                // 'C' == Unicode: 0043; ISO/IEC 8859-1: 0043; 7-bit US-ASCII code: 0043; EBCDIC-US code: c3.
                return 67;
            case -60:
                // 'D' == Unicode: 0044; ISO/IEC 8859-1: 0044; 7-bit US-ASCII code: 0044; EBCDIC-US code: c4.
                return 68;
            case -59:
                // 'E' == Unicode: 0045; ISO/IEC 8859-1: 0045; 7-bit US-ASCII code: 0045; EBCDIC-US code: c5.
                return 69;
            case -58:
                // 'F' == Unicode: 0046; ISO/IEC 8859-1: 0046; 7-bit US-ASCII code: 0046; EBCDIC-US code: c6.
                return 70;
            case -57:
                // 'G' == Unicode: 0047; ISO/IEC 8859-1: 0047; 7-bit US-ASCII code: 0047; EBCDIC-US code: c7.
                return 71;
            case -56:
                // 'H' == Unicode: 0048; ISO/IEC 8859-1: 0048; 7-bit US-ASCII code: 0048; EBCDIC-US code: c8.
                return 72;
            case -55:
                // 'I' == Unicode: 0049; ISO/IEC 8859-1: 0049; 7-bit US-ASCII code: 0049; EBCDIC-US code: c9.
                return 73;
            case -47:
                // 'J' == Unicode: 004a; ISO/IEC 8859-1: 004a; 7-bit US-ASCII code: 004a; EBCDIC-US code: d1.
                return 74;
            case -46:
                // 'K' == Unicode: 004b; ISO/IEC 8859-1: 004b; 7-bit US-ASCII code: 004b; EBCDIC-US code: d2.
                return 75;
            case -45:
                // 'L' == Unicode: 004c; ISO/IEC 8859-1: 004c; 7-bit US-ASCII code: 004c; EBCDIC-US code: d3.
                return 76;
            case -44:
                // 'M' == Unicode: 004d; ISO/IEC 8859-1: 004d; 7-bit US-ASCII code: 004d; EBCDIC-US code: d4.
                return 77;
            case -43:
                // 'N' == Unicode: 004e; ISO/IEC 8859-1: 004e; 7-bit US-ASCII code: 004e; EBCDIC-US code: d5.
                return 78;
            case -42:
                // 'O' == Unicode: 004f; ISO/IEC 8859-1: 004f; 7-bit US-ASCII code: 004f; EBCDIC-US code: d6.
                return 79;
            case -41:
                // 'P' == Unicode: 0050; ISO/IEC 8859-1: 0050; 7-bit US-ASCII code: 0050; EBCDIC-US code: d7.
                return 80;
            case -40:
                // 'Q' == Unicode: 0051; ISO/IEC 8859-1: 0051; 7-bit US-ASCII code: 0051; EBCDIC-US code: d8.
                return 81;
            case -39:
                // 'R' == Unicode: 0052; ISO/IEC 8859-1: 0052; 7-bit US-ASCII code: 0052; EBCDIC-US code: d9.
                return 82;
            case -30:
                // 'S' == Unicode: 0053; ISO/IEC 8859-1: 0053; 7-bit US-ASCII code: 0053; EBCDIC-US code: e2.
                return 83;
            case -29:
                // 'T' == Unicode: 0054; ISO/IEC 8859-1: 0054; 7-bit US-ASCII code: 0054; EBCDIC-US code: e3.
                return 84;
            case -28:
                // 'U' == Unicode: 0055; ISO/IEC 8859-1: 0055; 7-bit US-ASCII code: 0055; EBCDIC-US code: e4.
                return 85;
            case -27:
                // 'V' == Unicode: 0056; ISO/IEC 8859-1: 0056; 7-bit US-ASCII code: 0056; EBCDIC-US code: e5.
                return 86;
            case -26:
                // 'W' == Unicode: 0057; ISO/IEC 8859-1: 0057; 7-bit US-ASCII code: 0057; EBCDIC-US code: e6.
                return 87;
            case -25:
                // 'X' == Unicode: 0058; ISO/IEC 8859-1: 0058; 7-bit US-ASCII code: 0058; EBCDIC-US code: e7.
                return 88;
            case -24:
                // 'Y' == Unicode: 0059; ISO/IEC 8859-1: 0059; 7-bit US-ASCII code: 0059; EBCDIC-US code: e8.
                return 89;
            case -23:
                // 'Z' == Unicode: 005a; ISO/IEC 8859-1: 005a; 7-bit US-ASCII code: 005a; EBCDIC-US code: e9.
                return 90;
            case -16:
                // 0 == Unicode: 0030; ISO/IEC 8859-1: 0030; 7-bit US-ASCII code: 0030; EBCDIC-US code: f0.
                return 48;
            case -15:
                // 1 == Unicode: 0031; ISO/IEC 8859-1: 0031; 7-bit US-ASCII code: 0031; EBCDIC-US code: f1.
                return 49;
            case -14:
                // 2 == Unicode: 0032; ISO/IEC 8859-1: 0032; 7-bit US-ASCII code: 0032; EBCDIC-US code: f2.
                return 50;
            case -13:
                // 3 == Unicode: 0033; ISO/IEC 8859-1: 0033; 7-bit US-ASCII code: 0033; EBCDIC-US code: f3.
                return 51;
            case -12:
                // 4 == Unicode: 0034; ISO/IEC 8859-1: 0034; 7-bit US-ASCII code: 0034; EBCDIC-US code: f4.
                return 52;
            case -11:
                // 5 == Unicode: 0035; ISO/IEC 8859-1: 0035; 7-bit US-ASCII code: 0035; EBCDIC-US code: f5.
                return 53;
            case -10:
                // 6 == Unicode: 0036; ISO/IEC 8859-1: 0036; 7-bit US-ASCII code: 0036; EBCDIC-US code: f6.
                return 54;
            case -9:
                // 7 == Unicode: 0037; ISO/IEC 8859-1: 0037; 7-bit US-ASCII code: 0037; EBCDIC-US code: f7.
                return 55;
            case -8:
                // 8 == Unicode: 0038; ISO/IEC 8859-1: 0038; 7-bit US-ASCII code: 0038; EBCDIC-US code: f8.
                return 56;
            case -7:
                // 9 == Unicode: 0039; ISO/IEC 8859-1: 0039; 7-bit US-ASCII code: 0039; EBCDIC-US code: f9.
                return 57;
            case 5:
                // horizontal tabulator == Unicode: 0009; ISO/IEC 8859-1: 0009; 7-bit US-ASCII code: 0009; EBCDIC-US code: 05.
                return 9;
            case 13:
                // carriage return == Unicode: 000d; ISO/IEC 8859-1: 000d; 7-bit US-ASCII code: 000d; EBCDIC-US code: 0d.
                return 13;
            // Two EBCDIC codes, 0x15 and 0x25, both map to line feed.
            case 21:
                // line feed == Unicode: 000a; ISO/IEC 8859-1: 000a; 7-bit US-ASCII code: 000a; EBCDIC-US code: 15.
                return 10;
            case 37:
                // line feed == Unicode: 000a; ISO/IEC 8859-1: 000a; 7-bit US-ASCII code: 000a; EBCDIC-US code: 25.
                return 10;
            case 64:
                // space == Unicode: 0020; ISO/IEC 8859-1: 0020; 7-bit US-ASCII code: 0020; EBCDIC-US code: 40.
                return 32;
            case 75:
                // point == Unicode: 002e; ISO/IEC 8859-1: 002e; 7-bit US-ASCII code: 002e; EBCDIC-US code: 4b.
                return 46;
            case 76:
                // smaller than == Unicode: 003c; ISO/IEC 8859-1: 003c; 7-bit US-ASCII code: 003c; EBCDIC-US code: 4c.
                return 60;
            case 96:
                // hyphen minus == Unicode: 002d; ISO/IEC 8859-1: 002d; 7-bit US-ASCII code: 002d; EBCDIC-US code: 60.
                return 45;
            case 109:
                // low line == Unicode: 005f; ISO/IEC 8859-1: 005f; 7-bit US-ASCII code: 005f; EBCDIC-US code: 6d.
                return 95;
            case 110:
                // greater than == Unicode: 003e; ISO/IEC 8859-1: 003e; 7-bit US-ASCII code: 003e; EBCDIC-US code: 6e.
                return 62;
            case 111:
                // question mark == Unicode: 003f; ISO/IEC 8859-1: 003f; 7-bit US-ASCII code: 003f; EBCDIC-US code: 6f.
                return 63;
            case 125:
                // apostrophe == Unicode: 0027; ISO/IEC 8859-1: 0027; 7-bit US-ASCII code: 0027; EBCDIC-US code: 7d.
                return 39;
            case 127:
                // quotation mark == Unicode: 0022; ISO/IEC 8859-1: 0022; 7-bit US-ASCII code: 0022; EBCDIC-US code: 7f.
                return 34;
            // Any unmapped byte returns 0, which getASCIIValues reads as the end of the
            // declaration.
            default:
            	return 0;
        }
          
    }

	/**
	 * Parses the XML declaration of the string and sets the encoding, e.g. from
	 * {@code <?xml version="1.0" encoding="ISO-8859-1"?>}.
	 *  
	 * @param xML The xML holding the XML declaration.
	 * @return isParsed true if the parsing went o.k.
	 */
	private boolean parseXMLDecl(String xML) {
		
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: parseXMLDecl( String )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
							"Entered with XML: {0}.",
							new Object[] { xML });
		}

		if (xML == null) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
				                "The entered XML is NULL.", new Object[0]);
			}
			return false;
		}
		
		// The string path searches for '<?xml' anywhere, unlike the byte path, which requires it
		// at index 0.
		int indexOf = xML.indexOf("<?xml");
		if (indexOf < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
				                "Missing '<?xml'.", new Object[0]);
			}
			return false;
		} else {
			xML = xML.substring(indexOf);
		}
		indexOf = xML.indexOf("?>");
		if (indexOf < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
				                "Missing '?>'.", new Object[0]);
			}
			return false;
		} else {
			// Cutting at the first '?>' keeps the search for "encoding" inside the declaration and
			// away from element content.
			xML = xML.substring(0, indexOf+2);
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
			                "XMLDecl: {0}.",
			                new Object[] { xML });
		}
		indexOf = xML.indexOf("encoding");
		if (indexOf < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
				                "Missing 'encoding'.", new Object[0]);
			}
			return false;
		} else {
			// Skipping 8 characters drops the word "encoding". Example: from <?xml version="1.0"
			// encoding='UTF-8'?> this leaves ='UTF-8'?>.
			xML = xML.substring(indexOf+8);
		}
		// Trim both ends, no matter what type of blank space, e.g. 32, 9, 10  etc. 
		xML = xML.trim();
		
		// length to short for '=' 
		if (xML.length() <= 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The length is too short - encoding: {0}.",
				                new Object[] { Integer.toString(xML.length()) });
			}
			return false;
		}
		// Missing '=' 
		if (EQ != xML.charAt(0)) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing EQ by encoding.", new Object[0]);
			}
			return false;
		}
		
		// length to short 
		if (xML.length() <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The length is too short - begin quote, double quote: {0}.",
				                new Object[] { Integer.toString(xML.length()) });
			}
			return false;
		}
		xML = xML.substring(1);
		xML = xML.trim();
		// Missing '"' or "'"  
		if ('"' != xML.charAt(0) && '\'' != xML.charAt(0)) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE or QUOTE by encoding.", new Object[0]);
			}
			return false;
		}
		// true means the value opened with a single quote; false means a double quote. The closing
		// quote must be the same kind.
		boolean quote = true;
		if ('"' == xML.charAt(0)) {
			quote = false;
		} 
		
		// length to short for the quote 
		if (xML.length() <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The length is too short for the end quote, double quote: {0}.",
				                new Object[] { Integer.toString(xML.length()) });
			}
			return false;
		}
		// After the opening quote is dropped, pos counts value characters; for UTF-8'?> the loop
		// stops at pos 5.
		xML = xML.substring(1);
		
		int pos = 0;
		while (pos < xML.length()) {
			if (quote) {
				if ('\'' == xML.charAt(pos)) {
					break;
				} else {
					pos = pos + 1;
				}
			} else {
				if ('"' == xML.charAt(pos)) {
					break;
				} else {
					pos = pos + 1;
				}
			}
		}
		
		// No matching closing quote before the end gives false.
		if (xML.length() <= pos) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The length is too short - end quote, double quote: {0}.",
				                new Object[] { Integer.toString(xML.length()) });
			}
			return false;
		}
		
		// Missing '"' or "'"  
		if ('"' != xML.charAt(pos) && '\'' != xML.charAt(pos)) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE or QUOTE by encoding end.", new Object[0]);
			}
			return false;
		}
		if (quote) {
			// Mismatch between '"' and "'"  
			if ('\'' != xML.charAt(pos)) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by encoding.", new Object[0]); 
				}
				return false;
			}
		} else {
			// Mismatch between '"' and "'"  
			if ('"' != xML.charAt(pos)) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by encoding.", new Object[0]); 
				}
				return false;
			}
		}
		
		// The value is stored without trimming or checking, e.g. "UTF-8"; spaces inside the quotes
		// are kept.
		encoding = xML.substring(0, pos);
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
							"Encoding: {0}.",
			                new Object[] { encoding });
		}

		return true;
	}

	/**
	 * Parses the XML declaration of the ASCII byte array. The encoding found is stored
	 * by {@link #parseEncoding(byte[], int) parseEncoding}.
	 * 
	 * @param aByte The ASCII byte array, which has to be parsed for the XML declaration.  
	 * @return isParsed true if the parsing went o.k.
	 */
	private boolean parseXMLDecl(final byte[] aByte) {

		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: parseXMLDecl( byte[] )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, METHOD, 
							"Entered with length: {0}.",
							new Object[] { Integer.toString(aByte.length) });
		}

		int pos = 0;

		// More than five bytes are required, so the five reads below stay in bounds and at least
		// one byte follows '<?xml'.
		if (aByte.length - pos <= XMLDECLSTART.length) {
			return false;
		}
		// The declaration must begin at index 0 with no leading white space, which is why the byte
		// order mark was removed first.
		if (!Arrays.equals(XMLDECLSTART, new byte[] {aByte[pos], aByte[pos+1], aByte[pos+2], aByte[pos+3], aByte[pos+4]})) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing '<?xml'.", new Object[0]);
			}
			return false;
		}
		
		pos = pos + XMLDECLSTART.length;
		// parseVersion returns the index of the closing quote of the version value, or -1; adding
		// 1 moves past that quote.
		pos = parseVersion(aByte, pos);
		pos = pos + 1;
		
		// parseEncoding returns its own start position when there is no encoding attribute. Then
		// pos is lowered by one so the following +1 restores it and the standalone scan starts at
		// the same place, e.g. 19 becomes 18 then 19.
		int _pos = parseEncoding(aByte, pos);
		if (_pos <= pos) {
			pos = pos - 1;
		} else {
			pos = _pos;
		}
		pos = pos + 1;

		// The same step back and forward keeps the position when no standalone attribute follows.
		_pos = parseStandalone(aByte, pos);
		if (_pos <= pos) {
			pos = pos - 1;
		} else {
			pos = _pos;
		}
		pos = pos + 1;

		// Trailing white space before '?>' is skipped.
		pos = parseS(aByte, pos);
					
		// At least three bytes must remain, so both reads for '?>' stay in bounds.
		if (aByte.length - pos <= XMLDECLEND.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XMLDecl '?>'", new Object[0]);
			}
			return false;
		} else if (!Arrays.equals(XMLDECLEND, new byte[] {aByte[pos], aByte[pos+1]})) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing '?>'", new Object[0]);
			}
			return false;
		}

		return true;
	}
	
	/**
	 * Gets the position after the white space beginning from entered position.
	 * 
	 * @param aByte The byte array being scanned
	 * @param pos The position of the beginning of the white space sequence.<br />
	 * @return pos The position, which follows the white space characters. This might be pos or greater.
	 *         If the entered position is greater than the byte array length, the byte array
	 *         length plus one is returned.<br />
	 */
	private int parseS(final byte[] aByte, int pos) {
		
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: parseS( byte[], int )";
		
		// Pointer is bigger than the byte array. 
		if (pos > aByte.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer is greater than the byte array. Return the byte array length!",
						new Object[0]
					);
			}
			return aByte.length + 1;
		}
		// Pointer is smaller 0. Best approximation is 0. 
		if (pos < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer with: {0} < 0. Reset position to 0.",
						new Object[] {Integer.toString(pos)}
					);
			}
			pos = 0;
		}

		// Only space, CR, LF and TAB count as white space, the same four bytes the XML grammar
		// allows there.
		while (pos < aByte.length && 
			   (aByte[pos] == SPACE || aByte[pos] == CR || aByte[pos] == LF || aByte[pos] == TAB)
			  ) {
			pos = pos + 1;
		}
		return pos;
	}
	
	/**
	 * Gets the process position behind the version attribute. This method does not return the version number. 
	 * The numerical value is not taken into account or extracted.<br />
	 * 
	 * @param aByte The byte array being scanned
	 * @param pos The position after the &lt;?xml part.<br />
	 * @return pos The position of the closing quote of the version value.
	 *         In case of return value < 0, the version attribute was not matched.
	 */
	private int parseVersion(final byte[] aByte, int pos) {
		
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: parseVersion( byte[], int )";
		
		// Pointer is bigger than the byte array. 
		if (pos > aByte.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer is greater than the byte array. Return the byte array length!",
						new Object[0]
					);
			}
			return aByte.length + 1;
		}
		// Pointer is smaller 0. Best approximation is 0. 
		if (pos < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer with: {0} < 0. Reset position to 0.",
						new Object[] {Integer.toString(pos)}
					);
			}
			pos = 0;
		}
		
		// At least one white space byte must follow '<?xml'; no progress means the version
		// attribute is missing.
		int _pos = parseS(aByte, pos);
		if (_pos <= pos) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing S after '<?xml'.", new Object[0]
							);
			}
			return -1;
		} else {
			pos = _pos;
		}
		
		// More than VERSION.length bytes must remain, so all seven reads stay in bounds and
		// something follows the name.
		if (aByte.length - pos <= VERSION.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - version.", new Object[0]
							);
			}
			return -1;
		} else if (!Arrays.equals(VERSION, new byte[] {aByte[pos], aByte[pos+1], aByte[pos+2], 
															  aByte[pos+3], aByte[pos+4], aByte[pos+5], aByte[pos+6] }
											)) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing 'version'.", new Object[0]
							);
			}
			return -1;
		}
		pos = pos + VERSION.length;
		
		pos = parseS(aByte, pos);
					
		// Two bytes must remain here, so '=' can be read and at least one byte follows it.
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - EQ by version.", new Object[0]
							);
			}
			return -1;
		} else if (EQ != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing EQ by version.", new Object[0]
							);
			}
			return -1;
		} else {
			pos = pos + 1;
		}
		pos = parseS(aByte, pos);
		

		boolean quote = true;
		// Two bytes must remain so the opening quote can be read and at least one byte follows it.
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - DOUBLE_QUOTE, QUOTE by version.",
								new Object[0]
							);
			}
			return -1;
		} else if (DOUBLE_QUOTE != aByte[pos] && QUOTE != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE or QUOTE by version.", new Object[0]
							);
			}
			return -1;
		} else {
			if (DOUBLE_QUOTE == aByte[pos]) {
				quote = false;
			}
			pos = pos + 1;
			// The value is scanned to the next quote of the same kind; its content is not checked.
			while (pos < aByte.length) {
				if (quote) {
					if (QUOTE == aByte[pos]) {
						break;
					} else {
						pos = pos + 1;
					}
				} else {
					if (DOUBLE_QUOTE == aByte[pos]) {
						break;
					} else {
						pos = pos + 1;
					}
				}
			}
		}
		
		// The closing quote must not be the last byte, because '?>' or another attribute has to
		// follow.
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The byte array is too short for the XML declaration - DOUBLE_QUOTE, QUOTE by version number.",
						new Object[0]
					);
			}
			return -1;
		}

		if (DOUBLE_QUOTE != aByte[pos] && QUOTE != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE or QUOTE by version number.", new Object[0]
							);
			}
			return -1;
		}
		if (quote) {
			if (QUOTE != aByte[pos]) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by version number.", new Object[0]
								);
				}
				return -1;
			}
		} else {
			if (DOUBLE_QUOTE != aByte[pos]) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by version number.", new Object[0]
								);
				}
				return -1;
			}
		}
		// The returned index points at the closing quote, not past it; parseXMLDecl adds 1.
		return pos;
	}
	
	
	/**
	 * Gets the process position behind the encoding declaration, if the encoding attribute is available. 
	 * This method fills in the encoding ASCII representation onto the byte array member so that it can be 
	 * returned with the {@link #getByteEncoding() getByteEncoding()} method.<br />
	 * 
	 * @param aByte The byte array being scanned
	 * @param pos The position of the beginning of the encoding attribute.<br />
	 * @return pos The position of the closing quote of the encoding value, the entered position
	 *         if there is no encoding attribute, or -1 if the encoding attribute is malformed.<br />
	 */
	private int parseEncoding(final byte[] aByte, int pos) {
		
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: parseEncoding( byte[], int )";
		
		// Pointer is bigger than the byte array. 
		if (pos > aByte.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer is greater than the byte array. Return the byte array length!",
						new Object[0]
					);
			}
			return aByte.length + 1;
		}
		// Pointer is smaller 0. Best approximation is 0. 
		if (pos < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer with: {0} < 0. Reset position to 0.",
						new Object[] {Integer.toString(pos)}
					);
			}
			pos = 0;
		}
		
		// The encoding attribute needs at least one white space byte before it; without one the
		// start position is returned unchanged, which the caller reads as "no attribute".
		int _pos = parseS(aByte, pos);
		if (_pos <= pos) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"No encoding attribute available - delta pos.", new Object[0]
							);
			}
			return pos;
		} else {
			pos = _pos;
		}
		
		// Too few bytes for the name and one more gives -1, unlike a wrong name, which returns pos
		// so the standalone attribute can still be tried.
		if (aByte.length - pos <= ENCODING.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - encoding.", new Object[0]
							);
			}
			return -1;
		} else if (!Arrays.equals(ENCODING, new byte[] {aByte[pos], aByte[pos+1], aByte[pos+2], 
															   aByte[pos+3], aByte[pos+4], aByte[pos+5], aByte[pos+6], aByte[pos+7] })) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"No encoding attribute available.", new Object[0]
						   	);
			}
			// Here pos has already moved past the white space, so it is greater than the input;
			// the caller then keeps this position, and parseStandalone finds no white space at it.
			return pos;
		}
		
		// encoding attribute found!
		pos = pos + ENCODING.length;
		pos = parseS(aByte, pos);
					
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - EQ by encoding.", new Object[0]
							);
			}
			return -1;
		} else if (EQ != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing EQ by encoding.", new Object[0]
						   	);
			}
			return -1;
		} else {
			pos = pos + 1;
		}
		pos = parseS(aByte, pos);
		

		boolean quote = true;
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - DOUBLE_QUOTE, QUOTE by encoding.",
								new Object[0]
							);
			}
			return -1;
		} else if (DOUBLE_QUOTE != aByte[pos] && QUOTE != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE and QUOTE by encoding.", new Object[0]
						   	);
			}
			return -1;
		} else {
			
			if (DOUBLE_QUOTE == aByte[pos]) {
				quote = false;
			}
			// The value starts one byte after the opening quote; e.g. for encoding="UTF-8" with
			// the quote at 28, the value covers 29 to 33 and has length 5.
			int startAttrValue = pos+1;
			
			pos = pos + 1;
			while (pos < aByte.length) {
				if (quote) {
					if (QUOTE == aByte[pos]) {
						// The field is set as soon as the matching quote is found, before the
						// length and quote checks below; those checks can still return -1 with the
						// field already set.
						aASCIIEncoding = new byte[pos - startAttrValue];
						System.arraycopy(aByte, startAttrValue, aASCIIEncoding, 0, pos - startAttrValue);
						if (LOCATION.beDebug()) {
							LOCATION.debugT(CATEGORY, METHOD, 
											"Byte encoding in Hex: {0}.",
											new Object[] { Hex.encode(aASCIIEncoding) }
										);
						}
						break;
					} else {
						pos = pos + 1;
					}
				} else {
					if (DOUBLE_QUOTE == aByte[pos]) {
						aASCIIEncoding = new byte[pos - startAttrValue];
						System.arraycopy(aByte, startAttrValue, aASCIIEncoding, 0, pos - startAttrValue);
						if (LOCATION.beDebug()) {
							LOCATION.debugT(CATEGORY, METHOD, 
											"Byte encoding in Hex: {0}.",
											new Object[] { Hex.encode(aASCIIEncoding) }
										);
						}
						break;
					} else {
						pos = pos + 1;
					}
				}
			}
		}
		
		// As for version, the closing quote must not be the last byte.
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The byte array is too short for the XML declaration - DOUBLE_QUOTE, QUOTE by encoding name.",
						new Object[0]
					);
			}
			return -1;
		}

		if (DOUBLE_QUOTE != aByte[pos] && QUOTE != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE and QUOTE by encoding name.", new Object[0]
							);
			}
			return -1;
		}
		if (quote) {
			if (QUOTE != aByte[pos]) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by encoding name.", new Object[0]
								);
				}
				return -1;
			}
		} else {
			if (DOUBLE_QUOTE != aByte[pos]) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by encoding name.", new Object[0]
								);
				}
				return -1;
			}
		}
		
		return pos;
	}
	
	/**
	 * Gets the process position behind the standalone yes no declaration, if the standalone 
	 * attribute is available. The value is not checked or evaluated.<br />
	 * 
	 * @param aByte The byte array being scanned
	 * @param pos The position of the beginning of the standalone attribute.<br />
	 * @return pos The position of the closing quote of the standalone value, the entered position
	 *         if no white space precedes it, or -1 if the standalone attribute is missing or malformed.<br />
	 */
	private int parseStandalone(final byte[] aByte, int pos) {
		
		final String METHOD = "XMLCharacterEncoder.XMLCharacterEncoder: parseStandalone( byte[], int )";
		
		// Pointer is bigger than the byte array. 
		if (pos > aByte.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer is greater than the byte array. Return the byte array length!",
						new Object[0]
					);
			}
			return aByte.length + 1;
		}
		// Pointer is smaller 0. Best approximation is 0. 
		if (pos < 0) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The entered position pointer with: {0} < 0. Reset position to 0.",
						new Object[] {Integer.toString(pos)}
					);
			}
			pos = 0;
		}
		
		// Like the encoding step, missing white space before the attribute returns the start
		// position unchanged.
		int _pos = parseS(aByte, pos);
		if (_pos <= pos) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"No standalone attribute available - delta pos.", new Object[0]
							);
			}
			return pos;
		} else {
			pos = _pos;
		}
		
		// Too few bytes for the name gives -1 here; the caller then steps back to its previous
		// position.
		if (aByte.length - pos <= STANDALONE.length) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - standalone.", new Object[0]
							);
			}
			return -1;
		} else if (!Arrays.equals(STANDALONE, new byte[] {aByte[pos], aByte[pos+1], aByte[pos+2], 
															   aByte[pos+3], aByte[pos+4], aByte[pos+5], aByte[pos+6], aByte[pos+7],
															   aByte[pos+8], aByte[pos+9] })) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"No standalone attribute available.", new Object[0]
						   	);
			}
			return -1;
		}
		
		// standalone attribute found!
		pos = pos + STANDALONE.length;
		pos = parseS(aByte, pos);
					
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - EQ by standalone.", new Object[0]
							);
			}
			return -1;
		} else if (EQ != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing EQ by standalone.", new Object[0]
						   	);
			}
			return -1;
		} else {
			pos = pos + 1;
		}
		pos = parseS(aByte, pos);
		

		boolean quote = true;
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"The byte array is too short for the XML declaration - DOUBLE_QUOTE, QUOTE by standalone.",
								new Object[0]
							);
			}
			return -1;
		} else if (DOUBLE_QUOTE != aByte[pos] && QUOTE != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE and QUOTE by standalone.", new Object[0]
						   	);
			}
			return -1;
		} else {
			
			if (DOUBLE_QUOTE == aByte[pos]) {
				quote = false;
			}
			
			pos = pos + 1;
			// The yes or no value is skipped without comparing it to YES or NO.
			while (pos < aByte.length) {
				if (quote) {
					if (QUOTE == aByte[pos]) {
						break;
					} else {
						pos = pos + 1;
					}
				} else {
					if (DOUBLE_QUOTE == aByte[pos]) {
						break;
					} else {
						pos = pos + 1;
					}
				}
			}
		}
		
		if (aByte.length - pos <= 1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
						"The byte array is too short for the XML declaration - DOUBLE_QUOTE, QUOTE by standalone yes or no.",
						new Object[0]
					);
			}
			return -1;
		}

		if (DOUBLE_QUOTE != aByte[pos] && QUOTE != aByte[pos]) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, METHOD, 
								"Missing DOUBLE_QUOTE and QUOTE by standalone yes or no.", new Object[0]
							);
			}
			return -1;
		}
		if (quote) {
			if (QUOTE != aByte[pos]) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by standalone yes or no.", new Object[0]
								);
				}
				return -1;
			}
		} else {
			if (DOUBLE_QUOTE != aByte[pos]) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, METHOD, 
									"Mismatch between DOUBLE_QUOTE and QUOTE by standalone yes or no.", new Object[0]
								);
				}
				return -1;
			}
		}
		
		return pos;
	}
	
	/**
	 * Gets the string representation of the XML character encoder.
	 * 
	 * @return representation the string representation
	 */
	@Override
	public String toString() {
		// Only the limits, the mode, the mark and the family are shown; the encoding found is not
		// part of this text.
		final StringBuffer representation = new StringBuffer();
		
		representation.append("Byte extract length: ").append(Integer.toString(PARSE_MAX_BYTE_LENGTH)).append("\r\n");
		representation.append("String extract length: ").append(Integer.toString(PARSE_MAX_STRING_LENGTH)).append("\r\n");
		representation.append("String encoding: ").append((new Boolean(isStringEncoding).toString())).append("\r\n");
		representation.append("Byte order mark: ").append(byteOrderMark).append("\r\n");
		representation.append("Default encoding family: ").append((new Boolean(dEncodingFamily).toString())).append("\r\n");
		representation.append("Encoding family: ").append(encodingFamily);

		return representation.toString(); 
	}
}
