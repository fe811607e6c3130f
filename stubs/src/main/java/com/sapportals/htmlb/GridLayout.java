// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import java.util.Map;
import java.util.TreeMap;

/** A table of cells addressed by row and column (counted from 1). */
public class GridLayout extends Container {

  private final Map<Integer, Map<Integer, GridLayoutCell>> rows = new TreeMap<Integer, Map<Integer, GridLayoutCell>>();
  private int cellSpacing;
  private int columnSize;

  public GridLayout() {
  }

  public GridLayout(String id) {
    super(id);
  }

  public void addCell(int row, int column, GridLayoutCell cell) {
    Map<Integer, GridLayoutCell> r = rows.get(row);
    if (r == null) {
      r = new TreeMap<Integer, GridLayoutCell>();
      rows.put(row, r);
    }
    r.put(column, cell);
    addComponent(cell);
  }

  public void addComponent(int row, int column, Component c) {
    addCell(row, column, new GridLayoutCell(c));
  }

  public void setCellSpacing(int cellSpacing) {
    this.cellSpacing = cellSpacing;
  }

  public void setColumnSize(int columnSize) {
    // Never read here; the library's GridLayout takes it as its column count.
    this.columnSize = columnSize;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<table");
    attrs(out);
    out.append(" cellspacing=\"").append(cellSpacing).append("\">");
    for (Map<Integer, GridLayoutCell> r : rows.values()) {
      out.append("<tr>");
      for (GridLayoutCell c : r.values()) {
        c.renderIfVisible(out);
      }
      out.append("</tr>");
    }
    out.append("</table>");
  }
}
