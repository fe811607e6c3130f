package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.rtcheck.base.Settings;

import java.util.Locale;

/**
 * Access to runtime-check configuration parameters, grouped by category.
 */
public interface ConfigParametersIF
{
  /**
  * Retrieves the configuration parameters of the RTC.
  * @return the config parameters list
  */
  Settings getConfigParameters();


  /**
  * Returns all configuration parameter categories.
  * @return list of category names
  */
  String[] getConfigParameterCategories();


  /**
  * Reloads the configuration parameters.
  * @param locale the locale to use
  */
  void refreshConfigParameters(Locale locale) throws OperationFailedException;


  /**
  * Returns the config parameter names for a category.
  * @param category category name
  * @return set of names
  */
  String[] getConfigParameterNames( String category );


  /**
  * Returns the value of one configuration parameter
  * @param category category name
  * @param name parameter name
  * @return parameter value
  */
  String getConfigParameter( String category, String name );
}
