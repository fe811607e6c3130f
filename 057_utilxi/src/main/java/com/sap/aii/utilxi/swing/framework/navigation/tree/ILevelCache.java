package com.sap.aii.utilxi.swing.framework.navigation.tree;

/**
 * Extension interface specifying the functionality for intelligent level caches. These can be
 * helpful in perodic situations such as a tab view and / or when changing contexts.
 * @see {@link 	com.sap.aii.utilxi.swing.framework.navigation.tree.ILevelProvider}
 */
public interface ILevelCache {
	/**
	 * Switches on or off a level provider cache. Can be helpful in certain periodic cases such as 
	 * in view tabs or for repetition scenarios. 
	 * Turning off ALWAYS really drops the cache, while turning on starts from scratch, no or a "restored"
	 * cache.
	 * @param providerName
	 * @param b
	 */
	void setLevelCacheEnabled(String providerName, boolean b);
	
	/**
	 * Tells if the level cache of a certain provider name is enabled.
	 * @param providerName
	 * @return boolean
	 */
	boolean isLevelCacheEnabled(String providerName);
	
	/**
	 * Sets the level provider for a certain key object and a certain provider name.
	 * @param providerName
	 * @param objectKey a specially marking key object for storing the level nodes such as additional key 
	 * marking the node.
	 * @param provider The level provider to store.
	 */
	void setLevelCache(String providerName, Object objectKey, ILevelProvider provider);

	/**
	 * Tells the level provider for a certain key object and a certain provider name.
	 * @param providerName
	 * @param objectKey
	 * @return ILevelProvider
	 */
	ILevelProvider getLevelCache(String providerName, Object objectKey);

}
