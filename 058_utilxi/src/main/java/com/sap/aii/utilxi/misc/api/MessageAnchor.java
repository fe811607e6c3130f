package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

/**
 * An HTML anchor around an optional message; the href comes either from an explicit string or from
 * event properties.
 */
public class MessageAnchor extends AbstractMessage
{
	private static final long serialVersionUID = 42L;

	private Message msg;
	private String name;
	private String href;
	private Hashtable eventProperties;

	public static final String PROP_COMMAND_NAME = "cmdName";
	public static final String PROP_COMMAND_TOOLTIP = "cmdTooltip";
	public static final String PROP_OBJECT_KEY = "objectKey";
	public static final String PROP_NAVIGATION_TARGET = "navTarget";
	public static final String VALUE_OPEN_COMMAND = "open";
	
	
	/**
	 * Default constructor. The implementation of <code>toHTML()</code>
	 * will return a "<a></a>" tag without a message. The two memebers
	 *  <code>name</code> and <code>href</code> will not be used in HTML.
	 */
	public MessageAnchor() {
	
	}
	
	/**
	 * Constructor of a <code>MessageAnchor</code> with a message.
	 * The implementation of <code>toHTML()</code> will return a "<a>msg.toHTML()</a>" tag.
	 * The two memebers <code>name</code> and <code>href</code> will not be used in HTML.
	 */
	public MessageAnchor(Message msg) {
		this.msg = msg;
	}
	
	/**
	 * Constructor of a <code>MessageAnchor</code> with a message, a name and a href.
	 * The implementation of <code>toHTML()</code> will return a "<a name='name'
	 * href='href'> msg.toHTML()</a>" tag.
	 * 
	 * @param name The name of the message anchor, this string will be used as name of the
	 * anchor tag.
	 * @param href The link to be associated with the anchor tag.
	 */
	public MessageAnchor(Message msg, String name, String href) {
		this.msg = msg;
		this.name = name;
		this.href = href;
	}

	/**
	 * Constructor with event properties.
	 * @param msg The message, which is placed within the anchor tag.
	 * @param eventProperties The event properties which identifiy the command action,
	 * that the message anchor shall open. The properties are automatically mapped to a
	 * href.
	 */
	public MessageAnchor(Message msg, Hashtable eventProperties) {
		this.msg = msg;
		this.eventProperties = eventProperties;
	}
	
	/**
	 * @return The href of this message.
	 */
	public String getHref() {
		return href;
	}

	/**
	 * Sets the href of a message.
	 * @param href The href of the message.
	 */
	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * @return The name of the anchor.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the anchor.
	 * @param name The name of the anchor.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the event properties used to create the href. In contrast to the href
	 * these event properties can be interpreted by any application.
	 * @return The event properties of the href.
	 */
	public Hashtable getEventProperties() {
		return eventProperties;
	}


	/**
	 * Sets the event properties used to create the href. The properties are
	 * automatically mapped to a specific href by the
	 * {@link #toHTML(Locale, RenditionContext, URL)} method.
	 * @param eventProperties A hastable containing the properties of a href event.
	 * The hashtable should contain the key "cmdName" describing the command action
	 * and additional properties, which describe the menuItem, the application parameter
	 * or whatever is necessaray for displaying the requested information.
	 */
	public void setEventProperties(Hashtable eventProperties) {
		this.eventProperties = eventProperties;
	}
	
	/**
	 * Sets the message of the message anchor.
	 * @see #MessageAnchor()
	 */
	public void setMessage(Message msg) {
		this.msg = msg;
	}
	
	/**
	 * Returns the message text.
	 * @return The message text.
	 */
	public Message getMessage() {
		return msg;
	}
	
	/**
	 * Localization of the message.
	 * @param locale The locale to be used for localization.
	 */
	public void finallyLocalize(Locale locale) {
		if (msg != null) {
			msg.finallyLocalize(locale);
		}
	}

	/**
	 * String representation of the message about anchor.
	 * The implementation of <code>toHTML()</code> depends on which constructor
	 * was used to create an instance of this class.
	 * @see #MessageAnchor(Message, Hashtable).
	 */  
	public String toHTML(Locale locale, RenditionContext rc, URL url) {
		// A missing message leaves the anchor text empty rather than failing.
		String s = "";
		if (msg != null) {
			s = msg.toHTML(locale, rc, url);
		}
		
		String anchor = "<a";
		
		if (name != null) {
			// The name and href are inserted as they are, without escaping; a single quote in them
			// ends the attribute.
			anchor += " name='" + name + "'";
		}
		
		// hrefs from event properties are only generated in rendition mode 0
		if (eventProperties != null && rc != null && rc.getRenditionMode() == 0) {
			// Event properties win over an explicit href when the context is in mode 0; in every
			// other case, or without a context, the explicit href is used if set.
			String genHref = rc.addHrefMapping(eventProperties);
			anchor += " href='" + genHref + "'";
		} else if (href != null) {
			anchor += " href='" + href + "'";
		}
		
		anchor += ">" + s +  "</a>";
		return anchor;
	}


	/**
	 * String representation of the message about anchor.
	 */
	public String toString(Locale loc) {
		if (msg != null) {
			return msg.toString(loc);
		} else  {
			return "";
		}
	}

	//static helper for creating the open anchor
	public static MessageAnchor createOpenAnchor(Message message, Object objectKey, NavigationTarget navTarget) {
			return createOpenAnchor(message, objectKey, navTarget, null);
		
	}
	public static MessageAnchor createOpenAnchor(Message message, Object objectKey, NavigationTarget navTarget, String tooltip) {
		// Built with the "open" command name; optional entries are left out when null, since a
		// Hashtable rejects null values.
		Hashtable eventProps = new Hashtable();
		eventProps.put(PROP_COMMAND_NAME, VALUE_OPEN_COMMAND);
		if (objectKey != null) {
			eventProps.put(PROP_OBJECT_KEY, objectKey);
		}
		if(navTarget != null) {
			eventProps.put(PROP_NAVIGATION_TARGET, navTarget);
		}	
		if(tooltip != null) {
			eventProps.put(PROP_COMMAND_TOOLTIP, tooltip);
		}
		return new MessageAnchor(message, eventProps);
	}	
}
