package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;

import java.sql.ResultSet;

/**
 * The Class A1ObjectPropertiesImpl.
 */
public class A1ObjectPropertiesImpl extends CPAObjectImpl implements
		A1ObjectProperties {

	/** The Constant serialVersionUID. */
	private final static long serialVersionUID = 42L;

	/** The Constant VERSION_ID. */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/A1ObjectPropertiesImpl.java#1 $";

	/** The Constant TRACE. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** The Constant OBJECT_NAME. */
	private static final String OBJECT_NAME = InternalCPAObjectType.A1O_PROPS
			.toString();

	/** The Constant OBJECT_TYPE. */
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.A1O_PROPS;

	/** The Constant TABLE_NAME. */
	private static final String TABLE_NAME = Constants
			.getTableName(InternalCPAObjectType.A1O_PROPS);

	/** The Constant NAME_A1OBJECTID. */
	private static final String NAME_A1OBJECTID = "AllInOneObjectId";
	
	/** The Constant NAME_NO_REC_BEHAVE. */
	private static final String NAME_NO_REC_BEHAVE = "NoReceiverFoundBehaviour";
	
	/** The Constant NAME_DEFAULT_RECEIVER_ID. */
	private static final String NAME_DEFAULT_RECEIVER_ID = "DefaultReceiverId";
	
	/** The Constant NAME_SCENARIO_ID. */
	private static final String NAME_SCENARIO_ID = "ScenarioId";

	/** The primary key. */
	private CPAObjectKey[] PRIMARY_KEY = { new CPAObjectKey(NAME_A1OBJECTID,
			"A1_OBJECT_ID", "String", "<initial>", 32) };

	/** The VALUES. */
	private CPAObjectValue[] VALUES = {
			new CPAObjectValue(NAME_NO_REC_BEHAVE, "NO_REC_BEHAVE", "Integer",
					Integer.valueOf(0)),
			new CPAObjectValue(NAME_DEFAULT_RECEIVER_ID, "DEFAULT_REC_ID",
					"String", null, 32),
			new CPAObjectValue(NAME_SCENARIO_ID, "SCENARIO_ID",
					"String", null, 100) };

	/**
	 * Instantiates a new a1 object properties impl.
	 * 
	 * @throws CPAException
	 *             the CPA exception
	 */
	public A1ObjectPropertiesImpl() throws CPAException {
		final String SIGNATURE = "A1ObjectPropertiesImpl()";
		TRACE.entering(SIGNATURE);
		// The key and value descriptors must be registered before any key or value is set or read,
		// and every constructor repeats this order.
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Instantiates a new a1 object properties impl.
	 * 
	 * @param rs
	 *            the rs
	 * @throws CPAException
	 *             the CPA exception
	 */
	public A1ObjectPropertiesImpl(ResultSet rs) throws CPAException {
		final String SIGNATURE = "A1ObjectPropertiesImpl(ResultSet)";
		TRACE.entering(SIGNATURE, new Object[] { rs });
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
		// The row is read only after keys and values are registered, so the columns A1_OBJECT_ID,
		// NO_REC_BEHAVE, DEFAULT_REC_ID and SCENARIO_ID have descriptors to fill.
		DBAccess.readFromResultSet(this, rs);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Instantiates a new a1 object properties impl.
	 * 
	 * @param allInOneObjectId
	 *            the all in one object id
	 * @param behaviour
	 *            the behaviour
	 * @param defaultReceiverId
	 *            the default receiver id
	 * @param scenarioId
	 *            the scenario id
	 * @throws CPAException
	 *             the CPA exception
	 */
	public A1ObjectPropertiesImpl(String allInOneObjectId, int behaviour,
			String defaultReceiverId, String scenarioId) throws CPAException {
		final String SIGNATURE = "A1ObjectPropertiesImpl("
				+ "String allInOneObjectId, int behaviour, "
				+ "String defaultReceiverId, String scenarioId";
		TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, behaviour,
				defaultReceiverId, scenarioId });
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
		// Setting these values overwrites the defaults registered just above, so NO_REC_BEHAVE
		// takes the given behaviour instead of 0.
		setKeyAsString(NAME_A1OBJECTID, allInOneObjectId);
		setValueAsInteger(NAME_NO_REC_BEHAVE, Integer.valueOf(behaviour));
		setValueAsString(NAME_DEFAULT_RECEIVER_ID, defaultReceiverId);
		setValueAsString(NAME_SCENARIO_ID, scenarioId);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Instantiates a new a1 object properties impl.
	 * 
	 * @param objectId
	 *            the object id
	 * @throws CPAException
	 *             the CPA exception
	 */
	public A1ObjectPropertiesImpl(String objectId) throws CPAException {
		final String SIGNATURE = "A1ObjectPropertiesImpl("
				+ "String allInOneObjectId";
		TRACE.entering(SIGNATURE, new Object[] { objectId });
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
		// Only the key is set; the values keep their defaults, NO_REC_BEHAVE 0 and the two strings
		// null.
		setKeyAsString(NAME_A1OBJECTID, objectId);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the DB table name
	 */
	@Override
	protected String getDBTableName() {
		return TABLE_NAME;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the object id
	 */
	@Override
	public String getObjectId() {
		final String SIGNATURE = "getObjectId()";
		TRACE.entering(SIGNATURE);
		String objectId = null;

		try {
			// On a CPAException the failure is only traced and null is returned, so callers must
			// handle a null id.
			objectId = getKeyAsString(NAME_A1OBJECTID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[]{e});
		}

		return TRACE.exiting(SIGNATURE, objectId);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the object name
	 */
	@Override
	public String getObjectName() {
		return OBJECT_NAME;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the object type
	 */
	@Override
	public CPAObjectType getObjectType() {
		return OBJECT_TYPE;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the all in one object id
	 */
	@Override
	public String getAllInOneObjectId() {
		final String SIGNATURE = "getAllInOneObjectId()";
		TRACE.entering(SIGNATURE);
		String allInOneObjectId = null;

		try {
			// This reads the same key as getObjectId, so both return the same value, or null on
			// failure.
			allInOneObjectId = getKeyAsString(NAME_A1OBJECTID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object[]{e});
		}

		return TRACE.exiting(SIGNATURE, allInOneObjectId);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the default receiver id
	 */
	@Override
	public String getDefaultReceiverId() {
		final String SIGNATURE = "getDefaultReceiverId()";
		TRACE.entering(SIGNATURE);
		String defaultReceiverId = null;

		try {
			// Returns null when no default receiver is stored, since the registered default is
			// null, and also when the read fails.
			defaultReceiverId = getValueAsString(NAME_DEFAULT_RECEIVER_ID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get DefaultReceiverId. Reason: {0}", new Object[]{e});
		}

		return TRACE.exiting(SIGNATURE, defaultReceiverId);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the no receiver found behaviour
	 */
	@Override
	public NoReceiverFoundBehaviour getNoReceiverFoundBehaviour() {
		final String SIGNATURE = "getNoReceiverFoundBehaviour()";
		TRACE.entering(SIGNATURE);
		NoReceiverFoundBehaviour noReceiverFoundBehaviour = null;
		int noReceiverFound = 0;

		try {
			// If the read fails, noReceiverFound stays 0, so the result falls back to ERROR rather
			// than null.
			noReceiverFound = getValueAsInt(NAME_NO_REC_BEHAVE);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get NoReceiverBehaviour. Reason: {0}", new Object[]{e});
		}
		
		// Stored codes map as 0 to ERROR, 1 to IGNORE and 2 to DEFAULT_RECEIVER; any other code
		// returns null.
		if (noReceiverFound == 0) {
			noReceiverFoundBehaviour = NoReceiverFoundBehaviour.ERROR;
		} else if (noReceiverFound == 1) {
			noReceiverFoundBehaviour = NoReceiverFoundBehaviour.IGNORE;
		} else if (noReceiverFound == 2) {
			noReceiverFoundBehaviour = NoReceiverFoundBehaviour.DEFAULT_RECEIVER;
		}

		return TRACE.exiting(SIGNATURE,
				noReceiverFoundBehaviour);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @return the scenario identifier
	 */
	@Override
	public String getScenarioIdentifier() {
		final String SIGNATURE = "getScenarioIdentifier()";
		TRACE.entering(SIGNATURE);
		String scenarioIdentifier = null;

		try {
			// Returns null when no scenario id is stored, since the registered default is null,
			// and also when the read fails.
			scenarioIdentifier = getValueAsString(NAME_SCENARIO_ID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ScenarioIdentifier. Reason: {0}", new Object[]{e});
		}

		return TRACE.exiting(SIGNATURE, scenarioIdentifier);
	}
}
