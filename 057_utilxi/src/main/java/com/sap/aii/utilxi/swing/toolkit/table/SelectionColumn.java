/*
 * Shows a one-column PolyTable as the row header of a JTable's scroll pane, with one Integer row
 * per table row, drawn as plain cells or as toggle buttons. showSelectionColumn builds the column,
 * saves the scroll pane's old corner and row header, installs its own and registers listeners on
 * both tables. removeSelectionColumn puts the saved parts back and removes those listeners.
 * Between the two calls, the listener methods keep row count, row heights, selection mode and row
 * selection in step in both directions. Popup triggers on the column go to an optional
 * PopupMenuAgent, and drag and drop hooks go on the column when it is shown.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataTarget;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAutoscroller;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.ButtonEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *
 * This class adds a selection column containing "rows numbers", buttons or some other cell renderer list as the row
 * header a JTable.
 * Editing settings and selection modes are applied to the row header which relate to the
 * views table.
 *
 */
public class SelectionColumn implements HierarchyListener,
                                        TableModelListener,
                                        ListSelectionListener,
                                        PropertyChangeListener, 
                                        MouseListener
{
  /**
   * Style codes accepted by the two-argument constructor; any other value falls back to
   * STYLE_PLAIN there.
   */
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BUTTON = 2;
  public static final int STYLE_BUTTON_WITH_NUMBERS = 3;
    
  /**
   * The model and the header table exist only after showSelectionColumn has found a scroll pane;
   * until then both are null.
   */
  protected SelectionColumnTableModel selectionColumnModel;
  protected PolyTable selectionColumnTable;
  /**
   * The scroll pane's previous corner and row header view, kept so removeSelectionColumn can
   * restore them.
   */
  protected Component oldUpperLeftCorner;
  protected Component oldRowHeader;
  /**
   * Guards against selection echo: index 0 is set while the column pushes its selection into the
   * table, and index 1 while the table pushes its selection into the column. Each copy then
   * ignores the events its own change causes.
   */
  protected boolean [] ignoreEvents;
  protected JTable table;
  protected boolean showing = false;
  /**
   * Value 2 is STYLE_BUTTON, so the one-argument constructor gives buttons without numbers.
   */
  protected int style = 2;

  protected IDataProvider dndProvider;
  protected IDataTarget   dndTarget;        
	
  protected PopupMenuAgent popupMenuAgent;

  public SelectionColumn(JTable t)
  {
    table = t;
  }

  public SelectionColumn(JTable t, int s)
  {
    this(t);
    // For example, s = 1 matches none of the three constants and becomes STYLE_PLAIN.
    style = (s == STYLE_PLAIN ||
             s == STYLE_BUTTON ||
             s == STYLE_BUTTON_WITH_NUMBERS) ? s : STYLE_PLAIN;
  }

  /**
   * Needs the table to already sit inside a JScrollPane; if it does not, the method returns before
   * building anything and isShowing stays false.
   */
  public void showSelectionColumn()
  {
    JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
    TableModel model = table.getModel();
    if (sp == null)
    {
      return;
    }
    selectionColumnModel = new SelectionColumnTableModel();
    // setup(n) fills the model with Integers 0 to n-1, one per table row.
    selectionColumnModel.setTableColumnCount(model.getColumnCount());
    selectionColumnModel.setup(model.getRowCount());
    selectionColumnTable = new PolyTable(selectionColumnModel);
    selectionColumnTable.setRowHeight(table.getRowHeight());
    selectionColumnTable.getTableHeader().setReorderingAllowed(false);
    selectionColumnTable.setAutoscrolls(true);
    selectionColumnTable.setAutoscroller(new TableAutoscroller(selectionColumnTable, 20, 0, 20, 0));
    selectionColumnTable.setFocusable(false);
    // Both guards start cleared, so the first selection change in either table is copied.
    ignoreEvents = new boolean [] {false, false};

    // STYLE_BUTTON shows an empty-icon button and ignores the model value.
    // STYLE_BUTTON_WITH_NUMBERS below shows the row index. Each of the three paths ends with the
    // column not editable, so a click only changes the selection.
    if(style == STYLE_BUTTON)
    {
        RnButtonRenderer buttonRenderer = new RnButtonRenderer(ToolkitIcons.EMPTY_ICON);
        buttonRenderer.setUseModelValues(false);
        buttonRenderer.setFillEntireCell(true);
        selectionColumnTable.setCellRenderer(Integer.class, buttonRenderer);
        selectionColumnTable.setEditable(false);
    }

    if(style == STYLE_BUTTON_WITH_NUMBERS)
    {
        RnButtonRenderer buttonRenderer = new RnButtonRenderer();
        buttonRenderer.setUseModelValues(true);
        buttonRenderer.setFillEntireCell(true);
        selectionColumnTable.setCellRenderer(Integer.class, buttonRenderer);
        selectionColumnTable.setEditable(false);
    }
    else
    {
        selectionColumnTable.setEditable(false);
    }

    // The selection mode is copied once here; propertyChange copies later changes of the table's
    // mode.
    selectionColumnTable.setSelectionMode(table.getSelectionModel().getSelectionMode());
    selectionColumnTable.getSelectionModel().addListSelectionListener(this);
    selectionColumnTable.addMouseListener(this);

    table.getSelectionModel().addListSelectionListener(this);
    table.addPropertyChangeListener("indexedRowHeight", this);
    table.addPropertyChangeListener("selectionMode", this);
    // A PolyTable takes the listener itself; any other table gets it on its model.
    // removeSelectionColumn uses the same choice to remove it.
    if (table instanceof PolyTable)
      ((PolyTable) table).addTableModelListener(this);
    else
      model.addTableModelListener(this);

    // Saved before setCorner and setRowHeaderView replace them.
    oldUpperLeftCorner = sp.getCorner(JScrollPane.UPPER_LEFT_CORNER);
    JViewport vp = sp.getRowHeader();
    if (vp != null)
      oldRowHeader = sp.getRowHeader().getView();
    // Sizes are set before the column goes into the row header, so the viewport gets the computed
    // width on its first layout.
    adjustSizes();
    sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, selectionColumnTable.getTableHeader());
    sp.setRowHeaderView(selectionColumnTable);

    this.showing = true;
    // Drag and drop can only be registered now that the column table exists. Providers set before
    // this call take effect here; providers set later need an explicit register call.
    registerDndDataProvider();
    registerDndDataTarget();
   
    // clone input map and action map for KeyStrokes
    InputMap srcInputMap        = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap srcActionMap      = table.getActionMap();
    InputMap  inputMap          = selectionColumnTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actionMap         = selectionColumnTable.getActionMap();
    KeyStroke[] keys            =  srcInputMap.keys();
    if ( keys != null ) {
      for (int i = 0; i < keys.length; i++) {
        Object actionMapKey     = srcInputMap.get(keys[i]);
        Action action           = srcActionMap.get(actionMapKey);
        inputMap.put(keys[i], actionMapKey);
        actionMap.put(actionMapKey, action);
      }
    }
  }

  /**
   * With no scroll pane around the table, nothing is restored or unregistered and only the showing
   * flag is reset.
   */
  public void removeSelectionColumn()
  {
    JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
    TableModel model = table.getModel();
    if (sp != null)
    {
      sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, oldUpperLeftCorner);
      sp.setRowHeaderView(oldRowHeader);
      oldUpperLeftCorner = null;
      oldRowHeader = null;
      if (table instanceof PolyTable)
        ((PolyTable) table).removeTableModelListener(this);
      else
        model.removeTableModelListener(this);
      selectionColumnTable.getSelectionModel().removeListSelectionListener(this);
      selectionColumnTable.removeMouseListener(this);

      table.getSelectionModel().removeListSelectionListener(this);
      table.removePropertyChangeListener("indexedRowHeight", this);
      table.removePropertyChangeListener("selectionMode", this);
    }
    showing = false;
  }

  /**
   * Width of the widest of two renderings: the cell of the last row (with 120 rows, the one
   * showing 119) and the column header. With no rows, a dummy Integer 0 stands in for the cell so
   * the header still gets a usable width.
   */
  protected int calculateWidth()
  {
    TableModel model = selectionColumnTable.getModel();
    TableColumnModel tcm = selectionColumnTable.getColumnModel();
    TableColumn c0 = tcm.getColumn(0);
    // Fetched before the row count is checked; with an empty model this asks for row -1, which is
    // only used to pick the renderer.
    TableCellRenderer tcr = selectionColumnTable.getCellRenderer(model.getRowCount() - 1, 0);
    Component rendererComp = null;
    int width = 0;
    int rowCount = model.getRowCount();

    // No rows yet therefore no data therefore no renderer.
    // If we create a dummy renderer for row 0 (0 represents
    // a new row) then the header would not reflect the size
    // of the first entry. While not incorrect in the general
    // sense this is a problem when trying to set a column
    // constraint and leads to the need for constant resizing
    // when a new data becomes available. Create a dummy
    // Integer object and use that to set the minimum size.
    if (rowCount > 0) {
      rendererComp = selectionColumnTable.prepareRenderer(tcr,  model.getRowCount() - 1, 0);
      width = rendererComp.getPreferredSize().width;
    }
    else {
      // No rows yet create a dummy Integer to get
      // some dummy data to calculate the required size.
      // We need the header to fit the data.

      rendererComp = tcr.getTableCellRendererComponent(selectionColumnTable, Integer.valueOf(0),
                                                       true,  // isSelected
                                                       true,  // hasFocus
                                                       -1,    // row
                                                       0      // column
                                                        );
      width = rendererComp.getPreferredSize().width;
    }

    // We have to get the header render and apply the same tests
    // as we did above in case the rendered does not return a valid size.
    // Then use the larger of the two.

    tcr= c0.getHeaderRenderer();
    if (tcr == null)
      tcr = selectionColumnTable.getTableHeader().getDefaultRenderer();

    rendererComp =  tcr.getTableCellRendererComponent(
                       selectionColumnTable,
                       c0.getHeaderValue(),
                       true, // isSelected
                       true, //hasFocus,
                       -1,
                       0
                       );
    // For example, a cell width of 28 and a header width of 12 give 28.
    width = Math.max(width, rendererComp.getPreferredSize().width);
    return width;
  }

  protected void adjustColumnWidth()
  {
    // With a computed width of 28 and a column margin of 1, both the viewport width and the
    // column's minimum width become 29.
    int width = calculateWidth();

    // Add in the column border
    width += selectionColumnTable.getColumnModel().getColumnMargin();

    // Set the PolyTable preferred size to our calculate size.
    // This is how we will get pixel updates added to the row header.

    selectionColumnTable.setPreferredScrollableViewportSize(new Dimension(width, 0));

    // Set the first column minimum width. This prevents the data from
    // being hidden while not available. By setting the minimum size
    // to the header renderers preferred size the header is always
    // correctly presented.

    selectionColumnTable.getColumnModel().getColumn(0).setMinWidth(width);
  }

  /**
   * Copies each table row's height to the matching column row; relies on the column having at
   * least as many rows as the table.
   */
  public void adjustRowHeight()
  {
    int n = table.getRowCount();
    for (int i = 0; i < n; i++)
    {
      selectionColumnTable.setRowHeight(i, table.getRowHeight(i));
    }
  }

  public void adjustSizes()
  {
    adjustColumnWidth();
    adjustRowHeight();
  }

  public boolean isShowing() {
    return showing;
  }

  public void tableChanged(TableModelEvent e)
  {
    // The model is rebuilt when the row counts differ, on INSERT or DELETE, and on event types 2
    // and 3. Rebuilding makes the rows 0 to n-1 again.
    if (table.getRowCount() != selectionColumnTable.getRowCount() ||
        e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE
        || e.getType() == 3
        || e.getType() == 2
        ) {
      selectionColumnModel.setup(table.getRowCount());
      // For a PolyTable sizes are adjusted at once; otherwise the adjustment runs later on the
      // event queue, after the current event dispatch finishes.
      if (table instanceof PolyTable)
        adjustSizes();
      else
      {
        Runnable r =  new Runnable()
          { public void run() { adjustSizes(); }
          };
        SwingUtilities.invokeLater(r);
      }
    }
  }

  /**
   * Mirrors row selection in both directions. Rows are added one interval at a time, so a
   * multi-row selection such as rows 2 and 5 is copied as exactly those two rows.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    Object src = e.getSource();
    if (src == table.getSelectionModel() && !ignoreEvents[0])
    {
      // Rebuilds the column first if the table's row count changed, so the selected indexes exist
      // in the column.
      if (table.getRowCount() != selectionColumnTable.getRowCount())
        selectionColumnModel.setup(table.getRowCount());
      ignoreEvents[1] = true;
      int[] selected = table.getSelectedRows();
      if (selected.length > 0) {
        selectionColumnTable.clearSelection();
        for (int i = 0; i < selected.length; i++)
          selectionColumnTable.getSelectionModel().addSelectionInterval(selected[i], selected[i]);
      } else {
        selectionColumnTable.clearSelection();
      }
      ignoreEvents[1] = false;
    }
    else if (src == selectionColumnTable.getSelectionModel() && !ignoreEvents[1])
    {
      ignoreEvents[0] = true;
      int[] selected = selectionColumnTable.getSelectedRows();
      if (selected.length > 0) {
        table.clearSelection();
        for (int i = 0; i < selected.length; i++)
          table.getSelectionModel().addSelectionInterval(selected[i], selected[i]);
        // Selects every column, so choosing row 3 in the column marks all of table row 3 as
        // selected, not just one cell.
        int colCount = table.getColumnCount();
        table.getColumnModel().getSelectionModel().setSelectionInterval(0,colCount-1);
      } else {
        table.clearSelection();
      }
      ignoreEvents[0] = false;
    }
  }

  /**
   * Shows the column once the table's parent changes to a JViewport, that is, when it is placed
   * inside a scroll pane.
   */
  public void hierarchyChanged(HierarchyEvent e)
  {
    long flags = e.getChangeFlags();
    if ((flags & HierarchyEvent.PARENT_CHANGED) != 0)
    {
      Container c = e.getChangedParent();
      if (c instanceof JViewport)
        showSelectionColumn();
    }
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if (e.getPropertyName().equals("indexedRowHeight"))
    {
      // The new value is read as an int array holding the row index first and the new height
      // second.
      int[] newValues = (int[]) e.getNewValue();
      selectionColumnTable.setRowHeight(newValues[0], newValues[1]);
    }
    else if (e.getPropertyName().equals("selectionMode"))
    {
      selectionColumnTable.setSelectionMode(table.getSelectionModel().getSelectionMode());
    }
  }

  /**
   * Press, release and click all pass through, because platforms differ in which of these events
   * reports a popup trigger.
   */
  public void mousePressed(MouseEvent e) {
    mouseEvent(e, false);
  }

  public void mouseReleased(MouseEvent e) {
    mouseEvent(e, true);
  }

  public void mouseClicked(MouseEvent e) {
    mouseEvent(e, false);
  }

  public void mouseEntered(MouseEvent e) {
    // not used yet
  }

  public void mouseExited(MouseEvent e) {
    // not used yet
  }


  /**
   * Does nothing without a PopupMenuAgent. The point is converted into the column's coordinates,
   * so a source other than the column is handled too.
   */
  private void mouseEvent(MouseEvent e, boolean isReleased) {

    if ( popupMenuAgent == null ) {
      return;
    }

	Object source = e.getSource();

    Point mouseLocation = SwingUtilities.convertPoint((Component)(source),e.getX(),e.getY(),selectionColumnTable);

    int row = selectionColumnTable.rowAtPoint(mouseLocation);
    int col = selectionColumnTable.columnAtPoint(mouseLocation);

    // ignore popup triggers outside of any row
    if (e.isPopupTrigger() && row >= 0)
    {
        selectionColumnTable.setRowSelectionInterval(row,row);
		popupMenuAgent.showPopupAtCell(row, col) ; 
    }
  }
  
  /**
   * Only stores the provider; it is applied by registerDndDataProvider, which showSelectionColumn
   * calls.
   */
  public void setDnDDataProvider(IDataProvider dndProvider)
  {
    this.dndProvider = dndProvider;
  }
  
  public void setDnDDataTarget(IDataTarget dndTarget)
  {
    this.dndTarget = dndTarget;
  }
  
  /**
   * registerDndDataProvider():  called on show
   */
  public void registerDndDataProvider()
  {
  	// Skipped while the column has not been built or no provider is set.
  	if(selectionColumnTable != null && dndProvider != null)
    {
            DataSource.makeDefaultDataSource(selectionColumnTable, dndProvider);
    }
    
  }
  
  public void registerDndDataTarget()
  {
  	// Skipped while the column has not been built or no target is set.
  	if(selectionColumnTable != null && dndTarget != null)
    {
    	DataTarget.makeDefaultDropTarget(selectionColumnTable , dndTarget);
    } 
  }

  /**
   * Stored only; mouseEvent reads it on each mouse event, so it can be set before or after
   * showing.
   */
  public void setPopupMenuInvoker(PopupMenuAgent popupMenuAgent){
     this.popupMenuAgent = popupMenuAgent ; 
  }
  
  /**
   * Button renderer built on a toolbar toggle button whose pressed state follows the cell's
   * selection, so selected rows look pressed in.
   */
  private class RnButtonRenderer extends ButtonRenderer
  {
      private static final long serialVersionUID = 42L;
      
      public RnButtonRenderer()
      {
          button = Guitilities.createToolbarToggleButton();
          initialize();
      }
  
      public RnButtonRenderer(Icon anIcon)
      {
          this();
          button.setIcon(anIcon);
      }
  
      protected void initialize()
      {
          super.initialize();
      }
  
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column)
      {
          // Set before delegating so the button state matches the selection when the cell is
          // painted.
          button.setSelected(isSelected);
          return super.getTableCellRendererComponent(table,value,
                                                             isSelected,
                                                             hasFocus,row,column);
      }
  }

  /**
   * Editor form of the same toggle button, pressed while the row is selected.
   */
  private class RnButtonEditor extends ButtonEditor
  {
      private static final long serialVersionUID = 42L;
      
      public RnButtonEditor()
      {
          button = Guitilities.createToolbarToggleButton();
          initialize();
      }
  
      public RnButtonEditor(Icon anIcon)
      {
          this();
          button.setIcon(anIcon);
      }
  
      protected void initialize()
      {
          super.initialize();
      }
  
      public Component getTableCellEditorComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   int row,
                                                   int column)
      {
          // Follows the selection flag passed in, as the renderer does.
          button.setSelected(isSelected);
          return super.getTableCellEditorComponent(table,value,
                                                   isSelected,row,column);
      }
  }
  
}
