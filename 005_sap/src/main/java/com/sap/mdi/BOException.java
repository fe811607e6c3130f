package com.sap.mdi;

/**
 * Represents BAPI Exceptions
 */
public final class BOException
{
	/**
	 * Set by the owning collection; getIndex returns it.
	 */
	int index;
	BOExceptions parent;
	String name;
	String description;
	String releaseCreated;
	String messageClass;
	String messageNumber;
	String element;
	String[] documentation;
	
	BOException(String name, String description, String releaseCreated,	String messageClass, String messageNumber, String element)
	{
		this.name = name;
		this.description = description;
		this.releaseCreated = releaseCreated;
		this.messageClass = messageClass;
		this.messageNumber = messageNumber;
		this.element = element;
	}
	
	/**
	 * Returns the business semantic description of the BAPI exception
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	
	/**
	 * Returns the documentation of the BAPI exception. The documentation of the owning business object definition
	 * is initialized on first access.
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public String[] getDocumentation() throws MetaDataAccessException
	{
		// The fourth parent is the owning business object definition; its documentation load fills
		// this exception's documentation array as well, so the array is null until that has run.
		if (!parent.parent.parent.parent.documentationInitialized)
			parent.parent.parent.parent.initDocumentation();
		return this.documentation;
	}
	
	
	/**
	 * Helps addressing this object from a collection
	 */
	public int getIndex()
	{
		return this.index;
	}
	

	/**
	 * Returns in which message class this exception is documented
	 */
	public String getMessageClass()
	{
		return this.messageClass;
	}
	

	/**
	 * Returns with which number the exception is documented
	 */
	public String getMessageNumber()
	{
		return this.messageNumber;
	}
	

	/**
	 * Returns the name given to the item in this collection. This name is always unique in the context of the collection
	 */
	public String getName()
	{
		return this.name;
	}
	
	
	/**
	 * Returns since which R/3 release or R/3 release patch level this exception is known
	 */
	public String getReleaseCreated()
	{
		return this.releaseCreated;
	}
	
	
	/**
	 * Returns the definition of the underlying RFM Exception
	 * @see RfmException
	 * @exception MetaDataAccessException Class not properly initialized or problem with R/3 system
	 */
	public RfmException getRfmException() throws MetaDataAccessException
	{
		// The fifth parent holds the object factory; the RFM is looked up by the owning method's
		// RFM name, and the RFM exception by this exception's name.
		return this.parent.parent.parent.parent.parent.bof.getRfm(this.parent.parent.getRfmName()).getRfmException(this.getName());
	}

	
	/**
	 * Returns whether the BAPI can be consistently executed from the BAPI interface
	 * Note: 
	 * isConsistent() inspects if the name of this exception is the same as the name of the 
	 * underlying RFM Exception
	 */
	public boolean isConsistent()
	{
		try
		{
			// A failed lookup and a null RFM exception both end in the catch block below and count
			// as inconsistent.
			RfmException rfmException = this.getRfmException();
			// Because the RFM exception is fetched by this exception's name, the comparison only
			// fails when that lookup returns an exception with another name.
			if (this.getName().equals(rfmException.getName()))
				return true;
			else
				return false;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}
