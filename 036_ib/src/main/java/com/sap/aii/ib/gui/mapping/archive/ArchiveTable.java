/*
 * Builds and drives the two-column name and path table of programs inside an archive view, placed
 * in a titled group box. Callers fill rows with setValues, which keeps the array for row bounds
 * checks and refills the underlying model; a sortable model wraps that model and starts sorted by
 * name ascending. The selected name and path are copied into fields only when
 * updateMappingFromTable runs, so their getters report the last copy, not the live selection.
 * select looks up a row by normalized name and path and selects and scrolls to it, and memento
 * calls go to a table memento handler made during construction.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.core.mapping.util.Programs;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler;
import com.sap.aii.utilxi.swing.toolkit.memento.TableMementoHandler;
import com.sap.aii.utilxi.swing.toolkit.table.SelectionColumn;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Unterstützt die Tabelle des Programmzips in der Programmzipansicht.
 */
final class ArchiveTable implements IMementoHandler {

  // ************************************************************************
  //
  // Constructors
  //
  // ************************************************************************

  ArchiveTable() {
    initView(); // initialisiere die Komponenten
  }

  // ************************************************************************
  //
  // Internal methods
  //
  // ************************************************************************

  private void initView() {

    tablePanel = GroupBoxFactory.getGroupBox(RB_archive.PROGRAMS_OF_JAR.toString());
    tablePanel.setLayout(new BorderLayout());
    JPanel table = initTable();
    tablePanel.add(table, BorderLayout.CENTER);
    // Must run after initTable, because the handler is built on the table created there.
    createDefaultMementoHandler();
  }

  /**
   * 
   * @return ObjectTable
   */
  private JPanel initTable() {
    programModel = new ArchiveTableModel(RB_archive.NAME.toString(), RB_archive.PATH.toString());
    // The sortable model wraps programModel and allows sorting on columns 0 and 1, so view row
    // order can differ from programModel's order.
    model = new SortableObjectTableModel(programModel, new int[]{0, 1});
    objectTable = new ObjectTable((ObjectTableModel) model);
    objectTable.getTable().setCellSelectionEnabled(false);
    objectTable.getTable().setRowSelectionAllowed(true);
    objectTable.getTable().setColumnSelectionAllowed(false);
    objectTable.getTable().getTableHeader().setReorderingAllowed(false);
    objectTable.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    objectTable.getTable().setBackground(UITableSettings.getBackground());
    // Initial order is by name, ascending.
    model.sort(0, true);
    SelectionColumn sc = new SelectionColumn(objectTable.getTable());
    sc.showSelectionColumn();
    return objectTable;
  }

  /**
   * 
   * @return JPanel
   */
  JPanel get() {
    return tablePanel;
  }

  // ************************************************************************
  //
  // Fields
  //
  // ************************************************************************
  private ObjectTable objectTable;
  private SortableObjectTableModel model;
  private ArchiveTableModel programModel;
  private JPanel tablePanel;
  /**
   * Kept only for its length; setValues must be called before setSelectedRow or
   * updateMappingFromTable, which both read values.length.
   */
  private Comparable[][] values;
  /**
   * Snapshots of the selected row, refreshed only by updateMappingFromTable; null means no row was
   * selected at that time.
   */
  private String selectedName = null;
  private String selectedPath = null;

  private IMementoHandler mementoHandler;

  // ************************************************************************
  //
  // Public methods
  //
  // ************************************************************************

  /**
   * Setzt die Tabelle mit den entän Werten.
   * @param aValues Comparable[][]
   */
  void setValues(Comparable[][] aValues) {
    values = aValues;
    // Rebuilds all rows of the inner model; a null or empty array leaves the table empty.
    programModel.setValus(aValues);
  }

  /**
   * 
   * @param toolBar JToolBar
   */
  void addJToolBar(JToolBar toolBar) {
    if (toolBar != null) {
      tablePanel.add(toolBar, BorderLayout.NORTH);
    }
  }

  /**
   * 
   * @return JTable
   */
  JTable getTable() {
    return objectTable.getTable();
  }

  /**
   * No sort menu items are offered; this and getSortDownMenuItem both return null.
   */
  JMenuItem getSortUpMenuItem() {
    return null;
  }

  /**
   * 
   * @return JMenuItem
   */
  JMenuItem getSortDownMenuItem() {
    return null;
  }

  /**
   * 
   * @param l MouseListener
   */
  void addMouseListener(MouseListener l) {
    objectTable.getTable().addMouseListener(l);
  }

  /**
   * 
   * @return String
   */
  String getSelectedPath() {
    return selectedPath;
  }

  /**
   * Selektiert eine Zeile in der Tabelle.
   * @param p Point
   */
  void setSelectedRow(Point p) {
    int row = objectTable.getTable().rowAtPoint(p);
    // rowAtPoint gives -1 for a point below the last row, which this range check ignores, leaving
    // the selection as it was.
    if (0 <= row && row < values.length) {
      objectTable.getTable().setRowSelectionInterval(row, row);
    }
  }

  /**
   * 
   * @return String
   */
  String getSelectedName() {
    return selectedName;
  }

  /**
   * 
   * @return String
   */
  String getPathPlusName() {
    // Joins path and name with no separator, so the path must carry its own trailing separator:
    // path "com/x/" and name "A.class" give "com/x/A.class". If only one is set, that one is
    // returned, and if neither is set the result is null.
    String s = null;
    if (getSelectedPath() != null) {
      s = getSelectedPath();
    }
    if (getSelectedName() != null) {
      if (s == null) {
        s = getSelectedName();
      }
      else {
        s += getSelectedName();
      }
    }
    return s;
  }

  /**
   * Übertragt die selektierten Werte der Tabelle in das Mappingobjekt.
   */
  void updateMappingFromTable() {
    // hole den Index der aktuell selektierten Zeile
    int i = objectTable.getTable().getSelectedRow();

    if (0 <= i && i < values.length) {
      // Reads through the table's own model, so the view row index matches the sorted order rather
      // than programModel's order.
      selectedName = (String) objectTable.getTable().getModel().getValueAt(i, 0);
      selectedPath = (String) objectTable.getTable().getModel().getValueAt(i, 1);
    }
    else {
      // getSelectedRow returns -1 when nothing is selected, which clears both snapshots.
      selectedName = null;
      selectedPath = null;
    }
  }

  /**
   * Selects the first row whose normalized name equals the given name and whose path matches; a
   * null name does nothing.
   */
  void select(String entryName, String entryPath) {
    if (entryName == null) {
      return;
    }

    String progPath = Programs.normalize(entryPath);
    String progName = Programs.normalize(entryName);

    JTable table = getTable();
    if (table == null) {
      return;
    }
    TableModel m = table.getModel();
    int index = -1;

    // Linear scan in view order; the first match stops the search.
    for (int i = 0; i < m.getRowCount(); i++) {
      String name = (String) m.getValueAt(i, 0);
      if (name == null) {
        continue;
      }
      name = Programs.normalize(name);
      if (!name.equals(progName)) {
        continue;
      }
      //  name is equal -> check path
      String path = (String) m.getValueAt(i, 1);
      // A row with an empty or null path matches only when the requested path is also empty or
      // null, meaning the root directory.
      if (path == null || path.equals("")) {
        // no path specified -> location is root directory
        if (progPath == null || progPath.equals("")) {
          // specified path is also empty -> equals
          index = i;
          break;
        }
        // specified path is not empty -> not equal ; check next row
        continue;
      }
      // A row with a path never matches an empty requested path.
      if (progPath == null || progPath.equals("")) {
        // specified path is empty -> not equal; check next row
        continue;
      }
      // Both sides are normalized before comparing, so equivalent spellings that normalize alike
      // still match.
      path = Programs.normalize(path);
      if (path.equals(progPath)) {
        index = i;
        break;
      }
    }

    // If no row matched, the current selection is left unchanged.
    if (index > -1) {
      table.setRowSelectionInterval(index, index);
      table.scrollRectToVisible(table.getCellRect(index, 0, true));
    }

  }

  /**
   * Registriert einen ListSelectionListener am Selektionsmodell der Tabelle.
   * @param l ListSelectionListener
   */
  void addListSelectionListener(ListSelectionListener l) {
    if (objectTable == null) {
      // Guards against listener registration before the table exists.
      throw new InvalidCallException("this.objectTable", "null");
    }

    objectTable.getTable().getSelectionModel().addListSelectionListener(l);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler#setMemento(com.sap.aii.utilxi.swing.toolkit.memento.IMemento)
   */
  public void setMemento(IMemento state) {
    mementoHandler.setMemento(state);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler#createMemento()
   */
  public IMemento createMemento() {
    return mementoHandler.createMemento();
  }

  // ************************************************************************
  //
  // Private methods
  //
  // ************************************************************************

  private void createDefaultMementoHandler() {
    // The handler captures and restores the state of this one table.
    mementoHandler = new TableMementoHandler(objectTable.getTable());
  }

}
