package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
  * Class for Retry Details
  */
public class SAP_ITSAMXIMinMaxAttr implements java.io.Serializable
{
	/**
	 * Both bounds start at 0, so an object whose setters were never called reports min, max and
	 * average as 0, not as unknown.
	 */
	private long    MinValue = 0l;
	private long    MaxValue = 0l;
	/**
	 * The average is a float while the bounds are long, so it can hold fractional values. For
	 * example, retries of 1 and 2 give 1.5.
	 */
	private float   AvgValue = 0f;

	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;

	/**
	 * Unlike the other classes, this omits the class-name prefix. That keeps it short when it is
	 * nested inside the RetryDetails parentheses of the aggregation entity's toString.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Min="); sb.append(MinValue);
		sb.append("; AvgValue="); sb.append(AvgValue);
		sb.append("; MaxValue="); sb.append(MaxValue);
		return sb.toString();
	}

	/**
	  * Constructor
	  */
	public SAP_ITSAMXIMinMaxAttr()
	{
	}

	/**
	  * Constructor
	  */
	public SAP_ITSAMXIMinMaxAttr(java.lang.String MethodParametersId,
														java.lang.String Caption,
														java.lang.String Description,
														java.lang.String ElementName)
	{
		this.MethodParametersId =  MethodParametersId;
		this.Caption =  Caption;
		this.Description =  Description;
		this.ElementName =  ElementName;
	}

	/**
	  * Gets the value of MinValue
	  */
	public long getMinValue()
	{
		return MinValue;
	}

	/**
	  * Sets the value of MinValue
	  */
	public void setMinValue(long MinValue)
	{
		this.MinValue = MinValue;
	}

	/**
	  * Gets the value of MaxValue
	  */
	public long getMaxValue()
	{
		return MaxValue;
	}

	/**
	  * Sets the value of MaxValue
	  */
	public void setMaxValue(long MaxValue)
	{
		this.MaxValue = MaxValue;
	}

	/**
	  * Gets the value of AvgValue
	  */
	public float getAvgValue()
	{
		return AvgValue;
	}

	/**
	  * Sets the value of AvgValue
	  */
	public void setAvgValue(float AvgValue)
	{
		this.AvgValue = AvgValue;
	}

	/**
	  * Gets the value of MethodParametersId
	  */
	public java.lang.String getMethodParametersId()
	{
		return MethodParametersId;
	}

	/**
	  * Gets the value of Caption
	  */
	public java.lang.String getCaption()
	{
		return Caption;
	}

	/**
	  * Gets the value of Description
	  */
	public java.lang.String getDescription()
	{
		return Description;
	}

	/**
	  * Gets the value of ElementName
	  */
	public java.lang.String getElementName()
	{
		return ElementName;
	}

}
