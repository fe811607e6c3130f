/*
 * Collects performance data for one message: a checked message key, header attributes (parties,
 * services, action, delivery semantics), timestamps, counters and an ordered list of named
 * measuring points whose time periods are filled in as later points arrive. An instance is built
 * either live from a message key alone, or from stored values, where a hash is looked up in
 * ProfileHashCache to restore the header attributes and an XML byte stream is parsed back into
 * measuring points. Adding a point closes the open periods of earlier points against it;
 * finalizeTimePeriodCalculation closes any still open against the current time, and
 * finalizeMeasurement drops processing-stop points and renumbers the rest. getMetadata writes the
 * points as UTF-8 XML, which feeds the processing hash, the hex forms and compareTo. The point
 * list is shared state, and the add, finalize and clone paths lock on the list itself.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IMeasuringPoint;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Implements the raw Comparable<Object>, so compareTo checks the argument type at run time and
 * throws ClassCastException for null or for anything that is not an IPerformanceCollectorData.
 * Instances are Serializable; the static TRACE is not part of the serialized state.
 */
public class PerformanceCollectorData implements IPerformanceCollectorData,
		Comparable<Object>, Serializable {

	private static final long serialVersionUID = -8144308914024909467L;

	/**
	 * Passed to the Trace constructor below as this class's trace identifier.
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/PerformanceCollectorData.java#1 $";

	/**
	 * Static, so one Trace object serves every instance.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * False after the public constructor and true after the protected one; it is only reported by
	 * isCreatedFromDBData and toString.
	 */
	private boolean createdFromDBData;

	/**
	 * Set to true by finalizeTimePeriodCalculation, even when there are no points. Any later
	 * non-null addIMeasuringPoint resets it to false.
	 */
	private boolean finalized = false;

	/**
	 * Holds the hash given to the stored-data constructor, and is overwritten with the freshly
	 * computed value on each getHash call.
	 */
	private byte[] aHash = null;

	/**
	 * In microseconds from PerformanceMonitorManager.getSystemTimeInMicros and taken at the end of
	 * each constructor. compareTo uses it as the tie-break.
	 */
	private long creationTimestamp = 0;

	private MessageKey messageKey = null;

	/**
	 * Insertion order is processing order, and each appended point gets its 1-based position as
	 * its sequence. The initial capacity of 6 only sizes the backing array.
	 */
	private ArrayList<IMeasuringPoint> measuringPointsList = new ArrayList<IMeasuringPoint>(
			6);

	private String fromPartyName = null;

	private String fromServiceName = null;

	private String toPartyName = null;

	private String toServiceName = null;

	private String actionName = null;

    private String actionType = null;
	
	private String receiverActionName = null;
	
	private String receiverActionType = null;

	private String deliverySemantics = null;

	private boolean isLoopback = false;

	private int retryCounter = 0;

	private long messageSize = 0;

	/**
	 * Epoch milliseconds, 0 meaning not yet set. The getters wrap it in a new Timestamp each time.
	 */
	private long sentReceiveTimestamp = 0;

	/**
	 * Epoch milliseconds, also 0 when unset. Every addIMeasuringPoint with a non-null point moves
	 * it to the current time.
	 */
	private long transDeliveryTimestamp = 0;
	
	private String refToMessageID = null;

	private boolean isSyncResponse = false;
	
	private String allInOneID	= null;
	
	/**
	 * Filled in automatically only by the stored-data constructor, from a non-empty all-in-one ID.
	 * Otherwise it is set through its setter.
	 */
	private String icoScenarioIdentifier = null;

	private boolean isTestMessage = false;
		
	/**
	 * Live constructor. It checks the key: not null, message ID of 1 to 254 characters, and a
	 * direction whose toString is 1 to 8 characters long. It then sets the creation time in
	 * microseconds and both message timestamps to the same current millisecond.
	 */
	public PerformanceCollectorData(final MessageKey aMessageKey)
			throws ProfileException {
		// Used only as a label in trace entries and exception messages.
		final String SIGNATURE = "PerformanceCollectorData( MessageKey )";
		TRACE.debugT(SIGNATURE, "Entered with message key: {0}.", new Object[] {
				aMessageKey });
		createdFromDBData = false;

		// --- Check parameter 'aMessageKey'
		if (aMessageKey == null) {
			// The checks run in order and the first failure stops construction. It is traced as an
			// error and thrown as a ProfileException whose message starts with the signature.
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The message key is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The message key is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMessageKey.getMessageId() == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The message ID is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The message ID is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// Accepted lengths are 1 to 254 inclusive, so an empty ID or a 255-character ID is
		// rejected.
		if (aMessageKey.getMessageId().length() < 1
				|| aMessageKey.getMessageId().length() > 254) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The message ID has invalid length: "
							+ Integer.toString(aMessageKey.getMessageId()
									.length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(254) + ".");
			final ProfileException e = new ProfileException(
					SIGNATURE
							+ ". The message ID has invalid length: "
							+ Integer.toString(aMessageKey.getMessageId()
									.length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(254) + ".");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMessageKey.getDirection() == null) {
			TRACE
					.errorT(SIGNATURE, Categories.IPROFILE,
							"The direction is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The direction is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// The length is taken from the direction's toString form. Accepted lengths are 1 to 8
		// inclusive; for example, a 9-character direction string is rejected.
		if (aMessageKey.getDirection().toString().length() < 1
				|| aMessageKey.getDirection().toString().length() > 8) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The direction has invalid length: "
							+ Integer.toString(aMessageKey.getDirection()
									.toString().length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(8) + ".");
			final ProfileException e = new ProfileException(
					SIGNATURE
							+ ". The direction has invalid length: "
							+ Integer.toString(aMessageKey.getDirection()
									.toString().length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(8) + ".");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// ------------------------------------------
		// --- Set the internal data
		this.messageKey = aMessageKey;

		// --- Set the creation time
		creationTimestamp = PerformanceMonitorManager.getSystemTimeInMicros();

		// --- Set the sent receive and trans delivery timestamps
		sentReceiveTimestamp = System.currentTimeMillis();
		// Both values start at the same millisecond, so at construction the delivery time equals
		// the sent-receive time.
		transDeliveryTimestamp = sentReceiveTimestamp;
	}
	
	/**
	 * Stored-data constructor. It checks the key as above and substitutes defaults for null
	 * timestamps. It requires a hash of 1 to 20 bytes and restores the header attributes from the
	 * cached ProfileHashObject for that hash. Finally it parses aAttributeGroup, an XML
	 * MeasuringPoints stream, into the point list. The creation timestamp is the time of this
	 * rebuild, not of the original message.
	 */
	protected PerformanceCollectorData(final MessageKey aMessageKey,
			final Timestamp aSentReceiveTimestamp,
			final Timestamp aTransDeliveryTimestamp, final int aRetryCounter,
			final long aMessageSize, final byte[] aHash,
			final byte[] aAttributeGroup, final String aRefToMessageID,
			final boolean aIsSyncResponse, final String aAllInOneID)
			throws ProfileException {
		final String SIGNATURE = "PerformanceCollectorData( MessageKey, Timestamp, Timestamp, int, long, byte[], byte[] )";
		TRACE.debugT(SIGNATURE, "Entered with message key: {0}; sent-receive timestamp: {1}; trans-delivery timestamp: {2}; retry counter: {3} and message size: {4}.", new Object[] { aMessageKey, aSentReceiveTimestamp, aTransDeliveryTimestamp, Integer.toString(aRetryCounter), Long.toString(aMessageSize) });
		createdFromDBData = true;

		// --- Check parameter 'aMessageKey'
		if (aMessageKey == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The message key is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The message key is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMessageKey.getMessageId() == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The message ID is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The message ID is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMessageKey.getMessageId().length() < 1
				|| aMessageKey.getMessageId().length() > 254) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The message ID has invalid length: "
							+ Integer.toString(aMessageKey.getMessageId()
									.length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(254) + ".");
			final ProfileException e = new ProfileException(
					SIGNATURE
							+ ". The message ID has invalid length: "
							+ Integer.toString(aMessageKey.getMessageId()
									.length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(254) + ".");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMessageKey.getDirection() == null) {
			TRACE
					.errorT(SIGNATURE, Categories.IPROFILE,
							"The direction is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The direction is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMessageKey.getDirection().toString().length() < 1
				|| aMessageKey.getDirection().toString().length() > 8) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The direction has invalid length: "
							+ Integer.toString(aMessageKey.getDirection()
									.toString().length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(8) + ".");
			final ProfileException e = new ProfileException(
					SIGNATURE
							+ ". The direction has invalid length: "
							+ Integer.toString(aMessageKey.getDirection()
									.toString().length())
							+ " . The length MUST be between 0 and "
							+ Integer.toString(8) + ".");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// --- Check parameter 'aSentReceiveTimestamp'
		Timestamp sentReceiveTimestamp = aSentReceiveTimestamp;
		// A null sent-receive timestamp becomes the current time.
		if (sentReceiveTimestamp == null) {
			sentReceiveTimestamp = new Timestamp(System.currentTimeMillis());
			TRACE
					.debugT(SIGNATURE,
							"Entered sent-receive timestamp was NULL. Set it to: {0}",
							new Object[] { sentReceiveTimestamp });
		}

		// --- Check parameter 'aTransDeliveryTimestamp'
		Timestamp transDeliveryTimestamp = aTransDeliveryTimestamp;
		if (transDeliveryTimestamp == null) {
			// Defaults to the already defaulted sent-receive value, so if both arguments are null
			// they share one instant.
			transDeliveryTimestamp = sentReceiveTimestamp;
			TRACE
					.debugT(SIGNATURE,
							"Entered trans-delivery timestamp was NULL. Set it to: {0}",
							new Object[] { transDeliveryTimestamp });
		}

		// --- Get the metadata object by the hash
		if (aHash == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The hash is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// Accepted hash lengths are 1 to 20 bytes inclusive.
		if (aHash.length < 1 || aHash.length > 20) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The hash has invalid length: "
							+ Integer.toString(aHash.length)
							+ " . The length MUST be between 0 and "
							+ Integer.toString(20) + ".");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The hash has invalid length: "
					+ Integer.toString(aHash.length)
					+ " . The length MUST be between 0 and "
					+ Integer.toString(20) + ".");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// --- Look up the profile hash in the cache
		final ProfileHashObject profileHash = ProfileHashCache.getInstance()
				.getProfileHashObject(Hex.encode(aHash));
		// The cache is keyed by the hex string of the hash. A miss means the header attributes
		// cannot be restored, so construction fails.
		if (profileHash == null) {
			TRACE
					.errorT(SIGNATURE, Categories.IPROFILE,
							"Couldn't reproduce the metadata for the hash.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". Couldn't reproduce the metadata for the hash.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// The cached attributes supply the header fields through setHeaderData. Attribute names
		// that setHeaderData does not know are ignored.
		final IAttribute[] aIAttribute = profileHash.getIAttributes();

		// --- Set the "header" data
		setHeaderData(aIAttribute);

		// --- Check parameter 'aAttributeGroup'
		if (aAttributeGroup == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The metadata is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The metadata is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// ------------------------------------------
		// --- Set the internal data
		this.messageKey = aMessageKey;
		// Timestamp.getTime gives epoch milliseconds, the same unit the live constructor gets from
		// System.currentTimeMillis.
		this.sentReceiveTimestamp = sentReceiveTimestamp.getTime();
		this.transDeliveryTimestamp = transDeliveryTimestamp.getTime();
		this.retryCounter = aRetryCounter;
		this.messageSize = aMessageSize;
		this.aHash = aHash;

		// --- Fill the Measuring Point List
		setIMeasuringPoints(aAttributeGroup);

		// --- Set the creation time
		creationTimestamp = PerformanceMonitorManager.getSystemTimeInMicros();

		// --- Set refToMessageID
		this.refToMessageID = aRefToMessageID;

		// --- Set isSyncResponse
		this.isSyncResponse = aIsSyncResponse;
		
		// ---Set allinoneobjectid
		this.allInOneID = aAllInOneID;
		
		
		if(aAllInOneID != null && aAllInOneID.length() >0)
		{
			icoScenarioIdentifier = "dir://ICO/ " + aAllInOneID;
		}
	}

	// ------------------------------ Base --------------------------
	public MessageKey getMessageKey() {
		return messageKey;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	/**
	 * Builds a point with sequence 0 and timestamp -1 and adds it with time calculation on. If the
	 * point is appended, its sequence is replaced by its list position.
	 */
	public void addIMeasuringPoint(final String aMeasuringPointName)
			throws ProfileException {
		final String SIGNATURE = "addIMeasuringPoint(String)";
		TRACE.debugT(SIGNATURE, "Entered with mesuring point: {0}.",
				new Object[] { aMeasuringPointName });

		// --- Add the IMeasuringPoint
		addIMeasuringPoint(new MeasuringPoint(aMeasuringPointName, 0, -1));
	}

	/**
	 * Same as above with an explicit timestamp. The sequence argument is 0 and is replaced on
	 * append.
	 */
	public void addIMeasuringPoint(final String aMeasuringPointName,
			final long aTimeStamp) throws ProfileException {
		final String SIGNATURE = "addIMeasuringPoint(String, long)";
		TRACE.debugT(SIGNATURE,
				"Entered with mesuring point: {0} and timestamp: {1}.",
				new Object[] { aMeasuringPointName, Long.toString(aTimeStamp) });

		// --- Add the IMeasuringPoint
		addIMeasuringPoint(new MeasuringPoint(aMeasuringPointName, 0,
				aTimeStamp));
	}

	/**
	 * Passes the given sequence through, but an appended point still gets its list position as
	 * sequence.
	 */
	public void addIMeasuringPoint(final String aMeasuringPointName,
			final int aSequence, final long aTimeStamp) throws ProfileException {
		final String SIGNATURE = "addIMeasuringPoint(String, int, long)";
		TRACE
				.debugT(
						SIGNATURE,
						"Entered with mesuring point: {0}, sequence: {1} and timestamp: {2}.",
						new Object[] { aMeasuringPointName,
								Integer.toString(aSequence),
								Long.toString(aTimeStamp) });

		// --- Add the IMeasuringPoint
		addIMeasuringPoint(new MeasuringPoint(aMeasuringPointName, aSequence,
				aTimeStamp));
	}

	/**
	 * Timestamp -1 is passed, as in the name-only variant.
	 */
	public void addIMeasuringPoint(final String aMeasuringPointName,
			final int aSequence) throws ProfileException {
		final String SIGNATURE = "addIMeasuringPoint(String, int, long)";
		TRACE.debugT(SIGNATURE,
				"Entered with mesuring point: {0}, sequence: {1}.",
				new Object[] { aMeasuringPointName, Integer.toString(aSequence) });

		// --- Add the IMeasuringPoint
		addIMeasuringPoint(new MeasuringPoint(aMeasuringPointName, aSequence,
				-1));
	}
	
	/**
	 * Delegates with calculateTime set to true, so earlier open periods are closed against this
	 * point.
	 */
	public void addIMeasuringPoint(final IMeasuringPoint aIMeasuringPoint) {
		addIMeasuringPoint(aIMeasuringPoint, true);
	}

	/**
	 * A null point is ignored apart from tracing. Otherwise finalized is reset and the delivery
	 * timestamp moves to now. A point whose name is new is appended. If the name already exists,
	 * that entry's timestamp is updated and its period is reopened. When calculateTime is true,
	 * each earlier point with an open period gets calculateTimePeriod(new point) added and is
	 * marked closed first.
	 */
	public void addIMeasuringPoint(final IMeasuringPoint aIMeasuringPoint,
			final boolean calculateTime) {
		final String SIGNATURE = "addIMeasuringPoint( IMeasuringPoint, boolean )";
		TRACE.entering(SIGNATURE, new Object[] { aIMeasuringPoint,
				Boolean.valueOf(calculateTime) });

		if (aIMeasuringPoint != null) {
			if (finalized) {
				TRACE.debugT(SIGNATURE,
						"The finalized flag was set to true. Reseting it to false. Stack: "
								+ LogUtil.getStackTraceString());
			}
			// Adding after finalization reopens the calculation, so finalizeTimePeriodCalculation
			// must run again to close the new point's period.
			finalized = false;
			// --- Add the measuring point
			transDeliveryTimestamp = System.currentTimeMillis();
			// Fast path for the first point: there is nothing to close, and it gets sequence 1.
			// The emptiness check runs before the lock is taken.
			if (measuringPointsList.isEmpty()) {
				synchronized (measuringPointsList) {
					measuringPointsList.add(aIMeasuringPoint);
					aIMeasuringPoint.setSequence(measuringPointsList.size());
				}
				TRACE.exiting(SIGNATURE);
				return;
			}
			// The name match uses == so that two null names match, and equals otherwise. The first
			// matching index wins.
			synchronized (measuringPointsList) {
				int index = -1;
				for (int i = 0; i < measuringPointsList.size(); i++) {
					IMeasuringPoint mp = measuringPointsList.get(i);
					if (mp.getName() == aIMeasuringPoint.getName()
							|| (mp.getName() != null && mp.getName().equals(
									aIMeasuringPoint.getName()))) {
						index = i;
						break;
					}
				}
				if (index >= 0) {
					// A repeated start or stop point is dropped: the existing entry keeps its
					// timestamp and no periods are closed.
					if (aIMeasuringPoint.getName().equals(
							"MS:Message_Processing_Start")
							|| aIMeasuringPoint.getName().equals(
									"MS:Message_Processing_Stop")) {
						return;
					}
					// Example: the list holds A and B, both open, and A arrives again. B gets the
					// period from B to the new A and is closed. The old A is closed without a
					// period because the names match, and it is reopened just below.
					if (calculateTime) {
						Iterator<IMeasuringPoint> iter = measuringPointsList
								.iterator();
						while (iter.hasNext()) {
							IMeasuringPoint measuringPoint = iter.next();
							if (!measuringPoint.isTimePeriodCalculated()) {
								// update the previous IMeasuringPoints time
								// period. Do NOT calulcate time
								// for the IMeasuringPoint with the same name.
								if (!measuringPoint.getName().equals(
										aIMeasuringPoint.getName())) {
									long timePeriod = measuringPoint
											.calculateTimePeriod(aIMeasuringPoint);
									measuringPoint.addTimePeriod(timePeriod);
								}
								// Set the time period calculation done flag
								measuringPoint.setTimePeriodCalculation(true);
								TRACE.debugT(SIGNATURE,
										"Added time period for IMeasuringPoint: {0}.",
										new Object[] { measuringPoint });
							}
						}
					}
					// The existing entry keeps its list position and sequence. Only its timestamp
					// changes, and its open flag is reset so the next added point closes it again.
					IMeasuringPoint existingMeasuringPoint = measuringPointsList
							.get(index);
					existingMeasuringPoint.updateTimestamp(aIMeasuringPoint
							.getTimestamp());
					existingMeasuringPoint.setTimePeriodCalculation(false);
				} else {
					// Example: the list holds only A, open, and B arrives.
					// A.addTimePeriod(A.calculateTimePeriod(B)) runs and A is marked closed. B is
					// then appended with sequence 2 and stays open until the next point or
					// finalization.
					if (calculateTime) {
						Iterator<IMeasuringPoint> iter = measuringPointsList
								.iterator();
						while (iter.hasNext()) {
							IMeasuringPoint measuringPoint = iter.next();
							if (!measuringPoint.isTimePeriodCalculated()) {
								// update the previous IMeasuringPoints time
								// period. Do NOT calulcate time
								// for the IMeasuringPoint with the same name.
								if (!measuringPoint.getName().equals(
										aIMeasuringPoint.getName())) {
									long timePeriod = measuringPoint
											.calculateTimePeriod(aIMeasuringPoint);
									measuringPoint.addTimePeriod(timePeriod);
								}
								// Set the time period calculation done flag
								measuringPoint.setTimePeriodCalculation(true);
								TRACE.debugT(SIGNATURE,
										"Added time period for IMeasuringPoint: {0}.",
										new Object[] { measuringPoint });
							}
						}
					}
					TRACE.debugT(SIGNATURE, "Added new IMeasuringPoint: {0}.",
							new Object[] { aIMeasuringPoint });
					measuringPointsList.add(aIMeasuringPoint);
					// The sequence is the list size after the add, so it is 1-based and matches
					// the point's position.
					aIMeasuringPoint.setSequence(measuringPointsList.size());
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * True once at least one point has been added or restored.
	 */
	public boolean hasIMeasuringPoints() {
		return measuringPointsList != null && !measuringPointsList.isEmpty();
	}

	/**
	 * Closes every still-open period against a single reading of the microsecond clock, the same
	 * clock used for creationTimestamp, and then sets finalized. An empty list is logged as an
	 * error and still marks the instance finalized.
	 */
	public void finalizeTimePeriodCalculation() {		
		final String SIGNATURE = "finalizeTimePeriodCalculation()";
		TRACE.entering(SIGNATURE);
		TRACE.debugT(SIGNATURE, "Finalize time period for message "
				+ getMessageKey().toString());
		if (measuringPointsList != null && !measuringPointsList.isEmpty()) {
			// Read once before the loop so that all open points close against the same instant.
			long now = PerformanceMonitorManager.getSystemTimeInMicros();
			synchronized (measuringPointsList) {
				for (IMeasuringPoint measuringPoint : measuringPointsList) {
					if (!measuringPoint.isTimePeriodCalculated()) {
						long timePeriod = measuringPoint
								.calculateTimePeriod(now);
						measuringPoint.addTimePeriod(timePeriod);
						// Set the time period calculation done flag
						measuringPoint.setTimePeriodCalculation(true);
						TRACE.debugT(SIGNATURE,
								"Added time period for IMeasuringPoint: {0}.",
								new Object[] { measuringPoint });
					}
				}
			}
			TRACE.exiting(SIGNATURE);
			finalized = true;
		} else {
			TRACE.errorT(SIGNATURE,
					"No measuring points in PerformanceCollectorData for message "
							+ StringUtil.asString(getMessageKey(), true));

			finalized = true;
		}
	}

	/**
	 * Stays true only until the next non-null point is added.
	 */
	public boolean isTimePeriodCalculationFinalize() {
		return finalized;
	}

	/**
	 * Returns clones of the points in list order, so changes to the result do not reach the stored
	 * points. With aCleanProcessingData set, cleanProcessingData runs on each clone only. No
	 * points gives a zero-length array.
	 */
	public IMeasuringPoint[] cloneIMeasuringPoints(
			final boolean aCleanProcessingData) {
		final String SIGNATURE = "getIMeasuringPoints( boolean )";
		TRACE.debugT(SIGNATURE, "Entered with clean processing flag: {0}.",
				new Object[] { new Boolean(aCleanProcessingData).toString() });

		if (measuringPointsList == null) {
			return new MeasuringPoint[0];
		}

		if (measuringPointsList.isEmpty()) {
			return new MeasuringPoint[0];
		}

		// The array is sized from the list before the lock is taken.
		final IMeasuringPoint[] aIMeasuringPoint = new IMeasuringPoint[measuringPointsList
				.size()];
		int i = 0;
		synchronized (measuringPointsList) {
			for (IMeasuringPoint measuringPoint : measuringPointsList) {
				// --- Clone the IMeasuringPoint
				aIMeasuringPoint[i] = (IMeasuringPoint) measuringPoint.clone();
				// --- Clean the temporary processing data if it is asked to
				if (aCleanProcessingData) {
					aIMeasuringPoint[i].cleanProcessingData();
				}
				i++;
			}
		}
		return aIMeasuringPoint;
	}

	// ------------------------------ Header --------------------------
	public void setFromPartyName(final String fromPartyName) {
		// A non-null value is interned, so repeated names across many instances share one String;
		// null is stored as is. The other header setters follow the same pattern.
		final String SIGNATURE = "setFromPartyName( String )";
		TRACE.debugT(SIGNATURE, "Entered with from party name: {0}.",
				new Object[] { fromPartyName });
		this.fromPartyName = fromPartyName;
		if (this.fromPartyName != null) {
			this.fromPartyName = this.fromPartyName.intern();
		}
	}

	public String getFromPartyName() {
		return fromPartyName;
	}

	public void setFromServiceName(final String fromServiceName) {
		final String SIGNATURE = "setFromServiceName( String )";
		TRACE.debugT(SIGNATURE, "Entered with from service name: {0}.",
				new Object[] { fromServiceName });
		this.fromServiceName = fromServiceName;
		if (this.fromServiceName != null) {
			this.fromServiceName = this.fromServiceName.intern();
		}
	}

	public String getFromServiceName() {
		return fromServiceName;
	}

	public void setToPartyName(final String toPartyName) {
		final String SIGNATURE = "setToPartyName( String )";
		TRACE.debugT(SIGNATURE, "Entered with to party name: {0}.",
				new Object[] { toPartyName });
		this.toPartyName = toPartyName;
		if (this.toPartyName != null) {
			this.toPartyName = this.toPartyName.intern();
		}
	}

	public String getToPartyName() {
		return toPartyName;
	}

	public void setToServiceName(final String toServiceName) {
		final String SIGNATURE = "setToServiceName( String )";
		TRACE.debugT(SIGNATURE, "Entered with to service name: {0}.",
				new Object[] { toServiceName });
		this.toServiceName = toServiceName;
		if (this.toServiceName != null) {
			this.toServiceName = this.toServiceName.intern();
		}
	}

	public String getToServiceName() {
		return toServiceName;
	}

	public void setActionName(final String actionName) {
		final String SIGNATURE = "setActionName( String )";
		TRACE.debugT(SIGNATURE, "Entered with action name: {0}.",
				new Object[] { actionName });
		this.actionName = actionName;
		if (this.actionName != null) {
			this.actionName = this.actionName.intern();
		}
	}
	
	public String getActionName() {
		return actionName;
	}

	public void setActionType(final String actionType) {
		final String SIGNATURE = "setActionType( String )";
		TRACE.debugT(SIGNATURE, "Entered with action name: {0}.",
				new Object[] { actionType });
		this.actionType = actionType;
		if (this.actionType != null) {
			this.actionType = this.actionType.intern();
		}
	}

	public String getActionType() {
		return actionType;
	}

	public void setDeliverySemantics(final String deliverySemantics) {
		final String SIGNATURE = "setDeliverySemantics( String )";
		TRACE.debugT(SIGNATURE, "Entered with delivery semantics: {0}.",
				new Object[] { deliverySemantics });
		this.deliverySemantics = deliverySemantics;
		if (this.deliverySemantics != null) {
			this.deliverySemantics = this.deliverySemantics.intern();
		}
	}

	public String getDeliverySemantics() {
		return deliverySemantics;
	}

	// ------------------------------ Contents ---------------------------
	public void setIsLoopback(final boolean isLoopback) {
		final String SIGNATURE = "PerformanceCollectorData: setIsLoopback( boolean )";
		TRACE.debugT(SIGNATURE, "Entered with loop back flag: {0}.",
				new Object[] { Boolean.toString(isLoopback) });
		this.isLoopback = isLoopback;
	}

	public boolean isLoopback() {
		return isLoopback;
	}

	public void setRetryCounter(final int retryCounter) {
		final String SIGNATURE = "setRetryCounter( int )";
		TRACE.debugT(SIGNATURE, "Entered with retry counter: {0}.",
				new Object[] { Integer.toString(retryCounter) });
		this.retryCounter = retryCounter;
	}

	public int getRetryCounter() {
		return retryCounter;
	}

	/**
	 * A null timestamp or one at epoch 0 is replaced by the current time; any other value is
	 * stored as its epoch milliseconds.
	 */
	public void setSentReceiveTimestamp(final Timestamp aSentReceiveTimestamp) {
		final String SIGNATURE = "setSentReceiveTimestamp( Timestamp )";
		TRACE.debugT(SIGNATURE, "Entered with sent-receive timestamp: {0}.",
				new Object[] { aSentReceiveTimestamp });
		if (aSentReceiveTimestamp == null
				|| aSentReceiveTimestamp.getTime() == 0) {
			// --- No sent-receive timestamp
			// --- Use the current time
			final Timestamp newSentReceiveTimestamp = new Timestamp(System
					.currentTimeMillis());
			TRACE
					.debugT(SIGNATURE,
							"Entered sent-receive timestamp was NULL. Set it to: {0}",
							new Object[] { this.sentReceiveTimestamp });
			this.sentReceiveTimestamp = newSentReceiveTimestamp.getTime();
		} else {
			// --- Sent-receive timestamp exist
			this.sentReceiveTimestamp = aSentReceiveTimestamp.getTime();
		}
	}

	/**
	 * A new Timestamp on each call, so callers that change it do not affect the stored
	 * milliseconds.
	 */
	public Timestamp getSentReceiveTimestamp() {
		return new Timestamp(sentReceiveTimestamp);
	}

	/**
	 * Makes sure sent-receive is set first, using now if it is 0. It then stores the given value
	 * only if it is non-zero and not earlier than sent-receive, and falls back to sent-receive
	 * otherwise. Example: with sent-receive at 1000, an argument of 900 stores 1000 and an
	 * argument of 1500 stores 1500.
	 */
	public void setTransDeliveryTimestamp(
			final Timestamp aTransDeliveryTimestamp) {
		final String SIGNATURE = "setTransDeliveryTimestamp( Timestamp )";
		TRACE.debugT(SIGNATURE, "Entered with trans-delivery timestamp: {0}.",
				new Object[] { aTransDeliveryTimestamp });
		if (this.sentReceiveTimestamp == 0) {
			this.sentReceiveTimestamp = System.currentTimeMillis();
		}
		if (aTransDeliveryTimestamp == null
				|| aTransDeliveryTimestamp.getTime() == 0
				|| aTransDeliveryTimestamp.getTime() < this.sentReceiveTimestamp) {
			// --- No trans-delivery timestamp
			// --- Use sent-receive timestamp
			final Timestamp newTransDeliveryTimestamp = new Timestamp(
					this.sentReceiveTimestamp);
			TRACE
					.debugT(SIGNATURE,
							"Entered trans-delivery timestamp was NULL. Set it to sent-receive timestamp: {0}",
							new Object[] { newTransDeliveryTimestamp });
			this.transDeliveryTimestamp = newTransDeliveryTimestamp.getTime();
		} else {
			// --- Trans-delivery timestamp exist
			this.transDeliveryTimestamp = aTransDeliveryTimestamp.getTime();
		}
	}

	/**
	 * The getter fills in an unset delivery time itself: from sent-receive if that is set,
	 * otherwise from now. A first call can therefore change state.
	 */
	public Timestamp getTransDeliveryTimestamp() {
		final String SIGNATURE = "getTransDeliveryTimestamp()";
		if (transDeliveryTimestamp == 0) {
			if (sentReceiveTimestamp == 0) {
				transDeliveryTimestamp = System.currentTimeMillis();
				TRACE
						.debugT(SIGNATURE,
								"Entered trans-delivery timestamp was NULL. Set it to: {0}",
								new Object[] { transDeliveryTimestamp });
			} else {
				transDeliveryTimestamp = sentReceiveTimestamp;
				TRACE
						.debugT(SIGNATURE,
								"Entered trans-delivery timestamp was NULL. Set it to sent-receive timestamp: {0}",
								new Object[] { transDeliveryTimestamp });
			}
		}
		return new Timestamp(transDeliveryTimestamp);
	}

	public void setMessageSize(final long messageSize) {
		final String SIGNATURE = "setRetryCounter( long )";
		TRACE.debugT(SIGNATURE, "Entered with messageSize: {0}.",
				new Object[] { Long.toString(messageSize) });
		this.messageSize = messageSize;
	}

	public long getMessageSize() {
		return messageSize;
	}

	// ------------------------------ Hash --------------------------
	public byte[] getHash() throws ProfileException {
		// Recomputed from the current state on every call through ProfileHashObject.getHash, and
		// the result replaces the stored hash.
		aHash = ProfileHashObject.getHash(this);
		return aHash;
	}

	public String getHashInHex() throws ProfileException {
		return Hex.encode( getHash() );
	}

	/**
	 * Hashes the metadata written without values, so it depends only on each point's name and
	 * sequence and not on its timing. Two instances with the same point names in the same order
	 * give the same processing hash.
	 */
	public byte[] getProcessingHash() throws ProfileException {
		// --- Get the metadata without value fields
		final byte[] aMetadata = getMetadata(false);
		if (aMetadata == null) {
			return null;
		}
		// --- Calculate hash value
		return Util.getHash(aMetadata);
	}

	public String getProcessingHashInHex() throws ProfileException {
		return Hex.encode(getProcessingHash());
	}
	
	/**
	 * Parses a MeasuringPoints XML stream into the point list. A null argument leaves the list
	 * unchanged. The scanner must report state 0 after open; next() then moves to the root
	 * element, which MeasuringPoints unmarshals.
	 */
	private void setIMeasuringPoints(final byte[] aIMeasuringPoint)
			throws ProfileException {
		final String SIGNATURE = "setIMeasuringPoints( byte[] )";

		if (aIMeasuringPoint == null) {
			return;
		}

		// --- get the stream scanner
		StreamXMLScanner scanner = null;

		try {
			// --- Unmarshal the object from the bytes
			// --- Create, open and check scanner
			scanner = StreamXMLScanner.createInstance();
			scanner.open(new ByteArrayInputStream(aIMeasuringPoint));
			// A nonzero state after open is treated as an unusable scanner.
			if (scanner.state() != 0) {
				final ProfileException e = new ProfileException(
						"Scanner not initialized");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}

			// --- Unmarshal the MeasuringPoints (Position to root)
			// --- Move to the MeasuringPoints element
			scanner.next();
			final MeasuringPoints measuringPoints = new MeasuringPoints(
					"http://sap.com/xi/XI/Message/30", "MeasuringPoints", "sap");
			measuringPoints.unmarshal(scanner);

			// After this close the list is cleared, which only happens once unmarshalling
			// succeeded, so a stream that fails to parse leaves the current points. Null entries
			// are skipped, and the points keep the sequences read from the stream.
			scanner.close();

			// --- Cleanup
			measuringPointsList.clear();
			final IMeasuringPoint[] _IMeasuringPoint = measuringPoints
					.getIMeasuringPoints();
			if (_IMeasuringPoint != null) {
				for (int i = 0; i < _IMeasuringPoint.length; i++) {
					if (_IMeasuringPoint[i] != null) {
						TRACE.debugT(SIGNATURE,
								"Added IMeasuringPoint[{0}]: {1}.",
								new Object[] { Integer.toString(i),
										_IMeasuringPoint[i] });
						measuringPointsList.add(_IMeasuringPoint[i]);
					}
				}
			}
		} catch (final XMLScanException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"Could NOT parse the attribute stream! Message: {0}.",
					new Object[] { e.toString() });
			final ProfileException ex = new ProfileException(
					"Could NOT parse the attribute stream! Message: "
							+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// The finally block closes the scanner on every exit path. An XMLScanException from
			// this close is also wrapped in a ProfileException and replaces any exception already
			// in flight.
			try {
				if (scanner != null) {
					scanner.close();
				}
			} catch (final XMLScanException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"Could NOT parse the profile stream! Message: {0}.",
						new Object[] { e.toString() });
				final ProfileException ex = new ProfileException(
						"Could NOT parse the profile stream! Message: "
								+ e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}

	// ------------------------------ Profile --------------------------
	public IAttributeGroup getIAttributeGroup() throws ProfileException {
		// Builds a new Attributes group with one attribute per point, in list order. The name is
		// the point's name and the value is the decimal string of its accumulated time period; for
		// example, a point X with period 250 gives ("X", "250").
		final String SIGNATURE = "getIAttributeGroup( boolean )";

		// --- Create and fill the IAttributeGroup
		final Attributes attributes = new Attributes(
				"http://sap.com/xi/XI/Message/30", "Attributes", "sap");

		for (int i = 0; i < measuringPointsList.size(); i++) {
			// --- Create and add the Attribute value
			final IMeasuringPoint iMeasuringPoint = measuringPointsList
					.get(i);
				attributes
						.addAttribute(Attribute.create(iMeasuringPoint.getName(),
								Long.toString(iMeasuringPoint.getTimePeriod())));
            

			// The beLogged guard avoids building the argument array when debug tracing is off.
			if (TRACE.beLogged( Trace.SEVERITY_DEBUG )) {
				// --- Skip external TRACE methods invocation
				TRACE.debugT(SIGNATURE, "Added Attribute[{0}]: {1}.",
						new Object[] { Integer.toString(i),
								attributes.getAttributes()[i] });
			}
		}

		if (TRACE.beLogged( Trace.SEVERITY_DEBUG )) {
			// --- Skip external TRACE methods invocation
			TRACE.debugT(SIGNATURE, "The IAttributeGroup is: {0}.",
					new Object[] { attributes });
		}

		return attributes;
	}

	/**
	 * Builds a fresh attribute group on each call and returns its attributes.
	 */
	public IAttribute[] getIAttributes() throws ProfileException {
		return this.getIAttributeGroup().getIAttributes();
	}

	/**
	 * Writes the points as UTF-8 XML with a declaration. With addValue true the stored points are
	 * written directly, which requires them to be MeasuringPoint instances because of the cast.
	 * With addValue false, copies that carry only name and sequence, with timestamp -1 and content
	 * ignored, are written instead.
	 */
	public byte[] getMetadata(final boolean addValue) throws ProfileException {
		final String SIGNATURE = "getMetadata( boolean )";
		TRACE.debugT(SIGNATURE, "Entered with addValue: {0}.",
				new Object[] { new Boolean(addValue).toString() });

		// --- Create and fill the MeasuringPoints
		final MeasuringPoints measuringPoints = new MeasuringPoints(
				"http://sap.com/xi/XI/Message/30", "MeasuringPoints", "sap");

		for (int i = 0; i < measuringPointsList.size(); i++) {
			if (addValue) {
				measuringPoints
						.addMeasuringPoint((MeasuringPoint) measuringPointsList
								.get(i));
			} else {
				// --- Skip the value by ignoring the content
				MeasuringPoint _MeasuringPoint = ((MeasuringPoint) measuringPointsList
						.get(i));
				MeasuringPoint measuringPoint = new MeasuringPoint(
						_MeasuringPoint.getName(),
						_MeasuringPoint.getSequence(), -1);
				measuringPoint.setIgnoreContent(true);
				measuringPoints.addMeasuringPoint(measuringPoint);
			}
		}

		// --- Marshal the object to bytes
		final byte[] aMetadata;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// --- Create and open writer
			final StreamXMLWriter streamXMLWriter = StreamXMLWriter
					.createInstance();
			streamXMLWriter.setXMLDeclarationMode(true);
			streamXMLWriter.open(byteArrayOutputStream, "UTF-8");

			// --- Marshal the MeasuringPoints (Is on root)
			((XMLMarshallableObject) measuringPoints)
					.marshal(streamXMLWriter);

			// Flushed before toByteArray so that buffered output reaches the byte stream.
			streamXMLWriter.flush();

			aMetadata = byteArrayOutputStream.toByteArray();
			return aMetadata;

		} catch (final IOException e) {
			TRACE.catchingFatal(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"Could NOT serialize the Attributes! Message: {0}.",
					new Object[] { e.toString() });
			final ProfileException ex = new ProfileException(
					"Could NOT serialize the Attributes! Message: "
							+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}

	public String getMetadataInHex(final boolean addValue)
			throws ProfileException {
		return Hex.encode(getMetadata(addValue));
	}

	/**
	 * Copies the values of seven known attribute names into the header fields, casting each value
	 * to String. Names it does not know are ignored, and fields with no matching attribute keep
	 * their values. An empty string becomes null, and a later attribute with the same name
	 * overwrites an earlier one. Non-null results are interned after the loop.
	 */
	private void setHeaderData(final IAttribute[] aIAttribute)
			throws ProfileException {
		final String SIGNATURE = "setHeaderData( IAttribute[] )";
		if (TRACE.beLogged( Trace.SEVERITY_DEBUG )) {
			// --- Skip external TRACE methods invocation
			TRACE.debugT(SIGNATURE, "Entered with IAttributes: {0}.",
					new Object[] { aIAttribute });
		}

		// A null array sets no header field.
		if (aIAttribute == null) {
			// --- Nothing to be set
			TRACE
					.debugT(SIGNATURE,
							"Nothing to set IAttribute is NULL.",
							new Object[] {});
			return;
		}

		// --- Fill the attributes
		for (int i = 0; i < aIAttribute.length; i++) {
			if ("DELIVERY_SEMANTICS"
					.equals(aIAttribute[i].getIAttributeName())) {
				deliverySemantics = (String) aIAttribute[i].getIAttributeValue();
				// Example: a DELIVERY_SEMANTICS value of "" is stored as null, while "P" would be
				// kept and interned.
				if ("".equals(deliverySemantics)) {
					deliverySemantics = null;
				}
			} else if ("FROM_PARTY_NAME"
					.equals(aIAttribute[i].getIAttributeName())) {
				fromPartyName = (String) aIAttribute[i].getIAttributeValue();
				if ("".equals(fromPartyName)) {
					fromPartyName = null;
				}
			} else if ("FROM_SERVICE_NAME"
					.equals(aIAttribute[i].getIAttributeName())) {
				fromServiceName = (String) aIAttribute[i].getIAttributeValue();
				if ("".equals(fromServiceName)) {
					fromServiceName = null;
				}
			} else if ("TO_PARTY_NAME"
					.equals(aIAttribute[i].getIAttributeName())) {
				toPartyName = (String) aIAttribute[i].getIAttributeValue();
				if ("".equals(toPartyName)) {
					toPartyName = null;
				}
			} else if ("TO_SERVICE_NAME"
					.equals(aIAttribute[i].getIAttributeName())) {
				toServiceName = (String) aIAttribute[i].getIAttributeValue();
				if ("".equals(toServiceName)) {
					toServiceName = null;
				}
			} else if ("ACTION_NAME"
					.equals(aIAttribute[i].getIAttributeName())) {
				actionName = (String) aIAttribute[i].getIAttributeValue();
				if ("".equals(actionName)) {
					actionName = null;
				}
			} else if ("ACTION_TYPE"
					.equals(aIAttribute[i].getIAttributeName())) {
				actionType = (String) aIAttribute[i].getIAttributeValue();
				if ("".equals(actionType)) {
					actionType = null;
				}
			}
		}

		// Interning happens once, after all attributes are read, so the same values are shared
		// across instances as with the public setters.
		if (deliverySemantics != null) {
			deliverySemantics = deliverySemantics.intern();
		}
		if (fromPartyName != null) {
			fromPartyName = fromPartyName.intern();
		}
		if (fromServiceName != null) {
			fromServiceName = fromServiceName.intern();
		}
		if (toPartyName != null) {
			toPartyName = toPartyName.intern();
		}
		if (toServiceName != null) {
			toServiceName = toServiceName.intern();
		}
		if (actionName != null) {
			actionName = actionName.intern();
		}
		if (actionType != null) {
			actionType = actionType.intern();
		}
	}

	// ------------------------------ Comparable --------------------------
	public int compareTo(final Object object) {
		// Compares the recomputed hex hashes and the value-less metadata hex of both objects.
		// Equal hashes and equal metadata give 0 whatever the creation times. The null branches
		// below settle cases where a hash or metadata is null. In every other case, and after a
		// ProfileException, which is only traced, the order falls back to creation time.
		final String SIGNATURE = "compareTo( Object )";
		TRACE.debugT(SIGNATURE, "Entered with object: {0}.",
				new Object[] { object });

		if (object == null) {
			throw new ClassCastException(
					"The entered object is NULL!");
		}
		if (!(object instanceof IPerformanceCollectorData)) {
			throw new ClassCastException(
					"The entered object is NOT an instanceof PerformanceCollectorData!");
		}

		final IPerformanceCollectorData iPerformanceCollectorData = (IPerformanceCollectorData) object;

		try {
			final String hash = getHashInHex();
			final String metadata = getMetadataInHex(false);
			final String _hash = iPerformanceCollectorData.getHashInHex();
			final String _metadata = iPerformanceCollectorData
					.getMetadataInHex(false);

			// When this hash is null: if the other hash is also null, the metadata decides, with
			// null equal to null and null sorting first; if the other hash is present, this object
			// sorts first.
			if (hash == null) {
				if (_hash == null) {
					if (metadata == null) {
						if (_metadata == null) {
							return 0;
						}
						return -1;
					}
					return metadata.compareTo(_metadata);
				}
				return -1;
			}

			// A null metadata on this side gives 0 against null and -1 otherwise.
			if (metadata == null) {
				if (_metadata == null) {
					return 0;
				}
				return -1;
			}

			if (hash.compareTo(_hash) == 0
					&& metadata.compareTo(_metadata) == 0) {
				return 0;
			}
		} catch (final ProfileException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE
					.errorT(
							SIGNATURE,
							Categories.IPROFILE,
							"Could NOT compare both IPerformanceCollectorData objects! Return -1. Message: {0}.",
							new Object[] { e.toString() });
			final ProfileException ex = new ProfileException(
					"Could NOT compare both IPerformanceCollectorData objects! Return -1. Message: "
							+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
		}

		// Tie-break by creation time in microseconds. Example: objects created at 100 and 200
		// compare as -1 from the first and as 1 from the second.
		if (getCreationTimestamp() < iPerformanceCollectorData
				.getCreationTimestamp()) {
			return -1;
		}

		if (getCreationTimestamp() > iPerformanceCollectorData
				.getCreationTimestamp()) {
			return 1;
		}

		return 0;
	}

	// ------------------------------ Object --------------------------
	public String toString() {
		// Multi-line text with CRLF line ends. The timestamps are printed as raw milliseconds and
		// the points through ArrayList.toString.
		final StringBuilder sb = new StringBuilder();
		sb.append("[PerformanceCollectorData: ");
		sb.append(" Message key: ").append(messageKey).append("\r\n");
		sb.append("  Creation timestamp: ").append(
				Long.toString(creationTimestamp)).append("\r\n");
		sb.append("  Finalized: ").append(new Boolean(finalized).toString())
				.append("\r\n");
		// --- Header data
		sb.append("  From party name: ").append(fromPartyName).append("\r\n");
		sb.append("  From service name: ").append(fromServiceName)
				.append("\r\n");
		sb.append("  To party name: ").append(toPartyName).append("\r\n");
		sb.append("  To service name: ").append(toServiceName).append("\r\n");
		sb.append("  Action name: ").append(actionName).append("\r\n");
        sb.append("  Action type: ").append(actionType).append("\r\n");
		sb.append("  Delivery semantics: ").append(deliverySemantics).append(
				"\r\n");
		sb.append("  Is sync Response: ").append(isSyncResponse).append(
				"\r\n");
		sb.append("  Ref Msg Id: ").append(refToMessageID).append(
				"\r\n");
		// --- Contents data
		sb.append("  Retry counter: ").append(Integer.toString(retryCounter))
				.append("\r\n");
		sb.append("  Message size: ").append(Long.toString(messageSize))
				.append("\r\n");
		sb.append("  Sent receive timestamp: ").append(sentReceiveTimestamp)
				.append("\r\n");
		sb.append("  Trans delivery timestamp: ").append(transDeliveryTimestamp)
				.append("\r\n");
		// --- AllInOneID data
		sb.append("  AllInOneId: ").append(allInOneID).append("\r\n");
		sb.append("  ICO Scenario ID: ").append(icoScenarioIdentifier).append("\r\n");
		sb.append("  Is Test Message: ").append(Boolean.toString(isTestMessage)).append("\r\n");
		sb.append("  Created from DB: ").append(new Boolean(createdFromDBData).toString())
				.append("\r\n");
		// --- Data
		sb.append("  IMeasuring points: ").append(measuringPointsList).append(
				"\r\n");
		sb.append("]").append("\r\n");
		return sb.toString();
	}

	/**
	 * @return the createdFromDBData
	 */
	public boolean isCreatedFromDBData() {
		return createdFromDBData;
	}

	/**
	 * @return the isSyncResponse
	 */
	public boolean isSyncResponse() {
		return isSyncResponse;
	}

	/**
	 * @param isSyncResponse
	 *            the isSyncResponse to set
	 */
	public void setSyncResponse(boolean isSyncResponse) {
		this.isSyncResponse = isSyncResponse;
	}

	/**
	 * @return the refToMessageID
	 */
	public String getRefToMessageID() {
		return refToMessageID;
	}

	/**
	 * @param refToMessageID
	 *            the refToMessageID to set
	 */
	public void setRefToMessageID(String refToMessageID) {
		this.refToMessageID = refToMessageID;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it skip the locking and sequence
	 * numbering done by addIMeasuringPoint.
	 */
	public ArrayList<IMeasuringPoint> getMeasuringPoints() {
		return this.measuringPointsList;
	}

	/**
	 * Searches from the last point backwards and returns on the first name that equals mpName. It
	 * does not lock the list.
	 */
	public boolean containsMeasuringPoint(String mpName) {
		ListIterator<IMeasuringPoint> iter = measuringPointsList
				.listIterator(measuringPointsList.size());
		while (iter.hasPrevious()) {
			IMeasuringPoint mp = iter.previous();
			if (mp.getName().equals(mpName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only stores the ID; icoScenarioIdentifier is not derived here, since that happens only in
	 * the stored-data constructor.
	 */
	public void setAllInOneObjectID(final String aID) {
		this.allInOneID = aID;
	}

	public String getAllInOneObjectID() {
		return this.allInOneID;
	}

	public String getIcoScenarioIdentifier() {
		return icoScenarioIdentifier;
	}

	public void setIcoScenarioIdentifier(final String icoScenarioIdentifier) {
		this.icoScenarioIdentifier = icoScenarioIdentifier;
	}
	
	/**
	 * Removes every point named MS:Message_Processing_Stop or MS:Resp:Message_Processing_Stop and
	 * renumbers the rest 1..n in list order. Example: Start(1), X(2), Stop(3), Y(4) becomes
	 * Start(1), X(2), Y(3). Time periods and the finalized flag are left as they are, and an empty
	 * list is left untouched.
	 */
	public void finalizeMeasurement() {   
	    final String SIGNATURE = "finalizeMeasurement()";
	    TRACE.entering(SIGNATURE);
        TRACE.debugT(SIGNATURE, "Finalize measurement for message "
                + getMessageKey().toString());
	    if (measuringPointsList != null && !measuringPointsList.isEmpty()) {
	        synchronized (measuringPointsList) {
                int sequence = 1; 
	            Iterator<IMeasuringPoint> iter = measuringPointsList.iterator();
	            while (iter.hasNext()) {
	                IMeasuringPoint measuringPoint = iter.next();
	                if (   measuringPoint.getName().equals("MS:Message_Processing_Stop")
	                    || measuringPoint.getName().equals("MS:Resp:Message_Processing_Stop")) {
	                    // Removal goes through the iterator, so the loop can continue without a
	                    // ConcurrentModificationException.
	                    iter.remove();
	                } else {
	                    measuringPoint.setSequence(sequence++);
	                }
                }
                TRACE.debugT(SIGNATURE, "Number of measuring points: " + measuringPointsList.size());
	        }
	        TRACE.exiting(SIGNATURE);
	    }
	}

	/**
	 * @return the receiverActionName
	 */
	public String getReceiverActionName() {
		return receiverActionName;
	}

	/**
	 * @param receiverActionName the receiverActionName to set
	 */
	public void setReceiverActionName(String receiverActionName) {
		// Interned like the other header names; null is stored as is.
		final String SIGNATURE = "setReceiverActionName(String)";
		TRACE.debugT(SIGNATURE, "Entered with receiverActionName: {0}.",
				new Object[] { receiverActionName });
		this.receiverActionName = receiverActionName;
		if (this.receiverActionName != null) {
			this.receiverActionName = this.receiverActionName.intern();
		}
	}
	
	/**
	 * @return the receiverActionType
	 */
	public String getReceiverActionType() {
		return receiverActionType;
	}

	/**
	 * @param receiverActionType the receiverActionType to set
	 */
	public void setReceiverActionType(String receiverActionType) {
		final String SIGNATURE = "setReceiverActionType(String)";
		TRACE.debugT(SIGNATURE, "Entered with receiverActionType: {0}.",
				new Object[] { receiverActionType });
		this.receiverActionType = receiverActionType;
		if (this.receiverActionType != null) {
			this.receiverActionType = this.receiverActionType.intern();
		}
	}
	
	@Override
	public boolean isTestMessage() {
		return this.isTestMessage;
	}
	
	@Override
	public void setTestMessage(boolean isTestMessage) {
		this.isTestMessage = isTestMessage;
	}

	
}
