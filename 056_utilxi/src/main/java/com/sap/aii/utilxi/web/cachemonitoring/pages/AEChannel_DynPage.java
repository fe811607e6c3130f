package com.sap.aii.utilxi.web.cachemonitoring.pages;

import com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput;
import com.sap.aii.utilxi.web.cachemonitoring.forms.AHitListTableView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.ChannelDetailView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.ChannelFormInput;
import com.sap.aii.utilxi.web.cachemonitoring.forms.ChannelHListTableView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.ChannelSessionData;
import com.sap.aii.utilxi.web.cachemonitoring.util.AECacheDataProvider;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.CacheStatusContainer;
import com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput;
import com.sap.aii.utilxi.web.cachemonitoring.util.transformer.DataTransformer;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.page.PageException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The channels in the adapter engine's cache, with the state of the last cache refresh: the
 * search criteria, the hit list and the channel's details, the data from the engine's cache over
 * HMI as the logged-in user.
 */
public class AEChannel_DynPage extends ARWB_DynPage {

  protected Object createNewSessionState() {
    return new ChannelSessionData(TextAccessor.getInstance(getLocale()));
  }

  /** each request asks the cache of the engine that serves the page, as the logged-in user */
  public void doSetupOutput() throws PageException {
    HttpServletRequest req = (HttpServletRequest) getRequest();
    // Without Basic credentials both entries stay null, and the provider gets no user or password.
    String[] login = new String[] {null, null};
    String auth = req.getHeader("Authorization");
    if (auth != null && auth.startsWith("Basic ")) {
      // substring(6) drops "Basic ". The limit of 2 keeps colons inside the password, e.g. "u:p:q"
      // gives user "u" and password "p:q".
      login = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
    }
    // The engine asked is the server handling this request, reached with the same scheme, host,
    // port and context path.
    String url = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
    // A new provider is built on each request, so each request queries with its own credentials.
    dataprovider = new AECacheDataProvider(url, login[0], login[1]);
    // The provider is set before the superclass's output setup, so the rest of the request uses
    // it.
    super.doSetupOutput();
  }

  public AFormInput creatSearchCriteriaView(Object sessionState) {
    return new ChannelFormInput((ChannelSessionData) sessionState);
  }

  public AHitListTableView creatHitListTableView(Object sessionState) {
    return new ChannelHListTableView((ChannelSessionData) sessionState);
  }

  public ADetailView creatDetailsView(Object sessionState) {
    return new ChannelDetailView((ChannelSessionData) sessionState);
  }

  public Vector getHitListData() throws Throwable {
    return DataTransformer.getChannelsAsVector(dataprovider.getChannels(((IFormInput) input).toMap()));
  }

  public Object getObjectForHitListSelection(int row) throws Throwable {
    // the row's last column holds the channel's object id
    Vector selected = (Vector) getHitListTableView().getCMTable().curSelectedRowVector;
    return dataprovider.getChannel((String) selected.lastElement());
  }

  /** the direction list's select event keeps the chosen direction for the next search */
  protected void onListSelect(String id, String value) {
    ((ChannelFormInput) getSearchCriteriaView()).selectDir(this);
  }

  protected void doPBO() throws PageException {
    super.doPBO();
    // The cache line is added only when the session state was found.
    if (!stateNotFound) {
      TextView refresh = new TextView("cacheState");
      try {
        CacheStatusContainer status = dataprovider.getCacheStatus(null);
        // The timestamp is taken as milliseconds since 1970, as Date expects.
        refresh.setText("Last cache refresh: " + status.getState() + " at " + new Date(status.getTimestamp()));
      } catch (Exception e) {
        // A failing query does not stop the page; its message is shown in place of the state.
        refresh.setText("Last cache refresh: not known (" + e.getMessage() + ")");
      }
      getForm().addComponent(refresh);
    }
  }

  protected String getDynPagePath() {
    return "/monitor";
  }

  protected String getDynPageTypeId() {
    return "AEChannel";
  }
}
