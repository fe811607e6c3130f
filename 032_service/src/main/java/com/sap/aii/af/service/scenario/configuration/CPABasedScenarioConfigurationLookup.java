/*
 * Resolves a scenario-specific configuration property from the CPA cache in two steps. Each public
 * method turns its input into a partial key headed by the scope type: an ICo id, or the namespace
 * and name of an interface action. getPropertyForType then looks up the single ConfigurationScope
 * for that key and takes its configuration rule id. It next looks up the single
 * ConfigurationProperty keyed by that rule id and the property name. If either lookup finds
 * nothing the result is null, while a CPA error or more than one match is thrown as a
 * RuntimeException.
 */
package com.sap.aii.af.service.scenario.configuration;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ConfigurationProperty;
import com.sap.aii.af.service.cpa.ConfigurationScope;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.Action;

import java.util.Arrays;
import java.util.Collection;

public class CPABasedScenarioConfigurationLookup implements ScenarioConfigurationLookup
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/scenario/configuration/CPABasedScenarioConfigurationLookup.java#1 $"; //$NON-NLS-1$


	private static final Trace TRACE = new Trace(VERSION_ID);


	public String getPropertyForICOScenario(String property, String icoId)
	{
		final String SIGNATURE = "getPropertyForICOScenario(propname, icoId)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		String result = getPropertyForType(property, ConfigurationScope.ConfigurationScopeType.ICO, icoId);

		TRACE.debugT(SIGNATURE, "Lookup of scenario specific property \"{0}\" for ICo with id \"{1}\" from CPA cache returned value: {2}", //$NON-NLS-1$
					 new Object[] { property, icoId, result });

		return TRACE.exiting(SIGNATURE, result);
	}


	public String getPropertyForInterface(String property, Action interfaceAction)
	{
		final String SIGNATURE = "getPropertyForICOScenario(propname, icoId)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		// The action's type serves as the interface namespace, so the scope key becomes
		// [INTERFACE, namespace, interfaceName].
		String namespace = interfaceAction.getType();
		String interfaceName = interfaceAction.getName();

		String result = getPropertyForType(property, ConfigurationScope.ConfigurationScopeType.INTERFACE, namespace, interfaceName);

		TRACE.debugT(SIGNATURE, "Lookup of scenario specific property \"{0}\" for Interface with namespace \"{1}\" and interface \"{2}\" from CPA cache returned value: {3}", //$NON-NLS-1$
					 new Object[] { property, namespace, interfaceName, result });

		return TRACE.exiting(SIGNATURE, result);
	}


	private String getPropertyForType(String propname, ConfigurationScope.ConfigurationScopeType type, Object... key)
	{
		final String SIGNATURE = "getPropertyForType(propname, type, key)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		TRACE.debugT(SIGNATURE, "Perform two-step lookup for property \"{0}\"", new Object[] { propname }); //$NON-NLS-1$

		// The key array is passed on as the varargs parameter itself. For an ICo id "X" the CPA
		// therefore sees the separate components [ICO, "X"], not a nested array.
		ConfigurationScope configScope = lookupSingleEntryOnCPA(	InternalCPAObjectType.CONFIGURATION_SCOPE,
																					createPartialKey(type, key));

		if (configScope == null)
		{
			return (String) TRACE.exiting(SIGNATURE, null);
		}

		TRACE.debugT(SIGNATURE, "ConfigurationScope lookup returned scope with rule id \"{0}\"", //$NON-NLS-1$
					 new Object[] { configScope.getConfigurationRuleId() });

		// In the second step the property is keyed by the rule id of the scope just found plus the
		// property name, so the scope decides which rule's properties apply.
		ConfigurationProperty configProp = lookupSingleEntryOnCPA(	InternalCPAObjectType.CONFIGURATION_PROPERTY,
																					configScope.getConfigurationRuleId(),
																					propname);
		if (configProp == null)
		{
			return (String) TRACE.exiting(SIGNATURE, null);
		}

		TRACE.debugT(SIGNATURE, "ConfigurationProperty lookup returned value \"{0}\"", //$NON-NLS-1$
					 new Object[] { configProp.getConfigurationPropertyValue() });

		return configProp.getConfigurationPropertyValue();
	}


	private Object[] createPartialKey(Object type, Object... key)
	{
		// The type goes first and the caller's components follow in their order; INTERFACE with a
		// namespace and a name gives an array of length 3.
		Object[] result = new Object[1 + key.length];
		result[0] = type;

		System.arraycopy(key, 0, result, 1, key.length);
		return result;
	}


	private <T extends CPAObject> T lookupSingleEntryOnCPA(CPAObjectType<T> type, Object... key)
	{
		final String SIGNATURE = "lookupSingleEntryOnCPA(type, key)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		Collection<T> resultCollection;
		try
		{
			// The checked CPAException is rethrown unchecked, with the type and key in the
			// message, so the public methods declare no checked exception.
			resultCollection = LookupManager.getInstance().getCPAObjectsByPartialKey(false, type, key);
		}
		catch (CPAException e)
		{
			throw new RuntimeException("Unexpeted exeption while calling CPA cache to lookup object with type " //$NON-NLS-1$
							+ type.toString() + " and key " + Arrays.toString(key), e); //$NON-NLS-1$
		}

		// Finding no match is not an error; the caller passes the null on as the property value.
		if ((resultCollection == null) || (resultCollection.size() == 0))
		{
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

		// Exactly one entry is required. Duplicates for the same partial key fail the whole lookup
		// instead of one of them being picked.
		if (resultCollection.size() > 1)
		{
			throw new RuntimeException("Lookup single item of " + type.toString() //$NON-NLS-1$
							+ " not possible," //$NON-NLS-1$
							+ " because CPA returned more than one single item. " //$NON-NLS-1$
							+ "Duplicated entries in CPA cache for partial key: " //$NON-NLS-1$
							+ Arrays.toString(key));
		}

		return TRACE.exiting(SIGNATURE, resultCollection.iterator().next());
	}
}
