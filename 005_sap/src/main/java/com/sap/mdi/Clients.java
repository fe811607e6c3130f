package com.sap.mdi;

/**
 * Represents a collection of R/3 clients
 */
public final class Clients extends SpecificCollection
{
	Clients()
	{
	}

	/**
	 * Returns an element of this collection by the position
	 */
	public Client getClient(int index)
	{
		return (Client) this.getItem(index);
	}

	/**
	 * Returns an element of this collection by the client code
	 */
	public Client getClient(String code)
	{
		// Looked up by code rather than position, using the collection's internal lookup.
		return (Client) this.getInternalItem(code);
	}

	/**
	 * The factory must be stored before initClients runs, which fills this collection through it.
	 */
	void init(ObjectFactory bof) throws GenericCollectionException
	{
		this.bof = bof;
		bof.initClients(this);
	}
}
