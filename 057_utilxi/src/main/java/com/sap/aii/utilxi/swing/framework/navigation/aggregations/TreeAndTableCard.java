package com.sap.aii.utilxi.swing.framework.navigation.aggregations;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.core.CreationHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomain;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultCellRenderer;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyActionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyActionListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModelListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ITreeContextMenu;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ThreadedTreeUtils;
import com.sap.aii.utilxi.swing.framework.navigation.tree.TreeToolBar;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Card containing a threaded tree that shows the hierarchy of the domain model.
 * The card receives its data through the root node and its model. <br>
 * In-place renaming, creation and copying of items are implemented here, driven by an
 * ItemInplaceManipulationService.
 * @see com.sap.aii.utilxi.swing.framework.navigation.aggregations.TreeAndTable  
 * @see com.sap.aii.utilxi.swing.framework.navigation.tree.TreeToolBar
 */
public class TreeAndTableCard extends DefaultCard implements IHierarchy, IHierarchyModelListener,
   IHierarchyActionListener, TreeSelectionListener, PropertyChangeListener {
  
  /** Resource bundle prefix. */
  protected final static String RB = "com.sap.aii.ib.gui.nav.rb_nav.";
  /** The logger. */
  protected final static Logger log = Logger.getLogger(TreeAndTableCard.class.getName());
  /** the navigation tool bar. */
  private TreeToolBar treeToolBar = null;

  /** field to store the checkbox rendering and editing enable state. */
  private boolean isCheckBoxEditorEnabled;

  /** set if ToolBar is shown. */
  private boolean toolbarEnabled = false;

  // creating or copying support
  private ItemCreationHandle creationHandle;
  /**
   * siblingNode and anchorNode are set when a temporary node is created and are read later by the
   * editor listener; they are reset in finalizeEditing.
   */
  private IThreadedTreeNode siblingNode;
  private IThreadedTreeNode anchorNode;

  /** 
   * the constructor for the card
   * @param id the id of this card
   */
  public TreeAndTableCard(String id) {
    // Setup below calls getTree, which creates the navigating component lazily, so it can run
    // right after the super constructor.
    super(id);
    
    /* disable checkboxing */
    setEnableCheckBoxing(false);
    
    /* register for node selection change */
    getTree().getSelectionModel().addTreeSelectionListener(this);
    
    /* register for node actions */
    getTree().addHierarchyActionListener(this);
    
    /* hide the root node */
    getTree().setRootVisible(false);
    
  }

  /**
   * Enables the toolbar.
   * @param enabled true if the toolbar is displayed.
   */
  public void setToolBarEnabled(boolean enabled) {
    // toolbarEnabled guards against adding the same bar twice; the bar instance is kept and reused
    // after disabling.
    if (enabled) {
      if (!toolbarEnabled) {
        if (treeToolBar == null) {
          treeToolBar = new TreeToolBar(this);
        }
        getToolArea().add(treeToolBar, BorderLayout.NORTH);
      }
    } else {
      if (toolbarEnabled && treeToolBar != null) {
        getToolArea().remove(treeToolBar);        
      }
    }
    toolbarEnabled = enabled;
    revalidate();
  }

  /**
   * Placeholder for drag and drop initialisations.
   */
  public void initDragAndDrop() {

  }


  /**
   * Placeholder for navigation initialisations.
   */
  public void initNavigation() {

  }
  
  /**
   * Gets the tree of the navigating component.
   * @return the IThreadedTree instance.
   */
  public IThreadedTree getTree() {
    // Relies on getNavigatingComponent returning a TreeAndTable, which the lazy creation
    // guarantees unless a subclass sets another component.
    return ((TreeAndTable) getNavigatingComponent()).getTree();
  }
  
  /**
   * Modifies the embedded tool bar.
   */
  public void setToolBar(TreeToolBar toolBar) {
    treeToolBar = toolBar;
    // Unlike setToolBarEnabled this does not update toolbarEnabled or remove a bar that was
    // already added.
    getToolArea().add(toolBar, BorderLayout.NORTH);
  }

  /**
   * Gets the embedded tool bar.
   * @return The embedded tool bar.
   */
  public TreeToolBar getToolBar() {
    return treeToolBar;
  }

  /**
   * Gets the selection model of the embedded threaded tree.
   * @return The selection model of the embedded threaded tree.
   */
  public TreeSelectionModel getSelectionModel() {
    return getTree().getSelectionModel();
  }

  /**
   * placeholder
   * @param evt
   */
  public void propertyChange(PropertyChangeEvent evt) {
    
  }

  /*
   * Executes the default operation of the node for action events with id 0.
   * With modifier bit 1 set, operation 1 is executed instead of operation 0.
   * @param e The hierarchy event.
   */
  public void handleHierarchyEvent(IHierarchyActionEvent e) {
    if (e != null) {
      if (e.getID() == IHierarchyActionEvent.EVT_DOUBLECLICK) {
        IHierarchyNode node = e.getNode();
        // Modifier bit 1 chooses operation 1; all other modifier bits are ignored.
        if ((e.getModifiers() & IHierarchyActionEvent.SHIFT_MASK) != 0) {
          node.executeDefaultOperation(IHierarchyActionEvent.EVT_SHIFT_DOUBLECKLICK, SwingUtilities
              .getWindowAncestor(this));
        } else {
          node.executeDefaultOperation(IHierarchyActionEvent.EVT_DOUBLECLICK, SwingUtilities
              .getWindowAncestor(this));
        }
      }
    }
  }

 /**
  * Fires an item selection event with the data objects of the selected nodes.
  */
  public void valueChanged(TreeSelectionEvent e) {
    Vector selectedItems = new Vector();
    TreePath[] paths = getTree().getSelectionModel().getSelectionPaths();
    // An empty selection fires no event, so listeners are not told when the selection is cleared.
    if(paths != null && paths.length > 0){
      for (int i = 0; i < paths.length; i++) {
        IHierarchyNode node = ThreadedTreeUtils.strip(paths[i].getLastPathComponent());
        if (node != null){
          Object ob = node.getDataObject(); 
          // Nodes without a data object are left out, so the event array can be shorter than the
          // selection.
          if (ob != null) selectedItems.add(ob);
        }
      }
      fireItemSelectionChanged(new ItemSelectionEvent(this, selectedItems.toArray()));    
    }
  }

  /**
   * Returns the navigating component, creating it on first use.
   * @return The navigating component.
   */
  public Object getNavigatingComponent() {
    if (navigatingComponent == null) {
      this.navigatingComponent = new TreeAndTable();
    }
    return this.navigatingComponent;
  }
   
  /**
   * Sets the model of the given domain root to the tree and table.
   * @param root The the domain root.
   */
  public void setRoot(IHierarchyNode root) {
    ((TreeAndTable) getNavigatingComponent()).setModel(root.getModel());
  }

  /**
   * Returns the domain root.
   * @return The domain root.
   */
  public IHierarchyNode getRoot() {
    return ((TreeAndTable) getNavigatingComponent()).getModel().getRoot();
  }
  
  /**
   * Checkboxing is not supported here, so this does nothing.
   */
   public void setEnableCheckBoxing(boolean enabled) {
     
   }
  
  /**
   * Checks if this tree supports checkboxes.
   * @return Always false.
   */
   public boolean isCheckboxingEnabled() {
    return false;
  }
   
  /**
   * Checkboxing is not supported here.
   * @return Always null.
   */
  public IHierarchyNode[] getCheckedNodes() {
    return null;
  }
  
  /**
   * Checkboxing is not supported here, so this does nothing.
   * @param nodesToBeChecked The nodes to be toggled.
   */
  public void setCheckedNodes(IHierarchyNode[] nodesToBeChecked) {
            
  }

  /**
   * Enables or disables the commands of the tree's context menu, if there is one.
   * @param enabled True to enable the commands, false otherwise.
   */
  public void setEnableCommands(boolean enabled) {
    ITreeContextMenu menu = getTree().getContextMenu(); 
    if (menu != null) menu.setEnableCommands(enabled);
  }
 
  
  /**
   * Checks if the commands of the tree's context menu are enabled. So lets ask the tree. 
   * @return True if the commands are enabled, false otherwise.
   */
  public boolean isEnabledCommands() {
    // Unlike setEnableCommands there is no null check, so a tree without a context menu throws
    // here.
    return getTree().getContextMenu().isEnabledCommands();
  }

  /**
   * Expanding the total selection. This card support multiselection. So command applies to 
   * all selected nodes!!
   */
  public void expandSelected() {
    getTree().visualExpandSelectedPaths();
  }

  /**
   * Collapsing the total selection. This card support multiselection. So command applies to 
   * all selected nodes!!
   */
  public void collapseSelected() {
    getTree().visualCollapseSelectedPaths();
  }

  /**
   * Refreshes the selected nodes.
   */
  public void refreshSelected() {
    getTree().refreshSelected();
  }
  
  /* ///////////////////////////////////////////////////////////
   * 
   *  Item manipulation: editing start triggers
   *  
   * ///////////////////////////////////////////////////////////*/


  /*
   * Starts in-place renaming through the tree action with id 16.
   */
  public void startRenameSelectedItem(ItemInplaceManipulationService service){
    super.startRenameSelectedItem(service);
    // The rename starts through the tree's own action so that the usual edit path and
    // isCellEditable checks run.
    getTree().getTreeAction(16).actionPerformed(null); 
  }
  
  /**
   * Inserts a temporary node beside the selected node and starts editing the copy's name.
   * @param service
   */
  public void startCopySelectedItem(ItemInplaceManipulationService service){
    super.startCopySelectedItem(service);
    // A selection is required; with nothing selected siblingPath is null and getParentPath fails.
    TreePath siblingPath = getTree().getSelectionPath();
    TreePath parentPath = siblingPath.getParentPath();
    startCreateNode( service , getTree(),  siblingPath, parentPath);
  }
  
  /**
   * Inserts a temporary node beside the current selection and starts editing its name.
   */
  public void startCreateItem(ItemInplaceManipulationService service) {
    super.startCreateItem(service);
    TreePath siblingPath = getTree().getSelectionPath();
    TreePath parentPath = siblingPath.getParentPath();
    startCreateNode( service , getTree(),  siblingPath, parentPath);
  }

  /**
   * Inserts a temporary node as a child of the current selection and starts editing its name.
   */
  public void startCreateSubItem(ItemInplaceManipulationService service) {
    // Sub items use the create status as well; passing no sibling makes the position handling
    // treat 1 and 3 as insert at start.
    super.startCreateItem(service);
    TreePath parentPath = getTree().getSelectionPath();
    startCreateNode( service , getTree(),   null, parentPath);
  }

  /**
   * call   stopEditing on the inherited editor and on the tree instance
   */
  public void stopEditing(){
    super.stopEditing();
    ((JTree)getTree().getComponent()).stopEditing();
  }
  
  /**
   * call   cancelEditing on the inherited editor and on the tree instance
   */
  public void cancelEditing(){
    super.cancelEditing();
    ((JTree)getTree().getComponent()).cancelEditing();
  }
  
  
  /**
   * This method is called by all creating methods. It inspects the current selection for 
   * its parent and creates a clean temporary node on the acceptCreate of the domain service
   * @param iPm The domain service for item manipulation
   * @param tree The threaded Tree
   * @param siblingPath The path to the copied sibling  
   * @param parentPath The path to the new nodes parent 
   */
  private void startCreateNode(ItemInplaceManipulationService iPm, IThreadedTree tree, 
      TreePath siblingPath, TreePath parentPath) {
    if(parentPath != null) {
      PresentationSet newPset;
      DefaultHierarchyNode newNode;
      SAPIcon newIcon = null;
      IThreadedTreeNode dMutNode;

      DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
      if (siblingPath != null) siblingNode = 
        (IThreadedTreeNode) siblingPath.getLastPathComponent();
      anchorNode = (IThreadedTreeNode) parentPath.getLastPathComponent();
      IHierarchyNode hAnchorNode = ThreadedTreeUtils.strip(anchorNode);
      // ask the domain service for creating (status 2) or copying (status 3) an item at this context
      if (getEditStatus() == 2) {
        creationHandle = iPm.acceptCreate(hAnchorNode);
      } else if ((getEditStatus() == 3)) {
        creationHandle = iPm.acceptCopy(ThreadedTreeUtils.strip(siblingNode));
      }
      if (creationHandle != null) {
        // collision check
        String uniqueName = assureUniqueName(anchorNode, creationHandle.getName());
        if (creationHandle.getIcon() instanceof SAPIcon) newIcon =
          (SAPIcon) creationHandle.getIcon();
        // create a new temporary editable node below the anchor node;
        // clean up is performed by the widget.
        newPset = new PresentationSet(newIcon, uniqueName, null);
        // The node carries no data object yet; it only exists for editing and becomes real through
        // finalizeNewNode or is removed on cancel or refusal.
        newNode = new DefaultHierarchyNode(hAnchorNode.getModel(), hAnchorNode.getContext(), newPset
            , (Object) null, (AbstractHierarchyNode) hAnchorNode, true, false, null);
        newNode.setEditable(true);
        // create a new threaded node and append it to the tree            
        dMutNode = ThreadedTreeUtils.createNode(newNode);
        // Marked loaded so the threaded tree does not try to load children for a node the domain
        // does not know yet.
        dMutNode.setLoaded(true);
        dMutNode.setLoading(false);
        // compute the insert position  
        int insertPoint = computeNewNodesIndex(creationHandle, anchorNode, siblingNode);
        // and insert the node            
        model.insertNodeInto(dMutNode.getMutableTreeNode(), anchorNode.getMutableTreeNode(),
            insertPoint);
        TreePath newPath = new TreePath(dMutNode.getPath());
        // find the node and start editing on it...
        tree.expandPath(newPath);
        tree.getSelectionModel().setSelectionPath(newPath);
        tree.startEditingAtPath(newPath);
      }
    }
  }


  /**
   * Computes the insert position in the current tree from the position of the creation handle.
   * Unknown positions append the node.
   * @param creationHandle the handle giving the position
   * @param parent the parent of the new node
   * @param sibling the sibling of the new node, may be null
   * @return the insert index
   */
  private int computeNewNodesIndex(ItemCreationHandle creationHandle, IThreadedTreeNode parent,
      IThreadedTreeNode sibling) {
    int result;
    if (sibling != null) {
      // compute from the located sibling position
      TreeNode siblingNode = sibling.getMutableTreeNode();
      int siblingsIndex = parent.getIndex(siblingNode);
      switch (creationHandle.getPosition()) {
        case 1:
          result = 0;
          break;
        case 2:
          // Appending uses the current child count, which is the first free index before
          // insertion.
          result = parent.getChildCount();
          break;
        case 3:
          // Example: sibling at index 2 gives index 2, so the new node lands directly before the
          // sibling, which moves down one slot.
          result = siblingsIndex;
          break;
        case 4:
          // Example: sibling at index 2 gives 3, placing the node directly after the sibling.
          result = siblingsIndex + 1;
          break;
        default:
          result = parent.getChildCount();
      }
    } else {
      // no sibling node, so positions 1 and 3 insert at the start,
      // all others append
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

  
  /**
   * Probes for the uniqueness of the name in this level
   * @param node the node checked
   * @param orgName The name to be checked
   * @param probeName the name for this level/count. If orgName then radical else appended with the count
   * @param startCount the counter
   * @return the count of collisions
   */
  private int probeUniqueName(IThreadedTreeNode node, String orgName, String probeName, int startCount) {
    // Recursion ends when a probe name has no exact caption match among the direct children; each
    // match raises the counter by one and retries with the original name plus the counter.
    int colCount = startCount;
    for(int i=0;i<node.getChildCount();i++) {
      IHierarchyNode currenthNode = ThreadedTreeUtils.strip(node.getChildAt(i));
      if (currenthNode != null) {
        // A child whose presentation set or caption is null makes this comparison fail with an
        // exception.
        if (currenthNode.getPresentationSet().getCaption().equals(probeName)) {
          colCount++;
          break;
        }
      }
    }
    if (colCount > startCount) {
      // probe again with the count appended
      return (probeUniqueName(node, orgName, orgName + Integer.toString(colCount), colCount));
    } else {
      return startCount;
    }
  }
  
  /**
   * Correct name to be unique on its hierarchy level by appending an number
   * @param node the parent node whose children are checked
   * @param name
   * @return The unique name
   */
  private String assureUniqueName(IThreadedTreeNode node, String name) {
    String result;
    int collisionCount;
    result = name;
    // and now probe it to be sure there are no collisions            
    collisionCount = probeUniqueName(node, name, name, 0);
    // Zero means the plain name is free; otherwise the returned count is the last suffix probed,
    // which had no collision.
    if (collisionCount > 0) {
      // append the collision count
      String newName = name + Integer.toString(collisionCount);
      result = newName;
    }
    return result;
  }

  /**
   * Holds the paths saved by clearItemSelection; stays null until that method runs once, and
   * restoreItemSelection then does nothing.
   */
  TreePath[] selectedPathes = null;
  /*
   * Remembers the selected paths and clears the selection.
   */
  public void clearItemSelection() {
    selectedPathes = getTree().getSelectionPaths();
    getTree().getSelectionModel().clearSelection();    
  }

  /*
   * Restores the selection remembered by clearItemSelection.
   */
  public void restoreItemSelection() {
    if (selectedPathes != null){
      getTree().getSelectionModel().setSelectionPaths(selectedPathes);        
    }       
  }

  public void addSelection(IHierarchyNode[] nodes) {
  }
  
  public void removeSelection(IHierarchyNode[] nodes) {
  }

  /*
   * Returns the node of the selected path, or null if nothing is selected.
   */
  public IHierarchyNode getSelection() {
    TreePath path = getTree().getSelectionModel().getSelectionPath();
    if (path != null) {
      return ((IThreadedTreeNode)path.getLastPathComponent()).strip();
    } else {
      return null;   
    }
  }

  /*
   * Returns the nodes of all selected paths.
   */
  public IHierarchyNode[] getSelections() {
    IHierarchyNode[] result ; 
    TreePath[] paths = getTree().getSelectionModel().getSelectionPaths(); 
    if (paths == null) {
      // An empty array rather than null is returned when nothing is selected.
      return new IHierarchyNode[0];
    }
    result = new IHierarchyNode[paths.length];
    for(int i=0;i<paths.length;i++) {
      result[i] = ((IThreadedTreeNode)paths[i].getLastPathComponent()).strip();
    }
    return result;
  }

  /*
   * Refreshes the changed item in the tree.
   */
  public void domainChanged(IDomainEvent evt) {
    getTree().smartRefreshHierarchyNode(evt.getItem());
  }

  /*
   * Returns the model of the root node.
   */
  public IDomain getDomain() {
      return getRoot().getModel();
  }


  /**
   * A class that describes a box containing a checkbox and an attached icon.
   * @see javax.swing.tree.DefaultTreeCellRenderer
   */
  private class CheckBoxRenderer implements TreeCellRenderer, Serializable {

    private static final long serialVersionUID = 42L;

    /** The cell for a Box instance. */
    private RenderBox box;
    /** A default Renderer. */
    private DefaultCellRenderer standard;

    /** The icon factory */
    private IconFactory iconFac;

    /** The selection color foreground. */
    private Color selectionForeGround;

    /** The selection color background. */
    private Color selectionBackGround;

    /** The text color foreground. */
    private Color textForeGround;

    /** The text color background. */
    private Color textBackGround;

    /**
     * Constructor for CheckBoxRenderer.
     */
    public CheckBoxRenderer() {
      box = new RenderBox();
      standard = new DefaultCellRenderer();
      iconFac = IconFactory.getInstance();
      // Colors are copied into plain Color objects so the rendered cells do not reuse the
      // look-and-feel's resource instances.
      selectionForeGround = new Color(
          UIManager.getColor("Tree.selectionForeground").getRGB());
      selectionBackGround = new Color(
          UIManager.getColor("Tree.selectionBackground").getRGB());
      textForeGround = new Color(UIManager.getColor("Tree.textForeground").getRGB());
      textBackGround = new Color(UIManager.getColor("Tree.textBackground").getRGB());
    }

    /**
     * Paints the value. For checkable nodes this is a CheckBox including an icon, otherwise the 
     * default cellRenderer.
     * @param tree The tree.
     * @param value The current value object.
     * @param sel True if is current selection.
     * @param expanded The expansion state.
     * @param leaf True if is leaf.
     * @param row The row.
     * @param hasFocus The data has the focus.
     * @return The cell for painting.
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(
     * JTree, Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      Component returnValue = null;
      if (value instanceof IThreadedTreeNode) {
        IThreadedTreeNode mNode = (IThreadedTreeNode) value;
        Object userObject = mNode.getUserObject();
        if (userObject != null && !userObject.equals(ThreadedTreeUtils.getWaitingNode())
            && mNode.isCheckable()) {
          PresentationSet pSet = DefaultCellRenderer.getPresentationSet(mNode);
          if (mNode.getUserObject() instanceof IHierarchyNode) {
            // Setting icon
            box.getIconLab().setIcon(pSet.getIcon());
            box.getIconLab().setDisabledIcon(iconFac.getDisabledIcon(pSet.getIcon()));
            box.getCheckBox().setText(mNode.getUserObject().toString());
            box.setToolTipText(pSet.getToolTipText());
            box.getAccessibleContext().setAccessibleDescription(pSet.getToolTipText());
          } else {
            box.getCheckBox().setText("Illegal userObject");
          }

          if (sel) {
            box.getIconLab().setForeground(selectionForeGround);
            box.getIconLab().setBackground(selectionBackGround);
            box.getCheckBox().setForeground(selectionForeGround);
            box.getCheckBox().setBackground(selectionBackGround);
            box.setOpaque(true);
          } else {
            box.getIconLab().setForeground(textForeGround);
            box.getIconLab().setBackground(textBackGround);
            box.getCheckBox().setForeground(textForeGround);
            box.getCheckBox().setBackground(textBackGround);
            box.setOpaque(false);
          }
          box.getCheckBox().setSelected(mNode.isChecked());
          box.setEnabled(tree.isEnabled());
          box.validate();
          returnValue = box;
        }
      }
      if (returnValue == null) {
        // Non-checkable nodes, the waiting node and other values fall back to the standard
        // renderer, always drawn without focus.
        returnValue = standard.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
            false);
      }
      return returnValue;
    }

    /**
     * Returns the leaf renderer. The leaf renderer is the component that appears in the 
     * "value" portion of the tree.
     * @return The leaf renderer.
     */
    protected JCheckBox getLeafRenderer() {
      return box.getCheckBox();
    }

    /**
     * A data storage class for the CheckBoxRenderer that wraps the icon and the CheckBox.
     */
    private class RenderBox extends JPanel {
      /** The check box attached to the node. */
      private JCheckBox checkBox;
      /** The Icon (in a Label) attached to the node. */
      private JLabel iconLab;

      /**
       * Constructor.
       */
      public RenderBox() {
        super();

        checkBox = new JCheckBox();
        iconLab = new JLabel();

        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1)); //# adjusting the box
        add(iconLab);
        add(checkBox);

        checkBox.setFocusPainted(false); //# used because of selection painted
        checkBox.setBorderPaintedFlat(true); //# used because of selection painted
        setOpaque(false);
      }

      /**
       * Returns the attached checkbox.
       * @return The attached checkbox.
       */
      public JCheckBox getCheckBox() {
        return checkBox;
      }

      /**
       * Returns the attached icon.
       * @return The label holding the attached icon.
       */
      public JLabel getIconLab() {
        return iconLab;
      }

      /**
       * Sets the CheckBox and the icon opaque.
       * @param isOp true to make the checkbox and the icon opaque <br>
       * false to make them transparent.
       * @see java.awt.Component#setOpaque(boolean)
       */
      public void setOpaque(boolean isOp) {
        super.setOpaque(isOp);
        if (checkBox != null) {
          checkBox.setOpaque(isOp);
        }
        if (iconLab != null) {
          iconLab.setOpaque(isOp);
        }
      }

      /**
       * Sets the CheckBox and the icon Enabled/Disabled.
       * @param enabled true to make the checkbox and the icon enabled <br>
       * false to disable them.
       * @see java.awt.Component#setEnabled(boolean)
       */
      public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconLab.setEnabled(enabled);
        checkBox.setEnabled(enabled);
      }

      /**
       * Returns the AccessibleContext associated with this RenderBox. Gives the
       * accessibility instance the AccessibleContext of the CheckBox.
       * @return the AccessibleContext.
       * @see java.awt.Component#getAccessibleContext()
       */
      public AccessibleContext getAccessibleContext() {
        return checkBox.getAccessibleContext();
      }
    }

  }
  
  /**
   * Checkbox cell editor. Editing is only started by mouse events.
   */
  public class CheckBoxEditor extends AbstractCellEditor implements TreeCellEditor {

    private static final long serialVersionUID = 42L;

    private IThreadedTree editTree;

    private Object treeNode;

    private IThreadedTreeNode threadedNode;

    private CheckBoxRenderer renderer;

    private JCheckBox checkBox;

    /**
     * Constructor for CheckBoxEditor.
     * @param editTree The tree.
     */
    public CheckBoxEditor(IThreadedTree editTree) {
      this.editTree = editTree; //# the Tree in which we are
      renderer = new CheckBoxRenderer(); //# a CellRenderer factory
      checkBox = renderer.getLeafRenderer(); //# single instance of checkbox
      checkBox.addItemListener(new ItemListener() {
        /**
         * Called when the checkbox is selected. Forces stopCellEditing which would normally 
         * requires an enter or double click.
         * @param itemEvent The ItemEvent.
         * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
         */
        public void itemStateChanged(ItemEvent itemEvent) {
          // A click on the checkbox ends editing at once, so the toggle is committed without enter
          // or double click.
          if (stopCellEditing()) {
            fireEditingStopped();
          }
        }
      });
    }

    /**
     * Returns the user object of the edited node.
     * @return The node's value.
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
      return treeNode;
    }

    /**
     * Indicates whether the editor will start editing, resulting in call to 
     * getTreeCellEditorComponent, when Tree should start editing.
     * @param event The EventObject.
     * @return informs if starts Editor.
     * @see javax.swing.CellEditor#isCellEditable(EventObject)
     */
    public boolean isCellEditable(EventObject event) {
      boolean returnValue = false;
      if (event instanceof MouseEvent) {
        //# left mouse button with shift means selection!
        MouseEvent mouseEvent = (MouseEvent) event;
        // Shift with the left button is left to the tree for range selection rather than starting
        // the editor.
        if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.isShiftDown()) return false;
        TreePath path = editTree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        if (path != null) {
          // Editing also toggles the node's selection on the clicked path.
          editTree.toggleNodeSelection(path);
          Object node = path.getLastPathComponent();
          // strip user object if threaded node
          if (node instanceof IThreadedTreeNode) {
            threadedNode = (IThreadedTreeNode) node;
            treeNode = threadedNode.getUserObject();
            returnValue = (treeNode != null);
          }
        }
      }
      return returnValue;
    }

    /**
     * Sets an initial <I>value</I> for the editor.
     * @param tree
     * @param value
     * @param isSelected
     * @param expanded
     * @param leaf
     * @param row
     * @return The cell for painting.
     * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(
     * JTree, Object, boolean, boolean, boolean, int)
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
        boolean expanded, boolean leaf, int row) {
      // The editor always paints the cell as selected and focused.
      return renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
    }

  }

  /**
   * Tree cell editor for in-place renaming, creation and copying of items.
   * Edit status 1 is rename, 2 is create and 3 is copy.
   */
  protected class ItemManipulationEditor extends DefaultTreeCellEditor {
    
    /** the corresponding tree. */
    private final IThreadedTree tree;

    /** the node that is actually under edit, this is not set until the editing is started.  */
    private IThreadedTreeNode nodeToRename; 
      
    /** the new name. */
    private String newName;

    /**
     * Creates the editor for the given tree.
     * @param tree The tree to act on.
     * @param renderer The renderer (needed for preparing the editor)
     */
    public ItemManipulationEditor(IThreadedTree tree, DefaultTreeCellRenderer renderer) {
      super((JTree)tree.getComponent(), renderer);
      this.tree = tree;
      this.addCellEditorListener(new ItemManipulationEditorListener());
    }

  
    private class ItemManipulationEditorListener implements CellEditorListener {

      public ItemManipulationEditorListener() {
        super();
      }

      /** {@inheritDoc} */
      public void editingCanceled(ChangeEvent e) {
        // A cancelled rename leaves the tree unchanged, while a cancelled create or copy must
        // remove the temporary node inserted by startCreateNode.
        switch (getEditStatus()){
        case 1 :
          break;
        case 2 :
          cleanUpTemporaryNode();
          break;
        case 3  :
          cleanUpTemporaryNode();
          break;
        }
        finalizeEditing();
        getTree().setBusy(false);
      }

      /** {@inheritDoc} 
       * checks the new name and performs the rename, create or copy through the service.*/
      public void editingStopped(ChangeEvent e) {
        boolean continueEditing = false;
        ItemInplaceManipulationService manni = getManipulator();
        IThreadedTree editTree = getTree();
        if (manni != null && nodeToRename != null) {
          // Notifications stay off while the service performs the change so that the tree is not
          // refreshed from the domain in the middle of the edit; they are turned back on before
          // editing finishes or restarts.
          setEnableNotification(false);
          IHierarchyNode stripped = nodeToRename.strip();
          switch (getEditStatus()){
          case 1 :
            String oldName = stripped.getPresentationSet().getCaption();
            boolean renameResult = false;
            // An unchanged name skips the service entirely and ends editing as a no-op.
            if (!newName.equals(oldName)){
              if (manni.checkName(getEditStatus(), newName)){
                renameResult = manni.doRename(stripped, newName);
                if (renameResult) {
                  editTree.smartRefreshTreeNode((IThreadedTreeNode)nodeToRename.getParent(),
                      oldName, newName);
                } else {
                  // A failed rename refreshes the parent without the name mapping so the tree
                  // shows the domain's actual caption again.
                  editTree.smartRefreshTreeNode((IThreadedTreeNode)nodeToRename.getParent());
                }
              } else {
                // A rejected name restores the old caption and reopens the editor instead of
                // ending the edit.
                stripped.getPresentationSet().setCaption(oldName);
                continueEditing = true;
              }
            }
            break;
          case 2 :
            if (creationHandle != null){
              CreationHandle ch = new CreationHandle(newName, 
                  creationHandle.getIcon(), creationHandle.getPosition(), creationHandle.getContext(), 2);
              if (manni.checkName(getEditStatus(),newName)){
                // A refused create removes the temporary node; an accepted one keeps the node,
                // takes the final caption and hands it to the tree as a real node.
                if (!manni.doCreate(anchorNode.strip(), ch)) {
                  cleanUpTemporaryNode();
                } else {
                  nodeToRename.strip().getPresentationSet().setCaption(newName);
                  editTree.finalizeNewNode(nodeToRename);
                }
              } else {
                stripped.getPresentationSet().setCaption(newName);
                continueEditing = true;
              }              
            }
            break;
          case 3  :
            if (creationHandle != null){
              CreationHandle ch = new CreationHandle(newName, 
                  creationHandle.getIcon(), creationHandle.getPosition(), creationHandle.getContext(), 3);
              if (manni.checkName(getEditStatus(),newName)){
                // Copies use the remembered sibling as source, the same node that was passed to
                // acceptCopy.
                if (!manni.doCopy(siblingNode.strip(), ch)){
                  cleanUpTemporaryNode();
                } else {
                  nodeToRename.strip().getPresentationSet().setCaption(newName);                  
                  editTree.finalizeNewNode(nodeToRename);
                }
              } else {
                // A rejected name keeps the typed text in the temporary node so the user can
                // correct it in the reopened editor.
                stripped.getPresentationSet().setCaption(newName);
                continueEditing = true;
              }
            }
            break;
          }
          setEnableNotification(true);
          if (!continueEditing){
            finalizeEditing();              
          } else {
            // Editing is restarted on the same node and the busy flag is cleared here, because
            // finalizeEditing is skipped and the manipulation state must survive for the next
            // attempt.
            editTree.startEditingAtPath(new TreePath(nodeToRename.getPath()));
            editTree.setBusy(false);
          }
        }
      }
      
      /**
       * Resets every piece of shared create/copy state so the next start trigger begins clean;
       * edit status 0 means no manipulation in progress.
       */
      private void finalizeEditing(){
        setManipulator(null);
        setEditStatus(0);
        creationHandle = null;
        nodeToRename = null;
        anchorNode = null;
        siblingNode = null;
        getTree().setBusy(false);              
      }
      
      private void cleanUpTemporaryNode(){
        IThreadedTree  tree = getTree();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Removing the node from the model notifies the tree; selection then falls back to the
        // anchor so focus stays near where the node was inserted.
        model.removeNodeFromParent(nodeToRename.getMutableTreeNode());
        tree.getSelectionModel().setSelectionPath(new TreePath(anchorNode.getPath()));
      }
    }
    
    
    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject event) {
      boolean result;
      IThreadedTreeNode tmp;
      
      // prequest for tree cell editable.
      result = super.isCellEditable(event);
      if (result) {
        tmp = getHierarchyNode(event);
        // The null check on tmp keeps the previous nodeToRename when neither the mouse location
        // nor the selection yields a path, so a second edit on the same temporary node still finds
        // it.
        if (result && tmp != null){
          if (nodeToRename == null || tmp != nodeToRename){
            nodeToRename = tmp;
          }
        }
        // without a current service, look one up for the node and start renaming
        ItemInplaceManipulationService manni = getManipulator();
        if (manni == null){
          // Reached only when no service was set by a start trigger, so an edit begun by a plain
          // mouse gesture becomes a rename (status 1); nodeToRename must already be set here or
          // this dereference fails.
          manni = getManipulationServiceByObject(nodeToRename.getUserObject());
          if (manni != null){
            setManipulator(manni);
            setEditStatus(1);
          }
        }
        // get and check the presentation attributes 
        if (result && manni != null && nodeToRename != null){
          IHierarchyNode node = nodeToRename.strip();
          // the node must be editable; renaming also needs the service's acceptance
          result = result && node.isEditable(); 
          // For create and copy (status 2 and 3) the service already accepted the context in
          // startCreateNode, so only renames ask acceptRename here.
          if (getEditStatus() == 1) result = result && manni.acceptRename(node)  != null; 
        } else {
          result = false;
        }
      }
      return result;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellEditor#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // lastPath is maintained by the base editor from the last click; the action restarts editing
      // there as a rename.
      if (tree != null && lastPath != null){
        setEditStatus(1);
        tree.startEditingAtPath(lastPath);
      }
    }

    /**
     * Get the node from the Event location or from the selected path. 
     * @param event the event.
     * @return The threaded tree node, or null.
     */
    private IThreadedTreeNode getHierarchyNode(EventObject event) {
      IThreadedTreeNode result = null;
      TreePath selPath = null;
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

     /* (non-Javadoc)
      * @see javax.swing.tree.DefaultTreeCellEditor#getCellEditorValue()
      */
     public Object getCellEditorValue() {
       // The tree calls this before the editor listeners run, so newName holds the typed text by
       // the time editingStopped reads it; the tree is marked busy until finalizeEditing or the
       // continue branch clears it.
       newName = (String)  super.getCellEditorValue();
       IHierarchyNode node = nodeToRename.strip();
       getTree().setBusy(true);
       return node;
     }
     
     /* (non-Javadoc)
      * @see javax.swing.tree.DefaultTreeCellEditor#determineOffset(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
      */
     protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
       // prepare the renderer before the offset is computed
       renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
       super.determineOffset(tree, value, isSelected, expanded, leaf, row);
     }
   
 }
  
}
