// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** An HTML form posting back to the page. */
public class Form extends Container {

  private final String formId;
  private String action = "";
  private Button defaultButton;

  public Form(String formId, Container body) {
    super(formId);
    this.formId = formId;
    body.addComponent(this);
  }

  public String getFormId() {
    return formId;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setDefaultButton(Button button) {
    this.defaultButton = button;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<form method=\"post\"");
    attrs(out);
    out.append(" action=\"").append(esc(action)).append("\">");
    out.append("<input type=\"hidden\" name=\"htmlbPosted\" value=\"").append(esc(formId)).append("\"/>");
    if (defaultButton != null && defaultButton.getId() != null) {
      out.append("<input type=\"hidden\" name=\"htmlbDefaultButton\" value=\"")
          .append(esc(defaultButton.getId())).append("\"/>");
    }
    renderChildren(out);
    out.append("</form>");
  }

  /** @return the control of that id in this form, or null */
  public Component getComponentById(String id) {
    return findById(id);
  }
}
