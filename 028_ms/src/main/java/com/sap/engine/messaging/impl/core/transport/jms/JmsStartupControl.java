/*
 * Holds the process-wide JMS connection state in static fields: the queue connection, the
 * connected flag, the factory and provider name saved by startup, and the registered
 * ReceiverStartupControl listeners. startup builds the connection, installs an instance of this
 * class as its ExceptionListener and registers a JMSTransmitter with TransmitterManager. When the
 * broker reports an error, onException clears the flag, deactivates the listeners, drops the
 * transmitter and starts JMSConnectThread. That work calls reconnect and restarts inactive
 * listeners on a timer until both succeed or it is released. destroy closes the connection,
 * deactivates the listeners and empties the list.
 */
package com.sap.engine.messaging.impl.core.transport.jms;

import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.transport.TransmitterManager;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.MSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

import java.util.Iterator;
import java.util.LinkedList;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class JmsStartupControl implements ExceptionListener {
	public static final String VERSION_ID ="$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/jms/JmsStartupControl.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Read by JMSTransmitter before every send; set only after the transmitter is registered, and
	 * cleared by destroy and onException.
	 */
	protected static boolean connected = false;
	protected static QueueConnection conn = null;
	/**
	 * Raw list of ReceiverStartupControl entries; the connect work, onException and
	 * allListenersStarted iterate it, and destroy empties it.
	 */
	protected static LinkedList receiverStartupControlList = new LinkedList();

	/**
	 * Kept by startup so reconnect can repeat it later with the same factory and provider name.
	 */
	protected static QueueConnectionFactory jmsFactory=null;

	protected static String jmsProviderName=null;

	/**
	 * Non-null while a connect work counts as running; startJMSConnectThread checks it to avoid
	 * starting a second one, and the work's run method resets it when it ends.
	 */
	protected static Thread jmsConnectThread = null;

	public JmsStartupControl() {
	}


	public static void destroy() {
		final String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);
		// Cleared first so transmit calls fail as recoverable while the connection is being
		// closed.
		connected = false;
		if (conn != null) {
			try {
				conn.close();
			} catch (JMSException e) {
				TRACE.catching(SIGNATURE, e);
			}
		}
		conn = null;
		// the listeners' own connections are closed too; startup registers new ones
		Iterator iter = receiverStartupControlList.iterator();
		while (iter.hasNext()) {
			((ReceiverStartupControl) iter.next()).deactivate();
		}
		// After this, listeners must be registered again through addReceiverStartupControl, or a
		// later connect work has none to start.
		receiverStartupControlList.clear();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return boolean
	 */
	public static boolean isConnected() {
		final String SIGNATURE = "isConnected()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(connected).toString());
		return connected;
	}

	/**
	 * Creates the queue connection and registers the JMS transmitter, unless already connected.
	 */
	public static void startup(String jmsProvider,
			QueueConnectionFactory factory) throws JMSException, ConfigException {
		// Does nothing when already connected, so repeated calls keep the first connection and
		// transmitter.
		final String SIGNATURE = "startup(String, Object)";
		TRACE.entering(SIGNATURE, new Object[]{jmsProvider, factory});
		if (!connected) {
			jmsFactory=factory;
			jmsProviderName=jmsProvider;
			if(factory==null)
			{
				ConfigException e = new ConfigException("The JMSConnectionFactory is null.");
				TRACE.throwing(SIGNATURE,e);
				throw e;
			}
			conn = factory.createQueueConnection();
			// A fresh instance serves as listener; onException works only on the static fields, so
			// it needs no instance state.
			conn.setExceptionListener(new JmsStartupControl());

			// instantiate and register Transmitter
			JMSTransmitter transmitter = new JMSTransmitter(conn);

			Transport transport = null;
			try
			{
				// The provider name must match a Transport constant exactly; a mismatch becomes a
				// ConfigException and connected stays false, so reconnect will try again.
				transport = Transport.valueOf(jmsProvider);		
			}
			catch (Exception ex)
			{
				ConfigException e = new ConfigException("Not a valid Transport: " + jmsProvider);
				TRACE.throwing(SIGNATURE,e);
				throw e;
			}
			com.sap.engine.messaging.impl.core.transport.TransmitterManager.getInstance().addTransmitter(transport, transmitter);
			// Set last, so a failure in any earlier step leaves the flag false.
			connected=true;
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * @throws Exception
	 */
    public static synchronized void reconnect() throws Exception 
	{
		// Synchronized so two callers cannot run startup at the same time. It throws
		// JMS_RECONNECT_ERROR when startup never ran (no provider name saved) or when already
		// connected, so an exception means no reconnection happened now.
		final String SIGNATURE = "reconnect()";
		TRACE.entering(SIGNATURE);
		String error = "";
		if (! connected ) 
		{
			if (jmsProviderName != null) 
			{
				startup(jmsProviderName,jmsFactory);
				TRACE.exiting(SIGNATURE);
			} 
			else 
			{
				error = "Cannot reconnect to JMS broker because JmsStarupConrtol.startup was not called at startup.";
				TRACE.fatalT(SIGNATURE,error);
				MessagingException me = new MessagingException(error);
				me.setErrorCode("JMS_RECONNECT_ERROR");
				TRACE.throwing(SIGNATURE,me);
				throw me;
			}
		} 
		else 
		{
			error = "Already connected to broker.";
			TRACE.warningT(SIGNATURE,"Already connected to broker. No need to reconnect.");
			MessagingException me = new MessagingException(error);
			me.setErrorCode("JMS_RECONNECT_ERROR");
			TRACE.throwing(SIGNATURE,me);
			throw me;
		}
	}

	/**
	 * @param rsControl
	 */
	public static void addReceiverStartupControl(ReceiverStartupControl rsControl){
		final String SIGNATURE = "addReceiverStartupControl(ReceiverStartupControl)";
		TRACE.entering(SIGNATURE, new Object[]{rsControl});
		receiverStartupControlList.add(rsControl);
		TRACE.exiting(SIGNATURE);
	}


	public static void startJMSConnectThread() {

		final String SIGNATURE = "startJMSConnectThread()";
		TRACE.entering(SIGNATURE);
		
		// Only one connect work is started at a time; the field is filled with the calling thread
		// as a marker before startWork and reset to null if the work cannot be scheduled.
		if(jmsConnectThread == null) {
			MSWork jmsWork = new JmsStartupControl().new JMSConnectThread();
			
			try {
				jmsConnectThread = Thread.currentThread();
				MessagingSystem.getResources().startWork(jmsWork);
			} catch(MessagingException me) {
				jmsConnectThread = null;
				TRACE.catching(SIGNATURE,me);
				TRACE.errorT(SIGNATURE,Categories.SERVER_JMS,"Could not start JMSConnectThread. Reason: {0}", new Object[] {me});				
			}
			
		} else {
			TRACE.debugT(SIGNATURE,"JMSConnectThread is already active.");
		}
		TRACE.exiting(SIGNATURE);
	}
	
	public void onException(JMSException e) {
		final String SIGNATURE = "onException()";
		TRACE.entering(SIGNATURE);
		// Cleared at once so JMSTransmitter rejects sends while the broker is unreachable.
		connected=false;
		TRACE.errorT(SIGNATURE,Categories.SERVER_JMS,"Connection closed by broker. JMS Broker may be down.");
		
		//If connection to broker is lost, deactivate all listeners
		
		Iterator iter = receiverStartupControlList.iterator();
		
		while(iter.hasNext()) {
			ReceiverStartupControl rsc = (ReceiverStartupControl) iter.next();
			rsc.deactivate();
		}
		
		// After the listeners stop, the transmitter under the fixed transport constant is removed
		// and a connect work is started; startup registers a transmitter again once the broker is
		// back.
		TRACE.debugT(SIGNATURE,"Deactivated all registered JMS listeners.");
		
		// Remove the SonicMQ transmitter
		TransmitterManager.getInstance().removeTransmitter(Transport.SonicMQ);
		// Start JMSConnectThread
		JmsStartupControl.startJMSConnectThread();
		TRACE.exiting(SIGNATURE);	
	}


	/**
	 * Method allListenersStarted.
	 * 
	 * @return boolean
	 */
	public static boolean allListenersStarted() {
		final String SIGNATURE = "allListenersStarted()";
		TRACE.entering(SIGNATURE);
		// An empty list counts as all started, so the result is true when no listener is
		// registered.
		boolean allListenersStarted = true;

		ReceiverStartupControl rsc = null;
		
		Iterator iter = receiverStartupControlList.iterator();
		
		while(iter.hasNext()) {
			rsc = (ReceiverStartupControl) iter.next();
			// Stops at the first inactive listener, because one is enough to return false.
			if (!rsc.isActive()) {
				allListenersStarted = false;
				break;
			}
		}
		
		TRACE.exiting(SIGNATURE, new Boolean(allListenersStarted).toString());
		return allListenersStarted;
	}

	/**
	 * Work that reconnects to the JMS broker and starts inactive listeners until both succeed.
	 */
	public class JMSConnectThread extends AbstractMSWork {			
		 
		/**
		 * Fallback of 60000 ms, one minute, used when the property is missing or not a number.
		 */
		private int RETRY_INTERVAL_DEFAULT = 60000;
		
		//Interval to wait before trying to reconnect, in milliseconds
		private int retryInterval = -1;
		
		private boolean listenersStarted = false;
		
		/**
		 * Set by release and read only in the loop condition, so the work stops after the current
		 * pass and its sleep.
		 */
		private boolean release = false;
		
		/**
		 * Creates a new JMSConnectThread object.
		 */
		public JMSConnectThread() {
			final String SIGNATURE = "JMSConnectThread()";
			TRACE.entering(SIGNATURE);
			workName = "JMSConnect";
			TRACE.exiting(SIGNATURE);
		}

		public int getRetryInterval() {
			final String SIGNATURE = "JMSConnectThread.getRetryInterval()";
			TRACE.entering(SIGNATURE);
			int retInterval = RETRY_INTERVAL_DEFAULT;
			String retInt = null;
			try {
				retInt = MessagingSystem.getProperty("jms.reconnectInterval", RETRY_INTERVAL_DEFAULT + "");
				// Example: a property value of 30000 returns 30000; for abc, parseInt fails,
				// retInterval keeps 60000 and a warning is logged.
				retInterval = Integer.parseInt(retInt);
			} catch(Exception ex) {
				TRACE.warningT(SIGNATURE,"Property jms.reconnectInterval invalid: {0} Using default: {1}", new Object[] {retInt, new Integer(retInterval)});
			}
			TRACE.exiting(SIGNATURE, new Integer(retInterval).toString());
			return retInterval;
		}

		public void release() {
			final String SIGNATURE = "JMSConnectThread.release()";
			TRACE.entering(SIGNATURE);
			release = true;
			TRACE.exiting(SIGNATURE);
		}
		
		public void run() {
			final String SIGNATURE = "JMSConnectThread.run()";
			
			TRACE.entering(SIGNATURE);
			
			retryInterval = getRetryInterval();
			
			boolean allListenersStarted = false;
			
			// Loops until the broker is connected and every registered listener is active, or
			// until release is called.
			while(((!JmsStartupControl.connected) || (!allListenersStarted)) && (!release)) {

				// reconnect throws when already connected, so it is called only while the flag is
				// false; a failure is logged and retried after the sleep.
				if(!JmsStartupControl.connected) {
					// If not connected, try to connect to broker
					try {
						TRACE.infoT(SIGNATURE,"Trying to reconnect to JMS broker.");
						JmsStartupControl.reconnect();						
						TRACE.infoT(SIGNATURE,"Successfully connected to JMS broker.");
						
					} catch(Exception ex) {
						TRACE.catching(SIGNATURE,ex);
						TRACE.warningT(SIGNATURE,"Reconnecting to JMS broker failed, due to: {0}", new Object[] {ex.getMessage()});						
						TRACE.infoT(SIGNATURE,"Trying to reconnect in {0} milliseconds.", new Object[] {new Integer(retryInterval)});
					}
				}
				
				// Assumed true for this pass and set false by any listener whose startup fails; if
				// the check below finds every listener active, it stays true.
				allListenersStarted = true;
			
				// Calls the outer static allListenersStarted method, not the local variable of the
				// same name.
				if(!allListenersStarted()){
					Iterator iter = receiverStartupControlList.iterator();
					ReceiverStartupControl rsc = null;
					
					while(iter.hasNext()) {
						rsc = (ReceiverStartupControl) iter.next();
						
						// Only inactive listeners are started, so active ones are left untouched
						// on each retry.
						if(!rsc.isActive()) {
							try {
								TRACE.infoT(SIGNATURE,"Trying to register and start JMS listener for Queue {0} on connection {1}.", new Object[] {rsc.getQueueName(), rsc.getConnectionName()});
								rsc.startup();
								TRACE.infoT(SIGNATURE,Categories.SERVER_JMS,"JMS Listener was successfully registered and started.");
							} catch(Exception ex) {
								TRACE.catching(SIGNATURE,ex);
								TRACE.warningT(SIGNATURE,"JMS Listener not registered, due to: {0}. Will be retried in {1} milliseconds.", 
									new Object[] {ex.getMessage(), new Integer(retryInterval)});
								allListenersStarted = false;
							}
						}
					}
					if(allListenersStarted) {
						TRACE.infoT(SIGNATURE,"All JMS Listeners successfully registered and started.");
					}
				}
				
				// Sleeps only when work remains, so a pass that completes everything exits without
				// waiting.
				if((!JmsStartupControl.connected) || (!allListenersStarted)) {
					
					try {
						Thread.sleep(retryInterval);
					} catch(InterruptedException e) {
						// An interrupt only cuts the wait short; the loop goes on and still needs
						// a connection and listeners, or release, to end.
						TRACE.catching(SIGNATURE,e);
					}
				}
			} // of while
			TRACE.infoT(SIGNATURE,Categories.SERVER_JMS,"JMS connection to broker established and listeners started. Ending JMSConnectThread.");
			// Cleared so that a later onException can start a new connect work.
			jmsConnectThread = null;
			TRACE.exiting(SIGNATURE);
		}			
	}
}
