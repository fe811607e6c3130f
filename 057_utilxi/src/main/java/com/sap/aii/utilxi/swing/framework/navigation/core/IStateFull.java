/*
 * Declares two no-argument hooks, one to reset state and one to update it.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

public interface IStateFull {

  void resetState();

  void updateState();
}
