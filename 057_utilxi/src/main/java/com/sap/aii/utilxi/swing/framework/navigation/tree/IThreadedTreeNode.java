/*
 * Declares the node type of the threaded tree. It wraps a hierarchy node reached through strip(),
 * offers TreeNode-style navigation, and adds state flags for loading, loaded, active, checked,
 * partial and sort direction. Children come back as Enumerations, either all of them or only the
 * visible ones. Traversal is offered as a plain preorder plus visual breadth-first, preorder and
 * postorder forms.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public interface IThreadedTreeNode {

    IHierarchyNode strip();

    TreeNode getChildAt(int index);

    int getChildCount();

    int getIndex(TreeNode tn);

    void insert(IThreadedTreeNode ttn, int where);

    void add(IThreadedTreeNode ttn);

    void removeFromParent();

    TreeNode getParent();

    TreeNode[] getPath();

    boolean isLeaf();

    boolean isEditable();

    boolean getAllowsChildren();

    void removeAllChildren();

    TreeNode getLastChild();

    Enumeration<IThreadedTreeNode> children();

    Enumeration<IThreadedTreeNode> children(boolean visibleOnly);

    void reset();

    void refreshStructure();

    /**
     * The interface does not extend Comparable, so callers reach this ordering only by calling
     * compareTo directly.
     */
    int compareTo(Object obj2);

    boolean isActive();

    boolean isCheckable();

    MutableTreeNode getMutableTreeNode();

    Object getUserObject();

    IHierarchyModel getModel();

    void setActive(boolean active);

    void sortChildrenUp();

    void sortChildrenDown();

    void setLoading(boolean loading);

    void setChildrenAreUpSorted(boolean b);

    void setLoaded(boolean callUp);

    boolean getChildrenAreUpSorted();

    boolean isChecked();

    boolean isPartial();

    boolean isLoading();

    boolean isLoaded();

    boolean isInitialized();

    String toString();

    Enumeration preorderEnumeration();

    Enumeration visualBreadthFirstEnumeration();

    Enumeration visualPreorderEnumeration();

    Enumeration visualPostorderEnumeration();
}
