package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * The Class SAP_ITSAMXIPerfRetIntConf.
 */
public class SAP_ITSAMXIPerfRetIntConf implements java.io.Serializable
{

	/** The PeriodType. */
	private SAP_ITSAMXIPerfPeriodType PeriodType = null;

	/** The RetIntValue. */
	private int RetIntValue;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/** toString implementation of Class SAP_ITSAMXIPerfRetIntConf. */
	@Override
	public String toString()
	{
		// PeriodType is printed through its own toString, so the result nests that class name, for
		// example "...SAP_ITSAMXIPerfRetIntConf:   PeriodType=...SAP_ITSAMXIPerfPeriodType:
		// PeriodType=<null> ; RetIntValue=0".
		final StringBuilder sb = new StringBuilder();

		sb.append("  PeriodType=" + (PeriodType != null ? PeriodType : "<null>"));
		// RetIntValue is a primitive int and is always printed. An unset value shows as 0 and
		// cannot be told apart from an explicit 0.
		sb.append(" ; RetIntValue=" + RetIntValue);

		return this.getClass().getName() + ": " + sb.toString();
	}

	/**
	 * Instantiates a new SAP ITSAMXIPerfRetIntConf.
	 */
	public SAP_ITSAMXIPerfRetIntConf()
	{
	}

	/**
	 * Instantiates a new SAP ITSAMXIPerfRetIntConf.
	 *
	 * @param MethodParametersId the Method Parameters Id
	 * @param Caption the Caption
	 * @param Description the Description
	 * @param ElementName the ElementName
	 */
	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfRetIntConf(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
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
	 * Gets the PeriodType.
	 *
	 * @return the PeriodType
	 */
	public SAP_ITSAMXIPerfPeriodType getPeriodType()
	{
		return PeriodType;
	}

	/**
	 * Sets the retention interval PeriodType.
	 *
	 * @param periodType the PeriodType to set.
	 */
	public void setPeriodType(final SAP_ITSAMXIPerfPeriodType periodType)
	{
		PeriodType = periodType;
	}

	/**
	 * Gets the RetIntValue.
	 *
	 * @return the RetIntValue
	 */
	public int getRetIntValue()
	{
		return RetIntValue;
	}

	/**
	 * Sets the RetIntValue.
	 *
	 * @param retIntValue the RetIntValue to set.
	 */
	public void setRetIntValue(final int retIntValue)
	{
		// The value is not checked, so zero and negative values are stored as given.
		RetIntValue = retIntValue;
	}
}
