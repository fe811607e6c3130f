// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.type.AbstractDataType;

import java.util.ArrayList;
import java.util.List;

/** Radio buttons of which one is selected. */
public class RadioButtonGroup extends Component implements IUserDataComponent {

  private final List<RadioButton> buttons = new ArrayList<RadioButton>();
  private String selection;

  public RadioButtonGroup(String id) {
    super(id);
  }

  public RadioButton addItem(String key, String text) {
    RadioButton b = new RadioButton(this, key, text);
    buttons.add(b);
    return b;
  }

  public String getSelection() {
    return selection;
  }

  public void setSelection(String key) {
    this.selection = key;
  }

  public AbstractDataType getValueAsDataType() {
    return new AbstractDataType(selection == null ? "" : selection);
  }

  public void setValueFromRequest(String value) {
    this.selection = value;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<span");
    attrs(out);
    out.append(">");
    for (RadioButton b : buttons) {
      b.renderHtml(out);
    }
    out.append("</span>");
  }
}
