/*
 * Renders a wrapped Message as an HTML heading h1 to h4, optionally wrapping the inner HTML in a
 * font color tag, and delegates plain text and localization to that message. Constructors without
 * a level use 3, and every constructor that takes a level clamps it through setLevel. The color
 * tag strings are static, so initColorStrings changes them for every heading rendered afterwards.
 */
package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

public class MessageHeading extends AbstractMessage
{
	private static final long serialVersionUID = 42L;
	
	private Message msg;
	private short level;
	private int colorCode; 
	public static final int DEFAULT_COLOR = 0;
	public static final int EMPHASIZED_COLOR = 1;
	public static final int ERROR_COLOR = 2;
	private static String EMPHASIZED_COLOR_STRING = "<font color='#265b8f'>";
	private static String ERROR_COLOR_STRING = "<font color='#ca0101'>";
    private static String COLOR_END_STRING = "</font>"; 
	
	/**
	 * Both values are inserted as given between single quotes of the color attribute.
	 */
	public static void initColorStrings(String emphasized, String error)
	{
        EMPHASIZED_COLOR_STRING = "<font color='" + emphasized + "'>";
        ERROR_COLOR_STRING = "<font color='" + error + "'>";
	}
	
	public MessageHeading() {

	}

	public MessageHeading(Message m) {

		this(3, m);
	}


	public MessageHeading(int lev, Message m) {

		setLevel(lev);
		msg = m;
	}


	public MessageHeading(int lev, Message m, int colorCode) {

		setLevel(lev);
		msg = m;
		this.colorCode = colorCode;
	}

	public int getColorCode() 
	{
		return colorCode;
	}


	public void setColorCode(int colorCode) 
	{
		this.colorCode = colorCode;
	}
	
		
	public MessageHeading(String msgId) {

		this(3, msgId);
	}


	public MessageHeading(int lev, String msgId) {

		setLevel(lev);
		// The string is treated as a message id and wrapped in a new BabelMessage.
		msg = new BabelMessage(msgId);
	}


	/**
	 * @return reference to the internal Message
	 */
	public Message getMessage() {

		return msg;
	}


	/**
	 * Setter for the internal message
	 * @param msg Message
	 */
	public void setMessage(Message msg) {

		this.msg = msg;
	}


	public short getLevel() {

		return (level);
	}


	public void setLevel(int l) {

		// Clamps to the range 1 to 4, for example 0 becomes 1, 7 becomes 4 and 2 stays 2.
		if (l < 1) {
			level = 1;
		} else {
			if (l > 4) {
				level = 4;
			} else {
				level = (short)l;
			}
		}
	}


	/**
	 * String representation of the message article specified.
	 */
	public String toString(Locale loc) {

		if (msg != null) {
			return (msg.toString(loc));
		} else {
			return ("");
		}
	}


	/**
	 * Final localization of the internal message
	 * @param locale Locale
	 */
	public void finallyLocalize(Locale locale) {

		if (msg != null) {
			msg.finallyLocalize(locale);
		}
	}


	/**
	 * HTML representation as heading of the current level
	 * @param locale Locale
	 * @param imap RenditionContext
	 * @param url URL
	 * @return resulting string
	 */
	public String toHTML(Locale locale,
						 RenditionContext   imap,
						 URL        url) {

		// Without a message, no heading tags are written at all.
		if (msg == null) {
			return ("");
		}

		StringBuffer sbuf = new StringBuffer();
		sbuf.append("<h").append(level).append(">");
		
		// Only codes 1 and 2 open a font tag; DEFAULT_COLOR adds nothing.
		switch (colorCode)
		{
		case EMPHASIZED_COLOR: sbuf.append(EMPHASIZED_COLOR_STRING); break;
		case ERROR_COLOR: sbuf.append(ERROR_COLOR_STRING); break;
		}
		
		sbuf.append(msg.toHTML(locale, imap, url));
		
		if(colorCode != DEFAULT_COLOR)
		{ 
			sbuf.append(COLOR_END_STRING); 
		}
		
		sbuf.append("</h").append(level).append(">");

		return (sbuf.toString());
	}
}
