package com.sap.aii.af.service.util.configuration;

/**
 * Indicates that configuration reading has not been activated for an adapter
 */
public class ConfigurationNotActivatedException extends ConfigurationException
{

  /* (non-Javadoc)
   * 
   * @see java.lang.Throwable#getMessage() */
  public String getMessage()
  {
    // Used as a signal rather than a failure, which the message states.
    return("Configuration not activated - this is not an error");
  }

}
