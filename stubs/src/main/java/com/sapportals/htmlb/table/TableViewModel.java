// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.type.AbstractDataType;

/** Rows and columns of a table; rows and columns are counted from 1. */
public interface TableViewModel {

  int getColumnCount();

  int getRowCount();

  AbstractDataType getValueAt(int row, int column);

  String getColumnName(int column);
}
