package com.sap.aii.utilxi.misc.api;

import java.util.Map;

/**
 * An interface to define a listener for interactions of a 
 * module with an environment
 * 
 */

public interface InteractionListener {
	
	/**
	 * This method is called if an interaction has taken place
	 * @param aName the name of the interaction
	 * @param aContext class specific context info
	 */
	public void onInteraction(String aName, Map aContext);
	
	

}
