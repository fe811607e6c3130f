// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.GroupDesign;

/** A titled frame around controls. */
public class Group extends Container {

  protected String title;
  private boolean headerVisible = true;
  private GroupDesign design;

  public Group() {
  }

  public Group(String id) {
    super(id);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setHeaderVisible(boolean headerVisible) {
    this.headerVisible = headerVisible;
  }

  public void setDesignExt(GroupDesign design) {
    this.design = design;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<fieldset");
    attrs(out);
    if (design != null) {
      out.append(" class=\"").append(design.name().toLowerCase()).append("\"");
    }
    out.append(">");
    if (headerVisible && title != null) {
      out.append("<legend>").append(esc(title)).append("</legend>");
    }
    renderChildren(out);
    out.append("</fieldset>");
  }
}
