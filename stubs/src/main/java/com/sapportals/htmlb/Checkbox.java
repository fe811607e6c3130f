// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** A check box with a text. */
public class Checkbox extends LabeledComponent {

  private String text;
  private boolean checked;

  public Checkbox(String id) {
    super(id);
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isChecked() {
    return checked;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<label><input type=\"checkbox\"");
    attrs(out);
    if (checked) {
      out.append(" checked=\"checked\"");
    }
    if (!enabled) {
      out.append(" disabled=\"disabled\"");
    }
    out.append("/>").append(esc(text)).append("</label>");
  }
}
