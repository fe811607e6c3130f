/*
 * Base for the cache-monitoring views: it holds the page that renders them, the form session with
 * its texts and labels, and a cache data provider. Each is set through its accessor, and the
 * session is also set by the constructor. Subclasses report failures through handleException,
 * which passes them to the page.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.pages.ARWB_DynPage;
import com.sap.aii.utilxi.web.cachemonitoring.util.ICacheDataProvider;
import com.sap.aii.utilxi.web.cachemonitoring.util.input.InputConstants;

/**
 * Class which represents the basic view.
 */
public class ABasicView implements InputConstants {

  protected ARWB_DynPage dyn_Page = null;

  protected FormSession sessionData = null;

  public ICacheDataProvider dataprovider = null;

  /**
   * Getter for Data provider
   * @return ICacheDataProvider
   */
  public ICacheDataProvider getDataprovider() {

    return dataprovider;
  }

  /**
   * Setter for Data provider
   * @param dataprovider
   */
  public void setDataprovider( ICacheDataProvider dataprovider) {

    this.dataprovider = dataprovider;
  }

  public FormSession getSessionData() {
    return sessionData;
  }

  public void setSessionData(FormSession sessionData) {
    this.sessionData = sessionData;
  }

  public ARWB_DynPage getDyn_Page() {
    return dyn_Page;
  }

  public void setDyn_Page(ARWB_DynPage dyn_Page) {
    this.dyn_Page = dyn_Page;
  }

  public ABasicView(FormSession sessionData) {
    this.sessionData = sessionData;
  }

  /**
   * Requires the page set with setDyn_Page first; the field starts as null and the constructor
   * leaves it so, which would give a NullPointerException.
   */
  protected void handleException(Throwable eX) {
    dyn_Page.handleError(eX);
  }

}
