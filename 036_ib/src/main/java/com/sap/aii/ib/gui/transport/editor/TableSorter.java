/*
 * Sorts the table, then reorders the model's own data list to match and resets the mapping, so
 * model row indexes follow the displayed order afterwards. The model must implement
 * ISortableTableModelExt.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class TableSorter extends TableSortingSupport {

  /**
   * @param aModel
   * @param sortColumns
   */
  public TableSorter(TableModel aModel, int[] sortColumns) {
    super(aModel, sortColumns);
  }

  /**
   * @param aModel
   */
  public TableSorter(TableModel aModel) {
    super(aModel);
  }

  /**
   * @param sortSpecs
   */
  public void sort(SortSpec[] sortSpecs) {

    /* sort table */
    super.sort(sortSpecs);

    /* sort data */
    ISortableTableModelExt imodel = (ISortableTableModelExt) this.tableModel;
    List data = imodel.getData();
    ArrayList sortedData = new ArrayList();
    /* create new list with sorted data */
    for (int i = 0; i < mapping.length; i++)
      sortedData.add(data.get(mapping[i]));
    // Rebuilds the list in place: with mapping [2, 0, 1] and data [a, b, c], the new order is [c,
    // a, b].
    data.removeAll(new ArrayList(data));
    data.addAll(sortedData);
    resetMapping();
  }
}
