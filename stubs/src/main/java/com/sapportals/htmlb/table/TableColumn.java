// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.table;

/** Display settings of one table column. */
public class TableColumn {

  private String width;

  public void setWidth(String width) {
    this.width = width;
  }

  public String getWidth() {
    return width;
  }
}
