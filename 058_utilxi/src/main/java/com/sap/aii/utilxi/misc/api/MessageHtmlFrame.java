package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

/**
 * Generates a complete HTML frame arount a message.
 * <br><br>
 * Limitations:
 * <ul>
 * <li> Icons embedded in a frame of this class will not be displayed correctly!
 * The ICON_ tags of e.g. MessageIcons have to be resolved.
 * </ul>
 *
 */



public class MessageHtmlFrame implements Message
{
	private static final long serialVersionUID = 42L;
	
	public Message body;
	public String head;

	public void setBody(Message body){this.body = body;}
	
	/**
	 * @param link String which allows a user of this class to use his
	 * own header (i.e. for needed links to stylesheets)</br>
	 *  
	 * This param is optional; if it is not <code>null</code> and a <code>body</code>
	 * messge is available this param is used.<br/>
	 */
	public void setHead(String link){this.head = link;}
	
    /**
     * String representation of the message specified.
     */
	public String toString(Locale loc){
		if (body != null) {
			return(body.toString(loc));
		}
		else{
			return ("");
		}
	}

    /**
	 * String representation (form-less variant,
	 * using the default base URL)
	 */
	public String toHTML(){
		String bodyString = null;
		if (body != null){
			bodyString = body.toHTML();
		}
		return internalToHTML(bodyString);	
	}

    /**
     * String representation (form-less variant,
     * using the default base URL)
     */
	public String toHTML(Locale locale){
		String bodyString = null;
		if (body != null){
			bodyString = body.toHTML(locale);
		}
		return internalToHTML(bodyString);	
	}

    /**
     * String representation; the base URL is not used
     */
	public String toHTML(Locale loc, RenditionContext imap, URL defaultBase){
		String bodyString = null;
		if (body != null){
			// The two-argument overload of the body is called, so defaultBase is ignored.
			bodyString = body.toHTML(loc,imap);
		}
		return internalToHTML(bodyString);	
	}

	/**
	 * String representation (simplified variant,
	 * using the default base URL)
	 */
	public String toHTML(Locale loc, RenditionContext imap) {	
		return toHTML(loc, imap, null);
	}
	
	/**
	 * Final localization of the body message
	 */
	public void finallyLocalize(Locale locale) {
		if (body != null) {
			body.finallyLocalize(locale);
		}
	}
	
	
	private String internalToHTML(String s){
		StringBuffer ret = new StringBuffer();
		ret.append("<html><head>");
		// The custom head is added only when the body produced a string.
		if (s != null && this.head != null){
			ret.append(this.head);
		}
		ret.append("</head><body bgcolor=\"white\">");
		if (body != null){
			// With a null body nothing is added here; a body whose rendering returned null would
			// add the text "null".
			ret.append(s);
		}
		ret.append("</body></html>");
		return ret.toString();
	}
	
}
