package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.operations.OperationsService;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.personalization.NavigationResource;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultContextMenu;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ThreadedTreeUtils;
import com.sap.aii.utilxi.swing.framework.navigation.tree.TreeToolBar;
import com.sap.aii.utilxi.swing.framework.personalization.AppearanceResource;
import com.sap.aii.utilxi.swing.framework.personalization.IPropertyResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * A tree card with a tool bar in the view header.
 * This class implements IInternalNavigationService.
 */
public 
  abstract 
  class ToolTreeCard
extends DefaultTreeCard 
implements IInternalNavigationService, PropertyChangeListener
{

  

  private static final long serialVersionUID = 42L;

  /**
	 * Suffix of the per view personalization property which stores
	 * whether the search is visible.
	 */
  public static final String NAVIGATION_TREE_SEARCH_IS_OPEN = "SearchIsOpen";

  protected JPanel toolArea;

  protected transient NavigationResource naviRes = null;

  // =========================================================================
  // Basic methods
  // =========================================================================

  // =========================================================================
  /**
	 * Inits the tool button(s)
	 * 
	 * @param id the ID
	 */
	public ToolTreeCard(String id) {
    super(id);
    init();
  }
  
  /**
   * Inits the tool button(s)
   * @param id
   */
  public ToolTreeCard(String id, boolean isRepCard) {
    super(id, true, isRepCard);
    init();
  }
  
  /**
   * This method initializes the tool buttons
   *
   */
  private void init() 
  {
    // The buttons
    setToolBar(new TreeToolBar(this));
    // Zero minimum size lets the header shrink without the tool bar forcing the width.
    getToolBar().setMinimumSize(new Dimension(0, 0));
    getToolBar().addPropertyChangeListener(this);
    // A different ctx menu
    getTree().setContextMenu(new TreeContextMenu(getTree()));
    // No root visible
    getTree().setRootVisible(false);
    // Disabled by default; subclasses that want the root stack saved enable it after construction.
    setEnableRootStack(false);

    // restore search visibility setting (personalization)
    IPropertyResource pRes = getPropertyResource();
    if (pRes != null)
      getToolBar().setSearchVisible(pRes.getBooleanProperty(getSearchStatePropName()));
  }
  
  /**
   * Generating Navigating Component.
   * 
   * @return Object
   */
  public Object getNavigatingComponent()
  {
    return (DefaultTreeCard.ThreadedTreeComponent)super.getNavigatingComponent();
  }

  // -------------------------------------------------------------------------
  /**
	 * Generating Navigating Component.
	 * @param isObjectPathUnique 
	 * @return Object
	 */
	public Object getNavigatingComponent(boolean isObjectPathUnique)
  {

    DefaultTreeCard.ThreadedTreeComponent navComp = 
      (DefaultTreeCard.ThreadedTreeComponent)super.getNavigatingComponent(
        isObjectPathUnique
    );

    return navComp;
  }

  // =========================================================================
  // root settings
  // =========================================================================

  // -------------------------------------------------------------------------
  /**
	 * Called by childs to enable save of roots/root stack
	 * This will add listeners, remove them and save and restore root stack.
	 * @param enable 
	 */
	public void setEnableRootStack(boolean enable)
  {
    if (enable)
    {
      // Throws ClassCastException if the registered resource is not a NavigationResource.
      naviRes = (NavigationResource)PersonalizationManager.getResource(
        "NavigationResource");
      naviRes.addPropertyChangeListener("reset_all", this);
      naviRes.addPropertyChangeListener("root changed", this);
      getTree().addPropertyChangeListener("root changed", this);
    }
    else
    {
      if (naviRes != null)
        naviRes.removePropertyChangeListener(this);
      getTree().removePropertyChangeListener("root changed", this);
      // Clearing the field stops propertyChange from saving root stacks after disabling.
      naviRes = null;
    }
  }

  // =========================================================================
  // Drag and drop
  // =========================================================================

  /**
   * Installs drag and drop support on the tree. Override if displaying
   * another kind of objects not supported in the drag&drop mechanism.
   */
  public void initDragAndDrop()
  {
    new BaseDragAndDropTargetSupporter(getTree(), null, null);
  }

  // =========================================================================
  // Inits the root
  // =========================================================================
  
  /**
	 * Sets the root if called with root stack for this card is set.
	 */
	public void setInitialRoot() {
      if (naviRes != null)
      {
        // A null stack means nothing was saved for this card id, so the current root stays.
        String[] iniStack = naviRes.getRootStack(getId());
        if (iniStack != null)
        {
          getTree().setRoot(iniStack, false);
        }
      }
  }

  // =========================================================================
  // PropertyChangeListener
  // =========================================================================

  // -------------------------------------------------------------------------
  /**
	 * Listens to toolbar.
	 * @param e 
	 */
	public void propertyChange(PropertyChangeEvent e)
  {
    // change in tool bar?
    if (e.getSource() == getToolBar())
    {
      // Throws NullPointerException if the tool bar fires an event without a property name.
      if (e.getPropertyName().equals("searchIsVisible"))
      {
        // store search is visible
        IPropertyResource pRes = getPropertyResource();
        if (pRes != null)
          pRes.setProperty(getSearchStatePropName(), ((Boolean)e.getNewValue()).toString());
      }
    }
    // change in root?
    if ((e.getSource() == getTree()) && (naviRes != null))
      naviRes.setRootStack(getId(), getTree().getStackedRootPaths());
    // change in settings?
    if (e.getSource() == naviRes)
    {
      // reset?
      if (e.getPropertyName().equals("reset_all"))
        setRoot(getRoot().getModel().getRoot());
      else if (e.getPropertyName().equals("root changed"))
        setInitialRoot();
    }
  }

  // -------------------------------------------------------------------------
  private String getSearchStatePropName()
  {
    // For example id "repo" gives the property name "repo-SearchIsOpen".
    return getId() + "-" + NAVIGATION_TREE_SEARCH_IS_OPEN;
  }

  // -------------------------------------------------------------------------
  public ItemInplaceManipulationService getManipulationServiceByObject(
    Object ob
  )
  {
    // Assumes strip returns a node; the null check below covers only the key type.
    IHierarchyNode node = ThreadedTreeUtils.strip(ob);
    XiTypeId typeId = null;
    if (node.getKey() instanceof XiReference)
      typeId = ((XiReference)node.getKey()).getTypeId();
    // Only keys that are XiReferences can have a manipulator; other keys yield null.
    if (typeId != null) 
      return NavigationServiceProvider.getInplaceManipulator(typeId);
    else
      return null;
  }

  // =========================================================================
  // Inner classes
  // =========================================================================
  
  /**
   * The default context menu for tree elements.
   */
  protected class TreeContextMenu extends DefaultContextMenu
  {
		private static final long serialVersionUID = 42L;

		private OperationsService opService = OperationsServiceProvider.getOperationsService();

    // -------------------------------------------------------------------------
    public TreeContextMenu(IThreadedTree tree)
    {
      super(tree);
      // Sets the inherited selection style to 0 before mouse events are handled.
      selectionStyle = 0;
    }

    // -------------------------------------------------------------------------
    protected void handleMouseEvent(MouseEvent evt)
    {
      multipleSelectionStyle(evt);
    }

    // -------------------------------------------------------------------------
	/**
	 * Opens a context menu with ICard specific ops.
	 * @param path 
	 * @param x 
	 * @param y 
	 */
	public void showAt(TreePath path, int x, int y)
    {
      // get the available operations for the objects in the tree
      // construct a context menu from these operations
      TreePopupMenu menu = null;

      if (isEnabledCommands())
      {
        XiItem[] xiItems = getSelectedItems();
        // No menu is built when nothing usable is selected, so nothing is shown.
        if (xiItems.length > 0)
        {
          menu = new TreePopupMenu(tree);
          menu.addPopupMenuListener(this);
          opService.addOperations(xiItems, 
            SwingUtilities.getWindowAncestor(ToolTreeCard.this), menu);
        }
      }

      // and show it
      if (menu != null)
      {
        // Moves the point so the whole menu stays on screen.
        Point p = Guitilities.adjustLocationToScreen(new Point(x, y), 
          getTree().getComponent(), menu.getPreferredSize());
        menu.show(getTree().getComponent(), (int)p.getX(), (int)p.getY());
      }
    }
    
    // =========================================================================
    // Inherited methods
    // =========================================================================

    // -------------------------------------------------------------------------
    /*
     * Provides the selected items which have a link.
     */
    protected XiItem[] getSelectedItems()
    {
      XiItem[] result = new XiItem[0];
      Vector tmp = new Vector();
      TreePath[] paths = getTree().getSelectionPaths();
      if ((paths != null) && (paths.length > 0))
      {
        for (int i = 0; i < paths.length; i++)
        {
          TreePath path = paths[i];
          IHierarchyNode node = ThreadedTreeUtils.strip(path.getLastPathComponent());
          if ((node != null) && (node.getDataObject() instanceof XiItem))
          {
            XiItem item = (XiItem)node.getDataObject();
            // Items without a link are left out, so operations are offered only for linked items.
            if (item.getLink() != null)
              tmp.add(item);
          }
          
        }
        if (tmp.size() > 0)
          result = (XiItem[])tmp.toArray(new XiItem[] {});
      }
      return result;
    }
    
    // =========================================================================
    // Serialization
    // =========================================================================

    // -------------------------------------------------------------------------
    private void writeObject(ObjectOutputStream out)
    throws NotSerializableException
    {
      // The menu holds services and tree references that cannot be serialised, so serialisation is
      // refused either way.
      throw new NotSerializableException();
    }

    // -------------------------------------------------------------------------
    private void readObject(ObjectInputStream in)
    throws NotSerializableException
    {
      throw new NotSerializableException();
    }

  }
  // =========================================================================
  // end of TreeContextMenu
  // =========================================================================

  // =========================================================================
  // helper methods
  // =========================================================================

  // -------------------------------------------------------------------------
  public IPropertyResource getPropertyResource()
  {
    // Throws ClassCastException if the registered resource is not an AppearanceResource; may be
    // null if none is registered.
    return  (AppearanceResource)PersonalizationManager.getResource(
      "AppearanceResource");
  } 

}
