/*
 * Resolves stage modes for one integrated configuration. When the processing context holds a
 * binding with an all-in-one id that has its own logger.conf property, that property is parsed
 * over the global modes; otherwise the fallback's map is returned unchanged. The result feeds the
 * inherited bit checks, so per-scenario settings replace only the stages they name.
 */
package com.sap.aii.adapter.xi.ms.messagelogging.cfg;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringParser;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.scenario.configuration.ScenarioConfiguration;

import java.util.HashMap;
import java.util.Map;

public class ScenarioMessageLoggingConfiguration extends DefaultMessageLoggingConfiguration {

    private static final String VERSION_ID
            = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/messagelogging/cfg/ScenarioMessageLoggingConfiguration.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Used on every lookup, both as the whole answer when nothing scenario-specific applies and as
     * the base that scenario values overwrite.
     */
    private final DefaultMessageLoggingConfiguration fallback;

    public static final String CONFIGURATION_PROPERTY_KEY = "logger.conf";

    public ScenarioMessageLoggingConfiguration(DefaultMessageLoggingConfiguration fallback) {
        this.fallback = fallback;
    }

    @Override
    protected Map<String, Integer> provideConfiguration(String stage, Map<String, Object> processingContext) {
        final String SIGNATURE = "provideConfiguration(stage, processingContext)";

        // A missing key covers non-integrated scenarios; processingContext itself must not be
        // null.
        if (!processingContext.containsKey("binding")) {
            TRACE.debugT(SIGNATURE,
                    "No binding in processing context found. This is valid for non-ICo scenarios. Therefore fall back to"
                            + "global configuration.");
            return fallback.provideConfiguration(stage, processingContext);
        }
        // The value under "binding" must be a BindingImpl, or the cast throws ClassCastException.
        BindingImpl binding = (BindingImpl) processingContext.get("binding");

        if (binding.getAllInOneObjectId() == null) {
            TRACE.debugT(SIGNATURE, "No all-in-one id is found in the binding which has been stored in"
                    + "the processing context. Therefore fall back to global configuration.");
            return fallback.provideConfiguration(stage, processingContext);
        }

        String specificConfiguration = ScenarioConfiguration.getPropertyForICOScenario(
                ScenarioMessageLoggingConfiguration.CONFIGURATION_PROPERTY_KEY, binding.getAllInOneObjectId());

        // A null result means the scenario has no setting of its own, not that logging is off, so
        // the global modes still apply.
        if (specificConfiguration == null) {
            TRACE.debugT(SIGNATURE,
                    "No scenario-specific configuration found for property "
                            + ScenarioMessageLoggingConfiguration.CONFIGURATION_PROPERTY_KEY
                            + " and all-in-one id " + binding.getAllInOneObjectId()
                            + ". Threfore fall back to "
                            + "global configuration.");
            return fallback.provideConfiguration(stage, processingContext);
        }

        TRACE.debugT(SIGNATURE, "Lookup for scenario-specific configuration for property "
                + ScenarioMessageLoggingConfiguration.CONFIGURATION_PROPERTY_KEY + " and all-in-one id "
                + binding.getAllInOneObjectId() + " returned " + specificConfiguration);

        Map<String, Integer> result = overrideConfiguration(stage, processingContext, specificConfiguration);
        return result;
    }

    private Map<String, Integer> overrideConfiguration(String stage, Map<String, Object> processingContext,
            String specificConfiguration) {
        // Order matters: fallback entries go in first and scenario entries overwrite matching
        // keys. E.g. global {X=2, Y=1} and scenario {Y=9} give {X=2, Y=9}. A new map is built on
        // each call, so the fallback's cached map is not modified.
        Map<String, Integer> result = new HashMap<>();
        result.putAll(fallback.provideConfiguration(stage, processingContext));
        result.putAll(ConfigurationStringParser.parseConfigurationMap(specificConfiguration));
        return result;
    }

}
