package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import java.util.Arrays;
import java.util.Date;

/**
 * The Class SAP_ITSAMXIPerfAggrEntity.
 */
public class SAP_ITSAMXIPerfAggrEntity implements java.io.Serializable
{

	/** The AggregationEntity. */
	private SAP_ITSAMXIAggrEntity AggregationEntity = null;

	/** The TimeSpentInModuleArray. */
	private SAP_ITSAMXIPerfDataType[] TimeSpentInModuleArray;

	/** The ToTime. */
	private Date ToTime = null;

	/** The FromTime. */
	private Date FromTime = null;

	/**
	 * Only AggregationEntity and TimeSpentInModuleArray are printed; ToTime and FromTime never
	 * appear in this string. A null field prints as "<null>" rather than being skipped, so both
	 * labels are always present.
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("AggregationEntity=" + (AggregationEntity != null ? AggregationEntity.toString() : "<null>"));
		// Arrays.toString prints each element through its own toString, so the output grows with
		// the array length.
		sb.append("; TimeSpentInModuleArray=" + (TimeSpentInModuleArray != null ? Arrays.toString(TimeSpentInModuleArray) : "<null>"));

		return this.getClass().getName() + ": " + sb.toString();
	}

	/**
	 * Gets the aggregationEntity.
	 *
	 * @return the aggregationEntity
	 */
	public SAP_ITSAMXIAggrEntity getAggregationEntity()
	{
		return AggregationEntity;
	}

	/**
	 * Sets the aggregationEntity.
	 *
	 * @param AggregationEntity the AggregationEntity to set.
	 */
	public void setAggregationEntity(final SAP_ITSAMXIAggrEntity AggregationEntity)
	{
		this.AggregationEntity = AggregationEntity;
	}

	/**
	 * Gets the toTime.
	 *
	 * @return the ToTime
	 */
	public Date getToTime()
	{
		return ToTime;
	}

	/**
	 * Sets the toTime.
	 *
	 * @param ToTime the ToTime to set.
	 */
	public void setToTime(final Date ToTime)
	{
		this.ToTime = ToTime;
	}

	/**
	 * Gets the fromTime.
	 *
	 * @return the FromTime
	 */
	public Date getFromTime()
	{
		return FromTime;
	}

	/**
	 * Sets the fromTime.
	 *
	 * @param FromTime the FromTime to set.
	 */
	public void setFromTime(final Date FromTime)
	{
		this.FromTime = FromTime;
	}

	/**
	 * Sets the timeSpentInModuleArray.
	 *
	 * @param TimeSpentInModuleArray the TimeSpentInModuleArray to set.
	 */
	public void setTimeSpentInModuleArray(final SAP_ITSAMXIPerfDataType[] TimeSpentInModuleArray)
	{
		// The array reference is stored as given, not copied, so later changes the caller makes to
		// its elements show up here.
		this.TimeSpentInModuleArray = TimeSpentInModuleArray;
	}

	/**
	 * Gets the timeSpentInModuleArray.
	 *
	 * @return the TimeSpentInModuleArray
	 */
	public SAP_ITSAMXIPerfDataType[] getTimeSpentInModuleArray()
	{
		return TimeSpentInModuleArray;
	}
}
