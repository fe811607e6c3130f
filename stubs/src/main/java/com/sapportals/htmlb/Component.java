// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.rendering.IPageContext;

/** Base of all controls: an id, a few common attributes, and plain HTML rendering. */
public abstract class Component {

  protected String id;
  protected String width;
  protected String tooltip;
  protected boolean visible = true;
  protected boolean enabled = true;
  protected Container parent;

  protected Component() {
  }

  protected Component(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public Container getParent() {
    return parent;
  }

  /** Writes the control as HTML into the page. */
  public void render(IPageContext context) {
    StringBuilder out = new StringBuilder();
    renderIfVisible(out);
    context.write(out.toString());
  }

  /** @return the control as HTML */
  public String toHtml() {
    StringBuilder out = new StringBuilder();
    renderIfVisible(out);
    return out.toString();
  }

  protected abstract void renderHtml(StringBuilder out);

  /** Renders the control unless it is hidden. */
  protected void renderIfVisible(StringBuilder out) {
    if (visible) {
      renderHtml(out);
    }
  }

  /** Finds this component or a child by id. */
  public Component findById(String name) {
    return name != null && name.equals(id) ? this : null;
  }

  protected void attrs(StringBuilder out) {
    if (id != null) {
      out.append(" id=\"").append(esc(id)).append("\"");
    }
    if (width != null) {
      out.append(" style=\"width:").append(esc(width)).append("\"");
    }
    if (tooltip != null) {
      out.append(" title=\"").append(esc(tooltip)).append("\"");
    }
  }

  public static String esc(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&#39;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  /** Places the control in a container (as a child it is found by id there). */
  public void setParent(Container parent) {
    if (parent != null && this.parent != parent) {
      parent.addComponent(this);
    }
  }
}
