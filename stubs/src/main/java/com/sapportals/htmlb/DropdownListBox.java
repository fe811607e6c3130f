// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.type.AbstractDataType;

import java.util.Map;

/** A drop-down list; selecting an entry may raise a server event (its onSelect action). */
public class DropdownListBox extends LabeledComponent implements IUserDataComponent {

  private DefaultListModel model = new DefaultListModel();
  private String selection;
  private String onSelect;

  public DropdownListBox(String id) {
    super(id);
  }

  public void setModel(DefaultListModel model) {
    this.model = model;
  }

  public void setSelection(String key) {
    this.selection = key;
  }

  public String getSelection() {
    return selection;
  }

  public void setOnSelect(String onSelect) {
    this.onSelect = onSelect;
  }

  public AbstractDataType getValueAsDataType() {
    return new AbstractDataType(selection == null ? "" : selection);
  }

  public void setValueFromRequest(String value) {
    this.selection = value;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<select");
    attrs(out);
    if (id != null) {
      out.append(" name=\"").append(esc(id)).append("\"");
    }
    if (onSelect != null) {
      out.append(" onchange=\"var e=document.getElementById('").append(esc(id)).append("_evt');e.disabled=false;this.form.submit()\"");
    }
    out.append(">");
    for (Map.Entry<String, String> e : model.getItems().entrySet()) {
      out.append("<option value=\"").append(esc(e.getKey())).append("\"");
      if (e.getKey().equals(selection)) {
        out.append(" selected=\"selected\"");
      }
      out.append(">").append(esc(e.getValue())).append("</option>");
    }
    out.append("</select>");
    if (onSelect != null) {
      out.append("<input type=\"hidden\" disabled=\"disabled\" id=\"").append(esc(id)).append("_evt\" name=\"htmlbevt_")
          .append(esc(onSelect)).append("\" value=\"").append(esc(id)).append("|type=list\"/>");
    }
  }

  public void addItem(String key, String text) {
    model.addItem(key, text);
  }
}
