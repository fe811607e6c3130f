package com.sap.aii.utilxi.web.htmlb.util;

public class ClientScripting {

    public static final char CHAR_SingleQuote = '\'';
    public static final char CHAR_Backslash = '\\';
    public static final char CHAR_SemiColon = ';';

    private ClientScripting() {
    }

    //========================== client objects ==================

    /**
     * Client-side expression for the current form object.
     */
    public static final String ClientObject_Form =
        "document.getElementById(htmlb_formid)";

    /**
     * Like <code>document.getElementById(htmlb_formid).action = 'newValue';</code>
     * 
     * @param value
     * @return script
     */
    public static String setFormAction(String value) {
        return assignServerValue(ClientObject_Form + ".action", value);
    }

    public static String setFormTarget(String value) {
        return assignServerValue(ClientObject_Form + ".target", value);
    }

    /**
     * Scripting code:<br/>
     * <code>document.getElementById(htmlb_formid).fieldId.value = this.getValue() ;</code><br/>
     * 
     * <br/>where `this` represents the current field (the one 
     * triggering the submit).<br/>
     * 
     * @param fieldId
     * @see com.sap.aii.utilxi.web.htmlb.util.EasyRendering#addHiddenFormField(Container, String, String)
     */

    public static String transferValueToFormField(String fieldId) {
        return assignClientValue(
            ClientObject_Form + "." + fieldId + ".value",
            "this.getValue()");
    }

    // ========================== utilities ==================

    /**
     * Assigns the given server value as a quoted JS string literal.
     */
    public static String assignServerValue(String clientObject, String value) {
        // The value is escaped for a single-quoted script string, e.g. it's becomes 'it\'s'.
        return new StringBuilder()
            .append(clientObject)
            .append('=')
            .append(CHAR_SingleQuote)
            .append(escape(value, CHAR_SingleQuote, CHAR_Backslash))
            .append(CHAR_SingleQuote)
            .append(CHAR_SemiColon)
            .toString();
    }

    public static String assignClientValue(
        String clientObject,
        String clientValue) {
        // The client value is inserted as raw script, unquoted and unescaped.
        return clientObject + '=' + clientValue + CHAR_SemiColon;
    }

    /**
     * @param in input string
     * @param quote if an occurence of this char appears, it will be escaped
     *              (beware if the string is quoted !!!) 
     * @param escape prefix character for substitution; occurrences of it are escaped too
     * @return escaped string
     */
    public static String escape(String in, char quote, char escape) {

        StringBuffer sb = new StringBuffer();
        int prev = 0, indexOf = -1;

        // Each quote or escape char is prefixed by the escape char, so a\b'c becomes a\\b\'c; a
        // string with neither is returned unchanged.
        while ((indexOf = indexOfEither(in, quote, escape, prev)) >= 0) {
            sb.append(in.substring(prev, indexOf));
            prev = indexOf + 1;
            sb.append(escape).append(in.charAt(indexOf));
        }

        sb.append(in.substring(prev));

        return sb.toString();
    }

    // first position at or after fromIndex of either char, -1 if none
    private static int indexOfEither(String in, char first, char second, int fromIndex) {
        int firstIndex = in.indexOf(first, fromIndex);
        int secondIndex = in.indexOf(second, fromIndex);
        // Returns whichever char occurs first, or -1 when neither occurs from fromIndex on.
        if (firstIndex < 0)
            return secondIndex;
        if (secondIndex < 0)
            return firstIndex;
        return Math.min(firstIndex, secondIndex);
    }

    //==== Samples

    public static String test() {
        return setFormAction("/htmlb/test");
    }

    /**
     * @param clientObject
     * @return JS code showing the property names of the client object in an alert box
     */
    public static String echoClientObject(String clientObject) {
        // The expression is evaluated in the browser as raw script.
        return "var i; var q = eval("
            + clientObject
            + "); var s =''; for ( i in q ) s += i+' ';alert(s);";
    }

}
