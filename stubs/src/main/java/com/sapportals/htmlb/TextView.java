// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.TextViewDesign;

/** Read-only text. */
public class TextView extends Component {

  private String text;
  private boolean encode = true;
  private TextViewDesign design;

  public TextView() {
  }

  public TextView(String id) {
    super(id);
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setEncode(boolean encode) {
    this.encode = encode;
  }

  public void setDesignExt(TextViewDesign design) {
    this.design = design;
  }

  protected void renderHtml(StringBuilder out) {
    boolean strong = design == TextViewDesign.EMPHASIZED;
    out.append("<span");
    attrs(out);
    out.append(">");
    if (strong) {
      out.append("<b>");
    }
    out.append(encode ? esc(text) : (text == null ? "" : text));
    if (strong) {
      out.append("</b>");
    }
    out.append("</span>");
  }
}
