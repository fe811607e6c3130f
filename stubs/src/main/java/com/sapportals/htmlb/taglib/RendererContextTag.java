// Stand-in for the web UI control library's JSP tags: called members only, rendering plain
// HTML into the JSP's output.
package com.sapportals.htmlb.taglib;

import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Holds the rendering context of the controls of one JSP page: the output and the form the
 * controls are added to. Tags of the page share one context (kept in the page scope).
 */
public class RendererContextTag extends TagSupport {

  private static final long serialVersionUID = 1L;

  private static final String CONTEXT = RendererContextTag.class.getName() + ".context";

  /** @return the rendering context of the page the tag is on */
  public static IPageContext getTagRendererContext(Tag tag, PageContext pageContext) {
    TagContext c = (TagContext) pageContext.getAttribute(CONTEXT);
    if (c == null) {
      c = new TagContext();
      c.setWriter(pageContext.getOut());
      pageContext.setAttribute(CONTEXT, c);
    }
    return c;
  }

  private static final class TagContext implements IPageContext {
    private final Document document = new Document();
    private final Form form;
    private Writer writer;

    TagContext() {
      Container body = document.getBody();
      form = new Form("htmlb_form_1", body);
    }

    public void setSection508Rendering(boolean accessible) {
      // plain HTML is rendered in every case
    }

    public Event getCurrentEvent() {
      return null;
    }

    public Form getOldForm() {
      return form;
    }

    public Form createForm() {
      return form;
    }

    public Document getDocument() {
      return document;
    }

    public void write(String html) {
      try {
        writer.write(html);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    public void render(com.sapportals.htmlb.Component component) {
      if (component.getParent() == null && component != form) {
        form.addComponent(component);
      }
      component.render(this);
    }

    public void setWriter(Writer writer) {
      this.writer = writer;
    }

    public Writer getWriter() {
      return writer;
    }
  }
}
