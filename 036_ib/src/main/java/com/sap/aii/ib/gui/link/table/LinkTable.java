package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class LinkTable extends JTable {

  private static final long serialVersionUID = 42L;

  private static final String RB = "com.sap.aii.ib.gui.link.table.rb_all.";

  protected PropertyChangeSupport boundPropertySupport;

  protected VetoableChangeSupport constrainedPropertySupport;

  protected TablePropertyChangeHandler propChangeHandler;

  protected EventListenerList listenerList = new EventListenerList();

  protected transient ModificationEvent modificationEvent = null;

  protected XltAction insertBeforeAction;

  protected XltAction insertAfterAction;

  protected XltAction moveUpAction;

  protected XltAction moveDownAction;

  protected XltAction deleteRowsAction;

  protected XltAction contextMenuAction;

  protected DataSource dataSource;

  protected DataTarget dataTarget;

  protected LinkControlEventDispatcher linkControlEventDispatcher;

  protected Color readonlyForegroundColor;

  protected Color readonlyBackgroundColor;

  protected Color editableForegroundColor;

  protected Color editableBackgroundColor;

  protected int defaultRowHeight;

  protected JTableHeader tableHeader;

  protected IExecutionContext executionContext;

  protected boolean contextMenuEnabled = true;

  public LinkTable(XiTypeId xiTypeId) {
    this(new LinkTableModel(xiTypeId, new Vector()));
  }

  public LinkTable(XiTypeId xiTypeId, Vector rows) {
    this(new LinkTableModel(xiTypeId, rows));
  }

  public LinkTable(LinkTableModel model) {
    super(model);
    initialize();
  }

  private void initialize() {
    linkControlEventDispatcher = new LinkControlEventDispatcher();

    // The height is read before setDefaultRenderer and setDefaultEditor change it. It stays the
    // lower bound for row heights calculated later.
    defaultRowHeight = getRowHeight();
    editableForegroundColor = UITableSettings.getEditableForeground();
    editableBackgroundColor = UITableSettings.getEditableBackground();
    readonlyForegroundColor = UITableSettings.getForeground();
    readonlyBackgroundColor = UITableSettings.getBackground();

    setAutoCreateColumnsFromModel(true);
    setRowSelectionAllowed(true);
    setColumnSelectionAllowed(false);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    // The renderer and editor each get their own control. A renderer component is reused to paint
    // every cell, so sharing it with the cell being edited would overwrite that cell's state.
    LinkControl renderControl = createLinkControl();
    LinkControl editControl = createLinkControl();

    renderControl.setExpanded();
    editControl.setExpanded();

    // The setDefaultRenderer and setDefaultEditor overrides both set the row height from a sample
    // item. The editor is installed second, so its preferred height is the one that remains.
    setDefaultRenderer(LinkTableItem.class, new DefaultLinkTableCellRenderer(renderControl));
    DefaultLinkTableCellEditor editor = new DefaultLinkTableCellEditor(editControl);
    setDefaultEditor(LinkTableItem.class, editor);

    insertBeforeAction = new InsertBeforeAction(this);
    insertAfterAction = new InsertAfterAction(this);
    moveUpAction = new MoveUpAction(this);
    moveDownAction = new MoveDownAction(this);
    deleteRowsAction = new DeleteRowsAction(this);
    contextMenuAction = new ContextMenuAction(this);

    // The actions must exist before this call, because their accelerators and names are read here.
    registerAccelerators(this);

    addMouseListener(new ContextMenuHandler(this));
    addMouseListener(new MouseEventHandler(this));
    getTableHeader();
    // Both support objects exist only from here on. Any listener added during super(model) is held
    // by the superclass, not by boundPropertySupport, and does not receive the events this class
    // forwards.
    boundPropertySupport = new PropertyChangeSupport(this);
    constrainedPropertySupport = new VetoableChangeSupport(this);

    TableSelectionHandler tsh = new TableSelectionHandler(this);
    getSelectionModel().addListSelectionListener(tsh);
    getColumnModel().getSelectionModel().addListSelectionListener(tsh);
    propChangeHandler = new TablePropertyChangeHandler(this);
    ((LinkTableModel) getModel()).addPropertyChangeListener(propChangeHandler);
    getModel().addTableModelListener(new DataModelChangeHandler());

    createDragAndDropSupport();

    tableHeader = getTableHeader();
    // The same header object is stored so that showTableHeader(true) can restore it after it was
    // hidden.
    tableHeader.setReorderingAllowed(false);
  }

  /**
   * Returns an array of Action objects relating to this table. This set of actions includes actions
   * for moving up, moving down, inserting, and deleting rows.
   * 
   * @return an array of Action objects
   */
  public Action[] getTableActions() {
    return new Action[] {insertBeforeAction, insertAfterAction, moveUpAction, moveDownAction,
        deleteRowsAction, contextMenuAction};

  }

  /**
   * Sets the execution context used to open objects and to show dialogs.
   * 
   * @param executionContext the IExecutionContext to set
   */
  public void setExecutionContext(IExecutionContext executionContext) {
    this.executionContext = executionContext;
  }

  public IExecutionContext getExecutionContext() {
    return executionContext;
  }

  /**
   * Returns an Action that represents the "insert before" operation of this LinkTable.
   * 
   * @return an Action
   */
  public Action getInsertBeforeAction() {
    return insertBeforeAction;
  }

  /**
   * Returns an Action that represents the "insert after" operation of this LinkTable.
   * 
   * @return an Action
   */
  public Action getInsertAfterAction() {
    return insertAfterAction;
  }

  /**
   * Returns an Action that represents the "move up" operation of this LinkTable.
   * 
   * @return an Action
   */
  public Action getMoveUpAction() {
    return moveUpAction;
  }

  /**
   * Returns an Action that represents the "move down" operation of this LinkTable.
   * 
   * @return an Action
   */
  public Action getMoveDownAction() {
    return moveDownAction;
  }

  /**
   * Returns an Action that represents the "remove rows" operation of this LinkTable.
   * 
   * @return An Action
   */
  public Action getDeleteRowsAction() {
    return deleteRowsAction;
  }

  /**
   * Returns the context menu action.
   * 
   * @return an Action
   */
  public Action getContextMenuAction() {
    return contextMenuAction;
  }

  /**
   * Sets the readonly background color.
   * 
   * @param color
   */
  public void setReadonlyBackground(Color color) {
    readonlyBackgroundColor = color;
  }

  /**
   * Sets the readonly foreground color.
   * 
   * @param color
   */
  public void setReadonlyForeground(Color color) {
    readonlyForegroundColor = color;
  }

  /**
   * Sets the editable background color.
   * 
   * @param color
   */
  public void setEditableBackground(Color color) {
    editableBackgroundColor = color;
  }

  /**
   * Sets the editable foreground color.
   * 
   * @param color
   */
  public void setEditableForeground(Color color) {
    editableForegroundColor = color;
  }

  /**
   * @see javax.swing.JComponent#setBackground(Color)
   */
  public void setBackground(Color color) {
    super.setBackground(color);
    setEditableBackground(color);
  }

  /**
   * @see javax.swing.JComponent#setForeground(Color)
   */
  public void setForeground(Color color) {
    super.setForeground(color);
    setEditableForeground(color);
  }

  private LinkControl createLinkControl() {
    LinkTableItem tableItem = (LinkTableItem) ((LinkTableModel) getModel()).createLinkTableItem();
    Link link = tableItem.getLink();

    try {
      XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {link},
          null);
      // If creating the item fails, a dialog is shown and the code below builds a control from the
      // link's type id instead.
      return new LinkControl(items[0], 3);

    } catch (Exception e) {
      String title =
          (BabelMessage.createString(RB + "CREATE_LINK", new Object[] {}));
      IExecutionContext ectx = getExecutionContext();
      Guitilities.showExceptionDialog(e, (ectx != null) ? ectx.getDialogOwner() : null, title);
    }

    return new LinkControl(link.getTypeId(), 3);
  }

  /**
   * @see javax.swing.JTable#setDefaultRenderer(Class, TableCellRenderer)
   */
  public void setDefaultRenderer(Class columnClass, TableCellRenderer renderer) {
    super.setDefaultRenderer(columnClass, renderer);

    // The height is measured on a freshly created item passed as row 0, column 0. It is not
    // measured on real data.
    if (LinkTableItem.class.isAssignableFrom(columnClass)) {
      LinkTableItem tableItem =
          (LinkTableItem) ((LinkTableModel) getModel()).createLinkTableItem();
      Component comp = renderer.getTableCellRendererComponent(this, tableItem, false, false, 0, 0);
      setRowHeight((int) comp.getPreferredSize().getHeight());
    }
  }

  /**
   * @see javax.swing.JTable#setDefaultEditor(Class, TableCellEditor)
   */
  public void setDefaultEditor(Class columnClass, TableCellEditor editor) {
    super.setDefaultEditor(columnClass, editor);

    if (LinkTableItem.class.isAssignableFrom(columnClass)) {
      LinkTableItem tableItem =
          (LinkTableItem) ((LinkTableModel) getModel()).createLinkTableItem();
      Component comp = editor.getTableCellEditorComponent(this, tableItem, false, 0, 0);
      setRowHeight((int) comp.getPreferredSize().getHeight());

      // Only LinkTableCellEditor instances are wired to the dispatcher. Any other editor still
      // sets the row height but sends no modification, value list or property events through the
      // table.
      if (editor instanceof LinkTableCellEditor) {
        LinkTableCellEditor ltce = (LinkTableCellEditor) editor;
        ltce.addModificationListener(linkControlEventDispatcher);
        ltce.addPropertyChangeListener(linkControlEventDispatcher);

        // A failure to register the value list listener is ignored. The other three listeners are
        // still added.
        try {
          ltce.addValueListListener(linkControlEventDispatcher);
        } catch (Exception e) {
          ExceptionUtil.handleIgnoredException(e);
        }
        ltce.addVetoableChangeListener(linkControlEventDispatcher);
      }
    }
  }

  /**
   * Sets the header renderer for the column specified by <code>column</code>.
   * 
   * @param column the column index
   * @param renderer the TableCellRenderer to set
   */
  public void setHeaderRenderer(int column, TableCellRenderer renderer) {
    TableColumn tc = getColumn(getColumnName(column));

    if (tc != null) {
      tc.setHeaderRenderer(renderer);
    }
  }

  /**
   * Sets the header renderer for the column named <code>column</code>.
   * 
   * @param column the name of a column
   * @param renderer the TableCellRenderer to set
   */
  public void setHeaderRenderer(String column, TableCellRenderer renderer) {
    TableColumn tc = getColumn(column);

    if (tc != null) {
      tc.setHeaderRenderer(renderer);
    }
  }

  /**
   * Gets the rows of the table.
   * 
   * @return A collection with row objects. see {@link LinkTableModel#getRows() LinkTableModel}.
   */
  public Collection getRows() {
    return ((LinkTableModel) getModel()).getRows();
  }

  /**
   * Adds rows to the table.
   * 
   * @param rows collection with row objects see {@link LinkTableModel#addRows(Collection)
   *        LinkTableModel}.
   */
  public void addRows(Collection rows) {
    ((LinkTableModel) getModel()).addRows(rows);
  }

  /**
   * Removes all rows of the table.
   * 
   * @return A collection with the deleted rows, see {@link LinkTableModel#removeAllRows()
   *         LinkTableModel}.
   */
  public Collection removeAllRows() {
    if (isEditing()) {
      // Pending edits are discarded, not committed, because every row is about to be removed.
      getCellEditor().cancelCellEditing();
    }

    return ((LinkTableModel) getModel()).removeAllRows();
  }

  /**
   * Show/hide the table header.
   * 
   * @param showHeader true to show the table header, false to hide it.
   */
  public void showTableHeader(boolean showHeader) {
    // Passing null hides the header. The stored tableHeader is what brings it back.
    setTableHeader(showHeader ? tableHeader : (JTableHeader) null);
  }

  /**
   * Checks whether the table is editable, as given by its model.
   * 
   * @return true if the table is editable
   */
  public boolean isEditable() {
    return ((LinkTableModel) getModel()).isEditable();
  }

  /**
   * Sets the table to editable or readonly mode.
   * 
   * @param editable The mode.
   */
  public void setEditable(boolean editable) {
    // The edit in progress is committed while the table is still editable, before the mode switch.
    stopEditing();
    ((LinkTableModel) getModel()).setEditable(editable);
  }

  /**
   * Overrides the <code>isCellEditable(...)</code> method from <code>JTable</code>. A cell is only
   * editable if the table is editable.
   * 
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   * @see javax.swing.JTable#isCellEditable(int, int)
   * @param row the row index of the cell
   * @param column the column index of the cell
   * @return the cell property editable value
   */
  public boolean isCellEditable(int row, int column) {
    if (!isEditable()) {
      return false;
    }

    return super.isCellEditable(row, column);
  }

  /**
   * Programmatically enables or disables the display of the context menu by pressing the right
   * mouse button.
   * 
   * @param enabled
   */
  public void setContextMenuEnabled(boolean enabled) {
    contextMenuEnabled = enabled;
  }

  /**
   * Checks whether the display of the context menu is enabled.
   * 
   * @return true if the context menu is enabled, false if it is disabled.
   */
  public boolean isContextMenuEnabled() {
    return contextMenuEnabled;
  }

  /**
   * Sets a new model for the table.
   * 
   * @param newModel
   */
  public void setModel(LinkTableModel newModel) {
    // A null model is rejected. When the model changes, the property listener moves from the old
    // model to the new one. The same model is left untouched, so the listener is never registered
    // twice.
    if (newModel == null) {
      throw new IllegalArgumentException("Model must not be null.");
    }

    if (getModel() != newModel) {
      if (getModel() != null) {
        ((LinkTableModel) getModel()).removePropertyChangeListener(propChangeHandler);
      }

      super.setModel(newModel);
      ((LinkTableModel) getModel()).addPropertyChangeListener(propChangeHandler);
    }
  }

  /**
   * @see javax.swing.JTable#setValueAt(Object, int, int)
   */
  public void setValueAt(Object value, int row, int column) {
    super.setValueAt(value, row, column);
  }

  /**
   * Stops any editing that's currently in progress.
   */
  public void stopEditing() {
    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }
  }

  /**
   * Adds an <code>ActionListener</code>. All occuring actions of this table will be fired through
   * this. If somebody adds an <code>ActionListener</code>, the normal actions will no longer be
   * executed. Only the events of the <code>ActionListeners</code> will be fired.
   * 
   * @param l Listener to trap action events from this table.
   */
  public void addActionListener(ActionListener l) {
    listenerList.add(ActionListener.class, l);
  }

  /**
   * Removes an <code>ActionListener</code> from the list.
   * 
   * @param l Listener to remove
   */
  public void removeActionListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }

  /**
   * Adds a valuelist listener specific to this <code>JTable</code>. The valuelist
   * <code>ValueListListener</code> will then be executed, if activated from one of the cells inside
   * the <code>JTable</code>.
   * 
   * @param vlController A listener which is executed if somebody wants a valuelist.
   */
  public void addValueListListener(ValueListListener vlController) {
    listenerList.add(ValueListListener.class, vlController);
  }

  /**
   * Removes a specific value list provider set by the <code>addValueListListener(...)</code> method.
   * 
   * @param vlController The Listener to remove.
   */
  public void removeValueListListener(ValueListListener vlController) {
    listenerList.remove(ValueListListener.class, vlController);
  }

  /**
   * Adds a ModificationListener specific to this JTable. The ModificationListener is executed if a
   * cell of this Table is modified.
   * 
   * @param l the modificationListener which will be added to the table.
   */
  public void addModificationListener(ModificationListener l) {
    listenerList.add(ModificationListener.class, l);
  }

  /**
   * Removes a previously registered ModificationListener.
   * 
   * @param l the ModificationListener to remove.
   */
  public void removeModificationListener(ModificationListener l) {
    listenerList.remove(ModificationListener.class, l);
  }

  /**
   * @see java.awt.Component#addPropertyChangeListener(PropertyChangeListener)
   * @param l The listener to bubble property changes through this <code>JTable</code>.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // The JTable constructor registers listeners before this class's fields are set, so
    // boundPropertySupport is still null at that point and those listeners go to the superclass.
    // Only this overload checks for null; the other add and remove methods assume initialize() has
    // run.
    if (boundPropertySupport != null) {
      boundPropertySupport.addPropertyChangeListener(l);
    } else {
      super.addPropertyChangeListener(l);
    }
  }

  /**
   * @see java.awt.Component#removePropertyChangeListener(PropertyChangeListener)
   * @param l The listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    boundPropertySupport.removePropertyChangeListener(l);
  }

  /**
   * @see java.awt.Component#addPropertyChangeListener(String, PropertyChangeListener)
   * @param propertyName The bound property to listen to.
   * @param l The listener to bubble property changes through this <code>JTable</code>.
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
    boundPropertySupport.addPropertyChangeListener(propertyName, l);
  }

  /**
   * @see java.awt.Component#removePropertyChangeListener(String, PropertyChangeListener)
   * @param propertyName The bound property to listen to.
   * @param l The listener to remove.
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
    boundPropertySupport.removePropertyChangeListener(propertyName, l);
  }

  /**
   * @see javax.swing.JComponent#addVetoableChangeListener(VetoableChangeListener)
   * @param l The listener to bubble property changes through this <code>JTable</code>.
   */
  public void addVetoableChangeListener(VetoableChangeListener l) {
    constrainedPropertySupport.addVetoableChangeListener(l);
  }

  /**
   * @see javax.swing.JComponent#removeVetoableChangeListener(VetoableChangeListener)
   * @param l The listener to remove.
   */
  public void removeVetoableChangeListener(VetoableChangeListener l) {
    constrainedPropertySupport.removeVetoableChangeListener(l);
  }

  /**
   * Adds a listener for vetoable changes of the given property.
   * 
   * @param propertyName A bound property to listen to.
   * @param l The listener to bubble property changes through this <code>JTable</code>.
   */
  public void addVetoableChangeListener(String propertyName, VetoableChangeListener l) {
    constrainedPropertySupport.addVetoableChangeListener(propertyName, l);
  }

  /**
   * Removes a listener for vetoable changes of the given property.
   * 
   * @param propertyName The bound property to listen to.
   * @param l The listener to remove.
   */
  public void removeVetoableChangeListener(String propertyName, VetoableChangeListener l) {
    constrainedPropertySupport.removeVetoableChangeListener(propertyName, l);
  }

  /**
   * Executes an action of this table.
   * 
   * @param actionId the action which is executed
   */
  public void executeAction(int actionId) {
    // This calls the handlers directly, so registered ActionListeners are not consulted. Unknown
    // ids do nothing.
    ActionEvent e = new ActionEvent(this, actionId, "");

    if (actionId == TableActions.INSERT_BEFORE) {
      insertBeforeActionPerformed(e);

    } else if (actionId == TableActions.INSERT_AFTER) {
      insertAfterActionPerformed(e);

    } else if (actionId == TableActions.MOVE_UP) {
      moveUpActionPerformed(e);

    } else if (actionId == TableActions.MOVE_DOWN) {
      moveDownActionPerformed(e);

    } else if (actionId == TableActions.DELETE) {
      deleteRowsActionPerformed(e);
    }
  }

  protected void fireActionPerformed(ActionEvent e, int actionID) {
    Object[] listeners = listenerList.getListenerList();

    // EventListenerList stores pairs of class and listener, so the loop steps by 2 and runs
    // backwards. The listener added last is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActionListener.class) {
        ActionEvent event = new ActionEvent(this, actionID, e.getActionCommand());
        ((ActionListener) listeners[i + 1]).actionPerformed(event);
      }
    }
  }

  protected void fireValueModified() {
    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ModificationListener.class) {
        // One ModificationEvent is created lazily and reused for every notification after that.
        if (modificationEvent == null) {
          modificationEvent = new ModificationEvent(this);
        }

        ((ModificationListener) listeners[i + 1]).valueModified(modificationEvent);
      }
    }
  }

  protected void fireValueListRequested(ValueListRequestEvent event) {
    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ValueListListener.class) {
        ((ValueListListener) listeners[i + 1]).valueListRequested(event);
      }
    }
  }

  private void registerAccelerators(JComponent comp) {
    InputMap inputMap = comp.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actionMap = comp.getActionMap();

    inputMap.put(insertBeforeAction.getAccelerator(), insertBeforeAction.getName());
    actionMap.put(insertBeforeAction.getName(), insertBeforeAction);

    inputMap.put(insertAfterAction.getAccelerator(), insertAfterAction.getName());
    actionMap.put(insertAfterAction.getName(), insertAfterAction);

    inputMap.put(moveUpAction.getAccelerator(), moveUpAction.getName());
    actionMap.put(moveUpAction.getName(), moveUpAction);

    inputMap.put(moveDownAction.getAccelerator(), moveDownAction.getName());
    actionMap.put(moveDownAction.getName(), moveDownAction);

    inputMap.put(deleteRowsAction.getAccelerator(), deleteRowsAction.getName());
    actionMap.put(deleteRowsAction.getName(), deleteRowsAction);

    inputMap.put(contextMenuAction.getAccelerator(), contextMenuAction.getName());
    actionMap.put(contextMenuAction.getName(), contextMenuAction);
  }

  private void createDragAndDropSupport() {
    dataSource = DataSource.makeDefaultDataSource(this, new LinkDataProvider(this));
    dataTarget = DataTarget.makeDefaultDropTarget(this, new LinkDataTarget(this));
  }

  private void showException(Throwable e, String title) {
    IExecutionContext ectx = getExecutionContext();
    Frame frame = null;

    if (ectx != null) {
      frame = ectx.getDialogOwner();
    }

    ExceptionDialog exD = new ExceptionDialog(e, frame, title);
    exD.showIt();
  }

  private static class LinkDataProvider extends AbstractDataProvider {
    JTable table;

    public LinkDataProvider(JTable table) {
      this.table = table;
    }

    /**
     * No items are supplied for a drag.
     */
    public void getDataItems(IDataObject obj) {}

  }

  private static class LinkDataTarget extends AbstractDataTarget {
    JTable table;

    public LinkDataTarget(JTable table) {
      this.table = table;
    }

    /**
     * Drops are always refused. The row and column lookups do not affect the result.
     */
    public boolean acceptData(DataContext context, String className, String name) {
      Point location = context.getLoc();
      this.table.rowAtPoint(location);
      this.table.columnAtPoint(location);
      return false;
    }

    public void setData(DataContext context, Object data, String id) {}

  }

  private ContextMenu createContextMenu(Point location) {
    return new ContextMenu(location, insertBeforeAction, insertAfterAction, moveUpAction,
        moveDownAction, deleteRowsAction);
  }

  private class ContextMenu extends JPopupMenu {

    private static final long serialVersionUID = 42L;

    private JMenuItem insertBeforeMenuItem;

    private JMenuItem insertAfterMenuItem;

    private JMenuItem moveUpMenuItem;

    private JMenuItem moveDownMenuItem;

    private JMenuItem deleteRowsMenuItem;

    private Action insertBeforeAction;

    private Action insertAfterAction;

    private Action moveUpAction;

    private Action moveDownAction;

    private Action deleteRowsAction;

    private Vector components = new Vector();

    private Point location;

    public ContextMenu(Point location, Action insAbove, Action insBelow, Action moUp,
        Action moDown, Action remRows) {
      this.location = location;
      this.insertBeforeAction = insAbove;
      this.insertAfterAction = insBelow;
      this.moveUpAction = moUp;
      this.moveDownAction = moDown;
      this.deleteRowsAction = remRows;

      this.initialize();
      this.setRequestFocusEnabled(true);
    }

    /**
     * Set up the GUI components for this JPopupMenu
     */
    void initialize() {
      insertBeforeMenuItem = new JMenuItem(insertBeforeAction);
      insertAfterMenuItem = new JMenuItem(insertAfterAction);
      moveUpMenuItem = new JMenuItem(moveUpAction);
      moveDownMenuItem = new JMenuItem(moveDownAction);
      deleteRowsMenuItem = new JMenuItem(deleteRowsAction);

      add(insertBeforeMenuItem);
      add(insertAfterMenuItem);
      add(moveUpMenuItem);
      add(moveDownMenuItem);
      addSeparator();
      add(deleteRowsMenuItem);

      this.appendObjectContextMenu(location);

      // The menu's items are captured once, including the object-specific ones, so
      // configureDisplay can show or hide them later.
      for (int i = 0; i < getComponentCount(); i++) {
        components.add(getComponent(i));
      }
    }

    /**
     * Displays the contextmenu and restricts the popup menu to be inside of the screen.
     */
    public void show(Component invoker, int x, int y) {
      location = new Point(x, y);

      // Disabled entries are hidden before the size is calculated, so the screen adjustment uses
      // the smaller menu.
      configureDisplay(false);

      Point newLocation =
          Guitilities.adjustLocationToScreen(location, invoker, getPreferredSize());
      super.show(invoker, (int) newLocation.getX(), (int) newLocation.getY());
    }

    /**
     * @see javax.swing.JPopupMenu#setVisible(boolean)
     */
    public void setVisible(boolean value) {
      super.setVisible(value);

      if (value) {
        this.requestFocus();

      } else {
        // When the menu closes, focus goes back to the component that opened it.
        this.getInvoker().requestFocus();
      }
    }

    /**
     * Configures the received popup menu to show only enabled items if <code>showDisabled</code> is
     * false, otherwise the complete menu will be shown.
     */
    public void configureDisplay(boolean showDisabled) {
      // A separator is shown only when the item just before it is visible. The flag is reset after
      // each separator, so two separators never appear in a row. For example, if Move down is
      // disabled and hidden, the separator after it is hidden too.
      boolean showSeparator = showDisabled;
      Iterator iter = components.iterator();
      Object item = null;

      while (iter.hasNext()) {
        item = iter.next();

        if (item instanceof JMenuItem) {
          JMenuItem casted = (JMenuItem) item;
          casted.setVisible(casted.isEnabled() || showDisabled);
          showSeparator = showDisabled || casted.isEnabled();

        } else if (item instanceof JPopupMenu.Separator) {
          JPopupMenu.Separator separator = (JPopupMenu.Separator) item;
          separator.setVisible(showSeparator);
          showSeparator = showDisabled;
        }
      }
    }

    /**
     * Add the object-specific context menu items to the contextMenu.
     */
    private void appendObjectContextMenu(Point p) {
      int row = rowAtPoint(p);
      int col = columnAtPoint(p);

      // Object entries are added only when the click is on a link column. The shared editor
      // control is loaded with that cell's item and made non-editable to supply them.
      if ((row >= 0) && (col >= 0) && (LinkTable.this.getColumnClass(col) == LinkTableItem.class)) {
        LinkTable.this.stopEditing();

        LinkTableItem linkTableItem = (LinkTableItem) getValueAt(row, col);
        TableCellEditor editor = getDefaultEditor(LinkTableItem.class);
        LinkControl linkControl =
            (LinkControl) editor.getTableCellEditorComponent(LinkTable.this, linkTableItem, false,
                row, col);
        linkControl.setEditable(false);

        addSeparator();

        Vector v = linkControl.getContextMenuComponents();
        Iterator iter = v.iterator();

        while (iter.hasNext()) {
          Object item = iter.next();

          if (item instanceof JMenuItem) {
            JMenuItem menuItem = (JMenuItem) item;
            Action action = menuItem.getAction();
            // Each entry is wrapped so that running it writes the result back into the table item.
            ObjectAction objectAction = new ObjectAction(LinkTable.this, linkControl, action, p);
            objectAction.setEnabled(action.isEnabled());
            JMenuItem mi = this.add(new JMenuItem(objectAction));

          } else if (item instanceof JPopupMenu.Separator) {
            addSeparator();
          }
        }
      }

    }
  }

  /**
   * Opens the linked object on a double click.
   */
  private class MouseEventHandler extends MouseAdapter {

    LinkTable lnkTab;

    public MouseEventHandler(LinkTable lnkTab) {
      this.lnkTab = lnkTab;
    }

    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        int row = lnkTab.rowAtPoint(e.getPoint());
        int col = lnkTab.columnAtPoint(e.getPoint());

        if ((row >= 0) && (col >= 0)
            && (lnkTab.getColumnClass(col) == LinkTableItem.class)) {
          LinkTableItem lnkTabItem = (LinkTableItem) lnkTab.getValueAt(row, col);
          Link linkToOpen = lnkTabItem.getLink();

          // Without an execution context, a double click does nothing.
          if (lnkTab.getExecutionContext() != null) {
            try {
              // References with an undefined software component version are not opened, and no
              // message is shown.
              if (!((linkToOpen instanceof XiReference) && WorkspaceIdUndefinedUtil
                  .hasUndefinedSwcvGuid((XiReference) linkToOpen))) {

                OpenCommand co = new OpenCommand(new Object[] {linkToOpen}, true);
                lnkTab.getExecutionContext().executeSafe(co);
              }

            } catch (Exception ex) {
              showException(ex, BabelMessage.createString(RB + "OPEN_OBJECT",
                  new Object[] {}));
            }
          }
        }
      }
    }
  }

  /**
   * The class takes care of the popup actions used within the table.
   */
  private class ContextMenuHandler implements MouseListener {

    JComponent comp;

    public ContextMenuHandler(JComponent comp) {
      this.comp = comp;
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e.getPoint());
      }
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e.getPoint());
      }
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e.getPoint());
      }
    }

    /*
     * Shows the context menu if enabled.
     */
    private void showPopup(Point location) {
      if (!isContextMenuEnabled()) {
        return;
      }

      stopEditing();

      int rowIndex = rowAtPoint(location);

      // Right-clicking an unselected row selects only that row. A click below the last row leaves
      // the selection as it is.
      if (!isRowSelected(rowIndex) && (rowIndex > -1)) {
        setRowSelectionInterval(rowIndex, rowIndex);
      }

      ContextMenu contextMenu = LinkTable.this.createContextMenu(location);
      contextMenu.show(comp, (int) location.getX(), (int) location.getY());
    }

  }

  private abstract class XltAction extends AbstractAction {

    protected LinkTable table;

    public XltAction(LinkTable linkTable) {
      this.table = linkTable;
    }

    /**
     * Returns the accelerator bound to this action.
     * 
     * @return the bound accelerator.
     */
    public KeyStroke getAccelerator() {
      return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
    }

    /**
     * Returns the Name of the action.
     * 
     * @return The name of the action.
     */
    public String getName() {
      return (String) getValue(Action.NAME);
    }

    /**
     * Copies the non-null properties of the given action to this action.
     * 
     * @param fromAction The action from where to copy the properties.
     */
    public void copyProperties(Action fromAction) {
      // Only non-null values are copied, so properties this action already has are kept when the
      // source lacks them.
      KeyStroke ks = (KeyStroke) fromAction.getValue(Action.ACCELERATOR_KEY);

      if (ks != null) {
        putValue(Action.ACCELERATOR_KEY, ks);
      }

      Icon icon = (Icon) fromAction.getValue(Action.SMALL_ICON);

      if (icon != null) {
        putValue(Action.SMALL_ICON, icon);
      }

      String name = (String) fromAction.getValue(Action.NAME);

      if (name != null) {
        putValue(Action.NAME, name);
      }

      String sd = (String) fromAction.getValue(Action.SHORT_DESCRIPTION);

      if (sd != null) {
        putValue(Action.SHORT_DESCRIPTION, sd);
      }

      String ld = (String) fromAction.getValue(Action.LONG_DESCRIPTION);

      if (ld != null) {
        putValue(Action.LONG_DESCRIPTION, ld);
      }

      String cmd = (String) fromAction.getValue(Action.ACTION_COMMAND_KEY);

      if (cmd != null) {
        putValue(Action.ACTION_COMMAND_KEY, cmd);
      }

      Integer m = (Integer) fromAction.getValue(Action.MNEMONIC_KEY);

      if (m != null) {
        putValue(Action.MNEMONIC_KEY, m);
      }
    }
  }

  /**
   * Insert before action.
   */
  public class InsertBeforeAction extends XltAction {

    private static final long serialVersionUID = 42L;

    public InsertBeforeAction(LinkTable linkTable) {
      super(linkTable);

      try {
        ActionInfoFactory.getInstance().setActionProperties("LINKTAB", "ISRT_BEFORE", this,
            BabelMessage.getLocale());

      } catch (Exception e) {
        e.printStackTrace();
        linkTable.showException(e, BabelMessage.createString(RB + "CREATE_OBJECT",
            new Object[] {}));
      }
    }

    public void actionPerformed(ActionEvent e) {
      // When at least one ActionListener is registered, the table's own behaviour is skipped. The
      // listeners receive the TableActions id instead and must do the work themselves.
      if (listenerList.getListenerCount(ActionListener.class) > 0) {
        fireActionPerformed(e, TableActions.INSERT_BEFORE);

      } else {
        insertBeforeActionPerformed(e);
      }
    }

  }

  public void insertBeforeActionPerformed(ActionEvent e) {
    // Insert is refused only when the model is read-only. Move and delete check the component's
    // enabled state instead.
    if (!isEditable()) {
      return;
    }

    stopEditing();

    // With no selection, min and max are -1 and the new row goes to index 0.
    int min = getSelectionModel().getMinSelectionIndex();
    int max = getSelectionModel().getMaxSelectionIndex();

    ((LinkTableModel) getModel()).createRow((min == -1) ? 0 : min);

    fireValueModified();

    // The new row is inserted at min, which pushes the selected rows down by one. Shifting the
    // interval keeps the same rows selected. For example, with 2..3 selected, the new row lands at
    // 2 and the selection becomes 3..4.
    if (min != -1) {
      setRowSelectionInterval(min + 1, max + 1);
    }

  }

  /**
   * Insert after action.
   */
  public class InsertAfterAction extends XltAction {

    private static final long serialVersionUID = 42L;

    public InsertAfterAction(LinkTable linkTable) {
      super(linkTable);

      try {
        ActionInfoFactory.getInstance().setActionProperties("LINKTAB", "ISRT_AFTER", this,
            BabelMessage.getLocale());

      } catch (Exception e) {
        e.printStackTrace();
        linkTable.showException(e, BabelMessage.createString(RB + "CREATE_OBJECT",
            new Object[] {}));
      }
    }

    public void actionPerformed(ActionEvent e) {
      if (listenerList.getListenerCount(ActionListener.class) > 0) {
        fireActionPerformed(e, TableActions.INSERT_AFTER);

      } else {
        insertAfterActionPerformed(e);
      }
    }

  }

  public void insertAfterActionPerformed(ActionEvent e) {
    if (!isEditable()) {
      return;
    }

    stopEditing();

    getSelectionModel().getMinSelectionIndex();
    int max = getSelectionModel().getMaxSelectionIndex();

    ((LinkTableModel) getModel()).createRow((max == -1) ? getRowCount() : max + 1);

    fireValueModified();
  }

  /**
   * Move up action.
   */
  public class MoveUpAction extends XltAction {

    private static final long serialVersionUID = 42L;

    public MoveUpAction(LinkTable linkTable) {
      super(linkTable);

      try {
        ActionInfoFactory.getInstance().setActionProperties("LINKTAB", "MOVE_UP", this,
            BabelMessage.getLocale());

      } catch (Exception e) {
        e.printStackTrace();
        linkTable.showException(e, BabelMessage.createString(RB + "MOVE_OBJECT",
            new Object[] {}));
      }

      // Move and delete start disabled. TableSelectionHandler enables them once there is a
      // suitable selection.
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      if (listenerList.getListenerCount(ActionListener.class) > 0) {
        fireActionPerformed(e, TableActions.MOVE_UP);

      } else {
        moveUpActionPerformed(e);
      }
    }

  }

  public void moveUpActionPerformed(ActionEvent e) {
    // This is the table component's enabled state. The action's own enabled flag, set by the
    // selection handler, is what keeps min above 0 when the action is triggered from the UI.
    if (!isEnabled()) {
      return;
    }

    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }

    int min = getSelectionModel().getMinSelectionIndex();
    int max = getSelectionModel().getMaxSelectionIndex();

    ((LinkTableModel) getModel()).moveRows(min, max, min - 1);

    // The block moves up by one, and the row that was above it ends up at max. For a selection of
    // 2..4, rows 2..4 move to 1..3 and old row 1 moves to 4, so heights are recalculated for rows
    // 1..4.
    adjustTableRowHeight(min - 1, max);

    setRowSelectionInterval(min - 1, max - 1);

    fireValueModified();
  }

  /**
   * Each row's height is taken from the renderer sized to that item's state, and it is never
   * smaller than defaultRowHeight.
   */
  private void adjustTableRowHeight(int minIndex, int maxIndex) {
    TableModel tm = getModel();
    int maxRowHeight = defaultRowHeight;
    TableCellRenderer renderer = getDefaultRenderer(LinkTableItem.class);

    for (int i = minIndex; i <= maxIndex; i++) {
      TableColumnModel tcm = getColumnModel();

      for (int j = 0; j < tcm.getColumnCount(); j++) {
        TableColumn column = tcm.getColumn(j);
        int modelIndex = column.getModelIndex();

        if (tm.getColumnClass(modelIndex) == LinkTableItem.class) {
          LinkTableItem lti = (LinkTableItem) tm.getValueAt(i, j);
          LinkControl lc =
              (LinkControl) renderer.getTableCellRendererComponent(this, lti, false, false, 0, 0);

          // The shared renderer control is put into the item's state before it is measured,
          // because the preferred height depends on that state.
          lc.setState(lti.getState());
          maxRowHeight = Math.max((int) lc.getPreferredSize().getHeight(), maxRowHeight);
        }

        setRowHeight(i, maxRowHeight);
      }
    }
  }

  /**
   * Move down action.
   */
  public class MoveDownAction extends XltAction {

    private static final long serialVersionUID = 42L;

    public MoveDownAction(LinkTable linkTable) {
      super(linkTable);

      try {
        ActionInfoFactory.getInstance().setActionProperties("LINKTAB", "MOVE_DOWN", this,
            BabelMessage.getLocale());

      } catch (Exception e) {
        e.printStackTrace();
        linkTable.showException(e, BabelMessage.createString(RB + "MOVE_OBJECT",
            new Object[] {}));
      }

      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      if (listenerList.getListenerCount(ActionListener.class) > 0) {
        fireActionPerformed(e, TableActions.MOVE_DOWN);

      } else {
        moveDownActionPerformed(e);
      }
    }

  }

  public void moveDownActionPerformed(ActionEvent e) {
    if (!isEnabled()) {
      return;
    }

    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }

    int min = getSelectionModel().getMinSelectionIndex();
    int max = getSelectionModel().getMaxSelectionIndex();

    ((LinkTableModel) getModel()).moveRows(min, max, min + 1);

    // The block moves down by one, and the row that was below it moves to min. For a selection of
    // 2..4, heights are recalculated for rows 2..5.
    adjustTableRowHeight(min, max + 1);

    setRowSelectionInterval(min + 1, max + 1);

    fireValueModified();
  }

  /**
   * Delete rows action.
   */
  public class DeleteRowsAction extends XltAction {

    private static final long serialVersionUID = 42L;

    public DeleteRowsAction(LinkTable linkTable) {
      super(linkTable);

      try {
        ActionInfoFactory.getInstance().setActionProperties("LINKTAB", "DEL_ROWS", this,
            BabelMessage.getLocale());

      } catch (Exception e) {
        e.printStackTrace();
        linkTable.showException(e, BabelMessage.createString(RB + "DELETE_OBJECT",
            new Object[] {}));
      }

      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      if (listenerList.getListenerCount(ActionListener.class) > 0) {
        fireActionPerformed(e, TableActions.DELETE);

      } else {
        deleteRowsActionPerformed(e);
      }
    }

  }

  public void deleteRowsActionPerformed(ActionEvent e) {
    String msg = (BabelMessage.createString(RB + "DELETE_MSG", new Object[] {}));
    deleteRowsActionPerformed(e, msg);
  }

  public void deleteRowsActionPerformed(ActionEvent e, String msg) {
    if (!isEnabled()) {
      return;
    }

    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }

    int min = getSelectionModel().getMinSelectionIndex();
    int max = getSelectionModel().getMaxSelectionIndex();

    // non-empty rows are only deleted after confirmation
    boolean showDialog = false;

    LinkTableModel ltm = (LinkTableModel) getModel();

    // The whole selected range min..max is checked. Any single non-empty row is enough to require
    // confirmation.
    for (int i = min; i < max + 1; i++) {
      if (!ltm.isRowEmpty(i)) {

        if (msg != null) {
          showDialog = true;
          break;
        }
      }
    }

    if (showDialog) {
      String title =
          (BabelMessage.createString(RB + "DELETE_MSG_TITLE", new Object[] {}));
      int result =
          IBMessages.promptUser(this, title, msg, (BabelMessage.createString(RB
              + "DELETE_BUTTON", new Object[] {})));

      // Only an explicit No or a closed dialog cancels. Any other result deletes.
      if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
        return;
      }
    }

    ((LinkTableModel) getModel()).removeRows(min, max + 1);

    fireValueModified();

    clearSelection();

    // Selection moves to the row just above the deleted block, or to row 0. For example, deleting
    // 3..5 selects row 2. An emptied table gets no selection.
    int sr = (min - 1 < 0) ? 0 : min - 1;

    if (getModel().getRowCount() > 0) {
      setRowSelectionInterval(sr, sr);
    }

  }

  private class ContextMenuAction extends XltAction {

    private static final long serialVersionUID = 42L;

    public ContextMenuAction(LinkTable linkTable) {
      super(linkTable);

      try {
        ActionInfoFactory.getInstance().setActionProperties("GENERAL", "SHOW_CTX_MENU", this,
            BabelMessage.getLocale());

      } catch (Exception e) {
        e.printStackTrace();
        linkTable.showException(e, BabelMessage.createString(RB + "SHOW_CONTEXTMENUE",
            new Object[] {}));
      }
    }

    public void actionPerformed(ActionEvent e) {

    }

  }

  private class ObjectAction extends XltAction {

    private static final long serialVersionUID = 42L;

    private Action objectAction;

    private Point location;

    private LinkControl linkControl;

    public ObjectAction(LinkTable linkTable, LinkControl lc, Action action, Point location) {
      super(linkTable);

      objectAction = action;
      copyProperties(objectAction);

      linkControl = lc;
      this.location = location;
    }

    public void actionPerformed(ActionEvent e) {
      int row = table.rowAtPoint(location);
      int column = table.columnAtPoint(location);

      // The position is looked up again when the action runs, so nothing happens if the point no
      // longer falls on a link cell.
      if ((row >= 0) && (column >= 0)
          && (table.getColumnClass(column) == LinkTableItem.class)) {
        table.stopEditing();

        LinkTableItem linkTableItem = (LinkTableItem) table.getValueAt(row, column);

        // The wrapped action works on the shared control. Its resulting link and state are then
        // copied into the table item, and the row is resized to at least defaultRowHeight.
        objectAction.actionPerformed(e);

        XiItem xiItem = linkControl.getXiItem();
        linkTableItem.setLink(xiItem.getLink());
        linkTableItem.setStatus(linkControl.createState());

        int max =
            Math.max((int) linkControl.getPreferredSize().getHeight(), table.defaultRowHeight);
        table.setRowHeight(row, max);
      }
    }
  }

  /**
   * Identifiers of the table actions.
   */
  public interface TableActions {

    /**
     * These ids are passed to executeAction and used as the ActionEvent id sent to
     * ActionListeners.
     */
    public static final int INSERT_BEFORE = 0;

    public static final int INSERT_AFTER = 1;

    public static final int MOVE_UP = 2;

    public static final int MOVE_DOWN = 3;

    public static final int DELETE = 4;

  }

  /**
   * A PropertyChangeHandler for this <code>JTable</code> component. It updates the actions and
   * colors of the table when the editable state of the model changes.
   */
  protected class TablePropertyChangeHandler implements PropertyChangeListener {
    LinkTable table;

    public TablePropertyChangeHandler(LinkTable linkTable) {
      this.table = linkTable;
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
      // React on changes of the editable state of the model

      if (event.getSource() == table.getModel()) {

        if (event.getPropertyName().equals("editable")) {

          // When the table turns read-only, a running edit is cancelled rather than committed, so
          // the value typed in is discarded.
          if (!table.isEditable() && table.isEditing()) {
            TableCellEditor editor = table.getCellEditor();

            if (editor != null) {
              editor.cancelCellEditing();
            }
          }

          // Allow buttons if table is editable
          insertBeforeAction.setEnabled(table.isEditable());
          insertAfterAction.setEnabled(table.isEditable());
          moveUpAction.setEnabled(table.isEditable());
          moveDownAction.setEnabled(table.isEditable());
          // Delete additionally needs at least one row. The selection handler refines the move and
          // delete states once the selection changes.
          deleteRowsAction.setEnabled(table.isEditable() && (table.getRowCount() > 0));

          // The model's editable event is passed on to listeners of this table.
          table.boundPropertySupport.firePropertyChange(event);
        }
      }

      // Colours are reapplied on every property change from any source, not only on changes to
      // editable.
      table.setBackground(table.isEditable() ? table.editableBackgroundColor
          : table.readonlyBackgroundColor);
      table.setForeground(table.isEditable() ? table.editableForegroundColor
          : table.readonlyForegroundColor);
      table.repaint();
    }

  }

  /**
   * Updates the action states when the table data changes.
   */
  private class DataModelChangeHandler implements TableModelListener {

    /**
     * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
      fireValueModified();

      int numRows = getModel().getRowCount();

      // A table with one row or none leaves nothing to move, so both move actions are switched
      // off. Delete is switched off only when the table is empty. Enabling is left to the
      // selection handler.
      if (numRows <= 1) {
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);

        if (numRows == 0) {
          deleteRowsAction.setEnabled(false);
        }
      }
    }

  }

  /**
   * Updates the action states when the selection changes.
   */
  private class TableSelectionHandler implements ListSelectionListener {
    LinkTable table;

    public TableSelectionHandler(LinkTable linkTable) {
      this.table = linkTable;
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent event) {
      // Intermediate events during a drag are skipped, and the actions are updated once the
      // selection settles. Move up needs the first selected row above 0. Move down needs the last
      // selected row above the final row.
      if (!event.getValueIsAdjusting()) {
        moveUpAction.setEnabled((table.isEditable()) && (table.getSelectedRowCount() > 0)
            && (table.getSelectionModel().getMinSelectionIndex() > 0));
        moveDownAction.setEnabled((table.isEditable()) && (table.getSelectedRowCount() > 0)
            && (table.getSelectionModel().getMaxSelectionIndex()) < (table.getRowCount() - 1));
        deleteRowsAction.setEnabled((table.isEditable()) && (table.getSelectedRowCount() > 0));
      }

    }

  }

  private class LinkControlEventDispatcher implements ModificationListener, ValueListListener,
      PropertyChangeListener, VetoableChangeListener {

    public void valueModified(ModificationEvent event) {
      if (isEditable()) {
        fireValueModified();
      }
    }

    public boolean valueListRequested(ValueListRequestEvent event) {
      // A request named "clear" is not handled here and returns false. Any other request is
      // handled and returns true.
      if ("clear".equals(event.getF4Name())) {
        return false;

      } else {

        // Without value list listeners, the input box shows its own list. Otherwise only the
        // listeners are asked.
        if (listenerList.getListenerCount(ValueListListener.class) == 0) {
          ((InputBox) event.getSource()).showValueList();
        } else {
          fireValueListRequested(event);
        }

        return true;
      }

    }

    public void propertyChange(PropertyChangeEvent event) {
      // When the editing control changes its view, the editing row is resized to fit it, but never
      // below defaultRowHeight.
      if (event.getPropertyName().equals("view")) {
        if (LinkTable.this.getEditingRow() >= 0) {
          int max =
              Math.max((int) ((LinkControl) event.getSource()).getPreferredSize().getHeight(),
                  defaultRowHeight);
          setRowHeight(LinkTable.this.getEditingRow(), max);
        }
      }

      // A changed link ends the edit, so the new value is committed to the model at once.
      if (event.getPropertyName().equals("link")) {
        stopEditing();
      }
      // Every property event from the editor, not only "view" and "link", is re-fired to this
      // table's listeners.
      boundPropertySupport.firePropertyChange(event);
    }

    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
      // A veto from any listener of this table propagates back to the editor as a
      // PropertyVetoException.
      constrainedPropertySupport.fireVetoableChange(event);
    }

  }

}
