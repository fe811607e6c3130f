/*
 * Replaces character references in a string: numeric ones written "&#N;" or "&#xH;", and named
 * ones looked up first in an optional caller map of names to strings, then in a shared static
 * table of names to characters. decode walks the input once, copying ordinary characters and
 * turning each run from '&' to the next ';' into a name it resolves. The static table is filled
 * once when the class loads and is only read afterwards, while each instance keeps its own caller
 * map.
 */
package com.sap.aii.af.sdk.xi.util;

import java.util.HashMap;
import java.util.Map;

public class ValueDecoder {
    /**
     * Keys are case-sensitive, so "Agrave" and "agrave" are separate entries.
     */
    static private Map dfltmap;

    static {
        // Holds XML's five predefined names plus named characters from U+00A0 to U+00FF.
        dfltmap = new HashMap();
        dfltmap.put("lt", new Character('<'));
        dfltmap.put("gt", new Character('>'));
        dfltmap.put("amp", new Character('&'));
        dfltmap.put("apos", new Character('\''));
        dfltmap.put("quot", new Character('"'));
        dfltmap.put("nbsp", new Character('\u00A0'));
        dfltmap.put("iexcl", new Character('\u00A1'));
        dfltmap.put("cent", new Character('\u00A2'));
        dfltmap.put("pound", new Character('\u00A3'));
        dfltmap.put("curren", new Character('\u00A4'));
        dfltmap.put("yen", new Character('\u00A5'));
        dfltmap.put("brvbar", new Character('\u00A6'));
        dfltmap.put("sect", new Character('\u00A7'));
        dfltmap.put("uml", new Character('\u00A8'));
        dfltmap.put("copy", new Character('\u00A9'));
        dfltmap.put("ordf", new Character('\u00AA'));
        dfltmap.put("laquo", new Character('\u00AB'));
        dfltmap.put("not", new Character('\u00AC'));
        dfltmap.put("shy", new Character('\u00AD'));
        dfltmap.put("reg", new Character('\u00AE'));
        dfltmap.put("macr", new Character('\u00AF'));
        dfltmap.put("deg", new Character('\u00B0'));
        dfltmap.put("plusmn", new Character('\u00B1'));
        dfltmap.put("sup2", new Character('\u00B2'));
        dfltmap.put("sup3", new Character('\u00B3'));
        dfltmap.put("acute", new Character('\u00B4'));
        dfltmap.put("micro", new Character('\u00B5'));
        dfltmap.put("para", new Character('\u00B6'));
        dfltmap.put("middot", new Character('\u00B7'));
        dfltmap.put("cedil", new Character('\u00B8'));
        dfltmap.put("sup1", new Character('\u00B9'));
        dfltmap.put("ordm", new Character('\u00BA'));
        dfltmap.put("raquo", new Character('\u00BB'));
        dfltmap.put("frac14", new Character('\u00BC'));
        dfltmap.put("frac12", new Character('\u00BD'));
        dfltmap.put("frac34", new Character('\u00BE'));
        dfltmap.put("iquest", new Character('\u00BF'));
        dfltmap.put("Agrave", new Character('\u00C0'));
        dfltmap.put("Aacute", new Character('\u00C1'));
        dfltmap.put("Acirc", new Character('\u00C2'));
        dfltmap.put("Atilde", new Character('\u00C3'));
        dfltmap.put("Auml", new Character('\u00C4'));
        dfltmap.put("Aring", new Character('\u00C5'));
        dfltmap.put("AElig", new Character('\u00C6'));
        dfltmap.put("Ccedil", new Character('\u00C7'));
        dfltmap.put("Egrave", new Character('\u00C8'));
        dfltmap.put("Eacute", new Character('\u00C9'));
        dfltmap.put("Ecirc", new Character('\u00CA'));
        dfltmap.put("Euml", new Character('\u00CB'));
        dfltmap.put("Igrave", new Character('\u00CC'));
        dfltmap.put("Iacute", new Character('\u00CD'));
        dfltmap.put("Icirc", new Character('\u00CE'));
        dfltmap.put("Iuml", new Character('\u00CF'));
        dfltmap.put("ETH", new Character('\u00D0'));
        dfltmap.put("Ntilde", new Character('\u00D1'));
        dfltmap.put("Ograve", new Character('\u00D2'));
        dfltmap.put("Oacute", new Character('\u00D3'));
        dfltmap.put("Ocirc", new Character('\u00D4'));
        dfltmap.put("Otilde", new Character('\u00D5'));
        dfltmap.put("Ouml", new Character('\u00D6'));
        dfltmap.put("times", new Character('\u00D7'));
        dfltmap.put("Oslash", new Character('\u00D8'));
        dfltmap.put("Ugrave", new Character('\u00D9'));
        dfltmap.put("Uacute", new Character('\u00DA'));
        dfltmap.put("Ucirc", new Character('\u00DB'));
        dfltmap.put("Uuml", new Character('\u00DC'));
        dfltmap.put("Yacute", new Character('\u00DD'));
        dfltmap.put("THORN", new Character('\u00DE'));
        dfltmap.put("szlig", new Character('\u00DF'));
        dfltmap.put("agrave", new Character('\u00E0'));
        dfltmap.put("aacute", new Character('\u00E1'));
        dfltmap.put("acirc", new Character('\u00E2'));
        dfltmap.put("atilde", new Character('\u00E3'));
        dfltmap.put("auml", new Character('\u00E4'));
        dfltmap.put("aring", new Character('\u00E5'));
        dfltmap.put("aelig", new Character('\u00E6'));
        dfltmap.put("ccedil", new Character('\u00E7'));
        dfltmap.put("egrave", new Character('\u00E8'));
        dfltmap.put("eacute", new Character('\u00E9'));
        dfltmap.put("ecirc", new Character('\u00EA'));
        dfltmap.put("euml", new Character('\u00EB'));
        dfltmap.put("igrave", new Character('\u00EC'));
        dfltmap.put("iacute", new Character('\u00ED'));
        dfltmap.put("icirc", new Character('\u00EE'));
        dfltmap.put("iuml", new Character('\u00EF'));
        dfltmap.put("eth", new Character('\u00F0'));
        dfltmap.put("ntilde", new Character('\u00F1'));
        dfltmap.put("ograve", new Character('\u00F2'));
        dfltmap.put("oacute", new Character('\u00F3'));
        dfltmap.put("ocirc", new Character('\u00F4'));
        dfltmap.put("otilde", new Character('\u00F5'));
        dfltmap.put("ouml", new Character('\u00F6'));
        dfltmap.put("divide", new Character('\u00F7'));
        dfltmap.put("oslash", new Character('\u00F8'));
        dfltmap.put("ugrave", new Character('\u00F9'));
        dfltmap.put("uacute", new Character('\u00FA'));
        dfltmap.put("ucirc", new Character('\u00FB'));
        dfltmap.put("uuml", new Character('\u00FC'));
        dfltmap.put("yacute", new Character('\u00FD'));
        dfltmap.put("thorn", new Character('\u00FE'));
        dfltmap.put("yuml", new Character('\u00FF'));
    }

    /**
     * Optional map whose values are cast to String, so it must map names to strings.
     */
    private Map map;

    public ValueDecoder() {
        this(null);
    }

    public ValueDecoder(Map map) {
        // The map is stored without copying, so later changes to it affect decoding.
        this.map = map;
    }

    public String decode(String s) {
        // A null input gives null; an empty string gives an empty string.
        if (s == null)
            return null;
        int slen = s.length();
        StringBuffer sout = new StringBuffer();
        for (int i = 0; i < slen; i++) {
            char c = s.charAt(i);
            if (c == '&') {
                boolean noref = true;
                int j;
                // The name is everything up to the first ';', whatever it contains: in "a & b;c"
                // the name is " b", which is unknown and so kept, leaving the text unchanged.
                for (j = i + 1; j < slen; j++) {
                    if (s.charAt(j) == ';') {
                        String cname = s.substring(i + 1, j);
                        int cnum;
                        // Hex is recognised only with a lower-case "x": "#x41" gives 65, that is
                        // 'A', while "#X41" falls to the decimal branch, fails to parse and yields
                        // nothing.
                        if (cname.startsWith("#x")) {
                            cnum = getvalue(cname.substring(2), 16);
                            // A value of 0 or below, including the -1 for unparsable text, drops
                            // the reference. The char cast keeps only the low 16 bits, so 0x1F600
                            // becomes 0xF600.
                            if (cnum > 0)
                                sout.append((char) cnum);
                        } else if (cname.startsWith("#")) {
                            // Decimal form, e.g. "#65" gives 'A'.
                            cnum = getvalue(cname.substring(1), 10);
                            if (cnum > 0)
                                sout.append((char) cnum);
                        } else {
                            String cval = null;
                            // The caller map is tried first, so it can override a default such as
                            // "amp".
                            if (map != null)
                                cval = (String) map.get(cname);
                            if (cval != null)
                                sout.append(cval);
                            else {
                                Character cval2 = (Character) dfltmap
                                        .get(cname);
                                // An unknown name, as after a bare '&', is kept as written; a
                                // name the caller maps to null gives nothing.
                                if (cval2 != null)
                                    sout.append(cval2.charValue());
                                else if (map == null || !map.containsKey(cname))
                                    sout.append(s.substring(i, j + 1));
                            }
                        }
                        noref = false;
                        break;
                    }
                }
                // With no closing ';', everything from the '&' on is copied as it is.
                if (noref)
                    sout.append(s.substring(i));
                // j sits on the ';' and the loop's i++ resumes after it; with no ';' j equals slen
                // and the loop ends.
                i = j;
            } else
                sout.append(c);
        }
        return sout.toString();
    }

    /**
     * Returns -1 when cstr is not a number in the given base or overflows int, and decode treats
     * that like any other non-positive value.
     */
    private int getvalue(String cstr, int base) {
        int cnum = -1;
        try {
            cnum = Integer.parseInt(cstr, base);
        } catch (NumberFormatException e) {
        }
        return cnum;
    }
}
