/*
 * Adds the header property name for the temporary target file name scheme.
 */
package com.sap.aii.adapter.file.configuration;

public interface XI2FileDynamicConfigurationConstants extends DynamicConfigurationConstants {

	static final public String DYNAMIC_CONFIG_TARGET_TEMPFILENAMESCHEME = "TargetTempFileName";
}
