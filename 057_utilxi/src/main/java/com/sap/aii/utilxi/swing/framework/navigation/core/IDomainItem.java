package com.sap.aii.utilxi.swing.framework.navigation.core;

/**
* Interface describes an data object which is held by a navigation element.
* Via this interface you can get the identifiable key of the data object you
* are holding so as the context informaition given by the domain.
*
*/
public interface IDomainItem {
	
	/**
	 * Method returns the key of the data object you are holding.
	 * This data object is perfect to identifiy the data element and
	 * is holding enough data to reload the whole object without
	 * loss of any information.
	 * @return The initialized key data object.
	 */
	public Object getKey();
	
	/**
	 * The getContext method returns the context data item
	 * which has been given from the domain. This data object
	 * can be used to describe the data object in more detail.
	 * This information is only helping you - knowing this information
	 * has not to be good for the perspective that request could be made.
	 * @return The context data object or null if not given.
	 */
	public Object getContext();

}
