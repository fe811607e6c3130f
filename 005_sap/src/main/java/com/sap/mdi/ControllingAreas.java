package com.sap.mdi;

/**
 * Represents a collection of R/3 controlling areas
 */
public final class ControllingAreas extends SpecificCollection
{
	ControllingAreas()
	{
	}

	/**
	 * Returns an element of this collection by the position
	 */
	public ControllingArea getControllingArea(int index)
	{
		return (ControllingArea) this.getItem(index);
	}

	/**
	 * Returns an element of this collection by the controlling area
	 */
	public ControllingArea getControllingArea(String code)
	{
		// Looked up by the controlling area code rather than position, using the collection's
		// internal lookup.
		return (ControllingArea) this.getInternalItem(code);
	}

	/**
	 * The factory must be stored before initControllingAreas runs, which fills this collection
	 * through it.
	 */
	void init(ObjectFactory bof) throws GenericCollectionException
	{
		this.bof = bof;
		bof.initControllingAreas(this);
	}
}
