// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** A multi-line text area. */
public class TextEdit extends LabeledComponent {

  private String text;
  private String height;
  private boolean labeled;

  public TextEdit(String id) {
    super(id);
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public void setLabeled(boolean labeled) {
    this.labeled = labeled;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<textarea");
    attrs(out);
    if (id != null) {
      out.append(" name=\"").append(esc(id)).append("\"");
    }
    if (height != null) {
      out.append(" rows=\"").append(esc(height)).append("\"");
    }
    // Always read-only here; the library's TextEdit is editable.
    out.append(" readonly=\"readonly\">").append(esc(text)).append("</textarea>");
  }
}
