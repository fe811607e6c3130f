package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

/**
 * Class for messages containing a simple string.
 */
public class StringMessage extends AbstractMessage
{
	/**
	 * Keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = 420;
	private String string;

	/**
	 * Constructs a StringMessage.
	 * @param string The message text.
	 */
	public StringMessage(String string)
	{
		this.string = string;
	}

	/**
	 * Returns the string representation of the message.
	 * @param loc
	 * @return The string representation of the message.
	 */
    public String toString (Locale loc)
	{
		// The text is returned as is for every locale and is not HTML-escaped in toHTML.
		return string;
	}

	/**
	 * Returns a HTML representation of the message.
	 * @param loc Locale
	 * @param imap rendition context
	 * @param url URL
	 * @return the html representation
	 */
	@Override
    public String toHTML (Locale loc, RenditionContext imap, URL url)
	{
		return string;
	}

    public void finallyLocalize(Locale locale)
    {
       // nothing to localize
    }
}
