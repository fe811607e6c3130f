/*
 * Copies the archiving details of a JMS message into a serializable holder. The constructor reads
 * the message ID and timestamp, then walks the message's property names and copies five known
 * properties into fields, ignoring all other properties. After that, the setters overwrite any
 * field without checks, so an instance can drift from the message it was built from. A null
 * message gives an object whose fields all keep their null or 0 defaults.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;

public class JMSMessageProperties
implements Serializable
{
	// Prepare for logging and tracing
	private static final Location LOCATION = Location.getLocation(JMSMessageProperties.class);
	private static final Category CATEGORY  = Categories.SECURITY_ROOT;

	/**
	 * Stays 0 when the message has no ARCHIVE_STATUS property, so an absent status cannot be told
	 * apart from an explicit status of 0.
	 */
	private int status						= 0;
	private String returnMessage			= null;
	private String collection				= null;
	private String jmsMessageID				= null;
	private long jmsTimestamp				= 0;
	private String process					= null;
	private String user						= null;
	
	
	public JMSMessageProperties(javax.jms.Message msg)
	throws JMSException
	{
		final String METHOD = "JMSMessageProperties( Message )";

		String name = null;
		status = 0;
		returnMessage = null;
		collection = null;
		process = null;
		jmsMessageID = null;
		jmsTimestamp = 0;
		user = null;
		
		// With a null message no JMS call is made, and the object keeps the null and 0 values set
		// just above.
		if ( msg != null )
			{
				jmsMessageID = msg.getJMSMessageID();
				jmsTimestamp = msg.getJMSTimestamp();
				
				// Walking the names that are actually present means each getter, including
				// getIntProperty for ARCHIVE_STATUS, is only called for a property the message
				// carries, and absent properties keep their defaults.
				for ( Enumeration enumeration = msg.getPropertyNames(); enumeration.hasMoreElements() ; )
					{
						try {
							// A non-String property name is logged at ERROR and turned into a
							// JMSException, which aborts construction partway through the
							// properties.
							name = (String)enumeration.nextElement();
						} catch (java.lang.ClassCastException e) {
							CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
													"JMSMessageProperties.JMSMessageProperties( Message )",
													"ClassCastException. (String)enumeration.nextElement().",
													new Object[] {},
													e);
							throw new javax.jms.JMSException("ClassCastException in Method: JMSMessageProperties( Message ). " +
															 "(String)enumeration.nextElement().");
						}
						
						if ( name == null )
							continue;	// Skip null property names
						
						// The names must match exactly, case included, so a property named
						// "collection" is ignored. If a value cannot be read as the requested
						// type, the getter throws and that exception leaves the constructor.
						if ( "COLLECTION".equals( name ) )
							collection = msg.getStringProperty( "COLLECTION" );
						else if ( "ARCHIVE_RETURN_MESSAGE".equals( name ) )
							returnMessage = msg.getStringProperty( "ARCHIVE_RETURN_MESSAGE" );
						else if ( "ARCHIVE_STATUS".equals( name ) )
							status = msg.getIntProperty( "ARCHIVE_STATUS" );
						else if ( "ARCHIVE_PROCESS".equals( name ) )
							process = msg.getStringProperty( "ARCHIVE_PROCESS" );
						else if ( "ARCHIVE_USER".equals( name ) )
							user = msg.getStringProperty( "ARCHIVE_USER" );
					}
			}
	}


	public void setJMSMessageID(String jmsMessageID)
	{
		this.jmsMessageID = jmsMessageID;
	}


	public String getJMSMessageID()
	{
		return this.jmsMessageID;
	}


	public void setJMSTimestamp(long jmsTimestamp)
	{
		this.jmsTimestamp = jmsTimestamp;
	}


	public long getJMSTimestamp()
	{
		return this.jmsTimestamp;
	}


	public void setUser(String user)
	{
		this.user = user;
	}


	public String getUser()
	{
		return this.user;
	}


	public void setProcess(String process)
	{
		this.process = process;
	}


	public String getProcess()
	{
		return this.process;
	}


	public void setCollection(String collection)
	{
		this.collection = collection;
	}


	public String getCollection()
	{
		return this.collection;
	}


	public void setReturnMessage(String returnMessage)
	{
		this.returnMessage = returnMessage;
	}


	public String getReturnMessage()
	{
		return this.returnMessage;
	}


	public void setStatus(int status)
	{
		this.status = status;
	}


	public int getStatus()
	{
		return this.status;
	}

}
