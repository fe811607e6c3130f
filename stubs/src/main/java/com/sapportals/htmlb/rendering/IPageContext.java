// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.event.Event;

/** The page being processed: its document, forms and current event. */
public interface IPageContext {

  void setSection508Rendering(boolean accessible);

  Event getCurrentEvent();

  Form getOldForm();

  Form createForm();

  Document getDocument();

  /** Appends HTML to the output of the page. */
  void write(String html);

  /** Renders a control into the page. */
  default void render(com.sapportals.htmlb.Component component) {
    component.render(this);
  }

  /** Sets the writer the page is written to (pages rendered by JSP tags). */
  default void setWriter(java.io.Writer writer) {
    throw new UnsupportedOperationException("a page of this kind is not written to a writer");
  }

  /** @return the writer the page is written to (pages rendered by JSP tags) */
  default java.io.Writer getWriter() {
    throw new UnsupportedOperationException("a page of this kind is not written to a writer");
  }

  /** @return the form controls are placed in */
  default Form getCurrentForm() {
    return getOldForm();
  }

  /** @return the control of that id in the current form, or null */
  default com.sapportals.htmlb.Component getComponentForId(String id) {
    Form form = getCurrentForm();
    return form == null ? null : form.findById(id);
  }
}
