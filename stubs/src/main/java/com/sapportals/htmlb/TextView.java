// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.TextViewDesign;

/** Read-only text. */
public class TextView extends Component {

  private String text;
  private boolean encode = true;
  private TextViewDesign design;
  private String header;
  private boolean block;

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

  /** Older form of the design setting: headers render as headings. */
  public void setDesign(com.sapportals.htmlb.enum_.TextViewDesign design) {
    this.header = design.name().startsWith("HEADER") ? "h" + design.name().substring(6) : null;
    this.design = design == com.sapportals.htmlb.enum_.TextViewDesign.EMPHASIZED ? TextViewDesign.EMPHASIZED : null;
  }

  public void setLayout(com.sapportals.htmlb.enum_.TextViewLayout layout) {
    this.block = layout != com.sapportals.htmlb.enum_.TextViewLayout.NATIVE;
  }

  protected void renderHtml(StringBuilder out) {
    boolean strong = design == TextViewDesign.EMPHASIZED;
    String tag = header != null ? header : block ? "div" : "span";
    out.append("<").append(tag);
    attrs(out);
    out.append(">");
    if (strong) {
      out.append("<b>");
    }
    out.append(encode ? esc(text) : (text == null ? "" : text));
    if (strong) {
      out.append("</b>");
    }
    out.append("</").append(tag).append(">");
  }
}
