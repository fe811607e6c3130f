package com.sap.mdi;

/**
 * Represents a collection of R/3 company codes
 */
public final class CompanyCodes extends SpecificCollection
{
	CompanyCodes()
	{
	}

	/**
	 * Returns an element of this collection by the position
	 */
	public CompanyCode getCompanyCode(int index)
	{
		return (CompanyCode) this.getItem(index);
	}

	/**
	 * Returns an element of this collection by the company code
	 */
	public CompanyCode getCompanyCode(String code)
	{
		// Looked up by code rather than position, using the collection's internal lookup.
		return (CompanyCode) this.getInternalItem(code);
	}

	/**
	 * The factory must be stored before initCompanyCodes runs, which fills this collection through
	 * it.
	 */
	void init(ObjectFactory bof) throws GenericCollectionException
	{
		this.bof = bof;
		bof.initCompanyCodes(this);
	}
}
