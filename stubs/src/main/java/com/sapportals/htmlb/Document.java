// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** The HTML document of a page: its head resources and its body. */
public class Document {

  private final Includes includes = new Includes();
  private final Container body = new Container("body");

  public Includes getIncludes() {
    return includes;
  }

  public Container getBody() {
    return body;
  }

  public String toHtml() {
    return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/>" + includes.toHtml() + "</head><body>"
        + body.toHtml() + "</body></html>";
  }
}
