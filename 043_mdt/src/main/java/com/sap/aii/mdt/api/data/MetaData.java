package com.sap.aii.mdt.api.data;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Descriptive meta data of a message entry.<p>
 * Describes which attributes exist for a message in a MessageMonitoring list.
 * Available to more than one user at the same time.
 * If a client application wants to modify the object, it must first clone it.<p>
 * Also describes the runtime specific Message Filter class. Filter have to be 
 * derive from the class MessageFilter provided in the api.data package. 
 *
 */
public class MetaData
  implements Cloneable, Serializable
{
	private HashMap attributes;
	/**
	 * Names array to keep the order of attributes which was determined in the Data class
	 */		
	private ArrayList names;
	private String dataClass;
	private String filterClass;
	/**
	 * Initialized at the declaration, so both constructors start with an empty defaults list.
	 */
	private ArrayList defaults = new ArrayList();
	private boolean timeFilterAttribute;
	
	public static final String E2E_COLUMN = "end2EndColumn";

	
	public MetaData()
	{
		attributes = new HashMap();
		names = new ArrayList();
		timeFilterAttribute = false;
	}
	
	public MetaData( Class dataClass, Class filterClass ) 
	{
		this();
		// Null class arguments throw NullPointerException here.
		this.dataClass = dataClass.getName();
		this.filterClass = filterClass.getName();
		
		// getMethods includes inherited public methods. The attribute order in names follows the
		// order in which reflection returns them.
		Method[] methods = dataClass.getMethods();

		int i;
		Attribute attr = null;
		int index;

		// every getter except getClass and getMessageKey becomes an attribute
		for ( i = 0 ; i < methods.length; i++) {
			// Any public method whose name starts with "get" qualifies, whatever its parameters.
			index = methods[i].getName().indexOf("get");
			if ( index == 0) 
			{
				StringBuffer name = new StringBuffer(methods[i].getName().substring(3));
				if (name.toString().equals("Class") || name.toString().equals("MessageKey"))
				{
					continue;
				}
				// Lower-cases the first letter: getSenderName becomes "senderName".
				name.setCharAt(0, Character.toLowerCase(name.charAt(0)));
				
				attr = new Attribute( 
				      name.toString(),
				      methods[i].getReturnType().getName(),
				      "com.sap.aii.mdt.api.data.rb_MetaData",
				      name.toString(),
					name.toString(),
				      true,			
					  new Object[] {});		
				names.add(attr.getAttributeName());
				attributes.put(attr.getAttributeName(),attr);
			}
		} 
		// Only this constructor sets the time-filter flag to true.
		timeFilterAttribute = true;
	}

	/**
	 * Adds an Attribute to the end of the list. 
	 */
	public void addAttribute( Attribute attribute )
	{
			// Adding a name twice puts it in names twice while the map keeps one entry.
			// getAttributes uses only the first occurrence of each name.
			names.add(attribute.getAttributeName());
		attributes.put(attribute.getAttributeName(),attribute);
	}

	/**
	 * Adds an Attribute at the given position. 
	 */
	public void addAttribute( int index, Attribute attribute )
	{
		names.add(index,attribute.getAttributeName());
		attributes.put(attribute.getAttributeName(),attribute);
	}

	/**
	 * Adds an array of Attributes to the end of the list. 
	 */
	public void addAttributes( Attribute[] attributes )
	{
		for (int i=0;i<attributes.length;i++) {
			names.add(attributes[i].getAttributeName());
			this.attributes.put(attributes[i].getAttributeName(),attributes[i]);
		}
	}
	
	/**
	 * checks if the list contains the named attribute. 
	 */
	public boolean hasAttribute( String name )
	{
		return attributes.containsKey(name);
	}
	
	/**
	 * returns the Attribute for the given name or null. 
	 */
	public Attribute getAttribute( String name )
	{
		return (Attribute)attributes.get(name);
	}

	/**
	 * returns the full list of Attributes in this metadata.
	 */
	public Attribute[] getAttributes()
	{
		// names may hold a name more than once; only its first occurrence is used.
		Attribute[] attrArr = new Attribute[this.attributes.size()];
		int j = 0;
		for (int i=0;i<this.names.size();i++) {
			if (this.names.indexOf(this.names.get(i)) == i) {
				attrArr[j++] = (Attribute)this.attributes.get(this.names.get(i));
			}
		}
				
		return attrArr;		
	}

	/**
	 * returns the names of all attributes in this metadata.
	 */
	public String[] getAttributeNames()
	{
		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * set a default list of attributes names.
	 * values might be ignored if no such attribute exists. 
	 */
	public void setDefaultAttributes( String[] names )
	{
		// Appends to any existing defaults rather than replacing them. A null array throws
		// NullPointerException.
		this.defaults.addAll(Arrays.asList(names));
	}

	/**
	 * add a attribute name to the default attributes list.
	 */
	public void addDefaultAttribute( String name )
	{
		this.defaults.add(name);
	}
	
	/**
	 * add a attribute name to the default attributes list at the given position.
	 */
	public void addDefaultAttribute( int index, String name )
	{
		this.defaults.add(index,name);
	}

	/**
	 * returns a list of all attributes defined as default attributes. 
	 * @return all attributes if no defaults are defined.
	 */
	public Attribute[] getDefaultAttributes()
	{
		if ((this.defaults == null) || (this.defaults.size() == 0)) { 
			return getAttributes();
		}
		else {
			ArrayList list = new ArrayList(); 
			for (Iterator it=this.defaults.iterator();it.hasNext();) {
				Object next = it.next();				
				// Default names with no matching attribute are skipped here.
				// getDefaultAttributeNames still returns them unfiltered.
				if (attributes.containsKey(next)) {
					list.add(attributes.get(next));
				}
			}
			return (Attribute[])list.toArray(new Attribute[list.size()]);
		}
	}

	/**
	 * returns a list of all attribute names defined as default attributes. 
	 * @return all attributes internal names if no defaults are defined.
	 */
	public String[] getDefaultAttributeNames()
	{
		if ((this.defaults == null) || (this.defaults.size() == 0))
			return getAttributeNames();
		else 
			return (String[])this.defaults.toArray(new String[defaults.size()]);
	}

	/**
	 * sets the Locale specific texts for attribute labels and descriptions. 
	 */
	public void localizeMetaData( Locale loc )
	{
		for (Iterator it=attributes.values().iterator();it.hasNext();) {
			((Attribute)it.next()).localizeAttribute(loc);
		}
	}

   /**
     * returns the class of the runtime specific message filter that shall be 
     * used to display messages. Filter have to be derived from the filter class 
     * provided in the api.data package, that is, a MessageFilter instance.  
     * @return the class of the runtime specific message filter.
     *
     */
  	public Class getMessageFilterClass()
  		throws ClassNotFoundException
    {
    	return Thread.currentThread().getContextClassLoader().loadClass(filterClass);  	
    }
    
    /**
     * sets the runtime specific message filter class. 
     */
    public void setMessageFilterClass(String filterClassName){
    	 filterClass = filterClassName;
    }
    
    /**
     * <p><b>TRUE</b> if the runtime specific message filter provides a 
     * time filter method.</p>
     * @return whether the used filter provides a time filter.
     */
  	public boolean hasTimeFilterAttribute()
  	{
  		return timeFilterAttribute;
  	}

  /**
     * Sets whether the runtime specific message filter provides a time filter.
     * @param b	true if a time filter is provided
     */
    public void setTimeFilterAttribute(boolean b) {
    	timeFilterAttribute = b;
    }

	public int getAttributesCount() {
		// Counts entries in names, including duplicates.
		return names.size();
	}

	
}
