/*
 * Pairs a messaging MessageKey with the system time in microseconds taken when the pair is built,
 * so a monitored message carries its start time. Equality and hashing use only the wrapped key, so
 * two instances for the same message match in hash-based collections even when their timestamps
 * differ.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

public class MonitorMessageKey implements Serializable
{
  static final String VERSION_ID =
      "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/MonitorMessageKey.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private MessageKey messageKey = null;
  private long timestamp = 0;


  public MonitorMessageKey(MessageKey messageKey)
      throws ProfileException
  {
    final String SIGNATURE = "MonitorMessageKey( MessageKey )";
    TRACE.debugT(SIGNATURE, "Entered with message key: {0}.", new Object[] {messageKey});
    // A null key is rejected here because equals and hashCode call methods on it without checking.
    if (messageKey == null)
    {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message key is NULL.");
      ProfileException e = new ProfileException(SIGNATURE+". The message key is NULL.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    this.messageKey = messageKey;
    // The timestamp is set only once, in the constructor; nothing in this class changes it later.
    this.timestamp = PerformanceMonitorManager.getSystemTimeInMicros();
  }


  public MessageKey getMessageKey()
  {
    return messageKey;
  }


  public long getTimestamp()
  {
    return timestamp;
  }


  public boolean equals(Object obj)
  {
    if ( ! (obj instanceof MonitorMessageKey) )
      return false;
    else
      return equals((MonitorMessageKey) obj);
  }


  /**
   * This overload is chosen at compile time when the argument's static type is MonitorMessageKey;
   * the timestamp plays no part.
   */
  public boolean equals(MonitorMessageKey mmKey)
  {
    if (mmKey == null)
      return false;

    return messageKey.equals(mmKey.getMessageKey());
  }


  public int hashCode()
  {
    return messageKey.hashCode();
  }


  public String toString()
  {
    // The key and the timestamp are put on two lines separated by CRLF.
    return "Message key: "+messageKey+"\r\n"+"Timestamp: "+Long.toString(timestamp);
  }

}
