package com.sap.aii.adapter.xi.routing.order;

import com.sap.aii.adapter.xi.routing.RoutingManagerImpl;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.execution.Executor;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.event.EventAccessException;
import com.sap.engine.interfaces.messaging.api.event.MessageStatusEvent;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageAccessException;
import com.sap.engine.interfaces.messaging.api.message.SequenceInfo;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Business entry class for the staging of EO<code>IO</code> messages
 */
public class StagingEoioMessageHandler {

	private static final String VERSION_ID = "$Id //tc/xpi.af/nwed003_stream/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/order/StagingEoioMessageHandler.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

    /** the one instance of <code>StagingEoioMessageHandler</code> */
	private static StagingEoioMessageHandler INSTANCE = null;

	/**
	 * Map for holding all message keys with their corresponding sequence keys for
	 * all currently processed Parent Contexts
	 * - once a message is completely processed (status DELIVERED, FAILED or NON_DELIVERED) it is removed from the map
	 */
    private Map<MessageKey, SequentialKey> registeredParentContextMessages = null;
	/**
	 * Map for holding all sequence keys with their corresponding message keys for
	 * all currently processed Parent Contexts
	 * - once a message is completely processed (status DELIVERED, FAILED or NON_DELIVERED) it is removed from the map
	 */
    private Map<SequentialKey, MessageKey> registeredParentContextMessagesInverse = null;

    /**
     * Executor for restarting sequentially processed messages.
     */
    private Executor msgRestartExecutor = null;

    /** Access interface for the message access IF */
	private MessageAccess messageAccess;
	
    /** Callback for the status change of the message system */
    private MessageStatusEvent msgStatusListener = null;

	/**
	 * Creates the handler and registers it with the Messaging System
	 */
    protected StagingEoioMessageHandler(ApplicationServiceContext applCtx) throws StagingEoioException {

        final String SIGNATURE = "StagingEoioMessageHandler(ApplicationServiceContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { applCtx });
		}
        
        // The same limit sets both the executor's upper bound and the starting size of the two
        // maps. It is also checked on each registration.
        int limit = RoutingManagerImpl.getInstance().getMaxNumberRegisteredParentContexts();
		// initialize the executor for the restarting of the message in the Messaging System
        msgRestartExecutor = applCtx.getCoreContext().getThreadSystem().createExecutor(
				"StagingEoioRestarter", 1, limit);

        // Registration happens before the maps are created. A status event that arrives during
        // this gap would call checkMessageRegistered while registeredParentContextMessages is
        // still null.
        registerWithMS();

        // create map for registered messages
        registeredParentContextMessages = new HashMap<MessageKey, SequentialKey>(limit);

        // create map for registered messages
        registeredParentContextMessagesInverse = new HashMap<SequentialKey, MessageKey>(limit);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
		}
	}
	
	/**
	 * Starts the singleton <code>StagingEoioMessageHandler</code> if currently not running.
	 * 
	 * @throws StagingEoioException if the singleton could not be created
	 * @throws IllegalStateException if the singleton is already started
	 */
    public synchronized static void start(ApplicationServiceContext applicationContext)
            throws StagingEoioException, IllegalStateException {
        final String SIGNATURE = "start(ApplicationContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { applicationContext });
		}
		// start and stop are synchronized on the class, so only one handler exists at a time.
		// Calling start twice throws instead of replacing the running instance.
		if (INSTANCE == null) {
			try {
                INSTANCE = new StagingEoioMessageHandler(applicationContext);
			} catch (Exception e) {
                TRACE.fatalT(SIGNATURE, "Failed to start the StagingEoioMessageHandler due to {0}", // NOI18N
						new Object[] { e.getMessage() });
				throw new StagingEoioException("Failed to start the StagingEoioMessageHandler", e); // NOI18N
			}
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
			}
		} else {
            throw TRACE.throwing(SIGNATURE, new IllegalStateException(
                    "StagingEoioMessageHandler already running")); // NOI18N
		}
	}

	/**
	 * Stops the singleton <code>StagingEoioMessageHandler</code> if currently running.
	 * 
	 * @throws IllegalStateException if the singleton is currently not running
	 */
	public synchronized static void stop() throws IllegalStateException {
        final String SIGNATURE = "stop()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
		}
		// The executor is shut down before the listener is deregistered. An event that arrives in
		// between may try to submit to an executor that has already been shut down.
		if (INSTANCE != null) {
            INSTANCE.shutdownMsgRestartExecutor();
            INSTANCE.deregisterFromMS();
			INSTANCE = null;
			
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
			}
		} else {
            throw TRACE.throwing(SIGNATURE, new IllegalStateException(
                    "No StagingEoioMessageHandler running")); // NOI18N
		}
	}
	
	/**
	 * Returns the singleton <code>StagingEoioMessageHandler</code> if running.
	 */
	public synchronized static StagingEoioMessageHandler getInstance() {
        final String SIGNATURE = "getInstance()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            return TRACE.exiting(SIGNATURE, INSTANCE);
		}
		return INSTANCE;
	}

	/**
	 * Register a new Parent Context for a given message <code>MessageKey</code> and sequence number.
	 * 
	 * @param msgKey
	 *            the message instance to be registered
	 * @param seqCtx
	 *            the context of the registered message
	 * @param seqNbr
	 *            the sequence number used for the Parent Context handling
	 */
    public void registerParentContextForMessage(MessageKey msgKey, SerializationContext seqCtx, long seqNbr) {
        final String SIGNATURE = "registerParentContextForMessage(MessageKey, String, long)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { msgKey, seqCtx, Long.valueOf(seqNbr) });
		}
		// Both maps are guarded by this one lock, so they always change together and stay exact
		// inverses of each other; every other access to either map must take the same lock.
		synchronized (registeredParentContextMessages) {
            // remove the predecessor's entry if still registered
            SequentialKey currentSequentialKey = new SequentialKey(seqNbr - 1, seqCtx);
            MessageKey predecessorMessageKey = registeredParentContextMessagesInverse.remove(currentSequentialKey);
            if (predecessorMessageKey != null) {
                registeredParentContextMessages.remove(predecessorMessageKey);
            }

            // Holds this message's own sequence number. It is the key handleSequentialKey later
            // passes to getSequenceInfoForMessage, so that call looks up the message registered
            // here by its context and number.
            SequentialKey successorSequentialKey = new SequentialKey(seqNbr, seqCtx);
            // check if an additional message could be accepted
            if (registeredParentContextMessages.size() < RoutingManagerImpl.getInstance()
                    .getMaxNumberRegisteredParentContexts()) {
                // put the entry in the two maps for easy retrieval
                registeredParentContextMessages.put(msgKey, successorSequentialKey);
                // The inverse entry lets the next registration in the same context find and remove
                // this entry by its sequence key alone. A second msgKey registered with the same
                // sequence key replaces this one here but leaves the old entry in the forward map.
                registeredParentContextMessagesInverse.put(successorSequentialKey, msgKey);
            } else {
				// limit reached, the message is not registered
                TRACE
                        .errorT(
                                SIGNATURE,
                                "Maximum number ({0}) of registered Parent Context messages reached. Skipping registration of msg {1}. Successor with {2} might need manual restart",
                                new Object[] { Integer.valueOf(RoutingManagerImpl.getInstance()
                                        .getMaxNumberRegisteredParentContexts()), msgKey, successorSequentialKey });
            }
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    private void shutdownMsgRestartExecutor() {
        // force the shutdown of the restart executor
		msgRestartExecutor.forceShutdown();
    }

    private void registerWithMS() throws StagingEoioException {

        final String SIGNATURE = "registerWithMS()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
		}

		// register to the messaging system (necessary to implement the restart with status DELIVERED)
        try {
            APIAccess apiAccess = APIAccessFactory.getAPIAccess();
            messageAccess = apiAccess.getMessageAccess();
            // MessageStatusListener is an inner class, so it forwards events to this instance. The
            // same object is later passed to unregisterEventCallback.
            msgStatusListener = new MessageStatusListener();
            // we want to get all messages, also not application tracked messages
			HashMap<String, Boolean> map = new HashMap<String, Boolean>();
            // This asks the event access to report status changes for all messages, not just
            // application-level ones, and to deliver them synchronously.
            map.put("applicationLevel", Boolean.valueOf(false));
            map.put("synchronous", Boolean.valueOf(true));
            apiAccess.getEventAccess().registerEventCallback(msgStatusListener, map);
        } catch (EventAccessException eaex) {
            TRACE.errorT(SIGNATURE, "Could not register event callback for message status listener due to {0}",
					new Object[] { eaex.getLocalizedMessage() });
            throw TRACE.throwing(SIGNATURE, new StagingEoioException(
                    "Could not register event callback for message status listener", eaex));
        } catch (MessagingException meex) {
            TRACE.errorT(SIGNATURE, "Could not get API access due to {0}", new Object[] { meex.getLocalizedMessage() });
            throw TRACE.throwing(SIGNATURE, new StagingEoioException(
                    "Could not get API access", meex));
        }

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
		}
    }
    
    private void deregisterFromMS() {

		// unregister from the MS
        final String SIGNATURE = "deregisterFromMS()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }
        try {
            APIAccessFactory.getAPIAccess().getEventAccess().unregisterEventCallback(msgStatusListener);
        } catch (MessagingException me) {
			// only log the failure, do not propagate it
            TRACE.errorT(SIGNATURE, "Unregistering from MS failed, due to {0}", new Object[] { me.getMessage() });
        }

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Called by Messaging System every time a message changes its state.
	 * Deregisters the message from the registered message list, if it is completely processed.
	 * If it was delivered, the restart of its registered successor is submitted.
	 * 
	 * @param msgKey key of the message with a changed status
	 * @param msgStatus new message status
	 */
    protected void checkMessageRegistered(MessageKey msgKey, MessageStatus msgStatus) {

        final String SIGNATURE = "checkMessageRegistered(MessageKey, MessageStatus)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { msgKey, msgStatus });
		}

		// only if the message is completely processed, do some further processing
        if (msgStatus == MessageStatus.DELIVERED || msgStatus == MessageStatus.FAILED
				|| msgStatus == MessageStatus.NON_DELIVERED) {
			// remove the message from the map if registered
            final SequentialKey seqKey;
            // The lookup and both removals run under the map lock, but the restart is submitted
            // after the lock is released. The executor task therefore never runs while the lock is
            // held.
            synchronized (registeredParentContextMessages) {
				// completely processed messages do not need to be retained 
                seqKey = registeredParentContextMessages.remove(msgKey);
                if (seqKey != null) {
                    registeredParentContextMessagesInverse.remove(seqKey);
                }
			}
			// Only DELIVERED submits a restart. FAILED and NON_DELIVERED just deregister, so a
			// message waiting in that context gets no automatic restart.
			if (msgStatus == MessageStatus.DELIVERED && seqKey != null) {
                if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
                    TRACE.infoT(SIGNATURE, "Submitting sequence key {0} for restart by Messaging System",
                            new Object[] { seqKey });
                }
				// The Runnable catches StagingEoioException itself, so a failed restart is logged
				// and never reaches the executor thread.
				msgRestartExecutor.executeMonitored(new Runnable() {
					public void run() {
						try {
                            handleSequentialKey(seqKey);
                        } catch (StagingEoioException e) {
                            TRACE.catching(SIGNATURE, e);
                            TRACE.errorT(SIGNATURE, "Handling sequence key {0} failed due to {1}", //NOI18N
											new Object[] { seqKey, e.getMessage() });
                        }
					}
				}, "Restarting " + seqKey.toString(), "StagingEoioMessageRestarter"); // NOI18N
            } else if (seqKey != null) {
                if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
                    TRACE
                            .infoT(
                                    SIGNATURE,
                                    "Submitting message with key {0} and status {1} will be deregistered. Manual processing of subsequent message with sequence info {2} may be needed",
                                    new Object[] { msgKey, msgStatus, seqKey });
                }
			}
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
		}
	}

    private void handleSequentialKey(final SequentialKey seqKey) throws StagingEoioException {

        final String SIGNATURE = "handleSequentialKey(SequentialKey)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { seqKey });
		}

		// get the message with the given context and sequence number and restart it
		MessageKey messageKey = null;
		try {
            SequenceInfo info = messageAccess.getSequenceInfoForMessage(seqKey.getSerializationContext(), seqKey
                    .getSequenceNumber());
            // Only a message in HOLDING status is resent. A missing sequence entry or any other
            // status leaves messageKey null, and the method then returns without doing anything.
            if ((info != null) && (MessageStatus.HOLDING == info.getMessageStatus())) {
				messageKey = info.getMessageKey();
			}
		} catch (MessagingException meex) {
            TRACE
                    .errorT(
                            SIGNATURE,
                            "Message with sequence info {0} could not be restared automatically. Manual restart is needed Reason: {1}",
                            new Object[] { seqKey, meex.getLocalizedMessage() });
			// throw an own exception to return up to the caller
            throw TRACE.throwing(SIGNATURE, new StagingEoioException(
                    "Error while getting sequence information for message with sequence key " + seqKey, meex)); // NOI18N
		}

		try {
			if (messageKey != null) {
                if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
                    TRACE.infoT(SIGNATURE, "Restarting message {0} with sequence info {1}", new Object[] { messageKey,
                            seqKey });
				}
				messageAccess.resendMessage(messageKey);
			}
        } catch (MessagingException maex) {
            TRACE.errorT(SIGNATURE, "Error while resending message with id {0} due to {1}", new Object[] { messageKey,
                    maex.getLocalizedMessage() });
			// throw an own exception to return up to the caller
            throw TRACE.throwing(SIGNATURE, new StagingEoioException(
                    "Error while resending message with id " + messageKey, maex));
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
		}
	}
	
	public class MessageStatusListener implements MessageStatusEvent {
		
		/**
		 * This runs for every message status change the messaging system reports and routes each
		 * one to checkMessageRegistered.
		 */
		public void onMessageStatusChange(
                MessageKey messageKey,
                StatusCollectorData statuscollectordata) throws EventAccessException {
            checkMessageRegistered(messageKey, statuscollectordata.getNewStatus());
		}
	}

	/**
	 * Internal entity class for holding the arguments necessary to restart the successor
	 * of a message within a Parent Context. Can be used as a key within a map.
	 */
    private class SequentialKey {

        /** the sequence number of the intermediate message */
        private long sequenceNumber;

        /** the serialization context of the successor message */
        private SerializationContext serializationContext;

		/** stores the pre-calculated hash value for faster processing */
        private int hashCode;

        /**
         * Constructor initializing all members.
         * 
         * @param sequenceNumber
         *            the sequence number of the not to skip message
         * @param serializationContext
         *            the serialization context of the intermediate message
         */
        public SequentialKey(long sequenceNumber, SerializationContext serializationContext) {
            this.sequenceNumber = sequenceNumber;
            this.serializationContext = serializationContext;
            // pre-calculate the hash value
            int h1 = (serializationContext != null ? serializationContext.getContextValue().hashCode() : 0);
            // This folds the 64-bit sequence number into an int in the same way as Long.hashCode.
            // For example, 5 gives 5, and 2^32 + 5 also gives 1 ^ 5 = 4.
            int h2 = (int) (sequenceNumber ^ (sequenceNumber >>> 32));
            hashCode = h1 ^ h2;
        }

        /**
         * Getter for the sequenceNumber.
         */
        public long getSequenceNumber() {
            return sequenceNumber;
        }

        /**
         * Getter for the serializationContext.
         */
        public SerializationContext getSerializationContext() {
            return serializationContext;
        }
        
        /**
         * For correctly functioning as key in a map, the <code>equals</code> method must be overridden.
         * Two <code>SequentialKey</code> are equal, if both, the sequence number and the serialization context, are equal.
         */
        public boolean equals(Object obj) {
            boolean equals = false;
            if (obj == this) {
                equals = true;
            } else if (obj instanceof SequentialKey) {
            	SequentialKey sk = (SequentialKey)obj;
                // both are not null and with equal context
                equals = sequenceNumber == sk.sequenceNumber && serializationContext != null
                        && sk.serializationContext != null
                        && serializationContext.getContextValue().equals(sk.serializationContext.getContextValue());
            }
            return equals;
        }

        /**
         * For correctly functioning as key in a map, the <code>hashCode</code> method must be overridden.
         * The hash value is pre-calculated in the constructor and stored in a member variable for faster access.
         */
        public int hashCode() {
            return hashCode;
        }

        /**
         * String representation of sequential key.
         */
        public String toString() {
            // This assumes a non-null context. A key built with a null context would make
            // toString, and so the restart task's name in checkMessageRegistered, throw
            // NullPointerException.
            return "SequentialKey [serializationContext=" + serializationContext.getContextValue() + ", "
                    + "sequenceNumber=" + sequenceNumber + "]";
        }
    }
    
    /**
     * Wraps the messaging, event access and construction failures raised by this handler, so that
     * callers only have to handle one exception type.
     */
    public static class StagingEoioException extends MessagingException {

        private static final long serialVersionUID = 1L;

        public StagingEoioException(Exception nested) {
            super(nested);
        }

        public StagingEoioException(String message, Exception nested) {
            super(message, nested);
        }

        public StagingEoioException(String message, Throwable t) {
            super(message, t);
        }

        public StagingEoioException(String message) {
            super(message);
        }

        public StagingEoioException(Throwable t) {
            super(t);
        }
    }
}
