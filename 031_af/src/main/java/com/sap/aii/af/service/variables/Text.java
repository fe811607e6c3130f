package com.sap.aii.af.service.variables;

import com.sap.aii.af.lib.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

public class Text {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/variables/Text.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Gets a clone of the given properties, where the item with the given key has the value replaced by '******'.
     * @param properties properties to be cloned
     * @param passwordKey key of the password entry
     * @return the clone with the password masked
     */
    public static Properties getPropertiesCloneWithoutPassword(Properties properties, String passwordKey) {
        String SIGNATURE = "getPropertiesCloneWithoutPassword(Properties properties, String passwordKey)";

        TRACE.entering(SIGNATURE, new Object[] { "properties not traced", passwordKey });

        // The caller's properties stay unchanged; only the clone gets the mask.
        Properties result = (Properties)properties.clone();
        String pw = result.getProperty(passwordKey);
        // The mask is added only when the key is present, so a missing password key is never
        // created in the clone.
        if (pw != null) {
            result.setProperty(passwordKey, "******");
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Gets the properties object from a well formated text object.
     * @param text Contains key value pairs. Each pair is separated with a new line.
     * For each pair counts key':'value. blanks are removed from key and value. blanks in values will remain when no quotes are used. E.g. <br>
     * "test=1 2 3 4"
     * @return see description; null if the text is null or cannot be read.
     */
    public static Properties getPropertiesFromText(String text) {
        String SIGNATURE = "getPropertiesFromText(String text)";
        TRACE.entering(SIGNATURE, new Object[] { text });

        Properties p = new Properties();
        try {
            // Properties.load parses the standard properties format, where both '=' and ':'
            // separate key and value. getBytes uses the platform charset, while load reads ISO
            // 8859-1, so non-Latin-1 characters may not survive.
            p.load(new ByteArrayInputStream(text.getBytes()));
        } catch (IOException e) {
            p = null;
        } catch (NullPointerException e) {
            p = null;
        }

        TRACE.exiting(SIGNATURE, p);
        return p;
    }

    /**
     * This method searches the text for the substitution variable. Every occurrence is replaced by the given
     * substitutionText.
     * @param text text where variable has to be substituted.
     * @param variableLiteral the string of the substitution variable.
     * @param substitutionText text that is used to substitute the variable.
     * @return If text null null will be returned. If text is not null, the substituted text will be returned.
     */
    public static String substituteVariableInText(String text, String variableLiteral, String substitutionText) {

        String SIGNATURE = "substituteVariableInText(String text, String variableLiteral, String substitutionText)";

        // Only the first 400 characters of the text are traced, to keep trace entries bounded.
        TRACE.entering(SIGNATURE, new Object[] { (text == null) ? null : text.length() > 400 ? text.substring(0, 400) + "..." : text, variableLiteral,
                substitutionText });

        if (text == null) {
            TRACE.exiting(SIGNATURE, null);
            return null;
        } else if (variableLiteral == null || variableLiteral.length() == 0) {
            TRACE.exiting(SIGNATURE, text);
            return text;
        } else {
            if (substitutionText == null) {
                substitutionText = "";
            }
            String result = null;
            StringBuffer bu = new StringBuffer(text.length());
            int findIdx = 0; // index to be found
            // nextIdx always points just past the last replaced match, so replaced text is never
            // scanned again.
            int nextIdx = 0; // next index. Could be the next time the first char of the variableLiteral found in the text. Or the index of the last char which is not substituted.
            boolean notfinish = true;

            while (notfinish) {
                // Example: text "a$v$b", literal "$v$", substitution "X": the match at 1 appends
                // "a" and "X", nextIdx becomes 4, the next search fails and "b" is appended,
                // giving "aXb".
                findIdx = text.indexOf(variableLiteral, nextIdx);
                if (findIdx >= 0) {
                    bu.append(text.substring(nextIdx, findIdx));
                    bu.append(substitutionText);
                    nextIdx = findIdx + variableLiteral.length();
                    // A match that ends the text stops the loop here, since nothing remains to
                    // copy.
                    if (nextIdx >= text.length()) {
                        notfinish = false;
                    }
                } else {
                    notfinish = false;
                    // No match at all returns the original string object without copying.
                    if (nextIdx == 0) {
                        result = text;
                    } else if (nextIdx <= text.length()) {
                        bu.append(text.substring(nextIdx));
                    }
                }
            }
            if (result == null) {
                result = bu.toString();
            }
            TRACE.exiting(SIGNATURE, result);

            return result;
        }
    }

    public static void main(String[] args) {
        String text = "";
        text = "$var";
        text = " |$var< yyx$var|";
        String var = "$var";
        String sub = "";
        String result = Text.substituteVariableInText(text, var, sub);
        System.out.println("result");
        System.out.print(result);
    }
}
