/*
 * Handles synchronous inbound messages along the same path as the one-way listener. The XMBMessage
 * returned by XmlInbound is serialized through the same profile into a new TransportMessage for
 * the caller. An XmlInboundException becomes an IOException carrying its message. Any other
 * exception becomes a TransportException built from the message text alone, so the original
 * exception is not attached as a cause.
 */
package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.aii.proxy.xiruntime.core.XmlInbound;
import com.sap.aii.proxy.xiruntime.core.XmlInboundException;
import com.sap.aii.proxy.xiruntime.core.XmlLogonData;

import java.io.IOException;

/**
* The implementation for processing a TransportMessage and returning the response as a TransportMessage.
*/
class MessageListenerInOutImpl implements MessageListenerInOut
{
	public TransportMessage onMessage( TransportMessage inMessage ) throws IOException, TransportException
	{
		try
		{
			XMBMessage inmsg, outmsg;
			XmlLogonData logonData = JPFMessageListener.getLogonData( inMessage );
			Profile prof = Profile.getInstance( "http://sap.com/xi/XI/Message/30" );
			inmsg = (XMBMessage)prof.parse( inMessage );
			outmsg = XmlInbound.processMessage( inmsg, logonData);
			// The response is written by the same profile instance that parsed the request, so
			// both sides use the format bound to that namespace.
			Part part = prof.serialize( (Message)outmsg );
			return ( new TransportMessage( part ) );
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
