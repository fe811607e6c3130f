package com.sap.aii.af.service.util.configuration;

/**
 * A mandatory parameter for an adapter is missing
 * @see com.sap.aii.af.service.util.configuration.ConfigurationException
 */
public class MandatoryParameterMissingException extends ConfigurationException
{
  /**
   * Name of the affected attribute
   */
  protected String attrName_;

  /**
   * Not to be called outside package so far - overwriting a protected function
   * is not possible.
   */
  protected MandatoryParameterMissingException()
  {
  }

  /**
   * Constructor
   * @param attrName Name of the affected attribute
   */
  public MandatoryParameterMissingException(String attrName)
  {
    // attrName_ is protected so the table and missing-table subclasses can build their own
    // messages from it.
    attrName_ = attrName;
  }

  /**
   * Returns a detailed error message
   * @return Message describing this exception
   */
  public String getMessage()
  {
    // With the no-argument constructor, attrName_ is null and the text ends in "null".
    return(new StringBuffer()
    .append("Value missing for mandatory configuration attribute ")
    .append(attrName_)
    .toString());
  }
}
