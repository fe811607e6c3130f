// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.type.AbstractDataType;

/** A one-line text input. */
public class InputField extends LabeledComponent implements IUserDataComponent {

  private Object value;
  private int maxlength;
  private int minlength;

  public InputField(String id) {
    super(id);
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public void setMaxlength(int maxlength) {
    this.maxlength = maxlength;
  }

  public void setMinlength(int minlength) {
    this.minlength = minlength;
  }

  public AbstractDataType getValueAsDataType() {
    return new AbstractDataType(value == null ? "" : value.toString());
  }

  public void setValueFromRequest(String value) {
    this.value = value;
  }

  /** A hidden field is still sent with the form. */
  protected void renderIfVisible(StringBuilder out) {
    renderHtml(out);
  }

  protected void renderHtml(StringBuilder out) {
    out.append(visible ? "<input type=\"text\"" : "<input type=\"hidden\"");
    attrs(out);
    if (id != null) {
      out.append(" name=\"").append(esc(id)).append("\"");
    }
    if (maxlength > 0) {
      out.append(" maxlength=\"").append(maxlength).append("\"");
    }
    if (minlength > 0) {
      out.append(" minlength=\"").append(minlength).append("\"");
    }
    if (!enabled) {
      out.append(" readonly=\"readonly\"");
    }
    out.append(" value=\"").append(esc(value == null ? "" : value.toString())).append("\"/>");
  }

  public InputField() {
    super(null);
  }

  /** Sets the data type of the value; the value is sent as text in every case. */
  public void setTypeExt(com.sapportals.htmlb.enums.DataType type) {
  }

  /** @return the value as text */
  public com.sapportals.htmlb.type.DataString getString() {
    return new com.sapportals.htmlb.type.DataString(value == null ? null : value.toString());
  }

  /** @return the value as a date (yyyy-MM-dd) */
  public com.sapportals.htmlb.type.DataDate getDate() {
    String s = getString().getValue();
    return new com.sapportals.htmlb.type.DataDate(s == null || s.trim().isEmpty() ? null : java.sql.Date.valueOf(s.trim()));
  }

  /** @return the value as a time (HH:mm:ss) */
  public com.sapportals.htmlb.type.DataTime getTime() {
    String s = getString().getValue();
    return new com.sapportals.htmlb.type.DataTime(s == null || s.trim().isEmpty() ? null : java.sql.Time.valueOf(s.trim()));
  }
}
