package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * Carries namespace, hash code, retry and size details, per-module performance data and an
 * aggregated result. It has no toString of its own, so printing an instance gives only the default
 * Object form.
 */
public class SAP_ITSAMXIPerfData implements java.io.Serializable
{

	/** The NameSpace. */
	private String NameSpace = null;

	/** The HashCode. */
	private String HashCode = null;

	/** The RetryDetails. */
	private SAP_ITSAMXIMinMaxAttr RetryDetails;

	/** The SizeDetails. */
	private SAP_ITSAMXIMinMaxAttr SizeDetails;

	/** The PerformanceData. */
	private SAP_ITSAMXIPerfDataType[] PerformanceData;

	/** The AggregatedOpResult. */
	private SAP_ITSAMXIOpStatus AggregatedOpResult;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/**
	 * Instantiates a new SAP ITSAM XI PerfData.
	 */
	public SAP_ITSAMXIPerfData()
	{

	}

	/**
	 * MethodParametersId, Caption, Description and ElementName have no setters. This constructor
	 * is the only way to give them values; otherwise they stay null.
	 */
	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfData(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	/**
	 * Gets the NameSpace.
	 *
	 * @return the NameSpace
	 */
	public String getNameSpace()
	{
		return NameSpace;
	}

	/**
	 * Sets the NameSpace.
	 *
	 * @param NameSpace the NameSpace to set.
	 */
	public void setNameSpace(final String NameSpace)
	{
		this.NameSpace = NameSpace;
	}

	/**
	 * Gets the HashCode.
	 *
	 * @return the HashCode
	 */
	public String getHashCode()
	{
		// HashCode is an ordinary String property. It plays no part in Object.hashCode, which this
		// class does not override.
		return HashCode;
	}

	/**
	 * Sets the HashCode.
	 *
	 * @param HashCode the HashCode to set.
	 */
	public void setHashCode(final String HashCode)
	{
		this.HashCode = HashCode;
	}

	/**
	 * Gets the RetryDetails.
	 *
	 * @return the RetryDetails
	 */
	public SAP_ITSAMXIMinMaxAttr getRetryDetails()
	{
		return RetryDetails;
	}

	/**
	 * Sets the RetryDetails.
	 *
	 * @param RetryDetails the RetryDetails to set.
	 */
	public void setRetryDetails(final SAP_ITSAMXIMinMaxAttr RetryDetails)
	{
		this.RetryDetails = RetryDetails;
	}

	/**
	 * Gets the SizeDetails.
	 *
	 * @return the SizeDetails
	 */
	public SAP_ITSAMXIMinMaxAttr getSizeDetails()
	{
		return SizeDetails;
	}

	/**
	 * Sets the SizeDetails.
	 *
	 * @param SizeDetails the SizeDetails to set.
	 */
	public void setSizeDetails(final SAP_ITSAMXIMinMaxAttr SizeDetails)
	{
		this.SizeDetails = SizeDetails;
	}

	/**
	 * Gets the PerformanceData.
	 *
	 * @return the PerformanceData
	 */
	public SAP_ITSAMXIPerfDataType[] getPerformanceData()
	{
		return PerformanceData;
	}

	/**
	 * Sets the PerformanceData.
	 *
	 * @param PerformanceData the PerformanceData to set.
	 */
	public void setPerformanceData(final SAP_ITSAMXIPerfDataType[] PerformanceData)
	{
		// The array is stored without copying, so the caller and this object share the same
		// elements.
		this.PerformanceData = PerformanceData;
	}

	/**
	 * Gets the AggregatedOpResult.
	 *
	 * @return the AggregatedOpResult
	 */
	public SAP_ITSAMXIOpStatus getAggregatedOpResult()
	{
		return AggregatedOpResult;
	}

	/**
	 * Sets the AggregatedOpResult.
	 *
	 * @param AggregatedOpResult the AggregatedOpResult to set.
	 */
	public void setAggregatedOpResult(final SAP_ITSAMXIOpStatus AggregatedOpResult)
	{
		this.AggregatedOpResult = AggregatedOpResult;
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
