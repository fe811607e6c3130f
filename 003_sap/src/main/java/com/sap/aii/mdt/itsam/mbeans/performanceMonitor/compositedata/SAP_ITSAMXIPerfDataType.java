package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * Describes the time spent in one module, identified by ModuleName and ModuleSequenceNr.
 */
public class SAP_ITSAMXIPerfDataType implements java.io.Serializable
{

	/** The ModuleName. */
	private String ModuleName = null;

	/** The ModuleSequenceNr. */
	private String ModuleSequenceNr = null;

	/** The TimeSpentInModule. */
	private SAP_ITSAMXIMinMaxAttr TimeSpentInModule;

	/** The MethodParametersId. */
	private String MethodParametersId = null;

	/** The DMTFMIMapping Caption. */
	private String Caption = null;

	/** The Description. */
	private String Description = null;

	/** The ElementName. */
	private String ElementName = null;

	/**
	 * Instantiates a new SAP ITSAM XI PerfDataType.
	 */
	public SAP_ITSAMXIPerfDataType()
	{

	}

	@SuppressWarnings("nls")
	public SAP_ITSAMXIPerfDataType(final String MethodParametersId, final String Caption, final String Description, final String ElementName)
	{
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	/**
	 * Gets the ModuleName.
	 *
	 * @return the ModuleName
	 */
	public String getModuleName()
	{
		return ModuleName;
	}

	/**
	 * Sets the ModuleName.
	 *
	 * @param ModuleName the ModuleName to set.
	 */
	public void setModuleName(final String ModuleName)
	{
		this.ModuleName = ModuleName;
	}

	/**
	 * Gets the ModuleSequenceNr.
	 *
	 * @return the ModuleSequenceNr
	 */
	public String getModuleSequenceNr()
	{
		return ModuleSequenceNr;
	}

	/**
	 * Sets the ModuleSequenceNr.
	 *
	 * @param moduleSequenceNr the ModuleSequenceNr to set.
	 */
	public void setModuleSequenceNr(final String moduleSequenceNr)
	{
		ModuleSequenceNr = moduleSequenceNr;
	}

	/**
	 * Gets the TimeSpentInModule.
	 *
	 * @return the TimeSpentInModule
	 */
	public SAP_ITSAMXIMinMaxAttr getTimeSpentInModule()
	{
		return TimeSpentInModule;
	}

	/**
	 * Sets the TimeSpentInModule.
	 *
	 * @param TimeSpentInModule the TimeSpentInModule to set.
	 */
	public void setTimeSpentInModule(final SAP_ITSAMXIMinMaxAttr TimeSpentInModule)
	{
		this.TimeSpentInModule = TimeSpentInModule;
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
	 * Equality depends only on ModuleName. Two entries with the same name but different sequence
	 * numbers or timings are equal, so a HashSet keeps only one of them. Two entries with null
	 * names are equal too.
	 */
	@SuppressWarnings("nls")
	@Override
	public boolean equals(final Object other)
	{
		// instanceof already yields false for null, so the explicit null test changes nothing.
		// Subclass instances pass this check.
		if (other == null || !(other instanceof SAP_ITSAMXIPerfDataType))
		{
			return false;
		}

		if (ModuleName == null)
		{
			return ((SAP_ITSAMXIPerfDataType) other).ModuleName == null;
		}

		return ModuleName.equals(((SAP_ITSAMXIPerfDataType) other).ModuleName);
	}

	/**
	 * This is kept consistent with equals by hashing ModuleName alone. A null name hashes to 0.
	 */
	@Override
	public int hashCode()
	{
		if (ModuleName == null)
		{
			return 0;
		}

		return ModuleName.hashCode();
	}

	/**
	 * Description is the only one of the four descriptive strings that can change after
	 * construction.
	 */
	@SuppressWarnings("nls")
	public void setDescription(final String description)
	{
		Description = description;
	}
}
