/*
 * Runtime exception for failures while reading or parsing meta data, plus static builders for its
 * message texts. Each constructor passes its arguments unchanged to BaseRuntimeException, so
 * message, root cause and BabelMessage handling all come from that base class. The createMsg_
 * methods only build plain strings, which can then be passed to the String constructors.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseRuntimeException;

public class MetaDataAccessException extends BaseRuntimeException {

	// ----------------------------------------
    // constants
    // ----------------------------------------
	
	private static final long serialVersionUID = 2009092002L;

    // error message templates 
	public static String createMsg_NO_INDEX()               { return "No meta data index"; }
	/**
	 * Each builder appends its argument with String.valueOf; for example,
	 * createMsg_NO_DESCRIPTOR(3) gives "No descriptor available for element 3".
	 */
	public static String createMsg_NO_DESCRIPTOR(int i)     { return "No descriptor available for element " + String.valueOf(i); }
	public static String createMsg_NO_JCO_META_DATA(int i)  { return "No JCo meta data available for element" + String.valueOf(i); }
	public static String createMsg_NO_ATTRIBUTE_META_DATA(int i)    { return "No meta data available for attribute " + String.valueOf(i); }	
	public static String createMsg_NO_ELEMENT_META_DATA(int i)      { return "No meta data available for element " + String.valueOf(i); }	
	/**
	 * The item argument leads the text: createMsg_ATTRIBUTE_META_DATA_NOT_AVAILABLE("Length",
	 * "price") gives "Length meta data not available for attribute price". A null argument is
	 * printed as "null" by string concatenation.
	 */
	public static String createMsg_ATTRIBUTE_META_DATA_NOT_AVAILABLE(String item, String name) { 
		return item + " meta data not available for attribute " + name;	
	}
	public static String createMsg_ELEMENT_META_DATA_NOT_AVAILABLE(String item, String name) { 
		return item + " meta data not available for element " + name;	
	}
	public static String createMsg_ERROR_ITEM_META_DATA(int i)              { return "Error instantiating list to retrieve item meta data for element " + String.valueOf(i); }
	/**
	 * The whole XML string is embedded in the message, so a long node yields an equally long
	 * message text.
	 */
	public static String createMsg_ERROR_PARSING_META_DATA(String xmlNode)  { return "Error parsing meta data from XML string " + xmlNode; }	
	public static String createMsg_ERROR_PARSING_FOR_NODE(String nodeName)  { return "Error parsing meta data for node " + nodeName; }	
	
	// ----------------------------------------
    // constructors
    // ----------------------------------------
 
	/**
	 * Constructor.
	 */
	public MetaDataAccessException() {
		super();	
	}
	
	/**
	 * Constructor.
	 */
	public MetaDataAccessException(
			Throwable rootCause
	) {
		super(rootCause);	
	}
	
	/**
	 * Constructor.
	 */
	public MetaDataAccessException(
			String msg
	) {
		super(msg);	
	}
	
	/**
	 * Constructor.
	 */
	public MetaDataAccessException(
			String msg,
			Throwable rootCause
	) {
		super(msg,rootCause);	
	}
	
	/**
	 * Constructor.
	 */
	public MetaDataAccessException(
			BabelMessage babelMessage
	) {
		super(babelMessage);
	}

	/**
	 * Constructor.
	 */
	public MetaDataAccessException(
			BabelMessage babelMessage,
			Throwable rootCause
	) {
		super(babelMessage,rootCause);
	}

}
