package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AlertConsumer;
import com.sap.aii.af.service.cpa.AlertConsumerType;
import com.sap.aii.af.service.cpa.AlertUdsAttribute;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

/**
 * The Class AlertConsumerImpl.
 */
public class AlertConsumerImpl extends CPAObjectImpl implements AlertConsumer {
	
	/** The Constant VERSION_ID. */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/AlertConsumerImpl.java#1 $";

	/** The Constant TRACE. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** The Constant typedelimiter. */
	public static final String typedelimiter = "**";

	/** The Constant datadelimiter. */
	public static final String datadelimiter = "||";

	/** The Constant token. */
	public static final String token = "DATASTART";

	/** The Constant DISABLED. */
	private final static String DISABLED = "DISABLED";

	/** The Constant OBJECT_NAME. */
	private static final String OBJECT_NAME = InternalCPAObjectType.ALERT_CONSUMER
			.toString();

	/** The Constant OBJECT_TYPE. */
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.ALERT_CONSUMER;

	/** The Constant TABLE_NAME. */
	private static final String TABLE_NAME = Constants
			.getTableName(InternalCPAObjectType.ALERT_CONSUMER);

	/** The primary key. */
	private CPAObjectKey[] PRIMARY_KEY = { new CPAObjectKey("AlertId",
			"ALERT_ID", "String", "initial", 32) };

	/** The VALUES. */
	private CPAObjectValue[] VALUES = {
			new CPAObjectValue("PayloadIn", "PAYLOAD_IN", "String", DISABLED,
					20),
			new CPAObjectValue("AlertName", "ALERT_NAME", "String", null, 50),
			new CPAObjectValue("Attributes", "ATTRIBS", "String", null, 0) };

	/** The is read. */
	private boolean isRead = false;

	/** The consumers. */
	private String[] consumers = null;

	/** The runtimes. */
	private String[] runtimes = null;

	/** The error labels. */
	private String[] errorLabels = null;

	/** The severity. */
	private String severity = null;

	/** The type. */
	private AlertConsumerType type = AlertConsumerType.ERROR;

	/** The blocked timeout. */
	private int blockedTimeout = 0;

	/** The suppress time. */
	private long suppressTime = 0;

	/** The last alert time. */
	private long lastAlertTime = 0;
	
	/** The UDS Attributes of the alert rules*/
	private AlertUdsAttribute[] udsAttributes = null;

	/**
	 * Instantiates a new alert consumer impl.
	 * 
	 * @throws CPAObjectException
	 *             the CPA object exception
	 */
	public AlertConsumerImpl() throws CPAObjectException {
		final String SIGNATURE = "AlertConsumerImpl()";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Instantiates a new alert consumer impl.
	 * 
	 * @param rs
	 *            the rs
	 * @throws CPAObjectException
	 *             the CPA object exception
	 * @throws CPADBException
	 *             the CPADB exception
	 */
	public AlertConsumerImpl(ResultSet rs) throws CPAObjectException,
			CPADBException {
		final String SIGNATURE = "AlertConsumerImpl(ResultSet)";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		DBAccess.readFromResultSet(this, rs);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Instantiates a new alert consumer impl.
	 * 
	 * @param alertId
	 *            the alert id
	 * @param payloadIn
	 *            the payload in
	 * @param alertName
	 *            the name of the alert
	 * @param attributes
	 *            the encoded attributes string
	 * @throws CPAObjectException
	 *             the CPA object exception
	 */
	public AlertConsumerImpl(String alertId, String payloadIn, String alertName,
			String attributes) throws CPAObjectException {
		final String SIGNATURE = "AlertConsumerImpl(String,String)";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		setKeyAsString("AlertId", alertId);
		setValueAsString("PayloadIn", payloadIn);
		setValueAsString("AlertName", alertName);
		setValueAsString("Attributes", attributes);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Instantiates a new alert consumer impl.
	 * 
	 * @param alertId
	 *            the alert id
	 * @throws CPAObjectException
	 *             the CPA object exception
	 */
	public AlertConsumerImpl(String alertId) throws CPAObjectException {
		final String SIGNATURE = "AlertConsumerImpl(String)";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		setKeyAsString("AlertId", alertId);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the DB table name.
	 * 
	 * @return the DB table name
	 */
	@Override
	protected String getDBTableName() {
		return TABLE_NAME;
	}

	/**
	 * Gets the object id.
	 * 
	 * @return the object id
	 */
	@Override
	public String getObjectId() {
		final String SIGNATURE = "getObjectId()";
		TRACE.entering(SIGNATURE);
		String result = null;

		try {
			result = getKeyAsString("AlertId");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get getObjectId. Reason: {0}", new Object[]{e});
		}

		return TRACE.exiting(SIGNATURE, result);
	}

	/**
	 * Gets the object name.
	 * 
	 * @return string
	 */
	@Override
	public String getObjectName() {
		return OBJECT_NAME;
	}

	/**
	 * Gets the object type.
	 * 
	 * @return CPA object type
	 */
	@Override
	public CPAObjectType getObjectType() {
		return OBJECT_TYPE;
	}

	/**
	 * Gets the alert id.
	 * 
	 * @return string
	 */
	@Override
	public String getAlertId() {
		return getObjectId();
	}

	/**
	 * Gets the alert name.
	 * 
	 * @return string
	 */
	@Override
	public String getAlertName() {
		final String SIGNATURE = "getAlertName()";
		TRACE.entering(SIGNATURE);
		String result = null;

		try {
			result = getValueAsString("AlertName");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get AlertName. Reason: {0}", new Object[]{e});
		}

		return TRACE.exiting(SIGNATURE, result);
	}

	/**
	 * Gets the pay load in alert, or DISABLED if none is set.
	 * 
	 * @return string
	 */
	@Override
	public String getPayLoadInAlert() {
		final String SIGNATURE = "getPayLoadInAlert()";
		TRACE.entering(SIGNATURE);
		String result = null;
		try {
			result = getValueAsString("PayloadIn");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get PayLoadIn. Reason: {0}", new Object[]{e});
		}
		// A null PayloadIn reads back as DISABLED, which is also the registered default.
		result = result != null ? result : DISABLED;
		return TRACE.exiting(SIGNATURE, result);
	}

	/**
	 * Gets the severity.
	 * 
	 * @return the severity
	 */
	@Override
	public String getSeverity() {
		if (!isRead) {
			loadAttributes();
		}
		return severity;
	}

	/**
	 * Gets the blocked timeout.
	 * 
	 * @return the blocked timeout
	 */
	@Override
	public int getBlockedTimeout() {
		if (!isRead) {
			loadAttributes();
		}
		return blockedTimeout;
	}

	/**
	 * Sets the last alert time.
	 * 
	 * @param lastAlertTime
	 *            the new last alert time
	 */
	@Override
	public void setLastAlertTime(long lastAlertTime) {
		this.lastAlertTime = lastAlertTime;
	}

	/**
	 * Reset last alert time.
	 */
	@Override
	public void resetLastAlertTime() {
		this.lastAlertTime = 0;
	}

	/**
	 * Checks if is suppress alert.
	 * 
	 * @return true, if is suppress alert
	 */
	@Override
	public boolean isSuppressAlert() {
		if (this.suppressTime > 0) {
			// suppressTime is in minutes; for example, 5 gives a window of 5 * 60 * 1000 = 300000
			// ms after the last alert. A lastAlertTime of 0, as after a reset, puts the window far
			// in the past, so no alert is suppressed.
			return ((System.currentTimeMillis() - lastAlertTime) <= (this.suppressTime * 60 * 1000));
		}

		return false;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	@Override
	public AlertConsumerType getType() {
		if (!isRead) {
			loadAttributes();
		}
		// The null check guards against a null type, so callers always receive a value.
		if (type == null) {
			type = AlertConsumerType.ERROR;
		}
		return type;
	}

	/**
	 * Load attributes.
	 * 
	 * @return the string
	 */
	private synchronized String loadAttributes() {
		final String SIGNATURE = "loadAttributes()";
		TRACE.entering(SIGNATURE);
		String result = null;
		try {
			result = getValueAsString("Attributes");

			// The Attributes string has sections split on "**", in the order consumers, runtimes,
			// error labels, optional UDS attributes, then the severity and timing section. A null
			// Attributes value is rejected and only traced, like a malformed one.
			if (result == null) {
				throw new CPAException("Data incorrect");
			}
			String level1Splits[] = result.split("[*]{2}?");
			// Four sections mean there are no UDS attributes and five mean they are present; any
			// other count is rejected and only traced, leaving the fields at their previous
			// values.
			if (level1Splits.length < 4 || level1Splits.length > 5) {
				//format wrong
				throw new CPAException("Data incorrect");
			}
			int level1TokenIdx = 0;

			String level2Splits[] = level1Splits[level1TokenIdx++]
					.split("[|]{2}?");
			// Within each section, items are split on "||" and the first item is skipped, so a
			// section with only one item leaves its field null rather than an empty array.
			if (level2Splits.length > 1)
				consumers = Arrays.copyOfRange(level2Splits, 1,
						level2Splits.length);

			level2Splits = level1Splits[level1TokenIdx++]
					.split("[|]{2}?");
			if (level2Splits.length > 1)
				runtimes = Arrays.copyOfRange(level2Splits, 1,
						level2Splits.length);

			level2Splits = level1Splits[level1TokenIdx++]
					.split("[|]{2}?");
			if (level2Splits.length > 1)
				errorLabels = Arrays.copyOfRange(level2Splits, 1,
						level2Splits.length);
			
			// UDS attributes are only present when there are five sections
			if (level1Splits.length == 5) { 
				String alertUdsAttributesStr = level1Splits[level1TokenIdx++];
				List<AlertUdsAttribute> udsAttributesList = AlertUdsAttribute.parseFromString(alertUdsAttributesStr);
				// An empty UDS list leaves udsAttributes null.
				if(udsAttributesList.size() >0) {
					udsAttributes = udsAttributesList.toArray(new AlertUdsAttribute[udsAttributesList.size()]);
				}
			}		

			// The index starts at 1 because the first item of the last section is skipped, as in
			// the other sections.
			int level2TokenIdx = 1;
			level2Splits = level1Splits[level1TokenIdx++]
					.split("[|]{2}?");
			if (level2Splits.length > 1)
				severity = level2Splits[level2TokenIdx++];

			// More than four items are needed for the rule type, blocked timeout and suppression
			// time. With fewer, type falls back to ERROR and blockedTimeout to 0, while
			// suppressTime keeps its prior value.
			if (level2Splits.length > 4) {// rule type , blocked timeout and
											// suppression timeout
				try {
					String ruleTypeString = level2Splits[level2TokenIdx++];
					String blockTimeString = level2Splits[level2TokenIdx++];
					type = AlertConsumerType.valueOf(ruleTypeString);
					blockedTimeout = Integer.valueOf(blockTimeString);
				} catch (Exception e) {
					// A bad rule type or block time sets blockedTimeout to 10. If valueOf
					// succeeded before the failure, type keeps the parsed value.
					blockedTimeout = 10;
				}
				
				try {
					String suppressTimeString = level2Splits[level2TokenIdx++];
					// A value missing or not parseable as a number turns off suppression by
					// setting it to 0.
					suppressTime = Integer.valueOf(suppressTimeString);
				} catch (Exception e) {
					suppressTime = 0;
				}
				
			} else {
				type = AlertConsumerType.ERROR;
				blockedTimeout = 0;
			}

		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get Attributes. Reason: {0}", new Object[]{e});
		}
		// isRead is set even when parsing fails, so later getters never retry and keep returning
		// the defaults or partial results.
		isRead = true;
		return TRACE.exiting(SIGNATURE, result);
	}

	/**
	 * Gets the consumers.
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getConsumers() {
		// The check is not synchronized, so two threads may both call loadAttributes, which is
		// synchronized and therefore runs one after the other.
		if (!isRead) { // will be read once only
			loadAttributes();
		}
		return consumers;
	}

	/**
	 * Gets the error labels.
	 * 
	 * @return string[]
	 */
	@Override
	public String[] getErrorLabels() {
		if (!isRead) { // will be read once only
			loadAttributes();
		}
		return errorLabels;
	}

	/**
	 * Gets the runtimes.
	 * 
	 * @return string[]
	 */
	@Override
	public String[] getRuntimes() {
		if (!isRead) { // will be read once only
			loadAttributes();
		}
		return runtimes;
	}
	
	/**
	 * Get the UDS attributes 
	 * @return the UDS attributes
	 */
	@Override
	public AlertUdsAttribute[] getUdsAttributes(){
		if (!isRead) { // will be read once only
			loadAttributes();
		}
		return udsAttributes;
	}

	/**
	 * Render to cache update xml.
	 * 
	 * @return string
	 * @throws CPAException
	 *             the CPA exception
	 */
	@Override
	public String renderToCacheUpdateXML() throws CPAException {
		XMLUtil xmlUtil = new XMLUtil(this);
		StringBuilder xml = new StringBuilder();
		xml.append(xmlUtil.renderObjectStartTag());
		xml.append(xmlUtil.renderTag("OBJECT_ID", getObjectId()));
		xml.append(xmlUtil.renderTag("ALERT_NAME", getAlertName()));
		xml.append(xmlUtil.renderTag("PAYLOAD_IN", getPayLoadInAlert()));
		// This always parses the attributes again, whatever isRead says, and returns the raw
		// Attributes string; the consumer, runtime and error-label fields read below come from
		// that parse.
		xml.append(xmlUtil.renderTag("ATTRIBS", loadAttributes()));
		if (this.consumers == null) {
			xml.append(xmlUtil.renderTag("CONSUMERS", "Empty"));
		} else
			for (int i = 0; i < this.consumers.length; i++) {
				xml.append(xmlUtil.renderTag("CONSUMERS[" + i + "]",
						this.consumers[i]));
			}
		if (this.runtimes == null) {
			xml.append(xmlUtil.renderTag("RUNTIMES", "Empty"));
		} else
			for (int i = 0; i < this.runtimes.length; i++) {
				xml.append(xmlUtil.renderTag("RUNEIME[" + i + "]",
						this.runtimes[i]));
			}
		if (this.errorLabels == null) {
			xml.append(xmlUtil.renderTag("ERRORLABLES", "Empty"));
		} else
			for (int i = 0; i < this.errorLabels.length; i++) {
				xml.append(xmlUtil.renderTag("ERRORLABLE[" + i + "]",
						this.errorLabels[i]));
			}
		xml.append(xmlUtil.renderObjectEndTag());
		return xml.toString();
	}
}
