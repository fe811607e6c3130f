// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.rendering.IPageContext;

/** Renders a cell as its escaped text. */
public class DefaultCellRenderer implements ICellRenderer {

  public void renderCell(int row, int column, TableView tableView, IPageContext rendererContext) {
    rendererContext.write(Component.esc(tableView.getValueAt(row, column).getValueAsString()));
  }
}
