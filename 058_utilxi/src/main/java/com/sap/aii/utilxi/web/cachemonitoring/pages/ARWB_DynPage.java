/*
 * Base for cache monitoring pages with a search form, a hit list table and an optional details
 * view. createNewDynPageState builds the page state as a Vector holding the criteria view at index
 * 0, the hit list at 1 and the details view at 2, each made by a subclass factory method. Event
 * handlers reread these views from currentState and return early when stateNotFound is set. A
 * search asks the subclass for rows through getHitListData, and a row selection asks it for detail
 * data through getObjectForHitListSelection. doPBO then renders the form, a lost-session message,
 * or a one-time error bar when event processing failed.
 */
package com.sap.aii.utilxi.web.cachemonitoring.pages;

import com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailTableView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.ADetailView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput;
import com.sap.aii.utilxi.web.cachemonitoring.forms.AHitListTableView;
import com.sap.aii.utilxi.web.cachemonitoring.forms.FormSession;
import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.cachemonitoring.util.ICacheDataProvider;
import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.Includes;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.enum_.MessageType;
import com.sapportals.htmlb.enum_.ResourceType;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TableRowSelectionEvent;
import com.sapportals.htmlb.page.PageException;

import java.util.Vector;

public abstract class ARWB_DynPage extends AbstractXiDynPage {

  /**
   * getfoundHits reads the found-hits text from this provider, so it must be assigned before a
   * search runs.
   */
  public ICacheDataProvider dataprovider;

  /**
   * The hitList, details and criteria fields are reloaded from currentState at the start of each
   * handler that uses them, so they always refer to the views of the current state.
   */
  protected AHitListTableView hitList;
  protected ADetailView details;
  protected AFormInput criteria;
  protected Vector rows;
  /**
   * Set by newSearch from the criteria form before getHitListData is called.
   */
  protected Object input;
  protected CacheMonitoringSortableTable table;

  /**
   * Holds the session state passed to the latest createNewDynPageState call, cast to FormSession.
   */
  private FormSession session = null;

  /**
   * Set by doProcessCurrentEvent when a PageException is caught; doPBO shows one error bar and
   * resets it.
   */
  private boolean wasAnError = false;

  //----------------------------------------------------------------------
  // getHitListData() -- 
  //----------------------------------------------------------------------

  public abstract Vector getHitListData();

  //----------------------------------------------------------------------
  // creatHitListTableView() -- 
  //----------------------------------------------------------------------

  public abstract AHitListTableView creatHitListTableView(Object sessionState);

  //----------------------------------------------------------------------
  // creatDetailsView() -- 
  //----------------------------------------------------------------------

  public abstract ADetailView creatDetailsView(Object sessionState);

  //----------------------------------------------------------------------
  // creatSearchCriteriaView() -- 
  //----------------------------------------------------------------------

  public abstract AFormInput creatSearchCriteriaView(Object sessionState);

  //----------------------------------------------------------------------
  // addViews() -- 
  //----------------------------------------------------------------------

  public void addViews(Container jspCont) {
    // All three views are read back from the page state before rendering, so the fields match the
    // current state.
    criteria = getSearchCriteriaView();
    hitList = getHitListTableView();
    details = getDetailsView();

    // The criteria view returns a container, and the hit list grid is added into it rather than
    // straight into jspCont.
    Container tray =
        criteria.addSearchCiteria(jspCont);
    hitList.addTableGrid(tray);

    // The details view can be null when the subclass factory returns none, and then no detail grid
    // is rendered.
    if (getDetailsView() != null) {
      details.renderDetailGrid(jspCont);
    }

  }

  //----------------------------------------------------------------------
  // getDetailsView() -- 
  //----------------------------------------------------------------------

  public ADetailView getDetailsView() {
    // Index 2 follows the add order in createNewDynPageState, so currentState must be the Vector
    // built there.
    return (ADetailView) ((Vector) currentState).get(2);
  }

  //----------------------------------------------------------------------
  // getHitListTableView() -- 
  //----------------------------------------------------------------------

  public AHitListTableView getHitListTableView() {
    // Index 1 is the hit list, the second view added in createNewDynPageState.
    return (AHitListTableView) ((Vector) currentState).get(1);
  }

  //----------------------------------------------------------------------
  // getSearchCriteriaView() -- 
  //----------------------------------------------------------------------

  public AFormInput getSearchCriteriaView() {
    // Index 0 is the criteria view, the first view added in createNewDynPageState.
    return (AFormInput) ((Vector) currentState).get(0);
  }

  //----------------------------------------------------------------------
  // newSearch() -- 
  //----------------------------------------------------------------------

  public void newSearch() {
    // This local rows shadows the field and stays null if the GUID exception is thrown before
    // getHitListData returns.
    Vector rows = null;
    try {
      criteria = getSearchCriteriaView();
      hitList = getHitListTableView();

      // The form input is stored before getHitListData runs.
      input = criteria.getInput(this);

      rows = getHitListData();
      // The flag is false when the subclass returned no rows and true otherwise.
      criteria.setErrorFlag(rows != null, 1);
      hitList.getCMTable().setContent(rows);

      // getfoundHits is called twice, and the hit list count is only updated when the provider
      // returns a non-null text.
      if (getfoundHits() != null) {
        hitList.setFoundHits(getfoundHits());
      }

      // For example, 25 returned rows give setResultFeedBack(25); null rows leave the feedback
      // unchanged.
      if (rows != null) {
        criteria.setResultFeedBack(rows.size());
      }

    } catch (com.sap.guid.GUIDFormatException eX) {
      // On a GUID format error the search shows an empty table and sets the error flag with code 0
      // instead of 1.
      logWarn(eX.getMessage(), eX);
      criteria.setErrorFlag(false, 0);
      hitList.getCMTable().setContent(new Vector());
    }

    // Reached after a null result and after a GUID exception alike, so both log this warning.
    if (rows == null) {
      logWarn("rows = null");
    }
  }

  /**
   * Returns whatever the provider holds, which may be null.
   */
  public String getfoundHits() {
    return dataprovider.getFoundHits();
  }

  //----------------------------------------------------------------------
  // onTableRowSelection() -- 
  //----------------------------------------------------------------------

  public void onTableRowSelection(int row, String id) {
    // Marks the selected row, then fetches detail data for it; on null data the error flag is set
    // and the details view is left unchanged.
    criteria = getSearchCriteriaView();
    hitList = getHitListTableView();
    details = getDetailsView();

    // set new selected/active row within hitlist array container
    hitList.getCMTable().setSelectedRow(row);

    // The base implementation returns null, so without an override every selection ends at the
    // early return below.
    Object data = getObjectForHitListSelection(row);

    criteria.setErrorFlag(data != null, 1);

    if (data == null) {
      return;
    }

    // For a table detail view the data is also used as table content, so there it must be a Vector
    // of rows.
    details.setObjectConteainer(data);

    if (details instanceof ADetailTableView) {
      ((ADetailTableView) details).getCMTable().
          setContent((Vector) data);

      //----------------------------------------------------------------------
      // set header text for details table, show for details the data related to 
      // the selected parent row (actual selected row of tablegrid) of hitlist table 
      //----------------------------------------------------------------------

      int actualSelRow = hitList.getCMTable().getSelectedRow();

      ((ADetailTableView) details).getCMTable().setHeader(hitList.
          getTextForDetailsHeader(actualSelRow));
    }
  }

  //----------------------------------------------------------------------
  // onTableRowSelection() -- 
  //----------------------------------------------------------------------

  public void onTableRowSelection(Event event) throws PageException {
    // Without page state there are no views to update.
    if (stateNotFound) {
      return;
    }

    TableRowSelectionEvent actualEvent = (TableRowSelectionEvent) event;

    // The visible row index is passed on as is to setSelectedRow and getObjectForHitListSelection.
    int row = actualEvent.getVisibleRowIndex();

    // The component name is passed as id, but the two-argument overload does not use it.
    onTableRowSelection(row, ((Event) actualEvent).getComponentName());
  }

  //----------------------------------------------------------------------
  // onTableNavigation() -- 
  //----------------------------------------------------------------------

  public void onTableNavigation(String id, int index) {
    // Navigation requests are ignored when the page state was lost.
    if (stateNotFound) {
      return;
    }

    // "hLT" selects the hit list table and "dT" the details table; any other id is ignored.
    if (id.equals("hLT")) {
        getHitListTableView().getCMTable().navigate(index);
    } else
      
    if (id.equals("dT")) {
        ((ADetailTableView) getDetailsView()).getCMTable().navigate(index);
    }  
  }

  //----------------------------------------------------------------------
  // createNewDynPageState() -- 
  //----------------------------------------------------------------------

  protected Object createNewDynPageState(boolean isUnexpected,
                                         Object sessionState) {
    // The add order below fixes the indexes the three getters read.
    Vector state = new Vector();

    // sessionState must be a FormSession, or the cast throws.
    session = (FormSession) sessionState;

    // Each factory method gets the same session state.
    state.add(creatSearchCriteriaView(sessionState));
    state.add(creatHitListTableView(sessionState));
    state.add(creatDetailsView(sessionState));

    return state;

  }

  //----------------------------------------------------------------------
  // doPAI() -- 
  //----------------------------------------------------------------------

  protected void doPAI(boolean isHTMLB) throws PageException {

    }

  //----------------------------------------------------------------------
  // doPBO() -- 
  //----------------------------------------------------------------------

  protected void doPBO() throws PageException {

    // After a failed event only the error bar is rendered and no views are added; clearing the
    // flag lets the next request render normally.
    if (wasAnError) {
      Form form = getForm();
      MessageBar errorMessageBar = new MessageBar("error");

      errorMessageBar.setMessage(MessageType.ERROR,
                                 "Servlet Exception ");
      form.addComponent(errorMessageBar);

      wasAnError = false;
      return;
    }

    if (stateNotFound == false) {
      // The form posts back to this page's own context path plus DynPage path.
      getForm().setAction(getContextPath() + getDynPagePath());

      Includes includes = getPageContext().getDocument().getIncludes();
      includes.addHeadResource(ResourceType.CSS, "stylesheet",
                               "/rwb/css/swb.css");

      // addViews also sets the criteria field, so it must run before the default button is taken
      // from it.
      addViews(getForm());

      Form form = getForm();

      form.setDefaultButton(criteria.getSearchButton());

    } else {
      // page state was lost: show the session expired message
        Form form = getForm();
        // The lost-session text is looked up for the page locale through TextAccessor.
        MessageBar errorMessageBar = new MessageBar("session expired");
        errorMessageBar.setMessage(MessageType.ERROR,
            TextAccessor.getInstance(getLocale()).getText(rb_CM.
            MSG_SSESSION_EXP));

        form.addComponent(errorMessageBar);
    }
  }

  //----------------------------------------------------------------------
  // onHeaderClick() -- 
  //----------------------------------------------------------------------

  protected void onHeaderClick(String id, int index) {
    // A header click sorts the matching table by the clicked column index.
    if (stateNotFound) {
      return;
    }

    // Uses the same table ids as onTableNavigation; other ids are ignored.
    if (id.equals("hLT")) {
        getHitListTableView().getCMTable().sort(index);
    } else
        if (id.equals("dT")) {
          ((ADetailTableView) getDetailsView()).getCMTable().sort(index);
    }

  }

  //----------------------------------------------------------------------
  // onButtonClick() -- 
  //----------------------------------------------------------------------

  protected void onButtonClick(String id) {
    // Button clicks do nothing once the page state is lost; otherwise the superclass handles the
    // click first.
    if (stateNotFound) {
      return;
    }

    super.onButtonClick(id);

    // After a new search the old detail is cleared, since it belonged to a row of the previous
    // results.
    if (id.equals("searchButton")) {
      newSearch();
      if (getDetailsView() != null) {
        getDetailsView().clearDetail();
      }
    } else
    if (id.equals("sbtn")) {
      // "sbtn" toggles the number of visible rows in the hit list.
      AHitListTableView hitList =
          getHitListTableView();
      hitList.switchTableVisibleRows();
    }
  }

  //----------------------------------------------------------------------
  // getObjectForHitListSelection() -- 
  //----------------------------------------------------------------------

  public Object getObjectForHitListSelection(int row) {
    // subClasses implements return object
    return null;
  }

  //----------------------------------------------------------------------
  // onListSelect() -- 
  //----------------------------------------------------------------------

  public void onListSelect(Event event) {
    // The hit list content is emptied before the superclass handles the list selection.
    if (stateNotFound) {
      return;
    }

    hitList = getHitListTableView();
    hitList.getCMTable().setContent(new Vector());

    super.onListSelect(event);
  }

  //----------------------------------------------------------------------
  // doProcessCurrentEvent() -- 
  //----------------------------------------------------------------------

  public void doProcessCurrentEvent(Event event) {
    // A PageException is logged and not rethrown; wasAnError makes the next doPBO show the error
    // bar instead of the views.
    try {
      super.doProcessCurrentEvent(event);
    } catch (PageException e) {
      logError("Servlet Exception", e);
      wasAnError = true;
    }  
  }

}
