package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Element for internal and external links. Can also be used for reflecting
 * command events.
 * 
 */
public class MessageAnchor extends AbstractMessage {

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * element containing the display information
	 */
	private Message msg = null;

	/**
	 * internal link
	 */
	private String name = null;

	/**
	 * external link or command reference
	 */
	private String href = null;

	/**
	 * Open commands can refer to data objects and target navigation
	 */
	private Map eventProperties = null;

	/**
	 * Event property: command name (String)
	 */
	public final static String PROP_COMMAND_NAME = "cmdName";
	/**
	 * Event property: command tooltip (String)
	 */
	public final static String PROP_COMMAND_TOOLTIP = "cmdTooltip";
	/**
	 * Event property: object key which allows to identify the object that is
	 * subject of the command, e.g. an instance of ObjectKey
	 */
	public final static String PROP_OBJECT_KEY = "objectKey";
	/**
	 * Event property: navigation target (instance of NavigationTarget)
	 */
	public final static String PROP_NAVIGATION_TARGET = "navTarget";

	// Standard values of PROP_COMMAND_NAME

	/**
	 * Open command
	 */
	public final static String VALUE_OPEN_COMMAND = "open";

	// constructors

	public MessageAnchor() {}

	/**
	 * Constructor for setting a display element.
	 * 
	 */
	public MessageAnchor(Message msg) {
		this.msg = msg;
	}

	/**
	 * Constructor for creating internal links.
	 * 
	 */
	public MessageAnchor(Message msg, String name, String href)
	{
		this.msg = msg;
		this.name = name;
		this.href = href;
	}

	/**
	 * Constructor for creating command links.
	 * 
	 */
	public MessageAnchor(Message msg, Map eventProperties)
	{
		this.msg = msg;
		this.eventProperties = eventProperties;
	}

	// accessors

	public String getHref() {
		return href;
	}

	public void setHref(String href)
	{
		this.href = href;
	}

	public String getName() {
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Map getEventProperties() {
		return eventProperties;
	}

	public void setEventProperties(Map eventProperties)
	{
		this.eventProperties = eventProperties;
	}

	public void setMessage(Message msg) {
		this.msg = msg;
	}

	public Message getMessage() {
		return msg;
	}

	// Methods of Message
	public void finallyLocalize(Locale locale)
	{
		if (msg != null) msg.finallyLocalize(locale);
	}

	// methods of AbstractMessage
	public String toHTML(Locale locale, RenditionContext rc, URL resourceRef)
	{
		String s = "";
		if (msg != null) s = msg.toHTML(locale, rc, resourceRef);
		String anchor = "<a";
		// The name is written without escaping, so a quote inside it ends the attribute early.
		if (name != null) anchor += " name='" + name + "'";
		// Event properties win over href only when a context in DISPLAY mode is given. In every
		// other case, for example with a null context, the plain href is used if one is set.
		if (eventProperties != null && rc != null &&
			rc.getRenditionMode() == RenditionContext.RenditionMode.DISPLAY) {
			// The context maps the property map to a generated href, so the map itself never shows
			// up in the HTML.
			String genHref = rc.addHrefMapping(eventProperties);
			anchor += " href='" + genHref + "'";
		}
		else if (href != null) {
			anchor += " href='" + href + "'";
		}
		// An anchor with no message and no link still renders, as the empty element "<a></a>".
		return anchor + ">" + s + "</a>";
	}

	@Override
	public String toString(Locale loc)
	{
		if (msg != null) return msg.toString(loc);
		else return "";
	}

	// command links

	/**
	 * Creates a MessageAnchor that implements an "open" command.
	 * 
	 * @param message
	 *            The displayed text / icon etc.
	 * @param objectKey
	 *            The key that identifies the object to be opened or
	 *            <code>null</code>. If specified, the object identfied by
	 *            this key is to be opened by the UI, otherwise the object
	 *            targeted by the surrounding message must be opened.
	 * @param navTarget
	 *            specifies the target for navigation or <code>null</code>
	 *            for NavigationTarget.DEFAULT.
	 */
	public static MessageAnchor createOpenAnchor(
		Message message, Object objectKey,
		NavigationTarget navTarget)
	{
		return createOpenAnchor(message, objectKey, navTarget, null);
	}
	
	/**
	 * Creates a MessageAnchor that implements an "open" command.
	 * 
	 * @param message
	 *            The displayed text / icon etc.
	 * @param objectKey
	 *            The key that identifies the object to be opened or
	 *            <code>null</code>. If specified, the object identfied by
	 *            this key is to be opened by the UI, otherwise the object
	 *            targeted by the surrounding message must be opened.
	 * @param navTarget
	 *            specifies the target for navigation or <code>null</code>
	 *            for NavigationTarget.DEFAULT.
	 * @param tooltip
	 *            tooltip string (<code>null</code> => no tooltip)
	 */
	public static MessageAnchor createOpenAnchor(
		Message message, Object objectKey,
		NavigationTarget navTarget, String tooltip)
	{
		// A new map is built on each call, so separate anchors never share mutable properties.
		Map<String,Object> eventProps = new HashMap<String,Object>();
		eventProps.put(PROP_COMMAND_NAME, VALUE_OPEN_COMMAND);
		// Null arguments are left out of the map instead of being stored as null, so readers can
		// test for the key's presence. A missing navTarget stands for NavigationTarget.DEFAULT,
		// and a missing key stands for the surrounding message's object.
		if (objectKey != null) eventProps.put(PROP_OBJECT_KEY, objectKey);
		if (navTarget != null) eventProps.put(PROP_NAVIGATION_TARGET, navTarget);
		if (tooltip != null) eventProps.put(PROP_COMMAND_TOOLTIP, tooltip);
		return new MessageAnchor(message, eventProps);
	}

}
