package com.sap.aii.af.service.statistic;

import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Interface definition for the performance measurement of a single and unique
 * message processing.<br>
 * The given methods allow the setting and retrieval of the collector data.
 * MeasuringPoint's are organized as a list of {@link IMeasuringPoint} objects.
 */
public interface IPerformanceCollectorData {

  /**
   * Access the {@link MessageKey} of the processed message.
   * 
   * @return {@link MessageKey} of the processed message.
   */
  public MessageKey getMessageKey();

  /**
   * The time of the creation of the collector data.
   * 
   * @return The creation time.
   */
  public long getCreationTimestamp();

  /**
   * Use this method to finalize the time period calculation.
   */
  public void finalizeTimePeriodCalculation();

  /**
   * Returns the status if the time period calculation of this
   * {@link IPerformanceCollectorData} was finalized or not.
   * 
   * @return True the time period calculation is finalized, false otherwise.
   */
  public boolean isTimePeriodCalculationFinalize();

  /**
   * Add a new {@link IMeasuringPoint} to the collector data.
   * 
   * @param name Name of the {@link IMeasuringPoint}
   * 
   * @throws ProfileException The {@link IMeasuringPoint} can not be added.
   */
  public void addIMeasuringPoint(String name)
      throws ProfileException;

  /**
   * Add a new {@link IMeasuringPoint} to the collector data, with a given name and
   * a specified time period.
   * 
   * @param name Name of the {@link IMeasuringPoint}.
   * @param timePeriod Time period of the {@link IMeasuringPoint}.
   * 
   * @throws ProfileException The {@link IMeasuringPoint} can not be added.
   */
  public void addIMeasuringPoint(String name, long timePeriod)
      throws ProfileException;

  /**
   * Add a new fix {@link IMeasuringPoint} to the collector data, with a given name,
   * sequence and a specified time stamp.
   * 
   * @param name Name of the {@link IMeasuringPoint}.
   * @param sequence The sequence of the {@link IMeasuringPoint}.
   * @param timestamp Timestamp of the {@link IMeasuringPoint}.
   * 
   * @throws ProfileException The {@link IMeasuringPoint} can not be added.
   */
  public void addIMeasuringPoint(String name, int sequence, long timestamp)
      throws ProfileException;

  /**
   * Add an already defined {@link IMeasuringPoint} to the collector data.
   * 
   * @param iMeasuringPoint {@link IMeasuringPoint} to be added to the collector
   *          data.
   */
  public void addIMeasuringPoint(IMeasuringPoint iMeasuringPoint);

  /**
   * Add an already defined {@link IMeasuringPoint} to the collector data.
   * 
   * @param iMeasuringPoint {@link IMeasuringPoint} to be added to the collector
   *          data.
   * @param clone Check to set if the {@link IMeasuringPoint} need to be cloned or
   *          not.
   */
  public void addIMeasuringPoint(IMeasuringPoint iMeasuringPoint, boolean clone);

  /**
   * Creates a clone of the {@link IMeasuringPoint}s and returns it.
   * 
   * @param cloneData Specifies if the data of the {@link IMeasuringPoint}s
   *          should be cloned.
   * 
   * @return Clone of the {@link IMeasuringPoint}s.
   */
  public IMeasuringPoint[] cloneIMeasuringPoints(boolean cloneData);

  /**
   * Identifies if the {@link IPerformanceCollectorData} has
   * {@link IMeasuringPoint}s.
   * 
   * @return True if the {@link IPerformanceCollectorData} has
   *          {@link IMeasuringPoint}s, false if no {@link IMeasuringPoint} exist.
   */
  public boolean hasIMeasuringPoints();

  /*-----------------------------------------------------*
   * set and get methods for the message data
   *-----------------------------------------------------*/

  /**
   * @param value the fromPartyName to set
   */
  public void setFromPartyName(String value);

  /**
   * @return the fromPartyName
   */
  public String getFromPartyName();

  /**
   * @param value the fromServiceName to set
   */
  public void setFromServiceName(String value);

  /**
   * @return the fromServiceName
   */
  public String getFromServiceName();

  /**
   * @param value the toPartyName to set
   */
  public void setToPartyName(String value);

  /**
   * @return the toPartyName
   */
  public String getToPartyName();

  /**
   * @param value the toServiceName to set
   */
  public void setToServiceName(String value);

  /**
   * @return the toServiceName
   */
  public String getToServiceName();

  /**
   * @param value the actionName to set
   */
  public void setActionName(String value);

  /**
   * @return the actionName
   */
  public String getActionName();

  /**
   * @param value the actionType to set
   */
  public void setActionType(String value);

  /**
   * @return the actionType
   */
  public String getActionType();

  /**
   * @param value the deliverySemantics to set
   */
  public void setDeliverySemantics(String value);

  /**
   * @return the deliverySemantics
   */
  public String getDeliverySemantics();

  /**
   * @param value the isLoopback to set
   */
  public void setIsLoopback(boolean value);

  /**
   * @return the isLoopback
   */
  public boolean isLoopback();

  /**
   * @param value the retryCounter to set
   */
  public void setRetryCounter(int value);

  /**
   * @return the retryCounter
   */
  public int getRetryCounter();

  /**
   * @param value the sentReceiveTimestamp to set
   */
  public void setSentReceiveTimestamp(Timestamp value);

  /**
   * @return the sentReceiveTimestamp
   */
  public Timestamp getSentReceiveTimestamp();

  /**
   * @param value the transDeliveryTimestamp to set
   */
  public void setTransDeliveryTimestamp(Timestamp value);

  /**
   * @return the transDeliveryTimestamp
   */
  public Timestamp getTransDeliveryTimestamp();

  /**
   * @param value the messageSize to set
   */
  public void setMessageSize(long value);

  /**
   * Returns the message size.
   * 
   * @return The messageSize.
   */
  public long getMessageSize();

  /**
   * Returns a hash over the used {@link IAttribute} values.
   * 
   * @return Hash of the collector data.
   * 
   * @throws ProfileException Error during the hash calculation.
   */
  public byte[] getHash() throws ProfileException;

  /**
   * Returns a hex coded hash value of the used {@link IAttribute} values. See
   * further details for {@link #getHash()}.
   * 
   * @return Hex string representation of the hash.
   * 
   * @throws ProfileException Error during the hash calculation.
   */
  public String getHashInHex() throws ProfileException;

  /**
   * Returns a hash value over the processing data.
   * 
   * @return The hash of the complete processing.
   * 
   * @throws ProfileException Error during the hash calculation.
   */
  public byte[] getProcessingHash() throws ProfileException;

  /**
   * Returns a hex coded hash value over the processing data. See further
   * details for {@link #getProcessingHash()}.
   * 
   * @return The hash value of the complete processing.
   * 
   * @throws ProfileException Error during the hash calculation.
   */
  public String getProcessingHashInHex() throws ProfileException;

  /**
   * Returns the corresponding {@link IAttributeGroup}.
   * 
   * @return The corresponding {@link IAttributeGroup}.
   * 
   * @throws ProfileException Error during the {@link IAttributeGroup} creation
   *           that is based on the {@link IPerformanceCollectorData} instance.
   */
  public IAttributeGroup getIAttributeGroup() throws ProfileException;

  /**
   * Returns an array of {@link IAttribute}s implemented by this
   * {@link IPerformanceCollectorData} implementation.
   * 
   * @return The array of {@link IAttribute}s.
   * 
   * @throws ProfileException Error during the {@link IAttribute} creation
   *           that is based on the {@link IPerformanceCollectorData} instance.
   */
  public IAttribute[] getIAttributes() throws ProfileException;

  /**
   * Returns the metadata of the {@link IPerformanceCollectorData} object.
   *
   * @param verbose_name Metadata is returned as verbose version, true, or as
   *          abbreviated version, false.
   * 
   * @return Metadata of the {@link IPerformanceCollectorData} object as byte
   *          array.
   * 
   * @throws ProfileException Error during the creation of the metadata.
   */
  public byte[] getMetadata(boolean verbose_name) throws ProfileException;

  /**
   * Returns the metadata of the {@link IPerformanceCollectorData} object in hex
   * coding.
   *
   * @param verbose_name Metadata is returned as verbose version, true, or as
   *          abbreviated version, false.
   * 
   * @return Metadata of the {@link IPerformanceCollectorData} object as byte
   *          array, in hex coding.
   * @throws ProfileException Error during the creation of the metadata.
   */
  public String getMetadataInHex(boolean verbose_name) throws ProfileException;

  /**
   * Compares this object with the given object.
   * 
   * @param obj the object to compare with
   * 
   * @return the comparison result
   */
  public int compareTo(Object obj);

  /*-----------------------------------------------------*
   * Set and get methods for implementations
   *-----------------------------------------------------*/

  /**
   * Sets the all in one object id.
   * 
   * @param value the objectId to set
   */
  public void setAllInOneObjectID(String value);

  /**
   * Identifies from which all in one object the {@link IPerformanceCollectorData}
   * data comes.
   * 
   * @return the corresponding objectId
   */
  public String getAllInOneObjectID();

  /**
   * Identifies if the collector data object was created from DB
   * 
   * @return True the {@link IPerformanceCollectorData} is created from DB,
   *          otherwise false
   */
  public boolean isCreatedFromDBData();

  /**
   * Returns the flag specifying if this is a synchronous response
   * 
   * @return the flag specifying if this is a synchronous response
   */
  public boolean isSyncResponse();

  /**
   * @param syncResponse the flag specifying if this is a synchronous response
   */
  public void setSyncResponse(boolean syncResponse);

  /**
   * @return the refToMessageID
   */
  public String getRefToMessageID();

  /**
   * @param messageID the refToMessageID to set
   */
  public void setRefToMessageID(String messageID);

  /**
   * Returns the {@link IMeasuringPoint}s of the
   * {@link IPerformanceCollectorData}.
   * 
   * @return The {@link ArrayList} of {@link IMeasuringPoint}s.
   */
  public ArrayList getMeasuringPoints();

  /**
   * This is similar to {@link #hasIMeasuringPoints()} but refers only to the MPs
   * with the passed name.
   * 
   * @param measuringPointName the name of the measuring point
   * 
   * @return True if a measuring point with the name exists, false otherwise.
   */
  public boolean containsMeasuringPoint(String measuringPointName);

  /**
   * If the measuring point time period is not calculated, then calculate the time
   * periods.
   */
  public void finalizeMeasurement();


  public boolean isTestMessage();

  public void setTestMessage(boolean isTestMessage);

  public String getIcoScenarioIdentifier();

  public void setIcoScenarioIdentifier(String icoScenarioIdentifier);

  public String getReceiverActionName();

  public void setReceiverActionName(String receiverActionName);

  public String getReceiverActionType();

  public void setReceiverActionType(String receiverActionType);
}
