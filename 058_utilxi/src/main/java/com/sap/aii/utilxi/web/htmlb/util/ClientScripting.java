/*
 * Builds short JavaScript statements as strings for HTMLB pages, mostly assignments to properties
 * of the page form found through htmlb_formid. Server-side values are wrapped in single quotes and
 * escaped, while client-side expressions are inserted as written.
 */
package com.sap.aii.utilxi.web.htmlb.util;

public class ClientScripting {

	public static final char CHAR_SingleQuote = '\'';
	public static final char CHAR_Backslash = '\\';
	public static final char CHAR_SemiColon = ';';
	public static final String ClientObject_Form = "document.getElementById(htmlb_formid)";
	
	private ClientScripting() {
	}

	/**
	 * For example, setFormAction("/a") yields document.getElementById(htmlb_formid).action='/a';
	 */
	public static String setFormAction(String formActionValue) {
		return assignServerValue( ClientObject_Form+".action", formActionValue);
	}

	public static String setFormTarget(String formActionValue) {
		return assignServerValue( ClientObject_Form+".target", formActionValue);
	}

	/**
	 * Gets the local UI element's (INPUT's) current value and transfers it to the
	 * client-form's element client value.
	 * <p>
	 * Using : onChange='<I>transferValueToFormField</I>("<I>clientFormFieldId</I>")'
	 * <p>
	 */
	public static String transferValueToFormField (String clientFormFieldId) {
		return assignClientValue("document.getElementById(htmlb_formid)."+clientFormFieldId+".value", "this.getValue()");
	}

	public static String assignServerValue(String clientObjectName, String quotedValue) {
		return clientObjectName
			+ '='
			+ CHAR_SingleQuote
			+ escape(quotedValue, CHAR_SingleQuote, CHAR_Backslash) 
			+ CHAR_SingleQuote
			+ CHAR_SemiColon;
	}

	/**
	 * The value is an expression evaluated in the browser, so it is neither quoted nor escaped.
	 */
	public static String assignClientValue(String clientObjectName, String clientValueName) {
		return clientObjectName
			+ '='
			+ clientValueName 
			+ CHAR_SemiColon;
	}

	/**
	 * @params(text = original-text, apostrophe , escapeChar).
	 */
	public static String escape(String aT, char apos, char backSlash) {
		StringBuffer sb = new StringBuffer();
		// Prefixes each apos or backSlash with backSlash; for example, it's becomes it\'s and a\b
		// becomes a\\b.
		for (int bx = 0; bx < aT.length(); bx++) {
			char ch = aT.charAt(bx);
			// the escape character itself is escaped too, so it cannot swallow the closing quote
			if (ch == apos || ch == backSlash) {
				sb.append(backSlash);
			}
			sb.append(ch);
		}
		return sb.toString();
	}
	
	public static String test() {
		return setFormAction("/htmlb/test");
	}

	public static String echoClientObject(String clientObjectName) {
		// Builds a script that evaluates clientObjectName and shows the names of all its
		// properties in one alert.
		return 
			"var i; var q = eval(" + clientObjectName + ")"
		+ "; " + "var s =''; for ( i in q ) s += i+' '"
		+ ";" + "alert(s);";
	}

}
