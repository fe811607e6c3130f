/*
 * Shows the outcome of a transport as a tree table: one bold row per transport state that has
 * objects, with that state's objects sorted beneath it and two checkbox columns to choose between
 * the imported and the existing version. showResultTable builds DefaultMutableTreeNode objects
 * holding TransportResultObject values, wraps them in TransportResultTreeTableModel, and installs
 * the renderers and the editor listener. A version edit goes through TreeCellEditorForResultPane,
 * which sets the edited row's two flags to opposite values, copies a state row's choice to its
 * objects and recomputes a state row from its objects. The static resultMap, keyed by object ID,
 * is shared by every pane and is filled as rows are built; getResultDescription reads the model
 * back as plain text.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.transport.api.TransportRBProvider;
import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.DfltBooleanRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractTreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TpRelocationOverviewPane extends JScrollPane
{
  private static final long serialVersionUID = 1L;

  private static final Logger log = Logger.getLogger(TpRelocationOverviewPane.class.getName()); //$NON-NLS-1$

  /**
   * Returned by getTransportResultMap when no map was given, so callers get a map rather than
   * null.
   */
  private static final Map<IGUID, TransportResultObject> EMPTY_MAP = new HashMap<IGUID, TransportResultObject>(0);

  private ITransportResult transportResult;
  private ITransportResult.State[] states;

  private boolean showNamespaces;
  private JButton showLazily;
  /**
   * Static, so each new pane replaces the map that getTransportResultMap returns and that later
   * rows are added to; entries are only added, never cleared here.
   */
  private static Map<IGUID, TransportResultObject> resultMap;

  /**
   * Object count above which the constructor offers a button instead of building the table at
   * once.
   */
  private static final int criticalNrOfObjects = 1000;
  private TransportResultTreeTableModel resultModel;

  /**
   * pStates gives the order of the state groups; resultMap receives one entry per shown object
   * when the table is built.
   */
  public TpRelocationOverviewPane(ITransportResult pResult, ITransportResult.State[] pStates, boolean pShowNamespaces, Map<IGUID, TransportResultObject> resultMap)
  {
    transportResult = pResult;
    states = pStates;
    showNamespaces = pShowNamespaces;
    TpRelocationOverviewPane.resultMap = resultMap;
    int nrOfObjects = 0;

    if (nrOfObjects > criticalNrOfObjects)
    {
      // put a button on the pane
      JPanel panel = Guitilities.createPanel();
      showLazily = Guitilities.createButton();
      showLazily.setText(RB_all.LABEL_SHOW_RESULT_OBJECTS.toString());
      // Clicking builds the table then; adding the table to the viewport replaces the button panel
      // as the view, because a viewport holds one child.
      showLazily.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          showResultTable();
        }
      });
      ((FlowLayout)panel.getLayout()).setAlignment(FlowLayout.LEFT);
      panel.add(showLazily, FlowLayout.LEFT);
      getViewport().add(panel);
    }
    else
    {
      showResultTable();
    }
  }

  public static Map<IGUID, TransportResultObject> getTransportResultMap()
  {
    if (resultMap != null)
    {
      return resultMap;
    }
    return EMPTY_MAP;
  }

  private void showResultTable()
  {
    // Level 0 root row with an empty name; the tree table hides it, but it is the parent of every
    // state row.
    TransportResultObject userObject = new TransportResultObject(0, null, "", null); //$NON-NLS-1$
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(userObject, true);
    // States are visited in array order, so the groups appear in the order the caller passed them.
    for (ITransportResult.State state : states)
    {

      // Level 1 row whose name is the state's caption; it has no item, so its name column stays
      // blank.
      userObject = new TransportResultObject(1, null, state.getCaption(transportResult).toString(), null);

      DefaultMutableTreeNode captionNode = new DefaultMutableTreeNode(userObject, true);
      Set<XiReference> refs = transportResult.getXiReferences(state);
      List<TransportResultObject> children = new ArrayList<TransportResultObject>(refs.size());
      // All references of this state are turned into XiItems in one call, one item per reference.
      XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(refs.toArray(new XiReference[0]), null);
      // Namespace strings are interned per state, so objects in the same namespace share one
      // String instance.
      InstanceCache<String> namespaceInstances = new InstanceCache<String>();
      // Caches the type item per type ID within this state, so 50 objects of 3 types cost 3
      // getTypeXiItem calls instead of 50.
      Map<XiTypeId, XiItem> typeItemInstances = new HashMap<XiTypeId, XiItem>();
      for (XiItem item : items)
      {
        Link ref = item.getLink();
        ((XiReference)item.getLink()).getVersionSpecifier().getVersionData().getObjectID();
        XiItem typeItem = typeItemInstances.get(ref.getTypeId());
        if (typeItem == null)
        {
          typeItem = XiItemServiceProvider.getXiItemService().getTypeXiItem(ref.getTypeId(), null);
          typeItemInstances.put(ref.getTypeId(), typeItem);
        }
        // Level 2 object row: the type item is stored as item, the object's caption as name and
        // its interned path info as namespace.
        userObject = new TransportResultObject(2, typeItem, item.getPresentationSet().getCaption(), namespaceInstances.grantObject(item.getPresentationSet().getPathInfo()));
        children.add(userObject);
        try
        {
          // Maps the object ID to its row object, so the version flags the user later edits can be
          // looked up per object through getTransportResultMap. If the key cannot be read, the row
          // still appears in the tree but has no map entry.
          resultMap.put(ref.getKey().getObjectId(), userObject);
        }
        catch (XiKeyException e)
        {
          log.error("Unable to get the object Ids for XiObjects", e); //$NON-NLS-1$
        }
      }

      // Sorts by type, then name, then namespace (see compareTo), so objects of one type sit
      // together.
      Collections.sort(children);
      Iterator<TransportResultObject> it = children.iterator();
      while (it.hasNext())
      {
        // Object rows are created with allowsChildren false, so they always render as leaves.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(it.next(), false);
        captionNode.add(node);
      }
      // A state without references gets no row; its empty caption node is dropped.
      if (!refs.isEmpty())
        root.add(captionNode);
    }
    resultModel = new TransportResultTreeTableModel(root);
    TransportResultTableCellRenderer resultRenderer = new TransportResultTableCellRenderer(resultModel);
    TransportResultTreeTable resultTable = new TransportResultTreeTable(resultModel, resultRenderer);
    // Routes checkbox edits to the listener that keeps state and object rows in step.
    resultTable.addTableCellEditorListener(new TreeCellEditorForResultPane(resultTable));
    TableCellRenderer tcr = resultTable.getTableHeader().getDefaultRenderer();
    // Only a DefaultTableCellRenderer header can be left-aligned; any other header renderer is
    // left as it is.
    if (tcr instanceof DefaultTableCellRenderer)
      ((DefaultTableCellRenderer)tcr).setHorizontalAlignment(SwingConstants.LEFT);
    // Name and namespace columns, both declared as String, get the renderer that colours blank
    // cells differently.
    resultTable.setDefaultRenderer(String.class, new StringTableCellRenderer());

    resultTable.sizeColumnsToFit(0);
    resultTable.adjustColumnWidth();

    // in many cases the namespace is empty and uninteresting
    if (!showNamespaces)
      resultTable.getColumnModel().removeColumn(resultTable.getColumnModel().getColumn(TransportResultObject.COL_NAMESPACE));

    Guitilities.adjustColumnWidth(resultTable);
    getViewport().add(resultTable);

    // expand all nodes if there is only one parent.It makes easier for the
    // user to see diffs.
    if (root.getChildCount() == 1)
    {
      Enumeration en = root.children();
      while (en.hasMoreElements())
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
        resultTable.getTree().expandPath(new TreePath(node.getPath()));
      }
    }
  }

  /**
   * Draws a checkbox only when the value has non-empty text; null or empty values fall back to a
   * plain label cell.
   */
  private class SwitchableBooleanRenderer extends DefaultTableCellRenderer
  {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (value != null && !(value.toString().equalsIgnoreCase("")))
      {
        return new DfltBooleanRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
      else
      {
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    }

  }

  /**
   * Returns a description of the transport request result as consistent
   * plain text without any control sequences.
   */
  public String getResultDescription()
  {
    // 400 is only the initial buffer capacity; the text grows as needed.
    StringBuffer result = new StringBuffer(400);
    String linebreak = System.getProperty("line.separator"); //$NON-NLS-1$


    // Returns an empty string when no table has been built yet.
    if (resultModel != null)
    {

      // loop over state types
      for (int j = 0; j < resultModel.getChildCount(resultModel.root); j++)
      {
        TransportResultObject type = (TransportResultObject)((DefaultMutableTreeNode)resultModel.getChild(resultModel.root, j)).getUserObject();
        result.append(type.toString()).append(":").append(linebreak); //$NON-NLS-1$

        // loop over comps in state
        for (int i = 0; i < resultModel.getChildCount(resultModel.getChild(resultModel.root, j)); i++)
        {
          TransportResultObject ro = (TransportResultObject)((DefaultMutableTreeNode)resultModel.getChild(resultModel.getChild(resultModel.root, j), i)).getUserObject();

          // The selected column returns the row object itself, so this appends its toString, the
          // object's caption.
          result.append(ro.getColumn(TransportResultObject.COL_SELECTED)).append(" ");// column 0//$NON-NLS-1$
          result.append(ro.getColumn(TransportResultObject.COL_RELOCATED_VERSION));
          // The existing-version column returns an autoboxed Boolean and is therefore never null,
          // so the existing flag is appended whenever namespaces are shown, giving lines such as
          // "Obj true false" instead of "Obj true".
          if (showNamespaces && ro.getColumn(TransportResultObject.COL_EXISTIN_VERSION) != null)
          {
            result.append(" ").append(ro.getColumn(TransportResultObject.COL_EXISTIN_VERSION)); //$NON-NLS-1$
          }
          result.append(linebreak);
        }
        result.append(linebreak);
      }
    }

    return result.toString();
  }

  /**
   * Returns one shared instance for equal values, so repeated equal strings point at a single
   * object.
   */
  private class InstanceCache<T>
  {
    // this should be a weak hash map to allow the removal of entries when they
    // are no longer used.

    private Map<T, T> cachedObjects = new HashMap<T, T>();

    public InstanceCache()
    {
    }

    /**
     * The first value seen is stored as its own key; later equal values get that first instance
     * back. For "ns/a" passed twice, both calls return the first String.
     */
    public T grantObject(T myObject)
    {
      T result = cachedObjects.get(myObject);
      if (result == null)
      {
        cachedObjects.put(myObject, myObject);
        result = myObject;
      }
      return result;
    }
  }

  /**
   * Tree table for the result rows; the tree comes from the model adapter.
   */
  public class TransportResultTreeTable extends TreeTable
  {
    private static final long serialVersionUID = 8113278353815356526L;

    public TransportResultTreeTable(TreeTableModel model, JTree treeRenderer)
    {
      super(model, treeRenderer);
      setAutoscrolls(true);
      JTree tree = ((TreeTableModelAdapter)this.getModel()).getTree();
      // Hiding the root makes state rows the top level; root handles give those state rows expand
      // toggles.
      tree.setRootVisible(false);
      tree.setShowsRootHandles(true);
    }
  }

  // -----------------------------------------------
  public class TransportResultTreeTableModel extends AbstractTreeTableModel
  {
    /**
     * Every node is a DefaultMutableTreeNode whose user object is a TransportResultObject; the
     * methods below cast without checking.
     */
    private DefaultMutableTreeNode root;

    /**
     * Array positions must match TransportResultObject's COL_* constants, which getValueAt passes
     * straight to getColumn.
     */
    protected String[] columnNames = {" ", //0/$NON-NLS-1$
                                      RB_all.RELOCATED_VERSION.toString(), 
                                      RB_all.EXISTIN_VERSION.toString(),
                                      RB_all.COL_NAME.toString(), // 3
                                      RB_all.COL_NAMESPACE.toString() // 4
    };

    /**
     * TreeTableModel.class marks column 0 as the tree column; the two Boolean columns render as
     * checkboxes.
     */
    protected Class[] columnClasses = {TreeTableModel.class, Boolean.class, Boolean.class, String.class,
        String.class};

    public TransportResultTreeTableModel()
    {
      root = new DefaultMutableTreeNode();
    }

    public TransportResultTreeTableModel(DefaultMutableTreeNode root)
    {
      this.root = root;
    }

    @Override
    public Object getRoot()
    {
      return root;
    }

    public void setRoot(DefaultMutableTreeNode root)
    {
      this.root = root;
    }

    @Override
    public int getChildCount(Object node)
    {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
      return dmtn.getChildCount();
    }

    @Override
    public Object getChild(Object node, int i)
    {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
      return dmtn.getChildAt(i);
    }

    @Override
    public boolean isLeaf(Object node)
    {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
      return dmtn.isLeaf();
    }

    // only the two version columns can be set
    public void setValueAt(Object aValue, Object node, int column)
    {
      // Columns 0, 3 and 4 are ignored. The value is stored through setColumn on this row only,
      // without the cascade the editor listener applies.
      if (column >= TransportResultObject.COL_COMP_NAME || column <= TransportResultObject.COL_SELECTED)
        return;
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
      TransportResultObject co = (TransportResultObject)dmtn.getUserObject();
      co.setColumn(column, aValue);
    }

    @Override
    public int getColumnCount()
    {
      return columnNames.length;
    }

    @Override
    public String getColumnName(int column)
    {
      return columnNames[column];
    }

    @Override
    public Class getColumnClass(int column)
    {
      return columnClasses[column];
    }

    @Override
    public Object getValueAt(Object node, int column)
    {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
      TransportResultObject co = (TransportResultObject)dmtn.getUserObject();
      // The column index goes straight to getColumn, so an index outside 0..4 throws
      // IllegalArgumentException.
      return co.getColumn(column);
    }

    /**
     * Column 0 is the tree column and is always editable; for other columns the result depends on
     * the row level and, for objects, on the parent state row.
     */
    @Override
    public boolean isCellEditable(Object node, int column)
    {

      // Selected column, selectable leafs
      if (column == 0)
      {
        return true;
      }

      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
      TransportResultObject co = (TransportResultObject)dmtn.getUserObject();

      // Default for the root and any other row: the version columns are editable, name and
      // namespace are not.
      boolean isCellEditable = column < TransportResultObject.COL_COMP_NAME;

      // state definitions are only interesting for the boolean entries
      if (co.state == 1)
      {
        // A state row is editable in every non-tree column only when its caption equals the
        // conflict or hidden message; all other state rows are read-only.
        if ((!TransportRBProvider.createMsg_STATE_CONFLICT().toString().equals(co.name) && (!TransportRBProvider.createMsg_STATE_HIDDEN().toString().equals(co.name))))
        {
          isCellEditable = false;
        }
        else
        {
          isCellEditable = true;
        }
      }

      // object entries
      if (co.state == 2)
      {
        // an object entry is never editable if its state node is not

        DefaultMutableTreeNode mnode = (DefaultMutableTreeNode)dmtn.getParent();

        // Recursive check of the parent state row: an object is locked whenever its state row is.
        if (this.isCellEditable(mnode, column) == false)
        {
          return false;
        }

        // Reached only when the parent is editable, which means the parent's caption is the
        // conflict or hidden message.
        String name = ((TransportResultObject)mnode.getUserObject()).name;

        if (this.isCellEditable(mnode, column))
        {

          // the state node has the imported version selected: editable only
          // for conflicting or hidden objects
          if ((!((TransportResultObject)mnode.getUserObject()).existingV && ((TransportResultObject)mnode.getUserObject()).importedV))
          {
            if ((!TransportRBProvider.createMsg_STATE_CONFLICT().toString().equals(name) && (!TransportRBProvider.createMsg_STATE_HIDDEN().toString().equals(name))))
            {
              isCellEditable = false;
            }
            else
            {
              isCellEditable = true;
            }
          }

        }

      }

      return isCellEditable;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
      // Linear search by equals; returns -1 when child is not a direct child of parent.
      for (int i = 0; i < getChildCount(parent); i++)
      {
        if (getChild(parent, i).equals(child))
          return i;
      }
      return -1;
    }

    public DefaultMutableTreeNode insertNewSiblings(TreePath path, int numberOfSiblings)
    {
      return null;
    }

    public DefaultMutableTreeNode insertNewChildren(TreePath path, int numberOfChildren)
    {
      return null;
    }
  }

  // ---------------------------------------------------
  /**
   * get data representation for component version entry
   */
  public class TransportResultObject implements Comparable
  {

    public static final int COL_SELECTED = 0;
    public static final int COL_RELOCATED_VERSION = 1;
    public static final int COL_EXISTIN_VERSION = 2;
    public static final int COL_COMP_NAME = 3;
    public static final int COL_NAMESPACE = 4;

    public Boolean selected     = new Boolean(false);

    public int     state;
    public XiItem  item;

    public String  name;
    public String  namespace;
    // either of the following properties equals false
    public boolean importedV = true; //Default mode is import mode
    public boolean existingV;

    public TransportResultObject(int state, XiItem item, String name, String namespace)
    {
      this.state = state;
      this.item = item;
      this.name = name;
      this.namespace = namespace;
    }

    public TransportResultObject(boolean importedV, boolean existingV, int state, XiItem item, String name, String namespace)
    {
      this.importedV = importedV;
      this.existingV = existingV;
      this.state = state;
      this.item = item;
      this.name = name;
      this.namespace = namespace;
    }

    /**
     * Maps a model column to the value shown in that cell; the indices match the model's column
     * arrays.
     */
    public Object getColumn(int columnIndex)
    {
      Object value = null;
      switch (columnIndex)
      {
        case COL_SELECTED:
          // Returns the row itself so the tree column receives the whole object, which the tree
          // renderer inspects with instanceof and labels by toString.
          value = this;
          break;
        case COL_RELOCATED_VERSION: //relocated version
          value = importedV;
          break;
        case COL_EXISTIN_VERSION: //existing version
          value = existingV;
          break;
        case COL_COMP_NAME: // name
          // Root and state rows have no item, so their name cell is null and renders as an empty
          // label.
          value = item != null ? name : null;
          break;
        case COL_NAMESPACE: // namespace
          value = namespace;
          break;
        default:
          throw new IllegalArgumentException("index out of bounds");
      }
      return value;
    }

    /**
     * Only the two version columns can be set; the value's text is parsed, so "true" in any case
     * gives true and any other text gives false. Unlike the edit listener, this does not change
     * the opposite flag.
     */
    public void setColumn(int columnIndex, Object value)
    {
      switch (columnIndex)
      {
        case COL_RELOCATED_VERSION:
          importedV = Boolean.parseBoolean(value.toString());
          break;
        case COL_EXISTIN_VERSION:
          existingV = Boolean.parseBoolean(value.toString());
          break;
        default:
          throw new IllegalArgumentException("index out of bounds");

      }
    }

    /**
     * Used as the tree label and in getResultDescription: the item caption for object rows, the
     * plain name for state and root rows.
     */
    @Override
    public String toString()
    {
      return item != null ? item.getPresentationSet().getCaption() : name;
    }

    /**
     * Orders by type ID, then name, then namespace; a null or equal key moves on to the next. Two
     * objects of the same type named "B" and "A" sort "A" first; a non-TransportResultObject
     * argument, or all keys equal or null, gives 0.
     */
    public int compareTo(Object o)
    {
      if (o instanceof TransportResultObject)
      {
        TransportResultObject other = (TransportResultObject)o;
        // compare the types
        if (item != null && other.item != null && item.getTypeId() != null && other.item.getTypeId() != null && item.getTypeId().compareTo(other.item.getTypeId()) != 0)
        {
          return item.getTypeId().compareTo(other.item.getTypeId());
        }
        else
        {
          // compare names
          if (name != null && other.name != null && name.compareTo(other.name) != 0)
          {
            return name.compareTo(other.name);
          }
          else
          {
            // compare namespaces
            if (namespace != null && other.namespace != null && namespace.compareTo(other.namespace) != 0)
            {
              return namespace.compareTo(other.namespace);
            }
          }
        }
      }
      return 0;
    }

  }

  // --------------------------------------------------------------------------------
  public class TransportResultTableCellRenderer extends TreeTableCellRenderer
  {

    private static final long serialVersionUID = -1532054944549863613L;

    public TransportResultTableCellRenderer(TreeModel model)
    {
      super(model);
      setCellRenderer(new MyDefaultTreeCellRenderer());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // The base renderer prepares the tree for this row; the tree cell renderer is adjusted
      // afterwards by row level.
      Component dummy = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      DefaultTreeCellRenderer dcr = (DefaultTreeCellRenderer)getCellRenderer();
      if (value instanceof TransportResultObject)
      {
        TransportResultObject co = (TransportResultObject)value;

        // State rows: bold caption, no folder icons, and the full caption as tooltip.
        if (co.state == 1)
        {
          Font tableFont = table.getFont();
          dcr.setFont(tableFont.deriveFont(Font.BOLD));
          dcr.setClosedIcon(null);
          dcr.setOpenIcon(null);
          dcr.setToolTipText(co.name);
        }
        else if (co.state == 2)
        {
          Font tableFont = table.getFont();
          dcr.setFont(tableFont.deriveFont(Font.PLAIN));
          // Object rows always have an item, since showResultTable creates level 2 rows with their
          // type item; the icon and tooltip come from it.
          dcr.setLeafIcon(co.item.getPresentationSet().getIcon().getImageIcon());
          dcr.setToolTipText(co.item.getTypePresentationSet().getCaption());
        }
      }
      return dummy;
    }

    private class MyDefaultTreeCellRenderer extends DefaultTreeCellRenderer
    {
      /**
       * Preferred width is the text width plus 30 pixels: a caption 120 pixels wide gives 150. The
       * height comes from the base renderer.
       */
      @Override
      public Dimension getPreferredSize()
      {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.stringWidth(getText()) + 30, super.getPreferredSize().height);
      }

      @Override
      public int getWidth()
      {
        FontMetrics fm = getFontMetrics(getFont());
        return fm.stringWidth(getText()) + 30;
      }

    }
  }

  // --------------------------------------------------------
  // colours empty string cells differently from filled ones
  public class StringTableCellRenderer extends DefaultTableCellRenderer
  {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // A null value also renders as empty text, so the blank name cells of state rows get the
      // empty colour. The background is set on every call because the same label is reused for
      // every cell.
      if (label.getText().equals(""))
      {
        label.setBackground(ColorFactory.getColor(13));
      }
      else
      {
        label.setBackground(ColorFactory.getColor(14));
      }
      return label;
    }
  }

  /**
   * Listens for checkbox edits and propagates the new choice up and down the tree before
   * repainting.
   */
  public class TreeCellEditorForResultPane implements TableCellEditorListener
  {

    TransportResultTreeTable resultTable;

    TreeCellEditorForResultPane(TransportResultTreeTable resultTable)
    {
      this.resultTable = resultTable;

    }

    public void editorDataChange(TableCellEditorEvent e)
    {

      // The edited row is resolved to its tree node, so the cascade works on nodes rather than
      // table rows.
      Object node = resultTable.getNodeForRow(e.getRow());

      if (node instanceof DefaultMutableTreeNode)
      {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node;

        Object obj = parentNode.getUserObject();

        // The root never takes an edit; only state and object rows go through the cascade.
        if (!parentNode.isRoot() && obj instanceof TransportResultObject)
        {
          // The new cell value is read as text, so only "true" in any case selects the column.
          boolean newValue = Boolean.parseBoolean(e.getNewValue().toString());
          int col = e.getColumn();
          updateOwnNode(parentNode, newValue, col);

          int childCount = parentNode.getChildCount();
          // Only state rows have children, so this branch pushes a state row's choice to all of
          // its objects.
          if (childCount > 0)
          {
            updateChildren(parentNode, newValue, col);

          }
          if (parentNode.getParent() instanceof DefaultMutableTreeNode)
          {
            // A parent other than the root means the edited row is an object, so its state row is
            // recomputed from all its siblings.
            if (!((DefaultMutableTreeNode)parentNode.getParent()).isRoot())
            {
              // update the state node from its children
              updateParent(parentNode, newValue, col);

            }
          }
        }

        // write changes into the renderer.
        resultTable.tableChanged(new TableModelEvent(resultTable.getModel()));
      }
    }

    /**
     * Sets the chosen flag and its opposite: ticking the existing column on a row gives existingV
     * true and importedV false. Any column other than the two versions throws.
     */
    private void updateOwnNode(DefaultMutableTreeNode parentNode, boolean value, int col)
    {

      Object obj = parentNode.getUserObject();
      if (obj instanceof TransportResultObject)
      {
        TransportResultObject parentObject = (TransportResultObject)obj;
        switch (col)
        {
          case TransportResultObject.COL_RELOCATED_VERSION:
            parentObject.importedV = value;
            parentObject.existingV = !value;
            break;
          case TransportResultObject.COL_EXISTIN_VERSION:
            parentObject.existingV = value;
            parentObject.importedV = !value;
            break;
          default:
            throw new IllegalArgumentException("wrong argument passed ");
        }
      }
    }

    /**
     * Applies the same complementary pair to every direct child; for example, ticking imported on
     * a state row gives each object importedV true and existingV false.
     */
    private void updateChildren(DefaultMutableTreeNode parentNode, boolean value, int col)
    {

      int childCount = parentNode.getChildCount();

      for (int i = 0; i < childCount; i++)
      {

        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
        Object childObj = childNode.getUserObject();

        if (childObj instanceof TransportResultObject)
        {
          switch (col)
          {
            case TransportResultObject.COL_RELOCATED_VERSION:
              ((TransportResultObject)childObj).importedV = value;
              ((TransportResultObject)childObj).existingV = !value;
              break;
            case TransportResultObject.COL_EXISTIN_VERSION:
              ((TransportResultObject)childObj).existingV = value;
              ((TransportResultObject)childObj).importedV = !value;
              break;
            default:
              throw new IllegalArgumentException("wrong argument passed ");
          }
        }

      }

    }

    /**
     * A state row's flag is true only if all of its object rows have that flag. With three
     * objects, two imported and one existing, both of the state row's flags become false. The
     * value and column arguments are not used for this.
     */
    private void updateParent(DefaultMutableTreeNode childNode, boolean value, int col)
    {
      if (childNode.getParent() instanceof DefaultMutableTreeNode)
      {
        if (!((DefaultMutableTreeNode)childNode.getParent()).isRoot())
        {

          DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)childNode.getParent();
          if (parentNode.getUserObject() instanceof TransportResultObject)
          {
            int childCount = parentNode.getChildCount();

            boolean selectImportedV = true;
            boolean selectExistingV = true;
            // Stops at the first object without the imported flag; one such object is enough to
            // clear it on the state row.
            for (int i = 0; i < childCount; i++)
            {
              DefaultMutableTreeNode subChildNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
              Object subChildObj = subChildNode.getUserObject();
              if (subChildObj instanceof TransportResultObject)
              {
                if (!((TransportResultObject)subChildObj).importedV)
                {
                  selectImportedV = false;
                  break;
                }
              }

            }

            // Same scan for the existing flag; the state row's flags are assigned only after both
            // scans.
            for (int i = 0; i < childCount; i++)
            {
              DefaultMutableTreeNode subChildNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
              Object subChildObj = subChildNode.getUserObject();
              if (subChildObj instanceof TransportResultObject)
              {
                if (!((TransportResultObject)subChildObj).existingV)
                {
                  ((TransportResultObject)parentNode.getUserObject()).existingV = false;
                  selectExistingV = false;
                  break;
                }
              }
            }
            ((TransportResultObject)parentNode.getUserObject()).importedV = selectImportedV;
            ((TransportResultObject)parentNode.getUserObject()).existingV = selectExistingV;
            return;

          }
        }

      }
    }

  }
}
