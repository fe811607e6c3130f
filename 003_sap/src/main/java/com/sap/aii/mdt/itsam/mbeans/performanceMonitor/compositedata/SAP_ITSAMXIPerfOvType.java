package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import java.util.Date;

/**
 * One overview row with message counts, sizes, retries and several time bounds, each held both as
 * a Date and as a display string.
 */
public class SAP_ITSAMXIPerfOvType implements java.io.Serializable
{

	/** The TotalMsgCount. */
	private long TotalMsgCount = 0;

	/** The ToTimeDisp. */
	private String ToTimeDisp = null;

	/** The AvgProcTime. */
	private String AvgProcTime = null;

	/** The AggrToTime. */
	private Date AggrToTime = null;

	/** The AggregationInterval. */
	private String AggregationInterval = null;

	/** The TotalRetry. */
	private long TotalRetry = 0;

	/** The ToTime. */
	private Date ToTime = null;

	/** The ModuleCount. */
	private long ModuleCount = 0;

	/** The TimeFrame. */
	private String TimeFrame = null;

	/** The FromTime. */
	private Date FromTime = null;

	/** The TotalSize. */
	private long TotalSize = 0;

	/** The InternalToDate. */
	private Date InternalToDate = null;

	/** The AggrFromTime. */
	private Date AggrFromTime = null;

	/** The ProcTime. */
	private String ProcTime = null;

	/** The FromTimeDisp. */
	private String FromTimeDisp = null;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/**
	 * Every field after the first is preceded by a "; " check that looks at the whole buffer so
	 * far, not at whether the previous field was written. Once anything has been appended, every
	 * later step adds "; " even when its own field is skipped. For example, with only
	 * TotalMsgCount=5 set, the result is "TotalMsgCount=5; ; ; ..." with twelve separators, and
	 * the last one is followed by nothing.
	 */
	@SuppressWarnings("nls")
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		// The numeric fields are shown only when they are greater than zero. A count of 0 and a
		// negative value are both left out, the same as an unset field.
		if (TotalMsgCount > 0)
		{
			sb.append("TotalMsgCount=" + TotalMsgCount);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (ToTimeDisp != null)
		{
			sb.append("ToTimeDisp=" + ToTimeDisp);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (AvgProcTime != null)
		{
			sb.append("AvgProcTime=" + AvgProcTime);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (AggrToTime != null)
		{
			// AggrToTime and ToTime are printed with the deprecated Date.toGMTString in GMT.
			// FromTime, InternalToDate and AggrFromTime use Date.toString in the default time
			// zone, so times in one string can be in different zones.
			sb.append("AggrToTime=" + AggrToTime.toGMTString());
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (AggregationInterval != null)
		{
			sb.append("AggregationInterval=" + AggregationInterval);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (TotalRetry > 0)
		{
			sb.append("TotalRetry=" + TotalRetry);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (ToTime != null)
		{
			sb.append("ToTime=" + ToTime.toGMTString());
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (ModuleCount > 0)
		{
			sb.append("ModuleCount=" + ModuleCount);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (TimeFrame != null)
		{
			sb.append("TimeFrame=" + TimeFrame);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (FromTime != null)
		{
			sb.append("FromTime=" + FromTime);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (TotalSize > 0)
		{
			sb.append("TotalSize=" + TotalSize);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (InternalToDate != null)
		{
			sb.append("InternalToDate=" + InternalToDate);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (AggrFromTime != null)
		{
			sb.append("AggrFromTime=" + AggrFromTime);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (ProcTime != null)
		{
			sb.append("ProcTime=" + ProcTime);
		}

		if (sb.length() > 0)
		{
			sb.append("; ");
		}

		if (FromTimeDisp != null)
		{
			sb.append("FromTimeDisp=" + FromTimeDisp);
		}

		// FromTimeDisp is the last field, so no separator follows it. The string may still end in
		// "; " when FromTimeDisp is null.
		return this.getClass().getName() + ": " + sb.toString();
	}

	/**
	 * Instantiates a new SAP ITSAM XI PerfOvType.
	 */
	public SAP_ITSAMXIPerfOvType()
	{

	}

	/**
	 * MethodParametersId, Caption, Description and ElementName have no setters, so they keep the
	 * values given here for the life of the object.
	 */
	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfOvType(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	/**
	 * Gets the TotalMsgCount.
	 *
	 * @return the TotalMsgCount
	 */
	public long getTotalMsgCount()
	{
		return TotalMsgCount;
	}

	/**
	 * Sets the TotalMsgCount.
	 *
	 * @param TotalMsgCount the TotalMsgCount to set.
	 */
	public void setTotalMsgCount(final long TotalMsgCount)
	{
		this.TotalMsgCount = TotalMsgCount;
	}

	/**
	 * Gets the ToTimeDisp.
	 *
	 * @return the ToTimeDisp
	 */
	public String getToTimeDisp()
	{
		return ToTimeDisp;
	}

	/**
	 * Sets the ToTimeDisp.
	 *
	 * @param ToTimeDisp the ToTimeDisp to set.
	 */
	public void setToTimeDisp(final String ToTimeDisp)
	{
		this.ToTimeDisp = ToTimeDisp;
	}

	/**
	 * Gets the AvgProcTime.
	 *
	 * @return the AvgProcTime
	 */
	public String getAvgProcTime()
	{
		return AvgProcTime;
	}

	/**
	 * Sets the AvgProcTime.
	 *
	 * @param AvgProcTime the AvgProcTime to set.
	 */
	public void setAvgProcTime(final String AvgProcTime)
	{
		this.AvgProcTime = AvgProcTime;
	}

	/**
	 * Gets the AggrToTime.
	 *
	 * @return the AggrToTime
	 */
	public Date getAggrToTime()
	{
		return AggrToTime;
	}

	/**
	 * Sets the AggrToTime.
	 *
	 * @param aggrToTime the AggrToTime to set.
	 */
	public void setAggrToTime(final Date aggrToTime)
	{
		AggrToTime = aggrToTime;
	}

	/**
	 * Gets the AggregationInterval.
	 *
	 * @return the AggregationInterval
	 */
	public String getAggregationInterval()
	{
		return AggregationInterval;
	}

	/**
	 * Sets the AggregationInterval.
	 *
	 * @param AggregationInterval the AggregationInterval to set.
	 */
	public void setAggregationInterval(final String AggregationInterval)
	{
		this.AggregationInterval = AggregationInterval;
	}

	/**
	 * Gets the TotalRetry.
	 *
	 * @return the TotalRetry
	 */
	public long getTotalRetry()
	{
		return TotalRetry;
	}

	/**
	 * Sets the TotalRetry.
	 *
	 * @param TotalRetry the TotalRetry to set.
	 */
	public void setTotalRetry(final long TotalRetry)
	{
		this.TotalRetry = TotalRetry;
	}

	/**
	 * Gets the ToTime.
	 *
	 * @return the ToTime
	 */
	public Date getToTime()
	{
		return ToTime;
	}

	/**
	 * Sets the ToTime.
	 *
	 * @param ToTime the ToTime to set.
	 */
	public void setToTime(final Date ToTime)
	{
		this.ToTime = ToTime;
	}

	/**
	 * Gets the ModuleCount.
	 *
	 * @return the ModuleCount
	 */
	public long getModuleCount()
	{
		return ModuleCount;
	}

	/**
	 * Sets the ModuleCount.
	 *
	 * @param ModuleCount the ModuleCount to set.
	 */
	public void setModuleCount(final long ModuleCount)
	{
		this.ModuleCount = ModuleCount;
	}

	/**
	 * Gets the TimeFrame.
	 *
	 * @return the TimeFrame
	 */
	public String getTimeFrame()
	{
		return TimeFrame;
	}

	/**
	 * Sets the TimeFrame.
	 *
	 * @param TimeFrame the TimeFrame to set.
	 */
	public void setTimeFrame(final String TimeFrame)
	{
		this.TimeFrame = TimeFrame;
	}

	/**
	 * Gets the FromTime.
	 *
	 * @return the FromTime
	 */
	public Date getFromTime()
	{
		return FromTime;
	}

	/**
	 * Sets the FromTime.
	 *
	 * @param FromTime the FromTime to set.
	 */
	public void setFromTime(final Date FromTime)
	{
		this.FromTime = FromTime;
	}

	/**
	 * Gets the TotalSize.
	 *
	 * @return the TotalSize
	 */
	public long getTotalSize()
	{
		return TotalSize;
	}

	/**
	 * Sets the TotalSize.
	 *
	 * @param TotalSize the TotalSize to set.
	 */
	public void setTotalSize(final long TotalSize)
	{
		this.TotalSize = TotalSize;
	}

	/**
	 * Gets the InternalToDate.
	 *
	 * @return the InternalToDate
	 */
	public Date getInternalToDate()
	{
		return InternalToDate;
	}

	/**
	 * Sets the InternalToDate.
	 *
	 * @param InternalToDate the InternalToDate to set.
	 */
	public void setInternalToDate(final Date InternalToDate)
	{
		this.InternalToDate = InternalToDate;
	}

	/**
	 * Gets the AggrFromTime.
	 *
	 * @return the AggrFromTime
	 */
	public Date getAggrFromTime()
	{
		return AggrFromTime;
	}

	/**
	 * Sets the AggrFromTime.
	 *
	 * @param AggrFromTime the AggrFromTime to set.
	 */
	public void setAggrFromTime(final Date AggrFromTime)
	{
		this.AggrFromTime = AggrFromTime;
	}

	/**
	 * Gets the ProcTime.
	 *
	 * @return the ProcTime
	 */
	public String getProcTime()
	{
		return ProcTime;
	}

	/**
	 * Sets the ProcTime.
	 *
	 * @param ProcTime the ProcTime to set.
	 */
	public void setProcTime(final String ProcTime)
	{
		this.ProcTime = ProcTime;
	}

	/**
	 * Gets the FromTimeDisp.
	 *
	 * @return the FromTimeDisp
	 */
	public String getFromTimeDisp()
	{
		return FromTimeDisp;
	}

	/**
	 * Sets the FromTimeDisp.
	 *
	 * @param FromTimeDisp the FromTimeDisp to set.
	 */
	public void setFromTimeDisp(final String FromTimeDisp)
	{
		this.FromTimeDisp = FromTimeDisp;
	}

	/**
	 * Gets the parameters id.
	 *
	 * @return the parameters id
	 */
	public String getMethodParametersId()
	{
		return MethodParametersId;
	}

	/**
	 * Gets the DMTFMIMapping caption.
	 *
	 * @return the DMTFMIMapping caption
	 */
	public String getCaption()
	{
		return Caption;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription()
	{
		return Description;
	}

	/**
	 * Gets the element name.
	 *
	 * @return the element name
	 */
	public String getElementName()
	{
		return ElementName;
	}
}
