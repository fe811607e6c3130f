package com.sap.aii.af.service.util.orch;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.api.logger.MessageLoggerAccess;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class implements the posbox for all message objects. Based on a common
 * key messages can be written and messages for a given key can be read. If
 * currently no messages for this key are found the caller can be suspended until
 * a timeout is reached.
 *
 * @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/orch/Synchronizer.java#1 $
 *
 */
public class Synchronizer extends RuntimeConfiguration implements
		AdapterFrameworkService {
	
	public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/orch/Synchronizer.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Sentinel node id sent in place of a real cluster id to mean the message is in the message
	 * log.
	 */
	private static int LOGGED_MESSAGE = -16;
	
	// the static instance
	private static Synchronizer me;
	// the table of messages (key = correlation key (string), value = message)
	private Hashtable messages;
	// the set of expiration timestamps
	private TreeSet expirations;
	// the number of waiting threads
	private int waiters;
	// a reference to the event manager
	private EventManager eventManager;
	// the callback for cluster events
	private EventHandler eventHandler;
	private int currentServerNodeId;
	
	private MessageLogger messageLogger = null;
	private MessageLoggerAccess messageLoggerAccess = null;

	private boolean logMessage = false;
	

	public Synchronizer() {
		this.messages = new Hashtable();
		this.expirations = new TreeSet();
		this.eventHandler = new EventHandler();
		this.eventManager = EventManagerFactory.getEventManager();
	}

	/**
	 * Returns the only running instance of this service
	 *
	 * @return instance of the synchronizer
	 */
	public static Synchronizer getInstance() {
		return me;
	}

	/**
	 * Starts service.
	 */
	public void startService(ApplicationServiceContext serviceContext) throws Exception {
		final String SIGNATURE = "startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });
		// The cluster id is read before the lock and used as the node id in outgoing events. Other
		// nodes send fetch requests to it.
		currentServerNodeId = serviceContext.getClusterContext()
				.getClusterMonitor().getCurrentParticipant().getClusterId();
		// Class-level lock so that start and stop cannot interleave and only one instance becomes
		// me.
		synchronized(getClass()) {
			if (me != null)
				throw new IllegalStateException("Synchronizer already started");
			me = this;
			eventManager.registerEventCallback(eventHandler, MessageKeyEvent.EVENT_NAME);
			messageLogger = APIAccessFactory.getAPIAccess().getMessageLogger(getServiceName());
			messageLoggerAccess = APIAccessFactory.getAPIAccess().getMessageLoggerAccess();
			ConfigurationManager props = ConfigurationManager.getInstance();
			logMessage = props.getPropertyAsBoolean("synchronizer.useMessageLog", false);
			
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Stops service.
	 */
	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		synchronized (getClass()) {
			if (me == null)
				throw new IllegalStateException("No Synchronizer instance running");
			// Unregisters before clearing, so no cluster event can repopulate the table after
			// reset.
			eventManager.unregisterEventCallback(eventHandler, MessageKeyEvent.EVENT_NAME);
			reset();
			me = null;
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Only the message-log flag is refreshed at runtime; the logger objects are set up once in
	 * startService.
	 */
	public void updateProperties(Properties props) throws ServiceException {
		String logMessageStr = props.getProperty("synchronizer.useMessageLog", "false");
		logMessage = Boolean.parseBoolean(logMessageStr);
	}

	/**
	 * Returns name of the service.
	 *
	 * @return name of service
	 */
	public String getServiceName() {
		return "Synchronizer";
	}

	/**
	 * Returns number of stored message objects.
	 *
	 * @return number of message objects
	 */
	public int size() {
		return messages.size();
	}

	/**
	 * Removes all message objects from the pos box.
	 *
	 */
	public void reset() {
		final String SIGNATURE = "reset()";
		TRACE.entering(SIGNATURE);
		synchronized (messages) {
			messages.clear();
			expirations.clear();
		}
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "reset");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieves the corresponding message for the correlation key.
	 * If no message is available for the key the thread waits the given
	 * timeout for its arrival.
	 *
	 * @param key the correlation key
	 * @param timeout the number of milli seconds before the waiting thread
	 * times out
	 * @return message or null
	 * @see #putMessage
	 */
	public Message getMessage(Key key, long timeout) {
		final String SIGNATURE = "getMessage(Key, long)";
		TRACE.entering(SIGNATURE);
		// calculate the ending time
		long ctimeend = System.currentTimeMillis() + timeout;
		// the found message
		Object message = null;
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "getting message for {0} with timeout {1}",
					new Object[] { key, Long.toString(timeout) });
		}
		// Loops until one of three things happens: a local message is taken, a remote placeholder
		// is resolved, or the deadline passes. A wakeup with no message recomputes the remaining
		// time from ctimeend, so spurious or foreign notifyAll calls do not extend the total wait.
		do {
			synchronized (messages) {
				message = messages.get(key.correlationKey);
				timeout = ctimeend - System.currentTimeMillis();
				if (message != null) {
					messages.remove(key.correlationKey);
				} else if (timeout > 0) {
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE, "waiting for timeout {0}",
								new Object[] { Long.toString(timeout) });
					}
					++waiters;
					try {
						messages.wait(timeout);
					} catch (InterruptedException e) {
						TRACE.warningT(SIGNATURE, "interrupted at wait");
					}
					--waiters;
				}
			}
			// A MessageKeyEvent in the table is a placeholder announced by another node. It is
			// removed like a real message and then resolved once, either from the message log or
			// by asking the owning node. If that lookup fails, null is returned at once and the
			// method does not wait again.
			if (message instanceof MessageKeyEvent) {
				MessageKeyEvent event = (MessageKeyEvent) message;
				
				// if this event is about a message that was stored in the message log
				if (event.getServerNodeId() == LOGGED_MESSAGE) {
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE, "trying to get message from message log");
					}
					MessageKey messageKey = MessageKey.getMessageKeyFromMessageKeyString(event.getMessageKey());
					message = null;
					long start = System.currentTimeMillis();
					try {
						message = messageLoggerAccess.getMessage(messageKey, this.getServiceName());
						long end = System.currentTimeMillis();
						long time = end - start;
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
							TRACE.debugT(SIGNATURE, "Time to retrieve from message logger: {0}", new Object [] { time } );
						}
					} catch (MessagingException e) {
						TRACE.errorT(SIGNATURE,
								"caught exception while retrieving {0} from message log: {1}",
								new Object[] { key, e });
						TRACE.catching(SIGNATURE, e);
					}
				} else {
					// get message from another cluster node (only if event wasn't logged)
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE, "trying to get message from cluster");
					}
					int serverNodeId = event.getServerNodeId();
					message = null;
					try {
						long start = System.currentTimeMillis();
						// Asks only the announcing node. That node hands the message over and
						// removes it, so only one caller across the cluster receives it.
						Event[] events = eventManager.sendEventAndWaitForAnswer(
						   new MessageKeyEvent(key.correlationKey), serverNodeId);
						for (int i = 0; i < events.length; i++)
							if (events[i] instanceof MessageEvent) {
								byte[] messagebytes = ((MessageEvent) events[i]).getMessage();
								if (messagebytes != null) {
									if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
										TRACE.debugT(SIGNATURE, "found message at another node");
									}
									// Deserializes with the class loader of the caller's message
									// class as a fallback, because the default resolution may not
									// see adapter message classes.
									message = createObject(messagebytes, key.objClass.getClassLoader());
									long end = System.currentTimeMillis();
									long time = end - start;
									if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
										TRACE.debugT(SIGNATURE, "Time to retrieve from cluster and deserialize: {0}", new Object [] { time } );
									}
									break;
								}
						   }
					} catch (EventException e) {
						TRACE.errorT(SIGNATURE,
							"caught event exception while retrieving {0}: {1}",
							new Object[] { key, e });
						TRACE.catching(SIGNATURE, e);
					}
				}
				break;
			} else if (message == null || message instanceof MessageKeyEvent) {
				if (timeout > 0) {
					continue;
				} else {
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE, "found no message");
					}
					break;
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE, "found message");
				}
				break;
			}
		} while (true);
		TRACE.exiting(SIGNATURE);

		return (Message)message;
	}

	/**
	 * Stores a message. If a expiration timeout greater 0 is given the cached
	 * message stays in the pos box for this time.
	 *
	 * @param message the message to store
	 * @param expiration the expiration timeout in milli seconds
	 * @see #getMessage
	 */
	public void putMessage(Message message, long expiration) throws MessagingException {
		final String SIGNATURE = "putMessage(Message, long)";
		TRACE.entering(SIGNATURE);
		// A message without a correlation id is stored under its message id.
		Key key = createKey(message);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "putting message for {0} with expiration {1}",
					new Object[] { key, Long.toString(expiration) });
		}
		int nodeId = currentServerNodeId;
		String messageKey = null;
		synchronized (messages) {
			// Expired entries are only purged when a new message is put, so stale entries stay
			// until the next putMessage.
			removeExpired();
			messages.put(key.correlationKey, message);
			// Waiters are woken only while the monitor is held. Every waiter rechecks its own key,
			// so one put wakes all of them.
			if (waiters > 0)
				messages.notifyAll();
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "setting the expiration marker");
			}
			// Expiration is relative. For example, putting at t=1000 with expiration 5000
			// schedules removal after t=6000. A zero or negative value makes the entry eligible at
			// the next purge.
			Timestamp timestamp = new Timestamp(System
					.currentTimeMillis() + expiration, key.correlationKey);
			expirations.add(timestamp);
		}
		// The message is logged after the local put and before the cluster event. Other nodes then
		// fetch it by message key rather than from this node.
		if (logMessage) {
			messageLogger.log(message);
			nodeId = LOGGED_MESSAGE;
			messageKey = message.getMessageKey().toString();
		}
		// Broadcasts the key so that other nodes can store a placeholder and wake their waiters.
		// The local node id tells them where to fetch the message.
		eventManager.sendEvent(new MessageKeyEvent(key.correlationKey,
				expiration, nodeId, messageKey), true);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Serializes an Object.
	 *
	 * @param obj the message object
	 * @return a serialized object as a byte array or <b>null</b> on errors
	 * @see #createObject
	 * @see #createKey
	 */
	private static byte[] createByteArray(Serializable obj) {
		// Produces a gzip stream. zos.finish() completes the trailer before the bytes are taken,
		// and createObject expects the same format. Returns null when serialization fails.
		final String SIGNATURE = "createByteArray(Serializable)";
		// the converted byte array
		byte[] data = null;
		ObjectOutputStream oos;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream zos = new GZIPOutputStream(baos);
			oos = new ObjectOutputStream(zos);
			oos.writeObject(obj);
			oos.flush();
			zos.finish();
			oos.close();
			data = baos.toByteArray();
		} catch (IOException e) {
			TRACE.errorT(SIGNATURE, "failed to serialize object: {0}",
					new Object[] { e });
			TRACE.catching(SIGNATURE, e);
		}
		return data;
	}

	/**
	 * Reconstructs an object that was serialized into a byte array.
	 *
	 * @param ba the byte array
	 * @return the message object or <b>null</b> on errors
	 * @see #createByteArray
	 */
	private static Object createObject(byte[] ba, ClassLoader cl) {
		final String SIGNATURE = "createObject(byte[], ClassLoader)";
		// the converted message object
		Object obj = null;
		ObjectInputStream ois;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(ba, 0, ba.length);
			GZIPInputStream zis = new GZIPInputStream(bais);
			ois = new ClassLoaderObjectInputStream(zis, cl);
			obj = ois.readObject();
			ois.close();
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE, "failed to deserialize object: {0}",
					new Object[] { e });
			TRACE.catching(SIGNATURE, e);
		}
		return obj;
	}

	private static class ClassLoaderObjectInputStream extends ObjectInputStream {
		private ClassLoader cl;

		public ClassLoaderObjectInputStream(InputStream in, ClassLoader cl)
				throws IOException {
			super(in);
			this.cl = cl;
		}

		protected Class resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException {
			try {
				return super.resolveClass(desc);
			} catch (ClassNotFoundException e) {
				// Falls back to the supplied loader only when default resolution fails.
				return Class.forName(desc.getName(), false, cl);
			}
		}
	}

	/**
	 * Creates a key that uniquely identifies a message for a pipeline instance.
	 * If the message does not contain a correlation id, the message id is taken
	 * instead.
	 *
	 * @param message the message
	 * @return key
	 * @see #Key.getRefID
	 * @see #Key.getCorrelationKey
	 * @see #Key.getParty
	 */
	public static Key createKey(Message message) {

		// the message id
		String refID = message.getMessageId();
		// the correlation key
		String correlationID = message.getCorrelationId();
		// use the message id if the correlation id is missing
		if (correlationID == null)
			correlationID = refID;

		String party = "";
		String service = null;

		Party p = message.getFromParty();
		Service s = message.getFromService();

		if (p != null)
			party = p.getName();
		if (s != null)
			service = s.getName();

		// return the result
		return new Key(refID, correlationID, party, service, message.getClass());
	}

	/**
	 * Removes expired message objects.
	 *
	 */
	private void removeExpired() {
		final String SIGNATURE = "removeExpired()";
		TRACE.entering(SIGNATURE);
		// the current timestamp
		long current = System.currentTimeMillis();
		// the count of removed messages
		int c = 0;

		// The set is ordered by time, so the walk stops at the first unexpired entry. Removing by
		// key also removes a newer message stored again under the same key.
		if (!expirations.isEmpty()
				&& ((Timestamp) expirations.first()).time < current) {
			Iterator it = expirations.iterator();
			Timestamp timestamp;
			while (it.hasNext()) {
				timestamp = (Timestamp) it.next();
				if (timestamp.time >= current)
					break;
				it.remove();
				messages.remove(timestamp.ckey);
				++c;
			}
		}
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "removed {0} messages the expiration marker",
					new Object[] { Integer.toString(c) });
		}
		TRACE.exiting(SIGNATURE);
	}

	private static class Timestamp implements Comparable {

		private long time;
		private String ckey;

		public Timestamp(long time, String ckey) {
			this.time = time;
			this.ckey = ckey;
		};

		public int hashCode() {
			return (int) ((time >> 0) & 0xffffffff)
					^ (int) ((time >> 32) & 0xffffffff) ^ ckey.hashCode();
		}

		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof Timestamp))
				return false;
			if (time == ((Timestamp) obj).time && ckey.equals(((Timestamp) obj).ckey))
				return true;
			return false;
		}

		/**
		 * Returns 0 for objects that are not Timestamp, so the ordering is only consistent when
		 * the set holds nothing but Timestamp entries.
		 */
		public int compareTo(Object obj) {
			// two equal objects are equivalent
			if (obj == this)
				return 0;
			// only accept objects of type Timstamp
			if (!(obj instanceof Timestamp))
				return 0;
			// subtract both timestamps to see which is greater
			long tdiff = time - ((Timestamp) obj).time;
			// compare by the upper bits of the difference
			if ((tdiff & 0xffffffff00000000L) != 0)
				return (int) ((tdiff >> 32) & 0xffffffff);
			// then by the lower bits of the difference
			if ((tdiff & 0x00000000ffffffffL) != 0)
				return (int) ((tdiff >> 0) & 0xffffffff);
			// return the comparation of the correlation keys
			return ckey.compareTo(((Timestamp) obj).ckey);
		}
	}

	/**
	 * This class implements the key type for messages.
	 *
	 * @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/orch/Synchronizer.java#1 $
	 */
	public static class Key implements Serializable {

		private String refID;
		private String correlationKey;
		private String party;
		private String service;
		private Class objClass;
		
		private Key(String refID, String correlationKey, String party,
				String service, Class objClass) {
			
			this.refID = refID;
			this.correlationKey = correlationKey;
			this.party = party;
			this.service = service;
			this.objClass = objClass;
		}

		/**
		 * Returns the message id.
		 *
		 * @return identified of the stored message
		 * @see #Key.getCorrelationKey
		 * @see #Key.getParty
		 */
		public String getRefID() {
			return refID;
		}

		/**
		 *  Returns the correlation key.
		 *
		 *  @return correlation key
		 *  @see #Key.getRefID
		 *  @see #Key.getParty
		 */
		public String getCorrelationKey() {
			return correlationKey;
		}

		/**
		 * Returns the originator of the stored message.
		 *
		 * @return party offering the message
		 */
		public String getParty() {
			return party;
		}

		public String getService() {
			return service;
		}
		
		/**
		 * Returns a string representation of this object.
		 *
		 * @return string
		 */
		public String toString() {
			return correlationKey + '@' + refID;
		}
	}

	/**
	 * This class implements the event call back.
	 *
	 * @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/util/orch/Synchronizer.java#1 $
	 */
	private class EventHandler implements EventCallback {

		public void eventReceivedAsync(Event event, boolean remote) {

			final String SIGNATURE = "eventReceivedAsync(Event, boolean)";
			TRACE.entering(SIGNATURE, new Object[] { event,
					(remote ? Boolean.TRUE : Boolean.FALSE) });
			Object old = null;
			if (event instanceof MessageKeyEvent) {
				MessageKeyEvent ev = (MessageKeyEvent) event;
				String ckey = ev.getKey();
				synchronized (messages) {

					old = messages.get(ckey);
					// An existing entry is never replaced by a placeholder, so a locally put
					// message takes precedence over a remote announcement.
					if (old == null) {

						messages.put(ckey, ev);

						Timestamp timestamp = new Timestamp(System
								.currentTimeMillis()
								+ ev.getExpiration(), ckey);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {

							TRACE
									.debugT(
											SIGNATURE,
											"setting the expiration marker for remote message {0} at {1}",
											new Object[] { ckey,
													Long.toString(timestamp.time) });
						}
						expirations.add(timestamp);
					}
					// Waiters are notified even when the key already existed. They recheck and go
					// back to waiting if their key is still absent.
					if (waiters > 0)
						messages.notifyAll();
				}
			}
			TRACE.exiting(SIGNATURE);
		}

		public Event eventReceivedSync(Event event, boolean remote) {

			final String SIGNATURE = "eventReceivedSync(Event, boolean)";
			TRACE.entering(SIGNATURE, new Object[] { event,
					(remote ? Boolean.TRUE : Boolean.FALSE) });

			// Answers with a MessageEvent holding null bytes when nothing local is found, so the
			// requester keeps scanning and ends with null.
			Event obj = new MessageEvent(null);
			if (event instanceof MessageKeyEvent) {
				MessageKeyEvent ev = (MessageKeyEvent) event;
				String ckey = ev.getKey();
				// Reads and removes without locking messages, so a concurrent local getMessage may
				// also see the same entry.
				Object message = messages.get(ckey);
				// Placeholders are never forwarded. Only a message held on this node is serialized
				// and handed out, and it is then removed here.
				if (message != null && !(message instanceof MessageKeyEvent)) {
					byte[] messagebytes = createByteArray((Message) message);
					obj = new MessageEvent(messagebytes);
					messages.remove(ckey);
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {

						TRACE.debugT(SIGNATURE, "retrieving the message");
					}
				}
			}

			TRACE.exiting(SIGNATURE);

			return obj;
		}
	}

	private static class MessageEvent implements Event {

		public static final String EVENT_NAME = MessageEvent.class.getName();
		private byte[] message;

		public MessageEvent(byte[] message) {
			this.message = message;
		}

		public String getEventName() {
			return EVENT_NAME;
		}

		public byte[] getMessage() {
			return message;
		}
	}

	private static class MessageKeyEvent implements Event {

		public static final String EVENT_NAME = MessageKeyEvent.class.getName();
		private String ckey;
		private int serverNodeId;
		private long expiration;
		private String messageKey;

		public MessageKeyEvent(String ckey, long expiration, int serverNodeId, String messageKey) {
			this.ckey = ckey;
			this.expiration = expiration;
			this.serverNodeId = serverNodeId;
			this.messageKey = messageKey;
		}

		public MessageKeyEvent(String key) {
			this(key, -1, -1, null);
		}

		public String getEventName() {
			return EVENT_NAME;
		}

		public String getKey() {
			return ckey;
		}

		public long getExpiration() {
			return expiration;
		}
		
		public String getMessageKey() {
			return messageKey;
		}

		public int getServerNodeId() {
			return serverNodeId;
		}
	}
}
