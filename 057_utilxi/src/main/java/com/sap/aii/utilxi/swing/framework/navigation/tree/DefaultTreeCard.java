package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.navigation.core.CreationHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomain;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemRenameHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionEvent;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the standard implementation of a TreeCard. It implements all required
 * methods of the interface requested by TreeCard.
 *
 */
public class DefaultTreeCard extends DefaultCard implements IHierarchy, IHierarchyModelListener,
        IHierarchyActionListener, TreeSelectionListener {
    private static final long serialVersionUID = 42L;
    protected static final String RB = "com.sap.aii.ib.gui.nav.rb_nav."; //$NON-NLS-1$
    protected static final Logger log = Logger.getLogger(DefaultTreeCard.class.getName());

    private TreeToolBar treeToolBar = null;
    private boolean toolbarEnabled = false;
    private boolean isCheckBoxEditorEnabled;

    private ItemCreationHandle creationHandle;
    private ItemRenameHandle renameHandle;
    private IThreadedTreeNode siblingNode;
    private IThreadedTreeNode anchorNode;
    private boolean commandsEnabled = true;

    private IBToolButton refreshButton;
    private MTActionGroup actionGroup;

    private TreePath[] selectedPathes;

    /** flag to mark that listener should come into effect or not. */
    private boolean isRegisterListener;

    /**
     * This TreeComponent wraps a tree.
     *
     */
    public static class ThreadedTreeComponent extends JScrollPane implements ITreeHolder {

        private static final long serialVersionUID = 42L;
        private IThreadedTree tree;

        /**
         * Create ThreadedTreeComponent for a special ThreadedTree.
         *
         * @param tree
         *            tree to create component for
         */
        public ThreadedTreeComponent(IThreadedTree tree) {
            this.tree = tree;
            getViewport().add(tree.getComponent());
        }

        /**
         * Create a ThreadedTreeComponent for a standard tree.
         *
         */
        public ThreadedTreeComponent() {
            this(new ThreadedTree());
        }

        /**
         *
         * Create a ThreadedTreeComponent for a standard tree with given {@link ObjectPath}
         * unique handling.
         *
         * @param isObjectPathUnique
         *            if {@code} true only one node gets selectable if the user object selected is
         *            shown twin a tree
         *
         */
        public ThreadedTreeComponent(boolean isObjectPathUnique) {
            this(new ThreadedTree(null, null, isObjectPathUnique));
        }

        /**
         * Retrieve the contained tree.
         *
         * @return Returns a ThreadedTree.
         * @see com.sap.aii.utilxi.swing.framework.navigation.tree.ITreeHolder#getTree()
         */
        public IThreadedTree getTree() {
            return tree;
        }

    }

    /**
     * Constructor of tree card with do initialize.
     *
     * @param id
     *            card id
     */
    public DefaultTreeCard(String id) {
        this(id, true);
    }

    /**
     * Constructor of tree card with do initialize and listener flag.
     *
     * @param id
     *            card id
     * @param doPreInitialize
     *            flag for pre initialize
     * @param isRegisterListener
     *            flag of the listener
     */
    public DefaultTreeCard(String id, boolean doPreInitialize, boolean isRegisterListener) {
        super(id, doPreInitialize);
        if (isRegisterListener) {
            this.isRegisterListener = true;
        }

        // Non-checkbox mode installs the rename editor, which reads isRegisterListener. That is
        // why the flag is set before this call.
        setEnableCheckBoxing(false);
        getTree().getSelectionModel().addTreeSelectionListener(this);
        getTree().addHierarchyActionListener(this);
        // set the root of the tree not visible
        getTree().setRootVisible(false);
    }

    /**
     * Simple constructor of tree card.
     *
     * @param id
     *            card id
     * @param doPreInitialize
     *            initialize the tree card
     */
    public DefaultTreeCard(String id, boolean doPreInitialize) {
        super(id, doPreInitialize);
        setEnableCheckBoxing(false);
        getTree().getSelectionModel().addTreeSelectionListener(this);
        getTree().addHierarchyActionListener(this);
        // set the root of the tree not visible
        getTree().setRootVisible(false);
    }

    /**
     * Enable tree specific tool bar.
     *
     * @param enabled
     *            indicator for enabling tool bar
     */
    public void setToolBarEnabled(boolean enabled) {
        // Showing the bar creates it once and adds it only if it is not already shown. Hiding
        // removes it only when it was shown.
        if (enabled) {
            if (!toolbarEnabled) {
                if (treeToolBar == null) {
                    treeToolBar = new TreeToolBar(this);
                }
                getToolArea().add(treeToolBar, BorderLayout.NORTH);
            }
        } else if (toolbarEnabled && treeToolBar != null) {
            getToolArea().remove(treeToolBar);
        }

        toolbarEnabled = enabled;
        revalidate();
    }

    /**
     * enables/disables tree.
     *
     * @param enabled
     *            the enableFlag of the tree
     */
    @Override
    public void setEnabled(boolean enabled) {
        getTree().setEnabled(enabled);
    }

    /** empty method. */
    @Override
    public void initDragAndDrop() {

    }

    /** empty method. */
    @Override
    public void initNavigation() {

    }

    // -----------------------------------------------------------------------------------

    /**
     * Standard implementation of getTree() method.
     *
     * @return a ThreadedTree
     */
    public IThreadedTree getTree() {
        return ((ITreeHolder) getNavigatingComponent()).getTree();
    }

    /**
     * Sets the tool bar of the tree card.
     *
     * @param toolBar
     *            the tool bar
     */
    public void setToolBar(TreeToolBar toolBar) {
        treeToolBar = toolBar;
        getToolArea().add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Retrieves tool bar of tree card.
     *
     * @return tree tool bar
     */
    public TreeToolBar getToolBar() {
        return treeToolBar;
    }

    /**
     * Retrieves selection model of the contained tree.
     *
     * @return TreeSelectionModel
     */
    public TreeSelectionModel getSelectionModel() {
        return getTree().getSelectionModel();
    }

    /**
     * Invoked whenever a IHierarchyActionEvent is fired. The event
     * IHierarchyActionEvent.PRIMARY_OPERATION typically sign that the current
     * node (the one that received the mouse action) fires its default event as
     * specified by the node's default operation. In case no modifier keys to
     * the event (e.g. mouse click or double click) were used then executes the
     * inherent default operation of the node (e.g. open for a selected Item or
     * expand/collapse for a selected DomainType) else executes the default
     * operation marked for this special mode (e.g. open for a selected
     * DomainType).
     *
     * @param e
     *            indicates what should be executed
     */
    @Override
    public void handleHierarchyEvent(IHierarchyActionEvent e) {
        if (commandsEnabled && e != null) {
            // get current node
            if (e.getID() == IHierarchyActionEvent.EVT_DOUBLECLICK) {
                IHierarchyNode node = e.getNode();

                // test for the presence of the shift modifier key
                if ((e.getModifiers() & java.awt.event.MouseEvent.SHIFT_MASK) != 0) {
                    // shift key -> execute default operation
                    node.executeDefaultOperation(IHierarchyActionEvent.EVT_SHIFT_DOUBLECKLICK, SwingUtilities
                            .getWindowAncestor(DefaultTreeCard.this));
                } else {
                    // no modifier key -> execute inherent default operation
                    node.executeDefaultOperation(IHierarchyActionEvent.EVT_DOUBLECLICK, SwingUtilities
                            .getWindowAncestor(DefaultTreeCard.this));
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------

    /**
     * This method defines the behavior in case of selecting an Item from the
     * tree.
     *
     * @param e
     *            TreeSelectionEvent that was fired
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        List<Object> selectedItems = new ArrayList<Object>();
        TreePath[] paths = getTree().getSelectionModel().getSelectionPaths();
        // A non-empty selection makes the subtree refresh the default action, and an empty one
        // makes the full refresh the default.
        if (paths != null && paths.length > 0) {
            if (actionGroup != null) {
                actionGroup.setDefaultAction(0);
            }
            for (int i = 0; i < paths.length; i++) {
                // get current node
                IHierarchyNode node = ThreadedTreeUtils.strip(paths[i].getLastPathComponent());
                if (node != null) {
                    Object ob = node.getDataObject();
                    // In-place manipulation placeholders are left out of the selection event.
                    if (ob != null && !(ob instanceof ItemInplaceManipulationService)) {
                        selectedItems.add(ob);
                    }
                }
            }
        } else {
            if (actionGroup != null) {
                actionGroup.setDefaultAction(1);
            }
        }
        fireItemSelectionChanged(new ItemSelectionEvent(this, selectedItems.toArray()));
    }

    /**
     * Tells the editor that it has not changed since last document handling.
     * Clears the dirty flag. This flag is intended to avoid repessing for 1
     * change events.
     */
    @Override
    public void setClean() {
        // The created, deleted and changed counts are added up. Any change refreshes the whole
        // tree from the root.
        int sum = createdItems != null ? createdItems.size() : 0;
        sum += deletedItems != null ? deletedItems.size() : 0;
        sum += changedItems != null ? changedItems.size() : 0;
        if (sum > 0) {
            IThreadedTree tree = getTree();
            tree.smartRefreshTreeNode((IThreadedTreeNode) tree.getModel().getRoot());
        }
        // With more than one change the lists are only set to null. The superclass clean step runs
        // only for exactly one change.
        if (sum > 1) {
            setCreatedItems(null);
            setDeletedItems(null);
            setChangedItems(null);
        } else if (sum > 0) {
            super.setClean();
        }
    }

    // -----------------------------------------------------------------------------------

    /**
     * Retrieves the component that shows the hierarchy or the tree.<br>
     * {@code DefaultTreeCard} get possible to set the object path uniqueness of
     * the wrapped tree.<br>
     * At least one unique {@code IHierarchyNode} marks its node as only once
     * selectable.
     *
     * @return the visual component
     */
    @Override
    public Object getNavigatingComponent() {
        // The component is created lazily. Whichever overload runs first fixes the uniqueness
        // setting, and later calls return the same component.
        if (navigatingComponent == null) {
            navigatingComponent = new ThreadedTreeComponent();
        }
        return navigatingComponent;
    }

    /**
     *
     * Retrieves the component that shows the hierarchy or the tree.<br>
     * {@code DefaultTreeCard} get possible to set the object path uniqueness of
     * the wrapped tree.<br>
     * At least one unique {@code IHierarchyNode} marks its node as only once
     * selectable.
     *
     * @param isObjectPathUnique
     *            if {@code} true only one node gets selectable if the user
     *            object selected is shown twin a tree
     *
     * @return the visual component
     */
    public Object getNavigatingComponent(boolean isObjectPathUnique) {
        if (navigatingComponent == null) {
            navigatingComponent = new ThreadedTreeComponent(isObjectPathUnique);
        }
        return navigatingComponent;
    }

    /**
     * Sets the hierarchy root node to be represented as a hierarchy. The root
     * is not visible!
     *
     * @param root
     *            is the root node
     */
    @Override
    public void setRoot(IHierarchyNode root) {

        // The first row is selected after the root is set, so with a hidden root the first visible
        // child is selected.
        getTree().setRootVisible(false);
        getTree().setRoot(root);
        getTree().setSelectionRow(0);
    }

    /**
     * Retrieves the root node of the hierarchy which is represented as a tree.
     *
     * @return the root node
     */
    @Override
    public IHierarchyNode getRoot() {

        return getTree().getRoot();
    }

    // -----------------------------------------------------------------------------------

    /** Sets edit mode: single selection or multi selection */
    public void setEnableCheckBoxing(boolean enabled) {
        IThreadedTree tree = getTree();
        // Renderer and editor are set accordingly
        if (enabled) {
            TreeCellRenderer renderer = getTreeCellRenderer(enabled);
            tree.setCellRenderer(renderer);
            tree.setCellEditor(new CheckBoxEditor(tree));
            tree.setEditable(true);
            // In checkbox mode the tree listens to its own model. Switching back removes that
            // listener.
            tree.getModel().addTreeModelListener(tree);
            tree.enableAction(true, tree.getTreeAction(8));
        } else {
            DefaultCellRenderer renderer = new DefaultCellRenderer();
            tree.setCellRenderer(renderer);
            tree.setCellEditor(new ItemManipulationEditor(tree, renderer));
            tree.setEditable(true);
            if (tree.getModel() != null) {
                tree.getModel().removeTreeModelListener(tree);
            }
            tree.enableAction(false, tree.getTreeAction(8));
        }
        isCheckBoxEditorEnabled = enabled;
    }

    /**
     * Retrieves the TreeCellRenderer which works with given "multi select"-mode.
     *
     * @param enabled
     *            if {@code true} the renderer works in multi select mode
     * @return a {@code javax.swing.tree.TreeCellRenderer}
     */
    public TreeCellRenderer getTreeCellRenderer(boolean enabled) {
        return enabled ? new CheckBoxRenderer() : (TreeCellRenderer) new DefaultCellRenderer();
    }

// -----------------------------------------------------------------------------------

    /**
     * Indicates whether the hierarchy is in multi select mode.
     *
     * @return True in "multi selection" mode. False in "single selection" mode
     */
    public boolean isCheckboxingEnabled() {
        return isCheckBoxEditorEnabled;
    }

    /**
     * Determines the list of nodes whose check box is checked.
     *
     * @return List of {@code IHierarchyNode} marked accordingly or null
     *         according to selection mode
     */
    public IHierarchyNode[] getCheckedNodes() {

        IHierarchyNode[] result = null;
        IThreadedTree tree = getTree();
        // The result is null when checkbox mode is off. In checkbox mode it is an array, which is
        // empty when nothing is checked.
        if (isCheckboxingEnabled()) {
            // get the map of selected tree paths
            TreeMap map = tree.getCheckedObjects();
            if (map != null) {
                // if the map with the selections is not empty create a new list
                List<IHierarchyNode> stripped = new ArrayList<IHierarchyNode>();
                Set entrySet = map.entrySet();
                Iterator i = entrySet.iterator();
                while (i.hasNext()) {
                    IHierarchyNode actNode = ThreadedTreeUtils.strip(((Map.Entry) i.next()).getKey());
                    if (actNode != null) {
                        stripped.add(actNode);
                    }
                }
                // convert to an array of nodes
                result = stripped.toArray(new IHierarchyNode[] {});
            }
        }
        return result;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCheckedNodes(IHierarchyNode[] nodesToBeChecked) {
        // The array must not be null. Each node is only marked, and no node is unchecked.
        for (int i = 0; i < nodesToBeChecked.length; i++) {
            nodesToBeChecked[i].setChecked(true);
        }
    }

    /**
     * Sets the state of the associated context menu and etc.
     * Multi/Single-New feature etc.
     *
     * @param enabled
     *            the state change
     */
    public void setEnableCommands(boolean enabled) {
        commandsEnabled = enabled;
        ITreeContextMenu menu = getTree().getContextMenu();
        if (menu != null) {
            menu.setEnableCommands(enabled);
        }
    }

    /**
     * get the state of the context menu command.
     *
     * @return {@code true} if the commands and more are enabled
     */
    public boolean isEnabledCommands() {
        ITreeContextMenu cM = getTree().getContextMenu();
        return (cM != null && cM.isEnabledCommands());
    }

    // -----------------------------------------------------------------------------------

    /**
     * Expands all selected items.
     */
    public void expandSelected() {
        getTree().visualExpandSelectedPaths();
    }

    /**
     * Collapse all selected items.
     */
    public void collapseSelected() {
        getTree().visualCollapseSelectedPaths();
    }

    /**
     * Refreshes selected Items.
     */
    public void refreshSelected() {
        getTree().refreshSelected();
    }

    /**
     * StartRenameSelectedItem sets manipulator and status and
     * sets the edit visible with a tree action.
     *
     * @param service
     *            an {@code ItemInplaceManipulationService}
     */
    @Override
    public void startRenameSelectedItem(ItemInplaceManipulationService service) {
        // if edit status otherwise anything can happen no manipulation initiated
        if (getEditStatus() == 0) {
            super.startRenameSelectedItem(service);
            // Editing is triggered through the tree action rather than directly, so the tree's own
            // start logic runs.
            getTree().getTreeAction(16).actionPerformed(null);
        }
    }

    /**
     * StartCopySelectedItem sets an {@code ItemInplaceManipulationService},
     * set the manipulator and set a edit status
     * and finally creates a copy of the node on a position relative to the selected node.
     *
     * @param service
     *            an {@code ItemInplaceManipulationService} for doing the copy
     */
    @Override
    public void startCopySelectedItem(ItemInplaceManipulationService service) {
        if (getEditStatus() == 0) {
            super.startCopySelectedItem(service);
            IThreadedTree tree = getTree();
            // A selection is required. Without one, getSelectionPath returns null and
            // getParentPath fails.
            TreePath siblingPath = tree.getSelectionPath();
            TreePath parentPath = siblingPath.getParentPath();
            startCreateNode(service, tree, siblingPath, parentPath);
        }
    }

    // -----------------------------------------------------------------------------------

    /**
     * add a refresh button to the tree display.<br>
     * This button gives the possibilty to refresh the wrapped tree in divers different ways.<br>
     * With this button a singel tree node ore a subtree gets refreshed. Also it is possibile to
     * refresh the whole tree in different ways.
     *
     * @see com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard#getRefreshButton()
     */
    @Override
    public JComponent getRefreshButton() {
        if (refreshButton == null) {
            actionGroup = new MTActionGroup("refresh", IconFactory.getInstance().getIconByName( //$NON-NLS-1$
                    "ICON_REFRESH"), true); //$NON-NLS-1$
            // The group holds the subtree refresh first and the full refresh second. Index 0 and
            // index 1 in setDefaultAction refer to these two.
            AbstractAction sub = getTree().getTreeAction(4);
            sub.putValue(Action.SMALL_ICON, null);
            AbstractAction full = getTree().getTreeAction(19);
            full.putValue(Action.SMALL_ICON, null);
            actionGroup.add(sub);
            actionGroup.add(full);
            actionGroup.putValue(Action.SHORT_DESCRIPTION, BabelMessage
                    .createString(RB + "TOOLTIP_REFRESH", new Object[0])); //$NON-NLS-1$
            actionGroup.setDefaultAction(0); // Subtree refresh for selected
            refreshButton = new IBToolButton(actionGroup);
        }
        return refreshButton;
    }

    // -----------------------------------------------------------------------------------

    /**
     * startCreateItem sets a manipulator for creation, status to edit and
     * and finally creates a copy of the node on a position relative to the selected node.
     *
     * @param service
     *            an {@code ItemInplaceManipulationService} for doing the creation of an item
     */
    @Override
    public void startCreateItem(ItemInplaceManipulationService service) {
        if (getEditStatus() == 0) { // if edit initiated
            super.startCreateItem(service);
            IThreadedTree tree = getTree();
            TreePath siblingPath = tree.getSelectionPath();
            TreePath parentPath = siblingPath.getParentPath();
            startCreateNode(service, tree, siblingPath, parentPath);
        }
    }

    // -----------------------------------------------------------------------------------

    /**
     * first sets the manipulator and sets the status, and then adds a dummy sub.
     * node, after that the new node will be edited.
     *
     * @param service
     *            an {@code ItemInplaceManipulationService} for doing the creation of an item
     */
    @Override
    public void startCreateSubItem(ItemInplaceManipulationService service) {
        if (getEditStatus() == 0) { // if edit initiated
            // The create handler of the superclass is used for sub items too. Only the paths
            // passed differ: no sibling, with the selection as parent.
            super.startCreateItem(service);
            IThreadedTree tree = getTree();
            TreePath parentPath = tree.getSelectionPath();
            startCreateNode(service, tree, null, parentPath);
        }
    }

    // -----------------------------------------------------------------------------------

    /**
     * This method stops the current editing of the cell.
     */
    @Override
    public void stopEditing() {
        super.stopEditing();
        IThreadedTree tree = getTree();
        ((JTree) tree.getComponent()).stopEditing();
    }

    // -----------------------------------------------------------------------------------

    /**
     * This method stops the current editing of the cell.<br>
     * The editing is cancelled.
     */
    @Override
    public void cancelEditing() {
        super.cancelEditing();
        IThreadedTree tree = getTree();
        ((JTree) tree.getComponent()).cancelEditing();
    }

// -----------------------------------------------------------------------------------

    /**
     * creates an blank new sub cell and makes it editable.
     *
     * @param siblingPath
     *            position of new sub node
     * @param parentPath
     *            node for new sub node
     * @param iPm
     *            inplace manipulation service for the handle
     * @param tree
     *            the current tree
     */
    private void startCreateNode(ItemInplaceManipulationService iPm, IThreadedTree tree,
            TreePath siblingPath, TreePath parentPath) {

        if (parentPath != null) {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            // insert an empty mutable node relative to sibling
            if (siblingPath != null) {
                // The sibling is only updated when a sibling path is given. For a sub item, a
                // sibling left from an earlier edit is still used when computing the index.
                siblingNode = (IThreadedTreeNode) siblingPath.getLastPathComponent();
            }
            anchorNode = (IThreadedTreeNode) parentPath.getLastPathComponent();
            // The anchor's children are fetched before the new node joins them: the load that
            // expanding an unloaded anchor starts would replace them, and the new node with them.
            if (!anchorNode.isLoaded()) {
                anchorNode.refreshStructure();
                model.nodeStructureChanged(anchorNode.getMutableTreeNode());
            }
            IHierarchyNode hAnchorNode = ThreadedTreeUtils.strip(anchorNode);

            // Status 2 asks the service to create under the anchor, and status 3 asks it to copy
            // the sibling. Any other status leaves the previous handle in place.
            if (getEditStatus() == 2) {
                creationHandle = iPm.acceptCreate(hAnchorNode);
            } else if (getEditStatus() == 3) {
                creationHandle = iPm.acceptCopy(ThreadedTreeUtils.strip(siblingNode));
            }
            if (creationHandle != null) {
                String uniqueName = assureUniqueName(anchorNode, creationHandle.getName());
                SAPIcon newIcon = null;
                if (creationHandle.getIcon() instanceof SAPIcon) {
                    newIcon = (SAPIcon) creationHandle.getIcon();
                }

                PresentationSet newPset = new PresentationSet(newIcon, uniqueName, null);

                DefaultHierarchyNode newNode = new DefaultHierarchyNode(hAnchorNode
                        .getModel(), hAnchorNode.getContext(), newPset, iPm,
                        (AbstractHierarchyNode) hAnchorNode, true, false, null);
                // The placeholder is marked loaded and not loading, so the tree does not try to
                // fetch children for it.
                newNode.setEditable(true);

                IThreadedTreeNode dMutNode = ThreadedTreeUtils.createNode(newNode);
                dMutNode.setLoaded(true);

                dMutNode.setLoading(false);
                int insertPoint = computeNewNodesIndex(creationHandle, anchorNode, siblingNode);
                model.insertNodeInto(dMutNode.getMutableTreeNode(), anchorNode
                        .getMutableTreeNode(), insertPoint);
                // The new path is selected before editing starts, so getHierarchyNode resolves the
                // placeholder for non-mouse events.
                TreePath newPath = new TreePath(dMutNode.getPath());
                tree.expandPath(newPath);
                tree.getSelectionModel().setSelectionPath(newPath);

                // finally start editing the node
                tree.startEditingAtPath(newPath);

            }
        }

    }

    // -----------------------------------------------------------------------------------

    /**
     * compute Index of new nodes.
     *
     * @param creationHandle
     *            the {@code ItemCreationHandle}
     * @return index of new nodes
     */
    private int computeNewNodesIndex(ItemCreationHandle creationHandle, IThreadedTreeNode parent,
            IThreadedTreeNode sibling) {

        // The index depends on the handle's position. With a sibling, 1 inserts first, 2 appends,
        // 3 inserts at the sibling's index (directly above it) and 4 at that index plus one.
        // Without a sibling, 3 falls back to the start and 4 to the end. Unknown positions append.
        // For example, with a sibling at index 2 among 5 children, 3 gives 2, 4 gives 3 and 2
        // gives 5.
        int result = 0;
        if (sibling != null) {
            TreeNode siblingNode = sibling.getMutableTreeNode();
            int siblingsIndex = parent.getIndex(siblingNode);
            switch (creationHandle.getPosition()) {

                case 1:
                    result = 0;
                    break;

                case 2:
                    result = parent.getChildCount();
                    break;

                case 3:
                    result = siblingsIndex;
                    break;
                case 4:
                    result = siblingsIndex + 1;
                    break;
                default:
                    result = parent.getChildCount();

            }
        } else { // No sibling, take anchor
            switch (creationHandle.getPosition()) {

                case 1:
                    result = 0;
                    break;

                case 2:
                    result = parent.getChildCount();
                    break;

                case 3:
                    result = 0;
                    break;
                case 4:
                    result = parent.getChildCount();
                    break;
                default:
                    result = parent.getChildCount();
            }
        }

        return result;

    }

    // -----------------------------------------------------------------------------------
    /**
     * Determines probed name for name collision with siblings.
     *
     * @param node
     *            node whose neighbors are considered
     * @param orgName
     *            original name (unchanged)
     * @param probeName
     *            name proded by adding digit to name
     * @param startCount
     *            current probe count for digits
     * @return digit count to append for no collision
     */
    private int probeUniqueName(IThreadedTreeNode node, String orgName, String probeName,
            int startCount) {

        // Each call scans the children for the probe name. On a hit it retries with the original
        // name plus the next count. The count of the first probe that is free is returned, and 0
        // means the name is free. For example, with "A" and "A1" taken, the probes are "A", "A1"
        // and "A2", and 2 is returned.
        int colCount = startCount;

        for (int i = 0; i < node.getChildCount(); i++) {
            IHierarchyNode currenthNode = ThreadedTreeUtils.strip(node.getChildAt(i));
            if (currenthNode != null
                    && currenthNode.getPresentationSet().getCaption().equals(probeName)) {
                colCount++;
                // Only one hit per probe matters, so the scan stops at the first match.
                break;
            }
        }

        if (colCount > startCount) {
            return probeUniqueName(node, orgName, orgName + Integer.toString(colCount), colCount);
        }
        return startCount;
    }

    // -----------------------------------------------------------------------------------

    /**
     * Adds a number after possibly existing neighboring nodes with the same name.
     *
     * @param node
     *            node whose neighbors are considered
     * @param name
     *            name of node
     * @return name disambiguated by neighbors names
     */
    private String assureUniqueName(IThreadedTreeNode node, String name) {
        String result = name;
        // A count of 0 keeps the name unchanged. Otherwise the count is appended, as in "A2".
        int collisionCount = probeUniqueName(node, name, name, 0);

        if (collisionCount > 0) {
            String newName = name + Integer.toString(collisionCount);
            result = newName;
        }
        return result;
    }

    // -----------------------------------------------------------------------------------

    /**
     * Retrieves the selected items.
     *
     * @return Object[]
     * @see com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard#getSelectedItems()
     */
    @Override
    public Object[] getSelectedItems() {

        Object[] result = new Object[0];
        IThreadedTree tree = getTree();
        TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
        if (paths != null) {
            IHierarchyNode[] tmp = new IHierarchyNode[paths.length];
            for (int i = 0; i < paths.length; i++) {
                // A node that strips to null leaves a null entry in the array.
                tmp[i] = ((IThreadedTreeNode) paths[i].getLastPathComponent()).strip();
            }
            result = tmp;
        }
        return result;
    }

    /**
     * Remembers the current selection and clears it.
     */
    @Override
    public void clearItemSelection() {
        IThreadedTree tree = getTree();
        // The cleared selection is kept so that restoreItemSelection can reapply it.
        selectedPathes = tree.getSelectionPaths();
        tree.getSelectionModel().clearSelection();
    }

    /**
     * Adds the nodes of the given items to the selection.
     */
    @Override
    public void addItemSelections(IDomainItem[] domainItems) {
        if (domainItems != null) {
            getTree().addNodeSelections(domainItems);
        }
    }

    /**
     * Removes the nodes of the given items from the selection.
     */
    @Override
    public void removeItemSelections(IDomainItem[] domainItems) {
        if (domainItems != null) {
            getTree().removeNodeSelections(domainItems);
        }
    }

    /**
     * Restores the selection remembered by {@link #clearItemSelection()}.
     */
    @Override
    public void restoreItemSelection() {
        if (selectedPathes != null) {
            getTree().getSelectionModel().setSelectionPaths(selectedPathes);
        }
    }

// -----------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    public IHierarchyNode getSelection() {
        TreePath path = getTree().getSelectionModel().getSelectionPath();
        if (path != null) {
            return ((IThreadedTreeNode) path.getLastPathComponent()).strip();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public IHierarchyNode[] getSelections() {
        Object[] res = getSelectedItems();
        // getSelectedItems returns an IHierarchyNode array whenever a selection exists. Otherwise
        // an empty array is returned.
        return (res instanceof IHierarchyNode[]) ? (IHierarchyNode[]) res : new IHierarchyNode[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void domainChanged(IDomainEvent evt) {
        IThreadedTree tree = getTree();
        tree.smartRefreshHierarchyNode(evt.getItem());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDomain getDomain() {
        // A root must be set, otherwise this fails.
        return getRoot().getModel();
    }

    // -----------------------------------------------------------------------------------

    /**
     * This inner class implements the TreeCellRenderer to render all necessary
     * cells inside the tree. Checkable nodes other than the waiting node are
     * rendered with a check box, all other nodes by the standard renderer.
     */
    protected class CheckBoxRenderer implements TreeCellRenderer, Serializable {

        private static final long serialVersionUID = 42L;

        protected RenderBox box;
        private DefaultCellRenderer standard;
        private com.sap.aii.utilxi.icons.IconFactory iconFac = IconFactory.getInstance();

        /**
         * The look-and-feel colours are copied into plain Color objects once, when the renderer is
         * created.
         */
        private Color selectionForeGround = new Color(UIManager
                .getColor("Tree.selectionForeground").getRGB()); //$NON-NLS-1$

        private Color selectionBackGround = new Color(UIManager
                .getColor("Tree.selectionBackground").getRGB()); //$NON-NLS-1$

        private Color textForeGround = new Color(UIManager.getColor("Tree.textForeground") //$NON-NLS-1$
                .getRGB());

        private Color textBackGround = new Color(UIManager.getColor("Tree.textBackground") //$NON-NLS-1$
                .getRGB()); //$NON-NLS-1$

        /**
         * Constructor for the CheckBoxRenderer instantiates the box.
         */
        public CheckBoxRenderer() {
            box = new RenderBox();
            standard = new DefaultCellRenderer();
        }

        /**
         * There are methods to get here Component that should be rendered.
         *
         * @param tree
         *            is the tree where the cell renderer should render in
         * @param value
         *            is the node
         * @param sel
         *            mark if the node is selected
         * @param expanded
         *            mark if the node is expanded
         * @param leaf
         *            mark if the node is a leaf
         * @param row
         *            mark the current row
         * @param hasFocus
         *            mark if the node has the focus or not
         *
         * @return a component to render in
         *
         * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
         *      java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {

            Component returnValue = null;

            if (value instanceof IThreadedTreeNode) {
                IThreadedTreeNode mNode = (IThreadedTreeNode) value;
                // node should be checkable
                Object userObject = mNode.getUserObject();
                // The waiting placeholder and non-checkable nodes fall through to the standard
                // renderer below.
                if (userObject != null
                        && !userObject.equals(ThreadedTreeUtils.getWaitingNode())
                        && mNode.isCheckable()) {
                    PresentationSet pSet = DefaultCellRenderer.getPresentationSet(mNode);
                    if (mNode.getUserObject() instanceof IHierarchyNode) {
                        SAPIcon ico = pSet.getIcon();
                        // The expanded icon is shown only when it differs from the normal one and
                        // the path is actually expanded.
                        if (pSet.getExpandedIcon() != ico) { // Icons are distinct
                            TreePath path = new TreePath(mNode.getPath());
                            if (tree.isExpanded(path)) {
                                ico = pSet.getExpandedIcon();
                            }
                        }
                        box.setIcon(ico);
                        // Set disabled icon
                        box.setDisabledIcon(iconFac.getDisabledIcon(pSet.getIcon()));
                        box.setText(mNode.getUserObject().toString());
                        box.setToolTipText(pSet.getToolTipText());
                        box.getAccessibleContext().setAccessibleDescription(
                                pSet.getToolTipText());
                    } else {
                        box.setText("Illegal userObject");
                    }
                    // Set enabled state of node
                    box.setEnabled(tree.isEnabled());
                    // Set checked state of node
                    box.setSelected(mNode.isChecked());
                    // Node editable, if it is a leaf or expanded
                    box.setEditingEnabled(mNode.isLeaf()
                            || tree.isExpanded(new TreePath(mNode.getPath())));
                    if (sel) {
                        box.setForeground(selectionForeGround);
                        box.setBackground(selectionBackGround);
                        box.setOpaque(true);
                    } else {
                        box.setForeground(textForeGround);
                        box.setBackground(textBackGround);
                        box.setOpaque(false);
                    }
                    box.validate();
                    // default Value
                    returnValue = box;
                }
            }
            if (returnValue == null) {
                // The standard renderer is always called with hasFocus set to false, so plain rows
                // never draw a focus border.
                returnValue = standard.getTreeCellRendererComponent(tree, value, sel, expanded,
                        leaf, row, false);
            }
            return returnValue;

        }

        /**
         * Adds the specified listener to the checkbox inside the RenderBox.
         *
         * @param l
         *            ItemListener that should be added and stored in
         *            listenerlist
         */
        public void addItemListener(ItemListener l) {
            box.getCheckBox().addItemListener(l);
        }

        /**
         * Sets the box used for rendering.
         */
        public void setRenderBox(RenderBox box) {
            this.box = box;
        }

        /**
         * The RenderBox is a simple JPanel with a JCheckBox and a JLabel in.
         */
        protected class RenderBox extends JPanel {

            private static final long serialVersionUID = 42L;
            private JCheckBox checkBox;
            private JLabel iconLab;
            private JLabel textLab;

            /**
             * Constructor creates the RenderBox with an icon label, a checkbox and a
             * text label inside, in this order.
             */
            public RenderBox() {
                setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
                add(getIconLab());
                add(Box.createHorizontalStrut(4));
                add(getCheckBox());
                add(getTextLab());
                // no border of checkbox
                getCheckBox().setFocusPainted(false);
                getCheckBox().setBorderPaintedFlat(true);
                setOpaque(false);
                addMouseListener(new MouseAdapter() {

                    /** Was entered this box? Then toggle the checkbox if enabled. */
                    @Override
                    public void mouseEntered(java.awt.event.MouseEvent e) {
                        if (!e.isPopupTrigger()) {
                            JCheckBox cb = getCheckBox();
                            // Only entering the box outside the checkbox itself flips the
                            // checkbox, and only when it is enabled.
                            if (e.getComponent() != cb && cb.isEnabled()) {
                                boolean selected = cb.isSelected();
                                setSelected(!selected);
                            }
                        }
                    }
                });
            }

            // ----------------------------------------------------------------------
            // Some forwards for getting afforded borders and dimension implementation!!!
            // these delegations are enough for functional usage!
            // Means: some unused forwards are not implemented!
            // ----------------------------------------------------------------------

            /**
             * Set the text for the text label.
             *
             * @param text
             *            the new text
             */
            public void setText(String text) {
                getTextLab().setText(text);
            }

            /**
             * Set the icon for the icon label.
             *
             * @param icon
             *            the new icon
             */
            public void setIcon(Icon icon) {
                getIconLab().setIcon(icon);
            }

            /**
             * Set the disable icon for the icon label.
             *
             * @param icon
             *            the new disable icon
             */
            public void setDisabledIcon(Icon icon) {
                getIconLab().setDisabledIcon(icon);
            }

            /**
             * Mark the check box selected or not depend on the boolean flag.
             *
             * @param b
             *            true if should be selected
             */
            public void setSelected(boolean b) {
                getCheckBox().setSelected(b);
            }

            /**
             * Sets the foreground but also for every single element. These are
             * the checkbox, icon and the useful constraint.
             *
             * @param fg
             *            the new foreground
             */
            @Override
            public void setForeground(Color fg) {
                getTextLab().setForeground(fg);
                getIconLab().setForeground(fg);
                getCheckBox().setForeground(fg);
            }

            /**
             * Sets the background but also for every single element. These are
             * the checkbox, icon and the useful constraint.
             *
             * @param bg
             *            the new background
             */
            @Override
            public void setBackground(Color bg) {
                getTextLab().setBackground(bg);
                getIconLab().setBackground(bg);
                getCheckBox().setBackground(bg);
            }

            /**
             * Sets the enable flag for the checkbox if this should be possible
             * inside the tree.
             *
             * @param b
             *            boolean value if the checkbox should been enabled or
             *            not
             */
            public void setEditingEnabled(boolean b) {
                getCheckBox().setEnabled(b);
            }

            /**
             * Set the opaque for all elements: checkbox, icon and text.
             *
             * @param isOp
             *            the flag if the component is transparent or not
             */
            @Override
            public void setOpaque(boolean isOp) {
                super.setOpaque(isOp);
                // setOpaque runs from the JPanel constructor before the fields exist. The null
                // checks avoid creating the children too early there.
                if (getCheckBox() != null) {
                    getCheckBox().setOpaque(isOp);
                }
                if (getIconLab() != null) {
                    getIconLab().setOpaque(isOp);
                }
                if (getTextLab() != null) {
                    getTextLab().setOpaque(isOp);
                }
            }

            /**
             * Set the enabled flag for all elements: checkbox, icon and text.
             *
             * @param isEn
             *            the flag if the elements are enabled or not
             */
            @Override
            public void setEnabled(boolean isEn) {
                super.setEnabled(isEn);
                getTextLab().setEnabled(isEn);
                getIconLab().setEnabled(isEn);
                getCheckBox().setEnabled(isEn);
            }

            // -----------------------------------------------------------------------------------

            /**
             * Forwards the creation of the AccessibleContext to getCheckBox.
             *
             * @return javax.accessibility.AccessibleContext for the JCheckBox
             *
             * @see javax.accessibility.Accessible
             */
            @Override
            public AccessibleContext getAccessibleContext() {
                // Assistive technology sees the checkbox, which carries the tooltip description
                // that the renderer sets.
                return getCheckBox().getAccessibleContext();
            }

            /**
             * Set the checkbox.
             *
             * @param c
             *            the new checkbox
             */
            public void setCheckBox(JCheckBox c) {
                checkBox = c;
            }

            /**
             * Get the checkbox. If it hasn't been created will be first
             * created.
             *
             * @return the JCheckBox
             */
            public JCheckBox getCheckBox() {
                if (checkBox == null) {
                    setCheckBox(new JCheckBox());
                }
                return checkBox;
            }

            /**
             * Set the icon label.
             *
             * @param iconLab
             *            the new icon label
             */
            void setIconLab(JLabel iconLab) {
                this.iconLab = iconLab;
            }

            /**
             * Get icon lab.
             *
             * @return the JLabel containing the icon
             */
            JLabel getIconLab() {
                if (iconLab == null) {
                    setIconLab(new JLabel());
                }
                return iconLab;
            }

            /**
             * Set the text label.
             *
             * @param l
             *            the new text label
             */
            void setTextLab(JLabel l) {
                textLab = l;
            }

            /**
             * Get the text lab.
             *
             * @return the JLabel containing the text
             */
            public JLabel getTextLab() {
                if (textLab == null) {
                    setTextLab(new JLabel());
                }
                return textLab;
            }

        }
    }

    // -----------------------------------------------------------------------------------

    /**
     * The CheckBoxEditor delegate all cell editor events to the tree. The
     * renderer must be the rsame renderer which is set inside the tree.
     * The selection of a node is then done inside the tree.
     */
    public class CheckBoxEditor extends AbstractCellEditor implements TreeCellEditor {

        private static final long serialVersionUID = 42L;
        private IThreadedTree editTree;
        private Object treeNode;
        private IThreadedTreeNode threadedNode;
        private CheckBoxRenderer renderer;
        private TreePath path;

        /**
         * Constructor for the CheckBoxEditor: set the actual tree, the renderer
         * which is set inside the tree, and add an ItemListener to stop the
         * editing if the checkbox changes.
         */
        public CheckBoxEditor(IThreadedTree editTree) {
            this.editTree = editTree;
            // The editor builds its own renderer instance. Its item listener is attached only to
            // that instance's checkbox.
            renderer = (CheckBoxRenderer) DefaultTreeCard.this.getTreeCellRenderer(true);
            renderer.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent itemEvent) {
                    // Any change of the checkbox state ends editing at once, so one click produces
                    // one toggle.
                    if (stopCellEditing()) {
                        // Notify DefaultCellRenderer that editing has finished
                        fireEditingStopped();
                    }
                }
            });
        }

        /**
         * The CellEditor should be implemented of this method.
         *
         * @return the object in the cell
         */
        public Object getCellEditorValue() {
            // Toggles the chekbox selection
            if (path != null) {
                // Fetching the value is what toggles the node. Each call flips the selection at
                // the last path that isCellEditable resolved.
                editTree.toggleNodeSelection(path);
            }
            return treeNode;

        }

        /**
         * Ask to determine whether the node at the specified location is
         * editable.
         *
         * @param event
         *            the "coordinates" where the node should be found
         *
         * @return true if the cell is "editable" (that means that there is a
         *         node that can be checked)
         */
        public boolean isCellEditable(EventObject event) {
            boolean returnValue = false;
            // No path if a LeftMouseClick occured with an active shift key
            path = null;

            if (event instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent) event;

                // A shift plus left click leaves path as null. It is used for range selection, not
                // for toggling a checkbox.
                if (!SwingUtilities.isLeftMouseButton(mouseEvent) || !mouseEvent.isShiftDown()) {
                    path = editTree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
                    if (path != null) {
                        Object node = path.getLastPathComponent();
                        if (node instanceof IThreadedTreeNode) {
                            IThreadedTreeNode tNode = (IThreadedTreeNode) node;
                            // Only leaves and expanded nodes can be toggled, which matches
                            // setEditingEnabled in the renderer.
                            if (tNode.isLeaf() || editTree.isExpanded(path)) {
                                threadedNode = (IThreadedTreeNode) node;
                                // Associated user object is a threaded node !
                                treeNode = threadedNode.getUserObject();
                                returnValue = (treeNode != null);
                            }
                        }
                    }
                }
            }
            return returnValue;
        }

        /**
         * Return a component that has been configured to render the value. This
         * is the RenderBox which is set to mark on or off. The method set the
         * selection of the node inside the tree if the checkbox changes.
         *
         * @param tree
         *            a JTree into that the renderer/editor should fit
         * @param value
         *            the value of the actual node
         * @param isSelected
         *            is the node selected at the moment
         * @param expanded
         *            is the node expanded
         * @param leaf
         *            is the node a leaf
         * @param row
         *            with the row number
         *
         * @return the correct configured component {@code renderBox}
         */
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
                boolean expanded, boolean leaf, int row) {

            // The editor always renders as selected and focused, so the edited row looks the same
            // as the selected row.
            return renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row,
                    true);
        }

    }

    // -----------------------------------------------------------------------------------

    /**
     * This class eventually manages inplace manipulation and saves the state of
     * a cell which should be edited.
     */
    protected class ItemManipulationEditor extends DefaultTreeCellEditor {

        private final IThreadedTree tree;
        private IThreadedTreeNode nodeToEdit;
        private String newName;
        private String oldName;

        /**
         * Can instruct editor, that restart of edit operation has been initiated,
         * normally after check of name has failed.
         */
        private boolean isContinueEditing = false;

        /**
         * Create instance with a tree and a renderer.
         *
         * @param tree
         *            for editing
         * @param renderer
         *            to use for drawing edited node
         */
        public ItemManipulationEditor(IThreadedTree tree, DefaultTreeCellRenderer renderer) {
            super((JTree) tree.getComponent(), renderer);
            this.tree = tree;
            // listener handling the end and the cancelling of editing
            addCellEditorListener(new ItemManipulationEditorListener());
        }

        private class ItemManipulationEditorListener implements CellEditorListener {

            /*
             * Private inner Listener class to avoid unintended further hits if the edit mode will
             * be restarted. Now once registered for the main window a reset of the registration is
             * not necessary.
             */
            public ItemManipulationEditorListener() {
                super();
                // Create a focus listener that will forward focus lost events,
                // in particular if the main window is deactivated and thus
                // the lost focus is not forwarded.
                ((JTree) tree).addFocusListener(new FocusListener() {

                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {

                        // Stopping the start-editing timer on focus loss keeps a delayed edit from
                        // starting after the window has lost focus.
                        if (timer != null && timer.isRunning()) {
                            timer.stop();

                        }
                    }
                });

                // The AWT listener is global and is never removed. Any mouse click anywhere in the
                // application while a node is being edited tries to commit the edit, but only when
                // the main frame is active.
                if (isRegisterListener) {
                    AWTEventListener eventListener = new AWTEventListener() {

                        public void eventDispatched(AWTEvent event) {
                            // If MOUSE_CLICKED event and editing is currently active
                            if (event.getID() == MouseEvent.MOUSE_CLICKED
                                    && nodeToEdit != null) {
                                // Stop editing if Main Window is active
                                if (Application.getInstance().getWindowManager()
                                        .getMainJFrame().isActive()) {
                                    editingStopped(null);
                                }
                            }
                        }
                    };
                    // Mouse listener: stop editing
                    Toolkit.getDefaultToolkit()
                    .addAWTEventListener(
                            eventListener,
                            AWTEvent.MOUSE_EVENT_MASK);
                }
            }

            /**
             * Resets status at all !!!
             */
            public void editingCanceled(ChangeEvent e) {

                // What cancelling undoes depends on the status at the moment of cancel. The
                // temporary node is removed for create or copy, and the old caption is restored
                // for a rename. finalizeEditing then always resets everything.
                switch (getEditStatus()) {
                    case 0:
                        cleanUpTemporaryNode();
                        break;
                    // nodeToEdit is dereferenced without a check here. A rename status therefore
                    // requires that isCellEditable has set the node.
                    case 1:
                        {
                            IThreadedTree editTree = getTree();
                            IHierarchyNode stripped = nodeToEdit.strip();
                            stripped.getPresentationSet().setCaption(oldName);
                            editTree.finalizeRenamedNode(nodeToEdit, oldName, oldName);
                        }
                        break;
                    // When the global mouse listener is registered, a cancel during create is
                    // treated as a commit attempt, so clicking elsewhere keeps the typed name
                    // instead of dropping the new node.
                    case 2:
                        if (isRegisterListener) {
                            editingStopped(e);
                        } else {
                            cleanUpTemporaryNode();
                        }
                        break;
                    case 3:
                        cleanUpTemporaryNode();
                        break;
                    default :
                        break;
                }
                getTree().setBusy(false);
                finalizeEditing();

            }

            /**
             * Tells editor to start new if name check for create failed.
             * {@inheritDoc}
             */
            public void editingStopped(ChangeEvent e) {
                // Only when the name passes isAllowedToStop is the change applied. Otherwise
                // editing restarts on the same node with the rejected name kept as its caption.
                IThreadedTree editTree = getTree();
                if (nodeToEdit != null) {
                    IHierarchyNode stripped = nodeToEdit.strip();
                    if (isAllowedToStop(stripped)) {
                        doStopEdit(editTree, stripped);
                        isContinueEditing = false;
                    } else {
                        startOverEditing(editTree, stripped);
                    }
                }
            }

            /**
             * Restarts edit node.
             *
             * @param editTree
             *            current tree
             * @param stripped
             *            flipped node
             */
            private void startOverEditing(IThreadedTree editTree, IHierarchyNode stripped) {
                if ((nodeToEdit != null)
                        && !StringUtil.isStringEmpty(newName)) {
                    // This flag stops prepareForEditing from overwriting the text field and its
                    // selection, so the user continues from the rejected name.
                    isContinueEditing = true;
                    stripped.getPresentationSet().setCaption(newName);
                    editTree.startEditingAtPath(new TreePath(nodeToEdit.getPath()));
                    editTree.setBusy(false); // Free from busy mode
                } else {
                    // With no node or an empty name there is nothing to re-edit, so only the
                    // status is reset.
                    setEditStatus(0);
                }
            }

            /**
             * Makes really state change on (current) node in focus.
             *
             * @param editTree
             *            current tree
             * @param stripped
             *            flipped node
             */
            private void doStopEdit(IThreadedTree editTree, IHierarchyNode stripped) {

                // Determine suited inplace manipulator
                ItemInplaceManipulationService manni = extractManipulator(nodeToEdit);
                if (manni != null) {
                    // Disable state change notifications, specially avoid triggering of action
                    // status checks
                    setEnableNotification(false);
                    switch (getEditStatus()) {
                        case 1:
                            // Execute rename
                            doRename(editTree, stripped, manni);
                            finalizeEditing();
                            break;
                        case 2:
                            // Execute create
                            doCreate(editTree, stripped, manni);
                            finalizeEditing();
                            break;
                        case 3:
                            // Execute copy
                            doCopy(editTree, stripped, manni);
                            finalizeEditing();
                            break;
                        default :
                    }
                    // Switch state change notifications on again, trigger action status checks
                    setEnableNotification(true);
                }
            }

            /**
             * Do copy.
             *
             * @param editTree
             *            current tree
             * @param stripped
             *            flipped node
             * @param manni
             *            the manager class
             */
            private void doCopy(IThreadedTree editTree, IHierarchyNode stripped,
                    ItemInplaceManipulationService manni) {
                if (creationHandle != null) {
                    CreationHandle ch = new CreationHandle(newName, creationHandle
                            .getIcon(),
                            creationHandle.getPosition(), creationHandle
                            .getContext(),
                            3);
                    // Copy is applied to the stripped sibling, the source selected when the copy
                    // started. Create below is applied to the anchor, which is the parent.
                    boolean renameResult = manni.doCopy(siblingNode.strip(), ch);
                    if (!renameResult) {
                        // A failed service call removes the placeholder node and restores the
                        // selection to the anchor.
                        cleanUpTemporaryNode();
                    } else {
                        nodeToEdit.strip().getPresentationSet().setCaption(newName);
                        editTree.finalizeNewNode(nodeToEdit);
                    }
                }
            }

            /**
             * Do create a new node.
             *
             * @param editTree
             *            current tree
             * @param stripped
             *            flipped node
             * @param manni
             *            the manager class
             */
            private void doCreate(IThreadedTree editTree, IHierarchyNode stripped,
                    ItemInplaceManipulationService manni) {
                if (creationHandle != null) {
                    CreationHandle ch = new CreationHandle(newName, creationHandle
                            .getIcon(),
                            creationHandle.getPosition(), creationHandle
                            .getContext(),
                            2);
                    // temporarily turn edit status to "Nothing" to reclaim new
                    // node via current domain node event
                    setEditStatus(0);
                    boolean renameResult = manni.doCreate(anchorNode.strip(), ch);
                    if (!renameResult) {
                        cleanUpTemporaryNode();
                    } else {
                        if (nodeToEdit != null) {
                            nodeToEdit.strip().getPresentationSet().setCaption(newName);
                            creationHandle = null;
                            editTree.finalizeNewNode(nodeToEdit);
                        }
                    }
                }
            }

            /**
             * Do rename current node.
             *
             * @param editTree
             *            current tree
             * @param stripped
             *            flipped node
             * @param manni
             *            the manager class
             */
            private void doRename(IThreadedTree editTree, IHierarchyNode stripped,
                    ItemInplaceManipulationService manni) {
                boolean renameResult = false;

                // Do not execute rename, if there has been no
                // edit of node name field!
                if (!newName.equals(oldName)) {
                    renameResult = manni.doRename(stripped, newName);
                    if (renameResult
                            && nodeToEdit != null) { // set to new name
                        // rename node in tree model
                        editTree.finalizeRenamedNode(nodeToEdit, oldName, newName);
                    }
                } else { // reset to oldName (no rename necessary)
                    stripped.getPresentationSet().setCaption(oldName);
                    editTree.finalizeRenamedNode(nodeToEdit, oldName, oldName);
                }
            }

// -----------------------------------------------------------------------------------

            /**
             * Makes cleanup (node, anchor and sibling are set to null...), set
             * busy state to false and {@code editStatus} to
             * {@link DefaultCard#EDIT_NOTHING}.
             */
            private void finalizeEditing() {
                // Reset manipulator at all !
                setManipulator(null);
                setEditStatus(0);
                creationHandle = null;
                nodeToEdit = null;
                oldName = null;
                newName = null;
                anchorNode = null;
                siblingNode = null;
                isContinueEditing = false;
                getTree().setBusy(false);

            }

            /**
             * Without using this method the tree will not take away the temporary new node.
             */
            private void cleanUpTemporaryNode() {
                // Removal needs both the placeholder and its anchor. Without the anchor the node
                // stays in the model.
                if (nodeToEdit != null) {
                    // Forcing clean up of models temporary new node
                    if (anchorNode != null) {
                        IThreadedTree tree = getTree();
                        DefaultTreeModel model =
                                (DefaultTreeModel) tree.getModel();
                        // Remove new node from model first
                        model.removeNodeFromParent(nodeToEdit
                                .getMutableTreeNode());
                        // Restore selection to parent node
                        tree.getSelectionModel().setSelectionPath(
                                new TreePath(anchorNode.getPath()));
                    }
                }
            }
        }

// -----------------------------------------------------------------------------------

        /**
         * Returns decision whether cell is editable or not depend on node which
         * represents the tree position of given EventObject<br>
         * If not the current node-element will be requested for editable-state.<br>
         * The cell editing is delegated to the parent class. In case editing
         * mode is
         * {@link DefaultCard#EDIT_NOTHING}, this method determines, whether a
         * handle for renaming can be accepted by the {@code ItemInplaceManipulator}
         * service. In contrast, if editing mode is already at
         * {@link DefaultCard#EDIT_RENAME} then an already evoked request for copy or create is
         * served.<br> In this way the transfers the current status into a new status due to
         * delegation of current selection (which can be different in case of create or copy).<br>
         * In addition, the renameHandle is used as a flag to determine, that this method has been
         * invoked, e.g. at a rename request on current node.<br> Furthermore, the status is set to
         * rename, in case a handle was
         * accepted in edit mode {@code EDIT_NOTHING}.<br> Only on failing of a
         * handled accept method the editing is canceled.
         *
         * @param event
         *            {@code java.util.EventObject}
         *
         * @return true if node is editable
         */
        @Override
        public boolean isCellEditable(EventObject event) {

            // Super class determines general editable state
            if (isEnabledCommands() && super.isCellEditable(event)) {
                IThreadedTreeNode tmp = getHierarchyNode(event);
                // Identify if changed or not (current or new hierarchy node)
                if (tmp != null) {
                    // A node resolved from this event replaces the remembered one. When nothing is
                    // resolved, the earlier nodeToEdit stays, so a restart after a failed name
                    // check still edits the same node.
                    if ((nodeToEdit == null) || tmp != nodeToEdit) {
                        nodeToEdit = tmp;
                    }
                }
                if (nodeToEdit != null) {
                    if (!nodeToEdit.isEditable()) {
                        return false;
                    }
                } else {
                    return false;
                }

                ItemInplaceManipulationService manni = extractManipulator(nodeToEdit);
                if (manni != null) {
                    boolean result = false;
                    // Test for center domain node
                    switch (getEditStatus()) {
                        // From status 0 an accepted rename handle switches the card into rename
                        // mode and registers the manipulator. When the handle is refused, the
                        // status stays 0 and the cell is not editable.
                        case 0:
                            // Get the handle for rename
                            renameHandle = manni.acceptRename(nodeToEdit.strip());
                            result = (renameHandle != null);
                            if (result) {
                                DefaultTreeCard.this.setManipulator(manni);
                                // Indicate, that editing is for renaming a node name
                                setEditStatus(1);
                            }
                            // No initialization of rename handle if other (creating
                            // or coping) action has been performed
                            break;
                        // While a rename is already running, the handle is requested again,
                        // because prepareForEditing reads its initial name on every start.
                        case 1:
                            // Get the handle for rename
                            renameHandle = manni.acceptRename(nodeToEdit.strip());
                            result = (renameHandle != null);
                            break;
                        // Create and copy already reserved their handle in startCreateNode, so the
                        // temporary node is editable without asking again.
                        case 2:
                            result = true;
                            break;
                        case 3:
                            result = true;
                            break;
                        default :
                            result = false;
                    }
                    return result;
                }
            }
            return false;
        }

        /**
         * The node's own service is tried first. Only when it is absent is one looked up for the
         * node's user object.
         */
        private ItemInplaceManipulationService extractManipulator(
                IThreadedTreeNode nodeToEdit) {
            ItemInplaceManipulationService manni = null;

            if (nodeToEdit != null) {
                // 1. option: The wrapped hierarchy node
                IHierarchyNode strippedNode = nodeToEdit.strip();
                if (strippedNode != null) {
                    manni = strippedNode.getInplaceManipulationService();
                }
                if (manni == null) {
                    // 2. option: The data object of the hierarchy node (may be
                    // of any class)
                    manni = getManipulationServiceByObject(nodeToEdit
                            .getUserObject());
                }
            }
            return manni;
        }

        /**
         * This methode make the trick; it wraps the initial actionPerformed to the real UI
         * component with the knowledge of the tree.
         *
         * @param e
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // The restart targets the last path the superclass recorded, and it goes through the
            // threaded tree rather than the plain JTree.
            if (tree != null && lastPath != null) {
                tree.startEditingAtPath(lastPath);
            }
        }

        /**
         * Determines the current node from given parameter expected to be a
         * {@link MouseEvent} or some other {@link EventObject}.<br>
         * In case of other class, the current selection inside tree is requested.
         *
         * @param event
         *            probably instance of MouseEvent
         * @return requested node or null
         */
        private IThreadedTreeNode getHierarchyNode(EventObject event) {
            IThreadedTreeNode result = null;
            TreePath selPath = null;
            // A mouse event resolves the node under the cursor. Keyboard or programmatic starts
            // fall back to the current selection.
            if (event instanceof MouseEvent) {
                MouseEvent anEvent = (MouseEvent) event;
                selPath = tree.getPathForLocation(anEvent.getX(), anEvent.getY());
            } else {
                selPath = tree.getSelectionModel().getSelectionPath();
            }
            if (selPath != null) {
                result = (IThreadedTreeNode) selPath.getLastPathComponent();
            }
            return result;
        }

// -----------------------------------------------------------------------------------

        /**
         * Determine handles for inplace manipulation method depending on
         * actual editing state and the new name entered by the user.<br>
         * Details:
         * If current node or its associated user object is instance of {@link
         * ItemInplaceManipulationService}, this manipulator is requested for
         * accept.<br> If no hierarchy node is determined this editor cannot
         * be stopped.<br>
         * If the new name was left as blank editing cannot be stopped, due to
         * *regular* removal of edited node.<br>
         * If new name was not left as blank and the name has not been changed
         * compared to original name, the editing can be stopped.<br>
         * For other cases the result of accept method of the manipulator service
         * requested for current node determines stopping or not.
         *
         * @return true, if stopping result in removal of last new empty node or
         *         new name of rename node has not been changed.
         */
        @Override
        public boolean stopCellEditing() {
            boolean result = false;
            // Stopping is attempted only for a node with a non-empty caption, and only when the
            // listener flag was set at construction. In every other case, and also when the name
            // check fails, the edit status still drops to 0 below and false is returned.
            if ((nodeToEdit != null) && !nodeToEdit.toString().equals("") //$NON-NLS-1$
                    && isRegisterListener) {
                IHierarchyNode stripped = nodeToEdit.strip();
                result = isAllowedToStop(stripped);
                if (result) {
                    // Execute editing stop procedure of super class
                    result = super.stopCellEditing();
                }
            }
            // Switch to general editing status nothing, indepdent from
            // superclasses state
            setEditStatus(0);
            return result;
        }

        @Override
        public void cancelCellEditing() {
            setEditStatus(0);
            super.cancelCellEditing();
        }

        /**
         * Determines whether the last node in edit mode is allowable to stop the edit mode or not.
         *
         * @param stripped
         *            the flipped node
         * @return flag if can stop
         */
        private boolean isAllowedToStop(IHierarchyNode stripped) {
            boolean result = false;
            // A null or empty new name never allows a stop. editingStopped then calls
            // startOverEditing, which also sees the empty name and only resets the status to 0,
            // leaving the temporary node in place.
            if ((newName == null) // Removal at all
                    || (newName != null && newName.length() == 0)) { // Removal by regular
                result = false;
                return result; // Done
            }

            // Double test for not empty string for safety switch!
            if ((newName != null && newName.length() > 0)
                    && (oldName != null && oldName.length() > 0)
                    && newName.equals(oldName)) {
                result = true;
                return result; // Keep original name, ready to go!
            }

            // else do heavy weight check by item inplace manipulation
            // Get inplace manipulator service
            ItemInplaceManipulationService manni = extractManipulator(nodeToEdit);
            if ((manni != null) && (newName != null)) {
                // The current edit status is passed along, so the service can judge the name
                // differently for rename (1), create (2) or copy (3).
                return manni.checkName(getEditStatus(), newName);
            }
            // With no manipulator the name is accepted as typed.
            return true;
        }

// -----------------------------------------------------------------------------------

        /**
         * get value for current editing cell.
         * @return current hierarchy node or node
         */
        @Override
        public Object getCellEditorValue() {
            if (nodeToEdit != null) {
                IHierarchyNode node = nodeToEdit.strip();
                // Handing out the value puts the tree into busy mode. finalizeEditing,
                // editingCanceled and startOverEditing are the places that clear it.
                getTree().setBusy(true);
                return node;
            }
            return nodeToEdit;
        }

// -----------------------------------------------------------------------------------

        /**
         * Make a prepare editing call which adds an DocumentListener to the TextField to get every change.
         *
         */
        @Override
        protected void prepareForEditing() {
            super.prepareForEditing();
            if (editingComponent instanceof JTextField) {
                JTextField tf = (JTextField) editingComponent;
                // On a fresh start the text comes from the rename handle, only in rename mode, and
                // is fully selected so that typing replaces it. An empty field gets the focus
                // instead.
                if (!isContinueEditing) {
                    if (renameHandle != null
                            && getEditStatus() == 1) {
                        // Retrieve current name
                        String initialName = renameHandle.getInitialName();
                        oldName = initialName;
                        tf.setText(initialName);
                    }
                    // Mark complete editing line
                    tf.setSelectionStart(0);
                    int selEnd = tf.getText().length();
                    if (selEnd > 0) {
                        tf.setSelectionEnd(tf.getText().length());
                    } else {
                        tf.requestFocus();
                    }
                }
                // newName is seeded from the editor value before the listener is attached, so it
                // is already set when the user presses Enter without typing anything.
                newName = (String) super.getCellEditorValue();
                // establish Document listener enabling name check
                tf.getDocument().addDocumentListener(new DocumentListener() {

                    /**
                     * Reacts on keyboard input (newName will be always set to current value).
                     *
                     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
                     */
                    public void changedUpdate(DocumentEvent e) {
                        try {
                            newName =
                                    e.getDocument().getText(0,
                                    e.getDocument().getLength());
                        } catch (BadLocationException e1) {
                            log.warning("Cannot set newName", e1); //$NON-NLS-1$
                        }
                    }

                    /**
                     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
                     */
                    public void insertUpdate(DocumentEvent e) {
                        changedUpdate(e);
                    }

                    // -----------------------------------------------------------------------------------

                    /**
                     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
                     */
                    public void removeUpdate(DocumentEvent e) {
                        changedUpdate(e);
                    }
                });
            }
        }

// -----------------------------------------------------------------------------------

        /**
         * Lets the renderer configure itself for the value before the offset is computed.
         */
        @Override
        protected void determineOffset(JTree tree, Object value, boolean isSelected,
                boolean expanded, boolean leaf, int row) {
            // The renderer is configured for this value first, so that the offset the superclass
            // computes uses this row's icon and not the previous one's.
            renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row,
                    true);
            super.determineOffset(tree, value, isSelected, expanded, leaf, row);
        }
    }

}
