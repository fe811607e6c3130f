package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.aii.utilxi.json.JSONException;
import com.sap.tc.logging.Location;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class JMSAlertConnection extends AbstractAlertConnection{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/JMSAlertConnection.java#1 $";
	/**
	 * Used for tracing purposes.
	 */
	static final Trace TRACE = new Trace(VERSION_ID);
	private static final Location LOCATION = Location.getLocation(JMSAlertConnection.class);
	
	/**
	 * Default JMS context.
	 */
	private static final String DEFAULT_JMS_CONTEXT = "jmsqueues/alertingLocalVP/";
	
	/**
	 * Default JMS error queue.
	 */
	private static final String ERROR_QUEUE 	 = "error";	

	/**
	 * The JNDI name of the reference pointing to the context.
	 */
	private static final String EVENT_CONTEXT = "jms/queue/xi/monitoring/event/";

	/** Connection fields **/
	private InitialContext           ctx     = null;
	private QueueConnectionFactory   fact    = null;
	private QueueConnection          connect = null;
	private QueueSession             session = null;
	private Queue                    queue   = null;
	private QueueSender 		     sender  = null;
	
	private String alertContext;
	private boolean jmsPesrsist = true;
	
	private final String EMERGENCY_MESSAGE = "More than {0} error events happened in {1} milliseconds on node {2}; Local alert engine is running in emergency mode!";
	
	/* Alert housekeeping parameters */
	private long highVolumeThresholdInterval; //amount of time during which high volume of events is detected
	private long chunkLength; //amount of events broken into chunks for regular checks
	private String clusterNodeName; //the name of current cluster element
	
	/* Transient fields */
	//emergency mode refers to the state in which alerts cannot be placed to queue for further processing owing to the high volume of events  
	private boolean emergencyMode; 
	private long positionInChunk;
	private long chunkStartTime; //the beginning of any chunk during error events processing
	private boolean fastPreviousChunk;
	private boolean normalPreviousSend;
	private long latestEventSendTime;
	
	//created only for the use in tests
	private JMSAlertConnection testConnection;

	/**
	 * Reads the housekeeping settings (defaults: 2000 ms and 200 events) and the persistence flag.
	 * JMS objects are created later, in init.
	 */
	JMSAlertConnection() throws AlertingException {
		ConfigurationManager props = ConfigurationManager.getInstance();
		highVolumeThresholdInterval = props.getPropertyAsLong("alerting.events.highVolumeThresholdInterval",2000);
		chunkLength = props.getPropertyAsLong("alerting.events.chunkLength",200);
		jmsPesrsist = props.getPropertyAsBoolean("jms.persistence", true);
		try {
			// If the node name cannot be read, "n/a" is used so the emergency message can still be
			// formatted.
			clusterNodeName = RuntimeManager.getInstance().getClusterController().getNodeName();;
		} catch (Exception e) {
			TRACE.errorT("JMSAlertConnection():constructor", "Can not get cluster node name: " + e);
			clusterNodeName = "n/a";
		}
	}
	
    /**
     * The method initializes the JMS objects needed for the alert sending.
     * The JNDI name of the connection factory is the following one:
     * <code>"jmsfactory/alertingLocalVP/AlertingConnectionFactory"</code>
     *
     * This initialization is specific for the J2EE Engine.
     * @throws AlertingException If any of the JMS object needed cannot be created.
     */
    @Override
    public void init() throws AlertingException {
    	// Server variant: uses the default InitialContext and the fixed event context with queue
    	// "error".
    	alertContext = EVENT_CONTEXT;
		this.initialize(null, ERROR_QUEUE);
    }

    /**
     * <p>The method initializes the JMS objects needed for the alert sending.
     * </p>
     *
     * @param initialContextFactory the JNDI name of the initial context.
     * @param providerUrl the JNDI provider URL.
     * @param user the login user name.
     * @param password the login password.
     * @param testContext the context which should be used for alerts.
     *
     * @throws AlertingException If any of the JMS object needed cannot be created.
     */
	public void init(String initialContextFactory, String providerUrl,
			String user, String password, String testContext) 
			throws AlertingException { 
		// The credentials are put into the JNDI environment as they are. Properties.put throws on
		// null, so all four arguments must be non-null.
		alertContext = testContext;
		Properties ctxProp = new Properties();
	    ctxProp.put("java.naming.factory.initial"    , initialContextFactory);
	    ctxProp.put("java.naming.provider.url"       , providerUrl);
	    ctxProp.put("java.naming.security.principal" , user);
	    ctxProp.put("java.naming.security.credentials" , password);
	    initialize(ctxProp, ERROR_QUEUE);
	}
	
	/**
	 * The method initializes the JMS objects needed for the alert sending.
	 *
	 * @param props properties of the initial context 
	 * @param queueName queue name to be used (normal alerts queue or test queue)
	 *
	 * @throws AlertingException If any of the JMS object cannot be created.
	 */
	private void initialize(Properties props, String queueName) throws AlertingException {
		
		// Any naming or JMS failure closes whatever was already created and throws
		// AlertingException. The fields are not reset to null afterwards.
		final String SIGNATURE = "initialize(Properties)";
		
		try {
	        if (props == null) {
	        	ctx = new InitialContext();
	        }
	        else {
	            ctx = new InitialContext(props);
	        }
	
	        // Find the connection factory
	        // jmsfactory/alertingLocalVP/AlertingConnectionFactory
	        fact = (QueueConnectionFactory)ctx.lookup("jmsfactory/alertingLocalVP/AlertingConnectionFactory");
	        connect = fact.createQueueConnection();

	        session = connect.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

        	try {
	            // The queue is looked up under jmsqueues/alertingLocalVP/ + alertContext +
	            // queueName.
	            queue = (Queue)ctx.lookup(DEFAULT_JMS_CONTEXT + alertContext + queueName);
        	} catch (NameNotFoundException ex) { //lookup of queue in context failed, here queue is created
	            // When the queue is missing, each path segment is created, or looked up if it
	            // already exists, before the queue is bound. Empty segments produced by the
	            // trailing slashes are skipped.
	            StringTokenizer tokenizer = new StringTokenizer(DEFAULT_JMS_CONTEXT + alertContext, "/");
	            Context subcontext = ctx;
	            String nextToken = null;
	            while (tokenizer.hasMoreTokens()) {
	                nextToken = tokenizer.nextToken();
	                if (!nextToken.trim().equals("")) {
	                    try {
	                        subcontext = subcontext.createSubcontext(nextToken);
	                    } catch (NamingException exc) {
	                    	subcontext = (Context)subcontext.lookup(nextToken);
	                    }
	                }
	            }

	            // The queue is created under a name without the default context prefix, but it is
	            // bound under the full JNDI path.
	            queue = session.createQueue(alertContext + queueName);
	            ctx.bind(DEFAULT_JMS_CONTEXT + alertContext + queueName, queue);
        	}


        	sender = session.createSender(queue);
        	
		} catch (NamingException e) {
			TRACE.catching(SIGNATURE, e);
			AlertingException ae = new AlertingException(e.getMessage(), e);
			TRACE.throwing(SIGNATURE, ae);
			try { 
				if (null != sender) sender.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			try {
				if (null != session) session.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			try {
				if (null != connect) connect.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			try {
				if (null != ctx) ctx.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			throw ae;
		} catch (JMSException e) {
			TRACE.catching(SIGNATURE, e);
			AlertingException ae = new AlertingException(e.getMessage(), e);
			TRACE.throwing(SIGNATURE, ae);
			try { 
				if (null != sender) sender.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			try {
				if (null != session) session.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			try {
				if (null != connect) connect.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			try {
				if (null != ctx) ctx.close();
			} catch (Exception ex) { TRACE.catching(SIGNATURE, e); }
			throw ae;
		}
	}
	
    /**
     * The method sends the abnormal events to an JMS queue. It tracks the amount of events sent.
     * Switches on emergency mode if high volume events happen on the cluster node and
     * switches it off again once the event rate has dropped.
     *
     * The message sent is a text message in the JSON format.
     * @param errorInfo the event info.
     * @throws AlertingException if the JMS queue cannot be accessed or if 
     * 			any JMS or JSON parsing error exception is thrown.
     */
	@Override
	public synchronized void send(ErrorInfo errorInfo) throws AlertingException {
		final String SIGNATURE = "send()";
		TRACE.entering(SIGNATURE);
		// Counts every call, including calls dropped in emergency mode, so chunk timing keeps
		// running while nothing is sent.
		positionInChunk++;
		long currentTime = System.currentTimeMillis();
		if (emergencyMode) {
			// Leaving emergency mode needs two gaps in a row longer than the threshold interval.
			// One quiet gap only arms normalPreviousSend, and any faster event disarms it again.
			if (currentTime - latestEventSendTime > highVolumeThresholdInterval) {
				if (normalPreviousSend) {
					emergencyMode = false;
				}
				normalPreviousSend = true;
			} else {
				normalPreviousSend = false;
			}
			// A chunk of chunkLength events that takes longer than the interval also ends
			// emergency mode, but only when the chunk before it was slow too. With the defaults,
			// 200 events spread over more than 2000 ms counts as a slow chunk.
			if (positionInChunk >= chunkLength) {
				if (currentTime - chunkStartTime > highVolumeThresholdInterval) {
					if (!fastPreviousChunk) {
						emergencyMode = false;
					}
					fastPreviousChunk = false;
				} else {
					fastPreviousChunk = true;
				}
				//in case of it we need to update the message for the administrator
				if (emergencyMode) {
					LOCATION.errorT(EMERGENCY_MESSAGE, new Object[]{chunkLength, 
						(currentTime - chunkStartTime), clusterNodeName});
				}
				positionInChunk = 0;
				chunkStartTime = currentTime;
			}
		} else {
			// Entering emergency mode needs two fast chunks in a row. With the defaults, that is
			// 200 events within 2000 ms, followed by another 200 within 2000 ms. chunkStartTime
			// starts at 0, so the first chunk always counts as slow.
			if (positionInChunk >= chunkLength) {
				if (currentTime - chunkStartTime > highVolumeThresholdInterval) {
					fastPreviousChunk = false;
				} else {
					if (fastPreviousChunk) {
						emergencyMode = true;
						// Clears the quiet-gap flag so that leaving the mode again needs two new
						// quiet gaps, counted from now.
						normalPreviousSend = false;
						LOCATION.errorT(EMERGENCY_MESSAGE, new Object[]{chunkLength, 
								(currentTime - chunkStartTime), clusterNodeName});
					}
					fastPreviousChunk = true;
				}
				positionInChunk = 0;
				chunkStartTime = currentTime;
			} 
		}
		// Updated on every call, including dropped ones, so the quiet-gap check measures the time
		// between any two events.
		latestEventSendTime = currentTime;
		if (!emergencyMode) {
			try {
				
				
				
				// After a failed initialize the fields can still point to objects that were
				// already closed, so this null check does not catch every broken connection.
				if ( null == connect || null == session || null == sender ) {
					// Try to reinitialize.
					//Should be thrown AlertingException in case of failed JMS connection.
					try {
						// The failure is only traced. The null check that follows decides whether
						// the alert is dropped and an exception is thrown.
						this.init();
					} catch (Exception e) {
						TRACE.errorT(SIGNATURE, "Init failed.", e);
					}
					if ( null == connect || null == session || null == sender ) {
						// Should be thrown Alerting exception
						String msg = "The JMS connection for alerting isn't initialized and Alert isn't sent";
						if ( null == connect ) msg = msg + " (connect == null)"; else 
							if ( null == session ) msg = msg + " (session == null)"; else
								if ( null == sender ) msg = msg + " (sender == null)";
						msg = msg + ". Skipped alert data: " + getChannelInfo(errorInfo);
						AlertingException ae = new AlertingException(msg, null);
						TRACE.errorT(SIGNATURE, "Storing the event for sending an alert failed. Message ID: {0}. Reason: {1}", new Object[] {errorInfo.getMessageId(), ae.toString()});
						TRACE.throwing(SIGNATURE, ae);
						throw ae;
					}
				}
				
				// The connection is started for each send and stopped in the finally block, so it
				// runs only while a message is being sent.
				connect.start();
	            TextMessage msg = session.createTextMessage();
	            msg.setText(errorInfo.renderToJSON());
				
				if(jmsPesrsist == false) {
					// 1 is the JMS value for DeliveryMode.NON_PERSISTENT, used when
					// jms.persistence is false.
					msg.setJMSDeliveryMode(1);
				}
				sender.send(msg);
				TRACE.infoT(SIGNATURE,"PI error event had been sent to the master queue: " + msg.getText());
			} catch (JMSException e) {
				TRACE.catching(SIGNATURE, e);
				// Drop the JMS objects so that the next send initializes them again.
				shutdown();
				connect = null;
				session = null;
				sender = null;
				String msg = getChannelInfo(errorInfo);
				AlertingException ae = new AlertingException(e.getMessage()+msg, e);
				TRACE.errorT(SIGNATURE, "Storing the event for sending an alert failed. Message ID: {0}. Reason: {1}", new Object[] {errorInfo.getMessageId(), ae.toString()});
				TRACE.throwing(SIGNATURE, ae);
				throw ae;
			} catch (JSONException e) {
				TRACE.catching(SIGNATURE, e);
				String msg = getChannelInfo(errorInfo);
				AlertingException ae = new AlertingException(e.getMessage()+msg, e);
				TRACE.errorT(SIGNATURE, "Storing the event for sending an alert failed. Message ID: {0}. Reason: {1}", new Object[] {errorInfo.getMessageId(), ae.toString()});
				TRACE.throwing(SIGNATURE, ae);
				throw ae;
			} catch (AlertingException e) {
				throw e;
			}
			catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				String msg = getChannelInfo(errorInfo);
				AlertingException ae = new AlertingException(e.getMessage()+msg, e);
				TRACE.errorT(SIGNATURE, "Storing the event for sending an alert failed. Message ID: {0}. Reason: {1}", new Object[] {errorInfo.getMessageId(), ae.toString()});
				TRACE.throwing(SIGNATURE, ae);
			} finally {
				// Errors while stopping the connection are ignored so they cannot hide the outcome
				// of the send.
				try {
				    if ( null != connect ) {
				    	connect.stop();
				    }
				} catch (Exception ex) { }
			}
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Method updates housekeeping parameters.
	 */
	synchronized void updateHousekeepingParameters(long highVolumeThresholdInterval,
			long chunkLength) {
		this.highVolumeThresholdInterval = highVolumeThresholdInterval;
		this.chunkLength = chunkLength;
		//Just to restart events counting for the next chunk if at all it is active
		emergencyMode = false;
		positionInChunk = 0;
		chunkStartTime = 0;
		fastPreviousChunk = false;
	}

	public long getHighVolumeThresholdInterval() {
		return highVolumeThresholdInterval;
	}

	public long getChunkLength() {
		return chunkLength;
	}
	
	public String getEmergencyMessage() {
		return EMERGENCY_MESSAGE;
	}
	
	/**
     * <p>The method initializes the JMS objects needed for the alert sending.
     * It is used only as a part of the test functionality.
     * </p>
     *
     * @param properties the properties of initial context.
     *
     * @throws AlertingException If any of the JMS object needed cannot be created.
     */
	public synchronized JMSAlertConnection recreateTestConnection(Properties properties) throws AlertingException {
		// Closes the previous test connection in reverse order of creation. Close errors are
		// ignored.
		if (testConnection != null) {
			//Close the previous test connection
			try { 
				if (null != testConnection.sender) testConnection.sender.close();
			} catch (Exception e) { }
			try {
				if (null != testConnection.session) testConnection.session.close();
			} catch (Exception e) { }
			try {
				if (null != testConnection.connect) testConnection.connect.close();
			} catch (Exception e) { }
			try {
				if (null != testConnection.ctx) testConnection.ctx.close();
			} catch (Exception e) { }
		}
		// The new constructor call reads the configuration again. The housekeeping values are then
		// overwritten with this instance's values so both connections behave the same.
		testConnection = new JMSAlertConnection();
		testConnection.alertContext = EVENT_CONTEXT;
		testConnection.chunkLength = this.chunkLength;
		testConnection.highVolumeThresholdInterval = this.highVolumeThresholdInterval;
		// Uses queue "errorTest" under the normal event context rather than the production "error"
		// queue.
		testConnection.initialize(properties, "errorTest");
		return testConnection;
	}
    /**
     * The method has to be called on any application destruction.
     * It closes the JMS objects.
     *
     */
	@Override
	public void shutdown() {
		final String SIGNATURE = "shutdown()";
		TRACE.entering(SIGNATURE);
		try {
			if (null != sender) sender.close();
		} catch (Exception ex) { TRACE.catching(SIGNATURE, ex); }
		try {
			if (null != session) session.close();
		} catch (Exception ex) { TRACE.catching(SIGNATURE, ex); }
		try {
			if (null != connect) connect.close();
		} catch (Exception ex) { TRACE.catching(SIGNATURE, ex); }
		try {
			if (null != ctx) ctx.close();
		} catch (Exception ex) { TRACE.catching(SIGNATURE, ex); }
		TRACE.exiting(SIGNATURE);
	}
}
