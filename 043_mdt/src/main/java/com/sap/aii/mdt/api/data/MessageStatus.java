package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Class to model the Message Status.
 * The constants for the static instances are defined in the messages
 * MT_DEF_STATUS_XXXX
 * <p>
 * <b>Snippets of some example status data and the relationship with
 * MT Definition constants:</b><table width="80%"><tr><td width="33%">Status Value</td><td width="33%">Constant ID</td><td>example text</td></tr>
 * <tr><td>"success"</td><td>MT_DEF_STATUS_SUCCESS</td><td>Message successfully processed</td></tr>
 * <tr><td>"toBeDelivered"</td><td>MT_DEF_STATUS_PENDING</td><td>No runtime status</td></tr>
 * <tr><td>"waiting"</td><td>MT_DEF_STATUS_WAITING</td><td>Determined FIFO state by scheduler</td></tr>
 * <tr><td>"holding"</td><td>MT_DEF_STATUS_HOLDING</td><td>Message waiting for scheduler</td></tr>
 * <tr><td>"delivering"</td><td>MT_DEF_STATUS_DELIVERING</td><td>Dispatched to queue; or previous incorrect state</td></tr>
 * <tr><td>"branched"</td><td>MT_DEF_STATUS_BRANCHED</td><td>Dispatched to queue</td></tr>
 * <tr><td>"waitForAck"</td><td>MT_DEF_STATUS_WAITFORACK</td><td>Waiting for Ack from the target system</td></tr>
 * <tr><td>"systemError"</td><td>MT_DEF_STATUS_SYSERROR</td><td>Technical error</td></tr>
 * <tr><td>"applicationError"</td><td>MT_DEF_STATUS_ERROR</td><td>Application error</td></tr>
 * <tr><td>"modified"</td><td>MT_DEF_STATUS_EDITED</td><td>Message content edited</td></tr>
 * <tr><td>"canceled"</td><td>MT_DEF_STATUS_CANCELED</td><td>Message has no longer to be retried</td></tr>
 * <tr><td>"logVersion"</td><td>MT_DEF_STATUS_LOGVERSION</td><td>Previous loggings not valid any more e.g. because of deletion</td></tr>
 * <tr><th>undefined</th><th>MT_DEF_STATUS_UNDEFINED</th><th></th></tr>
 * </table>
 * 
 */

public class MessageStatus implements Serializable, Comparable<MessageStatus> {


	/** Unique ID for serialisation purposes */
	private static final long serialVersionUID = 2622707873726261563L;

	/**
	 * Static MessageStatus "success".
	 * @see #SUCCESS
	 */
	public static final MessageStatus SUCCESS = new MessageStatus("success");

	/**
	 * Static MessageStatus "toBeDelivered".
	 * @see #TO_BE_DELIVERED
	 */
	public static final MessageStatus TO_BE_DELIVERED = new MessageStatus("toBeDelivered");

	/**
	 * Static MessageStatus "waiting".
	 * @see #WAITING
	 */
	public static final MessageStatus WAITING = new MessageStatus("waiting");

	/**
	 * Static MessageStatus "holding".
	 * @see #HOLDING
	 */
	public static final MessageStatus HOLDING = new MessageStatus("holding");

	/**
	 * Static MessageStatus "delivering".
	 * @see #DELIVERING
	 */
	public static final MessageStatus DELIVERING = new MessageStatus("delivering");

	/**
	 * Static MessageStatus "branched".
	 * @see #BRANCHED
	 */
	public static final MessageStatus BRANCHED = new MessageStatus("branched");

	/**
	 * Static MessageStatus "waitForAck".
	 * @see #WAIT_FOR_ACK
	 */
	public static final MessageStatus WAIT_FOR_ACK = new MessageStatus("waitForAck");

	/**
	 * Static MessageStatus "systemError".
	 * @see #SYSTEM_ERROR
	 */
	public static final MessageStatus SYSTEM_ERROR = new MessageStatus("systemError");

	/**
	 * Static MessageStatus "applicationError".
	 * @see #APPLICATION_ERROR
	 */
	public static final MessageStatus APPLICATION_ERROR = new MessageStatus("applicationError");

	/**
	 * Static MessageStatus "modified".
	 * @see #MODIFIED
	 */
	public static final MessageStatus MODIFIED = new MessageStatus("modified");

	/**
	 * Static MessageStatus "retry".
	 * @see #RETRY
	 */
	public static final MessageStatus RETRY = new MessageStatus("retry");

	/**
	 * Static MessageStatus "canceled".
	 * @see #CANCELED
	 */
	public static final MessageStatus CANCELED = new MessageStatus("canceled");
	
	/**
	 * Static MessageStatus "logVersion".
	 * @see #LOG_VERSION
	 */
	public static final MessageStatus LOG_VERSION = new MessageStatus("logVersion");
	
	/**
	 * Static MessageStatus "undefined".
	 * @see #UNDEFINED
	 */
	public static final MessageStatus UNDEFINED = new MessageStatus("undefined");
	

	public static final String RB_NAME = "com.sap.aii.mdt.api.data.rb_MessageStatus";
	private static final Logger log = Logger.getLogger(MessageStatus.class.getName());
	/**
	 * Static fields initialize in textual order, so the constants above already exist when the
	 * static block reads their keys. The order of this list defines the compareTo order.
	 */
	private static ArrayList<String> statusSet = new ArrayList<String>();
	private static HashMap<String, MessageStatus> statusMap = new HashMap<String, MessageStatus>();

	static {
		// Every status must go into both the list and the map. createStatus checks the list and
		// then reads the map.
		statusSet.add(SUCCESS.getKey());
		statusMap.put(SUCCESS.getKey(), SUCCESS);
		statusSet.add(TO_BE_DELIVERED.getKey());
		statusMap.put(TO_BE_DELIVERED.getKey(), TO_BE_DELIVERED);
		statusSet.add(WAITING.getKey());
		statusMap.put(WAITING.getKey(), WAITING);
		statusSet.add(HOLDING.getKey());
		statusMap.put(HOLDING.getKey(), HOLDING);
		statusSet.add(DELIVERING.getKey());
		statusMap.put(DELIVERING.getKey(), DELIVERING);
		statusSet.add(BRANCHED.getKey());
		statusMap.put(BRANCHED.getKey(), BRANCHED);
		statusSet.add(WAIT_FOR_ACK.getKey());
		statusMap.put(WAIT_FOR_ACK.getKey(), WAIT_FOR_ACK);
		statusSet.add(SYSTEM_ERROR.getKey());
		statusMap.put(SYSTEM_ERROR.getKey(), SYSTEM_ERROR);
		statusSet.add(APPLICATION_ERROR.getKey());
		statusMap.put(APPLICATION_ERROR.getKey(), APPLICATION_ERROR);
		statusSet.add(MODIFIED.getKey());
		statusMap.put(RETRY.getKey(), RETRY);
		statusSet.add(RETRY.getKey());
		statusMap.put(MODIFIED.getKey(), MODIFIED);
		statusSet.add(CANCELED.getKey());
		statusMap.put(CANCELED.getKey(), CANCELED);
		statusSet.add(LOG_VERSION.getKey());
		statusMap.put(LOG_VERSION.getKey(), LOG_VERSION);
		statusSet.add(UNDEFINED.getKey());
		statusMap.put(UNDEFINED.getKey(), UNDEFINED);
	}

	/** Bundle cache. */
	protected static Map<String, ResourceBundle> bundles = Collections.synchronizedMap(new HashMap<String, ResourceBundle>());

	/**
	 * Access key.
	 * @serial
	 */
	private String status;

	/**
	 * Private constructor.
	 * @param status the status as string
	 */
	private MessageStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns enum representation of a message status.
	 * <p>
	 * @param key the status as string
	 * @return MessageStatus constant represented by the string value, or null if key is null.
	 * @throws IllegalArgumentException if no status exists for the key.
	 */
	public static MessageStatus createStatus(String key) throws IllegalArgumentException {
		// Null returns null. An unknown key throws IllegalArgumentException with no message.
		if (key == null) {
			return null;
		}
		if (statusSet.contains(key)) {
			return statusMap.get(key);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * This method creates a list of attribute values. These are represented as a list of string and could be
	 * used to represent a list of enum objects of this class.
	 *
	 * @return a list of string representing MessageStatus values.
	 *
	 *
	 */
	public static Collection<String> availableStatus() {

		// Returns the internal list itself, not a copy.
		return statusSet;
	}

	/**
	 * Returns the access key for the message status.
	 * @return String representation of the status value
	 */
	public String getKey() {
		return status;
	}

	/**
	 * Returns whether the two objects are equal (e.g. on content).
	 * @param obj Object to check for equality
	 * @return true if objects are equal
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof MessageStatus)) {
			return false;
		}
		if (status.equals(((MessageStatus) obj).status)) {
			return true;
		}
		return false;
	}

	/**
	 * Compare method for two MessageStatus objects
	 * @param stat MessageStatus object to compare with
	 * @return -1 if this MessageStatus is first, 0 if equal, 1 if passed stat is first
	 */

	public int compareTo(MessageStatus stat) {

		// Equal keys are checked first, so comparing a status with itself gives 0 before the list
		// is scanned.
		if (this.equals(stat)) {
			return 0;
		}
		// This check runs only when assertions are enabled.
		assert statusSet.contains(stat.getKey()) : "MessageStatus has no valid value";
		// Whichever key comes first in statusSet sorts first. SUCCESS compared with SYSTEM_ERROR
		// gives -1.
		for (int i = 0; i < statusSet.size(); i++) {
			if (status.equals(statusSet.get(i))) {
				return -1;
			}
			if (stat.status.equals(statusSet.get(i))) {
				return 1;
			}
		}
		// Reached only when neither key occurs in statusSet.
		return -9;
	}

	/**
	 * Returns hash code
	 * @return the hash code
	 */
	public int hashCode() {
		return status.hashCode();
	}

	/**
	 * Returns the status value.
	 * @return String representation of the status value
	 */
	public String toString() {
		return status;
	}

	/**
	 * Returns the localized status value.
	 * @param loc locale for the String version.
	 * @return String representation of the status value
	 */
	@SuppressWarnings("nls")
    public String toString(Locale loc) {

		String statusString = null;
		// A null locale falls back to the JVM default locale.
		if (loc == null) {
			loc = Locale.getDefault();
		}

		try {
			ResourceBundle rb = getBundle(RB_NAME, loc);
			if (rb != null) {
				// A missing key throws MissingResourceException, which is caught below. The raw
				// status is then used.
				statusString = rb.getString(status);
			}
		} catch (RuntimeException e) {
			log.log(e);
		}
		if (statusString == null) {
			statusString = (status != null) ? (status) : ("");
		}
		return statusString;
	}

	/**
	 * Returns a HTML String representation of the status value.
	 * @param loc locale for the HTML String version.
	 * @return HTML String representation of the status value
	 */
	public String toHTMLString(Locale loc) {
		return toString(loc);
	}

	private ResourceBundle getBundle(String name, Locale l) {

		// Uses the same "name%locale" cache key format as MessageFormat.
		String key = name + "%" + l;
		if (bundles.containsKey(key)) {
			return bundles.get(key);
		} else {
			ResourceBundle rb = ResourceBundle.getBundle(name, l);
			bundles.put(key, rb);
			return rb;
		}
	}

	/**
	 * Replaces read objects with the static final constants.
	 * @return the replacement static constant (same for equal objects)
	 * @throws ObjectStreamException if serialisation does not work
	 */
	private Object readResolve() throws ObjectStreamException {
		String method = "readResolve()";
		log.entering("readResolve()");
		try {
			// Replaces each deserialized object with the shared constant, so identity comparisons
			// with the constants hold. An unknown or null status ends in InvalidObjectException.
			Object o = createStatus(status);
			log.debug("readResolve(): new object" + o.toString());
			log.exiting("readResolve()");
			return o;
		} catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException("Invalid status " + status);
			log.error("readResolve(): invalid status during deserialization", ee);
			throw ee;
		}
	}

}
