/*
 * Handles one-way inbound messages. Logon data is taken from the transport message, then the
 * message is parsed with the profile for the XI message namespace and handed to XmlInbound, and
 * nothing is returned. An XmlInboundException becomes an IOException; any other exception becomes
 * a TransportException.
 */
package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.net.MessageListenerIn;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.aii.proxy.xiruntime.core.XmlInbound;
import com.sap.aii.proxy.xiruntime.core.XmlInboundException;
import com.sap.aii.proxy.xiruntime.core.XmlLogonData;

import java.io.IOException;

/**
* The impplementation for providing a handler for processing a TransportMessage expected.
*/
class MessageListenerInImpl implements MessageListenerIn
{
	public void onMessage( TransportMessage inMessage ) throws IOException, TransportException
	{
		try
		{
			XMBMessage inmsg;
			// This is read from the transport binding before parsing. It is null when none of
			// user, password, language or client is set.
			XmlLogonData logonData = JPFMessageListener.getLogonData( inMessage );
			Profile prof = Profile.getInstance( "http://sap.com/xi/XI/Message/30" );
			inmsg = (XMBMessage)prof.parse( inMessage );
			XmlInbound.processMessage( inmsg, logonData);
			return;
		}
		catch (XmlInboundException runEx)
		{
			throw new IOException(((SystemFaultException)runEx).getMessage());
		}
		catch (Exception ex)
		{
			throw new TransportException(ex.getMessage());
		}
	}

}
