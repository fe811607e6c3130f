/*
 * Wraps one archived message as its XML text, a length the caller supplies separately, and an
 * optional input stream. The constructor and setXMLString reject a null string, and
 * setMessageStream rejects a null stream. Each throws the package's own IllegalArgumentException,
 * not the java.lang one. The length is stored without being checked against the string.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.InputStream;

public class ArchivedMessage
{
	static final Location LOCATION = Location.getLocation(ArchivedMessage.class);
	static final Category CATEGORY;
	/**
	 * Never null once constructed, because both the constructor and the setter refuse null.
	 */
	private String XMLString;
	private int XMLStringLength;
	/**
	 * Null until setMessageStream is called, so getMessageStream returns null before that.
	 */
	private InputStream messageStream;

	/**
	 * The length argument is kept as given, even if it differs from XMLString.length().
	 */
	public ArchivedMessage(String XMLString, int XMLStringLength)
		throws IllegalArgumentException
	{
		this.XMLString = null;
		this.XMLStringLength = 0;
		this.messageStream = null;
		String METHOD = "ArchivedMessage( String, int )";
		if (XMLString == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: ArchivedMessage( String, int ). The XML-String == NULL.");
		} else
		{
			this.XMLString = XMLString;
			this.XMLStringLength = XMLStringLength;
			return;
		}
	}

	public void setXMLString(String XMLString)
		throws IllegalArgumentException
	{
		String METHOD = "setXMLString()";
		LOCATION.entering(CATEGORY, "Enter ArchivedMessage.{0} with XML-String: {1}.", new Object[] {
			"setXMLString()", XMLString
		});
		if (XMLString == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setXMLString(). The XML-String == NULL.");
		} else
		{
			this.XMLString = XMLString;
			LOCATION.exiting();
			return;
		}
	}

	public String getXMLString()
	{
		String METHOD = "getXMLString()";
		LOCATION.entering(CATEGORY, "getXMLString()");
		LOCATION.exiting(XMLString);
		return XMLString;
	}

	public void setXMLStringLength(int XMLStringLength)
	{
		this.XMLStringLength = XMLStringLength;
	}

	public int getXMLStringLength()
	{
		return XMLStringLength;
	}

	/**
	 * Stores the stream reference without reading from it.
	 */
	public void setMessageStream(InputStream messageStream)
		throws IllegalArgumentException
	{
		String METHOD = "setMessageStream()";
		if (messageStream == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setMessageStream(). The Message-Stream == NULL.");
		}
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchivedMessage.setMessageStream()", "Message-Stream: {0}.", new Object[] {
				messageStream
			});
		this.messageStream = messageStream;
	}

	public InputStream getMessageStream()
	{
		String METHOD = "getMessageStream()";
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchivedMessage.getMessageStream()", "Message-Stream: {0}.", new Object[] {
				messageStream
			});
		return messageStream;
	}

	/**
	 * Sets CATEGORY once at class load to SECURITY_ROOT for all trace calls here.
	 */
	static 
	{
		CATEGORY = Categories.SECURITY_ROOT;
	}
}
