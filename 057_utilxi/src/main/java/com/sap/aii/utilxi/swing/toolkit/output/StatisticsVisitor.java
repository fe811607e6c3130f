package com.sap.aii.utilxi.swing.toolkit.output;

import java.awt.Shape;

import javax.swing.text.View;

/**
 * A ViewVisitor which computes statistics about the view hierarchy.
 * <ul>
 * <li>Number of View leafs in the hierarchy.</li>
 * <li>Number of branch Views in the hierarchy.</li>
 * <li>The maximum y-coordinate of all leaf Views in the hierarchy.</li>
 * </ul>
 */
class StatisticsVisitor implements ViewVisitor {
  /** Number of View leafs in the hierarchy. */
  int leafCount = 0;
  /** Number of branch Views in the hierarchy. */
  int branchCount = 0;
  /** The maximum y-coordinate of all leaf Views in the hierarchy. */
  double maxY = -1d;

  /**
   * @see ViewVisitor#isDone()
   */
  public boolean isDone() {
    // Always false, so a traversal using this visitor visits the whole hierarchy.
    return false;
  }

  /**
   * @see ViewVisitor#visitingLeaf(javax.swing.text.View, 
   * java.awt.Shape)
   */
  public void visitingLeaf(View view, Shape viewShape) {
    leafCount++;
    // Uses the bottom edge of each leaf's bounds; maxY stays -1 when no leaf is visited.
    double maxY = viewShape.getBounds2D().getMaxY();
    if (maxY > this.maxY) {
      this.maxY = maxY;
    }
  }

  /**
   * @see ViewVisitor#visitingBranch(javax.swing.text.View, 
   * java.awt.Shape)
   */
  public void visitingBranch(View view, Shape viewShape) {
    branchCount++;
  }
}
