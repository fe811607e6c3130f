/*
 * Declares a read-only view of an adapter-level message on top of MessageData: string constants
 * for the two directions and three protocol values, plus getters for routing, endpoint and
 * credentials, retry and persistence settings, timestamps, headers, correlation data and size.
 */
package com.sap.aii.mdt.api.data;

public interface AdapterFrameworkData extends MessageData
{
  public static final String AF_INBOUND = "INBOUND";

  public static final String AF_OUTBOUND = "OUTBOUND";

  public static final String WS_RM_PROTOCOL = "WS-RM";
  
  public static final String XI_PROTOCOL = "XI";
  
  /**
   * These constants are plain strings, so values compared with them need equals rather than
   * identity.
   */
  public static final String EXCEPTION_XI_PROTOCOL = "Exception";
  
  public String getMessageKey();

  public String getDirection();

  public String getMessageType();

  public String getProtocol();

  public String getConnectionName();

  public String getTransport();

  public String getEndpoint();

  public String getCredential();

  public int getNodeId();

  public boolean getIsPersistent();

  public int getRetries();

  public long getRetryInterval();

  public DateAttribute getValidUntil();

  public DateAttribute getPersistUntil();

  public long getTimesFailed();

  public DateAttribute getScheduleTime();

  public String getHeaders();

  public String getCorrelationID();

  public String getSerializationContext();

  public BooleanAttribute isLoggedMessage();
  
  public DurationAttribute getDuration();

  /**
   * Method to retrieve the size of the message
   *
   * @return long size of message
   */
  public long getSize();

}
