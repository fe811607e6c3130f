package com.sap.aii.af.service.util.configuration;

/**
 * A necessary parameter for an adapter is missing in a table
 * @see com.sap.aii.af.service.util.configuration.MandatoryParameterMissingException
 */
public class MandatoryTableParameterMissingException extends MandatoryParameterMissingException
{
  /**
   * Name of the table containing the missing parameter
   */
  private String tableName_;
  
  /**
   * Message containing the error description
   */
  private String message_;
  
  
  /**
   * Not to be called outside package so far - overwriting a protected
   * function is not possible.
   */
  protected MandatoryTableParameterMissingException()
  {
  }

  /**
   * Constructor
   * @param message error message
   */
  public MandatoryTableParameterMissingException(String message)
  {
  	// Only message_ is set here; attrName_ and tableName_ stay null, but getMessage then returns
  	// this text.
  	message_ = message;
  }

  /**
   * Constructor
   * @param tableName Name of the table containing the problematic value
   * @param attrName Name of the missing attribute
   */
  public MandatoryTableParameterMissingException(String tableName, String attrName)
  {
    // The name is stored in the superclass field, so getMessage reads attrName_ for the key and
    // tableName_ for the table.
    super(attrName);
    tableName_ = tableName;
  }

  /**
   * Returns a detailed error message
   * @return Message describing this exception
   */
  public String getMessage()
  {
  	if (message_ != null)
  	{
  		return message_;
  	}
  	else
  	{
    	return(new StringBuffer()
    	.append("The mandatory table parameter '")
    	.append(attrName_)
    	.append("' is missing for the table '")
    	.append(tableName_)
    	.append("'")
    	.toString());
  	}
  }
}
