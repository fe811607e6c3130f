// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.CellVAlign;

/** One cell of a {@link GridLayout}, holding one control. */
public class GridLayoutCell extends Container {

  private int colSpan = 1;
  private CellVAlign vAlignment;

  public GridLayoutCell(String id) {
    super(id);
  }

  public GridLayoutCell(Component content) {
    setContent(content);
  }

  public void setContent(Component content) {
    children.clear();
    addComponent(content);
  }

  public void setColSpan(int colSpan) {
    this.colSpan = colSpan;
  }

  public void setVAlignmentExt(CellVAlign vAlignment) {
    this.vAlignment = vAlignment;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<td");
    attrs(out);
    if (colSpan > 1) {
      out.append(" colspan=\"").append(colSpan).append("\"");
    }
    if (vAlignment != null) {
      out.append(" valign=\"").append(vAlignment.name().toLowerCase()).append("\"");
    }
    out.append(">");
    renderChildren(out);
    out.append("</td>");
  }
}
