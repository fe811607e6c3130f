package com.sap.aii.utilxi.web.util;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AIIProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * MethodStore defines a set of static methods used in web related scenarios.
 */
public class MethodStore {
    private static final Logger this_logger = Logger.getLogger(MethodStore.class.getName());

    /**
     * MethodStore contains only static methods.
     */
    private MethodStore() { }
    /**
     * Utility method to extract body string from the request, which is set in
     * the desired encoding.
     *
     * @param  aRequest
     *         a <code>HttpServletRequest</code> request containing the body.
     *
     * @param  aDefaultCharacterEncoding
     *         the default character encoding, can be <code>null</code> if nothing is know in advance.
     *         Used if the request does not provide such information.
     *
     * @return
     *         the body string, which may be corrupt if none of the character encodings are valid.
     *
     * @throws IOException
     *         if the underlying InputStream has issues.
     */
    public static String getStringBody(HttpServletRequest aRequest, String aDefaultCharacterEncoding) throws IOException {
        String lCharacterEncoding = aRequest.getCharacterEncoding();
        if(lCharacterEncoding == null) {
            lCharacterEncoding = aDefaultCharacterEncoding;
        }
        // Falls back to UTF-8 only when neither the request nor the caller names an encoding.
        if(lCharacterEncoding == null) {
            lCharacterEncoding = "UTF-8";
        }
        this_logger.finest("getStringBody: character encoding = " + lCharacterEncoding);

        InputStream lInputStream = aRequest.getInputStream();
        // An unsupported encoding name makes this constructor throw UnsupportedEncodingException,
        // an IOException, before anything is read.
        InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lCharacterEncoding);
        BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
        String lBody = "";
        String line;
        // readLine drops the original line terminators, so every line, including the last, ends
        // with a single "\n" in the result; "\r\n" input comes back as "\n", and an empty body
        // returns "".
        while((line = lBufferedReader.readLine()) != null) {
            lBody = lBody + line + "\n";
        }
        // Closing the reader also closes the request input stream, so the body cannot be read
        // again afterwards.
        lBufferedReader.close();

        return lBody;
    }

    /**
     * Return a query string using an array of arrays (name &amp; value)
     * Note 1: does not ensure additional ?
     * Note 2: appends only != null values and url encodes both name &amp; value
     * Note 3: useful for redirects and others
     */
    public static String getQueryString(String url, String[][] params, boolean append) {
        // Every appended pair starts with "&", so with append false the first "&" right after url
        // becomes "?"; for example "p" with {{"a","1"}} gives "p?a=1".
        StringBuffer sb = new StringBuffer(url);
        for (int i = 0; i < params.length; i++) {
            // Pairs with a null value are skipped entirely, even when the name is set.
            if (params[i][1] != null) {
                sb.append("&");
                // The one-argument encode uses the platform default charset, so non-ASCII output
                // can differ between hosts.
                sb.append(URLEncoder.encode(params[i][0]));
                sb.append("=");
                sb.append(URLEncoder.encode(params[i][1]));
            }
        }
        // replace the first '&' by '?' only if a parameter was appended
        if (!append && sb.length() > url.length()) { sb.setCharAt(url.length(), '?'); }
        return sb.toString();
    }

    /**
     * Encode HTML text to protect outcome.
     * Encodes characters needed to display text as HTML
     */
    public static String encodeHTML(String text) {
        // A null text throws NullPointerException here; an empty text returns "".
        StringCharacterIterator iterator = new StringCharacterIterator(text);
        StringBuffer out = new StringBuffer();

        // The loop stops at CharacterIterator.DONE, so a literal U+FFFF in the text ends encoding
        // early and drops the rest.
        for (char character = iterator.current();
             character != CharacterIterator.DONE;
             character = iterator.next()) {
            switch (character) {
                case '<':                out.append("&lt;");   break;
                case '>':                out.append("&gt;");   break;
                case '&':                out.append("&amp;");  break;
                case '\'':                out.append("&#039;");   break;
                case '\"':                out.append("&quot;"); break;
                case '\\':                out.append("&#092;");   break;
                default :                out.append(character);
            }
        }
        return out.toString();
    }

    /**
     * Returns a java.util.Set with possible languages for login screens.
     *
     * @return  java.util.Set containing Strings of two letters language ISO code.
     *          You must not rely on a specific implementation of the returning
     *          java.util.Set!
     */
    private static Set getLoginLanguages() {
        Set langs        = new java.util.HashSet();
        String lanString = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.login.languages");

        if (lanString != null) {
            StringTokenizer split = new StringTokenizer(lanString, ",");
            while (split.hasMoreTokens()) {
               // Tokens are trimmed and lowercased, so "en, de" yields "de".
               langs.add((split.nextToken()).trim().toLowerCase());
            }
        }

        return langs;
    }

    /**
     * Returns a java.util.Locale that has been matched to the locales
     * requested by the client against the configured token string
     * for client preferences in the property file.
     *
     * If no match was found the locale of the request is returned.
     *
     * @param  request the request providing the ordered list
     *                 of the requested locales
     *
     * @return java.util.Locale containing the locale information
     */
    public static Locale getLocale(HttpServletRequest request) {
        // get the locales from the user's browser,
        // ordered by preference.
        Set langs                      = getLoginLanguages();
        // Locales come in client preference order, so the first configured language wins.
        Enumeration reqLocales         = request.getLocales();
        Locale language                = null;
        
        while (reqLocales.hasMoreElements()) {
            Locale locale = (Locale)reqLocales.nextElement();
            // Only the language part is compared; country and variant of the matching locale are
            // kept as sent.
            if (langs.contains(locale.getLanguage())) {
                language = locale;
                this_logger.finest("Matching locale for language = " + locale.getLanguage());
                break;
            }
        }

        if (language == null) {
            this_logger.finest("Using default locale");
            // With no configured languages or no match, this falls back to the request's preferred
            // locale.
            language = request.getLocale();
        }
        return language;
    }
    
    
    /**
     * Returns attribute for given attribute key, if available or parameter for given parameter key
     * @return attribute or parameter
     */
    public static String getValueOf(HttpServletRequest request, String attr_key, String param_key) {
        
        Object value = request.getAttribute(attr_key);
        // A non-String attribute is ignored and the parameter is returned instead, which may be
        // null.
        if (value != null && value instanceof String) {
            return (String)value;
        } else {
            return request.getParameter(param_key);
        }
        
    }
}
