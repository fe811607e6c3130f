// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.rendering.IPageContext;

/** Renders the content of one table cell (row and column from 1). */
public interface ICellRenderer {

  void renderCell(int row, int column, TableView tableView, IPageContext rendererContext);
}
