// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.page;

import com.sapportals.htmlb.Form;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Serves one kind of page: a new page object from {@link #getPage()} for every GET and POST; the
 * form of the last response is kept in the session (page state is kept there by the pages).
 */
public abstract class PageProcessorServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /** @return a new page object for a request */
  public abstract DynPage getPage();

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  private void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    HttpSession session = req.getSession(true);
    String key = getClass().getName() + ".lastForm";
    synchronized (session) {
      try {
        Form form = getPage().process(req, resp, (Form) session.getAttribute(key));
        session.setAttribute(key, form);
      } catch (PageException e) {
        throw new ServletException(e);
      }
    }
  }
}
