// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.toolbar;

import com.sapportals.htmlb.InputField;

/** An input field of a {@link Toolbar}, with a label in front. */
public class ToolbarInputField extends InputField {

  private String labelText;

  public ToolbarInputField(String id) {
    super(id);
  }

  public void setLabelText(String labelText) {
    this.labelText = labelText;
  }

  public void setInteger(Integer value) {
    setValue(value == null ? null : value.toString());
  }

  protected void renderHtml(StringBuilder out) {
    if (labelText != null) {
      out.append("<label for=\"").append(esc(id)).append("\">").append(esc(labelText)).append("</label> ");
    }
    super.renderHtml(out);
  }
}
