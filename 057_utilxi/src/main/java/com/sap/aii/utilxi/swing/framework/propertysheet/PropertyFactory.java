/*
 * Builds property lines, group lines and multiline lines, and keeps a separate ordered list of
 * property lines whose keys must be unique. The create methods only construct objects and, when a
 * parent is given, attach them to it. They do not add anything to the list; that is done by
 * addPropertyLine, addIPropertyLine or addPropertyLines. Each add first scans the list with
 * checkNonUniqueness and throws if an equal key is present. Lookups and deletes go by key using
 * equals, by index, or by name ignoring case, and sortProperties reorders the list in place.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class PropertyFactory
{
    /**
     * Holds the managed lines in display order. getKey() is called on every entry and compared
     * with equals, so each stored line needs a non-null key.
     */
    private Vector m_proplines = new Vector();
    
    public IPropertyLine createPropertyLine(Object key,
                                          String name,
                                          Object val,
                                          IPropertyLine parent,
                                          IPropertyLineAgent agent,
									      boolean editable) throws Exception
	{
	    PropertyLineImpl prop = null;
	    
	        prop = new PropertyLineImpl(key,name,val,agent,editable);
	        
	        // Setting the parent on a PropertyLineImpl also registers the new line with that
	        // parent when the parent is a group line.
	        if(parent != null) prop.setParent(parent);
											  
	        return prop; 	
	}
    
    
    public IGroupPropertyLine createGroupProperty(Object key,
							  String name,
							  IPropertyLine parent,
							  Object[] children)
								throws Exception
	{
	    GroupPropertyImpl prop = null;

			prop = new GroupPropertyImpl(key,name,parent,children);	

		
		return prop; 	

	}
	
	/**
	 * Creates a propertyline with a shortdescription also  supplied.
	 */
	public IPropertyLine createPropertyLine(Object key,
		                                  String name,
		                                  Object val,
		                                  String shortDescription,
		                                  IPropertyLine parent,
				                          IPropertyLineAgent agent,
									      boolean editable) throws Exception
	{
	   PropertyLineImpl prop = null;
	    prop = new PropertyLineImpl(key,name,val,shortDescription,agent,editable);
	        
	        if(parent != null) prop.setParent(parent);
											  
	        return prop; 	
	}

	public IGroupPropertyLine createGroupProperty(Object key,
								  String name,
								  String shortDescription,
								  IPropertyLine parent,
								  Object[] children)
								    throws Exception
	
	{
	    GroupPropertyImpl prop = null;
		
		prop = new GroupPropertyImpl(key,name,parent,children);	
		// Unlike the other group factories, this one sets the short description after
		// construction.
		prop.setShortDescription(shortDescription);
        
        return prop; 	

	}
	
	public IGroupPropertyLine createGroupProperty(Object key,
							  String name,
							  IPropertyLine parent,
							  Object[] children,
							  boolean isEditable,
							  IPropertyLineAgent agent)
								throws Exception
	{
	    GroupPropertyImpl prop = null;

			prop = new GroupPropertyImpl(key,name,parent,children,isEditable,agent);	

		
		return prop; 	

	}

	
	public IMultilinePropertyLine createMultilineProperty(Object key,
			                                      String name,
			                                      IPropertyLine parent,
			                                      IPropertyLineAgent agent,
			                                      boolean isEditable,
			                                      Vector values) 
	{
		// This overload takes an agent instance; the next one takes an agent class name as a
		// string.
		return new MultilinePropertyImpl(key, name, parent, agent, isEditable,values);
	}
	
	public IMultilinePropertyLine createMultilineProperty(Object key,String name,
			                                      IPropertyLine parent,
			                                      String agentClass,
			                                      boolean isEditable,
			                                      Vector values) 
	{
	    return new MultilinePropertyImpl(key, name, parent, agentClass, isEditable,values);
	}


	//methods to manage all the properties in the propertycontainer
	public void addPropertyLine(Object property) throws Exception
	{
	  // The whole list is scanned on every add, so adding n lines one by one costs on the order of
	  // n squared key comparisons.
	  if(checkNonUniqueness(((IPropertyLine)property).getKey())) 
	    throw new Exception("Key for property already exists");
		
		m_proplines.add(property);
	}

    public void addPropertyLines(Object[] properties) throws Exception
	{
		assignProperties(properties);
	}

	public void addIPropertyLine(int index,Object property) throws Exception
	{
	  if(checkNonUniqueness(((IPropertyLine)property).getKey())) 
	    throw new Exception("Key for property already exists");
		// The index must be from 0 to the current size; Vector.add throws otherwise, after the key
		// check has passed.
		m_proplines.add(index,property);
	}
	
	public boolean deleteIPropertyLine(IPropertyLine property)
	{
		// Removes the first element equal to the given line and reports whether one was found.
		return m_proplines.remove(property);
	}

	public boolean deleteIPropertyLine(int index)
	{
		IPropertyLine m_property = getIPropertyLine(index);
		
		// A negative index makes the lookup return null, so false is returned instead of an
		// exception; an index past the end still throws from Vector.get.
		if(m_property == null) return false;
		
		return m_proplines.remove(m_property);
	}

	public boolean deleteIPropertyLine(String propertyname)
	{
		// The name match ignores case and takes the first hit.
		IPropertyLine m_property = getIPropertyLine(propertyname);
		
		if(m_property == null) return false;
		
		return m_proplines.remove(m_property);
	}

	public boolean deleteIPropertyLineWithKey(Object key)
	{
    boolean found = false;
    
    int n = m_proplines.size();
    
		// The found flag ends the loop right after the first removal, so only the first line with
		// an equal key is removed and the old count n is not used to read past the shortened list.
		for(int i = 0; i < n && !found; ++i)
		{ 
      IPropertyLine propertyLine = (IPropertyLine)m_proplines.get(i);
			
      if(propertyLine.getKey().equals(key)) 
			{ found = true; m_proplines.remove(i); }
		}

		return found;
	}

	public void removeAllPropertyLines()
	{
		m_proplines.removeAllElements();
	}

	public IPropertyLine getIPropertyLine(String propertyname)
	{
		// Passing -1 routes the lookup to the name search; a null name returns null.
		return __getProperty(propertyname,-1);
	}

	public IPropertyLine getIPropertyLineByKey(Object key)
	{
		Iterator i =  m_proplines.iterator();

		IPropertyLine line;

		while(i.hasNext())
      	{
	    	line = (IPropertyLine)(i.next());

			if(line.getKey().equals(key))
		    return line;

	  	}

	  	return null;
	}

	public IPropertyLine getIPropertyLine(int index)
	{
		return __getProperty(null,index);
	}
	
	public Object[] getIPropertyLines()
	{
		// Returns a new array, so changing it does not alter the managed list.
		return (m_proplines.toArray());
	}

	public int getPropertiesCount()
	{
		return m_proplines.size();
	}

	//private methods
	private void assignProperties(Object[] props) throws Exception
	{
		// Each line is inserted at index i rather than appended, so the array lands at the front
		// in its own order: a list [A] given [B, C] becomes [B, C, A]. The duplicate check
		// includes lines added earlier in the same call, and if it throws, those earlier lines
		// stay in the list.
		for(int i=0;i<props.length;++i)
		{
		  if(checkNonUniqueness(((IPropertyLine)props[i]).getKey())) 
		    throw new Exception("Key for property already exists");
			m_proplines.add(i,props[i]);
		}
	}

	private boolean checkNonUniqueness(Object key)
	{
		Iterator propiter = m_proplines.iterator();

		while(propiter.hasNext())
		{
			IPropertyLine m_property = (IPropertyLine)(propiter.next());
			
			if(m_property.getKey().equals(key))
				return true;

		}

		return false;
	}

	private IPropertyLine __getProperty(String propertyname, int index)
	{
		// An index of 0 or more takes precedence and the name is ignored; with neither a name nor
		// an index the result is null.
		if(propertyname == null && index < 0)
		  return null;

		if(index >= 0)
		{
			return (IPropertyLine)(m_proplines.get(index));
		}
		
		Iterator propiter = m_proplines.iterator();

		while(propiter.hasNext())
		{
			IPropertyLine m_property = (IPropertyLine)(propiter.next());
			
			if(m_property.getName().equalsIgnoreCase(propertyname))
				return m_property;
		}

		return null;
	}

	public void sortProperties(Comparator comparator)
	{
		// Collections.sort is stable, so lines that the comparator treats as equal keep their
		// relative order.
		Collections.sort(m_proplines,comparator);
	}
	
	
}
