package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * Container class for the results of an administrative operation like restart
 * or delete.
 * 
 */
public class AdminActionResult implements Serializable
{
  private boolean successful;
  private String resultCode;
  private String resultText;

  /**
   * Result code and text are stored as given and may be null for successful operations.
   */
  public AdminActionResult(boolean successfull, String resultCode,
      String resultText)
  {
    this.successful = successfull;
    this.resultCode = resultCode;
    this.resultText = resultText;
  }

  /**
   * Returns a result code representing the cause of failure in case of an error.
   */
  public String getResultCode()
  {
    return this.resultCode;
  }

  /**
   * Returns a text describing the cause of failure in case of an error.
   */
  public String getResultText()
  {
    return this.resultText;
  }

  /**
   * Indicates whether the operation was successful.
   */
  public boolean wasSuccessful()
  {
    return this.successful;
  }
}
