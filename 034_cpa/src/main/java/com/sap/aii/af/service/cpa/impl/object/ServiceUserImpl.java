package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * Interface ServiceUser implementation class.
 * 
 * @version $Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ServiceUserImpl.java#1 $
 */
public class ServiceUserImpl extends CPAObjectImpl implements ServiceUser {
	/** version id from dev station * */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ServiceUserImpl.java#1 $";

	/** string for tracing/exception handling * */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** serial version UID for the class * */
	private static final long serialVersionUID = 42;

	/** the object's name * */
	private static final String OBJECT_NAME = CPAObjectType.SERVICE_USER
			.toString();

	/** the object's type * */
	private static final CPAObjectType OBJECT_TYPE = CPAObjectType.SERVICE_USER;

	/** table name * */
	private static final String TABLE_NAME = Constants
			.getTableName(CPAObjectType.SERVICE_USER);

	/** the object's keys * */
	private CPAObjectKey[] serviceUserKeys = {
			new CPAObjectKey("ObjectId", // key
					"OBJECT_ID", // column
					"String", // type
					"initial", // default (ignored)
					32) // length
	};

	/** the object's values * */
	private CPAObjectValue[] serviceUserValues = {
			new CPAObjectValue("Party", // key
					"PARTY", // column
					"String", // type
					null, // default (ignored)
					60), // length
			new CPAObjectValue("Service", // key
					"SERVICE", // column
					"String", // type
					null, // default
					60), // length
			new CPAObjectValue("ServiceUser", // key
					"SERVICEUSER", // column
					"String", // type
					null, // default
					128) // length
	};

	/**
	 * @return name of the table where this class's data are stored
	 */
	protected String getDBTableName() {
		return (TABLE_NAME);
	}

	/**
	 * get ServiceUser name
	 * 
	 * @return object name
	 */
	public String getObjectName() {
		return (OBJECT_NAME);
	}

	/**
	 * @return our CPA object type
	 */
	public CPAObjectType getObjectType() {
		return (OBJECT_TYPE);
	}

	/**
	 * render XML for a cache update at an OCE
	 * 
	 * @return the XML document for caches update
	 * @throws CPAException
	 *             in case of trouble
	 */
	public String renderToCacheUpdateXML() throws CPAException {
		XMLUtil xmlUtil = new XMLUtil(this);
		StringBuffer xml = new StringBuffer("");
		// Only the service user name is rendered into the cache update XML. Party and service are
		// not part of the document.
		xml.append(xmlUtil.renderTag("Name", getServiceUser()));
		/* we don't do other tags */

		return xml.toString();
	}

	// -----------------------------------------------------------------------
	// Constructors

	/**
	 * Constructor, DB-INTERNAL usage only!!!
	 * 
	 * @throws CPAException
	 *             if we couldn't assign keys and values
	 */
	public ServiceUserImpl() throws CPAException {
		final String SIGNATURE = "ServiceUserImpl()";

		TRACE.entering(SIGNATURE);

		// Keys and values are registered but left empty. The semantical key is still defined, so
		// later loading can identify the object.
		setKeys(serviceUserKeys);
		setValues(serviceUserValues);
		defineSemanticalKey();
		TRACE.exiting(SIGNATURE);
	} /* ServiceUserImpl() */

	/**
	 * Constructor, DB-INTERNAL usage only!!!
	 * 
	 * @param objectId
	 *            the object id
	 * @throws CPAException
	 *             if we couldn't assign keys and values or object id validation
	 *             failed
	 */
	public ServiceUserImpl(String objectId) throws CPAException {
		final String SIGNATURE = "ServiceUserImpl(String)";

		TRACE.entering(SIGNATURE, new Object[] { objectId });

		setKeys(serviceUserKeys);
		setValues(serviceUserValues);
		defineSemanticalKey();
		// The id is set after the key definitions are registered. The party, service and user
		// values are left unset.
		setKeyAsString("ObjectId", objectId);
		TRACE.exiting(SIGNATURE);
	} /* ServiceUserImpl(String) */

	/**
	 * Constructor from ResultSet, DB internal usage only !!!
	 * 
	 * @param rs
	 *            the result set
	 * @throws CPAException
	 *             in case of trouble
	 */
	public ServiceUserImpl(ResultSet rs) throws CPAException {
		final String SIGNATURE = "ServiceUserImpl(ResultSet)";
		TRACE.entering(SIGNATURE, new Object[] { rs });

		setKeys(serviceUserKeys);
		setValues(serviceUserValues);
		defineSemanticalKey();
		// Keys, values and the semantical key are registered first, so that readFromResultSet can
		// map the table columns onto them.
		DBAccess.readFromResultSet(this, rs);
		TRACE.exiting(SIGNATURE);
	} /* ServiceUserImpl(ResultSet) */

	/**
	 * Constructor
	 * 
	 * @param party
	 *            party name (the user can set values only using valid
	 *            ValueEnums)
	 * @param service
	 *            service name (the user can set values only using valid
	 *            ValueEnums)
	 * @param serviceUser
	 *            service user (the user can set values only using valid
	 *            ValueEnums)
	 * @throws CPAException
	 *             if we couldn't assign keys and values
	 */
	public ServiceUserImpl(String party, String service, String serviceUser)
			throws CPAException {
		final String SIGNATURE = "ServiceUserImpl(String, String, String)";

		TRACE.entering(SIGNATURE, new Object[] { party, service, serviceUser });

		setKeys(serviceUserKeys);
		setValues(serviceUserValues);

		setValueAsString("Party", party);
		setValueAsString("Service", service);
		// All three values must be set before the object id is calculated below, because the MD5
		// key is derived from them. Moving these calls after calculateMD5ObjectKey would yield an
		// id that does not reflect party, service and user.
		setValueAsString("ServiceUser", serviceUser);
		// The semantical key lists Party, Service and ServiceUser. It is defined before the MD5
		// key is calculated, so the key computation can see which values identify the object.
		defineSemanticalKey();
		// The object id is derived rather than supplied, so equal party, service and user values
		// produce the same id. The key column holds 32 characters, which matches a hex-rendered
		// MD5 digest.
		String objectId = calculateMD5ObjectKey();

		setKeyAsString("ObjectId", objectId);

		TRACE.exiting(SIGNATURE);
	} /* ServiceUserImpl(String, String, String) */

	/**
	 * Constructor
	 * 
	 * @param party
	 *            party name (the user can set values only using valid
	 *            ValueEnums)
	 * @param service
	 *            service name (the user can set values only using valid
	 *            ValueEnums)
	 * @param serviceUser
	 *            service user (the user can set values only using valid
	 *            ValueEnums)
	 * @throws CPAException
	 *             if we couldn't assign keys and values
	 */
	public ServiceUserImpl(Party party, String service, String serviceUser)
			throws CPAException {
		// The Party argument must not be null, since getParty() is called on it before any other
		// work. The delegated constructor does all key and value setup. The trace calls that
		// follow only log entry and exit after construction is already complete.
		this(party.getParty(), service, serviceUser);
		final String SIGNATURE = "ServiceUserImpl(Party, String, String)";

		TRACE.entering(SIGNATURE, new Object[] { party, service, serviceUser });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructor, DB-INTERNAL usage only!!!
	 * 
	 * @param objectId
	 *            service object id (set only during inserting in DB)
	 * @param party
	 *            party name (the user can set values only using valid
	 *            ValueEnums)
	 * @param service
	 *            service name (the user can set values only using valid
	 *            ValueEnums)
	 * @param serviceUser
	 *            service user (the user can set values only using valid
	 *            ValueEnums)
	 * @throws CPAException
	 *             if we couldn't assign keys and values
	 */
	public ServiceUserImpl(String objectId, String party, String service,
			String serviceUser) throws CPAException {
		final String SIGNATURE = "ServiceUserImpl(String, String, String, String";

		TRACE.entering(SIGNATURE, new Object[] { objectId, party, service, serviceUser });

		setKeys(serviceUserKeys);
		setValues(serviceUserValues);

		// This object id is taken as given and is not recalculated from the values. It can
		// therefore differ from the MD5 key that the three-argument constructor would produce for
		// the same party, service and user.
		setKeyAsString("ObjectId", objectId);
		setValueAsString("Party", party);
		setValueAsString("Service", service);
		setValueAsString("ServiceUser", serviceUser);
		defineSemanticalKey();

		TRACE.exiting(SIGNATURE);
	} /* ServiceUserImpl(String, String, String, String) */

	// -----------------------------------------------------------------------
	// Alternative key methods

	/**
	 * Calculation of the object's alternative keys (normal alternative keys +
	 * partial keys). This is used to specify the serviceUser's additional cache
	 * keys, for example fast query per name of service user, Party and Service
	 * 
	 * @return the alternative keys
	 */
	protected String[] getAlternativeCacheKeys() {
		final String SIGNATURE = "getAlternativeCacheKeys()";

		// Entry and exit are traced only at level 200, because this method runs on cache lookups.
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.entering(SIGNATURE);
      // The alternative key is built once and then cached in altKeys. Later changes to party,
      // service or user do not rebuild it. With party P1, service S1 and user U1, it reads
      // OBJECT_NAME followed by ":P=P1;S=S1;SUS=U1;". A null value appears as the text "null".
      if (altKeys == null) {
         altKeys = new String[] {OBJECT_NAME + ":P=" + getParty()+ ";S=" + getService()+ ";SUS="+ getServiceUser()+";"};
      }
		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(
				SIGNATURE, altKeys) : altKeys);
	} /* getAlternativeCacheKeys() */

	/**
	 * Calculation of the object's alternative partial keys. partial keys are
	 * needed to allow key overwriting. Parameter mode in cache delete methods
	 * means, that the delete method will delete the object with this partial
	 * key but different alternative key. In the case of ServiceUserImpl the
	 * partial key is built from party and service.
	 * 
	 * @return the partial keys
	 */
	protected String[] getPartialCacheKeys() {
		final String SIGNATURE = "getPartialCacheKeys()";

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.entering(SIGNATURE);
      // The partial key is built once and cached in partialKeys. It covers only party and service,
      // so entries for different users of the same party and service share it, and it is used to
      // replace one with another. Null party or service becomes an empty string after its "P:" or
      // "S:" prefix.
      if (partialKeys == null) {
         partialKeys = new String[] { renderPartialCacheKey(
               "P:" + (getParty() != null ? getParty() : ""),
               "S:" + (getService() != null ? (getService()) : ""))
         };		
      }
		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(
				SIGNATURE, partialKeys) : partialKeys);
	} /* getPartialCacheKeys() */

	// --------------------------------------------------------------------
	/**
	 * adds values to semanticalKey list
	 */
	private void defineSemanticalKey() {
		final String SIGNATURE = "defineSemanticalKey()";
		TRACE.entering(SIGNATURE);
		// The order of the key names here determines the order of the semantical key: Party, then
		// Service, then ServiceUser.
		LinkedList<String> semanticalKey = new LinkedList<String>();
		// Definition of Semantical Key
		semanticalKey.add("Party");
		semanticalKey.add("Service");
		semanticalKey.add("ServiceUser");
		super.setSemanticalKey(semanticalKey);
		TRACE.exiting(SIGNATURE);
	} /* defineSemanticalKey() */

	// -----------------------------------------------------------------------
	// Get methods

	/**
	 * Accesses the object id
	 * 
	 * @return String
	 */
	public String getObjectId() {
		final String SIGNATURE = "getObjectId()";
		TRACE.entering(SIGNATURE);
		String objectId = null;
		try {
			// A CPAException is logged as fatal and not rethrown, so callers receive null in place
			// of an exception. The other getters below follow the same pattern.
			objectId = getKeyAsString("ObjectId");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { coe });
		}
		TRACE.exiting(SIGNATURE, objectId);
		return objectId;
	}

	/**
	 * Accesses Party
	 * 
	 * @return String party
	 */
	public String getParty() {
		final String SIGNATURE = "getParty()";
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
	 * Accesses Service
	 * 
	 * @return String service
	 */
	public String getService() {
		final String SIGNATURE = "getService()";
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
	 * Accesses ServiceUser
	 * 
	 * @return String ServiceUser
	 */
	public String getServiceUser() {
		final String SIGNATURE = "getServiceUser()";
		TRACE.entering(SIGNATURE);
		String serviceUser = null;
		try {
			serviceUser = getValueAsString("ServiceUser");
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not get ServiceUser. Reason: {0}", new Object[] { coe });
		}
		TRACE.exiting(SIGNATURE, serviceUser);
		return serviceUser;
	}

}
