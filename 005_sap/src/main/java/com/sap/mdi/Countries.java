package com.sap.mdi;

public final class Countries extends SpecificCollection
{
	Countries()
	{
	}

	/**
	 * Returns an element of this collection by the position
	 */
	public Country getCountry(int index)
	{
		return (Country) this.getItem(index);
	}

	/**
	 * Returns an element of this collection by the country code
	 */
	public Country getCountry(String code)
	{
		// Looked up by country code rather than position.
		return (Country) this.getInternalItem(code);
	}

	void init(ObjectFactory bof) throws GenericCollectionException
	{
		// Repeated calls are ignored once loaded, so the factory passed on a later call is never
		// stored.
		if (this.initialized)
			return;

		this.bof = bof;

		// Fills the collection from table T005 through the CompanyCode.GetDetail BAPI, with LAND1
		// as key and LANDX as text.
		bof.retrieveData(
			"T005",
			1,
			"CompanyCode",
			"GetDetail",
			"CompanyCodeAddress",
			"Country",
			"LAND1",
			"LANDX",
			this,
			Country.class,
			Countries.class);
	}
}
