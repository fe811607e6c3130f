/*
 * Declares a context menu tied to an IThreadedTree that takes popup and mouse events, shows itself
 * at a path and point, and can have its commands switched off. ThreadedTreeTable casts it to
 * MouseListener, so any menu used there must also implement that interface.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.awt.event.MouseEvent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.tree.TreePath;

public interface ITreeContextMenu {

    public void popupMenuWillBecomeVisible(PopupMenuEvent e);

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e);

    public void showAt(TreePath path, int x, int y);

    public IThreadedTree getTree();

    public void popupMenuCanceled(PopupMenuEvent e);

    public void setEnableCommands(boolean commands);

    public boolean isEnabledCommands();

    public boolean isVisible();

    public void mouseReleased(MouseEvent e);

    public void mouseClicked(MouseEvent e);

    public void mousePressed(MouseEvent e);
}
