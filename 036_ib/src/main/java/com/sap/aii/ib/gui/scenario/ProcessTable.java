/*
 * Shows a scenario's process steps and connections as a grid in a Swing table, backed by a
 * RepositoryDefaultTableModel that holds cell values, process-step positions, the step selection
 * and the icon factory describing connections. Mouse clicks, a rubber-band drag and key bindings
 * each turn a point or key into a cell. They then select steps or connections in the model, or
 * move focusPosition, which getFocus exposes. Zooming, printing and drag-and-drop work on the same
 * table and model. Menus, editing, export, drop and the drag callbacks are empty here and do
 * nothing unless a subclass overrides them. The constructor must run fully first, because it
 * installs the model, columns, listeners and renderers that every other method casts and reads.
 */
package com.sap.aii.ib.gui.scenario;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.client.scenario.manager.Components;
import com.sap.aii.ib.client.scenario.manager.Connection;
import com.sap.aii.ib.client.scenario.manager.ProcessStep;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.CellInfoAllConnections;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;
import com.sap.aii.ib.gui.scenario.renderer.ColoredTableCellRenderer;
import com.sap.aii.ib.gui.scenario.renderer.ColoredTableHeaderRenderer;
import com.sap.aii.ib.gui.scenario.renderer.TextTableRenderer;
import com.sap.aii.ib.gui.scenario.view.ConnectionView;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.DCWrapper;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.TabstripDCWrapper;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.guid.IGUID;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;


public class ProcessTable extends JTable implements MouseListener, ProcessTableSelectionListener, IConstants, ITableData, Printable, DropTargetListener, DragSourceListener, DragGestureListener

{


  /**
   * Dash pattern of ten units drawn and ten skipped, used only for the rubber-band rectangle in
   * RubberBandHandler.update.
   */
  static final float dash1[] = { 10.0f };
  /**
   * One-unit-wide dashed stroke with butt caps, miter joins, miter limit 10 and dash phase 0.
   */
  static final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

  /**
   * Prefix for resource-bundle keys; every message text is built by appending a key, e.g. RB_NAME
   * + "PRINT_ERROR_MSG".
   */
  public static String RB_NAME = "com.sap.aii.ibrep.gui.scenario.rb_scenario_gui.";

  /**
   * Key suffixes meant to be appended to RB_NAME; in this class only CONNECION_DELETING and
   * INSERT_NEW_ROWS_ERROR are used, by the move checks and the multi-step move.
   */
  public static final String INSERT_PRODUCT = "INSERT_PRODUCT";
  public static final String REMOVE_PRODUCT = "REMOVE_PRODUCT";
  public static final String WARNING = "WARNING";
  public static final String INFO = "INFO";
  public static final String CREATE_CONNECTION = "CREATE_CONNECTION";
  public static final String EDIT_CONNECTION = "EDIT_CONNECTION";
  public static final String CONNECION_DELETING = "CONNECION_DELETING";
  public static final String CONNECION_DELETING_ASYNC = "CONNECION_DELETING_ASYNC";
  public static final String CONNECION_DELETING_SYNC = "CONNECION_DELETING_SYNC";
  public static final String REMOVE_ACTIONS = "REMOVE_ACTIONS";
  public static final String DISPLAY_ACTION = "DISPLAY_ACTION";
  public static final String EDIT_ACTION = "EDIT_ACTION";
  public static final String REMOVE_ACTION = "REMOVE_ACTION";
  public static final String DEFINE_AS_STARTPOINT = "DEFINE_AS_STARTPOINT";
  public static final String DELETE_STARTPOINT = "DELETE_STARTPOINT";
  public static final String DEFINE_AS_ENDPOINT = "DEFINE_AS_ENDPOINT";
  public static final String DELETE_ENDPOINT = "DELETE_ENDPOINT";
  public static final String DISPLAY_PRODUCT_INFO = "DISPLAY_PRODUCT_INFO";
  public static final String EDIT_PRODUCT_INFO = "EDIT_PRODUCT_INFO";
  public static final String INSERT_ACTION = "INSERT_ACTION";
  public static final String CREATE_ACTION = "CREATE_ACTION";
  public static final String MOVE_DOWNWARTS = "MOVE_DOWNWARTS";
  public static final String MOVE_UPWARTS = "MOVE_UPWARTS";
  public static final String DELETE_CONNECTION = "DELETE_CONNECTION";
  public static final String DRAG_AND_DROP_ERROR = "DRAG_DROP_ERROR_ACTION";
  public static final String INSERT_NEW_ROWS_ERROR = "INSERT_NEW_ROWS_ERROR";
  public static final String ACTION_DELETE_WARNING = "ACTION_DELETE_WARNING";
  public static final String BUTTON_OK = "BUTTON_OK";
  public static final String BUTTON_CANCEL = "BUTTON_CANCEL";
  public static final String BUTTON_REMOVE = "BUTTON_REMOVE";

  private static final Logger logger = Logger.getLogger(ProcessTable.class.getName());

  /**
   * Refers to this instance; it is set first in the constructor so the inner handler classes and
   * the dialogs can reach the table through it.
   */
  private ProcessTable table;

  /**
   * Kinds of thing under the mouse, returned by getEntity and switched on by the click handlers.
   */
  public static final int ENTITY_NONE = 0;
  public static final int ENTITY_COMPONENT = 1;
  public static final int ENTITY_PROCESSTEP = 2;
  public static final int ENTITY_CONNECTION = 3;

  /**
   * Array positions used for the two ends of a connection, matching the order
   * getTwoSelectedProcessSteps returns.
   */
  public static final int SOURCE = 0;

  public static final int DESTINATION = 1;

  /**
   * Direction codes handed to ArrowAction when the arrow keys are bound.
   */
  public static final int UP = 0;
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

  public JTextField text = new JTextField(20);
  public int column_origin;
  public int row_origin;
  public int column_header_origin;
  /**
   * connView must be assigned before moveMultipleProcessSteps runs, since that method removes and
   * rebuilds the connection view through it.
   */
  public ConnectionView connView;

  public int dragFlag = 0;

  public JPopupMenu connectionMenu;

  private RubberBandHandler rbHandler;

  /**
   * Focused cell stored with the row in x and the column in y (see showFocus); null means no cell
   * has focus, which the click and key actions check before using it.
   */
  public Point focusPosition = null;
  public boolean displayMode = false;

  /**
   * Created by initDragAndDrop, once for the table body and once for the header; the recognizers
   * are later switched on and off by activateDragAndDrop and deactivateDragAndDrop.
   */
  public DropTarget dropTarget;
  public DropTarget dropTargetHeader;
  public DragSource dragSource;
  public DragSource dragSourceHeader;

  public DragGestureRecognizer dragSourceRecognizer;
  public DragGestureRecognizer dragSourceRecognizerHeader;

  public static final String[] SUPPORTED_EXPORT_TYPES = { "jpg" };

  /**
   * Fixed-size list view over SUPPORTED_EXPORT_TYPES from Arrays.asList, so adding or removing
   * entries throws.
   */
  public static final List typeList = Arrays.asList(SUPPORTED_EXPORT_TYPES);


  /**
   * Runs the full default setup first, then flags the model through setAsARISModel and repaints so
   * renderers draw with the flag; with false the model keeps the false set by the default
   * constructor.
   */
  public ProcessTable(boolean isARISModel)
  {
    this();

    if (isARISModel)
    {
      ((RepositoryDefaultTableModel) getModel()).setAsARISModel(true);
      repaint();
    }
  }


  public ProcessTable()
  {

    // The self reference is needed before anything else, because RubberBandHandler and the dialogs
    // go through table instead of ProcessTable.this.
    table = this;
    // The custom header supplies the component tooltips; it has to be installed before
    // initDragAndDrop, which registers the header as a drop target and drag source.
    table.setTableHeader(new ProcessTableHeader());

    // This class handles clicks only; the rubber-band handler listens separately to presses, drags
    // and releases and reports a finished area back through areaSelected.
    addMouseListener(this);

    rbHandler = new RubberBandHandler();
    addMouseListener(rbHandler);
    addMouseMotionListener(rbHandler);

    rbHandler.addProcessTableSelectionListener(this);
    rbHandler.enableRubberBanding();

    // Key names are bound in the focused-component input map and resolved to actions in the action
    // map below.
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "TabMove");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "EditFunction");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "ArrowDown");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "ArrowUp");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "ArrowRight");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "ArrowLeft");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "SelectFunction");

    // One ArrowAction per direction, so each key keeps its own fixed direction.
    getActionMap().put("TabMove", new TabAction());
    getActionMap().put("ArrowDown", new ArrowAction(DOWN));
    getActionMap().put("ArrowUp", new ArrowAction(UP));
    getActionMap().put("ArrowRight", new ArrowAction(RIGHT));
    getActionMap().put("ArrowLeft", new ArrowAction(LEFT));
    getActionMap().put("SelectFunction", new SelectAction());

    initDragAndDrop();

    DefaultTableColumnModel cm = new DefaultTableColumnModel();

    // Columns alternate in width: even indexes start at 20 pixels, odd ones at 130, all with a
    // minimum of 5. With five headers the widths are 20, 130, 20, 130, 20. print treats odd
    // columns with a non-empty header as component columns.
    for (int i = 0; i < COLHEADS.length; i++)
    {

      int j;
      int k;

      if (i % 2 != 0)
      {
        j = 130;
        k = 5;
      }
      else
      {
        j = 20;
        k = 5;
      }

      TableColumn col = new TableColumn(i, j);

      col.setMinWidth(k);
      col.setHeaderValue(COLHEADS[i]);
      cm.addColumn(col);
    }

    // The model is attached before the column model: setModel rebuilds columns from the model
    // while auto-creation is on, so doing it afterwards would replace the columns carrying
    // COLHEADS and their widths.
    RepositoryDefaultTableModel tm = new RepositoryDefaultTableModel();

    tm.setAsARISModel(false);

    setModel(tm);
    setColumnModel(cm);

    // These model calls run only once the model is attached to this table.
    tm.processStepAdministration();
    tm.administrateComponentPosition();

    // One shared renderer serves every Object cell and column 1 explicitly; getCellRenderer still
    // swaps in a text renderer for cells that hold a process step.
    ColoredTableCellRenderer renderer = new ColoredTableCellRenderer();
    setDefaultRenderer(Object.class, renderer);

    TableColumn column = getColumnModel().getColumn(1);
    column.setCellRenderer(renderer);

    // Header renderers are set per column, so each column in the model receives the same instance.
    TableCellRenderer headerRenderer = createTableHeaderRenderer();

    Enumeration enu = getColumnModel().getColumns();

    while (enu.hasMoreElements())
    {
      ((TableColumn) enu.nextElement()).setHeaderRenderer(headerRenderer);
    }

    JTableHeader header = getTableHeader();

    // Resizing and reordering are off, so view column indexes stay equal to model column indexes;
    // the odd/even column logic throughout this class depends on that.
    header.setResizingAllowed(false);
    header.setReorderingAllowed(false);

    header.setBorder(BorderFactory.createRaisedBevelBorder());

    // Starting row height 100 matches zoom100 and zoomReset.
    tm.setTableRowHeight(this, 100);

    // No spacing, margin or grid lines, so drawings in neighbouring cells meet without gaps.
    setIntercellSpacing(new Dimension());
    setBackground(lBlue);
    setRowMargin(0);
    setShowGrid(false);

    // JTable's own selection is switched off; process-step selection lives in the model through
    // selectProcessStep and deselectAllProcessSteps, and changeSelection is emptied as well.
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(false);
    setCellSelectionEnabled(false);

    // Puts the selection models' anchor at row 1, column 1, the same cell ArrowAction focuses when
    // nothing has focus yet.
    setRowSelectionInterval(1, 1);
    setColumnSelectionInterval(1, 1);

    // Without auto-resize, columns keep their set widths and the table grows wider than the
    // viewport and scrolls.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // The model receives its factory and a reference back to this table only after every other
    // part of the setup is in place.
    tm.setFacInstance();
    tm.setJTableInstance(this);
  }

  /**
   * Brings the document's tab to the front and highlights it; when the container's wrapper is not
   * a tabstrip, nothing happens.
   */
  public void activateScenario()
  {

    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
    DocumentContainer dc = tm.getProcessDocument().getContainer();
    DCWrapper wrapper = dc.getDCWrapper();
    if (wrapper instanceof TabstripDCWrapper)
    {
      ((TabstripDCWrapper) wrapper).activateTab();
      wrapper.highlight();
    }

  }


  /**
   * Body and header are each both a drop target and a drag-gesture source, with this table as the
   * listener for all events. Both recognizers come from the shared default DragSource, so
   * dragSourceHeader is the same instance as dragSource.
   */
  public void initDragAndDrop()
  {
    dropTarget = new DropTarget(this, this);
    dragSource = DragSource.getDefaultDragSource();
    dragSourceRecognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);


    dropTargetHeader = new DropTarget(this.getTableHeader(), this);

    dragSourceHeader = DragSource.getDefaultDragSource();
    dragSourceRecognizerHeader = dragSource.createDefaultDragGestureRecognizer(getTableHeader(), DnDConstants.ACTION_MOVE, this);
  }

  /**
   * Re-enables move gestures on body and header; drop targets are unaffected.
   */
  public void activateDragAndDrop()
  {
    dragSourceRecognizer.setSourceActions(DnDConstants.ACTION_MOVE);
    dragSourceRecognizerHeader.setSourceActions(DnDConstants.ACTION_MOVE);
  }

  /**
   * With source actions set to none, gestures start no drags, and dragEnter rejects events whose
   * source actions are none.
   */
  public void deactivateDragAndDrop()
  {
    dragSourceRecognizer.setSourceActions(DnDConstants.ACTION_NONE);
    dragSourceRecognizerHeader.setSourceActions(DnDConstants.ACTION_NONE);
  }

  public void activateRubberBand()
  {
    rbHandler.enableRubberBanding();
  }

  public void deactivateRubberBand()
  {
    rbHandler.disableRubberBanding();
  }

  /**
   * Same as the three-argument form with the scenario tab activated afterwards.
   */
  public void selectConnection(ProcessStepProcess psFrom, ProcessStepProcess psTo)
  {
    selectConnection(psFrom, psTo, true);
  }

  /**
   * Clears the step selection, then selects both endpoint steps by their numbers and drops the
   * keyboard focus, so only the selection shows. Activating the scenario brings its tab forward
   * when it sits in a tabstrip.
   */
  public void selectConnection(ProcessStepProcess psFrom, ProcessStepProcess psTo, boolean activateScenario)
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
    int fromNumber = new Integer(psFrom.getCVNumber()).intValue();
    int toNumber = new Integer(psTo.getCVNumber()).intValue();

    tm.deselectAllProcessSteps();
    tm.selectProcessStep(fromNumber);
    tm.selectProcessStep(toNumber);
    focusPosition = null;
    repaint();

    if (activateScenario)
    {
      activateScenario();
    }
  }

  /**
   * Divides the cell into a 3 by 3 grid and returns a region code: 0 centre, 1 top, 2 left, 3
   * bottom, 4 right, 5 top-left, 6 top-right, 7 bottom-left, 8 bottom-right. For a cell at x 0,
   * width 130, y 0, height 100, the steps are 43 and 33; point (10, 50) gives xpos 1 and ypos 2,
   * so 2. The code indexes IconFactory.cellMap.
   */
  public int getCellPosition(int row, int col, Point point)
  {

    Rectangle rect = getCellRect(row, col, true);
    int stepx = rect.width / 3;
    // Integer division leaves a wider last third when the size isn't a multiple of 3; a point
    // exactly on a boundary counts as the middle third.
    int stepy = rect.height / 3;
    // thirds of the cell: 1 = left/top, 2 = middle, 3 = right/bottom
    int xpos = (stepx + rect.x > point.x) ? 1 : ((stepx * 2 + rect.x < point.x) ? 3 : 2);
    int ypos = (stepy + rect.y > point.y) ? 1 : ((stepy * 2 + rect.y < point.y) ? 3 : 2);
    switch (xpos)
    {
      case 1 :
        switch (ypos)
        {
          case 1 :
            return 5;
          case 2 :
            return 2;
          case 3 :
            return 7;
        }
        break;
      case 2 :
        switch (ypos)
        {
          case 1 :
            return 1;
          case 2 :
            return 0;
          case 3 :
            return 3;
        }
        break;
      case 3 :
        switch (ypos)
        {
          case 1 :
            return 6;
          case 2 :
            return 4;
          case 3 :
            return 8;
        }
        break;
    }
    return -1;

  }

  public RepositoryDefaultTableModel getTableModel()
  {
    return (RepositoryDefaultTableModel) getModel();

  }

  /**
   * Cells holding a process step get a new TextTableRenderer on every call; all other cells fall
   * back to the renderers set in the constructor.
   */
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    if (tm.getProcessStepIdentification(column, row) != null)
    {
      return new TextTableRenderer();
    }
    return super.getCellRenderer(row, column);
  }

  public Point getFocus()
  {
    return focusPosition;
  }

  /**
   * Every zoom method passes the same value to the model for both row height and column width and
   * then repaints; zoomReset uses 100, the same as zoom100 and the constructor's start height.
   */
  public void zoom500()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 500);
    tm.setTableColumnWidth(this, 500);
    repaint();
  }

  public void zoom200()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 200);
    tm.setTableColumnWidth(this, 200);
    repaint();
  }

  public void zoom150()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 150);
    tm.setTableColumnWidth(this, 150);
    repaint();
  }

  public void zoom100()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 100);
    tm.setTableColumnWidth(this, 100);
    repaint();
  }

  public void zoom75()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 75);
    tm.setTableColumnWidth(this, 75);
    repaint();
  }

  public void zoom66()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 66);
    tm.setTableColumnWidth(this, 66);
    repaint();
  }

  public void zoom50()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 50);
    tm.setTableColumnWidth(this, 50);
    repaint();
  }

  public void zoom25()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 25);
    tm.setTableColumnWidth(this, 25);
    repaint();
  }

  public void zoom10()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 10);
    tm.setTableColumnWidth(this, 10);
    repaint();
  }

  public void zoomReset()
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    tm.setTableRowHeight(this, 100);
    tm.setTableColumnWidth(this, 100);
    repaint();
  }

  /**
   * Scrolls the cell into view only when autoscrolling is on, then stores the focus with row in x
   * and column in y and repaints. It does not check whether the cell holds anything.
   */
  public void showFocus(int row, int col)
  {

    if (getAutoscrolls())
    {
      Rectangle cellRect = this.getCellRect(row, col, false);

      if (cellRect != null)
      {
        this.scrollRectToVisible(cellRect);
      }
    }
    focusPosition = new Point(row, col);
    repaint();
  }

  /**
   * Focus is accepted on any cell holding a process step. In grid mode it is also accepted on an
   * empty cell at an odd row and an odd column whose value is the empty-string literal. Example:
   * with the grid on, empty cell (3, 5) takes focus, while (2, 5) returns false. The return value
   * tells the Tab and arrow searches when to stop.
   */
  public boolean setFocus(int row, int col)
  {

    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    boolean gridStatus = tm.getGridStatus();
    if (gridStatus)
    {
      if
        (tm.getProcessStepIdentification(col, row) != null
        ||
        (
          (row % 2 != 0)
            && (col % 2 != 0)
            && (tm.getValueAt(row, col) == "")))
      {
        showFocus(row, col);
        return true;
      }
    }
    else if (tm.getProcessStepIdentification(col, row) != null)
    {
      showFocus(row, col);
      return true;
    }
    return false;

  }

  /**
   * Factory for the header renderer used by the constructor; a subclass can return a different
   * one.
   */
  protected TableCellRenderer createTableHeaderRenderer()

  {
    return new ColoredTableHeaderRenderer();
  }

  /**
   * Returns the connections that pass through the clicked ninth of the cell, or null when the
   * factory reports no connections for that cell. fromPS, toPS, connStr and connList in the cell
   * info are parallel arrays indexed by kk. A connection is picked when any character of its
   * connection string equals a character of cellMap for the region. The result holds ICon entries
   * and may be empty.
   */
  public ArrayList getConnectionsAtCellPosition(Point point)
  {

    int row = rowAtPoint(point);
    int col = columnAtPoint(point);
    int pos = getCellPosition(row, col, point);
    IconFactory fac = ((RepositoryDefaultTableModel) getModel()).getFacInstance();



    CellInfoAllConnections cc = fac.getCellInfoAllConnections(row, col);
    if (cc == null)
    {
      return null;
    }

    ArrayList conList = new ArrayList();

    for (int ii = 0; ii < IconFactory.cellMap[pos].length; ii++)
    {
      for (int kk = 0; kk < cc.connStr.length; kk++)
      {
        String str = cc.connStr[kk];
        for (int ss = 0; ss < str.length(); ss++)
        {
          if (IconFactory.cellMap[pos][ii] == str.charAt(ss))
          {
            // A new ICon is added only if none already in the list matches it; after an add, the
            // character scan for that connection ends.
            ICon newCon = new ICon(cc.fromPS[kk], cc.toPS[kk], cc.connStr[kk], (IGUID) cc.connList.get(kk));
            boolean found = false;
            for (int ll = 0; ll < conList.size(); ll++)
            {
              ICon con = (ICon) conList.get(ll);
              if (con.equals(newCon))
              {
                found = true;
                break;
              }
            }
            if (!found)
            {
              conList.add(newCon);
              break;
            }
          }
        }
      }
    }

    return conList;

  }

  /**
   * A null point returns an empty list without touching the selection. Otherwise the point may be
   * recorded in the model, every step is deselected, and the endpoints of each connection found
   * are selected. Each ICon is then resolved by its GUID to a repository Connection. Results keep
   * the order of the cell lookup.
   */
  public ArrayList selectConnection(Point pt, boolean store)
  {

    if (pt == null)
    {
      return new ArrayList(0);
    }
    if(store) {
      getTableModel().setLastConnectionSelectionPoint(pt);
    }

    ArrayList conList = getConnectionsAtCellPosition(pt);

    ((RepositoryDefaultTableModel) getModel()).deselectAllProcessSteps();
    if (conList == null)
    {
      return new ArrayList(0);
    }
    for (int ii = 0; ii < conList.size(); ii++)
    {
      ((RepositoryDefaultTableModel) getModel()).selectProcessStep(((ICon) conList.get(ii)).getFromFunction().intValue());
      ((RepositoryDefaultTableModel) getModel()).selectProcessStep(((ICon) conList.get(ii)).getToFunction().intValue());
    }

    ArrayList results = new ArrayList(conList.size());
    Connection cm = new Connection(this);

    for (int ii = 0; ii < conList.size(); ii++)
    {
      IGUID id = ((ICon) conList.get(ii)).getConnID();
      com.sap.aii.ib.bom.scenario.Connection con = cm.getConnectionOutOfConnectionId(id);
      results.add(con);
    }
     return results;
  }

  /**
   * Returns null unless exactly two steps are selected. The model maps cell points to Integer
   * values, and the point with the smaller value goes to index SOURCE. Example: values 7 and 3 put
   * the point mapped to 3 first, whatever order the map iterates in.
   */
  public Point[] getTwoSelectedProcessSteps()
  {
    HashMap map = ((RepositoryDefaultTableModel) getModel()).getSelectedPS();
    if (map.size() != 2)
    {
      return null;
    }
    Set keySet = map.keySet();
    Iterator keyIterator = keySet.iterator();
    Point sourcePt = (Point) keyIterator.next();
    Point destPt = (Point) keyIterator.next();

    Point[] ptList = new Point[2];
    if (((Integer) map.get(sourcePt)).intValue() < ((Integer) map.get(destPt)).intValue())
    {
      ptList[0] = sourcePt;
      ptList[1] = destPt;
    }
    else
    {
      ptList[0] = destPt;
      ptList[1] = sourcePt;
    }
    return ptList;
  }


  /**
   * Empty overrides of JTable's selection callbacks and of changeSelection, so clicks and keys
   * never alter JTable's own selection models; step selection lives in the model.
   */
  public void valueChanged(ListSelectionEvent event)
  {
  }

  public void columnSelectionChanged(ListSelectionEvent event)
  {
  }

  public void changeSelection(int row, int col, boolean toggle, boolean extend)
  {
  }


  /**
   * Turns the rubber-band rectangle into a cell range and selects only steps in cells strictly
   * inside it, leaving out the first and last row and column it touches. Dragging from column 1 to
   * 5 and row 2 to 6 checks columns 2 to 4 and rows 3 to 5.
   */
  public void areaSelected(ProcessTableSelectionEvent event)
  {

    Point lo = event.getUpperLeftPoint();
    Point ru = event.getLowerRightPoint();

    int leftCol = columnAtPoint(lo);
    int rightCol = columnAtPoint(ru);
    int firstRow = rowAtPoint(lo);
    int lastRow = rowAtPoint(ru);

    ((RepositoryDefaultTableModel) getModel()).deselectAllProcessSteps();

    // rowAtPoint and columnAtPoint return -1 outside the table, so a drag ending beyond the last
    // row or column fails these checks and selects nothing.
    if (leftCol +1 >= rightCol)
    {
      return;
    }
    if (firstRow +1 >= lastRow)
    {
      return;
    }

    for (int col = leftCol +1; col < rightCol; col++)
    {
      for (int row = firstRow +1; row < lastRow; row++)
      {

        if (((RepositoryDefaultTableModel) getModel()).getProcessStepIdentification(col, row) != null)
        {
          ((RepositoryDefaultTableModel) getModel()).selectProcessStep(row, col);
          focusPosition = null;
          repaint();
        }
      }
    }
  }


  /**
   * Only clicks are handled by this class; presses, releases and drags go to RubberBandHandler.
   */
  public void mousePressed(MouseEvent event)
  {
  }


  public void mouseReleased(MouseEvent event)
  {
  }


  public void mouseEntered(MouseEvent event)
  {
  }


  public void mouseExited(MouseEvent event)
  {
  }


  /**
   * Modifiers are compared for equality, so a click with another key or button held matches no
   * branch and is ignored. A plain left single click selects, a plain left double click calls
   * editEntity, Shift+left toggles a step, and a single right click calls showRightButtonMenu.
   */
  public void mouseClicked(MouseEvent event)
  {

    Point x = event.getPoint();
    int row = rowAtPoint(x);
    int col = columnAtPoint(x);


    if (event.getModifiers() == MouseEvent.BUTTON1_MASK)
    {

      if (event.getClickCount() == 1)
      {
        selectSingleEntity(event);
      }
      else
      {
        editEntity(event);
      }

    }
    else if
    (event.getModifiers() == (MouseEvent.BUTTON1_MASK | MouseEvent.SHIFT_MASK))
    {
      selectMultipleEntity(event);
    }
    else if
    (
      event.getModifiers() == MouseEvent.BUTTON3_MASK)
    {

      if (event.getClickCount() == 1)
      {
        showRightButtonMenu(event);
      }
    }
  }


  /**
   * Precedence is step cell first, then a connection in the clicked ninth, then a component column
   * with a non-empty header, else ENTITY_NONE. A click in an empty gap column with an empty header
   * and no connection yields ENTITY_NONE. The header value is cast to String, so the column
   * headers must be strings.
   */
  public int getEntity(MouseEvent event)
  {

    Point x = event.getPoint();
    int row = rowAtPoint(x);
    int col = columnAtPoint(x);

    if (((RepositoryDefaultTableModel) getModel()).getProcessStepIdentification(col, row) != null)
    {
      return ENTITY_PROCESSTEP;
    }

    ArrayList connectionList = getConnectionsAtCellPosition(x);
    if (connectionList != null && connectionList.size() > 0)
    {
      return ENTITY_CONNECTION;
    }

    TableColumnModel cm = getColumnModel();
    TableColumn tableCol = cm.getColumn(col);

    String header = (String) tableCol.getHeaderValue();

    if (((RepositoryDefaultTableModel) getModel()).getProcessStepIdentification(col, row) == null
      && !header.equals(""))
    {
      return ENTITY_COMPONENT;
    }

    return ENTITY_NONE;
  }


  /**
   * Always clears the step selection first, then acts by entity. ENTITY_NONE drops the focus. A
   * component cell takes focus in grid mode if setFocus accepts it, and drops focus otherwise. A
   * step is selected and focused. A connection selects its endpoints and drops the focus.
   */
  protected void selectSingleEntity(MouseEvent event)
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();

    tm.deselectAllProcessSteps();

    Point x = event.getPoint();
    int row = rowAtPoint(x);
    int col = columnAtPoint(x);

    switch (getEntity(event))

    {
      case ENTITY_NONE :
        {
          if (getFocus() != null)
          {
            focusPosition = null;
            repaint();
          }
          break;
        }
      case ENTITY_COMPONENT :
        {

          if (tm.getProcessStepIdentification(col, row) == null && tm.getGridStatus())
          {
            setFocus(row, col);
            repaint();
            break;
          }
          else if (tm.getProcessStepIdentification(col, row) == null && !tm.getGridStatus())
          {
            focusPosition = null;
            repaint();
          }

          break;
        }

      case ENTITY_PROCESSTEP :
        {

          ((RepositoryDefaultTableModel) getModel()).selectProcessStep(row, col);
          setFocus(row, col);

          break;
        }

      case ENTITY_CONNECTION :
        {

          selectConnection(x, true);
          focusPosition = null;
          repaint();

          break;
        }
    }
  }


  /**
   * Shift-click toggles only process steps, leaving other selected steps in place, and moves the
   * focus to the clicked step; clicks on other entities change nothing.
   */
  protected void selectMultipleEntity(MouseEvent event)
  {

    Point x = event.getPoint();
    int row = rowAtPoint(x);
    int col = columnAtPoint(x);

    switch (getEntity(event))
    {

      case ENTITY_PROCESSTEP :
        {
          if (((RepositoryDefaultTableModel) getModel()).isSelectedPS(row, col))
          {
            ((RepositoryDefaultTableModel) getModel()).deselectProcessStep(row, col);
          }
          else
          {
            ((RepositoryDefaultTableModel) getModel()).selectProcessStep(row, col);
          }
          setFocus(row, col);

          break;
        }
    }

  }


  /**
   * Hook for double clicks; empty here.
   */
  public void editEntity(MouseEvent event)
  {
  }


  /**
   * Hook for right clicks; the menu getters below return null here and are meant to be replaced
   * together.
   */
  public void showRightButtonMenu(MouseEvent event)
  {
  }


  public JPopupMenu getDefaultRightButtonMenu(JTable table, int row, int col)
  {
    return null;
  }


  public JPopupMenu getConnectionMenu(ProcessTable table, int row, int col)
  {
    return null;
  }


  public JPopupMenu getProcessStepMenu(JTable table, int row, int col)
  {
    return null;
  }


  public JPopupMenu getComponentMenu(JTable table, int row, int col)
  {
    return null;
  }


  public JPopupMenu getMultiSelectMenu(ProcessTable table)
  {
    return null;
  }


  /**
   * Export does nothing in this class.
   */
  public void exportComponentView()
  {
  }

  /**
   * Shows the page dialog first; if it is cancelled, PrinterJob returns the default page
   * unchanged. If the print dialog is declined nothing is printed. Any exception from printing is
   * logged and reported in an error dialog instead of being thrown.
   */
  public void printComponentView()
  {
    PrinterJob pj = PrinterJob.getPrinterJob();
    PageFormat pf = pj.pageDialog(pj.defaultPage());
    pj.setPrintable(this, pf);
    boolean print_ok = pj.printDialog();
    try
    {
      if (print_ok)
      {
        pj.print();
        OptionPaneWrapper.showMessageDialog(this.getParent(), BabelMessage.createString(RB_NAME + "PRINT_FEEDBACK_MSG", new Object[0]), BabelMessage.createString(RB_NAME + "PRINT_FEEDBACK_TITLE", new Object[0]), JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch (Exception printException)
    {
      logger.error("Printing Component View failed", printException);
      OptionPaneWrapper.showMessageDialog(this.getParent(), BabelMessage.createString(RB_NAME + "PRINT_ERROR_MSG", new Object[0]), BabelMessage.createString(RB_NAME + "PRINT_ERROR_TITLE", new Object[0]), JOptionPane.ERROR_MESSAGE);
    }
  }



  /**
   * Prints one page: a three-line heading, the table slice for this page scaled down, the column
   * header above it and a footer with the page number. Page count and slice height are recomputed
   * on every call from the current column widths and row heights, so they stay in step with the
   * zoom in use.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
  {

    Graphics2D g2 = (Graphics2D) g;

    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    TableColumnModel cm = getColumnModel();
    String name = (tm.getProcessDocument().getXiObject().getXiKey().getKeyElement(0));
    String namespace = (tm.getProcessDocument().getXiObject().getXiKey().getKeyElement(1));
    XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(tm.getProcessDocument().getXiItem().getTypeId());
    String scenarioLabel = xti.getLabel().toString();
    String swcLabel = BabelMessage.createString(RB_NAME + "SWC_LABEL", new Object[0]);
    String swcCaption = "";
    try
    {
      // A failed display-name lookup is only logged, and the software-component line is printed
      // empty.
      swcCaption = SwcInformationProvider.getInstance().getDisplayName(((SwcContext) tm.getProcessDocument().getXiObject().getVersionContext()).getSwcGuid());
    }
    catch (ResourceException e)
    {
      logger.warning("Could not determine caption for SWC :" + ((SwcContext) tm.getProcessDocument().getXiObject().getVersionContext()).getSwcGuid().toHexString(), e);
    }
    String namespaceLabel = BabelMessage.createString(RB_NAME + "NAMESPACE_LABEL", new Object[0]);

    FontRenderContext fontCtx = g2.getFontRenderContext();
    double headerSpacing = 14.0;
    double rowDistance = 4;
    Font headerFont = g2.getFont().deriveFont(Font.PLAIN, 10.0f);

    double scenarioLabelWidth = headerFont.getStringBounds(scenarioLabel, fontCtx).getWidth();
    double swcLabelWidth = headerFont.getStringBounds(swcLabel, fontCtx).getWidth();
    double namespaceLabelWidth = headerFont.getStringBounds(namespaceLabel, fontCtx).getWidth();

    int maxLabelWidth = (int) Math.max(swcLabelWidth, Math.max(namespaceLabelWidth, scenarioLabelWidth));
    maxLabelWidth += 10;

    Font boldFont = headerFont.deriveFont(Font.BOLD);

    // Heading height is four font heights plus two line gaps plus spacing: 4 * 10 + 2 * 4 + 14 =
    // 62 points.
    double totalHeadingY = headerFont.getSize2D() * 4 + 2 * rowDistance + headerSpacing;

    Font footerFont = g2.getFont().deriveFont(9.0f);

    double footerSpacing = 9;
    double footerHeight = footerFont.getSize2D() + footerSpacing;
    g2.setFont(footerFont);

    int fontHeight = g2.getFontMetrics().getHeight();
    int fontDesent = g2.getFontMetrics().getDescent();

    double pageHeight = pageFormat.getImageableHeight();

    // The table area is the imageable height minus footer spacing and heading; the scaled header
    // height is taken off further down, once the scale is known.
    pageHeight -= (footerSpacing + totalHeadingY);
    double pageWidth = pageFormat.getImageableWidth();

    double tableWidth = 0;
    // Printed width counts each odd column with a non-empty header together with the column after
    // it, plus the last column, so unused trailing component columns are left out.
    for (int i = 0; i < getColumnModel().getColumnCount(); i++)
    {

      if (i % 2 != 0 && !getColumnModel().getColumn(i).getHeaderValue().equals(""))
      {
        tableWidth += (double) getColumnModel().getColumn(i).getWidth();
        tableWidth += (double) getColumnModel().getColumn(i + 1).getWidth();
      }

    }
    tableWidth = tableWidth + (double) getColumnModel().getColumn(getColumnCount() - 1).getWidth();

    int rowCount = 0;
    int rowEmpty = 0;
    boolean flagRowEmpty = true;

    // Counts rows from the bottom up until a row holding a process step is found; rowCount then
    // drops those empty rows but adds 2 back.
    for (int j = getRowCount(); j >= 0; j--)
    {
      for (int k = 0; k < getColumnModel().getColumnCount(); k++)
      {
        if (tm.getProcessStepIdentification(k, j) != null)
        {
          flagRowEmpty = false;
        }
      }
      if (flagRowEmpty)
      {
        rowEmpty++;
      }
      else
      {
        break;
      }
    }

    rowCount = getRowCount() - rowEmpty + 2;

    // Scale never exceeds 0.75 and shrinks further to fit the page width. Table 1000 wide on a
    // 500-point page gives 0.5; table 400 wide gives 1.0, capped to 0.75.
    double scale = 1.0;

    if (tableWidth >= pageWidth)
      scale = pageWidth / tableWidth;
    if (scale > 0.75)
      scale = 0.75;

    double headerHeightOnPage = getTableHeader().getHeight() * scale;
    pageHeight -= headerHeightOnPage;
    double tableWidthOnPage = tableWidth * scale;

    // Average scaled height of one row, used to size the clip on the last page.
    double oneRowHeight = ((getRowHeight(1) + getRowHeight(0)) / 2 + getRowMargin()) * scale;
    double height = 0;

    int counter = 0;
    // Rows are placed in pairs until the next pair would overflow the page. Example: 614 points
    // free, rows 100 high at scale 0.5 give 100 per pair, so 6 pairs or 12 rows fit in 600 points,
    // and 20 printable rows need 2 pages.
    for (int h = 0; h < getRowCount(); h = h + 2)
    {
      if (height + (getRowHeight(h) + getRowHeight(h + 1)) * scale > pageHeight)
      {
        break;
      }
      else
      {
        height += (getRowHeight(h) + getRowHeight(h + 1)) * scale;
        counter = counter + 2;
      }
    }

    int numRowsOnAPage = counter;
    double pageHeightForTable = height;
    int totalNumPages = (int) Math.ceil(((double) rowCount) / numRowsOnAPage);

    // Index at or beyond the computed page count ends the print job.
    if (pageIndex >= totalNumPages)
    {
      return NO_SUCH_PAGE;
    }

    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

    int y = headerFont.getSize();

    g2.setFont(headerFont);
    g2.drawString(scenarioLabel + ": ", 0, y);
    g2.setFont(boldFont);
    g2.drawString(name, maxLabelWidth, y);

    y += rowDistance + headerFont.getSize();

    g2.setFont(headerFont);
    g2.drawString(swcLabel + ":", 0, y);
    g2.setFont(boldFont);
    g2.drawString(swcCaption, maxLabelWidth, y);
    y += rowDistance + headerFont.getSize();

    g2.setFont(headerFont);
    g2.drawString(namespaceLabel + ":", 0, y);
    g2.setFont(boldFont);
    g2.drawString(namespace, maxLabelWidth, y);

    g2.setFont(footerFont);
    String footer;
    footer = BabelMessage.createString(RB_NAME + "SAP_XI", new Object[0]);
    footer += ", ";
    footer += BabelMessage.createString(RB_NAME + "SAP_ISR", new Object[0]);
    footer += ", ";
    footer += BabelMessage.createString(RB_NAME + "PAGE", new Object[0]) + " " + (pageIndex + 1) + "/" + totalNumPages;
    g2.drawString(footer, 0, (int) (pageFormat.getImageableHeight() - fontDesent));

    // Moves below heading and header, then up by the height of the earlier pages, so this page's
    // slice of the table lands at the top of the table area.
    g2.translate(0, headerHeightOnPage + totalHeadingY);

    g2.translate(0, -pageIndex * pageHeightForTable);

    // The clip starts a quarter of a scaled first row lower; at row height 100 and scale 0.5 that
    // is 12.5, truncated to 12 points.
    double movingFactor = (getRowHeight(0) * scale) / 4;
    // The last page clips only the rows left, estimated by the average row height; other pages
    // clip a full page slice.
    if ((pageIndex + 1) == totalNumPages)
    {
      int lastRowPrinted = numRowsOnAPage * pageIndex;
      int numRowsLeft = rowCount - lastRowPrinted;
      g2.setClip(0, (int) (pageHeightForTable * pageIndex) + (int) (movingFactor), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(oneRowHeight * numRowsLeft));
    }
    else
    {
      g2.setClip(0, (int) (pageHeightForTable * pageIndex) + (int) (movingFactor), (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(pageHeightForTable));
    }

    // The table is painted scaled, then the scale and both translations are undone to paint the
    // header in a strip directly above the table area.
    g2.scale(scale, scale);
    paint(g2);
    g2.scale(1 / scale, 1 / scale);
    g2.translate(0.0, pageIndex * pageHeightForTable);
    g2.translate(0.0, -headerHeightOnPage);
    g2.setClip(0, 0, (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(headerHeightOnPage));
    g2.scale(scale, scale);
    getTableHeader().paint(g2);

    return PAGE_EXISTS;

  }


  public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent)
  {
  }


  public void dragEnter(DragSourceDragEvent dragSourceDragEvent)
  {
  }


  public void dragExit(DragSourceEvent dragSourceEvent)
  {
  }


  public void dragOver(DragSourceDragEvent dragSourceDragEvent)
  {
  }


  public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent)
  {
  }


  /**
   * Drags are accepted as moves only while the document is editable; in display mode they are
   * rejected.
   */
  public void dragEnter(DropTargetDragEvent dropTargetDragEvent)
  {
    if (dropTargetDragEvent.getSourceActions() == DnDConstants.ACTION_NONE)
    {
      dropTargetDragEvent.rejectDrag();
    }
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    XiDocument doc = tm.getProcessDocument();
    if (!doc.isDisplayMode())
    {
      dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_MOVE);
    }
    else
    {
      dropTargetDragEvent.rejectDrag();
    }
  }


  public void dragExit(DropTargetEvent dropTargetEvent)
  {
  }


  public void dragOver(DropTargetDragEvent dropTargetDragEvent)
  {

  }


  public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent)
  {
  }


  public synchronized void drop(DropTargetDropEvent dropTargetDropEvent)
  {

  }



  public void dragGestureRecognized(DragGestureEvent dragGestureEvent)
  {
  }

  private boolean isDragAndDropPossible(int distance)
  {
    return false;
  }

  /**
   * Checks that every selected step can shift by distance rows in its own column. Points have row
   * in x, column in y. It fails at once when a target row falls outside 0 to 500, when distance is
   * 0, or when an unselected step lies in the swept rows. A step at row 5 moving by -2 checks rows
   * 2 to 5; moving by +2 checks rows 6 to 7.
   */
  private boolean isMultiProcessStepMovePossible(int distance)
  {

    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) this.getModel();
    IconFactory fac = tm.getFacInstance();

    HashMap selected = tm.getSelectedPS();
    Set set = selected.keySet();
    Iterator iterator = set.iterator();

    HashMap pspList = new HashMap();

    while (iterator.hasNext())
    {
      Point selectedPSP = (Point) iterator.next();
      int newRow = selectedPSP.x + distance;
      if (newRow > 500 || newRow < 0)
      {
        return false;
      }
      int min = 0;
      int max = 0;

      if (newRow < selectedPSP.x)
      {
        min = newRow - 1;
        max = selectedPSP.x;
      }
      else if (newRow > selectedPSP.x)
      {
        min = selectedPSP.x + 1;
        max = newRow;
      }
      else
      {
        return false;
      }
      for (int ii = min; ii <= max; ii++)
      {
        if (tm.getProcessStepIdentification(selectedPSP.y, ii) != null && !tm.isSelectedPS(ii, selectedPSP.y))
        {
          return false;
        }
      }
      int pspId = new Integer(fac.getProcessStepNo(selectedPSP.x, selectedPSP.y)).intValue();
      pspList.put(new Integer(pspId), selectedPSP);
    }
    // Connection keys have the form from:to:string with step numbers. Connections with both ends
    // selected move together and pass; a connection with one end selected is checked against its
    // fixed end by checkConnection. Every such connection is checked before the single error
    // dialog appears.
    HashMap connections = fac.getAllProcessConnections();
    Set keys = connections.keySet();
    Iterator conKeyIterator = keys.iterator();
    boolean isOK = true;
    while (conKeyIterator.hasNext())
    {
      String key = (String) conKeyIterator.next();
      StringTokenizer token = new StringTokenizer(key, ":");
      int fromPS = new Integer(token.nextToken()).intValue();
      int toPS = new Integer(token.nextToken()).intValue();
      String cs = token.nextToken();
      if (pspList.containsKey(new Integer(fromPS)))
      {
        if (pspList.containsKey(new Integer(toPS)))
        {
          continue;
        }
        ProcessStepInfo psInfo = fac.getProcessStepInfo(new Integer(toPS).toString());
        Point fromPos = (Point) pspList.get(new Integer(fromPS));
        if (!checkConnection(fromPos, psInfo, distance))
        {
          isOK = false;
        }
      }
      else if (pspList.containsKey(new Integer(toPS)))
      {
        ProcessStepInfo psInfo = fac.getProcessStepInfo(new Integer(fromPS).toString());
        Point toPos = (Point) pspList.get(new Integer(toPS));
        if (!checkConnection(toPos, psInfo, distance))
        {
          isOK = false;
        }
      }
    }
    int ret = 0;
    if (!isOK)
    {
      Component component;
      component = JOptionPane.getFrameForComponent(table);
      OptionPaneWrapper.showMessageDialog(component, BabelMessage.createString(RB_NAME + CONNECION_DELETING, new Object[0]), BabelMessage.createString(RB_NAME + "CONNECTION_DELETING_TITLE", new Object[0]), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * selPos is the moving end, psInfo the fixed end. A fixed end in the same column always passes.
   * One in the same row only passes when distance is 0, which the caller already rejects, so a
   * horizontal link to an unselected step blocks the move. Otherwise the move fails if it lands on
   * or crosses the fixed row. Moving row 4 against fixed row 6: +1 passes, +2 lands and +3
   * crosses, both failing; -2 passes.
   */
  private boolean checkConnection(Point selPos, ProcessStepInfo psInfo, int distance)
  {
    if (selPos.y == psInfo.col)
    {
      return true;
    }
    if (selPos.x == psInfo.row)
    {
      if (selPos.x + distance == psInfo.row)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      if (selPos.x + distance == psInfo.row)
      {
        return false;
      }
      if (selPos.x < psInfo.row && selPos.x + distance > psInfo.row)
      {
        return false;
      }
      else if (selPos.x > psInfo.row && selPos.x + distance < psInfo.row)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Moves every selected step by distance rows in two passes. The first records each step's old
   * and new cell, number and text, then clears the old cell. The second writes all steps at their
   * new cells. With two passes, a step moving into a cell another selected step leaves isn't
   * wiped. The connection view is removed before and rebuilt after.
   */
  private void moveMultipleProcessSteps(int distance)
  {
    RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) getModel();
    IconFactory fac = tm.getFacInstance();

    ProcessStep pstep = new ProcessStep();

    HashMap selection = tm.getSelectedPS();
    Set keySet = selection.keySet();
    Iterator iterator = keySet.iterator();

    connView.delConnectionView(this);

    // Each row of sel holds old row, column, new row, column, step number and cell text, in that
    // order.
    Object sel[][] = new Object[keySet.size()][6];
    int counter = 0;
    while (iterator.hasNext())
    {
      Point pt = (Point) iterator.next();
      int oldRow = pt.x;
      int col = pt.y;
      int newRow = pt.x + distance;
      sel[counter][0] = new Integer(oldRow);
      sel[counter][1] = new Integer(col);
      sel[counter][2] = new Integer(newRow);
      sel[counter][3] = new Integer(col);
      sel[counter][4] = fac.getProcessStepNo(oldRow, col);
      sel[counter][5] = (String) tm.getValueAt(oldRow, col);

      // Targets past the current row count first make the model insert the missing rows at the
      // end; a failed insert is shown as a warning dialog, and the move carries on.
      if(newRow > tm.getRowCount()) {
        try
        {
          tm.insert(tm.getRowCount(), newRow - tm.getRowCount());
        }
        catch(Exception e)
        {
          BaseException ex = new BaseException(new BabelMessage(ProcessTable.RB_NAME + ProcessTable.INSERT_NEW_ROWS_ERROR, new Object[0]).toString(), e);
          ex.setSeverity(Level.WARNING);
          Guitilities.showExceptionDialog(e,
            ((RepositoryDefaultTableModel) table.getModel()).getProcessDocument().getContainer().getDialogOwner(),
            BabelMessage.createString(ProcessTable.RB_NAME + "INSERT_NEW_ROWS_ERROR_TITLE", new Object[0]));
        }
      }

      tm.setValueAt("", oldRow, col);
      tm.deleteProcessStepIdentification(col, oldRow);
      fac.setProcessStepPresent(oldRow, col, false);
      String processStepNo = fac.getProcessStepNo(oldRow, col);
      fac.delProcessStepCache(processStepNo);
      counter++;
    }

    for (int i = 0; i < sel.length; i++)
    {
      tm.setValueAt((String) sel[i][5], ((Integer) sel[i][2]).intValue(), ((Integer) sel[i][3]).intValue());
      tm.setProcessStepIdentification(((Integer) sel[i][3]).intValue(), ((Integer) sel[i][2]).intValue(), null);
      fac.setProcessStepPresent(((Integer) sel[i][2]).intValue(), ((Integer) sel[i][3]).intValue(), true);
      ProcessStepInfo pInfo = new ProcessStepInfo();
      pInfo.row = ((Integer) sel[i][2]).intValue();
      pInfo.col = ((Integer) sel[i][3]).intValue();
      fac.putProcessStepCache((String) sel[i][4], pInfo);
    }

    connView.recreateConnectionView(this);

    repaint();
    pstep.refreshProcessStepProcess(this);

    // The document is marked modified, then the moved steps are selected again at their new cells
    // so the selection follows the move.
    XiDocument doc = tm.getProcessDocument();
    doc.internalSetModified(true);

    tm.deselectAllProcessSteps();
    for (int i = 0; i < sel.length; i++)
    {
      tm.selectProcessStep(((Integer) sel[i][2]).intValue(), ((Integer) sel[i][3]).intValue());
    }
  }

  /**
   * Connection passing through a cell: the two step numbers, the connection string matched against
   * cellMap, and the connection GUID.
   */
  public class ICon
  {
    private int fromFunc;
    private int toFunc;
    private String conStr;
    public IGUID connID;

    public ICon(int from, int to, String cs, IGUID connID)
    {
      this.fromFunc = from;
      this.toFunc = to;
      this.conStr = cs;
      this.connID = connID;
    }

    public Integer getFromFunction()
    {
      return new Integer(fromFunc);
    }

    public Integer getToFunction()
    {
      return new Integer(toFunc);
    }

    public String getConnectionStr()
    {
      return conStr;
    }

    public IGUID getConnID()
    {
      return connID;
    }


    /**
     * Compares all four fields and is called with ICon arguments when getConnectionsAtCellPosition
     * drops duplicates.
     */
    public boolean equals(ICon con)
    {
      return this.fromFunc == con.fromFunc && this.toFunc == con.toFunc && this.conStr.equals(con.conStr)
      && connID.equals(con.connID);
    }
  }


  /**
   * Draws a dashed selection rectangle while the mouse is dragged and reports the final area to
   * its listeners. MOUSE_DONTSHOW is set when a press does not start a band; it suppresses drawing
   * and the area event until the release, which always resets the state to MOUSE_ENABLED.
   */
  private class RubberBandHandler implements MouseListener, MouseMotionListener
  {
    private static final int MOUSE_DISABLED = 0;
    private static final int MOUSE_ENABLED = 1;
    private static final int MOUSE_DONTSHOW = 3;
    private int mouseStatus = MOUSE_DISABLED;

    private ArrayList selListeners = new ArrayList();

    private Point startpt = new Point();
    private Point endpt = new Point();
    private Point mousept = new Point();
    private Rectangle lastPainted = new Rectangle();
    /**
     * True while a rectangle is on screen that must be XOR-erased before the next one is drawn.
     */
    private boolean erase = false;


    public void addProcessTableSelectionListener(ProcessTableSelectionListener listener)
    {
      selListeners.add(listener);
    }


    public void disableRubberBanding()
    {
      mouseStatus = MOUSE_DISABLED;
    }


    public void enableRubberBanding()
    {
      mouseStatus = MOUSE_ENABLED;
    }


    public void mousePressed(MouseEvent event)
    {
      if (mouseStatus == MOUSE_DISABLED)
      {
        return;
      }
      init(event);
    }


    public void mouseReleased(MouseEvent event)
    {
      if (mouseStatus == MOUSE_DISABLED)
      {
        return;
      }
      finish(event);
      mouseStatus = MOUSE_ENABLED;
    }


    public void mouseClicked(MouseEvent event)
    {
    }


    public void mouseEntered(MouseEvent event)
    {
    }


    public void mouseExited(MouseEvent event)
    {
    }


    public void mouseDragged(MouseEvent event)
    {
      if (mouseStatus == MOUSE_DISABLED || mouseStatus == MOUSE_DONTSHOW)
      {
        return;
      }
      update(event);
    }


    public void mouseMoved(MouseEvent event)
    {
    }


    /**
     * Normalises the press and release points to upper-left and lower-right corners. Start (200,
     * 50) and end (40, 120) give (40, 50) and (200, 120). Listeners are called in the order they
     * were added.
     */
    private void fireAreaSelected()
    {

      Point lo = new Point();
      lo.x = (endpt.x < startpt.x) ? endpt.x : startpt.x;
      lo.y = (endpt.y < startpt.y) ? endpt.y : startpt.y;

      Point ru = new Point();
      ru.x = (endpt.x > startpt.x) ? endpt.x : startpt.x;
      ru.y = (endpt.y > startpt.y) ? endpt.y : startpt.y;

      ProcessTableSelectionEvent event = new ProcessTableSelectionEvent(this, lo, ru);
      for (int ii = 0; ii < selListeners.size(); ii++)
      {
        ProcessTableSelectionListener listener = (ProcessTableSelectionListener) selListeners.get(ii);
        listener.areaSelected(event);
      }
    }


    /**
     * Same normalisation as fireAreaSelected but against the current mouse point, so width and
     * height are never negative.
     */
    private Rectangle calcRBRect()
    {
      Point lo = new Point();
      lo.x = (mousept.x < startpt.x) ? mousept.x : startpt.x;
      lo.y = (mousept.y < startpt.y) ? mousept.y : startpt.y;

      Point ru = new Point();
      ru.x = (mousept.x > startpt.x) ? mousept.x : startpt.x;
      ru.y = (mousept.y > startpt.y) ? mousept.y : startpt.y;

      Dimension dim = new Dimension(ru.x - lo.x, ru.y - lo.y);
      return new Rectangle(lo, dim);
    }


    /**
     * A band starts only on a plain left press over a cell without a process step; a press on a
     * step or with other modifiers switches to MOUSE_DONTSHOW.
     */
    private void init(MouseEvent event)
    {

      int col = table.columnAtPoint(event.getPoint());
      int row = table.rowAtPoint(event.getPoint());

      if
        (((RepositoryDefaultTableModel) table.getModel()).getProcessStepIdentification(col, row) == null
          && event.getModifiers() == MouseEvent.BUTTON1_MASK)
      {

        startpt = event.getPoint();
        return;

      }
      mouseStatus = MOUSE_DONTSHOW;
    }


    /**
     * Draws straight onto the table's graphics. The previous rectangle is drawn again in XOR mode
     * with the background colour to remove it before the new one is drawn.
     */
    public void update(MouseEvent event)
    {
      mousept = event.getPoint();
      Graphics2D g2 = (Graphics2D) table.getGraphics();
      g2.setStroke(dashed);
      g2.setPaint(Color.black);
      if (erase)
      {
        g2.setXORMode(g2.getBackground());
        g2.draw(lastPainted);
        erase = false;
      }

      lastPainted = calcRBRect();
      g2.draw(lastPainted);
      erase = true;
    }


    /**
     * A full repaint wipes the last XOR rectangle before listeners get the area.
     */
    private void finish(MouseEvent event)
    {

      if (mouseStatus == MOUSE_DONTSHOW)
      {
        return;
      }

      endpt = event.getPoint();

      lastPainted = new Rectangle();

      table.repaint();
      fireAreaSelected();
    }

  }

  /**
   * Moves focus to the next focusable cell in reading order, starting just right of the current
   * focus, or of (0, 0) when there is none. Columns run up to twice the component count. If the
   * end is reached, the search restarts once from (0, 0) and then gives up, leaving focus where it
   * was.
   */
  private class TabAction extends AbstractAction

  {

    public void actionPerformed(ActionEvent event)
    {
      ProcessTable table = (ProcessTable) event.getSource();
      RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();
      boolean turnOver = false;
      Point tabPosition = new Point(0, 0);
      if (focusPosition == null)
      {
        focusPosition = new Point(0, 0);
      }

      tabPosition = new Point(focusPosition);
      int rows = tm.getRowCount();
      int cols = tm.getNumberOfComponents() * 2;
      boolean gridStatus = tm.getGridStatus();

      search : while (true)
      {

        for (int xx = tabPosition.x; xx < rows; xx++)
        {

          // Only the first row scanned starts after the focus column; later rows start at column
          // 1, because tabPosition.y is reset to 0 and the loop begins at y + 1.
          for (int yy = tabPosition.y + 1; yy < cols; yy++)
          {
            if (table.setFocus(xx, yy))
            {
              break search;
            }
          }
          tabPosition.y = 0;
        }

        tabPosition = new Point(0, 0);
        if (turnOver)
        {
          break search;
        }
        turnOver = true;

      }
    }

  }

  /**
   * Space toggles the selection of the focused cell in the model; with no focus it does nothing.
   */
  private class SelectAction extends AbstractAction

  {
    public void actionPerformed(ActionEvent event)
    {

      if (focusPosition == null)
      {
        return;
      }

      ProcessTable table = (ProcessTable) event.getSource();
      RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();

      if (tm.isSelectedPS(focusPosition.x, focusPosition.y))
      {
        tm.deselectProcessStep(focusPosition.x, focusPosition.y);
      }
      else
      {
        tm.selectProcessStep(focusPosition.x, focusPosition.y);
      }
    }
  }

  /**
   * One instance per direction; the no-argument form moves right.
   */
  private class ArrowAction extends AbstractAction

  {
    private int direction = RIGHT;


    public ArrowAction(int direction)
    {
      this.direction = direction;
    }

    public ArrowAction()
    {
      this(RIGHT);
    }


    /**
     * With no focus yet, the search starts from cell (1, 1).
     */
    public void actionPerformed(ActionEvent event)
    {

      if (focusPosition == null)
      {
        ((ProcessTable) event.getSource()).showFocus(1, 1);
      }

      cycleProcessSteps(event, direction);
    }


    /**
     * Each direction first steps one cell away from the focus, then scans cells until setFocus
     * accepts one. Row and column 0 are never reached in the upward and leftward scans, because
     * their loops stop above 0. Every case leaves the switch only through the labelled break, so
     * no case runs on into the next.
     */
    private void cycleProcessSteps(ActionEvent event, int direction)
    {

      ProcessTable table = (ProcessTable) event.getSource();
      RepositoryDefaultTableModel tm = (RepositoryDefaultTableModel) table.getModel();

      boolean turnOver = false;

      int row = focusPosition.x;
      int col = focusPosition.y;

      int rows = tm.getRowCount();
      int cols = tm.getNumberOfComponents() * 2;

      search : switch (direction)
      {
        // Upward: scans the current column from the row above towards row 1, then each column
        // further left from that same start row.
        case UP :
          row--;
          while (true)
          {

            for (int yy = col; yy > 0; yy--)
            {
              for (int xx = row; xx > 0; xx--)
              {
                if (table.setFocus(xx, yy))
                {
                  break search;
                }
              }
            }

            if (turnOver)
            {
              break search;
            }
            turnOver = true;
          }
        // Downward: scans the current column from the next row to the last, then each column
        // further right from that same start row.
        case DOWN :
          row++;
          while (true)
          {

            for (int yy = col; yy < cols; yy++)
            {
              for (int xx = row; xx < rows; xx++)
              {
                if (table.setFocus(xx, yy))
                {
                  break search;
                }
              }

            }

            if (turnOver)
            {
              break search;
            }
            turnOver = true;

          }
        // Leftward: scans each row from the current one upwards, moving right to left within it;
        // after the first row the column start is reset to the last column, and after a full pass
        // the search restarts at the last row and column.
        case LEFT :
          col--;
          while (true)
          {

            for (int xx = row; xx > 0; xx--)
            {
              for (int yy = col; yy > 0; yy--)
              {
                if (table.setFocus(xx, yy))
                {
                  break search;
                }
              }
              if (col != 1)
              {
                col = cols;
              }
              else
              {
                col = 1;
              }
            }

            if (row != 1)
            {
              row = rows;
              col = cols;
            }
            else
            {
              row = 1;
              col = 1;
            }

            if (turnOver)
            {
              break search;
            }
            turnOver = true;

          }

        // Rightward: scans the rest of the current row, then every following row from column 0;
        // after a full pass it restarts once at (0, 0).
        case RIGHT :
          col++;
          while (true)
          {
            for (int xx = row; xx < rows; xx++)
            {
              for (int yy = col; yy < cols; yy++)
              {

                if (table.setFocus(xx, yy))
                {
                  break search;
                }
              }
              col = 0;
            }

            col = 0;
            row = 0;

            if (turnOver)
            {
              break search;
            }
            turnOver = true;

          }

      }
    }
  }

  /**
   * Header whose tooltip describes the component in the hovered column as "role - name - version -
   * extension". It returns an empty tooltip when the column has no component.
   */
  private class ProcessTableHeader extends JTableHeader

  {

    public String getToolTipText(MouseEvent event)
    {

      ProcessTable table = (ProcessTable) getTable();
      RepositoryDefaultTableModel model = (RepositoryDefaultTableModel) table.getModel();
      Point pt = event.getPoint();
      int col = table.columnAtPoint(pt);

      Components compMan = new Components();
      ComponentProcess comp = compMan.getComponentProcessForColumn(table, col);

      if (comp == null)
      {
        return new String();
      }

      String role = null;

      // The role description is preferred; the role name is used when the description is null or
      // empty.
      if (comp.getRoleDescription() != null && !comp.getRoleDescription().equals(""))
      {
        role = comp.getRoleDescription();
      }
      else
      {
        role = comp.getRoleName();
      }

      String extn = null;
      String name = null;

      // The name and extension depend on the model flag and on whether the component type is
      // "maininstance"; missing parts become empty strings below.
      if (model.isARISModel())
      {
        String rbName = "com.sap.aii.ib.gui.scenario.dialogs.rb_dialogs.";
        name = new BabelMessage(rbName + "ARIS_COMPONENT_PROCESS", new Object[0]).toString();
      }
      else if (comp.getType().equals("maininstance"))
      {
        name = comp.getProduct().getProductLine();
        extn = comp.getProduct().getCaption();
      }
      else
      {
        name = comp.getProduct().getName();
        extn = comp.getExtendedDescription();
      }

      String vers = null;

      if (comp.getProduct() != null)
      vers = comp.getProduct().getVersion();


      if (role == null || role.length() == 0)
      {
        role = new String();
      }

      if (name == null || name.length() == 0)
      {
        name = new String();
      }

      if (extn == null || extn.length() == 0)
      {
        extn = new String();
      }

      if (vers == null || vers.length() == 0)
      {
        vers = new String();
      }


      // Only the last space-separated token of the version is kept, so "A B C" becomes "C".
      if (vers != null)
      {
        StringTokenizer token = new StringTokenizer(vers, " ");
        while (token.hasMoreTokens())
        {
          vers = token.nextToken();
        }

      }
      return new String(role + " - " + name + " - " + vers + " - " + extn);
    }
  }

  /**
   * File-chooser filter for one export suffix, matched without regard to case.
   */
  public static class ExportFileFilter extends FileFilter
  {

    private String suffix;

    public ExportFileFilter(String suffix)
    {
      this.suffix = suffix;
    }

    /**
     * Directories are always accepted so the chooser can navigate into them; a file passes only
     * when its extension equals the suffix, so "Pic.JPG" passes for "jpg".
     */
    public boolean accept(File file)
    {
      if (file.isDirectory())
      {
        return true;
      }

      boolean fileIsValid = false;

      String fileSuffix = getExtension(file);

      return suffix.equalsIgnoreCase(fileSuffix);
    }

    /**
     * The chooser shows the bare suffix as the filter description.
     */
    public String getDescription()
    {
      return suffix;
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot, the name
     * starts with the dot, or the dot is last. For ".jpg" that is null, so accept rejects it.
     */
    private String getExtension(File f)
    {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      if (i > 0 && i < s.length() - 1)
      {
        ext = s.substring(i + 1).toLowerCase();
      }
      return ext;
    }

    public String getSuffix()
    {
      return suffix;
    }

  }
}
