package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.alerting.util.Sxi_FromortoType_List;
import com.sap.aii.af.service.alerting.util.SxmsalertaferrparamType_List;
import com.sap.aii.af.service.alerting.util.SxmsalertuserdefattrType_List;
import com.sap.aii.utilxi.prop.api.PropertiesException;
import com.sap.engine.messaging.runtime.MSWork;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * AsynAlertSender is the alert generator, which is a separate thread.
 *
 * @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/AsyncAlertSender.java#1 $
 */
public class AsyncAlertSender implements Runnable, MSWork {
	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/AsyncAlertSender.java#1 $";
    // the trace instance of this class
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * running and quit are plain fields written by other threads with no volatile or lock, so a
	 * change may reach the loop late.
	 */
	private boolean running = false;
	private boolean quit = false;
	private JCO.Client jcoClient;
	private SxmsalertReceiver_PortType proxy;
	
    /**
     * Tells the worker thread to quit.
     */
    public void quit() {
        quit = true;
    }
	/**
	 * Returns if the sender thread is currently running.
	 * 
	 * @return true if thread is running or false if not
	 */
	public boolean isRunning() {
		return running;
	}
	/**
	 * Open JCO connection.
	 * 
	 * @throws AlertingException
	 */
	private void init() throws AlertingException {
	    final String SIGNATURE = "AsyncAlertSender.init()";        
		TRACE.entering(SIGNATURE);
		jcoClient = null;
		try {
            try {
                jcoClient = Connection.newJcoClientForCentralMonitoringServer();
            } catch (PropertiesException pe){
                TRACE.catching(SIGNATURE, pe);      
                TRACE.errorT(SIGNATURE, "Couldn't create JCO Client for Monitoring Server because of: " + pe.toString(), pe);
            }
			// A PropertiesException is already traced above and leaves jcoClient null, so both
			// failure paths end here in one AlertingException.
			if (jcoClient == null) {
				AlertingException ae = new AlertingException("Can't get JCO Client for Monitoring Server", null);
				TRACE.throwing(SIGNATURE, ae);
				// no client available, so remove the JCO pool
				TRACE.infoT(SIGNATURE, "Removing JCO Pool");
				// The whole pool is dropped when no client can be got, so the next init() builds
				// it again.
				Connection.removeJCOpool(); 
				throw ae;
			}			
			proxy = new SxmsalertReceiver_PortType();
			// The proxy sends over this client, so close() must null both of them together.
			proxy.messageSpecifier.setJcoClient(jcoClient);
		} catch (JCO.Exception e) {
			TRACE.catching(SIGNATURE, e);
			AlertingException ae = new AlertingException(e.getMessage(), e);
			TRACE.throwing(SIGNATURE, ae);
			// release the client so the connection is cleanly closed
			if (null != jcoClient) {
				Connection.releaseJcoClient(jcoClient);
			}
			throw ae;
		}
		TRACE.exiting(SIGNATURE);
	}
    /**
     * Polls the alert queue and sends the queued alerts to the monitoring server
     * while alerting is active and the sender has not been told to quit.
     */
    @Override
    public void run() {
        final String SIGNATURE = "AsyncAlertSender.run()";
        TRACE.entering(SIGNATURE);
        running = true;
		// the queue is polled every 10 milliseconds
		try{
			// Alert.isActive() is checked again on every outer pass, so turning alerting off stops
			// the thread even when quit is never set.
			while(Alert.isActive() && !quit) // recheck if still active during operation
			{
				// Emptiness is tested without the lock, so another thread may drain the queue in
				// between. removeFirst then throws NoSuchElementException, which skips that pass.
				while (RFCAlertConnection.alertQueue != null && !RFCAlertConnection.alertQueue.isEmpty() && !quit) {
					TRACE.debugT(SIGNATURE, getWorkName() + "Polling for alert errorinfo.");
					ErrorInfo errorInfo = null;
					// the queue is shared with the threads that add alerts
					synchronized(RFCAlertConnection.alertQueue) {
						try {
							errorInfo = RFCAlertConnection.alertQueue.removeFirst(); // may throw NoSuchElementException
							if (errorInfo == null) {
								// This continue leaves the synchronized block and restarts the
								// inner while, so the lock is not held while sending.
								continue;
							}
						} catch (NoSuchElementException nsee) {
                             continue;
                                }
					}
					TRACE.debugT(SIGNATURE, "Got new alert ErrorInfo. Trying to generate alert.");
					try {
						if (jcoClient == null || proxy == null) {
							// The connection is opened lazily on the first alert after each
							// close(), so an idle sender holds no JCO client.
							init();
						}
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
    						TRACE.debugT(SIGNATURE, "Sending alert...");
                        }
                        doSend(errorInfo);
                        if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
    						TRACE.infoT(SIGNATURE, "Alert sent. " + AbstractAlertConnection.getChannelInfo(errorInfo));
                        }
					} catch (Exception e) {
						TRACE.catching(SIGNATURE, e);
						String msg = AbstractAlertConnection.getChannelInfo(errorInfo);
						AlertingException ae = new AlertingException(e.getMessage() + msg, e);	
						TRACE.errorT(SIGNATURE, "Error while sending Alert. Details: {0}", new Object[]{ae}); 
					}
				}
				// The client is released each time the queue has been drained, and then the thread
				// sleeps 10 ms before polling again.
				close();
				try {
					Thread.sleep(10);
				} catch (InterruptedException ie) {
					// ignored
				}
			}
		} finally {
        // In the finally block, running is reset even if the loop throws.
        running = false;
        	TRACE.exiting(SIGNATURE);
		}
    }
	private void close() {
		if (jcoClient != null) {
			Connection.releaseJcoClient(jcoClient);		
		}
		proxy = null;
		jcoClient = null;
	} // close()
	/**
	 * 
	 * @param errorInfo
	 * @return Sxms_Alert_Error_Receive_Input object
	 * @see com.sap.aii.af.service.alerting.ErrorInfo
	 */
	private Sxms_Alert_Error_Receive_Input getInputInterface(final ErrorInfo errorInfo) {
		final String SIGNATURE = "getInputInterface( ErrorInfo )";
        TRACE.entering(SIGNATURE, new Object[]{ errorInfo });
		// sxms_Alert_Error_Receive
		Sxms_Alert_Error_Receive_Input in = new Sxms_Alert_Error_Receive_Input();
		String msgId = Alert.normalizeMessageId(errorInfo.getMessageId());
		in.setMsgguid(msgId);
		Sxi_FromortoType sender = new Sxi_FromortoType();
		sender.setParty(errorInfo.getFromParty());
		String fromService = errorInfo.getFromService();
		sender.setService(fromService);
		// Important -- The values of name and namespace have to be set only if the service is available!
		if (fromService != null && fromService.length() > 0) {
			sender.setName(errorInfo.getInterfaceName());
			sender.setNamespace(errorInfo.getInterfaceNamespace());
		}
		in.setSender(sender);
		Sxi_FromortoType receiver = new Sxi_FromortoType();
    	Sxi_FromortoType_List receiverList = new Sxi_FromortoType_List();
    	receiver.setParty(errorInfo.getToParty());
		String toService = errorInfo.getToService();
		receiver.setService(toService);
		// Important -- The values of name and namespace have to be set only if the service is available!
		if (toService != null && toService.length() > 0) {
			receiver.setName(errorInfo.getInterfaceName());
			receiver.setNamespace(errorInfo.getInterfaceNamespace());
		}
		receiverList.addSxi_FromortoType(receiver);
		in.setReceivers(receiverList);
    	ArrayList<String> attributeNames = errorInfo.getUserDefinedSearchAttributeNames();
    	ArrayList<String> attributeValues = errorInfo.getUserDefinedSearchAttributeValues();
    	// The values list is read by the index of the names list, so a shorter values list throws
    	// IndexOutOfBoundsException.
    	if (attributeNames != null && attributeValues != null) {
        	SxmsalertuserdefattrType_List userDefAttributes = new SxmsalertuserdefattrType_List();
        	for (int i = 0; i < attributeNames.size(); i++){
            	SxmsalertuserdefattrType attribute = new SxmsalertuserdefattrType(); 
            	attribute.setName(attributeNames.get(i));
            	attribute.setValue(attributeValues.get(i));
            	userDefAttributes.addSxmsalertuserdefattrType(attribute);
        	}
    		in.setUserdefattr(userDefAttributes);
    	}
        in.setErrortext(errorInfo.getErrorText());
        in.setArea(errorInfo.getErrorCategory());
        in.setCode(errorInfo.getErrorCode());
        in.setAdaptertype(errorInfo.getAdapterType());
        // Error parameters 
        if (errorInfo.getErrorParamNames() != null && errorInfo.getErrorParamNames().length > 0) {
            SxmsalertaferrparamType_List afErrList = new SxmsalertaferrparamType_List();
            String [] names = errorInfo.getErrorParamNames();
            String [] values = errorInfo.getErrorParamValues();
            // values must be at least as long as names. A null values array here throws
            // NullPointerException, which doSend wraps in an AlertingException.
            for (int i = 0; i < names.length; i++) {
                SxmsalertaferrparamType afErr  = new SxmsalertaferrparamType();
                afErr.setErrparam(names[i]);
                afErr.setErrvalue(values[i]);
                afErrList.add(afErr);
            }			
            in.setErrorparam(afErrList);
        } 
		// If the system properties are absent, host and sysid are sent as "".
		in.setHost(System.getProperty("SAPMYNAME", ""));
		in.setSysid(System.getProperty("SAPSYSTEMNAME",""));
		in.setMandt("");
		// we set static property - AF
		in.setRole("AF");
		Map mdtUrl = Alert.getMDTUrl(msgId);
		// A missing "insecure" or "secure" entry is sent as "" rather than null.
		if (mdtUrl.containsKey("insecure")) {
			in.setMdturl((String)mdtUrl.get("insecure"));
		}
		else { 
			in.setMdturl("");
		}
		if (mdtUrl.containsKey("secure")) {
			in.setMdturlsecure((String)mdtUrl.get("secure"));
		}
		else { 
			in.setMdturlsecure("");
		}
        TRACE.exiting(SIGNATURE, in);
		return in;
	}
	/**
	 * 
	 * @param errorInfo
	 * @throws AlertingException
	 */
	private void doSend(final ErrorInfo errorInfo) throws AlertingException {
    	final String SIGNATURE = "doSend()";
        TRACE.entering(SIGNATURE);
		try {
			// Does the actual alert send to alerting engine....
			Sxms_Alert_Error_Receive_Input in = getInputInterface(errorInfo);
			proxy.sxms_Alert_Error_Receive(in);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			String msg = AbstractAlertConnection.getChannelInfo(errorInfo);
			AlertingException ae = new AlertingException(e.getMessage() + msg, e);	
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}
        TRACE.exiting(SIGNATURE);
	}
    /**
     * Returns the name of the worker object.
     *
     * @return The name.
     */
    public String getWorkName() {
        // The name carries the identity hash, since hashCode is not overridden here, so several
        // senders can be told apart in the trace.
        return "AsyncAlertSender_" + hashCode();
    }
    /**
     * Releases this work by telling the worker thread to quit.
     */
    public void release() {
        // This does the same as quit(), so the messaging runtime can stop the loop through the
        // MSWork interface.
        quit = true;
    }
} // class AsyncAlertSender
