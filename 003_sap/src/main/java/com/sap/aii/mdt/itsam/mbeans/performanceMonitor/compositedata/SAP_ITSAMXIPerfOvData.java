package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * Pairs an array of overview rows with the aggregated operation result. The descriptive strings
 * are set only through the constructor.
 */
public class SAP_ITSAMXIPerfOvData implements java.io.Serializable
{
	/** The AggregatedOperationResult. */
	private SAP_ITSAMXIOpStatus AggregatedOperationResult;

	/** The PerformanceOverview. */
	private SAP_ITSAMXIPerfOvType[] PerformanceOverview;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/**
	 * Instantiates a new SAP ITSAM XI PerfOvData.
	 */
	public SAP_ITSAMXIPerfOvData()
	{

	}

	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfOvData(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	/**
	 * Gets the AggregatedOperationResult.
	 *
	 * @return the AggregatedOperationResult
	 */
	public SAP_ITSAMXIOpStatus getAggregatedOperationResult()
	{
		return AggregatedOperationResult;
	}

	/**
	 * Sets the AggregatedOperationResult.
	 *
	 * @param AggregatedOperationResult the AggregatedOperationResult to set.
	 */
	public void setAggregatedOperationResult(final SAP_ITSAMXIOpStatus AggregatedOperationResult)
	{
		this.AggregatedOperationResult = AggregatedOperationResult;
	}

	/**
	 * Gets the PerformanceOverview.
	 *
	 * @return the PerformanceOverview
	 */
	public SAP_ITSAMXIPerfOvType[] getPerformanceOverview()
	{
		return PerformanceOverview;
	}

	/**
	 * Sets the PerformanceOverview.
	 *
	 * @param PerformanceOverview the PerformanceOverview to set.
	 */
	public void setPerformanceOverview(final SAP_ITSAMXIPerfOvType[] PerformanceOverview)
	{
		// The caller's array is stored by reference, not copied.
		this.PerformanceOverview = PerformanceOverview;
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
