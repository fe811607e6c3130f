/*
 * Reports whether a tree has a background image, and the rectangle it draws in.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.awt.Rectangle;

public interface ThreadedTreeI {

    boolean hasBackgroundImage();

    Rectangle getDrawingRect();

}
