package com.sap.aii.utilxi.swing.toolkit.output;

import java.awt.Shape;

import javax.swing.text.View;

/**
 * A Visitor to be applied on a html View hierarchy.
 */
interface ViewVisitor {

  /**
   * Checks if this visitor has done it work so that the view hierarchy does not need to be further traversed.
   * 
   * @return <code>true</code> if this visitor is done with its work or <code>false</code> if there is more work to do.
   */
  boolean isDone();

  /**
   * Provides the view and shape of the current view leaf.
   * 
   * @param view
   *          The current view leaf.
   * @param viewShape
   *          The shape of the given view in user coordinate system.
   */
  void visitingLeaf(View view, Shape viewShape);

  /**
   * Provides the view and shape of the current view branch.
   * 
   * @param view
   *          The current view branch.
   * @param viewShape
   *          The shape of the given view in user coordinate system.
   */
  void visitingBranch(View view, Shape viewShape);

}
