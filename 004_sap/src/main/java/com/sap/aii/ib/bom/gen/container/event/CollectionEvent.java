/*
 * Event object whose source is a collection, carrying an action code and up to two element names,
 * the current one and the previous one.
 */
package com.sap.aii.ib.bom.gen.container.event;

import com.sap.aii.ib.bom.gen.container.ContainerElement.Name;
import com.sap.aii.ib.bom.gen.container.ICollection;

import java.util.EventObject;

public class CollectionEvent extends EventObject 
{
	private static final long serialVersionUID = 42L;
    public static final int ACTION_ELEMENT_NEW        = 0;
    public static final int ACTION_ELEMENT_CHANGE     = 1;
	public static final int ACTION_ELEMENT_RENAME	  = 2;
	public static final int ACTION_ELEMENT_REMOVE	  = 3;

    protected int action;
	protected Name currentValue;
	protected Name previousValue;

	public CollectionEvent(ICollection coll) 
	{
		// Without an action the code is -1, which matches none of the ACTION_ELEMENT constants.
		this(coll, -1);
	}

    public CollectionEvent(ICollection coll, int action) 
	{
		this(coll, action, null, null);
	}
    
    public CollectionEvent(ICollection coll, int action, Name currentValue) 
	{
		this(coll, action, currentValue, null);
	}
    
    /**
     * Any name not given stays null, so listeners must check getCurrentName and getPreviousName
     * before using them.
     */
    public CollectionEvent(ICollection coll, int action, Name currentValue, Name previousValue) 
	{
		super(coll);
        this.action = action;
        this.currentValue = currentValue;
		this.previousValue = previousValue;
	}
    
	public int getAction()
	{	
		return action;	
	}
    
    public Name getCurrentName() 
	{
		return currentValue;
	}

    public Name getPreviousName() 
	{
		return previousValue;
	}
}
