/*
 * Extends Part with a binding table, an input stream and a status code and message. A message is
 * built either by copying another Part's fields or from a binding and stream, where the
 * content-type entry decides whether kind is multipart or binary.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The <CODE>TransportMessage</CODE> class represents a Message to be transported over a transport layer
 * like HTTP, HTTPS, SMTP, FILE, etc.<br>
 * 
 * 
 */
public class TransportMessage extends Part
{
	// constants
	private static final Location loc =
		Location.getLocation("com.sap.aii.af.sdk.xi.net.TransportMessage");
	// instance variables
	protected Hashtable binding = null;
	protected InputStream in;
	private int statuscode;
	private String statusmessage;

	// constructor
	public TransportMessage()
	{
		super();
	}

	public TransportMessage(Part part)
	{
		this.createFromPart(part);
	}

	private void createFromPart(Part part)
	{
		// Assigns references, so the new message shares headers and content objects with the
		// source part.
		this.headers = part.headers;
		this.contentType = part.contentType;
		this.description = part.description;
		this.length = part.length;
		this.contentMultiPart = part.contentMultiPart;
		this.contentText = part.contentText;
		this.contentBinary = part.contentBinary;
		this.contentSerializable = part.contentSerializable;
		this.kind = part.kind;
	}

	public TransportMessage(Hashtable binding, Part part)
	{
		this(part);
		this.binding = binding;
	}

	public TransportMessage(Hashtable binding, InputStream in)
	{
		this.createFromBinding(binding, in);
	}

	private void createFromBinding(Hashtable binding, InputStream in)
	{
		String ctype;
		this.binding = binding;
		this.in = in;
		ctype = (String)binding.get("content-type");
		// The check is case-sensitive and uses the key "content-type" only: "multipart/related"
		// gives 'M', while a missing entry or "text/xml" gives 'B'.
		if ((ctype != null) && (ctype.startsWith("multipart")))
		{
			this.kind = 'M';
		}
		else
		{
			this.kind = 'B';
		}
	}

	public TransportMessage(TransportMessage tm)
	{
		// Binding and stream are taken first; createFromPart then runs and sets kind from tm's own
		// field, overriding the value derived from the content type.
		if (tm.binding != null)
		{
			this.createFromBinding(tm.binding, tm.in);
		}
		Part part = (Part) tm;
		this.createFromPart(part);
	}
	// get methods

	public InputStream getInputStream()
	{
		return this.in;
	}

	public void setBinding(Hashtable binding)
	{
		this.binding = binding;
	}

	public Hashtable getBinding()
	{
		return this.binding;
	}

	public void setStatusCode(int code)
	{
		this.statuscode = code;
	}

	public int getStatusCode()
	{
		return this.statuscode;
	}

	public void setStatusMessage(String msg)
	{
		this.statusmessage = msg;
	}

	public String getStatusMessage()
	{
		return this.statusmessage;
	}
}
