package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.TreeDoc;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.docview.plugs.IPluggedColumn;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractTreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Column 0 is always the tree column named "tree"; property columns start at index 1 and are
 * looked up in columnNames at index - 1.
 */
public class DocTreeTableModel extends AbstractTreeTableModel {
  private List columnNames = new ArrayList(0);
  private List columnsOrder = null;
  private List hiddenColumns = new ArrayList(0);
  /** the columns plugged into the table */
  private Map pluggedColumns;    // <key:name, value:IPluggedColumn>
  private TableModelWrapper tableModel;
  private TreeDoc doc;
  private final NodeDelegate myRoot;

  public DocTreeTableModel(TreeDoc _doc) throws BaseException {
    doc = _doc;
    // The root delegate is fixed at construction, so a later change of the document root is not
    // seen by this model.
    this.myRoot = _doc.getRoot().getDelegate();
  }

  public Object getChild(Object delegate, int index) {
    TreeNode child = ((NodeDelegate) delegate).getChildAt(index);
    // A missing child is treated as a broken tree and fails fast instead of leaving a null row in
    // the view.
    if (child == null)
      throw new NullPointerException("Child is null!");
    else
      return child;
  }

  public int getChildCount(Object node) {
      return ((NodeDelegate) node).getChildCount();
  }

  /**
   * Get the constraints of a column by its position in the table.
   * @param index the index of table column
   * @return Point x - preferred size, y - max size
   */
  public Point getColConstraints(int index) {
    String clmnName = getTechColumnName(index);

    int minSize = -1;
    int maxSize = -1;
    if (pluggedColumns != null) {
      IPluggedColumn pc = (IPluggedColumn) pluggedColumns.get(clmnName);
      if (pc != null) {
        minSize = pc.getPrefferedSize();
        maxSize = pc.getMaxSize();
      }
    }

    // Fixed preferred widths override any plugged column's preferred size for these names; the max
    // size from the plug-in is kept. For example "value" gives (160, plug-in max or -1).
    if (clmnName.equals("minOccurs")
        || clmnName.equals("maxOccurs")) {
      minSize = 69;
    }

    if("type".equals(clmnName)){
      minSize = 100;
    }
    else
      if ("value".equals(clmnName)) {
        minSize = 160;
      }
    return new Point(minSize, maxSize);
  }

  /**
   * Returns {@link TreeTableModel} for the tree column and
   * {@link Object} for all other columns.
   */
  public Class getColumnClass(int column) {
    // The tree column must report TreeTableModel so the tree table can install the tree renderer
    // there.
    if (column == 0)
      return TreeTableModel.class;
    else
      return Object.class;
  }

  /**
   * Returns the number of columns of this model, which is only the tree column.
   */
  public int getColumnCount() {
    // Only the tree column; the property columns are served by the wrapper table model.
    return 1;
  }

  /**
   * Returns the localized column name.
   */
  public String getColumnName(int column) {
    String res = getTechColumnName(column);
    res = res.toUpperCase();
    // The resource key is built from the upper-cased technical name, e.g. "type" becomes the key
    // ending in COLUMN_TYPE.
    res = BabelMessage.createString(
        "com.sap.aii.ib.gui.xmleditor.docview.rb_TreeTable.COLUMN_"
        + res, new Object[0]);
    return (res);
  }

  public List getColumnsOrder() {
    return columnsOrder;
  }

  /**
   * Gets the hidden columns from the view.
   * @return List of strings (Attribute names) of the hidden columns.
   */
  public List getHiddenColumns() {
    return hiddenColumns;
  }

  /**
   * @see com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel#getIndexOfChild(Object, Object)
   */
  public int getIndexOfChild(Object parent, Object child) {
    for (int i=0; i<getChildCount(parent); ++i) {
      if (getChild(parent, i).equals(child)) {
        return i;
      }
    }
    return -1;
  }

  public IPluggedColumn getPluggedColumn(int mi) {
      String clmnName = getTechColumnName(mi);
      // Throws if no column was ever plugged, since the map is created lazily.
      return (IPluggedColumn) pluggedColumns.get(clmnName);
  }

  public Map getPluggedColumns() {
    return pluggedColumns;
  }

  public Object getRoot() {
    return (Object) myRoot;
  }

  public final TableModel getTableModel(JTree tree, AbstractTableModel tableModel) {
    if (this.tableModel == null) {
      this.tableModel = new TableModelWrapper(tree, tableModel);
    }
    return this.tableModel;
  }

  public Object getValueAt(Object delegate, int column) {
    if (delegate == null) {
      return null;
    }
    Node node = ((NodeDelegate) delegate).getNode();
    String key = getTechColumnName(column);
    Object res = null;
    // For the tree column the node's own delegate is the cell value, so the tree renderer can draw
    // it.
    if (column == 0) {
      res = node.getDelegate();
    } else if (pluggedColumns != null && pluggedColumns.containsKey(key)) {
      IPluggedColumn pc = (IPluggedColumn) pluggedColumns.get(key);
      res = pc.getValue(node);
    }
    if (res == null) {
      // Nodes with a cardinality above zero show a blank type and description instead of their
      // stored property.
      if (key != null
          && (key.equalsIgnoreCase("type") || key.equalsIgnoreCase(
        "Description"))
          && node != null && node.getCardinality() > 0)
        return (" ");
      else {
        String k = node.getProperty(key);
        if (k == null) {
          // A blank string rather than null, so the renderer always gets text for missing
          // properties.
          return " ";
        }
        res = k;
      }
    }
    return res;
  }

  public void hideColumns(List names) {
    // Replaces, not adds to, the hidden set; the column list is rebuilt right after.
    hiddenColumns.clear();
    hiddenColumns.addAll(names);
    fireTableStrucChanged();
  }

  public boolean isCellEditable(Object delegate, int column) {
    if (column == 0) {
      return true;
    }
    String colName = getTechColumnName(column);
    if (pluggedColumns != null && pluggedColumns.containsKey(colName)) {
      IPluggedColumn pc = (IPluggedColumn) pluggedColumns.get(colName);
      return pc.isEditable(((NodeDelegate) delegate).getNode());
    } else {
      // Non-plugged columns follow the document's editability; setValueAt still only writes to
      // plugged columns.
      return doc.isEditable();
    }
  }

  public boolean isLeaf(Object node) {
    return ((NodeDelegate) node).isLeaf();
  }

  /**
   * Plugs a column into the table.
   * @param clmn {@code IPluggedColumn}
   * @see IPluggedColumn
   */
  public void plugColumn(IPluggedColumn clmn){
      if (pluggedColumns == null) {
          pluggedColumns = new HashMap();
      }
      // A column with the same name replaces the earlier one.
      pluggedColumns.put(clmn.getName(), clmn);
      fireTableStrucChanged();
  }

  /**
   * Sets the order of the columns. The columns are given as a list of strings.
   * @param _columnsOrder
   */
  public void setColumnsOrder(List _columnsOrder) {
    // Copied so later edits of the caller's list do not change the order.
    columnsOrder = new ArrayList(_columnsOrder);
    fireTableStrucChanged();
  }

  /**
   * Sets the value at the specified column and node.
   */
  public void setValueAt(Object value, Object delegate, int column) {
    String colName = getTechColumnName(column);
    if (pluggedColumns != null && pluggedColumns.containsKey(colName)) {
      IPluggedColumn pc = (IPluggedColumn) pluggedColumns.get(colName);
      pc.setValue(((NodeDelegate) delegate).getNode(), value);
    }
  }

  /**
   * Unplugs a column from the table.
   * @param clmn {@code IPluggedColumn}
   * @see IPluggedColumn
   */
  public void unplugColumn(IPluggedColumn clmn){
      if (pluggedColumns != null) {
        pluggedColumns.remove(clmn.getName());
      }
      if (columnsOrder != null) {
          // Also drops the name from the order, so re-plugging it adds it back only if the order
          // is reset.
          columnsOrder.remove(clmn.getName());
      }
      fireTableStrucChanged();
  }

  /**
   * Invoked whenever the node at path has been changed; ignored by this model.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    // nothing to do here
  }

  /**
   * Collect all unique property names used in the given node and
   * all of its sub elements. The list of all properties is used
   * to limit unused columns in the view.
   *
   * @param node cursor
   * @param set a set to collect property names
   */
  private void collectPropertyNames(Node node, Set set) {
    Set propertyData = node.getPropertiesKeys();
    set.addAll(propertyData);

    // Leaves stop the recursion; the whole subtree is walked, so the cost grows with document
    // size.
    if (node.childCount() == 0) {
      return;
    }
    Iterator it = node.getSubElements();
    while (it.hasNext()) {
      Node curNode = (Node) it.next();
      collectPropertyNames(curNode, set);
    }
  }

  /**
   * Creates column names and order them according to the columns order.
   * @param node the node whose property names (and those of its sub elements) become columns
   */
  private void createColumnNamesArray(Node node) {
    synchronized (columnNames) {
      Set colNames = new HashSet();
      collectPropertyNames(node, colNames);
      if (pluggedColumns != null) {
          colNames.addAll(pluggedColumns.keySet());
      }
      if (hiddenColumns != null) {
        colNames.removeAll(hiddenColumns);
      }

      // With no order yet, the first set of names defines it, in HashSet order, which is not
      // stable.
      if (columnsOrder == null) {
        columnNames.clear();
        columnNames.addAll(colNames);
        columnsOrder = new ArrayList(colNames);
      } else {
        // Only names in the saved order are shown; a newly found property absent from that order
        // gets no column.
        List newColumnsOrder = new ArrayList();
        Iterator i = columnsOrder.iterator();
        while (i.hasNext()) {
          Object item = i.next();
          if (colNames.contains(item)) {
            newColumnsOrder.add(item);
          }
        }
        columnNames.clear();
        columnNames.addAll(newColumnsOrder);
      }
    }
  }

  /**
   * Recomputes the columns before notifying the table, so listeners already see the new column
   * count.
   */
  private synchronized void fireTableStrucChanged() {
    createColumnNamesArray(myRoot.getNode());
    if (tableModel != null) {
      tableModel.fireTableStructureChanged();
    }

    // The root is told too, so views outside this table can react to the structure change.
    ViewStrucChangedEvent event = ViewStrucChangedEvent.getEvent(myRoot, 1);
    myRoot.fire(event);
  }

  private int getPropsColCount() {
    synchronized (columnNames) {
      // An empty list is rebuilt on each call, which also happens when no property exists at all.
      if (columnNames.size() == 0) {
        createColumnNamesArray(myRoot.getNode());
      }
      return columnNames.size();
    }
  }

  /** used internally to calculate technical name of column based on its position. */
  private String getTechColumnName(int column) {
    String res;
    if (column == 0) {
      res = "tree";
    } else {
      synchronized (columnNames) {
        res = (String) columnNames.get(column - 1);
      }
    }
    return res;
  }

  /**
   * Adapts the property columns to a plain table: its column i is the model's column i + 1,
   * skipping the tree column.
   */
  private class TableModelWrapper extends AbstractTableModel {
    private JTree tree;

    TableModelWrapper(JTree vtree, AbstractTableModel wrapper) {
      tree = vtree;
      // Events from the given table model are forwarded as events of this wrapper.
      wrapper.addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          tableModel.fireTableChanged(e);
        }
      });
    }

    public Class getColumnClass(int columnIndex) {
      return DocTreeTableModel.this.getColumnClass(columnIndex + 1);
    }

    public synchronized int getColumnCount() {
      return DocTreeTableModel.this.getPropsColCount();
    }

    public String getColumnName(int columnIndex) {
      return DocTreeTableModel.this.getColumnName(columnIndex + 1);
    }

    public int getRowCount() {
      // Rows follow the visible rows of the tree, so collapsing nodes removes their rows.
      return tree.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      Object node = nodeForRow(rowIndex);
      if (node == null) {
        return null;
      }
      return DocTreeTableModel.this.getValueAt(node, columnIndex + 1);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      Object node = nodeForRow(rowIndex);
      if (node == null) {
        return false;
      }
      return DocTreeTableModel.this.isCellEditable(node, columnIndex + 1);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      Object node = nodeForRow(rowIndex);
      if (node == null) {
        return;
      }
      DocTreeTableModel.this.setValueAt(aValue, node, columnIndex + 1);
    }

    Object nodeForRow(int row) {
      TreePath treePath = tree.getPathForRow(row);
      // Rows past the last visible tree row have no node; reads give null and writes are dropped.
      if (treePath == null) {
        return null;
      }
      return treePath.getLastPathComponent();
    }
  }
}
