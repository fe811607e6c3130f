package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

/**
 * The basic structure of a formatted message consists of a body and a head
 * part. Once the message has not to be used within a top-level browser window,
 * a head part is usually needed. This message type represents the combination
 * of a HTML head and body part.
 * <p>
 * Instances of <code>MessageHtmlFrame</code> represent complete HTML hypertext
 * documents, including &lt;html, &lt;head and &lt;body tags. A typical use case
 * of <code>MessageHtmlFrame</code> is to embed style definitions in the head. <br>
 * The <code>toString</code> method of this frame returns only the string
 * representation of its body.
 */
public class MessageHtmlFrame implements Message {

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 420L;

	/**
	 * body of this frame
	 */
	public Message body;

	/**
	 * hypertext string which provides the HTML head part
	 */
	public String head;

	/**
	 * Creates an instance of class <code>MessageHtmlFrame</code>. Use methods
	 * <code>setBody</code>and or <code>setHead</code> to provide the
	 * appropriate values.
	 */
	public MessageHtmlFrame()
	{
	}

	/**
	 * set hypertext body
	 * 
	 * @param body
	 *            the body to be set
	 */
	public void setBody(Message body)
	{
		this.body = body;
	}

	/**
	 * set hypertext head
	 * 
	 * @param head
	 *            the head to be set
	 */
	public void setHead(String head)
	{
		this.head = head;
	}

	public String toString(Locale loc)
	{
		if (body != null) return body.toString(loc);
		else return "";
	}

	public String toHTML()
	{
		String bodyString = null;
		if (body != null) bodyString = body.toHTML();
		return internalToHTML(bodyString);
	}

	public String toHTML(Locale locale)
	{
		String bodyString = null;
		if (body != null) bodyString = body.toHTML(locale);
		return internalToHTML(bodyString);
	}

	public String toHTML(
		Locale locale, RenditionContext rc,
		URL resourceRef)
	{
		String bodyString = null;
		if (body != null) bodyString = body.toHTML(locale, rc, resourceRef);
		return internalToHTML(bodyString);
	}

	public String toHTML(URL resourceRef)
	{
		// Both locale and context are passed as null, so the body renders with its own defaults.
		return toHTML(null, null, resourceRef);
	}

	public String toHTML(Locale locale, RenditionContext rc)
	{
		return toHTML(locale, rc, null);
	}

	public void finallyLocalize(Locale locale)
	{
		if (body != null) body.finallyLocalize(locale);
	}

	/**
	 * A null body still produces a complete, empty HTML document. The head string is copied in
	 * without escaping.
	 */
	private String internalToHTML(String bodyString)
	{
		StringBuffer ret = new StringBuffer();
		ret.append("<html><head><meta charset=utf-8>");
		if (head != null) ret.append(head);
		ret.append("</head><body bgcolor=\"white\">");
		if (bodyString != null) ret.append(bodyString);
		ret.append("</body></html>");
		return ret.toString();
	}
}
