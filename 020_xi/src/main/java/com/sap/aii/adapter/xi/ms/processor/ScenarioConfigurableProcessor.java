/*
 * Wraps another Processor and, before each message, looks up a "stage.conf" value for the
 * integrated configuration object whose id comes from the BindingImpl in the message context. When
 * the first block of that value is non-empty, the parsed stage-to-mode map is put into the context
 * under "OverrideModeMap" and the delegate runs with it. Otherwise the context reaches the
 * delegate unchanged.
 */
package com.sap.aii.adapter.xi.ms.processor;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringParser;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.scenario.configuration.ScenarioConfiguration;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.Processor;

import java.util.Map;

/**
 * Dedicated Processor Implementation being scenario-aware
 */
public class ScenarioConfigurableProcessor implements Processor
{

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/processor/ScenarioConfigurableProcessor.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String STAGE_CONFIGURATION_PROPERTY_KEY = "stage.conf";

	private final Processor delegate;

					
	public ScenarioConfigurableProcessor(final Processor delegate)
	{
		// Unwrapping keeps at most one wrapper layer, so the scenario lookup runs only once per
		// message even if an already wrapped processor is passed in.
		if (delegate instanceof ScenarioConfigurableProcessor)
		{
			// avoid nested wrapping: keep only the wrapped processor
			this.delegate = ((ScenarioConfigurableProcessor) delegate).unwrap();			
		}
		else
		{
			this.delegate = delegate;
		}
	}

	@Override
	public void processMessage(final Services services, final TransportableMessage message, final Map<String, Object> context) throws MessagingException
	{
		// The override has to be in the context before the delegate starts, because the delegate
		// reads it from there.
		setSpecificConfigurationToContextWhenAvailable(context);
		delegate.processMessage(services, message, context);
	}

	private void setSpecificConfigurationToContextWhenAvailable(final Map<String, Object> context) throws MessagingException
	{
		// With a null context, no lookup happens and the delegate is called directly.
		if (context != null)
		{
			Map<String, Integer> scenarioSpecificModeMap = lookupAndParseConfiguration(getIcoIdOutOf(context));
			if (scenarioSpecificModeMap != null)
			{
				// When configuration is available, make override map on message specific basis available
				// to the delegate:
				context.put("OverrideModeMap", scenarioSpecificModeMap);
			}
		}
	}

	private String getIcoIdOutOf(final Map<String, Object> context)
	{
		// Every non-null context must hold a BindingImpl under "binding". A missing binding or one
		// of another type throws an unchecked exception before the delegate runs.
		final Object bindingCandidate = context.get(ProcessorConstants.BINDING);
		if (bindingCandidate!=null && bindingCandidate instanceof BindingImpl)
		{
			BindingImpl binding = (BindingImpl) context.get(ProcessorConstants.BINDING);
			return binding.getAllInOneObjectId();
		}
		else
		{
			throw new RuntimeException("Expected to find a BindingImpl in processorMessage context");
		}
	}

	private Map<String, Integer> lookupAndParseConfiguration(String icoId) throws MessagingException
	{
		Map<String,Integer> procConf = null;
		// A null result means the scenario has no own stage.conf, and no override key is added.
		String icoConf = ScenarioConfiguration.getPropertyForICOScenario(STAGE_CONFIGURATION_PROPERTY_KEY, icoId);
		if (icoConf != null)
		{
			procConf = parseStandardProcessorConfiguration(icoConf);
		}
		return procConf;
	}

	private Map<String, Integer> parseStandardProcessorConfiguration(final String icoConf)
	{
		final String SIGNATURE = "parseStandardProcessorConfiguration(icoConf)";
		TRACE.entering(SIGNATURE);
		// Unlike StageConfigurationParser, no defaults are filled in here. For "MS=1/MS=2" the map
		// is {MS=1}, while "" or "/MS=2" yields null, so no override is applied.
		if (!icoConf.equals(""))
		{
			String[] configurationBlocks = ConfigurationStringParser.parseConfigurationPair(icoConf);
			String standardProcessorConfiguration = configurationBlocks[0];
			if (!standardProcessorConfiguration.equals(""))
			{
				return ConfigurationStringParser.parseConfigurationMap(standardProcessorConfiguration);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}

	}

	/**
	 * The constructor uses this to avoid stacking wrappers.
	 */
	public Processor unwrap()
	{
		return delegate;
	}
	
}
