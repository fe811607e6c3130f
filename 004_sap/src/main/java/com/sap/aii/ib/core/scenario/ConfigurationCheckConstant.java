/*
 * Defines one shared integer constant for configuration checks.
 */
package com.sap.aii.ib.core.scenario;

public class ConfigurationCheckConstant
{
	public static final int CV_CONFIGURATION_CHECK = 3932;
}
