package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import java.util.Arrays;

/**
 * The Class SAP_ITSAMXIPerfRetIntAllSrvNodes.
 */
public class SAP_ITSAMXIPerfRetIntAllSrvNodes implements java.io.Serializable
{
	/** The Retention Interval per Server Node Array. */
	private SAP_ITSAMXIPerfRetIntSrvNode[] RetIntSrvNodeArray;

	/** The OpResult. */
	private SAP_ITSAMXIOpStatus OpResult;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/** toString implementation of Class SAP_ITSAMXIPerfRetIntAllSrvNodes. */
	@SuppressWarnings("nls")
	@Override
	public String toString()
	{
		// The node array is printed only when non-null, but OpResult always is. With a null array
		// the result starts with " ; OpResult=".
		final StringBuilder sb = new StringBuilder();

		if (RetIntSrvNodeArray != null)
		{
			sb.append("RetIntSrvNodeArray=" + Arrays.toString(RetIntSrvNodeArray));
		}

		// The leading space comes before the semicolon, unlike the "; " used in
		// SAP_ITSAMXIPerfAggregation, so the two formats differ when parsed or compared.
		sb.append(" ; OpResult=" + (OpResult != null ? OpResult : "<null>"));

		return this.getClass().getName() + ": " + sb.toString();
	}

	/**
	 * Instantiates a new SAP ITSAMXIPerfRetIntAllSrvNodes.
	 */
	public SAP_ITSAMXIPerfRetIntAllSrvNodes()
	{

	}

	/**
	 * Instantiates a new SAP ITSAMXIPerfRetIntAllSrvNodes.
	 *
	 * @param MethodParametersId the Method Parameters Id
	 * @param Caption the Caption
	 * @param Description the Description
	 * @param ElementName the ElementName
	 */
	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfRetIntAllSrvNodes(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		// These four values have no setters and keep what is passed here.
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	/**
	 * Gets the Method parameters id.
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

	/**
	 * Gets the operation result.
	 *
	 * @return the operation result
	 */
	public SAP_ITSAMXIOpStatus getOpResult()
	{
		return OpResult;
	}

	/**
	 * Sets the operation result.
	 *
	 * @param operationResult the new operation result
	 */
	public void setOpResult(final SAP_ITSAMXIOpStatus operationResult)
	{
		OpResult = operationResult;
	}

	/**
	 * Gets the RetIntSrvNodeArray.
	 *
	 * @return the RetIntSrvNodeArray.
	 */
	public SAP_ITSAMXIPerfRetIntSrvNode[] getRetIntSrvNodeArray()
	{
		return RetIntSrvNodeArray;
	}

	/**
	 * Sets the retention interval ServerNodeArray.
	 *
	 * @param retIntSrvNodeArray the RetIntSrvNodeArray to set.
	 */
	public void setRetIntSrvNodeArray(final SAP_ITSAMXIPerfRetIntSrvNode[] retIntSrvNodeArray)
	{
		// The array is kept by reference, so elements changed by the caller show up in toString.
		RetIntSrvNodeArray = retIntSrvNodeArray;
	}
}
