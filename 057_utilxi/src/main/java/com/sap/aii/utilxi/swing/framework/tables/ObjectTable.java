package com.sap.aii.utilxi.swing.framework.tables;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.SelectionColumnTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.RB_actions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table view for an {@link ObjectTableModel} that handles multi-selection and some commands.
 * Use method {@link #setExecutionContext(IExecutionContext)} to provide it with the needed application context.
 * 
 */
public class ObjectTable extends JPanel implements ListSelectionListener,
    MouseListener, ChangeListener, DocumentListener, ActionListener {
  // The serial version UID (SUID), an unique ID
  // used for versioning while deserialization.
  private static final long serialVersionUID = 42L;

  private static final Logger log = Logger.getLogger(ObjectTable.class.getName());

  protected Color editColor = UITableSettings.getEditableBackground();

  protected TheJTable table;

  protected ObjectTableModel model;

  // --- runtime commands ---
  // commands are usually part of the command group
  // and controlled by the command group on updates.

  protected IExecutionContext context;
  
  // subclass commands in derived tables and add them by adding
  // them in method addMenuNodes()
  protected CommandGroup localCmdGroup;

  protected JToolBar toolbar;

  protected MenuBuilder menuBuilder;

  protected EventListenerList listenerList = new EventListenerList();

  protected transient ModificationEvent modificationEvent = null;
  private boolean omitMoveActions;

  /**
   * Constructs an editable table view for the {@link ObjectTable}.
   */
  public ObjectTable() {
    this(new TestTableModel(), false);
  }

  /**
   * Constructs an editable table view for the {@link ObjectTable}.
   * 
   * @param model the table model
   */
  public ObjectTable(ObjectTableModel model) {
    this(model, false);
  }

  /**
   * Constructs an editable table view for the {@link ObjectTable}.
   * 
   * @param model the table model
   * @param omitMoveActions true, if the move up / move down commands are not offered
   */
  public ObjectTable(ObjectTableModel model, boolean omitMoveActions) {
    this.omitMoveActions = omitMoveActions;
    table = new TheJTable();

    // must be called before settings are made
    setModel(model);

    table.setAutoCreateColumnsFromModel(true);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    // currently user can't move columns, if he could be taken
    // into account in handleSelection().
    // Only the column position is important for selection
    table.getTableHeader().setReorderingAllowed(false);
    // One click starts editing for every default editor registered so far. Editors added later
    // through setDefaultEditor are not changed.
    table.configureDefaultEditors(1);
    
    TableCellRenderer headerRenderer = table.getTableHeader()
    .getDefaultRenderer();
    if (headerRenderer instanceof DefaultTableCellRenderer) {
      ((DefaultTableCellRenderer) headerRenderer)
          .setHorizontalAlignment(SwingConstants.LEFT);
    }
    
    ListSelectionModel lsm = table.getSelectionModel();
    // Selection is limited to one contiguous interval, which the move commands rely on.
    lsm.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    JScrollPane tableScrollPane = new JScrollPane();
    tableScrollPane.getViewport().add(table, null);

    setLayout(new BorderLayout());
    add(tableScrollPane, BorderLayout.CENTER);

    // The selection listener is registered last, so selection changes made during construction do
    // not reach valueChanged.
    table.getSelectionModel().addListSelectionListener(this);
  }

  /**
   * Set the table's {@link JTable#setAutoResizeMode(int mode)}.
   * 
   * @param mode a <code>int</code>
   */
  public void setAutoResizeMode(int mode) {
    table.setAutoResizeMode(mode);
  }

  /**
   * Override to add menu entries.
   * 
   * @param mb the menu builder
   * @throws MenuBuilderException
   */
  protected void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
    mb.addLeaf("/insertBefore", new InsertBeforeCommand());
    mb.addLeaf("/insertAfter", new InsertAfterCommand());
    mb.addLeaf("/delete", new DeleteRowsCommand());
    if (!omitMoveActions) {
      mb.addSeparator("/"); // add a menu separator
      mb.addLeaf("/moveUp", new MoveUpCommand());
      mb.addLeaf("/moveDown", new MoveDownCommand());
    }
  }

  /**
   * Override to add buttons to the application tool bar.
   * 
   * @param mb the menu builder
   * @throws MenuBuilderException
   */
  public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
    mb.addToolbarLink("/insertAfter");
    mb.addToolbarLink("/delete");
    if (!omitMoveActions) {
      mb.addToolbarSeparator();
      mb.addToolbarLink("/moveUp");
      mb.addToolbarLink("/moveDown");
    }
  }
  
  /**
   * Calls {@link CommandGroup#updateEnabling()} to enable / disable all commands
   * in the group.
   */
  public void updateEnabling() {
    if (localCmdGroup != null) {
      // only the local commands are updated here
      localCmdGroup.updateEnabling();
    }
  }

  /**
   * Disables the commands move up, move down.
   */
  public void omitMoveActions() {
    // This only affects menus and toolbars built afterwards, because addMenuNodes reads the flag
    // when setExecutionContext runs.
    this.omitMoveActions = true;
  }

  /**
   * Sets the {@link IExecutionContext} for this table view and builds the
   * popup menu and the toolbar.
   * 
   * @param context the execution context
   */
  public void setExecutionContext(IExecutionContext context) {
    // This both stores the context and builds the menu and toolbar, so the context must be set
    // before the popup menu or the commands can be used.
    this.context = context;
    try {
      // --- setup commands ---
      // initialize member commands and the command group in the module.
      localCmdGroup = new CommandGroup(); // commands of this table view
      menuBuilder = new MenuBuilder(context); // popup menuBuilder

      // build popup menuBuilder (popup menuBuilder only available in subclassed JPanel,
      // JTable doesn't provide this)
      addMenuNodes(menuBuilder);
      menuBuilder.createPopupMenu();

      // build toolbar
      addToolbarLinks(menuBuilder);
      // The toolbar copies the table's tooltip at this point. Later tooltip changes are propagated
      // by setToolTipText.
      toolbar = menuBuilder.createToolBar(false);
      toolbar.setToolTipText(table.getToolTipText());
      toolbar.setBorder(UITableSettings.getToolbarBorder());
      toolbar.setFloatable(false);

      // toolbar type of the table's toolbar
      toolbar.putClientProperty("toolbarType", new Integer(3));

      // mark the buttons as application toolbar buttons
      for (int i = 0; i < toolbar.getComponentCount(); i++) {
        Component component = toolbar.getComponentAtIndex(i);
        if (component instanceof JComponent) {
          ((JComponent) component).putClientProperty("buttontype", "AppToolbar");
        }
      }

      add(toolbar, BorderLayout.NORTH);

      // add mouse listener for popup menu
      table.addMouseListener(this);
      toolbar.addMouseListener(this);
      addMouseListener(this);

      updateEnabling();
    } catch (MenuBuilderException e) {
      // A failure while building the menu is only logged. The table then stays without a toolbar
      // or popup menu, and menuBuilder may be only partly set up.
      log.warning("Exception.", e);
    }
  }

  /**
   * Removes the toolbar from the view. Could be used of the
   * parent class has its own toolbar and a 'vertical' table, like
   * a small or mini table.
   */
  public void removeToolbar() {
    // Calling this before setExecutionContext passes a null toolbar to remove.
    remove(toolbar);
  }

  /**
   * Sets the table model for this view.
   */
  public void setModel(ObjectTableModel newModel) {
    // A null model is rejected, because every method in this class dereferences model without
    // checking.
    if (newModel == null) throw new IllegalArgumentException("Model must not be null.");

    // Setting the same model again does nothing, so no second change listener or header listener
    // is added.
    if (model != newModel) {
      if (model != null) {
        model.removeChangeListener(this);
      }
      model = newModel;
      model.addChangeListener(this);
      table.setModel(newModel);
      
      // Each switch to a sortable model adds one more header mouse listener. Listeners added for
      // earlier models are not removed here.
      if (newModel instanceof SortableObjectTableModel) {
      SortableObjectTableModel sm = (SortableObjectTableModel) newModel;
      
      // Note: shared header renderer were used instead of table.getTableHeader().setDefaultRenderer()
      // otherwise the sort button displayed empty if cursor is on button...
      
      SortButtonRenderer renderer = new SortButtonRenderer();
      
      for (int i = 0; i < sm.getSortableColumns().length; i++) {
          int column = sm.getSortableColumns()[i];
          table.getColumnModel().getColumn(column).setHeaderRenderer(
             renderer);
      }
      
      JTableHeader header = table.getTableHeader();
      header.addMouseListener(new HeaderListener(header, renderer, sm));
    }
      table.setBackground(model.isEditable() ? editColor : UITableSettings.getBackground());
      updateEnabling();
    }
  }

  /**
   * Returns the table model of this view.
   */
  public ObjectTableModel getModel() {
    return model;
  }

  /**
   * Return the current selected row indices.
   */
  public int[] getSelectedRowIndices() {
    return table.getSelectedRows();
  }

  /**
   * Return the {@link JTable} of this view.
   * @return the <code>JTable</code>
   */
  public JTable getTable() {
    return table;
  }
  
  /**
   * Returns the currently selected objects within the table model.
   * <p>
   * <OL>
   * <LI>Return the number of the selected rows by
   * <CODE>JTable.getSelectedRows()</CODE>.</LI>
   * <LI>Extract the "real" objects represented by the selected rows.</LI>
   * </OL>
   */
  public Collection getSelectedRows() {
    int[] rowIndices = table.getSelectedRows();
    int count = rowIndices.length;
    Vector selectedRows = new Vector<> (count);
    
    for (int i = 0; i < count; i++) {
      Object row = model.getRow(rowIndices[i]);
      if (row != null) {
        selectedRows.addElement(row);
      }
    }
    return selectedRows;
  }

  /**
   * Sets the default cell renderer for the passed class of object.
   */
  public void setDefaultRenderer(Class columnClass,
                                  TableCellRenderer renderer) {
    table.setDefaultRenderer(columnClass, renderer);
  }

  /**
   * Sets the default cell editor for the passed class of object.
   */
  public void setDefaultEditor(Class columnClass,
                                TableCellEditor editor) {
    table.setDefaultEditor(columnClass, editor);
  }

  /**
   * Stops the current editing.
   */
  public void stopEditing() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
  }

  /*** helper methods ***/

  /**
   * This table model is based on the row index only.
   * Return the minimal selected index.
   */
  protected int getMinSelectionIndex() {
    return table.getSelectionModel().getMinSelectionIndex();
  }

  /**
   * This table model is based on the row index only.
   * Return the maximal selected index.
   */
  protected int getMaxSelectionIndex() {
    return table.getSelectionModel().getMaxSelectionIndex();
  }

  /**
   * Returns the number of the selected rows.
   */
  protected int getSelectedRowCount() {
    return table.getSelectedRowCount();
  }

  /**
   * Return the number of the rows.
   */
  protected int getRowCount() {
    return table.getRowCount();
  }

  /**
   * Returns whether this model is editable.
   */
  protected boolean isEditable() {
    return model.isEditable();
  }

  /**
   * Changes the {@link ObjectTableModel#setEditable(boolean)} state of this model.
   * 
   * @param isEditable true, if the model is editable
   */
  public void setEditable(boolean isEditable) {
    model.setEditable(isEditable);
  }

  /**
   * @param c new edit color
   */
  public void setEditColor(Color c) {
    editColor = c;
  }
  /*** ListSelectionListener ***/

  /**
   * Called whenever the row selection of the table changes.
   * 
   * @param e
   */
  public void valueChanged(ListSelectionEvent e) {
    // the context is needed without context don't modify the selection
    // else the selection in the table could not be modified in the
    // background at initializing the table
    if (context != null && e.getValueIsAdjusting() == false) {
      updateEnabling();
      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      // Selection handling runs only once adjusting has finished and the table has rows, because
      // handleSelection assumes a lead index exists.
      if (table.getRowCount() > 0 && !lsm.isSelectionEmpty()) {
        handleSelection();
      }
    }
  }

  /**
   * Passes the current selection on to the cell, row or column handler.
   * This method is called by the {@link #valueChanged} method.
   */
  protected void handleSelection() {
    // The lead index is used rather than the anchor, so the cell last moved to is the one whose
    // accessible name gets updated.
    int selectedRow = table.getSelectionModel().getLeadSelectionIndex();
    int selectedCol = table.getSelectedColumn();

    // if valid cell is selected
    if (selectedRow >= 0 && selectedCol >= 0) {
      handleCellSelection(selectedRow, selectedCol);
    } else if (selectedRow >= 0) // row is selected
    {
      handleRowSelection(selectedRow);
    } else if (selectedCol >= 0) // column is selected
    {
      handleColumnSelection(selectedCol);
    }
  }

  /**
   * Handles the selection of an arbitrary cell of the table. This method is
   * called by the {@link #handleSelection} method.
   */
  protected void handleCellSelection(int selectedRow, int selectedCol) {

    // Indices are checked again against the current row and column counts, because the model may
    // have shrunk since the selection event.
    if ((selectedRow >= 0) && (selectedCol >= 0) && (selectedRow < table.getRowCount())
        && (selectedCol < table.getColumnCount())) {
      // get the selected cell value
      Object value = table.getValueAt(selectedRow, selectedCol);
      // A null cell value is treated as an empty string, so the renderer and the accessible name
      // never receive null.
      Object selectedCellValue = value == null ? "" : value;
      String accessibleName = "";
      if (selectedCellValue instanceof java.lang.String) {
        accessibleName = (String) selectedCellValue;
      } else {
        accessibleName = selectedCellValue.toString();
      }
      // update the cell renderer of the Java object
      // representing a cell of the table
      setAccessibleNameForRenderer(selectedRow, selectedCol, selectedCellValue, accessibleName,
          accessibleName);
    }
  }

  protected void handleRowSelection(int selectedRow) {
    // Unused here (selected row has no accessible name attached).
  }

  protected void handleColumnSelection(int selectedCol) {
    // Unused here (selected column has no accessible name attached).
  }

  /**
   * Updates the accessible name of the accessible elements of the cell renderer
   * representing an arbitrary cell of the table according to the specified
   * information of given cell.
   * 
   * @param selectedRow row index of the given cell
   * @param selectedCol column index of the given cell
   * @param selectedCellValue the value of the given cell
   * @param accessibleName accessible name of the given cell
   * @param accessibleDesc accessible description of the given cell
   */
  protected void setAccessibleNameForRenderer(int selectedRow, int selectedCol,
      Object selectedCellValue, String accessibleName, String accessibleDesc) {
    // get the cell renderer of the Java object
    // representing the given cell of the table
    TableCellRenderer renderer = table.getCellRenderer(selectedRow, selectedCol);

    if (renderer != null) {
      // set the accessible name both for the Java object
      // representing the given cell of the table
      // as well as for its accessible elements
      Component renderComp = renderer.getTableCellRendererComponent(table, selectedCellValue, true,
          true, selectedRow, selectedCol);
      if ((renderComp != null) && (renderComp.getAccessibleContext() != null)) {
        renderComp.getAccessibleContext().setAccessibleName(accessibleName);
        renderComp.getAccessibleContext().setAccessibleDescription(accessibleDesc);
      }
    }
  }

  /*** ChangeListener ***/

  /**
   * Event listener if the table model changes for example raised after and undo 
   * operation. May be implemented by sub-classes and call fireValueModified() to
   * report modifications of the complete table model.
   * 
   * @param e the <code>ChangeEvent</code>
   */
  public void stateChanged(ChangeEvent e) {
    Object src = e.getSource();
    
    // A sortable model forwards changes from the model it wraps, so events from that original
    // model are accepted too.
    if (src == model
        || (model instanceof SortableObjectTableModel
            && src == ((SortableObjectTableModel) model).getOriginalModel())) {
      
      // When the model turns read-only during an edit, the edit is cancelled instead of stopped,
      // so the pending value is not committed.
      if (!model.isEditable() && table.isEditing()) {
        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {
          editor.cancelCellEditing();
        }
      }
      // update the background color according to the editable state
      table.setBackground(model.isEditable() ? editColor : UITableSettings.getBackground());
      updateEnabling();
    }
  }

  /*** MouseListener ***/

  /**
   * Provides this table popup menu in the looks of
   * the parent component.
   */
  public void mousePressed(MouseEvent e) {
    mouseEvent(e);
  }

  /**
   * Provides this table popup menu in the looks of
   * the parent component.
   */
  public void mouseReleased(MouseEvent e) {
    mouseEvent(e);
  }

  /**
   * @see MouseListener
   */
  public void mouseClicked(MouseEvent e) {
  }

  /**
   * @see MouseListener
   */
  public void mouseEntered(MouseEvent e) {
  }

  /**
   * @see MouseListener
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Mouse event handler of this table, the buttons of the parent component.
   * Selects the row of the located cell and display a popup menu.
   * 
   * @param e the mouse event to handle
   */
  private void mouseEvent(MouseEvent e) {
    // Events also arrive from the toolbar, the panel and editor components, so the point is
    // converted into table coordinates before the row is looked up.
    Point location = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), table);
    int rowIndex = table.rowAtPoint(location);
    boolean isTrigger = e.isPopupTrigger();
    boolean isButton1 = (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0;
    
    // A popup trigger on an unselected row selects only that row, so the menu commands act on the
    // clicked row. A trigger on a row that is already selected keeps a multi-row selection.
    if (rowIndex >= 0 && isTrigger) {
      if (!table.isRowSelected(rowIndex)) {
        table.setRowSelectionInterval(rowIndex, rowIndex);
      }
    } else if (rowIndex == -1 && isButton1 && getSelectedRowCount() > 0) {
      table.clearSelection();
    }
    
    if (isTrigger && menuBuilder != null) {
      // The popup menu is rebuilt on each trigger, so menu entries reflect the current enabling.
      // Its position uses the original component and coordinates, not the converted point.
      JPopupMenu popup = menuBuilder.createPopupMenu();
      popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /** 
   * DocumentListener interface 
   * 
   * (non-Javadoc) 
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) 
   */
  public void changedUpdate(DocumentEvent event) {
    fireValueModified();
  }

  /** 
   * (non-Javadoc) 
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) 
   */
  public void insertUpdate(DocumentEvent event) {
    fireValueModified();
  }

  /** 
   * (non-Javadoc) 
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) 
   */
  public void removeUpdate(DocumentEvent event) {
    fireValueModified();
  }
  
  /** 
   * ActionListener interface 
   * 
   * (non-Javadoc) 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) 
   */
  public void actionPerformed(ActionEvent event) {
    fireValueModified();
  }

  public void addModificationListener(ModificationListener l) {
    listenerList.add(ModificationListener.class, l);
  }

  public void removeModificationListener(ModificationListener l) {
    listenerList.remove(ModificationListener.class, l);
  }

  /**
   * Notifies the registered modification listeners that a value has changed.
   * This method can be used to throw modification events if the ObjectTableModel
   * was changed by subclasses which implementation does not call stateChanged(). <br/>
   * To update enabling of actions in derived classes call updateEnabling
   */
  protected void fireValueModified() {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores pairs of (class, listener), so the loop steps by two and reads the
    // listener at i+1. It walks backwards, so the most recently added listener is notified first.
    // One event object is created lazily and reused for every notification.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ModificationListener.class) {
        if (modificationEvent == null) {
          modificationEvent = new ModificationEvent(this);
        }
        ((ModificationListener) listeners[i + 1]).valueModified(modificationEvent);
      }
    }
  }
  /**
   * This command adds a new row before the currently selected row. If a range
   * is selected the row is inserted before the first selected row.
   */

  protected final class InsertBeforeCommand extends Command {
    public InsertBeforeCommand() {
      super(null, RB_commands.T_CMD_INSERTBEFORE.toString(), RB_commands.D_CMD_INSERTBEFORE
          .toString());
      // Each command joins localCmdGroup as it is at construction time. Commands are created
      // inside addMenuNodes, after the group has been assigned.
      setScope((short) 1);
      setLocalCmdGroup(localCmdGroup);
    }

    public boolean isEnabled() {
      return isEditable();
    }

    public void execute() {
      if (!isEditable()) return;

      if (getTable().isEditing()) {
        stopEditing();
      }

      // find selection
      int min = getMinSelectionIndex();
      int max = getMaxSelectionIndex();
      // Without a selection the row goes in at the top. Otherwise it goes in at the lowest
      // selected index, which pushes the selection down.
      int newRow = min == -1 ? 0 : min;

      // create row
      model.createRow(newRow);
      fireValueModified();

      // start editing
      if (editCell(newRow) == true) {
        table.scrollToRow(newRow);
        table.setRowSelectionInterval(newRow, newRow);
      } else if (min != -1) {
        // no cell could be edited: keep the former selection,
        // which moved down by one row
        table.setRowSelectionInterval(min + 1, max + 1);
      }
    }
  }

  /**
   * This command adds a new row AFTER the selected ones. If a range is selected
   * the row is inserted after the last selected row.
   */
  protected final class InsertAfterCommand extends Command {
    public InsertAfterCommand() {
      super(ToolkitIcons.INSERT_ROW, RB_commands.T_CMD_INSERTAFTER.toString(),
          RB_commands.D_CMD_INSERTAFTER.toString());
      setScope((short) 1);
      setLocalCmdGroup(localCmdGroup);
    }

    public boolean isEnabled() {
      return isEditable();
    }

    public void execute() {
      if (!isEditable()) return;

      if (getTable().isEditing()) {
        stopEditing();
      }

      // find selection
      int max = getMaxSelectionIndex();
      // Without a selection the row is appended. Otherwise it goes directly after the highest
      // selected index, clamped to the row count so createRow never gets an index past the end.
      int newRow = max == -1 ? getRowCount() : max + 1;
      if (newRow > getRowCount()) {
        newRow = getRowCount();
      }

      // create row
      model.createRow(newRow);
      fireValueModified();

      // start editing
      if (editCell(newRow) == true) {
        table.scrollToRow(newRow);
        table.setRowSelectionInterval(newRow, newRow);
      }
    }
  }

  /**
   * This command moves the selected row or the selection range up one row.
   */
  protected final class MoveUpCommand extends Command {
    public MoveUpCommand() {
      super(ToolkitIcons.MOVE_UP, RB_commands.T_CMD_MOVEUP.toString(), RB_commands.D_CMD_MOVEUP
          .toString());
      setScope((short) 1);
      setLocalCmdGroup(localCmdGroup);
    }

    public boolean isEnabled() {
      // Moving up needs an editable model and a selection that does not start at row 0.
      return isEditable() && getSelectedRowCount() > 0 && getMinSelectionIndex() > 0;
    }

    public void execute() {
      // execute repeats the enabling check, because it can be reached while the command group
      // still shows a stale enabled state.
      if (!isEnabled()) return;

      if (table.isEditing()) {
        stopEditing();
      }

      int[] rows = getTable().getSelectedRows();
      // getSelectedRows is ascending, so rows[0] and the last entry bound the block.
      // SINGLE_INTERVAL_SELECTION makes that block contiguous.
      if (rows.length == 0) return;
      int min = rows[0];
      int max = rows[rows.length - 1];

      model.moveRows(min, max, min - 1);
      fireValueModified();
      // The selection follows the moved block. Rows 3..5 moved up become 2..4. isEnabled already
      // guarantees min > 0, so min-1 is never negative.
      table.setRowSelectionInterval(min - 1, max - 1);
    }
  }

  /**
   * This command moves the selected row or the selection range down one row.
   */
  protected final class MoveDownCommand extends Command {
    public MoveDownCommand() {
      super(ToolkitIcons.MOVE_DOWN, RB_commands.T_CMD_MOVEDOWN.toString(),
          RB_commands.D_CMD_MOVEDOWN.toString());
      setScope((short) 1);
      setLocalCmdGroup(localCmdGroup);
    }

    public boolean isEnabled() {
      // Moving down needs an editable model and a selection that does not end at the last row.
      return isEditable() && getSelectedRowCount() > 0
          && getMaxSelectionIndex() < getRowCount() - 1;
    }

    public void execute() {
      if (!isEnabled()) return;

      if (table.isEditing()) {
        stopEditing();
      }

      int[] rows = getTable().getSelectedRows();
      if (rows.length == 0) return;
      int min = rows[0];
      int max = rows[rows.length - 1];

      model.moveRows(min, max, min + 1);
      fireValueModified();
      // The selection follows the moved block down by one. isEnabled guarantees max is below the
      // last row, so max+1 stays in range.
      table.setRowSelectionInterval(min + 1, max + 1);
    }
  }

  /**
   * This command removes the selected row or the row range.
   */
  protected final class DeleteRowsCommand extends Command {
    public DeleteRowsCommand() {
      super(ToolkitIcons.DELETE_ROW, RB_commands.T_CMD_DELETE.toString(),
          RB_commands.D_CMD_DELETE.toString());
      setScope((short) 1);
      setLocalCmdGroup(localCmdGroup);
    }

    public boolean isEnabled() {
      return isEditable() && getSelectedRowCount() > 0;
    }

    public void execute() {
      if (!isEnabled()) return;

      int[] rows = table.getSelectedRows();
      Arrays.sort(rows);
      for (int i = 0; i < rows.length; i++) {
        // Rows are sorted and removed from the highest index down, so each removal leaves the
        // indices still to be removed unchanged. With rows {2,5,7} the order is 7, 5, 2; going
        // upward instead would shift 5 and 7 after 2 is gone and remove the wrong rows. Indices at
        // or past the current row count are skipped.
        if (rows[rows.length - i - 1] < getRowCount()) {
          model.removeRow(rows[rows.length - i - 1]);
        }
      }
      // The edit is cancelled after the rows are removed, so any value still held by the editor is
      // dropped instead of being written into the model.
      if (getTable().isEditing()) {
        // cancel current edit otherwise value will be applied
        getTable().getCellEditor().cancelCellEditing();
      }
      fireValueModified();
      // restore selection
      if (rows.length > 0 && model.getRowCount() > 0) {
        // select the row before the first deleted row
        int srow = (rows[0] - 1);
        if (srow < 0) srow = 0;
        table.getSelectionModel().setSelectionInterval(srow, srow);
      } else {
        table.clearSelection();
      }
    }
  }

  @Override
  public void setToolTipText (String text) {
    super.setToolTipText (text);
    // The super constructor can call this method before the table field is assigned, hence the
    // null check.
    if (table != null) {
      table.setToolTipText (text);
      if (table.getTableHeader () != null) {
        table.getTableHeader ().setToolTipText (text);
      }
      if (toolbar != null) {
        toolbar.setToolTipText (text);
      }
    }
  }

  protected boolean editCell (int row) {
    return ((TheJTable) getTable ()).editFirstEditableCell (row);
  }
  
  // ---------------------------------------------------------------------------
  // The TheJTable
  // ---------------------------------------------------------------------------

  /**
   * JTable with modification listener support, editcell support and fire value
   * modified support if the table or an editor in the table is modified.
   */
  protected class TheJTable extends JTable {
    /**
     * isEditable calls the isEditable method of ObjectTableModel.
     */
    public boolean isCellEditable(int row, int column) {
      if (!isEditable()) return false;
      return super.isCellEditable(row, column);
    }

    /**
     * Add mouse listeners to enable the popup menuBuilder on the table's editor.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
      // Listeners are attached only when an editor was actually installed. removeEditor detaches
      // the same set, so the two methods must stay paired.
      boolean installed = super.editCellAt(row, column, e);
      if (installed) {
        // at this point the editorComp is the table editor component
        editorComp.addMouseListener(ObjectTable.this);
        if (editorComp instanceof JTextField) {
          ((JTextField) editorComp).getDocument().addDocumentListener(ObjectTable.this);
        } else if (editorComp instanceof JComboBox) {
          ((JComboBox) editorComp).addActionListener(ObjectTable.this);
        } else if (editorComp instanceof JCheckBox) {
          ((JCheckBox) editorComp).addActionListener(ObjectTable.this);
        }
      }
      return installed;
    }

    /**
     * Removes the listeners added to the editor component in {@link #editCellAt}.
     */
    public void removeEditor() {
      // editorComp must still be set here. super.removeEditor clears it, so the listeners are
      // detached first.
      if (editorComp != null) {
        // remove the listeners added in editCellAt
        editorComp.removeMouseListener(ObjectTable.this);
        if (editorComp instanceof JTextField) {
          ((JTextField) editorComp).getDocument().removeDocumentListener(ObjectTable.this);
        } else if (editorComp instanceof JComboBox) {
          ((JComboBox) editorComp).removeActionListener(ObjectTable.this);
        } else if (editorComp instanceof JCheckBox) {
          ((JCheckBox) editorComp).removeActionListener(ObjectTable.this);
        }
      }
      super.removeEditor();
    }

    /**
     * This method determines the number of clicks required to initiate a cell's
     * edit mode.
     * <P>
     * This table implementation uses the defaultEditorsByColumnClass to lookup a
     * CellEditor implementation and, if the CellEditor is a DefaultCellEditor,
     * sets the number of clicks that starts its edit mode.
     * <P>
     * 
     * @param clickCountToStart - the number of clicks required
     */
    public void configureDefaultEditors(int clickCountToStart) {
      Set keys = defaultEditorsByColumnClass.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        Object key = iter.next();
        TableCellEditor editor =
            (TableCellEditor) defaultEditorsByColumnClass.get(key);
        if (editor != null && editor instanceof DefaultCellEditor) {
          ((DefaultCellEditor) editor).setClickCountToStart(clickCountToStart);
        }
      }
    }

    /**
     * This method starts editing the first editable cell of the given row.
     * 
     * @param row row of the cell to edit
     * @return true if one cell was editable
     */
    public boolean editFirstEditableCell(int row) {
      boolean edited = false;
      // try to edit the first editable cell and break
      for (int col = 0; col < this.getColumnCount(); col++) {
        // isCellEditable is checked first, so editCellAt is only attempted on cells the model
        // allows. The first column that succeeds receives focus.
        if (this.isCellEditable(row, col) && this.editCellAt(row, col)) {
          this.getEditorComponent().requestFocus();
          edited = true;
          break;
        }
      }
      return edited;
    }

    /**
     * Scrolls to the last row of the table.
     */
    public void scrollToLastRow() {
      scrollToRow(getRowCount() - 1);
    }

    /**
     * Scrolls to the cell of <code>row</code>, first target column.
     * 
     * @param row the row
     */
    public void scrollToRow(int row) {
      Rectangle rectangle = getCellRect(row, 0, true);
      scrollRectToVisible(rectangle);
    }

    /**
     * Override columnAdded to stop editing if the table's structure changes.
     */
    public void columnAdded(TableColumnModelEvent e) {
      // Any edit in progress is stopped before the column structure changes, so the editor is not
      // left on a column whose position or size no longer holds.
      stopEditing();
      super.columnAdded(e);
    }

    /**
     * Override columnRemoved to stop editing if the table's structure changes.
     */
    public void columnRemoved(TableColumnModelEvent e) {
      stopEditing();
      super.columnRemoved(e);
    }

    /**
     * Override columnMoved to stop editing if the table's structure changes.
     */
    public void columnMoved(TableColumnModelEvent e) {
      stopEditing();
      super.columnMoved(e);
    }

    /**
     * Override columnMarginChanged to stop editing if the table's structure
     * changes.
     */
    public void columnMarginChanged(ChangeEvent e) {
      stopEditing();
      super.columnMarginChanged(e);
    }
    
    @Override
    public AccessibleContext getAccessibleContext () {
      if (accessibleContext == null) {
         accessibleContext = new AccessibleObjectTable ();
      }
      return accessibleContext;
    }

    protected class AccessibleObjectTable extends JTable.AccessibleJTable {
      private static final long serialVersionUID = 1L;

      protected AccessibleObjectTable () {}

      /**
       * Get the accessible name of this object.
       *
       * @return the localized name of the object together with the row and
       * column count
       * @see javax.accessibility.AccessibleContext#setAccessibleName
       */
      public String getAccessibleName () {
        String tableName = super.getAccessibleName ();
        int rowCount = getRowCount ();
        int columnCount = 0;
        // With a SelectionColumnTableModel the count comes from getTableColumnCount instead of the
        // column model. The accessible name states the table name, its row count and its column
        // count.
        if (getModel () instanceof SelectionColumnTableModel) {
          columnCount = ((SelectionColumnTableModel) getModel ()).getTableColumnCount ();
        } else {
          columnCount = getColumnModel ().getColumnCount ();
        }
        // A missing table name is passed as an empty string, so the formatted accessible name
        // never contains null.
        return RB_actions.ACC_TABLE_NAME (tableName != null ? tableName : "", rowCount, columnCount).toString ();
      }

    }
  } // TheJTable

}
