package com.sap.aii.ib.core.printing;

import com.sap.aii.utilxi.misc.api.AbstractMessage;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.net.URL;
import java.util.Locale;

/**
 * Makes an HTML string behave as a message.
 */
public class HTMLAsMessage extends AbstractMessage {

	private static final long serialVersionUID = 42L;

	/**
	 * HTML text
	 */
	private String htmlString;

	/**
	 *  Creates a new instance of HTMLAsMessage. 
	 *  
	 * @param htmlString The HTML text.
	 */
	public HTMLAsMessage(final String htmlString) {
		this.htmlString = htmlString;
	}

	@Override
	public String toString(Locale loc) {
		return htmlString;
	}

	@Override
	public String toHTML(Locale locale, RenditionContext rc, URL baseURL) {
		return htmlString;
	}

	@Override
	public void finallyLocalize(Locale locale) {
		// nothing to localize
	}

} // end of class HTMLAsMessage
