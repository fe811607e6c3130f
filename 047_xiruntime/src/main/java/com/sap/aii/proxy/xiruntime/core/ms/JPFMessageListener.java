package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.af.sdk.xi.net.LogonData;
import com.sap.aii.af.sdk.xi.net.MessageListenerIn;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.proxy.xiruntime.core.XmlLogonData;

/**
* Factory for the MessageListenerIn/ MessageListenerInOut listeners of the Java Proxy runtime.
*/
public class JPFMessageListener
{
	public static MessageListenerInOut getInOutListener()
	{
		return (new MessageListenerInOutImpl());
	}
	
	public static MessageListenerIn getInListener()
	{
		return (new MessageListenerInImpl());
	}
	
	/**
	* Static method for extracting logon data from a transport message.
	* It is used in the MessageListenerIn/ InOut implementations
	* (instances returned from the factory).
	* @param message the message from which the logon data is retrieved.
	* @return the logon data extracted from the message, or <code>null</code> if none is set
	*/
	static XmlLogonData getLogonData( TransportMessage message ) throws TransportException
	{
		XmlLogonData retValue = null;
		// The constructor result is never null, so the check below always passes; only the four
		// fields decide the result.
		LogonData logon = new LogonData( message.getBinding() );
		if ( null != logon )
		{
			String user = logon.getUser();
			String pwd = logon.getPassword();
			String lang = logon.getLanguage();
			String clnt = logon.getClient();
			// A single non-null field is enough to build logon data. When all four are null, the
			// caller receives null rather than an empty object.
			if ((null != user) || (null != pwd) || (null != lang) || (null != clnt))
			{
				retValue = new XmlLogonData( user, pwd, lang, clnt );
			}
		}
		return retValue;
	}
}
