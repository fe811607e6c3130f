/*
 * Wraps hierarchy nodes in Swing tree nodes that fetch their children lazily. A ThreadedTreeNode
 * whose hierarchy node is not a leaf starts with one placeholder child carrying the shared
 * WAITING_NODE. refreshStructure replaces that placeholder with wrapped children fetched from the
 * hierarchy node, and reset puts it back. The loading and loaded flags track progress; they are
 * set by callers through setLoading and setLoaded, and by refreshStructure. Most queries delegate
 * to the stripped hierarchy node, and the filtered and visual enumerations walk only threaded
 * children, so the placeholder never shows up in them.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The nodes of a threaded tree and helpers for them. A tree node wraps a hierarchy node; its
 * children are fetched from the hierarchy node when the tree first opens it (on a worker thread),
 * and until they are there the node shows one placeholder child, the waiting node.
 */
public final class ThreadedTreeUtils {

    /** The user object of the placeholder child shown while the children load. */
    private static final Object WAITING_NODE = new Object() {
        // DefaultMutableTreeNode.toString returns its user object's string, so every placeholder
        // reads as this text.
        public String toString() {
            return "...";
        }
    };

    /**
     * Holds only static helpers and the nested node class, so it is never instantiated.
     */
    private ThreadedTreeUtils() {
    }

    /**
     * Every placeholder shares this one instance, so a placeholder can be recognised by comparing
     * its user object by identity.
     */
    public static Object getWaitingNode() {
        return WAITING_NODE;
    }

    /** The hierarchy node behind a tree node (or the object itself if it is one), else null. */
    public static IHierarchyNode strip(Object node) {
        // A wrapper and its raw hierarchy node give the same result; anything else, such as the
        // placeholder or a String, gives null.
        if (node instanceof IThreadedTreeNode) {
            return ((IThreadedTreeNode) node).strip();
        }
        if (node instanceof IHierarchyNode) {
            return (IHierarchyNode) node;
        }
        return null;
    }

    public static IThreadedTreeNode createNode(IHierarchyNode node) {
        return new ThreadedTreeNode(node);
    }

    /** A node of the threaded tree. */
    public static class ThreadedTreeNode extends DefaultMutableTreeNode implements IThreadedTreeNode, Comparable {
        private static final long serialVersionUID = 42L;

        private boolean loading;
        /**
         * True from construction for leaves and for non-hierarchy user objects, since they have
         * nothing to fetch.
         */
        private boolean loaded;
        private boolean active = true;
        /**
         * Records the direction of the last sortChildren call; setChildrenAreUpSorted can
         * overwrite it without reordering anything.
         */
        private boolean childrenAreUpSorted = true;

        public ThreadedTreeNode(Object userObject) {
            super(userObject);
            if (userObject instanceof IHierarchyNode && !((IHierarchyNode) userObject).isLeaf()) {
                // The placeholder is a plain DefaultMutableTreeNode that cannot take children;
                // because it is not a threaded node, children(true) and the visual enumerations
                // skip it.
                super.add(new DefaultMutableTreeNode(WAITING_NODE, false));
            } else {
                loaded = true;
            }
        }

        public IHierarchyNode strip() {
            return getUserObject() instanceof IHierarchyNode ? (IHierarchyNode) getUserObject() : null;
        }

        public IHierarchyModel getModel() {
            return strip() == null ? null : strip().getModel();
        }

        public boolean isLeaf() {
            // Follows the hierarchy node rather than the child count, so an unloaded node still
            // looks expandable; for other user objects it falls back to having no children.
            return strip() == null ? super.isLeaf() : strip().isLeaf();
        }

        public boolean isEditable() {
            return strip() != null && strip().isEditable();
        }

        public boolean isCheckable() {
            return strip() != null && strip().isCheckable();
        }

        public boolean isChecked() {
            return strip() != null && strip().isChecked();
        }

        public boolean isPartial() {
            return strip() != null && strip().isPartial();
        }

        public void insert(IThreadedTreeNode ttn, int where) {
            // DefaultMutableTreeNode.insert needs a MutableTreeNode, so the wrapper is unwrapped
            // first; insert also detaches the child from any former parent.
            super.insert(ttn.getMutableTreeNode(), where);
        }

        public void add(IThreadedTreeNode ttn) {
            super.add(ttn.getMutableTreeNode());
        }

        public MutableTreeNode getMutableTreeNode() {
            return this;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Enumeration children() {
            return super.children();
        }

        /** The child tree nodes; with visibleOnly the waiting placeholder is left out. */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public Enumeration children(boolean visibleOnly) {
            List list = new ArrayList();
            for (int i = 0; i < getChildCount(); i++) {
                TreeNode c = getChildAt(i);
                // Without visibleOnly, every child is returned, including the placeholder; the
                // list is a snapshot, so later child changes do not affect the returned
                // enumeration.
                if (!visibleOnly || c instanceof IThreadedTreeNode) {
                    list.add(c);
                }
            }
            return Collections.enumeration(list);
        }

        /** Forgets the children, so they are fetched again when the node is opened next. */
        public void reset() {
            // This also removes the placeholder; for a non-leaf the node then ends up as it was
            // right after construction.
            removeAllChildren();
            loaded = false;
            loading = false;
            if (strip() != null && !strip().isLeaf()) {
                super.add(new DefaultMutableTreeNode(WAITING_NODE, false));
            }
        }

        /** Fetches the children from the hierarchy node now, on the calling thread. */
        public void refreshStructure() {
            IHierarchyNode h = strip();
            // Old children and the placeholder go first; if getChildren throws, the node is left
            // with no children but is still marked loaded.
            removeAllChildren();
            if (h != null && !h.isLeaf()) {
                try {
                    IHierarchyNode[] children = h.getChildren();
                    if (children != null) {
                        for (IHierarchyNode c : children) {
                            // Each new child gets its own placeholder when it is not a leaf, so a
                            // call fetches only one level.
                            super.add(new ThreadedTreeNode(c));
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code further up the calling thread can still
                    // see the interruption.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    com.sap.aii.utilxi.misc.api.ExceptionUtil.handleIgnoredException(e);
                }
            }
            loaded = true;
            loading = false;
        }

        public int compareTo(Object obj2) {
            IHierarchyNode a = strip();
            IHierarchyNode b = ThreadedTreeUtils.strip(obj2);
            if (a != null && b != null) {
                return a.compareTo(b);
            }
            // Fallback compares captions by their char codes, e.g. "Beta" before "alpha" because
            // 'B' (66) is lower than 'a' (97).
            return String.valueOf(this).compareTo(String.valueOf(obj2));
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @SuppressWarnings("unchecked")
        private void sortChildren(final boolean up) {
            // DefaultMutableTreeNode leaves its children vector null until a first child is added.
            if (children == null) {
                return;
            }
            Collections.sort(children, new Comparator<TreeNode>() {
                public int compare(TreeNode o1, TreeNode o2) {
                    // A placeholder or other non-threaded child is compared by its string form,
                    // "..." for the placeholder.
                    int c = o1 instanceof ThreadedTreeNode ? ((ThreadedTreeNode) o1).compareTo(o2) : String.valueOf(o1).compareTo(String.valueOf(o2));
                    // Descending order just negates the result; Collections.sort is stable, so
                    // nodes that compare equal keep their relative order.
                    return up ? c : -c;
                }
            });
            childrenAreUpSorted = up;
        }

        public void sortChildrenUp() {
            sortChildren(true);
        }

        public void sortChildrenDown() {
            sortChildren(false);
        }

        public void setChildrenAreUpSorted(boolean b) {
            childrenAreUpSorted = b;
        }

        public boolean getChildrenAreUpSorted() {
            return childrenAreUpSorted;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }

        /** Marks the node loaded; callUp marks its ancestors too. */
        public void setLoaded(boolean callUp) {
            // With callUp, every threaded ancestor is marked loaded up to the first non-threaded
            // parent; the loading flag is left untouched.
            loaded = true;
            if (callUp && getParent() instanceof ThreadedTreeNode) {
                ((ThreadedTreeNode) getParent()).setLoaded(true);
            }
        }

        public boolean isLoaded() {
            return loaded;
        }

        public boolean isInitialized() {
            // A node that is loaded while loading is still set does not count as initialized.
            return loaded && !loading;
        }

        /** Breadth first over the loaded children only (the placeholders are not visited). */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public Enumeration visualBreadthFirstEnumeration() {
            List list = new ArrayList();
            List<ThreadedTreeNode> queue = new ArrayList<ThreadedTreeNode>();
            queue.add(this);
            while (!queue.isEmpty()) {
                // Taking from the front makes this a FIFO queue, so each level is listed before
                // the next: root with A (holding A1) and B gives root, A, B, A1.
                ThreadedTreeNode n = queue.remove(0);
                list.add(n);
                for (int i = 0; i < n.getChildCount(); i++) {
                    // Non-threaded children, such as the placeholder, are skipped.
                    if (n.getChildAt(i) instanceof ThreadedTreeNode) {
                        queue.add((ThreadedTreeNode) n.getChildAt(i));
                    }
                }
            }
            return Collections.enumeration(list);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Enumeration visualPreorderEnumeration() {
            List list = new ArrayList();
            collect(this, list, true);
            return Collections.enumeration(list);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Enumeration visualPostorderEnumeration() {
            List list = new ArrayList();
            collect(this, list, false);
            return Collections.enumeration(list);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private static void collect(ThreadedTreeNode n, List list, boolean pre) {
            // For root with A (holding A1) and B, preorder gives root, A, A1, B and postorder
            // gives A1, A, B, root.
            if (pre) {
                list.add(n);
            }
            for (int i = 0; i < n.getChildCount(); i++) {
                if (n.getChildAt(i) instanceof ThreadedTreeNode) {
                    collect((ThreadedTreeNode) n.getChildAt(i), list, pre);
                }
            }
            if (!pre) {
                list.add(n);
            }
        }

        public String toString() {
            IHierarchyNode h = strip();
            // Uses the caption when the presentation set provides one; otherwise falls back to the
            // user object's string.
            if (h != null && h.getPresentationSet() != null && h.getPresentationSet().getCaption() != null) {
                return h.getPresentationSet().getCaption();
            }
            return String.valueOf(getUserObject());
        }
    }
}
