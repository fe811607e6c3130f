package com.sap.aii.utilxi.web.cachemonitoring.pages;

import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.page.PageProcessorServlet;

/**
 * Serves the channel page of the adapter engine's cache.
 */
public class AEChannel_PPServlet extends PageProcessorServlet {

  private static final long serialVersionUID = 1L;

  public DynPage getPage() {
    // Every call returns a new page, so no page object is shared between requests.
    return new AEChannel_DynPage();
  }
}
