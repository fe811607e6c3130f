package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class StringUtils {

    private static final MessageTrace TRACE = new MessageTrace(StringUtils.class.getName());    

    public static byte[] removeBOM(byte[] xml) {
        if (xml.length < 3) {
            return xml;
        }

        final byte [] BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        byte checker = BOM[0];
        if (checker == xml[0] && BOM[1] == xml[1] && BOM[2] == xml[2]) {
            return Arrays.copyOfRange(xml,3, xml.length );
        }

        return xml;

    }

    public static String escapeNonXML10characters(String xml, String replacement, boolean escapeRestricted) {
        final String SIGNATURE = "escapeNonXML10characters()";
        if (null == xml || xml.isEmpty()) { // nothing to do (avoid NullPointerException)
            return xml;
        }

        final int len = xml.length();
        char current = 0;
        int codePoint = 0;
        boolean cont = false; // indicates workflow step

        boolean surrogate = false;

        StringBuilder sb = new StringBuilder();
        String originalSeq = null;
        for (int i = 0; i < len; i++) {
            current = xml.charAt(i);
            surrogate = false;
            originalSeq = null;
            if (Character.isHighSurrogate(current) && i + 1 < len && Character.isLowSurrogate(xml.charAt(i + 1))) {
                surrogate = true;
                codePoint = xml.codePointAt(i++);
            } else {
                codePoint = current;
            }

            cont = false;
            if (codePoint == 92) { //Escape sequence or single bachslash
                if (i + 1 < len) { // 1..n
                    // jump ahead; we at least can access one more char
                    if ((i + 5 < len) && (xml.charAt(i + 1) == 'u')) { // could be unicode in the form \u0000
                        int encodedChar = 0; // start with 0
                        boolean isNumeric = true;
                        for (int j = i + 2; j <= (i + 1) + 4; j++) {
                            int c = Character.getNumericValue(xml.charAt(j)); // supports from A-F and all lower- / uppercase variants
                            if (c > -1) { // digit or letter
                                encodedChar = (encodedChar * 16) + c;
                            } else {
                                isNumeric = false; // no number
                                break;
                            }
                        }
                        if (isNumeric) { // seems it was unicode
                            codePoint = encodedChar;
                            current = (char) encodedChar;
                            i = i + 5; // jump over unicode
                        }
                    } else {
                        int x = xml.charAt(i + 1); // get the next char without moving the pointer.

                        // All possible escaped characters according to the ECMA-262 spec for JavaScript Strings:
                        // ECMA-262 p7.8.4
                        // http://www.ecma-international.org/ecma-262/5.1/#sec-7.8.4
                        switch (x) {
                            case 39: // '
                                codePoint = 0x27; // Apostrophe
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 34: // "
                                codePoint = 0x22; // Double quote
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 92: // \
                                codePoint = 0x5C; // Backslash
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 98: // b
                                codePoint = 0x08; // Backspace
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 102: // f
                                codePoint = 0x0C; // Form feed
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 110: // n
                                codePoint = 0x0A; // New line
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 114: // r
                                codePoint = 0x0D; // Carriage return
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;
                            case 116: // t
                                codePoint = 0x09; // Horizontal tab
                                originalSeq = xml.substring(i, i + 2);
                                i = i + 1;
                                break;

                            // Octal escapes
                        case 48: // 0
                        case 49: // 1
                        case 50: // 2
                        case 51: // 3
                        case 52: // 4
                        case 53: // 5
                        case 54: // 6
                        case 55: // 7
                            // Octal escape of up to 3 digits
                            int val = -1;
                            int octalValue = 0;
                            int j;
                            for (j = 0; j < 3 && i + 1 + j < len; j++) {
                                x = xml.charAt(i + 1 + j);

                                val = Character.getNumericValue((char) x);
                                if (val >= 0 && val <= 9) {
                                    octalValue = (octalValue * 8) + val;
                                } else {
                                    // Value seems not to be valid - bail out
                                    break;
                                }
                            }

                            // Add actual character as new code point
                            codePoint = octalValue;
                            originalSeq = xml.substring(i, i + j + 1);
                            i = i + j;
                            break;

                        default:
                            /* no valid escape sequence: append the replacement and skip the next char */
                            sb.append(replacement);
                            cont = true;
                            i = i + 1;
                            break;
                        }
                    }
                }
                if (cont) {
                    continue;
                }
            }
            if ((codePoint == 0x9) ||
                    (codePoint == 0xA) ||
                    (codePoint == 0xD) ||
                    (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                    (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                    (codePoint >= 0x10000 && codePoint <= 0x10FFFF)) {
                if (escapeRestricted) {
                    if ((codePoint >= 0x7f && codePoint <= 0x84) ||
                            (codePoint >= 0x86 && codePoint <= 0x9f)) { //error char to be escaped always
                        TRACE.debugT(SIGNATURE, "Escaping character " + codePoint + " on position " + i);
                        sb.append(replacement);
                        continue;
                    }
                }
                if (originalSeq != null) {
                    sb.append(originalSeq);
                    originalSeq = null;
                } else {
                    sb.append(current);
                    if (surrogate) {
                        sb.append(xml.charAt(i));
                    }
                }
                continue;
            } else {
                TRACE.debugT(SIGNATURE, "Escaping character " + codePoint + " on position " + i);
                sb.append(replacement);
            }
        }
        return sb.toString();
    }
    
    public static byte[] readBytes(final InputStream is) {
        final String SIGNATURE = "readBytes(InputStream)";
        TRACE.entering(SIGNATURE);

        if (is == null) {
            return new byte[0];
        }

        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int numRead = 0;
            while ((numRead = is.read(buffer)) > -1) {
                baos.write(buffer, 0, numRead);
            }
            baos.flush();
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Error while transforming InputStream in byte[]", e);
            throw new RuntimeException("Error while transforming InputStream in byte[]", e);
        }
        
        TRACE.exiting(SIGNATURE);
        return baos.toByteArray();
    }
    
    public static String extractNameFromAttr(String contentDisposition) {
        final String SIG = "extractNameFromAttr(value)";
        TRACE.entering(SIG, new Object[]{contentDisposition});
        String[] values = contentDisposition.split(";");
        
        for (String value : values) {
            String[] vals = value.trim().split("=");
            if (vals.length == 2 && vals[0].trim().equalsIgnoreCase("name")) {
                TRACE.infoT(SIG, "attachment name axtracted is: " + vals[1]);
                TRACE.exiting(SIG);
                return vals[1].replaceAll("\"", "");
            }
        }
        
        TRACE.exiting(SIG);

        return null;
    }
    
    public static String cleanupCookieHeader(String cookieHeader) {
        String newCookieHeader = "";
        String[] cookies = cookieHeader.split(",(?=\\s*[^;=,\\s]+=)");
        
        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].contains(";")) {
                cookies[i] = cookies[i].substring(0, cookies[i].indexOf(';'));
            }
            newCookieHeader += cookies[i];
            if (i != cookies.length - 1) {
                newCookieHeader += "; ";
            }
        }
        
        return newCookieHeader;
    }

}
