package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * Wraps a single PeriodType string, used as the PeriodType of SAP_ITSAMXIPerfRetIntConf.
 */
public class SAP_ITSAMXIPerfPeriodType implements java.io.Serializable
{

	/** The PeriodType. */
	private String PeriodType = null;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/**
	 * Only PeriodType is printed, and a null value shows as "<null>". This text is embedded in the
	 * toString of SAP_ITSAMXIPerfRetIntConf.
	 */
	@SuppressWarnings("nls")
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("PeriodType=" + (PeriodType != null ? PeriodType : "<null>"));

		return this.getClass().getName() + ": " + sb.toString();
	}

	/**
	 * Instantiates a new SAP ITSAMXIPerfPeriodType.
	 */
	public SAP_ITSAMXIPerfPeriodType()
	{

	}

	/**
	 * The descriptive strings are set only here. PeriodType stays null until setPeriodType is
	 * called.
	 */
	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfPeriodType(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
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

	/**
	 * Gets the PeriodType.
	 *
	 * @return the PeriodType
	 */
	public String getPeriodType()
	{
		return PeriodType;
	}

	/**
	 * Sets the PeriodType.
	 *
	 * @param PeriodType the PeriodType to set.
	 */
	public void setPeriodType(final String PeriodType)
	{
		// No value is checked, so any string, including null, is accepted.
		this.PeriodType = PeriodType;
	}
}
