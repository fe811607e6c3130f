/*
 * Converts between ABAP names and types and the XML-safe names and JCo constant names used during
 * proxy generation. ABAP type codes and parameter classes are mapped to fully qualified JCo
 * constant names, returned as text; unknown inputs are logged and raised as
 * ProxyGenerationException. getWsdlName escapes an ABAP name by turning each slash into "_-" and
 * each disallowed character into "_--" plus two lowercase hex digits, and getAbapName reverses
 * that encoding. getXmlString serializes an XElement to an unindented UTF-8 string. All state is
 * static and is filled once by the static initializer, so the lookups are read-only afterwards.
 */
package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.InternalProxyGenException;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.impl.XDocumentImpl;
import com.sap.aii.util.xml.xdom.io.XDOMOutputter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/*
 * This class provides access to the Type mapping information.
 */
public abstract class TypeMapping {
    /**
     * Keyed by single-letter ABAP type codes, which are case-sensitive, so "s" and "S" would be
     * different keys.
     */
    private static final HashMap typeMapAbap2Java = new HashMap();

    private static final String ASCII = "ASCII";
    private static final String UTF_8 = "UTF-8";
    private static final String HEX = "0x";
    private static final char SLASH = '/';
    private static final char DOT = '.';
    private static final char UNDER_SCORE = '_';
    /**
     * These three prefixes share "_-", so any test for a longer prefix must come before a test for
     * a shorter one.
     */
    private static final String PREFIX_ABAP_1 = "_-";
    private static final String PREFIX_ABAP_2 = "_--";
    private static final String PREFIX_ABAP_3 = "_--0";
    private static final Logger logger = Logger.getLogger(TypeMapping.class.getName());

    static {
        typeMapAbap2Java.put("b", "com.sap.mw.jco.JCO.TYPE_INT1"); //int1
        typeMapAbap2Java.put("I", "com.sap.mw.jco.JCO.TYPE_INT");
        typeMapAbap2Java.put("P", "com.sap.mw.jco.JCO.TYPE_BCD");

        typeMapAbap2Java.put("D", "com.sap.mw.jco.JCO.TYPE_DATE");
        typeMapAbap2Java.put("N", "com.sap.mw.jco.JCO.TYPE_NUM");
        typeMapAbap2Java.put("T", "com.sap.mw.jco.JCO.TYPE_TIME");

        typeMapAbap2Java.put("C", "com.sap.mw.jco.JCO.TYPE_CHAR");
        typeMapAbap2Java.put("F", "com.sap.mw.jco.JCO.TYPE_FLOAT");
        typeMapAbap2Java.put("s", "com.sap.mw.jco.JCO.TYPE_INT2");//short
        typeMapAbap2Java.put("X", "com.sap.mw.jco.JCO.TYPE_BYTE");//byte
        typeMapAbap2Java.put("g", "com.sap.mw.jco.JCO.TYPE_STRING");//java string
        typeMapAbap2Java.put("y", "com.sap.mw.jco.JCO.TYPE_XSTRING");//java byte[]
    }

    /* Maps ABAP type to Java type */

    protected static final String mapAbap2Java(String abapType) throws ProxyGenerationException {
        // A null result means the code is not in the table; it is reported as INVALID_ABAP_TYPE
        // rather than returned.
        String jcoType = (String) typeMapAbap2Java.get(abapType);

        if (jcoType != null) {
            return jcoType;
        } else {
            logger.log(Level.ERROR, "IBF.aiiprx.002430", "Unknown ABAP type: {0}.", null, abapType);
            throw new ProxyGenerationException(MessageId.INVALID_ABAP_TYPE, new Object[] { abapType });
        }
    }

    protected static final String mapIfrClass2Jco(String ifrClass) throws ProxyGenerationException {
        // Comparison ignores case, so "IMPORT" and "Import" both match; "changing" and
        // "import_export" produce both flags joined by " | " as one expression string.
        if (ifrClass.compareToIgnoreCase("import") == 0)
            return "com.sap.mw.jco.JCO.IMPORT_PARAMETER";
        else if (ifrClass.compareToIgnoreCase("export") == 0)
            return "com.sap.mw.jco.JCO.EXPORT_PARAMETER";
        else if (ifrClass.compareToIgnoreCase("tables") == 0)
            return "0";
        else if (ifrClass.compareToIgnoreCase("changing") == 0
                || ifrClass.compareToIgnoreCase("import_export") == 0)
            return "com.sap.mw.jco.JCO.EXPORT_PARAMETER | com.sap.mw.jco.JCO.IMPORT_PARAMETER";
        else {
            logger.log(Level.ERROR, "IBF.aiiprx.002431", "Unknown parameter type: {0}.", null, ifrClass);
            throw new ProxyGenerationException(MessageId.INVALID_PARAMETER_TYPE, new Object[] { ifrClass });
        }
    }

    /*
     * This method gives the ABAP name from the XML representation of
     * generated name. The xml representation uses _- for name spaces and
     * _-- followed by a hex code to escape any reserved XML charectors. To
     * convert them to ABAP names, this method should be called.
     */

    public static final String getAbapName(String xmlName) {

        StringBuffer abap = new StringBuffer();

        // Each pass copies the text before the next "_-", then consumes either a three-character
        // prefix plus two hex digits or the two-character slash marker.
        int index = xmlName.indexOf(PREFIX_ABAP_1);

        while (index != -1) {
            abap.append(xmlName.substring(0, index));
            xmlName = xmlName.substring(index);

            // Must be checked before the plain "_-" case, because "_--" also starts with "_-".
            if (xmlName.startsWith(PREFIX_ABAP_2)) {
                String sign = null;

                try {
                    // Reads exactly two hex digits, which is why getHex pads single digits; for
                    // "_--2d1", "2d" decodes to 45, which is '-', and "1" remains.
                    String value = xmlName.substring(3, 5);
                    byte i = Byte.decode(HEX + value).byteValue();
                    sign = new String(new byte[] { i }, ASCII);
                }
                catch (NumberFormatException e) {
                    // This part should never be reached.
                    new UnexpectedException(e);
                }
                catch (UnsupportedEncodingException e) {
                    // This part should never be reached.
                    new UnexpectedException(e);
                }

                abap.append(sign);
                // Drops "_--" and the two hex digits, five characters in all.
                xmlName = xmlName.substring(5);
            }
            else {
                abap.append(SLASH);
                // Drops only "_-", which stood for a slash.
                xmlName = xmlName.substring(2);
            }

            index = xmlName.indexOf(PREFIX_ABAP_1);
        }

        // Appends whatever follows the last prefix, or the whole name when it contained no prefix.
        abap.append(xmlName);

        return (abap.toString());
    }
    /* 
     * Converts the ABAP name to XSD safe name. Prefixes _- for
     * namespace /. Prefixes _-- to the hex value of the charecter for
     * escaping any reserved XSD charecters.
     */

    static final String getWsdlName(String abapName) throws ProxyGenerationException {

        StringBuffer wsdl = new StringBuffer();

        // Example: "/ABC/NAME-1" becomes "_-ABC_-NAME_--2d1", since '/' maps to "_-" and '-' (45,
        // hex 2d) is escaped, while letters and digits are kept.
        for (int i = 0; i < abapName.length(); i++) {
            char letter = abapName.charAt(i);

            if (letter == SLASH) {
                wsdl.append(PREFIX_ABAP_1);
            }
            else {
                // The first character may only be a letter or underscore; a leading digit such as
                // '1' becomes "_--31".
                if (i == 0) {
                    if (Character.isLetter(letter) || letter == UNDER_SCORE) {
                        wsdl.append(letter);
                    }
                    else {
                        wsdl.append(getHex(letter));
                    }
                }
                else {
                    // After the first position, digits and dots are also kept as they are.
                    if (Character.isLetterOrDigit(letter) || letter == UNDER_SCORE || letter == DOT)
                        wsdl.append(letter);
                    else
                        wsdl.append(getHex(letter));
                }
            }
        }

        return (wsdl.toString());
    }

    /**
     * Returns the escape for one character from its ASCII byte, using PREFIX_ABAP_3 to supply a
     * leading zero when the hex form has a single digit.
     */
    private static String getHex(char letter) {
        byte[] code = new byte[] { 0 };

        try {
            code = String.valueOf(letter).getBytes(ASCII);
        }
        catch (UnsupportedEncodingException e) {
            // This part should never be reached.
            logger.log(Level.ERROR, "IBF.aiiprx.002432", "Unexpected problem : {0}", e, "In char to ascii byte conversion");
            throw new UnexpectedException(e);
        }

        byte codes = code[0];

        String hex = Integer.toHexString(codes);

        // A tab (9) yields "9", so this branch gives "_--09", keeping the two-digit width that
        // getAbapName expects.
        if (hex.length() == 1) {
            return (PREFIX_ABAP_3 + hex.toLowerCase());
        }
        else {
            return (PREFIX_ABAP_2 + hex.toLowerCase());
        }
    }

    public static final String getXmlString(XElement element) throws ProxyGenerationException {
        String xml = null;
        try {
            XDOMOutputter out = new XDOMOutputter("", false, UTF_8);
            // Indentation is turned off so the serialized element comes out as a single unindented
            // string.
            out.setIndent(false);
            XDocument doc = new XDocumentImpl(element);
            xml = out.write(doc);
        }
        catch (IOException e) {
            logger.error("IBF.aiiprx.002433", "Internal error when generating metadata.", e);
            // The IOException is wrapped as an internal error after logging.
            throw new InternalProxyGenException(MessageId.INTERNAL_ERROR_XML, e);
        }

        return (xml);
    }
}
