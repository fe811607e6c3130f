package com.sap.aii.utilxi.swing.framework.navigation.tree;

/**
 * Interface for elements determining a partition into subtypes of nodes and cares for a suiting level provider.
 * Subprovider dispatching can be made automatically as a hierarchy node has a method getKey(). It is up to the
 * pluggable to create or obtain the right key for a node.
 */
public interface ILevelPluggable {
	/**
	 * Registers a level provider under a name; nodes are sent to it by key.
	 */
	public void addPluggable(String pluggedLevelProviderName, ILevelProvider ilp);
	public void removePluggable(String pluggedLevelProviderName);
	public ILevelProvider getPluggable(String pluggedLevelProviderName);
}
