/*
 * Decides per message whether receiver settings need a per-message copy, building one only when
 * dynamic configuration or variable substitution is enabled.
 */
package com.sap.aii.adapter.file.configuration;

import com.sap.aii.adapter.file.varsubst.VariableEngine;
import com.sap.aii.af.sdk.xi.mo.Message;

public class XI2FileDynamicConfigurationFactory {

	private XI2FileDynamicConfigurationFactory() {
		// not to be instantiated
	}

	public static XI2FileConfiguration getDynamicConfiguration(XI2FileConfiguration cfg, 
		Message message, VariableEngine varEngine) throws DynamicConfigurationException 
	{
		// Returns the same object unchanged when neither feature is on, so no per-message copy is
		// made.
		if (!cfg.getDynamicConfiguration().isEnabled() && !cfg.useVariableSubstitution())
		{
			return cfg;
		}

		return new XI2FileDynamicConfiguration(cfg, message, varEngine);
	}
}
