// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.page;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.IUserDataComponent;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.event.ButtonClickEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.ListSelectEvent;
import com.sapportals.htmlb.event.TableHeaderClickEvent;
import com.sapportals.htmlb.event.TableNavigationEvent;
import com.sapportals.htmlb.event.TableRowSelectionEvent;
import com.sapportals.htmlb.event.ToolbarButtonClickEvent;
import com.sapportals.htmlb.rendering.IPageContext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A page processed for one request: setup, then initialization (first request) or input
 * processing plus the event handler (form posts), then output of the form as HTML (or a forward).
 * The form of the previous request is handed in, so input values and events can be matched to its
 * controls.
 */
public abstract class DynPage {

  private static final String EVENT_PREFIX = "htmlbevt_";

  private HttpServletRequest request;
  private HttpServletResponse response;
  private PageContext pageContext;
  private Form oldForm;
  private String forward;

  public Object getRequest() {
    return request;
  }

  public Object getResponse() {
    return response;
  }

  public IPageContext getPageContext() {
    return pageContext;
  }

  public Form getForm() {
    return pageContext.form;
  }

  /** @return the control with the id in the current form, else in the form of the last request */
  public Component getComponentByName(String name) {
    Component c = pageContext.form.findById(name);
    if (c == null && oldForm != null) {
      c = oldForm.findById(name);
    }
    return c;
  }

  /** Forwards the request to the path instead of writing the page. */
  public void setForward(String path) {
    this.forward = path;
  }

  public void doSetupOutput() throws PageException {
  }

  public abstract void doInitialization() throws PageException;

  public abstract void doProcessAfterInput() throws PageException;

  public abstract void doProcessBeforeOutput() throws PageException;

  /**
   * Calls the page's public handler method for the event's action, taking the event: the method
   * named like the action ("onButtonClick"), else "on" + action, else the action with a lower-case
   * first letter. An action without such a method changes nothing but component state (a tab
   * selection is kept by its tab strip).
   */
  public void doProcessCurrentEvent(Event event) throws PageException {
    String action = event.getAction();
    if (action == null || action.length() == 0) {
      return;
    }
    String[] names = {action, "on" + Character.toUpperCase(action.charAt(0)) + action.substring(1),
        Character.toLowerCase(action.charAt(0)) + action.substring(1)};
    Method m = null;
    for (int i = 0; m == null && i < names.length; i++) {
      try {
        m = getClass().getMethod(names[i], Event.class);
      } catch (NoSuchMethodException e) {
        // try the next name
      }
    }
    if (m == null) {
      return;
    }
    try {
      m.invoke(this, event);
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      throw t instanceof PageException ? (PageException) t : new PageException(t);
    } catch (IllegalAccessException e) {
      throw new PageException(e);
    }
  }

  /**
   * Runs one request through the page.
   *
   * @param lastForm the form sent with the previous response of this page in the session, or null
   * @return the form sent with this response
   */
  public Form process(HttpServletRequest req, HttpServletResponse resp, Form lastForm) throws PageException,
      IOException, ServletException {
    this.oldForm = lastForm;
    this.request = req;
    this.response = resp;
    this.forward = null;
    this.pageContext = new PageContext();
    pageContext.event = readEvent(req);
    doSetupOutput();
    if (req.getParameter("htmlbPosted") == null) {
      doInitialization();
    } else {
      takeInput(req);
      selectTab(pageContext.event);
      doProcessAfterInput();
      if (pageContext.event != null) {
        doProcessCurrentEvent(pageContext.event);
      }
    }
    doProcessBeforeOutput();
    if (forward != null) {
      req.getRequestDispatcher(forward).forward(req, resp);
      return pageContext.form;
    }
    resp.setContentType("text/html; charset=UTF-8");
    resp.getWriter().write(pageContext.document.toHtml());
    if (pageContext.extra.length() > 0) {
      resp.getWriter().write(pageContext.extra.toString());
    }
    return pageContext.form;
  }

  private void takeInput(HttpServletRequest req) {
    if (oldForm == null) {
      return;
    }
    Enumeration names = req.getParameterNames();
    while (names.hasMoreElements()) {
      String n = (String) names.nextElement();
      Component c = oldForm.findById(n);
      if (c instanceof IUserDataComponent) {
        ((IUserDataComponent) c).setValueFromRequest(req.getParameter(n));
      }
    }
  }

  private void selectTab(Event event) {
    if (event == null || oldForm == null || event.getParameter("tab") == null) {
      return;
    }
    Component c = oldForm.findById(event.getComponentName());
    if (c instanceof TabStrip) {
      try {
        ((TabStrip) c).setSelection(Integer.parseInt(event.getParameter("tab")));
      } catch (NumberFormatException e) {
        // not a tab index: nothing selected
      }
    }
  }

  private static Event readEvent(HttpServletRequest req) {
    Enumeration names = req.getParameterNames();
    while (names.hasMoreElements()) {
      String n = (String) names.nextElement();
      if (!n.startsWith(EVENT_PREFIX)) {
        continue;
      }
      String action = n.substring(EVENT_PREFIX.length());
      String value = req.getParameter(n);
      String[] parts = value == null ? new String[] {""} : value.split("\\|");
      Map<String, String> params = new HashMap<String, String>();
      for (int i = 1; i < parts.length; i++) {
        int eq = parts[i].indexOf('=');
        if (eq > 0) {
          params.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
      }
      String comp = parts[0];
      String type = params.get("type");
      if (params.containsKey("row")) {
        return new TableRowSelectionEvent(action, comp, params);
      } else if (params.containsKey("column")) {
        return new TableHeaderClickEvent(action, comp, params);
      } else if (params.containsKey("firstVisibleRow")) {
        return new TableNavigationEvent(action, comp, params);
      } else if ("toolbarbutton".equals(type)) {
        return new ToolbarButtonClickEvent(action, comp, params);
      } else if ("list".equals(type)) {
        return new ListSelectEvent(action, comp, params);
      } else if ("button".equals(type)) {
        return new ButtonClickEvent(action, comp, params);
      }
      return new Event(action, comp, params);
    }
    return null;
  }

  private final class PageContext implements IPageContext {
    final Document document = new Document();
    final Form form;
    final StringBuilder extra = new StringBuilder();
    Event event;
    int forms;

    PageContext() {
      form = createForm();
    }

    public void setSection508Rendering(boolean accessible) {
      // plain HTML is rendered in every case
    }

    public Event getCurrentEvent() {
      return event;
    }

    public Form getOldForm() {
      return oldForm;
    }

    public Form createForm() {
      Container body = document.getBody();
      return new Form("htmlb_form_" + (++forms), body);
    }

    public Document getDocument() {
      return document;
    }

    public void write(String html) {
      extra.append(html);
    }
  }
}
