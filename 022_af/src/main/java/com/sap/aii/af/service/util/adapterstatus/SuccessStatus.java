package com.sap.aii.af.service.util.adapterstatus;

/**
 * Superclass for status information with success semantics instead of
 * error semantics. Subclasses of this class are not transient and do not report
 * alerts.
 */
public abstract class SuccessStatus extends Status
{
  /**
   * Success entries never set the error state in StatusHistory.
   */
  public boolean isError()
  {
    return false;
  }
  
  public boolean isTransient()
  {
    return false; // a processing success is interesting to know... :-)
  }
  
  /**
   * StatusHistory passes these to no alerter.
   */
  public boolean reportAlert()
  {
    return false; // no alerts for success stories... :-)
  }
}
