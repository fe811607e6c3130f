package com.sap.aii.utilxi.swing.toolkit.table.columns;

/**
 *
 * Table Model for tables with layout agent<br>
 */
public interface LayoutAgentModel{
  /**
   * LayoutAgent.setup calls both and binds the returned controller to its table, so neither may
   * return null.
   */
  public ColumnModel getColumnModel();
  public TableController getTableController();
}
