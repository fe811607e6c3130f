package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * The implementation of the interface defined in {@link ServiceIdentifier}.
 * 
 */
public class ServiceIdentifierImpl extends CPAObjectImpl implements ServiceIdentifier {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ServiceIdentifierImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long serialVersionUID = 42;

	// Object and table details
	private static final String OBJECT_NAME = CPAObjectType.SERVICE_IDENTIFIER.toString();
	private static final CPAObjectType OBJECT_TYPE = CPAObjectType.SERVICE_IDENTIFIER;
	private static final String TABLE_NAME = Constants.getTableName(CPAObjectType.SERVICE_IDENTIFIER);

	/**
	 * The primary key object of the DC. <br>
	 * It has the following attributes (internal key: external key: internal data type: default):<br>
	 * 
	 * <pre>
	 * ObjectId: OBJECT_ID: String: initial
	 * </pre>
	 * 
	 */
	private CPAObjectKey serviceIdKeys[] = { new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial",
			32) };

	/**
	 * The content object of the DC. <br>
	 * It has the following attributes (internal key: external key: internal data type: default):<br>
	 * 
	 * <pre>
	 * Party: PARTY: String: null
	 * Service: SERVICE: String: null
	 * ServiceSchema: SERVICESCHEMA: String: null
	 * ServiceIdentifier: SERVICEIDNTFR: String: null
	 * </pre>
	 * 
	 */
	private CPAObjectValue serviceIdValues[] = {
			new CPAObjectValue("Party", "PARTY", "String", null, 60),
			new CPAObjectValue("Service", "SERVICE", "String", null, 60),
			new CPAObjectValue("ServiceSchema", "SERVICESCHEMA", "String", null, 20),
			new CPAObjectValue("ServiceIdentifier", "SERVICEIDNTFR", "String", null,
					60) };

	/**
	 * {@inheritDoc}
	 */
	protected String getDBTableName() {
		return TABLE_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getObjectName() {
		return OBJECT_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public CPAObjectType getObjectType() {
		return OBJECT_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	public String renderToCacheUpdateXML() throws CPAException {
		XMLUtil xmlUtil = new XMLUtil(this);

		StringBuffer xml = new StringBuffer("");

		xml.append(xmlUtil.renderObjectStartTag());

		// Only the schema and the identifier are written to the cache update XML. Party and
		// service are not included here.
		xml.append(xmlUtil.renderTag("Schema", getServiceSchema()));
		xml.append(xmlUtil.renderTag("Identifier", getServiceIdentifier()));

		xml.append(xmlUtil.renderObjectEndTag());

		return xml.toString();
	}

	/**
	 * Constructor without parameters.
	 * 
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl() throws CPAException {
		super();

		String SIGNATURE = "ServiceIdentifierImpl()";

		TRACE.entering(SIGNATURE);

		setKeys(serviceIdKeys);
		setValues(serviceIdValues);

		// The semantic key consists of Party, Service and ServiceSchema, and it deliberately
		// leaves out ServiceIdentifier. Objects that differ only in the identifier therefore share
		// one semantic key.
		defineSemanticalKey();

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * 
	 * @param objectId
	 *            the object's primary key
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl(String objectId) throws CPAException {
		super();

		String SIGNATURE = "ServiceIdentifierImpl(String)";

		TRACE.entering(SIGNATURE, new Object[] { objectId });

		setKeys(serviceIdKeys);
		setValues(serviceIdValues);

		defineSemanticalKey();

		// Only the primary key is set here, and all values keep their null defaults until they are
		// loaded elsewhere.
		setKeyAsString("ObjectId", objectId);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Create a ServiceIdentifierImpl object from a given result set object.
	 * 
	 * @param rs
	 *            a result set object
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl(ResultSet rs) throws CPAException {
		super();

		String SIGNATURE = "ServiceIdentifierImpl(ResultSet)";

		TRACE.entering(SIGNATURE, new Object[] { rs });

		setKeys(serviceIdKeys);
		setValues(serviceIdValues);

		defineSemanticalKey();

		DBAccess.readFromResultSet(this, rs);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * 
	 * @param party
	 *            a party
	 * @param service
	 *            a service
	 * @param serviceSchema
	 *            a service identifier schema
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl(String party, String service, String serviceSchema) throws CPAException {
		super();

		String SIGNATURE = "ServiceIdentifierImpl(String, String, String)";

		TRACE.entering(SIGNATURE, new Object[] { party, service, serviceSchema });

		setKeys(serviceIdKeys);
		setValues(serviceIdValues);

		setValueAsString("Party", party);
		setValueAsString("Service", service);
		setValueAsString("ServiceSchema", serviceSchema);

		// The semantic key is defined after the three values are set and before the MD5 key is
		// computed. This is because calculateMD5ObjectKey is called right after it and depends on
		// the object's state at that point.
		defineSemanticalKey();

		// Primary key is MD5 hash
		String objectId = calculateMD5ObjectKey();

		setKeyAsString("ObjectId", objectId);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Create a ServiceIdentifierImpl object from a given service.
	 * 
	 * @param service
	 *            a service
	 * @param serviceSchema
	 *            a service identifier schema
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl(Service service, String serviceSchema) throws CPAException {
		// Service must not be null. Its party and service are copied into the three-argument
		// constructor, so the ObjectId comes from the MD5 calculation there.
		this(service.getParty(), service.getService(), serviceSchema);

		String SIGNATURE = "ServiceIdentifierImpl(Service, String)";

		TRACE.entering(SIGNATURE, new Object[] { service, serviceSchema });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * 
	 * @param party
	 *            a party
	 * @param service
	 *            a service
	 * @param serviceSchema
	 *            a service identifier schema
	 * @param serviceIdentifier
	 *            a service identifier
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl(String party, String service, String serviceSchema, String serviceIdentifier)
			throws CPAException {
		super();

		String SIGNATURE = "ServiceIdentifierImpl(String, String, String, String)";

		TRACE.entering(SIGNATURE, new Object[] { party, service, serviceSchema, serviceIdentifier });

		setKeys(serviceIdKeys);
		setValues(serviceIdValues);

		setValueAsString("Party", party);
		setValueAsString("Service", service);
		setValueAsString("ServiceSchema", serviceSchema);
		setValueAsString("ServiceIdentifier", serviceIdentifier);

		// In this constructor ServiceIdentifier is also set before hashing. However, it is not in
		// the semantic key defined here, so whether it affects the hash depends on
		// calculateMD5ObjectKey.
		defineSemanticalKey();

		// Primary key is MD5 hash
		String objectId = calculateMD5ObjectKey();

		setKeyAsString("ObjectId", objectId);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * 
	 * @param objectId
	 *            the object's key
	 * @param party
	 *            a party
	 * @param service
	 *            a service
	 * @param serviceSchema
	 *            a service identifier schema
	 * @param serviceIdentifier
	 *            a service identifier
	 * @exception CPAException
	 *                something went wrong when constructing
	 */
	public ServiceIdentifierImpl(String objectId, String party, String service, String serviceSchema,
			String serviceIdentifier) throws CPAException {
		super();

		String SIGNATURE = "ServiceIdentifierImpl(String, String, String, String, String)";

		TRACE.entering(SIGNATURE, new Object[] { objectId, party, service, serviceSchema, serviceIdentifier });

		setKeys(serviceIdKeys);
		setValues(serviceIdValues);

		// The caller supplies the ID and it is stored unchanged. No check is made that it matches
		// the hash of the given values.
		setKeyAsString("ObjectId", objectId);
		setValueAsString("Party", party);
		setValueAsString("Service", service);
		setValueAsString("ServiceSchema", serviceSchema);
		setValueAsString("ServiceIdentifier", serviceIdentifier);

		defineSemanticalKey();

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Alternative cache keys: one built from service schema and service identifier, one built from party, service
	 * schema and service identifier.
	 * 
	 * @return alternative key list
	 */
	protected String[] getAlternativeCacheKeys() {
		String SIGNATURE = "getAlternativeCacheKeys()";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// Both alternative keys are computed once and cached. A null field appears in them as the
		// literal text "null". For example, with schema "S" and identifier "X", the first key is
		// the OBJECT_NAME text followed by ":SS=S;SID=X;".
		if (altKeys == null) {
			// Fill it
			String altCacheKey1 = OBJECT_NAME + ":SS=" + getServiceSchema() 
					+ ";SID=" + getServiceIdentifier() + ";";
			// The second key also includes the party. This allows lookup by schema and identifier
			// either across all parties or within one party.
			String altCacheKey2 = OBJECT_NAME + ":P=" + getParty() 
					+ ";SS=" + getServiceSchema() 
					+ ";SID=" + getServiceIdentifier() + ";";

			altKeys = new String[] { altCacheKey1, altCacheKey2 };
		}

		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, altKeys) : altKeys);
	}

	/**
	 * Override the partial keys with the parties and services.
	 * 
	 * @return the partial key list
	 */
	protected String[] getPartialCacheKeys() {
		String SIGNATURE = "getPartialCacheKeys()";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// Two partial keys are cached, one for party plus service and one for schema plus
		// identifier. The prefixes P:, S:, SS: and SID: keep values from different fields from
		// colliding.
		if (partialKeys == null) {
			// Fill it
			partialKeys = new String[] {
					renderPartialCacheKey("P:" + getParty(), "S:" + getService()),
					renderPartialCacheKey("SS:" + getServiceSchema(),
							"SID:" + getServiceIdentifier()) };
		}

		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, partialKeys) : partialKeys);
	}

	/**
	 * This registers the fields that make up the semantic key. It must run after setKeys and
	 * setValues in every constructor except the two-argument Service delegate, which gets it
	 * through the constructor it calls.
	 */
	private void defineSemanticalKey() {
		String SIGNATURE = "defineSemanticalKey()";

		TRACE.entering(SIGNATURE);

		LinkedList<String> semanticalKey = new LinkedList<String>();

		semanticalKey.add("Party");
		semanticalKey.add("Service");
		semanticalKey.add("ServiceSchema");

		super.setSemanticalKey(semanticalKey);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieve the object id.
	 * 
	 * @return the object id
	 */
	public String getObjectId() {
		String SIGNATURE = "getObjectId()";

		TRACE.entering(SIGNATURE);

		// If the key cannot be read, the failure is logged at fatal level and null is returned
		// instead of an exception being thrown. The value getters below follow the same pattern.
		String objectId = null;

		try {
			objectId = getKeyAsString("ObjectId");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE, objectId);

		return objectId;
	}

	/**
	 * Retrieve the party name.
	 * 
	 * @return the party name
	 */
	public String getParty() {
		String SIGNATURE = "getParty()";

		TRACE.entering(SIGNATURE);

		String party = null;

		try {
			party = getValueAsString("Party");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get Party. Reason: {0}", new Object[] { coe });
		}
		TRACE.exiting(SIGNATURE, party);

		return party;
	}

	/**
	 * Retrieve the service name.
	 * 
	 * @return the service name.
	 */
	public String getService() {
		String SIGNATURE = "getService()";

		TRACE.entering(SIGNATURE);

		String service = null;

		try {
			service = getValueAsString("Service");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get Service. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE, service);

		return service;
	}

	/**
	 * Retrieve the service identifier schema.
	 * 
	 * @return the service identifier schema
	 */
	public String getServiceSchema() {
		String SIGNATURE = "getServiceSchema()";

		TRACE.entering(SIGNATURE);

		String serviceSchema = null;

		try {
			serviceSchema = getValueAsString("ServiceSchema");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get ServiceSchema. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE, serviceSchema);

		return serviceSchema;
	}

	/**
	 * Retrieve the service identifier.
	 * 
	 * @return the service identifier
	 */
	public String getServiceIdentifier() {
		String SIGNATURE = "getServiceIdentifier()";

		TRACE.entering(SIGNATURE);

		String serviceIdentifier = null;

		try {
			serviceIdentifier = getValueAsString("ServiceIdentifier");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get ServiceIdentifier. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE, serviceIdentifier);

		return serviceIdentifier;
	}

}
