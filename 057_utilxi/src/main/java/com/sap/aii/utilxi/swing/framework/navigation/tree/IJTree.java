/*
 * Subset of the public tree methods covering focus, row and path lookup, expansion, selection,
 * root visibility, key bindings, renderer, editor and model, so callers can drive a tree through
 * an interface. Each signature matches a method that JTree or its superclasses declare, except
 * expand.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.awt.Rectangle;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public interface IJTree {
	public void requestFocus(); 
	public void expandRow(int selRow);
	public TreePath getPathForRow(int i);
	public boolean isExpanded(TreePath path);
	public void expandPath(TreePath path);
	public TreePath getPathForLocation(int x, int y);
	public TreePath getSelectionPath();
	public void setSelectionPath(TreePath path);
	public void setSelectionPaths(TreePath[] paths);
	public TreePath[] getSelectionPaths();
	public TreeSelectionModel getSelectionModel();
	public boolean isRootVisible();
	public void setRootVisible(boolean b);
	public int getRowForPath(TreePath treePath);
	public Rectangle getRowBounds(int i);
	public ActionMap getActionMap();
	public InputMap getInputMap(int focusCondition);
	public void setSelectionRow(int i);
	public void setCellRenderer(TreeCellRenderer cellRenderer);
	public void setCellEditor(TreeCellEditor cellEditor);
	public void setEditable(boolean b);
	public TreeModel getModel();
	public void setEnabled(boolean b);
	public void clearSelection();
	public void addSelectionPath(TreePath path);
	/**
	 * Not a JTree method, so an implementing JTree subclass has to supply it itself.
	 */
	public void expand(TreePath path);
}
