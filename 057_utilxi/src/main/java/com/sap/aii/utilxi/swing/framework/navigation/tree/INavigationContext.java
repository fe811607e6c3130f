package com.sap.aii.utilxi.swing.framework.navigation.tree;

/**
 * A key interface for the navigation context, that may vary within the context of a tree hierarchy i.e.
 * when data are filtered.
 */
public interface INavigationContext {}
