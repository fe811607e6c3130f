/*
 * Holds one property sheet row: a key, a display name, a value, an optional agent that supplies
 * its components, an editable flag and an optional short description. Attaching the row to a group
 * parent through setParent also registers it with that group.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

public class PropertyLineImpl implements IPropertyLine
{
	private String name         		= null;
	private Object value        		= null;
	private Object propkey      		= null;
	private String uniquename   		= null;
	/**
	 * Any object may be the parent; only a group parent is told about this line.
	 */
	private Object ownerProperty		= null;
	private IPropertyLineAgent agentObject 	= null;
	/**
	 * Defaults to false, so lines built with the two shorter constructors are read-only until
	 * setEditable is called.
	 */
	private boolean editable 			= false;
	private String shortDescription		= null;
	
	public PropertyLineImpl(Object key, String propname, Object val)
	{
	  propkey = key;
	  name = propname;
	  value = val;
	}

   	public PropertyLineImpl(Object key, String name, Object val,IPropertyLineAgent agent)
   	{
	    propkey = key;
	     	this.name = name;
	    this.value = val;

		if(agent!=null)
			this.agentObject = agent;
	}

   	public PropertyLineImpl(Object key, String name, Object val,IPropertyLineAgent agent, boolean iseditable)
   	{
	    propkey = key;
	     	this.name = name;
	    this.value = val;

		if(agent!=null)
			this.agentObject = agent;
		this.editable = iseditable;
	}
	/**
	 *Constructor same as above - supply short description also.
	 * 
	 */
	   public PropertyLineImpl(Object key, String name, Object val,String shortDescription,IPropertyLineAgent agent, boolean iseditable)
   	{
	    propkey = key;
	     	this.name = name;
	    this.value = val;
		this. shortDescription = shortDescription;

		if(agent!=null)
			this.agentObject = agent;
		this.editable = iseditable;
	}
	
	public Object getKey()
	{
	 	return(propkey);
	}
	
	public String getName()
	{
	 	return name;
	}
	public void setName(String propertyName)
	{
		this.name = propertyName;
	}
	public Object getValue()
	{
	 	return value;
	}
	
	public Object getParent()
	{
	  return ownerProperty;
	 }

	public void setParent(Object parentProperty)
	{
		 ownerProperty = parentProperty;

		  if(ownerProperty instanceof IGroupPropertyLine)
		  {
			IGroupPropertyLine grp = (IGroupPropertyLine)ownerProperty;
			
			// setElement is called every time this line is attached to a group, including repeated
			// calls with the same group.
			grp.setElement(this);
		  }

  	}

   	public IPropertyLineAgent getAgentObject()
	{
		return agentObject;
	}
	
	public void setAgentObject(IPropertyLineAgent propertyAgent)
	{
	 	 agentObject = propertyAgent;
	}

	public void setValue(Object val)
	{
	        value = val;
	}

	public boolean isReadOnly()
	{
		// Read-only is simply the inverse of the editable flag.
		return (!editable);
	}
	
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	/**
	 * Returns the Short description.
	 * If not specifed then return the name.
	 */
    public String getShortDescription()
    {
        // Falls back to the name, so the result is non-null whenever the name is set.
        if(this.shortDescription == null)
            return this.getName();
        return this.shortDescription;
    }
    
    public void setShortDescription(String description)
    {
    	this.shortDescription = description;
    }

}
