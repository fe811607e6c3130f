package com.sap.aii.adapter.file.ftp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.lib.net.ServerSocketFactory;
import com.sap.aii.security.lib.net.SocketFactory;

import java.io.IOException;

/**
 * Factory which creates the FTPCtrl object for the passive and active modes. Override  the methods in this class to create a proprietary 
 * version of FTPCtrl.
 *
 * @see FTPCtrl
 */
class FTPCtrlFactory {
	
	public final static String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/ftp/FTPCtrlFactory.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	public final static String VERSION = "2122";

	/**
	 * Subclasses that override the factory methods rely on this no-argument constructor.
	 */
	public FTPCtrlFactory() {}

/**
 * Creates the FTPCtrl object for the passive and active modes. Override this method to create a proprietary version of FTPCtrl.
 * 
 * @param  remoteHost the remote host FTP server
 * @param  controlPort the port for the control connection
 * @param  timeout the timeout for the connection
 * @param  controlSF socket factory for the control connection (not used by this implementation)
 * @param  dataSF socket factory for the data connection of the passive mode (this is not used for the active mode)
 * 
 * @return FTPCtrl 
 * 
 * @throws FTPEx
 * @throws IOException
 */
protected FTPCtrl createControlChannel(String remoteHost, int controlPort,
								int timeout, SocketFactory controlSF, SocketFactory dataSF) 
								throws IOException, FTPEx {
	final String SIGNATURE =
			"createControlChannel(String, int, int, SocketFactory, SocketFactory)";
	// The ints are boxed so they fit the Object array that the entry trace records.
	TRACE.entering(
		SIGNATURE,
		new Object[] {
			remoteHost,
			new Integer(controlPort),
			new Integer(timeout),
			controlSF,
			dataSF });
	// Only the data socket factory reaches FTPCtrl, so controlSF has no effect here; a subclass
	// must use it itself if the control connection needs a custom socket.
	FTPCtrl ctrl = new FTPCtrl(remoteHost, controlPort, timeout, dataSF);
	TRACE.exiting(SIGNATURE, ctrl);
	return ctrl;
}

/**
 * Creates the FTPCtrl object for the passive and active modes. Override this method to create a proprietary version of FTPCtrl.
 * 
 * @param  remoteHost the remote host FTP server
 * @param  controlPort the port for the control connection
 * @param  timeout the timeout for the connection
 * @param  controlSF socket factory for the control channel (not used by this implementation)
 * @param  activeDataSF the server socket factory for the data channel of the active mode (this is not used for the passive mode)
 * 
 * @return FTPCtrl 
 * 
 * @throws FTPEx
 * @throws IOException
 */
	protected FTPCtrl createControlChannel(String remoteHost, int controlPort,
                                  int timeout, SocketFactory controlSF, 
                                  ServerSocketFactory activeDataSF) 
                                  throws IOException, FTPEx {
		// This overload differs from the one above only in its last parameter type. A call that
		// passes a bare null there cannot be resolved and will not compile, so callers must cast
		// null to the intended factory type.
		final String SIGNATURE =
			"createControlChannel(String, int, int, SocketFactory, SocketFactory)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				remoteHost,
				new Integer(controlPort),
				new Integer(timeout),
				controlSF,
				activeDataSF });
		// Passing a server socket factory picks the FTPCtrl constructor for the active-mode data
		// channel.
		FTPCtrl ctrl = new FTPCtrl(remoteHost, controlPort, timeout, activeDataSF);
		TRACE.exiting(SIGNATURE, ctrl);
		return ctrl;
		
	}
}
