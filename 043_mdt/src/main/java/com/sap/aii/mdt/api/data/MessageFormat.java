package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class indentifies the message format of a message. 
 * 
 * <b>Note:</b> The MessageFormat enum provides its own equals(String), 
 * toString(AttributeContext) and toHtmlString().
 * <p>
 * You can use either enums of this class or invoking the static createType()
 * method.		
 * <p>
 * Later on, you may perform comparisons on the list of enums of this class.
 * This class implements the interface AttributeValue, which provides the method
 * acceptCheckedFilterValues(). This method can be used to perform checks on
 * two AttributeValue objects. It assumes that the checked AttributeValue list
 * contains an instance of this class only. Therefore, you don't need to further
 * check the type. You can simply check whether an input of enums of this
 * class of the search filter matches the values of a given 
 * AttributeValue.
 * <p>
 *      
 * Example:<p>
 * <pre><code>
 * 
 * Collection c = Arrays.asList(new MessageFormat[] {MessageFormat.XI});
 * AttributeValue value = MessageFormat.XI;
 * boolean check = value.acceptCheckedFilterValues(c);
 *
 * </code></pre>
 *
 */
public enum MessageFormat implements AttributeValue<MessageFormat> {

	/**
	 * Format for messages of all external systems which are based on SOAP, 
	 * that is XI 3.0 or SAP systems 6.20.
	 */
	XI,
	
	/**
	 * Format for messages of all external systems that do not use SOAP, 
	 * that is XI 2.0 or adapters based on this 2.0 version.
	 */
	WS;

	
	/**
	 * Resource bundle name.
	 */
	public static final String RB_NAME = "com.sap.aii.mdt.api.data.rb_MessageFormat";

	/**
	 * Bundle cache.
	 */
	protected static Map<String, ResourceBundle> bundles = Collections.synchronizedMap(new HashMap<String, ResourceBundle>());

	private static final Logger log = Logger.getLogger(MessageFormat.class.getName());

	/**
	 * Holds every constant. availableTypes() returns this same set instance, so a change made
	 * through either one is seen by both.
	 */
	public static Set<MessageFormat> formatSet = EnumSet.allOf(MessageFormat.class);

	/**
	 * This method returns the MessageFormat enum for the given key.
	 * <p>
	 *
	 * @param key string representation of a MessageFormat enum
	 *
	 * @return the MessageFormat enum with the given name
	 *
	 * @throws IllegalArgumentException if no such enum exists.
	 *
	 */
	public static MessageFormat createType(String key) throws IllegalArgumentException {


		// valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name and
		// NullPointerException for null.
		return MessageFormat.valueOf(key);
	}

	/**
	 * This method returns all available values of this enum.
	 *
	 * @return all MessageFormat enums.
	 *
	 * @see AttributeValue
	 *
	 */
	public static Collection<MessageFormat> availableTypes() {

		return formatSet;
	}

	/**
	 * This method is a getter method to retrieve the access key.
	 * <p>
	 *
	 * @return a string representing an enum of MessageFormat.
	 *
	 */
	public String getKey() {

		return name();
	}
	
	private ResourceBundle getBundle(String name, Locale l) {

		// The cache key joins the bundle name and the locale text, e.g.
		// "com.sap.aii.mdt.api.data.rb_MessageFormat%de_DE".
		String key = name + "%" + l;
		// The check and the put are separate steps. Two threads may both load the bundle, and the
		// later put replaces the earlier entry.
		if (bundles.containsKey(key))
			return bundles.get(key);
		else {
			// Throws MissingResourceException when no bundle is found. toString(AttributeContext)
			// catches it as a RuntimeException.
			ResourceBundle rb = ResourceBundle.getBundle(name, l);
			bundles.put(key, rb);
			return rb;
		}
	}

	/**
	 * This method compares this enum with the enum named by the given string.
	 * <p>
	 *
	 * @param formatString name of the MessageFormat enum
	 *
	 * @return true if both values are equal.
	 *
	 */
	public boolean equals(String formatString) {
		String method = "equals(String)";

		// Null returns false without logging.
		if (formatString == null)
			return false;

		try {
			// An unknown name is logged as an error and gives false instead of throwing.
			MessageFormat other = MessageFormat.valueOf(formatString);
			return equals(other);
		} catch (Exception e) {
			log.error(method + ": Unexpected message format in input String: " + formatString, e);
			return false;
		}
	}


	/**
	 * This method returns this MessageFormat object as a localized String.
	 * <p>
	 ** @return a string representing an enum of MessageFormat.
	 *
	 */
	public String toString(AttributeContext context) {

		String statusString = null;
		Locale loc = null;			
		// Falls back to the JVM default locale when the context or its locale is null.
		if (context != null && context.getLocale() != null) {
			loc = context.getLocale();
		} else {
			loc = Locale.getDefault();
		}
		try {
			ResourceBundle rb = getBundle(RB_NAME, loc);
			if (rb != null) {
				// A missing key throws MissingResourceException. It is caught below, and the
				// constant name is used instead.
				statusString = rb.getString(name());
			}
		}
		catch (RuntimeException e) {
			log.log(e);
		}
		// Falling back to the constant name means the result is never null.
		if (statusString == null)
			statusString = toString();
		return statusString;
	}
	/**
	 * Returns a HTML String representation of the format value.
	 * @param c context providing the locale for the HTML String version.
	 * @return HTML String representation of the format value
	 */
	public String toHtmlString(AttributeContext c) {

		return toString(c);
	} 

	/**
	 * This method parses a MessageFormat object from its localized String.
	 * <p>
	 ** @return the MessageFormat enum whose localized string matches.
	 *
	 */
	public static AttributeValue parseFromString(AttributeContext context, String str) throws ParseException {

		String value = null;
		// Compares the localized text of each constant in declaration order, and the first match
		// wins. A null str never matches and ends in the ParseException.
		for (MessageFormat mf:MessageFormat.values()){
			value = mf.toString(context);
			if (value.equals(str)){
				return mf;
			}
		}		
		// The error offset is always 0.
		throw new ParseException("No Object for the String" + str, 0);
	}
	/**
	 * This method parses a MessageFormat object from a String in a Non EJB/Session Context
	 * <p>
	 ** @return the MessageFormat enum with the given name.
	 *
	 */
	public static AttributeValue parseFromString(String str) {

		// Unlike the context variant, an unknown name throws IllegalArgumentException here, not
		// ParseException.
		return createType(str);
	}
	/**
	 * MessageFormat values are never empty.
	 * <p>
	 ** @return always false.
	 *
	 */
	public boolean isEmpty() {

		return false;
	}
}
