/*
 * Represents a configuration scope row that ties a configuration rule id to a scope type and up to
 * two scope values, identified by a single object id. Each constructor registers the one-column
 * key definition and the four value definitions with setKeys and setValues. It then fills them
 * from a ResultSet, from explicit arguments plus a freshly generated GUID, or from the object id
 * alone. The getters read the stored strings back, turning the scope type text into
 * ConfigurationScopeType and giving null when a read fails. getPartialCacheKeys builds lookup keys
 * from the scope type and values and from the rule id, so a scope can be found without knowing its
 * generated id.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ConfigurationScope;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.ResultSet;

public class ConfigurationScopeImpl extends CPAObjectImpl implements ConfigurationScope
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ConfigurationScopeImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final long serialVersionUID = -4864655873994819649L;

	private static final String OBJECT_NAME = InternalCPAObjectType.CONFIGURATION_SCOPE.toString();
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.CONFIGURATION_SCOPE;
	private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.CONFIGURATION_SCOPE);

	private static final String NAME_OBJECTID = "ObjectId";
	private static final String NAME_CONFIGRULEID = "ConfigurationRuleId";
	private static final String NAME_CONFIGSCOPETYPE = "ConfigScopeType";
	private static final String NAME_CONFIGSCOPEVALUE_1 = "ConfigScopeValue1";
	private static final String NAME_CONFIGSCOPEVALUE_2 = "ConfigScopeValue2";

	/**
	 * Single-column key: the four-argument constructor stores a hex GUID string here, and the
	 * one-argument constructor stores whatever string it receives.
	 */
	private CPAObjectKey[] PRIMARY_KEY = {new CPAObjectKey(NAME_OBJECTID,"OBJECT_ID",
																"String","initial",32)};

	/**
	 * Four value definitions, in the order rule id, scope type, first value and second value. The
	 * scope type column holds the text of ConfigurationScopeType.toString, which is why the getter
	 * reads it back with valueOf.
	 */
	private CPAObjectValue[] VALUES = {new CPAObjectValue(NAME_CONFIGRULEID,"CONFIG_RULE_ID","String",null,32),
												new CPAObjectValue(NAME_CONFIGSCOPETYPE,"CONFIG_SCOPE_TYPE",
													"String",null,16),
													new CPAObjectValue(NAME_CONFIGSCOPEVALUE_1,"CFG_SCOPE_VALUE1",
														"String",null,255),
														new CPAObjectValue(NAME_CONFIGSCOPEVALUE_2,"CFG_SCOPE_VALUE2",
															"String",null,255)};


	/**
	 * Default constructor.
	 */
	public ConfigurationScopeImpl() throws CPAException
	{
		final String SIGNATURE = "ConfigurationScopeImpl()";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		
		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	public ConfigurationScopeImpl(ResultSet rs) throws CPAException
	{
		final String SIGNATURE = "ConfigurationScopeImpl(ResultSet)";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE,new Object[]{rs});
		}
		
		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		// The definitions are registered before the row is read, because the read below receives
		// this object with the definitions already in place.
		setValues(VALUES);

		// read from resultset
		DBAccess.readFromResultSet(this, rs);

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Creates a new scope with a generated object Id.
	 */
	public ConfigurationScopeImpl(final String configRuleId, final ConfigurationScopeType configScopeType,
		final String cfgScopeValue1, final String cfgScopeValue2) throws CPAObjectException
	{
		final String SIGNATURE = "ConfigurationScopeImpl(String, ConfigurationScopeType, String, String)";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE,new Object[]{configRuleId,configScopeType,cfgScopeValue1,cfgScopeValue2});
		}
		
		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		//# create objectId
		IGUID objectId;
		try
		{
			// Requests a GUID with argument 1 first. If the factory rejects that with
			// GUIDVersionException, the no-argument createGUID is used, so construction still gets
			// an id. No other exception is caught here.
			objectId = GUIDFactory.getInstance().createGUID(1);
		}
		catch (GUIDVersionException e)
		{
			TRACE.catching(SIGNATURE, e);
			objectId = GUIDFactory.getInstance().createGUID();
		}

		//# set primary key
		setKeyAsString(NAME_OBJECTID,objectId.toHexString());

		//# set value fields
		setValueAsString(NAME_CONFIGRULEID,configRuleId);
		// configScopeType must not be null, because its toString is called directly. Its text must
		// also be accepted by ConfigurationScopeType.valueOf, or getConfigurationScopeType cannot
		// turn it back into a type.
		setValueAsString(NAME_CONFIGSCOPETYPE,configScopeType.toString());
		setValueAsString(NAME_CONFIGSCOPEVALUE_1,cfgScopeValue1);
		setValueAsString(NAME_CONFIGSCOPEVALUE_2,cfgScopeValue2);

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Creates a new scope with an empty second scope value.
	 */
	public ConfigurationScopeImpl(final String configRuleId, final ConfigurationScopeType configScopeType, final String cfgScopeValue1)
		throws CPAObjectException
	{
		// Delegates with the empty string, not null, as the second scope value.
		this(configRuleId, configScopeType, cfgScopeValue1, "");
	}

	/**
	 * Creates an object with the individual object Id as input
	 */
	public ConfigurationScopeImpl(final String objectId) throws CPAException
	{
		final String SIGNATURE = "ConfigurationScopeImpl(String)";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE,new Object[]{objectId});
		}
		
		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		setValues(VALUES);

		// Only the key is filled; this constructor sets no value.
		setKeyAsString(NAME_OBJECTID,objectId);

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	// *********************************************
	// interface methods
	// *********************************************

	/**
	 * Returns name of the DB table from which this interface represents an
	 * object
	 * 
	 * @return the table name
	 */
	protected String getDBTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * Returns object Id as string
	 * 
	 * @return the object Id
	 */
	public String getObjectId()
	{
		final String SIGNATURE = "getObjectId()";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}

		String objectId = null;
		try
		{
			// The id is read directly from the single key. A failed read is logged as fatal, and
			// null is returned.
			objectId = getKeyAsString(NAME_OBJECTID);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, objectId) : objectId;
	}

	/**
	 * Returns the object name as human readable string, which can, e.g. be
	 * offered for display in a user interface
	 * 
	 * @return the object name
	 */
	public String getObjectName()
	{
		return OBJECT_NAME;
	}

	/**
	 * Returns the object type
	 * 
	 * @return the object type
	 */
	public CPAObjectType getObjectType()
	{
		return OBJECT_TYPE;
	}

	// *********************************************
	// ConfigurationScope implementation
	// *********************************************

	public String getConfigurationRuleId()
	{
		final String SIGNATURE = "getConfigurationRuleId()";
		
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		String configurationRuleId = null;
		try
		{
			// The rule id is a value column here, not part of the key, so it comes from
			// getValueAsString.
			configurationRuleId = getValueAsString(NAME_CONFIGRULEID);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationRuleId. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, configurationRuleId) : configurationRuleId;
	}

	public ConfigurationScopeType getConfigurationScopeType()
	{
		final String SIGNATURE = "getConfigurationScopeType()";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		String configurationScopeType = null;
		ConfigurationScopeType type = null;
		try
		{
			configurationScopeType = getValueAsString(NAME_CONFIGSCOPETYPE);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationScopeType. Reason: {0}", new Object[] {e});
		}

		// The null check covers a failed read. valueOf sits outside the try, so any exception it
		// throws for unrecognised text is not caught here.
		if ( configurationScopeType != null )
			type = ConfigurationScopeType.valueOf(configurationScopeType);
		
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, type) : type;
	}

	public String getConfigurationScopeValue1()
	{
		final String SIGNATURE = "getConfigurationScopeValue1()";
		
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		String configurationScopeValue1 = null;
		try
		{
			configurationScopeValue1 = getValueAsString(NAME_CONFIGSCOPEVALUE_1);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationScopeValue1. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, configurationScopeValue1) : configurationScopeValue1;
	}

	public String getConfigurationScopeValue2()
	{
		final String SIGNATURE = "getConfigurationScopeValue2()";
		
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		String configurationScopeValue2 = null;
		try
		{
			configurationScopeValue2 = getValueAsString(NAME_CONFIGSCOPEVALUE_2);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationScopeValue2. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, configurationScopeValue2) : configurationScopeValue2;
	}

	/**
	 * This method defines the keys under which an object should be stored in
	 * the cache for individual retrieval.
	 * 
	 * @return a list of keys under which the object will be stored in the cache
	 */
	protected String[] getPartialCacheKeys()
	{
		final String SIGNATURE = "getPartialCacheKeys()";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}

		//# check if there is already an array present
		if ( partialKeys == null )
		{
			// Built once and kept in the inherited partialKeys field. Entry 0 uses the scope type
			// and first value, entry 1 adds the second value, and entry 2 uses the rule id alone.
			// The generated object id is in none of them, so these keys allow lookup by scope
			// content or by rule. Example: a scope with values A and B yields keys from (type, A),
			// from (type, A, B) and from the rule id.
			partialKeys = new String[3];
			int counter = 0;
			partialKeys[counter++] = renderPartialCacheKey(getConfigurationScopeType(), getConfigurationScopeValue1());
			partialKeys[counter++] = renderPartialCacheKey(getConfigurationScopeType(), getConfigurationScopeValue1(),
				getConfigurationScopeValue2());
			partialKeys[counter++] = renderPartialCacheKey(getConfigurationRuleId());
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, partialKeys) : partialKeys;
	}

}
