package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.awt.event.ActionEvent;

/**
 * instances provide information about hierarchy tree interactions such as double clicks
 */
public interface IHierarchyActionEvent {

  /**
   * Event ids; a shift double click has its own id so that nodes can act differently on it.
   */
  public static final int EVT_DOUBLECLICK = 0;
  public static final int EVT_SHIFT_DOUBLECKLICK = 1;

  /**
   * Same bit as ActionEvent.SHIFT_MASK, for testing getModifiers.
   */
  public static int SHIFT_MASK = ActionEvent.SHIFT_MASK;

  /**
   * Method getNode.
   * @return IHierarchyNode
   */
  IHierarchyNode getNode();

  /**
   * Returns the event id.
   * @return int
   */
  int getID();

  /**
   * Returns the modfiers flag.
   * @return int
   */
  int getModifiers();
}
