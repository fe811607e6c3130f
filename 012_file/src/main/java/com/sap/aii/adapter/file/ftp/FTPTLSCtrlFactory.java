/*
 * Builds TLS control channels for FTP. Each overload first checks that the control socket factory
 * is an SSLSocketFactory, then creates an FTPTLSCtrl, which wraps the control socket in TLS once
 * the server accepts "AUTH TLS" with reply 234. One overload takes a SocketFactory for passive
 * data connections, the other a ServerSocketFactory for active ones. Both trace entry and exit,
 * and return the channel typed as FTPCtrl.
 */
package com.sap.aii.adapter.file.ftp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.lib.net.ServerSocketFactory;
import com.sap.aii.security.lib.net.SocketFactory;
import com.sap.aii.security.lib.net.ssl.SSLSocketFactory;

import java.io.IOException;

public class FTPTLSCtrlFactory extends FTPCtrlFactory 
{
	  //////////////////////////////////////////////////////////////////////////////
	  ////////////////// static members //////////////////////////////
	  //////////////////////////////////////////////////////////////////////////////

	  /**
	   * This class version as source control tag.
	   */
	  public final static String VERSION_ID =  
	      "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/ftp/FTPTLSCtrlFactory.java#1 $";

	  /**
	   * The trace to log in.
	   */
	  private final static Trace TRACE = new Trace( VERSION_ID );
	  
	 /**
	  * This class version as <code>String</code>. 
	  */
	 public final static String VERSION = "2123";

	 //////////////////////////////////////////////////////////////////////////////
	  ////////////////// methods  //////////////////////////////
	  ////////////////////////////////////////////////////////////////////////////////
	 
	 /**
	  * Creates a TLS control channel for passive transfers.
	  */
	 protected FTPCtrl createControlChannel(String remoteHost, int controlPort, int timeout,
	 										SocketFactory controlSF, SocketFactory dataSF) throws IOException, FTPEx
	 {
		 String SIGNATURE = "createControlChannel(String, int, int, SocketFactory, SocketFactory)";
		 TRACE.entering(SIGNATURE, new Object[]{
				 remoteHost, new Integer(controlPort), new Integer(timeout), controlSF, dataSF
		 });
		 
		 // FTPTLSCtrl needs an SSLSocketFactory to layer TLS over the existing control socket, so
		 // any other factory fails here with IllegalArgumentException before a channel is built. A
		 // null controlSF fails too, since instanceof is false for null.
		 if(!(controlSF instanceof SSLSocketFactory)) 
		 {
			 throw new IllegalArgumentException("controlSF needs to be a javax.net.ssl.SSLSocketFactory instance");
		 }
		 
		 // The data factory is passed through unchanged, so this factory applies no TLS to data
		 // connections.
		 FTPCtrl result = new FTPTLSCtrl(remoteHost, controlPort, timeout, (SSLSocketFactory)controlSF, dataSF);
		 TRACE.exiting(SIGNATURE, result);
		 return result;
	 }
	
	 /**
	  * Creates a TLS control channel for active transfers.
	  */
	 protected FTPCtrl createControlChannel(String remoteHost, int controlPort, int timeout,
	 	   SocketFactory controlSF, ServerSocketFactory activeDataSF)  throws IOException, FTPEx
	 
	 {
		 String SIGNATURE = "createControlChannel(String, int, int, SocketFactory, ServerSocketFactory)";
		 TRACE.entering(SIGNATURE, new Object[]{
				 remoteHost, new Integer(controlPort), new Integer(timeout), controlSF, activeDataSF
		 });
		 
		 // Same check as the passive overload, with the same result for null or non-SSL factories.
		 if(!(controlSF instanceof SSLSocketFactory)) 
		 {
			 throw new IllegalArgumentException("controlSF needs to be a javax.net.ssl.SSLSocketFactory instance");
		 }
		 
		 // The active constructor hands activeDataSF to FTPCtrl for data connections. It keeps
		 // controlSF for the later control channel upgrade.
		 FTPCtrl result = new FTPTLSCtrl(remoteHost, controlPort, timeout, (SSLSocketFactory)controlSF, activeDataSF);
		 TRACE.exiting(SIGNATURE, result);
		 return result;
	 }
}
