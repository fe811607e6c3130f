package com.sap.aii.adapter.file.ftp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.lib.net.ServerSocketFactory;
import com.sap.aii.security.lib.net.SocketFactory;
import com.sap.aii.security.lib.net.ssl.SSLSocketFactory;

import java.io.IOException;

public class FTPTLSCtrl	extends FTPCtrl
{
		//////////////////////////////////////////////////////////////////////////////
		////////////////// static members //////////////////////////////
		//////////////////////////////////////////////////////////////////////////////

		/**
		* This class version as source control tag.
		*/
		public final static String VERSION_ID =   
			"$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/ftp/FTPTLSCtrl.java#1 $";

		/**
		* The trace to log in.
		*/
		private final static Trace TRACE = new Trace(VERSION_ID);
		
		/**
		* This class version as <code>String</code>.
		*/
		public final static String VERSION = "2122";
		
		//////////////////////////////////////////////////////////////////////////////
		////////////////// data members //////////////////////////////
		//////////////////////////////////////////////////////////////////////////////
		
		 /** The server name to which this control channel is connected. */
		 protected String host_;
		 
		 /** The server port to which this control channel is connected. */
		 protected int port_;
		 
		 /** State of an "AUTH TLS" command. */
		 private boolean authTLSSent_;
		 
		 /** The <code>SSLSocketFactory</code> that creates the control connection
		  * socket. */
		 private SSLSocketFactory controlSF_;				
		
		////////////////////////////////////////////////////////////////////////////
		////////////////// constructors / finalize //////////////////////////////
		////////////////////////////////////////////////////////////////////////////
		
		/**
		* FTPTLSCtrl constructor.
		* Creates a new control channel that is connected to a given host/port.
		*
		* @param remoteHost Remote host.
		* @param controlPort Port used for the control channel connection.
		* @param timeout Timeout period (in milliseconds); may be zero,
		*        this means unlimited waiting time.
		* @param controlSF The <code>SSLSocketFactory</code> used for upgrading the control connection.
		* @param dataSF The <code>SocketFactory</code> used for creating the data connections.
		* @exception IOException For IO errors or timeouts.
		*/
		public FTPTLSCtrl(String remoteHost, int controlPort, int timeout,
			   SSLSocketFactory controlSF, SocketFactory dataSF)
					 throws IOException, FTPEx
		{
			super(remoteHost, controlPort, timeout, dataSF);
			String SIGNATURE = "FTPTLSCtrl(String, int, SSLSocketFactory, SocketFactory)";
			TRACE.entering(SIGNATURE, new Object[]{remoteHost, new Integer(controlPort),
					controlSF, dataSF});
			// set members.
			controlSF_ = controlSF;
			host_ = remoteHost;
			port_ = controlPort;
			authTLSSent_ = false;			
			TRACE.exiting(SIGNATURE);
		}
		
		/**
		* FTPTLSCtrl constructor for Active Transfers.
		* Creates a new control channel that is connected to a given host/port.
		*
		* @param remoteHost Remote host.
		* @param controlPort Port used for the control channel connection.
		* @param timeout Timeout period (in milliseconds); may be zero,
		*        this means unlimited waiting time.
		* @param controlSF The <code>SSLSocketFactory</code> used for upgrading the control connection.
		* @param activeDataSF The <code>ServerSocketFactory</code> used for creating the data connections.
		* @exception IOException For IO errors or timeouts.
		*/
		public FTPTLSCtrl(String remoteHost, int controlPort, int timeout,
			   SSLSocketFactory controlSF, ServerSocketFactory activeDataSF)  
			   throws IOException, FTPEx
   		{
			super(remoteHost, controlPort, timeout, activeDataSF);
			String SIGNATURE = "FTPTLSCtrl(String, int, SSLSocketFactory, ServerSocketFactory)";
			TRACE.entering(SIGNATURE, new Object[]{remoteHost, new Integer(controlPort),
					controlSF, activeDataSF});
			// set members.
			controlSF_ = controlSF;
			host_ = remoteHost;
			port_ = controlPort;					
			authTLSSent_ = false;
			TRACE.exiting(SIGNATURE);
		}
		
		//////////////////////////////////////////////////////////////////////////////
		////////////////// methods //////////////////////////////
		//////////////////////////////////////////////////////////////////////////////
		
		/**
		* Base Method for Sending a Command.
		*
		* @param command Command to send.
		* 
		* @return Reply to the Command.
		*/
		String sendCommand(String command)
					   throws IOException, FTPEx
		{
			String SIGNATURE = "sendCommand(String)";
			TRACE.entering(SIGNATURE);
			
			// The flag is set before the command goes out so the readReply call it triggers can
			// spot the 234 answer; the match ignores case but requires the exact text with no
			// extra spaces.
			if ("AUTH TLS".equalsIgnoreCase(command)) 
			{
				authTLSSent_ = true;
				TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT, "Detected 'AUTH TLS' command: Preparing TLS/SSL connection upgrade");
			}
			
			String result = super.sendCommand(command);
			TRACE.exiting(SIGNATURE, result);
			return result;
		}
		
		/**
		* Read a response line from the server and, after a successful
		* "AUTH TLS", upgrade the control channel to TLS/SSL.
		*/
		String readReply() throws IOException, FTPEx
		{							      
			String SIGNATURE = "readReply()";
			TRACE.entering(SIGNATURE);
			// The plain reply is read over the socket that is still unencrypted; the upgrade must
			// happen only after the server has confirmed with 234.
			String reply = super.readReply();
			
			// 234: security data exchange complete
			if(authTLSSent_ && (getLastReplyCode() == 234)) 
			{
				// command "AUTH TLS" successfully processed, now upgrade the control channel to TLS
				TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT, "'AUTH TLS' successful: Upgrading control channel to TLS/SSL");
				
				// reset the control socket timeout before performing the SSL handshake
				if (timeout_ > 0) 
				{
					// The timeout is cleared during the wrap so that a slow handshake is not cut
					// off by the read timeout of the plain channel.
					controlSock.setSoTimeout( 0 );
				}
				
				// control channel upgrade -> TLS/SSL negotiation
				controlSock = controlSF_.createSocket(controlSock, host_, port_, true);
				if (timeout_ > 0) 
				{
					// The configured timeout is put back on the new TLS socket, since the wrapped
					// socket does not carry over the earlier setting.
					controlSock.setSoTimeout(timeout_);
				}
				
				// initialize input and output streams for control connection
				initStreams(); 
			}
			
			// Cleared after every reply, so a failed AUTH TLS, or any other reply, never starts a
			// later upgrade.
			authTLSSent_ = false;
			TRACE.exiting(SIGNATURE, reply);
			return reply;
		}
}
