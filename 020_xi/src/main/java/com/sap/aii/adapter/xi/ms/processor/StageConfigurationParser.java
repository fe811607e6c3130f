package com.sap.aii.adapter.xi.ms.processor;

import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringParser;

import java.util.HashMap;

/**
 * Parser for the string which gets returned by the {@link com.sap.aii.adapter.xi.ms.XIAdapter#getProperty(String, String)} method.
 * 
 */
public class StageConfigurationParser
{

	/**
	 * Parses a string to get the configuration blocks of key value pairs. They are split like this: "MS=1,SI=1,BI=1,AM=1"
	 * The whole string returned by the property consists of 2 such blocks split by '/'
	 * @param stageConf String instance describing the property in mentioned style.
	 * @return Array of configuration blocks describing the stage IDs and their mode (e.g. "MS=1"); empty blocks are replaced by the defaults.
	 */

	public static String[] parseConfigurationPair(String stageConf)
	{
		// Default blocks replace empty ones position by position: "" becomes {"MS=3","MS=3"} and
		// "MS=1/" becomes {"MS=1","MS=3"}.
		String[] defaultConfiguration = ProcessorConstants.DEFAULT_CONF_BLOCKS;
		String[] result = ConfigurationStringParser.parseConfigurationPair(stageConf);
		for ( int i = 0; i< defaultConfiguration.length; i++ ){
			// The parser's result must have at least as many entries as DEFAULT_CONF_BLOCKS, or
			// the indexing here throws.
			if (result[i].equals("")){
				result[i] = defaultConfiguration[i];
			}
		}
		return result;
	}

	/**
	 * Creates key, value pairs out of the given configuration block describing the stage to mode assignments.
	 * @param stageConf String in style e.g. MS=1,BI=2,SI=1,AM=1 (without whitespaces !!!)
	 * @return Map with key-value-pairs with the stage ID as key and the mode as value.
	 */
	public static HashMap<String, Integer> parseConfigurationMap(String stageConf)
	{
		return ConfigurationStringParser.parseConfigurationMap(stageConf);
	}

}
