package com.sap.aii.ib.bom.condition.xi71;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

public class ConditionUtil {
	
	public static final Map tokensParser;
	public static final Map tokensXml;
	
	static {
		//load values from the properties file
		ResourceBundle bundle = ResourceBundle.getBundle(ConditionUtil.class.getPackage().getName() + "." + "token_map"); //$NON-NLS-1$ //$NON-NLS-2$
		tokensParser = new Hashtable();
		tokensXml = new Hashtable();
		Enumeration keys = bundle.getKeys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			String value = bundle.getString(key);
			// Two maps mirror the bundle. If two keys share a value, the reverse map keeps
			// whichever the enumeration gives last.
			tokensParser.put(key, value);
			tokensXml.put(value, key);
		}
	}
	
	/**
	 * Gets the parser token for a certain xml key word.
	 * (useful when you want for example to find out what operator to use depending on its internal name)
	 * @param xmlToken
	 * @return the parser token, or null if none is mapped
	 */
	public static String getParserToken(String xmlToken){
		if(xmlToken != null){
			// Surrounding whitespace is dropped, so the strings " AND " and "AND" look up the same
			// entry; a null key throws from Hashtable.
			xmlToken = xmlToken.trim();
		}
		return (String) tokensParser.get(xmlToken);
	}
	
	/**
	 * Conversely, gets the XML token for the corresponding parser token
	 * @param parserToken
	 * @return the XML token, or null if none is mapped
	 */
	public static String getXmlToken(String parserToken){
		if(parserToken != null){
			parserToken = parserToken.trim();
		}
		return (String)tokensXml.get(parserToken);
	}
	

}
