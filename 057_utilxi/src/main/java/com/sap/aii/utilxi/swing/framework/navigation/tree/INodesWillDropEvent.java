/*
 * Empty marker interface; it declares no members.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface INodesWillDropEvent {}
