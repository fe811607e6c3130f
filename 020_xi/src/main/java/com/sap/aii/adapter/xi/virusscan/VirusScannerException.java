/*
 * Signals a virus scan failure as a retry-control exception. Both constructors fix the retry mode
 * to STOP_RETRIES, with or without a nested cause, so callers cannot choose another mode.
 */
package com.sap.aii.adapter.xi.virusscan;

import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;

public class VirusScannerException extends RetryControlException
{
  public VirusScannerException(String errorText)
  {
    super(errorText, RetryMode.STOP_RETRIES);
  }


  public VirusScannerException(String errorText, Exception nestedException)
  {
    super(errorText, nestedException, RetryMode.STOP_RETRIES);
  }

}
