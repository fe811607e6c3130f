package com.sap.aii.ib.core.nav;

/**
 * Wrapper for objects which represent a single navigation node identified by its cursor.
 */
public interface INavigationNode
{
  /**
   * The cursor that identifies this node.
   */
  public INavigationCursor getNavigationCursor();
}
