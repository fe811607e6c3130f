// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** One choice of a {@link RadioButtonGroup}. */
public class RadioButton extends Component {

  private final String key;
  private final String text;
  private boolean disabled;
  private final RadioButtonGroup group;

  RadioButton(RadioButtonGroup group, String key, String text) {
    this.group = group;
    this.key = key;
    this.text = text;
  }

  public String getKey() {
    return key;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<label><input type=\"radio\" name=\"").append(esc(group.getId())).append("\" value=\"")
        .append(esc(key)).append("\"");
    if (key != null && key.equals(group.getSelection())) {
      out.append(" checked=\"checked\"");
    }
    if (disabled) {
      out.append(" disabled=\"disabled\"");
    }
    out.append("/>").append(esc(text)).append("</label>");
  }
}
