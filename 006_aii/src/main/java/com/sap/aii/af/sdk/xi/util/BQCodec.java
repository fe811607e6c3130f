package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.UnsupportedEncodingException;

/**
 * <P>
 * The BQCodec class is a utility class to encode, decode strings according to
 * RFC2047 (base64, quoted printable).
 * </P>
 * <P>
 * Usage example:
 * </P>
 * 
 * <PRE>
 *         String haHaHa = &quot;Hihi, hehe, haHaHa!&quot;;
 *         String encoded = BQCodec.encodeQ(haHaHa, &quot;UTF-8&quot;);
 *         //
 *         //  print encoded string
 *         //
 *         System.out.println(&quot;enc: &quot; + encoded);
 *         System.out.println(&quot;dec: &quot; + BQCodec.decode(encoded));
 * </PRE>
 * 
 * @see Binary
 * 
 */
public class BQCodec {

    /**
     * encode the string <code>src</code> with <code>charSet</code> character
     * set into Base64 encoding
     * 
     * @param src
     *            the string to convert
     * @param charSet
     *            name of the Java.io character set that is used for encoding
     *            the source string
     * 
     * 
     * @return a string that was converted
     * @throws UnsupportedEncodingException
     */
    public static String encodeB(String src, String charSet)
	    throws UnsupportedEncodingException {
	return encode(src, charSet, true);
    }

    /**
     * encode the string <code>src</code> with <code>charSet</code> character
     * set into quoted printable encoding
     * 
     * @param src
     *            the string to convert
     * @param charSet
     *            name of the Java.io character set that is used for encoding
     *            the source string
     * 
     * @return a string that was converted
     * 
     * @throws UnsupportedEncodingException
     */
    public static String encodeQ(String src, String charSet)
	    throws UnsupportedEncodingException {
	return encode(src, charSet, false);
    }

    /**
     * Builds one RFC 2047 encoded word, =?charset?B?payload?= or =?charset?Q?payload?=. For
     * example, "Hi" in UTF-8 with Base64 gives "=?UTF-8?B?SGk=?=". The charset name goes into the
     * header unchanged and also drives getBytes, which throws UnsupportedEncodingException for an
     * unknown name.
     */
    private static String encode(String src, String charSet, boolean isBase64)
	    throws UnsupportedEncodingException {
	StringBuffer strbuf = new StringBuffer();

	strbuf.append("=?");
	strbuf.append(charSet);
	if (isBase64) {
	    strbuf.append("?B?");
	    strbuf
		    .append(Binary.toBase64String(src.getBytes(charSet), false));
	}
	else {
	    strbuf.append("?Q?");
	    strbuf.append(Binary.toQuotedPrintableString(src.getBytes(charSet)));
	}
	strbuf.append("?=");

	return strbuf.toString();
    }

    /**
     * decode the string <code>src</code> from the common representation
     * specified in RFC2047
     * 
     * @param src
     *            the string to convert
     * @return a string that was converted
     * @throws UnsupportedEncodingException
     */
    public static String decode(String src) throws UnsupportedEncodingException {
	final String tag1 = "=?";

	// opos marks the start of text not yet copied to the output; dpos is where the next search for
	// "=?" begins.
	int opos = 0, dpos = 0;
	StringBuffer strbuf = new StringBuffer();

	while ((dpos = src.indexOf(tag1, dpos)) >= 0) {
	    int q1pos = src.indexOf('?', dpos + 2);
	    int q3pos = src.indexOf("?=", q1pos + 3);
	    // Without a later '?' and "?=" there is no complete encoded word, so scanning stops and
	    // the rest is copied unchanged below.
	    if (q1pos < 0 || q3pos < 0 || (q1pos + 2 >= q3pos)) {
		break; // invalid
	    }
	    char encMethod = src.charAt(q1pos + 1);
	    if (!((encMethod == 'B' || encMethod == 'b' || encMethod == 'Q'
		    || encMethod == 'q') && src
		    .charAt(q1pos + 2) == '?')) {
		// Not a B or Q word: move one character on and search again; the skipped "=?" stays part
		// of the plain text.
		dpos++;
		continue;
	    }
	    // Copy the plain text before this encoded word; whitespace between two encoded words is
	    // kept.
	    strbuf.append(src.substring(opos, dpos));
	    // charset
	    String charSet = src.substring(dpos + tag1.length(), q1pos);
	    // skip the encoding letter and the following '?'
	    q1pos += 2;
	    String encodedSrc = src.substring(q1pos + 1, q3pos);
	    Binary bin;
	    if (encMethod == 'B' || encMethod == 'b') {
		bin = new Binary(encodedSrc, "BASE64");
	    }
	    else {
		bin = new Binary(encodedSrc, "QUOTED-PRINTABLE");
	    }
	    strbuf.append(bin.toString(charSet));
	    // Continue after the closing "?=".
	    opos = dpos = q3pos + 2;
	}
	strbuf.append(src.substring(opos));
	return strbuf.toString();
    }

}
