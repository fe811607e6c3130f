/*
 * Represents one configuration property row: a string value identified by a configuration rule id
 * plus a property name, built on CPAObjectImpl's generic key and value handling. Every constructor
 * first registers the two-part key definition and the single value definition with setKeys and
 * setValues. It then fills them from a JDBC ResultSet, from explicit arguments, or from a
 * comma-separated object id. The typed getters read back through getKeyAsString and
 * getValueAsString, and a failed read becomes a fatal trace entry and a null result.
 * getPartialCacheKeys derives cache lookup keys from the rule id and name, so the object can be
 * found by both or by rule id alone.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ConfigurationProperty;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class ConfigurationPropertyImpl extends CPAObjectImpl implements ConfigurationProperty
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ConfigurationPropertyImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final long serialVersionUID = -749173998648265111L;

	private static final String OBJECT_NAME = InternalCPAObjectType.CONFIGURATION_PROPERTY.toString();
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.CONFIGURATION_PROPERTY;
	private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.CONFIGURATION_PROPERTY);

	private static final String NAME_CONFIGRULEID = "ConfigurationRuleId";
	private static final String NAME_PROPERTYNAME = "PropertyName";
	private static final String NAME_PROPERTYVALUE = "PropertyValue";

	/**
	 * Definitions for the composite primary key, rule id first and property name second;
	 * getObjectId passes this array to getKeyBasedObjectId. The array is an instance field, so
	 * each object builds its own definition objects.
	 */
	private CPAObjectKey[] PRIMARY_KEY = {	new CPAObjectKey(NAME_CONFIGRULEID,"CONFIG_RULE_ID",
																"String","initial", 32),
																new CPAObjectKey(NAME_PROPERTYNAME,"PROPERTY_NAME",
																	"String","initial", 120)};

	/**
	 * The only value definition; its logical name NAME_PROPERTYVALUE is the name the value getter
	 * and the three-argument constructor use to reach it.
	 */
	private CPAObjectValue[] VALUES = 	{	new CPAObjectValue(NAME_PROPERTYVALUE,"PROPERTY_VALUE","String",null,255)};


	/**
	 * Default constructor.
	 */
	public ConfigurationPropertyImpl() throws CPAException
	{
		final String SIGNATURE = "ConfigurationPropertyImpl()";

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE);
		}

		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	public ConfigurationPropertyImpl(ResultSet rs) throws CPAException
	{
		final String SIGNATURE = "ConfigurationPropertyImpl(ResultSet)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE,new Object[]{rs});
		}

		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		// The definitions are registered before the result set is read, because the read below
		// receives this object and works with the definitions it already holds.
		setValues(VALUES);
		
		// read from resultset
		DBAccess.readFromResultSet(this, rs);

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	public ConfigurationPropertyImpl(final String configRuleId, final String propertyName, final String propertyValue)
		throws CPAObjectException
	{
		final String SIGNATURE = "ConfigurationPropertyImpl(String, String, String)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object []{configRuleId, propertyName, propertyValue});
		}

		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
		
		// The names used here must match the logical names in PRIMARY_KEY and VALUES, which is why
		// the definitions are registered first.
		setKeyAsString(NAME_CONFIGRULEID, configRuleId);
		setKeyAsString(NAME_PROPERTYNAME, propertyName);
		setValueAsString(NAME_PROPERTYVALUE, propertyValue);

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Creates an object from its object Id, given as
	 * "configurationRuleId,propertyName".
	 * 
	 * @param objectId
	 * @throws CPAException
	 */
	public ConfigurationPropertyImpl(final String objectId) throws CPAException
	{
		final String SIGNATURE = "ConfigurationPropertyImpl(String)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[]{objectId});
		}

		// set primary key definition & values definitions
		setKeys(PRIMARY_KEY);
		setValues(VALUES);
					
		//# set primary keys
		try 
		{
			// Splits on commas and does not return the delimiters, and StringTokenizer skips empty
			// tokens. Example: "R1,propA" gives rule id R1 and property name propA, "R1,,propA"
			// gives the same result, and "R1,propA,x" ignores x.
			final StringTokenizer	tok = new StringTokenizer(objectId, ",", false);

			setKeyAsString(NAME_CONFIGRULEID, tok.nextToken());
			setKeyAsString(NAME_PROPERTYNAME, tok.nextToken());
		}
		catch (RuntimeException e) 
		{
			// A null objectId (NullPointerException from StringTokenizer) or fewer than two
			// tokens, such as "R1" (NoSuchElementException from nextToken), lands here and is
			// rethrown as CPAObjectException with the original exception as its cause.
			throw TRACE.throwing(SIGNATURE,
					new CPAObjectException("Unable to parse object ID: " + objectId,
					(Exception) TRACE.catching(SIGNATURE, e)));
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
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

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE);
		}

		// Path tracing is checked again so that the computed id passes through TRACE.exiting,
		// whose return value is what the caller gets; without tracing the id is returned directly.
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,getKeyBasedObjectId(PRIMARY_KEY)) : getKeyBasedObjectId(PRIMARY_KEY);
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
	// ConfigurationProperty implementation
	// *********************************************

	public String getConfigurationRuleId()
	{
		final String SIGNATURE = "getConfigurationRuleId()";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		// Stays null when the key cannot be read, because the CPAException is logged as fatal and
		// not thrown. Callers, including getPartialCacheKeys, may therefore receive null.
		String configurationRuleId = null;
		try
		{
			configurationRuleId = getKeyAsString(NAME_CONFIGRULEID);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationRuleId. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, configurationRuleId) : configurationRuleId;
	}

	public String getConfigurationPropertyName()
	{
		final String SIGNATURE = "getConfigurationPropertyName()";

		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		String configurationPropertyName = null;
		try
		{
			configurationPropertyName = getKeyAsString(NAME_PROPERTYNAME);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationPropertyName. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, configurationPropertyName) : configurationPropertyName;
	}

	public String getConfigurationPropertyValue()
	{
		final String SIGNATURE = "getConfigurationpropertyValue()";
		
		if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
		{
			TRACE.entering(SIGNATURE);
		}
		// Reads from the value definitions rather than the keys, with the same null-on-failure
		// behaviour as the key getters.
		String configurationPropertyValue = null;
		try
		{
			configurationPropertyValue = getValueAsString(NAME_PROPERTYVALUE);
		}
		catch (CPAException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ConfigurationPropertyValue. Reason: {0}", new Object[] {e});
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, configurationPropertyValue) : configurationPropertyValue;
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
			// Built on the first call only and kept in the inherited partialKeys field; later
			// calls return the same array even if the key values change afterwards. Entry 0
			// combines rule id and property name, and entry 1 depends only on the rule id.
			partialKeys = new String[2];
			int counter = 0;
			partialKeys[counter++] = renderPartialCacheKey(getConfigurationRuleId(),getConfigurationPropertyName());
			partialKeys[counter++] = renderPartialCacheKey(getConfigurationRuleId());
		}
	
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, partialKeys) : partialKeys;
	}

}
