// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** A titled frame that can be collapsed. */
public class Tray extends Group {

  private boolean collapsed;
  private String onCollapse;
  private String onExpand;

  public Tray() {
  }

  public Tray(String id) {
    super(id);
  }

  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setOnCollapse(String onCollapse) {
    this.onCollapse = onCollapse;
  }

  public void setOnExpand(String onExpand) {
    this.onExpand = onExpand;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<fieldset");
    attrs(out);
    out.append(">");
    String event = collapsed ? onExpand : onCollapse;
    out.append("<legend>");
    if (event != null && id != null) {
      out.append("<button type=\"submit\" name=\"htmlbevt_").append(esc(event)).append("\" value=\"")
          .append(esc(id)).append("\">").append(collapsed ? "+" : "-").append("</button> ");
    }
    out.append(esc(title)).append("</legend>");
    if (!collapsed) {
      renderChildren(out);
    }
    out.append("</fieldset>");
  }
}
