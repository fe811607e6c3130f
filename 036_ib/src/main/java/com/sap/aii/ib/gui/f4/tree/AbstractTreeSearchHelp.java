package com.sap.aii.ib.gui.f4.tree;

import com.sap.aii.ib.gui.f4.AbstractSearchHelp;

/**
 * Abstract base class implementation of <code>ISearchHelp</code>.
 * Note that this implementation is generally made for "tree searches".
 */
public abstract class AbstractTreeSearchHelp extends AbstractSearchHelp
{

  protected AbstractTreeSearchHelp(TreeSelectionControl selectionControl)
  {
    // The given tree control becomes the selection control of this search help.
    super(selectionControl);
  }

  /**
   * Convenience constructor to enable subclasses with complete initialization.
   */
  protected AbstractTreeSearchHelp()
  {
  }

}
