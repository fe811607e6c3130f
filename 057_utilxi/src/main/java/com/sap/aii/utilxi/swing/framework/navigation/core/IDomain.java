package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.Collection;

/**
* An interface to obtain the actual data from the source. (e.g. database, memory.)
*
* It is the obligation of the domain to ensure that all cached items are valid.
* (e.g. If a location object usually represents a datebase object, then this object
* will be actual.) 
*/
public interface IDomain {
  
	/**
	 * Will be called once right after the instance is behind connected to navigatin.
	 * But obly once for the whole live period of the domain.
	 */
	public void initSource() throws Exception;
	
	/**
	 * All cached items which are part of the collection may be changed. The domain
	 * is responsible for re-obtaining the data for this objects.
	 * 
	 * It is ensured that the collection contains on ly the most parent collection
	 * elements. That means that each object is unique and belongs to one collection.
	 */
	public void itemsChanged(Collection items);
	
	/**
	 * All items which will be added. Additionally the information which item and 
	 * with which parent. The parents will always be cached but the
	 * items won't.
	 */
	public void itemsAdded(Collection items);

	/**
	 * All items which will be removed. The items will always be cached.
	 */
	public void itemsRemoved(Collection items);
	
}
