/*
 * Adapts a DefaultTreeCard into a selection control for tree search helps. The constructor
 * registers a double-click mouse listener on the tree component and registers this object with the
 * JTree's selection model. Each selection change is reported twice: first as a property-change
 * event through the inherited fire overload, then as the original TreeSelectionEvent passed to
 * this class's own listener list. Selected XiItem data objects are read back from the card, while
 * the condition methods return null or do nothing.
 */
package com.sap.aii.ib.gui.f4.tree;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.f4.AbstractSelectionControl;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainProxy;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Search helps need Tree SearchBoxes.
 * <br><br>
 * This SearchBox control connects the backend with search help controls.
 * <br><br>
 * The <code>valueChanged</code> method is here to hook in the "enter button" for the OK button.
 * <br><br>
 * Do not use this for anything else.
 * <br><br>
 *
 */
public final class TreeSelectionControl extends AbstractSelectionControl implements TreeSelectionListener
{

  private static final Logger logger = Logger.getLogger(TreeSelectionControl.class.getName());

  /**
   * Plain listeners registered by addTreeSelectionListener, called in insertion order by
   * fire(TreeSelectionEvent); a listener added twice is called twice.
   */
  protected final List listeners = new ArrayList(1);
  private final DefaultTreeCard card;
  /**
   * Starts true and is overwritten by valueChanged on each selection change.
   */
  private boolean nothingSelected = true;

  public TreeSelectionControl(DefaultTreeCard card)
  {
    this.card = card;
    // The component must be a JTree, because the cast two lines below would otherwise throw a
    // ClassCastException during construction.
    JComponent comp = card.getTree().getComponent();
    comp.addMouseListener(getMouseAdapter(card));
    ((JTree) comp).getSelectionModel().addTreeSelectionListener(this);
  }

  private MouseAdapter getMouseAdapter(final DefaultTreeCard card)
  {
    return new MouseAdapter() { // check for double click
      public final void mouseClicked(MouseEvent e)
      {
        // Mode 1 is TreeSelectionModel.SINGLE_TREE_SELECTION, so a double click confirms only when
        // multiple selection is off.
        if (e.getClickCount() == 2 && card.getSelectionModel().getSelectionMode() == 1) // catch only the double click on one leaf / one selection
          // let the super class "take the initiative" so that the two listeners don't have to care about each other
          fire(new PropertyChangeEvent(TreeSelectionControl.this, "User has selected something and confirmed", Boolean.FALSE, Boolean.TRUE));
      }
    };
  }

  /**
   * Iterates by index over a size read once, so a listener must not add or remove listeners while
   * being notified.
   */
  protected void fire(TreeSelectionEvent e)
  {
    int s = listeners.size();
    for (int i = 0; i < s; i++)
      ((TreeSelectionListener) listeners.get(i)).valueChanged(e);
  }

  public void addTreeSelectionListener(TreeSelectionListener l)
  {
    listeners.add(l);
  }

  public void removeTreeSelectionListener(TreeSelectionListener l)
  {
    listeners.remove(l);
  }

  public IThreadedTree getTree()
  {
    return card.getTree();
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    boolean oldvalue = this.nothingSelected;
    // Holds true whenever a new lead path exists.
    this.nothingSelected = e.getNewLeadSelectionPath() != null;
    // A PropertyChangeEvent is not a TreeSelectionEvent, so this call resolves to the inherited
    // fire overload rather than the one declared above.
    fire(new PropertyChangeEvent(this, "Nothing currently selected", Boolean.valueOf(this.nothingSelected), Boolean.valueOf(oldvalue)));
    // Local listeners receive the unchanged Swing event after the property-change notification.
    fire(e);
  }

  public ISearchCondition[] getAdmissibleConditions()
  {
    return null;
  }

  public JPanel getPanel()
  {
    return (JPanel) card.getComponent();
  }

  /**
   * Nodes whose data object is not an XiItem are skipped, so the list can be shorter than the
   * card's selection.
   */
  public List getSelectedObjects()
  {
    ArrayList result = new ArrayList();
    IHierarchyNode[] selection = card.getSelections();
    for (int i = 0; i < selection.length; i++) {
      Object ob = selection[i].getDataObject();
      if (ob instanceof XiItem)
        result.add(ob);
    }

    return result;
  }

  /**
   * Same filtering as above, further keeping only items whose type id equals typeId.
   */
  public List getSelectedObjects(XiTypeId typeId)
  {
    ArrayList result = new ArrayList();
    IHierarchyNode[] selection = card.getSelections();
    for (int i = 0; i < selection.length; i++) {
      Object ob = selection[i].getDataObject();
      if (ob instanceof XiItem)
        if (((XiItem) ob).getTypeId().equals(typeId))
          result.add(ob);
    }
    return result;
  }

  public void setMultipleSelectionEnabled(boolean b)
  {
    // Discontiguous mode is what enables the double-click confirmation to be skipped, because it
    // is no longer mode 1.
    if (b)
      card.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    else
      card.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  /**
   * The tree offers no query conditions, so the condition setters ignore their input and the
   * getters return null.
   */
  public void setUsedConditions(ISearchCondition[] conditions)
  {
  }

  public ISearchCondition[] getUsedConditions()
  {
    return null;
  }

  public void setOriginalConditions(ISearchCondition[] conditions)
  {
  }

  public ISearchCondition[] getOriginalConditions()
  {
    return null;
  }

  public void update(Component dialogOwner)
  {
    // With no selection p is null; the resulting NullPointerException is caught by the generic
    // handler below and only logged.
    TreePath p = getTree().getSelectionPath();

    try {
      // Asks the stripped selected node for its children; any failure is logged rather than passed
      // to the caller.
      IThreadedTreeNode selNode = (IThreadedTreeNode) (p.getLastPathComponent());
      selNode.strip().getChildren();
    } catch (InterruptedException e) {
      logger.error(e.getMessage());
    } catch (Exception e) {
      logger.error(e.getMessage());
    }
  }

  /**
   *  refresh f4 tree.
   */
  public void refresh()
  {
    IHierarchyNode root = getTree().getRoot();
    // Refreshes starting from the first domain item of the root, which requires the root's model
    // to be an IDomainProxy returning a non-empty array.
    getTree().smartRefreshHierarchyNode(((IDomainProxy) root.getModel()).getDomainItems(root)[0]);
  }
}
