/*
 * Sortable table model that also hands out its backing row list for reordering.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;

import java.util.List;

public interface ISortableTableModelExt extends ISortableTableModel {

  public List getData();

}
