package com.sap.aii.ib.core.nav;

import java.util.List;

/**
 * Provides a path as a list of navigation nodes.
 */
public interface INavigationPath
{
  /**
   * The nodes that make up the path, as a list.
   */
  public List<INavigationNode> getNavigationPath();
}
