/*
 * Builds and manages a two-column Swing link table in which each row pairs an object type, picked
 * from a combo box limited to the given transport types, with a link to one object. In repository
 * mode the table holds operation links and accepts only objects from the software component set
 * through setSourceGuid; otherwise it holds party links shown through directory export links. Rows
 * arrive by drag and drop or through addLink, which turns away duplicates and wrong components and
 * reports them through the execution context. So setExecutionContext and, in repository mode,
 * setSourceGuid must be called before rows are added. SingleObjModel maps each row's LinkTableItem
 * to the two cells and rebuilds a row's link when its type changes.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.RepositoryLink;
import com.sap.aii.ib.gui.link.table.DefaultLinkTableCellEditor;
import com.sap.aii.ib.gui.link.table.DefaultLinkTableCellRenderer;
import com.sap.aii.ib.gui.link.table.LinkTable;
import com.sap.aii.ib.gui.link.table.LinkTableItem;
import com.sap.aii.ib.gui.link.table.LinkTableModel;
import com.sap.aii.ib.gui.link.table.LinkTablePanel;
import com.sap.aii.ib.gui.link.table.RepositoryLinkHeaderRenderer;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.transport.DirExportLink;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SingleObjectTable {

  /**
   * Types offered in the type combo box; they also set the type column width and decide which
   * dropped objects are accepted.
   */
  protected XiTypeId[] transTypes;
  protected boolean isRepository;
  protected String messageTitle;
  /**
   * Software component id that each link added in repository mode must match; it stays null until
   * setSourceGuid is called.
   */
  protected IGUID srcGuid;
  protected LinkTablePanel tablePanel;
  /**
   * Link control used as the object cell editor; it is kept as a field so setQueryContext can
   * reach it later.
   */
  protected LinkControl editorLink;
  /**
   * Receives the messages and warnings from addLink and from drops; it is null until
   * setExecutionContext, so a message raised before that ends in a NullPointerException.
   */
  protected IExecutionContext xcontext = null;


  public SingleObjectTable(XiTypeId[] transTypes, boolean isRepository, String messageTitle) {
    this.transTypes = transTypes;
    this.isRepository = isRepository;
    this.messageTitle = messageTitle;
    // type column
    MyComboBox cb = new MyComboBox(getTypeLabels());
    cb.setMaximumRowCount(15);
    DefaultCellEditor cbEditor = new DefaultCellEditor(cb);
    TableCellRenderer typeRenderer = new CbRenderer();
    LinkControl headerLink, rendererLink;
    // Repository mode shows operation links and draws the header of column 1 with a header-only
    // repository link; directory mode uses party links and left-aligns the default header text.
    if (isRepository) {
      tablePanel = new LinkTablePanel(new SingleObjModel(XiTypeId.OPERATION,
          new Vector(), 2));
      headerLink = new RepositoryLink(XiTypeId.OPERATION, 0, false);
      ((RepositoryLink) headerLink).showHeaderOnly();
      tablePanel.getLinkTable().setHeaderRenderer(1,
          new RepositoryLinkHeaderRenderer((RepositoryLink) headerLink));
      editorLink = new RepositoryLink(XiTypeId.OPERATION);
      ((RepositoryLink) editorLink).activateFieldEditing(false);
      rendererLink = new RepositoryLink(XiTypeId.OPERATION);
      ((RepositoryLink) rendererLink).activateFieldEditing(false);

      // Asks the editor's search help to return the name and namespace attributes of each hit.
      Filter filter = new Filter();
      filter.addResultAttribute("NAME");
      filter.addResultAttribute("NAMESPACE");
      editorLink.setFilter(filter);
    } else {
      tablePanel = new LinkTablePanel(new SingleObjModel(XiTypeId.PARTY,new Vector(),2));    
      ((DefaultTableCellRenderer)tablePanel.getLinkTable().getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
      headerLink = new DirExportLink(XiTypeId.PARTY);
      editorLink = new DirExportLink(XiTypeId.PARTY);
      rendererLink = new DirExportLink(XiTypeId.PARTY);
    }
    headerLink.setOpaque(true);
    editorLink.showOperations(true);
    editorLink.setSearchHelpEnabled(true);
    editorLink.showIndicator(false);
    // Editor and renderer get the same operations switched off, so a cell offers the same
    // operations while shown and while edited.
    editorLink.activateOperation(0, false, false);
    editorLink.activateOperation(1, false, false);
    editorLink.activateOperation(4, false, false);
    editorLink.activateOperation(5, false, false);
    editorLink.activateOperation(6, false, false);
    editorLink.activateOperation(8, false, false);
    editorLink.activateOperation(4, false, false);
    editorLink.activateOperation(9, false, false);

    DefaultLinkTableCellEditor editor = new DefaultLinkTableCellEditor(editorLink);
    rendererLink.showOperations(true);
    rendererLink.setSearchHelpEnabled(true);
    rendererLink.showIndicator(false);
    rendererLink.activateOperation(0, false, false);
    rendererLink.activateOperation(1, false, false);
    rendererLink.activateOperation(4, false, false);
    rendererLink.activateOperation(5, false, false);
    rendererLink.activateOperation(6, false, false);
    rendererLink.activateOperation(8, false, false);
    rendererLink.activateOperation(4, false, false);
    rendererLink.activateOperation(9, false, false);

    editorLink.setBackground(UITableSettings.getBackground());
    editorLink.setForeground(UITableSettings.getForeground());
    rendererLink.setBackground(UITableSettings.getBackground());
    rendererLink.setForeground(UITableSettings.getForeground());
    LinkTable lnktab = tablePanel.getLinkTable();
    lnktab.setContextMenuEnabled(false);
    lnktab.getColumnModel().getColumn(0).setCellEditor(cbEditor);
    lnktab.getColumnModel().getColumn(0).setCellRenderer(typeRenderer);
    lnktab.setDefaultRenderer(LinkTableItem.class, new DefaultLinkTableCellRenderer(rendererLink));
    lnktab.setDefaultEditor(LinkTableItem.class, editor);
    // The measured width already holds 12 pixels of padding and 12 more are added here; a widest
    // label of 50 pixels gives 62, then 74. Since measuring starts at 30, the column is never
    // narrower than 54.
    int typeWidth = getMaxWidthForTypeColumn(tablePanel.getLinkTable());
    typeWidth += 12;
    lnktab.getColumnModel().getColumn(0).setMaxWidth(typeWidth);
    lnktab.getColumnModel().getColumn(0).setPreferredWidth(typeWidth);
    ((LinkTableModel) lnktab.getModel()).setVersionContext(null);

    // Registers ObjectTableTarget as the drop target for the panel, so drags onto it go through
    // acceptData and then setData.
    DataTarget.makeDefaultDropTargetRec(tablePanel, new ObjectTableTarget());
  }

  public LinkTablePanel getTablePanel() {
    return tablePanel;
  }

  public LinkTable getLinkTable() {
    return tablePanel.getLinkTable();
  }

  public void setExecutionContext(IExecutionContext context) {
    // Kept here for messages and also handed to the link table.
    xcontext = context;
    tablePanel.getLinkTable().setExecutionContext(context);
  }

  public void setQueryContext(QueryContext qctx) {
    // Only the editor link gets the query context; the renderer link only draws cells.
    editorLink.setQueryContext(qctx);
  }

  public void setSourceGuid(IGUID srcGuid) {
    this.srcGuid = srcGuid;
  }

  private TypeIdWrapper[] getTypeLabels() {
    // Wraps each transport type in the order of transTypes, so the combo box shows its label
    // through TypeIdWrapper.toString while keeping the type id.
    TypeIdWrapper ids[] = new TypeIdWrapper[transTypes.length];
    for (int i = 0; i < transTypes.length; i++) {
      ids[i] = new TypeIdWrapper(transTypes[i]);
    }
    return ids;
  }

  /* calculates the maximum of the labels of XiTypeIds used in this table
   */
  private int getMaxWidthForTypeColumn(JTable table) {
    // Starts at 30, so short labels or an empty type list still give a usable width; the result
    // adds 12 pixels of padding.
    int max = 30, i, width;
    FontMetrics metrics = table.getFontMetrics(table.getFont());
    for (i = 0; i < transTypes.length; i++) {
      String value = TypeServiceProvider.getTypeService().getTypeInformation(transTypes[i])
          .getLabel().toString();
      width = metrics.stringWidth(value);
      max = (width > max) ? width : max;
    }
    return max + 12;
  }

  private static class MyComboBox extends JComboBox {
    public MyComboBox(Object[] items) {
      super(items);
      putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE);
    }

    public void setSelectedItem(Object item) {
      // select the contained item with the same type id
      if (item instanceof TypeIdWrapper) {
        for (int i = 0; i < getItemCount(); i++) {
          Object obj = getItemAt(i);
          if (obj instanceof TypeIdWrapper
              && ((TypeIdWrapper) obj).getXiTypeId().equals(((TypeIdWrapper) item).getXiTypeId())) {
            super.setSelectedItem(obj);
          }
        }
      } else {
        super.setSelectedItem(item);
      }
    }
  }

  /**
   * Pairs a type id with its display label; it does not override equals, which is why matching
   * goes through getXiTypeId.
   */
  private static class TypeIdWrapper {
    private XiTypeId typeId;

    public TypeIdWrapper(XiTypeId typeId) {
      this.typeId = typeId;
    }

    public XiTypeId getXiTypeId() {
      return typeId;
    }

    public String toString() {
      return TypeServiceProvider.getTypeService().getTypeInformation(typeId).getLabel().toString();
    }
  }

  /**
   * Draws the type cell as a combo box that shows the cell value.
   */
  public static class CbRenderer extends JComboBox implements TableCellRenderer {
    transient Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      Guitilities.getTableSettings();
      Font f = table.getFont();
      setFont(f);
      // The value is added to the list before it is selected, because a non-editable JComboBox
      // only selects an item that is in its model.
      addItem(value);
      setSelectedItem(value);

      setBorder(noFocusBorder);
      setOpaque(true);

      // Focus colours take precedence; an unfocused cell takes the selection colours when selected
      // and the table colours otherwise.
      if (hasFocus) {
        setBorder(UITableSettings.getFocusCellHighlightBorder());
        setBackground(UITableSettings.getFocusCellBackground());
        setForeground(UITableSettings.getFocusCellForeground());
      } else if (!isSelected) {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      } else {
        setBackground(UITableSettings.getSelectionBackground());
        setForeground(UITableSettings.getSelectionForeground());
      }
      return this;
    }
  }

  /**
   * Table model whose type column holds a TypeIdWrapper and whose object column holds a
   * LinkTableItem, both read from the row's LinkTableItem.
   */
  public static class SingleObjModel extends LinkTableModel {
    protected final static long serialVersionUID = 42L;

    public SingleObjModel(XiTypeId typeId, Vector data, int columnCount) {
      super(typeId, data, columnCount);
      setColumnClasses(new Class[] { TypeIdWrapper.class, LinkTableItem.class });
      String typeName = RB_all.xfld_TYPE.toString();
      String objectName = RB_all.xfld_OBJECT.toString();
      setColumnNames(new String[] { typeName, objectName });
    }

    public boolean isCellEditable(int row, int column) {
      return super.isCellEditable(row, column);
    }

    /**
     * Removes only the first row whose link is an XiReference equal to lnk; with no match the
     * model stays as it is.
     */
    public void removeRow(XiReference lnk) {
      for (int i = 0; i < getRowCount(); i++) {
        LinkTableItem item = (LinkTableItem) getRow(i);
        if (item.getLink() != null && item.getLink() instanceof XiReference) {
          XiReference xiLink = (XiReference) item.getLink();
          if (xiLink.equals(lnk)) {
            removeRow(i);
            return;
          }
        }
      }
    }

    /**
     * Column 0 is derived from the type of the row's link, so it changes whenever setValueAt
     * replaces that link; any other column gives null.
     */
    public Object getValueAt(int row, int column) {
      Object ret = null;
      LinkTableItem item = (LinkTableItem) getRow(row);
      switch (column) {
        case 0 :
          ret = new TypeIdWrapper(item.getLink().getTypeId());
          break;
        case 1 :
          ret = item;
          break;
      }
      return ret;
    }

    /**
     * Updates the row's existing item in place, then stores it back and fires an update for that
     * single row.
     */
    public void setValueAt(Object value, int row, int column) {
      LinkTableItem oldItem = (LinkTableItem) getRow(row);
      Link oldLink = oldItem.getLink();
      switch (column) {
        case 0 :
          TypeIdWrapper tid = (TypeIdWrapper) value;
          // Choosing the type already in use returns early, keeping the link and firing no event.
          if (tid.getXiTypeId().equals(oldLink.getTypeId())) {
            return;
          }
          // A new type makes the old key meaningless, so the link is replaced by a reference of
          // the new type with empty key values, and the status is cleared.
          oldItem.setLink(createLink(tid.getXiTypeId()));
          oldItem.setStatus(null);
          break;
        case 1 :
          LinkTableItem newItem = (LinkTableItem) value;
          Link newLink = newItem.getLink();
          // we reuse the table item link and set the link object it references without changing the link object itself
          oldItem.setLink(newLink);
          oldItem.setStatus(newItem.getState());
          break;
      }
      setRow(row, oldItem);
      fireTableRowsUpdated(row, row);
    }

    /**
     * Builds one empty key value per key attribute of the type; for example, a type with three key
     * attributes gets three empty strings. The reference is then bound to the model's version
     * context.
     */
    private Link createLink(XiTypeId xtid) {
      int numKeys = TypeServiceProvider.getTypeService().getTypeInformation(xtid)
          .getKeyAttributeIds().length;
      String keys[] = new String[numKeys];
      for (int i = 0; i < numKeys; i++) {
        keys[i] = "";
      }
      XiKey xiKey = XiKey.getInstance(xtid, keys);
      return XiReference.Factory.getInstance(xiKey, vContext);
    }
  }

  private class ObjectTableTarget extends AbstractDataTarget {
    public ObjectTableTarget() {
    }

    /**
     * Drops are refused while the table is not editable; otherwise the dragged name must equal the
     * string form of one of the transport types, ignoring case.
     */
    public boolean acceptData(DataContext context, String className, String name) {
      boolean acceptable = false;
      if (!tablePanel.getLinkTable().isEditable()) {
        return false;
      }
      for (int i = 0; i < transTypes.length; i++) {
        if (name.equalsIgnoreCase(transTypes[i].toString())) {
          acceptable = true;
          break;
        }
      }
      return acceptable;
    }

    public void setData(DataContext context, Object obj, String id) {
      // A reference pinned to a change list version is turned away with a warning, and no row is
      // added.
      if (obj instanceof XiReference) {
        XiReference lnk = (XiReference) obj;
        boolean clVersion = false;
        if (lnk.getVersionSpecifier() != null
            && lnk.getVersionSpecifier().getType() == VersionSpecifier.Type.CHANGELIST_VERSION) {
          clVersion = true;
        }
        if (clVersion) {
          xcontext.putWarning(RB_all.xmsg_IN_CHANGELIST.toString(), messageTitle);
          return;
        }
      }
      // Any object that is not an XiReference is cast to Link, so whatever acceptData lets through
      // must be a Link.
      addLink((Link) obj);
      // Selects the last row and scrolls to it after each add attempt, including when addLink
      // declined the link.
      selectLastRow(SingleObjectTable.this.tablePanel.getLinkTable());
    }
  }

  /**
   * Adds one row for link unless, in repository mode, it belongs to another software component or
   * an equal link is already in the table; both of those cases report a message and add nothing.
   */
  public void addLink(Link link) {
    ObjectHandler.newInstance();
    // check the link
    if (isRepository) {
      if (!isRigthSwcContext(link)) {
        return;
      }
    }
    if (containsLink(link)) {
      xcontext.putMessage(RB_all.xmsg_CONTAINS_LINK(getKey(link)), messageTitle);
      return;
    }
    // create the table item and add it to the linktable
    Set objects = new HashSet();
    LinkTableItem item = new LinkTableItem();
    item.setLink(link);
    objects.add(item);
    // addRows takes a collection, so the single item is wrapped in a set.
    tablePanel.getLinkTable().addRows(objects);
  }

  /**
   * Repository keys read as namespace and name; for example, namespace urn:x and name Order give
   * "urn:x / Order". Directory links use the caption of an XiItem built from the link, and a null
   * link gives an empty string.
   */
  private String getKey(Link link) {
    String skey = "";
    if (link != null) {
      if (isRepository) {
        XiKey key = link.getKey();
        skey = key.getNamespace() + " / " + key.getName();
      } else {
        XiItemService service = XiItemServiceProvider.getXiItemService();
        XiItem[] items = service.createXiItems(new Link[] {link}, null);
        skey = items[0].getPresentationSet().getCaption();
      }
    }
    return skey;
  }

  private void selectLastRow(JTable table) {
    // With an empty table nothing is selected.
    if (table.getRowCount() == 0) {
      return;
    }
    selectRow(table, table.getRowCount() - 1);
  }

  /**
   * Selecting a row does not move the view, so the cell rectangle of column 0 is scrolled into
   * view.
   */
  private void selectRow(JTable table, int row) {
    table.setRowSelectionInterval(row, row);
    Rectangle rectangle = table.getCellRect(row, 0, true);
    table.scrollRectToVisible(rectangle);
  }

  /**
   * Compares link with equals against each row's link and stops at the first match; an empty table
   * gives false.
   */
  private boolean containsLink(Link link) {
    Collection rows = tablePanel.getLinkTable().getRows();
    boolean contains = false;
    Iterator i = rows.iterator();
    while (i.hasNext() && !contains) {
      contains = link.equals(((LinkTableItem) i.next()).getLink());
    }
    return contains;
  }

  /**
   * Needs srcGuid to be set beforehand. On a match the link is cast to XiReference, and its
   * SwcContext becomes the model's version context.
   */
  private boolean isRigthSwcContext(Link link) {
    IGUID linkSwc = link.getSwc();
    if (!srcGuid.equals(linkSwc)) {
      xcontext.putMessage(RB_all.xmsg_WRONG_SWC(getKey(link)), messageTitle);
      return false;
    }
    SwcContext context = (SwcContext) ((XiReference) link).getContext();
    ((LinkTableModel) tablePanel.getLinkTable().getModel()).setVersionContext(context);
    return true;
  }
}
