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
}
