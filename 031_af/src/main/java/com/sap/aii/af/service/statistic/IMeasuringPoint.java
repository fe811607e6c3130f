package com.sap.aii.af.service.statistic;

/**
 * The {@link IMeasuringPoint} represents an available time stamp for the
 * profiled message and/or processing (duration).
 */
public interface IMeasuringPoint {

  /**
   * The initial sequence value.
   */
  public final static int INITIAL_SEQUENCE = 0;

  /**
   * Get the name. Returns the type of event, that is represented by this
   * {@link IMeasuringPoint}.
   * 
   * @return The name.
   */
  public String getName();

  /**
   * Set the name.
   * 
   * @param name The name to set.
   */
  public void setName(String name) throws ProfileException;

  /**
   * The step (or sequence) of the measuring point.
   * 
   * @return The sequence (or MP step).
   */
  public int getSequence();

  /**
   * Set the sequence.
   * 
   * @param sequence The sequence to set.
   */
  public void setSequence(int sequence);

  /**
   * Updates to the new timestamp value.
   * 
   * @param timestamp New time stamp for this {@link IMeasuringPoint}.
   */
  public void updateTimestamp(long timestamp);

  /**
   * The time of the last event described by this {@link IMeasuringPoint}.
   * 
   * @return Timestamp for this {@link IMeasuringPoint}.
   */
  public long getTimestamp();

  /**
   * calculate the difference to another time
   * 
   * @param measuringPoint the second (reference) {@link IMeasuringPoint}.
   * 
   * @return the calculated time period
   */
  public long calculateTimePeriod(IMeasuringPoint measuringPoint);

  /**
   * calculate time period
   * 
   * @param timest the reference time stamp
   * 
   * @return the calculated time period
   */
  public long calculateTimePeriod(long timest);

  /**
   * Adds a time period to the existing time period
   * 
   * @param timePeriod the time period to add
   */
  public void addTimePeriod(long timePeriod);

  /**
   * Returns the time period - the time distance between the event describing the
   * {@link IMeasuringPoint} and the previous event.
   * 
   * @return The time period.
   */
  public long getTimePeriod();

  /**
   * Returns the maximum time period.
   * 
   * @return The maximum time period.
   */
  public long getMaxTimePeriod();

  /**
   * Set the maximum time period.
   * 
   * @param maxTimePeriod the maximum time period to set.
   */
  public void setMaxTimePeriod(long maxTimePeriod);

  /**
   * Returns the minimum time period.
   * 
   * @return The minimum time period.
   */
  public long getMinTimePeriod();

  /**
   * Set the minimum time period.
   * 
   * @param minTimePeriod the minimum time period to set.
   */
  public void setMinTimePeriod(long minTimePeriod);

  /**
   * Returns the average time period.
   * 
   * @return The average time period.
   */
  public long getAvgTimePeriod();

  /**
   * Set the average time period.
   * 
   * @param avgTimePeriod the average time period to set.
   */
  public void setAvgTimePeriod(long avgTimePeriod);

  /**
   * Set the time period calculation
   * 
   * @param timePeriodCalculation time period.
   */
  public void setTimePeriodCalculation(boolean timePeriodCalculation);

  /**
   * Identifies if the time period of the {@link IMeasuringPoint} is already
   * calculated or not.
   * 
   * @return True the time period is calculated, false otherwise.
   */
  public boolean isTimePeriodCalculated();

  /**
   * Identifies if the {@link IMeasuringPoint} was processed on a retry
   * attempt.
   * 
   * @return True the {@link IMeasuringPoint} is or was used by a retry mode,
   *          false the {@link IMeasuringPoint} is not a retry {@link IMeasuringPoint}.
   */
  public boolean isRetryMode();

  /**
   * Set the retry mode of the {@link IMeasuringPoint}.
   * 
   * @param retryMode The retryMode to set.
   */
  public void setRetryMode(boolean retryMode);

  /**
   * Cleans the processing data.
   */
  public void cleanProcessingData();

  /**
   * @see java.lang.Object#equals(Object)
   */
  public boolean equals(Object object);

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode();

  /**
   * Create a clone of the current object.
   * 
   * @return A clone copy of the current object.
   */
  public Object clone();
}
