package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import java.util.Arrays;

/**
 * Holds an array of aggregation entities together with the status of the aggregation operation.
 * The four descriptive strings can be set only through the constructor and have no setters.
 */
public class SAP_ITSAMXIPerfAggregation implements java.io.Serializable
{

	/** The Aggregation Entity Array. */
	private SAP_ITSAMXIPerfAggrEntity[] AggregationEntityArray;

	/** The Aggregation Operation Result. */
	private SAP_ITSAMXIOpStatus AggrOperationResult;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/**
	 * Each part is appended only when its field is non-null, with no "<null>" marker. When the
	 * array is null but the result is set, the text starts with "; ". When both are null, only the
	 * class name and ": " remain.
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		if (AggregationEntityArray != null)
		{
			sb.append("AggregationEntityArray=" + Arrays.toString(AggregationEntityArray));
		}

		if (AggrOperationResult != null)
		{
			sb.append("; AggrOperationResult=" + AggrOperationResult);
		}

		return this.getClass().getName() + ": " + sb.toString();
	}

	/**
	 * Instantiates a new SAP ITSAM XI PerfAggregation.
	 */
	public SAP_ITSAMXIPerfAggregation()
	{

	}

	/**
	 * The four strings are fixed at construction. Instances built with the no-argument constructor
	 * keep all four null for their whole life.
	 */
	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfAggregation(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	/**
	 * Gets the Aggregation Entity Array.
	 *
	 * @return the Aggregation Entity Array
	 */
	public SAP_ITSAMXIPerfAggrEntity[] getAggregationEntityArray()
	{
		return AggregationEntityArray;
	}

	/**
	 * Sets the Aggregation Entity Array.
	 *
	 * @param AggregationEntityArray the Aggregation Entity Array to set.
	 */
	public void setAggregationEntityArray(final SAP_ITSAMXIPerfAggrEntity[] AggregationEntityArray)
	{
		// The caller's array is kept by reference, so any later change to it is seen by toString
		// and the getter.
		this.AggregationEntityArray = AggregationEntityArray;
	}

	/**
	 * Gets the Aggregation Operation Result.
	 *
	 * @return the Aggregation Operation Result
	 */
	public SAP_ITSAMXIOpStatus getAggrOperationResult()
	{
		return AggrOperationResult;
	}

	/**
	 * Sets the Aggregation Operation Result.
	 *
	 * @param AggrOperationResult the Aggregation Operation Result to set.
	 */
	public void setAggrOperationResult(final SAP_ITSAMXIOpStatus AggrOperationResult)
	{
		this.AggrOperationResult = AggrOperationResult;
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
