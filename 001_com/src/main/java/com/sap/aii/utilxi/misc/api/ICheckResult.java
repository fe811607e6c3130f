package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.io.Serializable;

/**
 * An interface for classes which holds information about 
 * a check result. Check methods should return instances
 * of this interface and not of the Logs interface
 * because during check operations not ALL user defined
 * exception conditions may be processed using an internal
 * logs implementation including some user defined ignore
 * condition.
 * 
 */

public interface ICheckResult extends Serializable
{
  /**
   * Appends all messages of another result to this one.
   */
  public void append(ICheckResult aResult);
  public void append(CheckMessage aMessage);
  public void addHeadline(BabelMessage aTitle);
  public void appendHeadline(BabelMessage aTitle);
  public int size();
  public CheckMessage get(int i);
  public Level getMaxSeverity();
  /**
   * Compares against the highest severity contained in this result.
   */
  public boolean hasAtLeastSeverity(Level aSeverity);
  public MessageList getMessageList();
}
