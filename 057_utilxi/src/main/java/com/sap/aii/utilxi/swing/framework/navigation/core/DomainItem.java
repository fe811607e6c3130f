package com.sap.aii.utilxi.swing.framework.navigation.core;

/**
 * The default implementation for a domain item.
 * 
 */
public class DomainItem implements IDomainItem
{
	/**
	 * The identification key.
	 */
	private Object key      = null;
	
	/**
	 * The context information.
	 */
	private Object context  = null;

	
	/**
	 * Constructs an item with the indicated key. 
	 * 
	 * @param key the indentification key
	 */
	public DomainItem(Object key)
	{
		// The context defaults to null.
		this(key, null);
	}

	/**
	 * Constructs an item with the indicated key and context information. 
	 * 
	 * @param key the indentification key
	 * @param context the context information
	 */
	public DomainItem(Object key, Object context)
	{
		// Key and context are stored as given. A null key is accepted.
		this.key = key;	
		this.context = context;
	}
	
	/**
	 * Returns the key.
	 * 
	 * @return an Object as key
	 */
	public Object getKey()
	{
		return key;
	}

	/**
	 * Returns the context for example the domain specific data.
	 * 
	 * @return an Object with context data
	 */
	public Object getContext()
	{
		return context;
	}

} //end of class DomainItem
