package com.sap.aii.af.service.util.configuration;

/**
 * Invalid configuration value in table
 * @see com.sap.aii.af.service.util.configuration.InvalidParameterValueException
 */
public class InvalidTableParameterValueException extends InvalidParameterValueException
{
  /**
   * Not to be called outside package so far - overwriting a protected function is not possible.
   */
  protected InvalidTableParameterValueException()
  {
  }

  /**
   * Constructor
   * @param attrName Name of the invalid attribute in a table
   * @param attrValue Invalid value of the attribute
   */
  public InvalidTableParameterValueException(String attrName, String attrValue)
  {
    // Only the name and value are set, so the overriding getMessage always has both fields to use.
    super(attrName, attrValue);
  }

  /**
   * Returns a detailed error message
   * @return Message describing this exception
   */
  public String getMessage()
  {
    // This always uses the table wording and ignores message_, which this class never sets.
    return(new StringBuffer()
    .append("The table parameter '")
    .append(attrName_)
    .append("' has an invalid value '")
    .append(attrValue_)
    .append("'")
    .toString());
  }
}
