// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.page;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Serves one kind of page: one page object per session, processed on every GET and POST. */
public abstract class PageProcessorServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /** @return a new page object for a new session */
  public abstract DynPage getPage();

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  private void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    HttpSession session = req.getSession(true);
    String key = getClass().getName() + ".page";
    DynPage page;
    synchronized (session) {
      page = (DynPage) session.getAttribute(key);
      if (page == null) {
        page = getPage();
        session.setAttribute(key, page);
      }
    }
    synchronized (page) {
      try {
        page.process(req, resp);
      } catch (PageException e) {
        throw new ServletException(e);
      }
    }
  }
}
