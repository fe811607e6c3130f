// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import java.util.ArrayList;
import java.util.List;

/** A control holding other controls, rendered one after the other. */
public class Container extends Component {

  protected final List<Component> children = new ArrayList<Component>();

  public Container() {
  }

  public Container(String id) {
    super(id);
  }

  public void addComponent(Component c) {
    if (c != null) {
      c.parent = this;
      children.add(c);
    }
  }

  /** Adds text, escaped for HTML. */
  public void addText(String text) {
    addComponent(new RawText(esc(text)));
  }

  /** Adds HTML as it is. */
  public void addRawText(String html) {
    addComponent(new RawText(html));
  }

  public int getChildCount() {
    return children.size();
  }

  public Component findById(String name) {
    Component found = super.findById(name);
    for (int i = 0; found == null && i < children.size(); i++) {
      found = children.get(i).findById(name);
    }
    return found;
  }

  protected void renderChildren(StringBuilder out) {
    for (Component c : children) {
      c.renderIfVisible(out);
    }
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<div");
    attrs(out);
    out.append(">");
    renderChildren(out);
    out.append("</div>");
  }

  private static final class RawText extends Component {
    private final String html;

    RawText(String html) {
      this.html = html;
    }

    protected void renderHtml(StringBuilder out) {
      out.append(html);
    }
  }
}
