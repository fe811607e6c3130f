/*
 * Presents a hierarchy of IHierarchyNode objects as a tree drawn inside a tree table, as a
 * navigation card. A single ThreadedTableRender, created lazily through getNavigatingComponent,
 * serves both as the card's tree and as the table's cell renderer, and getContainer wraps that
 * same instance in a ThreadedTreeTable. The constructor registers the card for the tree's
 * selection and hierarchy action events, and a double click runs the clicked node's default
 * operation. Selection, expand, collapse, refresh and checked-node queries are forwarded to the
 * tree, with the tree's path components stripped back to hierarchy nodes. Domain and model events
 * trigger a targeted refresh of the affected node only.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomain;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;
import com.sap.aii.utilxi.swing.toolkit.treetable.ITreeTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DefaultTreeTableCard
  extends DefaultCard
  implements
    IHierarchy,
    IHierarchyModelListener,
    IHierarchyActionListener,
    TreeSelectionListener {
  private static final long serialVersionUID = 42L;
  protected static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";
  protected static final Logger log =
    Logger.getLogger(DefaultTreeTableCard.class.getName());
  /**
   * Tree table built around the tree on the first getContainer call and reused afterwards; null
   * until then.
   */
  protected JComponent container = null;

  /**
   * Constructor for DefaultTreeTableCard.
   */
  public DefaultTreeTableCard(String id) {
    super(id);
    // getTree creates the ThreadedTableRender on first use, so the listeners below attach to the
    // same instance that getContainer later wraps.
    ThreadedTree tree = getTree();
    tree.getSelectionModel().addTreeSelectionListener(this);
    tree.addHierarchyActionListener(this);
    // With the root hidden, the root node's children form the top visible level; setRoot repeats
    // this setting.
    tree.setRootVisible(false);
  }

  /**
   * Created on the first enable and then kept, so disabling and enabling again reuses one toolbar
   * instance.
   */
  private TreeToolBar treeToolBar = null;
  /**
   * Whether the toolbar currently sits in the tool area; setToolBarEnabled compares against it so
   * that repeated calls with the same value add or remove nothing.
   */
  private boolean toolbarEnabled = false;
  public void setToolBarEnabled(boolean enabled) {
    if (enabled) {
      // Only a false-to-true change adds the toolbar, so calling with true twice does not place it
      // in the tool area twice.
      if (!toolbarEnabled) {
        if (treeToolBar == null) {
          treeToolBar = new TreeToolBar(this);
        }
        getToolArea().add(treeToolBar, BorderLayout.NORTH);
      }
    } else {
      if (toolbarEnabled && treeToolBar != null) {
        // Removal happens only on a true-to-false change, and only if a toolbar was ever created.
        getToolArea().remove(treeToolBar);
      }
    }
    toolbarEnabled = enabled;
    // Lays the tool area out again after the toolbar was added or removed.
    revalidate();
  }

  /**
   * Method initNavigation.
   */
  public void initNavigation() {
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard#initDragAndDrop()
   */
  public void initDragAndDrop() {
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.Card#getToolBar()
   */
  public JToolBar getToolBar() {
    // Returns null until setToolBarEnabled(true) has been called once; after disabling, it still
    // returns the detached toolbar.
    return treeToolBar;
  }

  /**
   * Executes the node's default operation on a double click, distinguishing shift double clicks.
   */
  public void handleHierarchyEvent(HierarchyActionEvent e) {
    // Any other event id is ignored. Overload resolution picks this version only when the caller's
    // static type is HierarchyActionEvent; calls through the IHierarchyActionListener interface go
    // to the IHierarchyActionEvent version below.
    if (e != null && e.getID() == IHierarchyActionEvent.EVT_DOUBLECLICK) {
      IHierarchyNode node = e.getNode();
      // Shift is detected from the modifier bits alone: modifiers 1 (SHIFT_MASK) or 3 (shift plus
      // control) give a shift double click, while 0 or 2 give a plain one.
      if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
        // The owner passed on is the card's window ancestor, which is null while the card is not
        // inside a window.
        node.executeDefaultOperation(
          IHierarchyActionEvent.EVT_SHIFT_DOUBLECKLICK,
          SwingUtilities.getWindowAncestor(this));
      } else {
        node.executeDefaultOperation(
          IHierarchyActionEvent.EVT_DOUBLECLICK,
          SwingUtilities.getWindowAncestor(this));
      }
    }
  }

  /**
   * @see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent)
   */
  public void valueChanged(TreeSelectionEvent e) {
  }

  public JComponent getContainer() {
    if (container == null) {
      ThreadedTree tree = (ThreadedTree) getNavigatingComponent();
      // The container and getTree share one tree instance, created here first if the constructor
      // had not already done so.
      container = new ThreadedTreeTable(tree); // the container is fixed!
    }
    return container;
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard#getNavigatingComponent()
   */
  public Object getNavigatingComponent() {
    // Lazy creation in the inherited field; the constructor's first getTree call triggers it.
    if (navigatingComponent == null) {
      navigatingComponent = new ThreadedTableRender();
    }
    return navigatingComponent;
  }

  /**
   * Method getTree.
   * @return ThreadedTree
   */
  public ThreadedTree getTree() {
    // In this class the cast holds because getNavigatingComponent only ever stores a
    // ThreadedTableRender, which extends ThreadedTree.
    return (ThreadedTree) getNavigatingComponent();
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#setRoot(IHierarchyNode)
   */
  public void setRoot(IHierarchyNode root) {
    ThreadedTree tree = getTree();
    tree.setRootVisible(false);
    tree.setRoot(root);
    // Row 0 is the first visible row, which with the root hidden belongs to one of the root's
    // children rather than the root itself.
    tree.setSelectionRow(0);
  }

  /**
   * Method setCheckedNodes.
   * @param nodesToBeChecked IHierarchyNode[]
   */
  public void setCheckedNodes(IHierarchyNode[] nodesToBeChecked) {
    IThreadedTree tree = (IThreadedTree) getNavigatingComponent();
    Vector nodesToUpdate = new Vector();
    // Marks each given node checked directly on the node; the array and every element must be
    // non-null.
    for (int i = 0; i < nodesToBeChecked.length; i++) {
      nodesToBeChecked[i].setChecked(true);
    }
  }

  public TreeSelectionModel getSelectionModel() {
    return ((JTree) getNavigatingComponent()).getSelectionModel();
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEventListener#domainChanged(IDomainEvent)
   */
  public void domainChanged(IDomainEvent evt) {
    // Events of other kinds are ignored; for hierarchy events only the event's node is refreshed,
    // through the same call modelChanged uses.
    if (evt instanceof IHierarchyModelEvent) {
      IHierarchyNode node = ((IHierarchyModelEvent) evt).getNode();
      IThreadedTree tree = (IThreadedTree) getNavigatingComponent();
      tree.smartRefreshHierarchyNode(node);
    }
  }

  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyActionListener#handleHierarchyEvent(IHierarchyActionEvent)
   */
  public void handleHierarchyEvent(IHierarchyActionEvent e) {
    if (e != null && e.getID() == IHierarchyActionEvent.EVT_DOUBLECLICK) {
      IHierarchyNode node = e.getNode();
      if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
        node.executeDefaultOperation(
          IHierarchyActionEvent.EVT_SHIFT_DOUBLECKLICK,
          SwingUtilities.getWindowAncestor(this));
      } else {
        node.executeDefaultOperation(
          IHierarchyActionEvent.EVT_DOUBLECLICK,
          SwingUtilities.getWindowAncestor(this));
      }
    }
  }

  /**
   * Method getRoot.
   * @return IHierarchyNode
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#getRoot()
   */
  public IHierarchyNode getRoot() {
    return getTree().getRoot();
  }

  /**
   * Method setEnableCheckBoxing.
   * @param enabled boolean
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#setEnableCheckBoxing(boolean)
   */
  public void setEnableCheckBoxing(boolean enabled) {
    ThreadedTree tree = getTree();
  }

  /**
   * Method isCheckboxingEnabled.
   * @return boolean
   */
  public boolean isCheckboxingEnabled() {
    ThreadedTree tree = getTree();
    return true;
  }

  /**
   * Method getCheckedNodes.
   * @return IHierarchyNode[]
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#getCheckedNodes()
   */
  public IHierarchyNode[] getCheckedNodes() {
    // Stays null when the tree reports no checked map, so callers must handle null as well as an
    // empty array.
    IHierarchyNode[] result = null;
    ThreadedTree tree = getTree();
    if (isCheckboxingEnabled()) {
      TreeMap map = tree.getCheckedObjects();
      if (map != null) {
        Vector stripped = new Vector();
        Set keySet = map.keySet();
        // Each key of the checked map, in the TreeMap's key order, is passed through strip, and
        // keys that strip to null are dropped; three keys of which one strips to null yield a
        // two-element array.
        for (Iterator i = keySet.iterator(); i.hasNext();) {
          IHierarchyNode actNode = ThreadedTreeUtils.strip(i.next());
          if (actNode != null) {
            stripped.add(actNode);
          }
        }
        // The array is created as AbstractHierarchyNode[], so every stripped node must be an
        // AbstractHierarchyNode, or toArray throws ArrayStoreException.
        result =
          (AbstractHierarchyNode[]) stripped.toArray(
            new AbstractHierarchyNode[0]);
      }
    }
    return result;
  }

  /**
   * Method setCheckedNodes.
   * @param nodesToBeChecked AbstractHierarchyNode[]
   */
  public void setCheckedNodes(AbstractHierarchyNode[] nodesToBeChecked) {
    ThreadedTree tree = getTree();
    Vector nodesToUpdate = new Vector();
    // Same effect as the IHierarchyNode[] overload: each node's checked flag is set to true on the
    // node itself.
    for (int i = 0; i < nodesToBeChecked.length; i++) {
      nodesToBeChecked[i].setChecked(true);
    }
  }

  /**
   * Method setEnableCommands.
   * @param enabled boolean
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#setEnableCommands(boolean)
   */
  public void setEnableCommands(boolean enabled) {
    ITreeContextMenu menu = getTree().getContextMenu();
    // A tree without a context menu is left unchanged.
    if (menu != null) {
      menu.setEnableCommands(enabled);
    }
  }

  /**
   * Method isEnabledCommands.
   * @return boolean
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#isEnabledCommands()
   */
  public boolean isEnabledCommands() {
    // Requires the tree to have a context menu, since the flag is read from it directly.
    return getTree().getContextMenu().isEnabledCommands();
  }

  /**
   * Method expandSelected.
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#expandSelected()
   */
  public void expandSelected() {
    getTree().visualExpandSelectedPaths();
  }

  /**
   * Method collapseSelected.
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#collapseSelected()
   */
  public void collapseSelected() {
    getTree().visualCollapseSelectedPaths();
  }

  /**
   * Method refreshSelected.
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchy#refreshSelected()
   */
  public void refreshSelected() {
    getTree().refreshSelected();
  }

  /**
   * Method clearSelection.
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.HierarchySelectionModel#clearSelection()
   */
  public void clearSelection() {
    getTree().getSelectionModel().clearSelection();
  }

  /**
   * Method addSelection.
   * @param nodes IHierarchyNode[]
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.HierarchySelectionModel#addSelection(IHierarchyNode[])
   */
  public void addSelection(IHierarchyNode[] nodes) {
  }

  /**
   * Method removeSelection.
   * @param nodes IHierarchyNode[]
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.HierarchySelectionModel#removeSelection(IHierarchyNode[])
   */
  public void removeSelection(IHierarchyNode[] nodes) {
  }

  /**
   * Method getSelection.
   * @return IHierarchyNode
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.HierarchySelectionModel#getSelection()
   */
  public IHierarchyNode getSelection() {
    // Only the selection model's first selected path is used; getSelections returns one node per
    // selected path.
    TreePath path = getTree().getSelectionModel().getSelectionPath();
    if (path != null) {
      // The last path component is cast to ThreadedTreeUtils.ThreadedTreeNode and stripped to its
      // hierarchy node.
      return ThreadedTreeUtils.strip(
        (ThreadedTreeUtils.ThreadedTreeNode) path.getLastPathComponent());
    } else {
      return null;
    }
  }

  /**
   * Method getSelections.
   * @return IHierarchyNode[]
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.HierarchySelectionModel#getSelections()
   */
  public IHierarchyNode[] getSelections() {
    TreePath[] paths = getTree().getSelectionModel().getSelectionPaths();
    if (paths == null) {
      // the selection model reports an empty selection as null
      return new IHierarchyNode[0];
    }
    // One entry per selected path, in the model's path order; unlike getCheckedNodes, entries are
    // not filtered for null.
    IHierarchyNode[] result = new IHierarchyNode[paths.length];
    for (int i = 0; i < paths.length; i++) {
      result[i] =
        ThreadedTreeUtils.strip(
          (ThreadedTreeUtils.ThreadedTreeNode) paths[i].getLastPathComponent());
    }
    return result;
  }

  /**
   * Same refresh as domainChanged, but the concrete event type makes a type check unnecessary.
   */
  public void modelChanged(HierarchyModelEvent evt) {
    IHierarchyNode node = evt.getNode();
    ThreadedTree tree = getTree();
    tree.smartRefreshHierarchyNode(node);
  }

  /**
   * Tree that also acts as a table cell renderer: every row cell of the table is painted by this
   * one tree, which is laid out at the table's full height and shifted so that the row being
   * rendered shows in the cell.
   */
  private class ThreadedTableRender
    extends ThreadedTree
    implements TableCellRenderer, ITreeTableCellRenderer {
    /**
     * Empty border replaces any focus border, so a focused cell looks like the others.
     */
    private final Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);
    /**
     * Row set by the latest getTableCellRendererComponent call and read by paint to pick the
     * offset.
     */
    private int visibleRow;
    /**
     * Table this renderer draws for; setBounds does nothing and no row height is synced until it
     * is set.
     */
    private JTable myTable;

    public ThreadedTableRender() {
    }

    public void setTable(JTable table) {
      myTable = table;
    }

    public void updateUI() {
      super.updateUI();
      // Runs after super.updateUI so the table selection colours and the bold 12-point Dialog font
      // apply to the renderer in place after the update; renderers of other types are left
      // untouched.
      TreeCellRenderer tcr = getCellRenderer();
      if (tcr instanceof DefaultTreeCellRenderer) {
        DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;
        dtcr.setTextSelectionColor(
          UIManager.getColor("Table.selectionForeground"));
        dtcr.setBackgroundSelectionColor(
          UIManager.getColor("Table.selectionBackground"));
        dtcr.setFont(
          new Font(
            "Dialog",
            Font.BOLD,
            12));
        dtcr.setEnabled(true);
      }
    }

    public void setRowHeight(int rowHeight) {
      // Non-positive heights are ignored; otherwise the table's row height follows the tree's, so
      // setting 18 makes the tree 18 and then the table 18 if it differed.
      if (rowHeight > 0) {
        super.setRowHeight(rowHeight);
        if (myTable != null && myTable.getRowHeight() != rowHeight) {
          myTable.setRowHeight(getRowHeight());
        }
      }
    }

    public void setBounds(int x, int y, int w, int h) {
      if (myTable != null) {
        // Ignores the requested y and height: the tree is placed at y 0 and made as tall as the
        // whole table, so all rows are laid out and paint can choose one by offset.
        super.setBounds(x, 0, w, myTable.getHeight());
      }
    }

    public void paint(Graphics g) {
      // Shifts drawing up by whole rows so the rendered row lands at the cell's top, e.g.
      // visibleRow 3 with row height 18 translates by -54.
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
      // Records the row for paint; the same component is returned for every cell, with only border
      // and background varying.
      visibleRow = row;
      setBorder(noFocusBorder);
      // Background follows the table's selection state, not the tree's.
      if (isSelected) {
        setBackground(table.getSelectionBackground());
      } else {
        setBackground(table.getBackground());
      }
      return this;
    }
  }
  /**
   * @see com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCard#getDomain()
   */
  public IDomain getDomain() {
    // Needs a root to be present, since the domain is read from the tree's root node.
    return getRoot().getModel();
  }

  public static void main(String[] args) {
    // Demo entry point: shows a card with its toolbar and no root set in a 300 by 500 frame.
    JFrame f = new JFrame("DefaultTreeCard");
    DefaultTreeTableCard treeCard = new DefaultTreeTableCard("Test");
    treeCard.setToolBarEnabled(true);
    f.setContentPane(treeCard);
    f.setSize(300, 500);
    f.setVisible(true);
  }
}
