package com.sap.aii.ib.bom.gen.container;

import java.io.Serializable;

/**
 * Hashtable like interface for collections of items.
 * 
 * <p>The interface uses keys of the type <code>String</code>. Items are accessed
 * via the methods <code>get()</code> and <code>set()</code>, always only via
 * their string representation.
 */
public interface ICollection extends Serializable {
	/**
	 * Returns a collection item denoted by the key.
	 * 
	 * @param key Collection item's key
	 * @return collection item denoted by the key
	 */
	public String get(String key);
	
	/**
	 * Puts a collection item.
	 *
	 * @param key the new item's key
	 * @param newItem the new collection item
	 * @return true, in case of a successful set
	 */
	public boolean set(String key, String newItem);
	
	/**
	 * Returns true, if the collection contains a collection item denoted by the key.
	 * 
	 * @param key Collection item's key
	 * @return true, if the collection contains a collection item denoted by the key
	 */
	public boolean contains(String key);
}
