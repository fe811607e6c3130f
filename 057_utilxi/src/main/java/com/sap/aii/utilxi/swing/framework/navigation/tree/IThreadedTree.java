/*
 * Declares the contract of a tree view that also listens for property changes and tree model
 * events, can be searched, and holds mouse, property change, tree model, change and hierarchy
 * action listeners. Callers drive it in several ways: numbered actions, setting the root by node
 * or by string path, refresh, expand and collapse calls, and a selection and checked-object API
 * keyed by tree paths, domain items and tree nodes. The string constants name the root and
 * selection properties and two selection origins.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.Searchable;
import com.sap.aii.utilxi.swing.toolkit.IChangeListenerHolder;
import com.sap.aii.utilxi.swing.toolkit.IMouseListenerHolder;
import com.sap.aii.utilxi.swing.toolkit.ITreeModelListenerHolder;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public interface IThreadedTree
        extends IJTree, PropertyChangeListener, Searchable, TreeModelListener, IMouseListenerHolder,
        IPropertyChangeListenerHolder, ITreeModelListenerHolder, IChangeListenerHolder, IHierarchyActionListenerHolder {

    /**
     * Listeners that compare property names must match these exact strings, spaces included.
     */
    public static final String PROP_SELECTION = "selection changed";
    public static final String PROP_ROOT = "root changed";
    /**
     * Each origin marker uses its own constant name as its value, so it cannot equal either
     * property name above.
     */
    public static final String SELECTION_MADE_BY_USER = "SELECTION_MADE_BY_USER";
    public static final String SELECTION_MADE_BY_SEARCH = "SELECTION_MADE_BY_SEARCH";

    /**
     * The action codes are the ints 1 through 19, each used once with no gaps. getTreeAction takes
     * a plain int, so the type does not stop a value outside this range.
     */
    public static final int ACTION_EXPAND = 1;
    public static final int ACTION_EXPAND_MORE = 2;
    public static final int ACTION_COLLAPSE = 3;
    public static final int ACTION_SUBTREE_REFRESH = 4;
    public static final int ACTION_SMART_REFRESH = 5;
    public static final int ACTION_SORT = 6;
    public static final int ACTION_SEARCH = 7;
    public static final int ACTION_MARK = 8;
    public static final int ACTION_HIER_DOWN = 9;
    public static final int ACTION_HIER_UP = 10;
    public static final int ACTION_RESET_ROOT = 11;
    public static final int ACTION_DEEP_EXPAND = 12;
    public static final int ACTION_CANCEL = 13;
    public static final int ACTION_FULL_COLLAPSE = 14;
    public static final int ACTION_OPEN_SELECTED = 15;
    public static final int ACTION_EDIT_SELECTED = 16;
    public static final int ACTION_CREATE_NODE = 17;
    public static final int ACTION_CREATE_SUBNODE = 18;
    public static final int ACTION_FULL_REFRESH = 19;

    AbstractAction getTreeAction(int act);

    JComponent getComponent();

    /**
     * The root can be set three ways: by node here, or by a String[] path below, with or without
     * the refreshHierarchyOnNode flag.
     */
    void setRoot(IHierarchyNode root);

    IHierarchyNode getRoot();

    /**
     * The map is a raw TreeMap, so this interface fixes neither its key nor its value type.
     */
    TreeMap getCheckedObjects();

    boolean hasCheckedObjects();

    void visualExpandSelectedPaths();

    void visualCollapseSelectedPaths();

    ITreeContextMenu getContextMenu();

    void refreshSelected();

    void refreshSelectedPaths(TreePath[] paths);

    void smartRefreshHierarchyNode(IDomainItem domark);

    void smartRefreshTreeNode(IThreadedTreeNode ttn);

    /**
     * This overload also carries the old and new names of the marked node.
     */
    void smartRefreshTreeNode(IThreadedTreeNode markedNode, String oldName, String newName);

    void finalizeNewNode(IThreadedTreeNode newNode);

    void finalizeRenamedNode(IThreadedTreeNode renamedNode, String old, String nuu);

    void updateActionState();

    void setBusy(boolean busymode);

    void enableAction(boolean bool, Action action);

    void setRoot(String[] path);

    void setRoot(String[] path, boolean refreshHierarchyOnNode);

    void setContextMenu(ITreeContextMenu contextmenu);

    void startEditingAtPath(TreePath node);

    String[] getStackedRootPaths();

    List getVisualCheckedObjects(IThreadedTreeNode node);

    List getAllCheckedObjects(IThreadedTreeNode node);

    int getRowCount();

    void setNodeSelection(TreePath pathForRow, boolean manually);

    void addNodeSelections(IDomainItem[] selection);

    void removeNodeSelections(IDomainItem[] selection);

    void toggleNodeSelection(TreePath tp);

    void checkSubtree(IThreadedTreeNode node, boolean b);

    void deepExpandPaths(TreePath[] path);

    void deepExpandSelectedPaths();

    void addRefreshListener(ActionListener ay);

    void removeRefreshListener(ActionListener ay);

    void expandInitial(int loadLevels);

    boolean isFocussing();

    /**
     * Takes the same String[] path form as setRoot(String[]) and returns the TreeNode[] type that
     * IThreadedTreeNode.getPath also uses.
     */
    TreeNode[] expand(String[] path);

    boolean hasValidPath(IDomainItem item);

    void scrollPathToVisible(TreePath pathinitial);

    void setLastSelectedNode(IThreadedTreeNode node);

    /**
     * Pairs with setLastSelectedNode; callers must use the getter's spelling as declared.
     */
    IThreadedTreeNode getLasteSelectedNode();
}
