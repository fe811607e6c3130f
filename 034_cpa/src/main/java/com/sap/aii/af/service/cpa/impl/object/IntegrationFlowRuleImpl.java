/*
 * Represents an alert rule attached to an integration flow, stored as a table row with a single
 * object-id key and two values, Id and AlertId. The constructors register these layouts with the
 * base class and then leave them empty, read them from a result-set row, or set them from
 * arguments. The getters return null after logging any CPAException, and getObjectId reuses the
 * rule id. Cache support consists of partial keys built from the alert id and the id, plus an XML
 * fragment for cache updates that carries the key and both values.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.IntegrationFlowRule;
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

public class IntegrationFlowRuleImpl extends CPAObjectImpl implements IntegrationFlowRule {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/IntegrationFlowRuleImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final String OBJECT_NAME = InternalCPAObjectType.IFLOW_ALERT_RULE.toString();
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.IFLOW_ALERT_RULE;
	private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.IFLOW_ALERT_RULE);

	/**
	 * The whole primary key is the single "ObjectID" attribute, mapped to the OBJECT_ID column
	 * with length 32.
	 */
	private CPAObjectKey[] PRIMARY_KEY = { new CPAObjectKey("ObjectID", "OBJECT_ID", "String", "initial", 32) };

	private CPAObjectValue[] VALUES = { new CPAObjectValue("Id", "ID", "String", null, 100),
			new CPAObjectValue("AlertId", "ALERT_ID", "String", null, 32), };

	public static final String HEADER_RULE_START_KEY = "HeaderRuleKey";

	/**
	 * Unlike the description class, entry and exit are traced without first checking the trace
	 * level.
	 */
	public IntegrationFlowRuleImpl() throws CPAObjectException {
		String SIGNATURE = "IntegrationFlowRuleImpl()";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		TRACE.exiting(SIGNATURE);
	}

	public IntegrationFlowRuleImpl(ResultSet resultSet) throws CPAObjectException, CPADBException {
		String SIGNATURE = "IntegrationFlowRuleImpl(ResultSet)";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// The layouts must already be registered at this point so that the reader has descriptors
		// to fill from the row.
		DBAccess.readFromResultSet(this, resultSet);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * ruleId becomes the primary key; id and alertId fill the two value attributes.
	 */
	public IntegrationFlowRuleImpl(String ruleId, String id, String alertId) throws CPAObjectException {
		String SIGNATURE = "IntegrationFlowRuleImpl(String , String , String)";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		setKeyAsString("ObjectID", ruleId);
		setValueAsString("Id", id);
		setValueAsString("AlertId", alertId);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Only the key is set here; Id and AlertId keep whatever setValues put in place.
	 */
	public IntegrationFlowRuleImpl(String objectId) throws CPAObjectException {
		String SIGNATURE = "IntegrationFlowRuleImpl(String)";
		TRACE.entering(SIGNATURE);

		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		setKeyAsString("ObjectID", objectId);

		TRACE.exiting(SIGNATURE);
	}

	@Override
	protected String getDBTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getObjectId() {
		// The object id of this type is simply its rule id, the single key attribute.
		return getRuleId();
	}

	@Override
	public String getObjectName() {
		return OBJECT_NAME;
	}

	@Override
	public CPAObjectType getObjectType() {
		return OBJECT_TYPE;
	}

	@Override
	public String getId() {
		String SIGNATURE = "getId()";
		TRACE.entering(SIGNATURE);

		String result = null;
		// Stays null if the read fails; the failure is logged at fatal level instead of being
		// thrown.
		try {
			result = getValueAsString("Id");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get Id. Reason: {0}", new Object[] { e });
		}

		// exiting returns the value it is given, so the result is traced and returned in one step.
		return TRACE.exiting(SIGNATURE, result);
	}

	@Override
	public String getAlertId() {
		String SIGNATURE = "getAlertId()";
		TRACE.entering(SIGNATURE);

		String result = null;
		try {
			result = getValueAsString("AlertId");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get AlertId. Reason: {0}", new Object[] { e });
		}

		return TRACE.exiting(SIGNATURE, result);
	}

	@Override
	public String getRuleId() {
		String SIGNATURE = "getRuleId()";
		TRACE.entering(SIGNATURE);

		String result = null;
		try {
			result = getKeyAsString("ObjectID");
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ObjectID. Reason: {0}", new Object[] { e });
		}

		return TRACE.exiting(SIGNATURE, result);
	}

	@Override
	protected String[] getPartialCacheKeys() {
		String SIGNATURE = "getPartialCacheKeys()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// Built once and reused while the inherited field stays non-null.
		if (partialKeys == null) {
			partialKeys = new String[2];
			// Uses the single-argument form, so the keys carry only the values, the alert id first
			// and the id second, without attribute names.
			partialKeys[0] = renderPartialCacheKey(getAlertId());
			partialKeys[1] = renderPartialCacheKey(getId());
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, partialKeys);
		}
		return partialKeys;
	}

	@Override
	public String renderToCacheUpdateXML() throws CPAException {

		// XMLUtil is bound to this object and supplies the enclosing object tags; the three inner
		// tags reuse the database column names OBJECT_ID, ID and ALERT_ID.
		XMLUtil xmlUtil = new XMLUtil(this);
		StringBuilder xml = new StringBuilder();
		xml.append(xmlUtil.renderObjectStartTag());
		xml.append(xmlUtil.renderTag("OBJECT_ID", getObjectId()));
		xml.append(xmlUtil.renderTag("ID", getId()));
		xml.append(xmlUtil.renderTag("ALERT_ID", getAlertId()));
		xml.append(xmlUtil.renderObjectEndTag());

		return xml.toString();
	}

}
