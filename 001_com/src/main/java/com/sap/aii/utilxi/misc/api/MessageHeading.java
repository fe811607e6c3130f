package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

/**
 * A one-line structure element.
 * 
 */
public class MessageHeading extends AbstractMessage {
	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 42L;

	private Message msg;
	/**
	 * setLevel clamps the value to 1..4, so the h tag written in toHTML is always h1 to h4.
	 */
	private short level; // values between 1 and 4
	/**
	 * Zero, which is DEFAULT_COLOR, is the starting value. An unknown code opens no font tag.
	 */
	private int colorCode;

	public final static int DEFAULT_COLOR = 0;
	public final static int EMPHASIZED_COLOR = 1;
	public final static int ERROR_COLOR = 2;

	private static String EMPHASIZED_COLOR_STRING = "<font color='#265b8f'>";
	private static String ERROR_COLOR_STRING = "<font color='#ca0101'>";
	private static String COLOR_END_STRING = "</font>";

	/**
	 * These strings are static, so the change affects every heading. The values are inserted into
	 * the tag unescaped.
	 */
	public static void initColorStrings(String emphasized, String error)
	{
		EMPHASIZED_COLOR_STRING = "<font color='" + emphasized + "'>";
		ERROR_COLOR_STRING = "<font color='" + error + "'>";
	}

	/**
	 * Empty constructor. The message is <code>null</code>.
	 */
	public MessageHeading() {}

	/**
	 * Constructor with text message. The level is <code>3</code>.
	 */
	public MessageHeading(Message msg)
	{
		this(3, msg);
	}

	/**
	 * Constructor that allows to set the level and to set a message. A level
	 * below 1 is set to 1, a level above 4 is set to 4.
	 */
	public MessageHeading(int level, Message msg)
	{
		setLevel(level);
		this.msg = msg;
	}

	/**
	 * Constructor that allows to set the color code, as well.
	 */
	public MessageHeading(int level, Message msg, int colorCode)
	{
		setLevel(level);
		this.msg = msg;
		this.colorCode = colorCode;
	}

	/**
	 * @return Returns the color code.
	 */
	public int getColorCode() {
		return colorCode;
	}

	/**
	 * @param colorCode
	 *            The color code to set.
	 */
	public void setColorCode(int colorCode)
	{
		this.colorCode = colorCode;
	}

	/**
	 * Constructor with message code (see overloaded constructor). The level is
	 * set to 3.
	 * 
	 */
	public MessageHeading(String resourceId)
	{
		this(3, resourceId);
	}

	/**
	 * Constructor with level and BABEL message resource id.
	 * 
	 */
	public MessageHeading(int level, String resourceId)
	{
		setLevel(level);
		msg = new BabelMessage(resourceId);
	}

	/**
	 * Get the message of this heading.
	 */
	public Message getMessage() {
		return msg;
	}

	/**
	 * Set the message of this heading. If there's already a message set, it
	 * will be replaced.
	 */
	public void setMessage(Message msg)
	{
		this.msg = msg;
	}

	/**
	 * Returns the level of the header. The level is an integer between 1
	 * and 4 and corresponds to an HTML tag &lt;H1&gt;, &lt;H2&gt;,...
	 */
	public short getLevel() {
		return level;
	}

	/**
	 * Sets the level of the header. The level corresponds to an HTML tag
	 * &lt;H1&gt;, &lt;H2&gt;,... A value below 1 is set to 1, a value above 4
	 * is set to 4.
	 */
	public void setLevel(int level)
	{
		// Examples: 0 becomes 1, 7 becomes 4, and 2 is kept.
		if (level < 1) this.level = 1;
		else if (level > 4) this.level = 4;
		else this.level = (short) level;
	}

	// methods for Message interface
	@Override
	public String toString(Locale loc)
	{
		if (msg == null) return "";
		return msg.toString(loc);
	}

	public void finallyLocalize(Locale locale)
	{
		if (msg != null) msg.finallyLocalize(locale);
	}

	@Override
	public String toHTML(
		Locale locale, RenditionContext imap,
		URL resourceRef)
	{
		// Without a message the whole heading, tags included, is dropped.
		if (msg == null) return "";
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("<h").append(level).append(">");
		switch (colorCode) {
			case EMPHASIZED_COLOR:
				sbuf.append(EMPHASIZED_COLOR_STRING);
				break;
			case ERROR_COLOR:
				sbuf.append(ERROR_COLOR_STRING);
				break;
		}
		sbuf.append(msg.toHTML(locale, imap, resourceRef));
		// An unknown non-zero colorCode, such as 5, writes a closing font tag with no matching
		// opening tag.
		if (colorCode != DEFAULT_COLOR)
		{
			sbuf.append(COLOR_END_STRING);
		}
		sbuf.append("</h").append(level).append(">");
		return sbuf.toString();
	}

}
