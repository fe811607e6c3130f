package com.sap.aii.utilxi.swing.toolkit.table.columns;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 *         Default implementation of column model<br>
 *         The idea of this class is to be an implementation wrapper for TableModel<br>
 *         to provide non-model column attributes.
 *         This class does not provide any real functionality but implements all
 *         major interfaces.<br>
 *         This class is used by default controller (DefaultTableController), which
 *         sets its model to DefaultColumnModel if model does not implement LayoutAgentModel interface<br>
 *
 */
@SuppressWarnings("serial")
public class DefaultColumnModel implements ColumnModel, ColumnVisibilityModel,ColumnSortModel, ColumnGroupModel
{
  /**
   * Read on every call, so column count and names always follow the wrapped table model's current
   * state.
   */
  TableModel tableModel=null;
  Column [] columns=null;

  /**
   * Sets table model to DefaultColumnModel
   * @param model
   */
  public DefaultColumnModel(TableModel model) {
    tableModel=model;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnModel#getColumnCount()
   */
  public int getColumnCount() {
    return tableModel.getColumnCount();
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnModel#getColumnName(int)
   */
  public String getColumnName(int c) {
    return tableModel.getColumnName(c);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnModel#isColumnRequired(int)
   */
  public boolean isColumnRequired(int col) {
    // With no required columns, getDefaultColumnLayout shows a column only if it is available and
    // visible by default, which are both true here, so every model column appears.
    return false;
  }
  //-----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnVisibilityModel#isColumnAvailable(int)
   */
  public boolean isColumnAvailable(int col) {
    return true;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnVisibilityModel#isVisibleByDefault(int)
   */
  public boolean isVisibleByDefault(int colIndex)
  {
    return true;
  }
  
   /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnVisibilityModel#getTableCellEditor(int)
   */
  public TableCellEditor getTableCellEditor(int colIndex)
  {
	  // A null editor or renderer on a TableColumn makes JTable fall back to its per-class
	  // defaults.
	  return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnVisibilityModel#getTableCellRenderer(int)
   */
  public TableCellRenderer getTableCellRenderer(int colIndex)
  {
	  return null;
  }

  
  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnGroupModel#getColumnGroupCount()
   */
  public int getColumnGroupCount()
  {
  // With zero groups, the setGroups loop in DefaultTableController never runs. If this count
  // becomes positive, getColumnGroup must return an array, because setGroups reads its length.
  return 0;
  }


  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnGroupModel#getColumnGroup(int)
   */
  public int[] getColumnGroup(int group)
 {
  return null;
 }

 /* (non-Javadoc)
  * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnGroupModel#getColumnGroupName(int)
  */
 public String getColumnGroupName(int group)
 {
  return "";
 }

/*
  * (non-Javadoc)
  * 
  * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnSortModel#isColumnSortable(int)
  */
  public boolean isColumnSortable(int col) {
    return false;
  }
  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnSortModel#isColumnSortedByDefault(int)
   */
  public boolean isColumnSortedByDefault(int col) {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnSortModel#getColumnDefaultSortMode(int)
   */
  public int getColumnDefaultSortMode(int col) {
    // Mode 1 is ascending in DefaultTableController (0 none, 1 ascending, 2 descending).
    // getDefaultColumnLayout never applies it here, because isColumnSortable returns false.
    return 1;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnSortModel#isSortIconVisible(int)
   */
  public boolean isSortIconVisible(int col) {
    return true;
  }
  //--------------------------------------------------------------------------------

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnModel#getColumnDefaultWidth(int)
   */
  public int getColumnDefaultWidth(int col) {
    // Same fixed width limits for every column; a minimum of 0 and a maximum of 10000 leave
    // resizing effectively unconstrained.
    return 100;
  }

  public int getColumnMaxWidth(int colIndex) {
    return 10000;
  }

  public int getColumnMinWidth(int colIndex) {
    return 0;
  }

}
