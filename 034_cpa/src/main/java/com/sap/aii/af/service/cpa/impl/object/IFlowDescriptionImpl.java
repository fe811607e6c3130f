/*
 * Holds one language-specific description of an integration flow as a row of a database table,
 * keyed by an object id plus a language code and carrying the flow id, flow name, description text
 * and a master-language flag. Every constructor first registers the key and value layouts with the
 * base class, then optionally fills them from explicit arguments, a JDBC result-set row, or a
 * combined "objectId,language" string. The getters read back through the base class by logical
 * attribute name and never throw: a CPAException is logged at fatal level and the getter yields
 * null, or false for the flag. The first call to getPartialCacheKeys derives the cache keys from
 * the object id and the flow id.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class IFlowDescriptionImpl extends CPAObjectImpl implements IFlowDescription {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/IFlowDescriptionImpl.java#1 $";
	private static final long serialVersionUID = 6555597113671087782L;
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final String OBJECT_NAME = InternalCPAObjectType.IFLOW_DESCRIPTION.toString();
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.IFLOW_DESCRIPTION;
	private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.IFLOW_DESCRIPTION);
	/**
	 * Logical attribute names used with the base-class getters and setters; the descriptors below
	 * map each one to its column name, for example "Language" to DESC_LANG.
	 */
	private static final String NAME_OBJECTID = "ObjectId";
	private static final String NAME_IFLOWID = "IFlowId";
	private static final String NAME_IFLOWNAME = "IFlowName";
	private static final String NAME_DESCRIPTION = "Description";
	private static final String NAME_LANGUAGE = "Language";
	private static final String NAME_MASTERLANG = "MasterLang";

	// primary key configuration
	private CPAObjectKey[] PRIMARY_KEY = {
			new CPAObjectKey(NAME_OBJECTID, "OBJECT_ID", "String", "initial",
					32),
			new CPAObjectKey(NAME_LANGUAGE, "DESC_LANG", "String", "XX", 2) };

	// values configuration
	private CPAObjectValue[] VALUES = {
			new CPAObjectValue(NAME_IFLOWID, "IFLOW_ID", "String", null, 100),
			new CPAObjectValue(NAME_IFLOWNAME, "IFLOW_NAME", "String", null,
					60),
			new CPAObjectValue(NAME_DESCRIPTION, "DESCRIPTION", "String", null,
					255),
			new CPAObjectValue(NAME_MASTERLANG, "MASTER_LANG", "Integer",
					Integer.valueOf(0)) };

	/**
	 * Registers only the layouts, so keys and values start from whatever defaults the descriptors
	 * carry.
	 */
	public IFlowDescriptionImpl() throws CPAException {
		String SIGNATURE = "IFlowDescriptionImpl()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// setup configuration
		setKeys(PRIMARY_KEY);
		// Keys and values must both be registered before any setKeyAsString or setValueAs call,
		// because those calls look attributes up by name in these layouts.
		setValues(VALUES);

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Registers the layouts before reading so that DBAccess.readFromResultSet has descriptors to
	 * fill from the current row of the result set.
	 */
	public IFlowDescriptionImpl(ResultSet rs) throws CPAException {
		String SIGNATURE = "IFlowDescriptionImpl(ResultSet)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { rs });
		}

		// setup configuration
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// fill with data from database
		DBAccess.readFromResultSet(this, rs);

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * masterLang is stored as an Integer; isMasterLanguage later treats only the value 1 as true,
	 * so 2 or -1 read back as false.
	 */
	public IFlowDescriptionImpl(String objectId, String iFlowId,
			String iFlowName, String description, String language,
			int masterLang) throws CPAObjectException {
		String SIGNATURE = "IFlowDescriptionImpl(String objectId, String iFlowId, String iFlowName,"
				+ "String description, String language, int masterLang)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(
					SIGNATURE,
					new Object[] { objectId, iFlowId, iFlowName, description,
							language, Integer.valueOf(masterLang) });
		}

		// setup configuration
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// determine primary key
		setKeyAsString(NAME_OBJECTID, objectId);
		// The language code is the second part of the composite key, so the same object id may
		// appear once per language.
		setKeyAsString(NAME_LANGUAGE, language);

		// set values (non-primary attributes)
		setValueAsString(NAME_IFLOWID, iFlowId);

		setValueAsString(NAME_IFLOWNAME, iFlowName);
		setValueAsString(NAME_DESCRIPTION, description);
		setValueAsInteger(NAME_MASTERLANG, Integer.valueOf(masterLang));

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Accepts the textual form "objectId,language" and splits it on commas; for example "4711,EN"
	 * gives ObjectId "4711" and Language "EN".
	 */
	public IFlowDescriptionImpl(String objectId) throws CPAException {
		String SIGNATURE = "IFlowDescriptionImpl(String)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { objectId });
		}

		// setup configuration
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// determine primary key from "objectId,language"
		try {
			// StringTokenizer skips empty tokens, so ",EN" yields "EN" as the object id and then
			// fails on the missing second token, while "4711,EN,x" silently ignores the third
			// part.
			StringTokenizer tok = new StringTokenizer(objectId, ",", false);
			setKeyAsString(NAME_OBJECTID, tok.nextToken());
			setKeyAsString(NAME_LANGUAGE, tok.nextToken());
		} catch (RuntimeException e) {
			// A missing second token (NoSuchElementException) or a null objectId
			// (NullPointerException) is caught as RuntimeException and rethrown as a
			// CPAObjectException that names the unparsable input.
			throw TRACE
					.throwing(
							SIGNATURE,
							new CPAObjectException("Unable to parse object ID: "
									+ objectId, (Exception) TRACE.catching(SIGNATURE, e)));
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	@Override
	protected String getDBTableName() {
		// Resolved once when the class loads, from the object type's table mapping.
		return TABLE_NAME;
	}

	@Override
	public String getObjectId() {
		String SIGNATURE = "getObjectId()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			// The key-based id is computed inside the branch chosen by the trace level, so it is
			// built exactly once per call either way.
			return TRACE.exiting(SIGNATURE, getKeyBasedObjectId(PRIMARY_KEY));
		}

		return getKeyBasedObjectId(PRIMARY_KEY);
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
	public String getDescription() {
		String SIGNATURE = "getDescription()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// default
		String description = null;

		// On failure the null default survives and the error is only logged, so callers must
		// handle null.
		try {
			description = getValueAsString(NAME_DESCRIPTION);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get Description. Reason: {0}",
					new Object[] { e });
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, description);
		}

		return description;
	}

	@Override
	public String getIFlowId() {
		String SIGNATURE = "getIFlowId()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// default
		String iFlowId = null;

		try {
			iFlowId = getValueAsString(NAME_IFLOWID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get IFlowId. Reason: {0}",
					new Object[] { e });
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, iFlowId);
		}

		return iFlowId;
	}

	@Override
	public String getIFlowName() {
		String SIGNATURE = "getIFlowName()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// default
		String iFlowName = null;

		try {
			iFlowName = getValueAsString(NAME_IFLOWNAME);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get IFlowName. Reason: {0}",
					new Object[] { e });
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, iFlowName);
		}

		return iFlowName;
	}

	@Override
	public String getIFlowObjectId() {
		String SIGNATURE = "getIFlowObjectId()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// default
		String iFlowObjectId = null;

		try {
			// Reads the object-id part of the primary key, unlike getObjectId, which builds an id
			// from both key parts.
			iFlowObjectId = getKeyAsString(NAME_OBJECTID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get IFlowObjectId. Reason: {0}",
					new Object[] { e });
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, iFlowObjectId);
		}

		return iFlowObjectId;
	}

	@Override
	public String getLanguage() {
		String SIGNATURE = "getLanguage()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// default
		String language = null;

		try {
			language = getKeyAsString(NAME_LANGUAGE);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get language. Reason: {0}",
					new Object[] { e });
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, language);
		}

		return language;
	}

	@Override
	public boolean isMasterLanguage() {
		String SIGNATURE = "isMasterLanguage(()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// default
		int masterLanguage = 0;

		try {
			// If reading fails, masterLanguage stays 0, so the method reports false instead of
			// throwing.
			masterLanguage = getValueAsInt(NAME_MASTERLANG);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE,
					"Could not get isMasterLanguage. Reason: {0}",
					new Object[] { e });
		}

		// Only exactly 1 counts as the master language; 0 and every other integer give false.
		boolean isMasterLanguage = (masterLanguage == 1) ? true : false;

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, Boolean.valueOf(isMasterLanguage)).booleanValue();
		}

		return isMasterLanguage;
	}

	@Override
	protected String[] getPartialCacheKeys() {
		String SIGNATURE = "getPartialCacheKeys()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}

		// The inherited partialKeys field is filled on the first call and reused afterwards for as
		// long as it stays non-null.
		if (partialKeys == null) {
			partialKeys = new String[2];
			// Each entry pairs an attribute name with its value, the object id first and the flow
			// id second; null getter results are passed on unchanged.
			partialKeys[0] = renderPartialCacheKey(NAME_OBJECTID,
					getIFlowObjectId());
			partialKeys[1] = renderPartialCacheKey(NAME_IFLOWID, getIFlowId());
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			return TRACE.exiting(SIGNATURE, partialKeys);
		}

		return partialKeys;
	}

}
