package com.sap.mdi;

import java.util.Vector;

public final class BOType
{
	int index;
	BOTypes parent;
	String objectName;
	String objectType;
	String description;
	String delegationObjectType;
	String parentObjectType;
	boolean isReleased;
	String releaseCreated;
	String releaseChanged;
	String releaseReleased;
	String releaseObsolete;
	String[] documentation;
	BOMethods boMethods;
	BOKeyFields boKeyFields;
	/**
	 * Set by the object factory's initBOType; every lazy getter checks it so keys, methods and
	 * release data load once on first use.
	 */
	boolean initialized = false;
	boolean documentationInitialized = false;

	BOType(String objectName, String objectType, String description)
	{
		this.objectName = objectName;
		this.objectType = objectType;
		this.description = description;
		// Child collections get their back reference here, which the key field and method lookups
		// navigate upward through.
		this.boKeyFields = new BOKeyFields();
		this.boKeyFields.parent = this;
		this.boMethods = new BOMethods();
		this.boMethods.parent = this;
	}

	/**
	 * Returns a collection of key fields belonging to this business object definition<br>
	 * During the first access of the collection, MDI will automatically populate it.
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public BOKeyFields getBOKeyFields() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.boKeyFields;
	}

	/**
	 * Returns a collection of BAPI Methods belonging to this business object definition
	 * <br><br>
	 * During the first access of the collection, MDI will automatically populate it.
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public BOMethods getBOMethods() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.boMethods;
	}

	/**
	 * Returns the object type of the business object definition to which the execution of BAPIs is delegated
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String getDelegationObjectType() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.delegationObjectType;
	}

	/**
	 * Returns the business semantic description of the business object definition
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Returns the documentation of the business object definition. The documentation is initialized on first access.
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String[] getDocumentation() throws MetaDataAccessException
	{
		if (!this.documentationInitialized)
			this.initDocumentation();
		return this.documentation;
	}

	/**
	 * Collects one readable message per mismatch between the BAPI definitions and their RFMs; an
	 * empty array means none were found.
	 */
	private String[] getInconsistencies() throws MetaDataAccessException
	{
		Vector results = new Vector();

		if (!this.initialized)
			this.init();

		// A released object must also state the release since when it is released.
		if (this.isReleased())
			if (this.getReleaseReleased().equals(""))
				results.addElement(this.getObjectName() + " is released, but it is not known since which specific release.");

		for (int i = 0; i < this.getBOMethods().getSize(); i++)
		{
			BOMethod boMethod = this.getBOMethods().getBOMethod(i);

			Rfm rfm = boMethod.getRfm();
			// Without the RFM, no exception, parameter or key field checks run for this method.
			if (rfm == null)
				results.addElement(this.getObjectName() + "." + boMethod.getName() + ": Underlying RFM '" + boMethod.getRfmName() + "' cannot be found.");
			else
			{
				for (int j = 0; j < boMethod.getBOExceptions().getSize(); j++)
				{
					BOException boException = boMethod.getBOExceptions().getBOException(j);
					RfmException rfmException = boException.getRfmException();
					if (rfmException == null)
						results.addElement(this.getObjectName() + "." + boMethod.getName() + " BAPI Exception '" + boException.getName() + "' cannot be found in underlying RFM.");
				}

				// Checked in both directions: each BAPI exception must exist in the RFM, and each
				// RFM exception must exist in the BAPI.
				for (int j = 0; j < rfm.getRfmExceptions().getSize(); j++)
				{
					RfmException rfmException = rfm.getRfmExceptions().getRfmException(j);
					BOException boException = boMethod.getBOExceptions().getBOException(rfmException.getName());
					if (boException == null)
						results.addElement(this.getObjectName() + "." + boMethod.getName() + " RFM Exception '" + rfmException.getName() + "' cannot be found in BAPI.");
				}

				for (int j = 0; j < boMethod.getBOParameters().getSize(); j++)
				{
					BOParameter boParameter = boMethod.getBOParameters().getBOParameter(j);
					RfmParameter rfmParameter = boParameter.getRfmParameter();
					if (rfmParameter == null)
						results.addElement(this.getObjectName() + "." + boMethod.getName() + " BAPI Parameter '" + boParameter.getName() + "' cannot be found in underlying RFM.");
				}

				// Instance methods must receive every key field as a scalar import parameter of
				// the RFM.
				if (boMethod.isInstanceMethod())
				{
					for (int j = 0; j < this.getBOKeyFields().getSize(); j++)
					{
						BOKeyField boKeyField = this.getBOKeyFields().getBOKeyField(j);
						RfmParameter rfmParameter = rfm.getRfmParameter(boKeyField.getName());
						if (rfmParameter == null)
							results.addElement(this.getObjectName() + "." + boMethod.getName() + " is defined as an instance method, yet key field parameter '" + boKeyField.getName() + "' cannot be found in underlying RFM.");
						else if (!rfmParameter.isScalar() || !rfmParameter.isImport())
							results.addElement(this.getObjectName() + "." + boMethod.getName() + " is defined as a instance method, yet key field parameter '" + boKeyField.getName() + "' is not defined as a scalar import parameter in underlying RFM.");
					}
				}

				// Factory methods must return every key field as a scalar export parameter of the
				// RFM.
				if (boMethod.isFactoryMethod())
				{
					for (int j = 0; j < this.getBOKeyFields().getSize(); j++)
					{
						BOKeyField boKeyField = this.getBOKeyFields().getBOKeyField(j);
						RfmParameter rfmParameter = rfm.getRfmParameter(boKeyField.getName());
						if (rfmParameter == null)
							results.addElement(this.getObjectName() + "." + boMethod.getName() + " is defined as a factory method, yet key field parameter '" + boKeyField.getName() + "' cannot be found in underlying RFM.");
						else if (!rfmParameter.isScalar() || !rfmParameter.isExport())
							results.addElement(this.getObjectName() + "." + boMethod.getName() + " is defined as a factory method, yet key field parameter '" + boKeyField.getName() + "' is not defined as a scalar export parameter in underlying RFM.");
					}
				}
			}
		}

		String[] array = new String[results.size()];
		results.copyInto(array);
		return array;
	}

	/**
	 * Helps addressing this object from a collection
	 */
	public int getIndex()
	{
		return this.index;
	}

	/**
	 * Corresponds to the name of the business object definition
	 */
	public String getObjectName()
	{
		return this.objectName;
	}

	/**
	 * Corresponds to the internal identifier of the business object type
	 */
	public String getObjectType()
	{
		return this.objectType;
	}

	/**
	 * Returns the object type of the business object definition in which this one is specified as a dependent
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String getParentObjectType() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.parentObjectType;
	}

	/**
	 * Returns the release in which this business object definition was last changed
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String getReleaseChanged() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.releaseChanged;
	}

	/**
	 * Returns the release in which this business object definition was created
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String getReleaseCreated() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.releaseCreated;
	}

	/**
	 * Returns the release or release patch level in which this business object definition has been declared obsolete,
	 * or an empty string if it is not obsolete
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String getReleaseObsolete() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.releaseObsolete;
	}

	/**
	 * Returns since when (which release or release patch level) the business object definition has been released
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String getReleaseReleased() throws MetaDataAccessException
	{	
		if (!this.initialized)
			this.init();
		return this.releaseReleased;
	}

	/**
	 * Delegates loading to the object factory held by the owning collection; init itself does not
	 * set the initialized flag.
	 */
	void init() throws MetaDataAccessException
	{
		this.parent.bof.initBOType(this);
	}

	void initDocumentation() throws MetaDataAccessException
	{
		this.parent.bof.initDocumentationBOType(this);
	}

	/**
	 * Returns whether all BAPI methods of the business object definition are consistent
	 */
	public boolean isConsistent()
	{
		try
		{
			// Stops at the first inconsistent method; an object with no methods counts as
			// consistent.
			BOMethods boMethods = this.getBOMethods();
			int count = boMethods.getSize();
			for (int i=0; i < count; i++)
			{
				BOMethod boMethod = boMethods.getBOMethod(i);
				if (!boMethod.isConsistent())
					return false;
			}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Returns whether the business object definition executes the interface implementations by delegation
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public boolean isDelegated() throws MetaDataAccessException
	{
		// An empty delegation object type means no delegation; a null value would throw here.
		return (!this.getDelegationObjectType().equals(""));
	}

	/**
	 * Returns whether the business object definition is obsolete
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public boolean isObsolete() throws MetaDataAccessException
	{
		// An empty release string means the object is not obsolete.
		return (!this.getReleaseObsolete().equals(""));
	}

	/**
	 * Returns whether the business object definition is released
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public boolean isReleased() throws MetaDataAccessException
	{
		if (!this.initialized)
			this.init();
		return this.isReleased;
	}
}
