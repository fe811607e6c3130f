package com.sap.aii.utilxi.web.cachemonitoring.pages;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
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
import com.sap.exception.BaseException;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.Includes;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.enums.MessageType;
import com.sapportals.htmlb.enums.ResourceType;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TableRowSelectionEvent;
import com.sapportals.htmlb.page.PageException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 *  generic implementation of a p1 dyn page
 *
 * defines basicllly all thats need to implment the page, the form elements,
 * the table , the form to handle the details.
 * Its intended to be able for use with different scenarions such as
 *    - RWB tools
 *    - RWB ABAP
 * Please note, this class is just
 * representing the " state customzing" of container elements.
 * Derived classes should just provide specific implemtations for getting some specific data.
 *
 *
 */
public abstract class ARWB_DynPage extends AbstractXiDynPage
{
    //---- src construction -----------------------------------------------------------------------
    // local data

    protected FormSession        session = null;
    /**
     * Set only by initUrl, which createNewDynPageState calls; it stays null until a page state has
     * been created.
     */
    private String url 	     = null;
    /**
     * Public and set from outside; initBasicView hands this same instance to all three views, so
     * it must be assigned before createNewDynPageState runs.
     */
    public ICacheDataProvider dataprovider;


    // elements -------------------------------------------------------------------------------------

    protected AHitListTableView hitList;
    protected ADetailView       details;
    protected AFormInput        criteria;
    /**
     * Not written by newSearch, which declares its own local rows and so leaves this field
     * untouched.
     */
    protected java.util.Vector        rows;
    protected Object            input;
    protected CacheMonitoringSortableTable table;

 // methods ----------------------------------------------------------------------------------------

 /*
  implmenatation  of native xi layout
  */


  /**
   * helper, to add all elements to the container, at paged is initialized.
   * @param jspCont
   */
  public synchronized void addViews(Container jspCont)
  {

   // The three views come from currentState, the Vector built by createNewDynPageState, in the
   // order criteria, hit list, details.
   criteria      = getSearchCriteriaView();
   hitList       = getHitListTableView();
   details       = getDetailsView();

   // The search criteria are added before the hit list, so that is the order they appear in the
   // container.
   criteria.addSearchCiteria(jspCont);
   hitList.addTableGrid(jspCont);


   // render only when we have a details view , its OPIONAL for the search result  !
   if (this.getDetailsView() !=null){
	   // Guarded by getDetailsView rather than the field; both read index 2 of the state here, so
	   // they agree.
	   details.renderDetailGrid(jspCont);
   }

  }
  /*
    helper to init the URL for caller for usage in dynamic page
   */

  public void initUrl()
  {
  	// Encoded through the response so the session id can travel in the URL; this fails if
  	// getResponse is not an HttpServletResponse.
  	url = ((HttpServletResponse)this.getResponse()).encodeUrl("../../frames/util/jsp_error.jsp");
  }


 // ---- impl of DYN PAGE classes --------------------------------------------------------------------------------
 /**
 *helper to fetch the currently used details view.
 */
 public ADetailView getDetailsView()
 {
     // Index 2 holds the details view by the order used in createNewDynPageState; that entry may
     // be null.
     return  (ADetailView) ((java.util.Vector)currentState).get(2);

 }

 /**
 *helper to fetch the currently used hitlist
 */
 public AHitListTableView getHitListTableView()
 {
     // Index 1 holds the hit list, by the same insertion order.
     return    (AHitListTableView) ((java.util.Vector)currentState).get(1);

 }


/**
 *helper to fetch the search cirteria view
 */
 public AFormInput getSearchCriteriaView()
 {
     // Index 0 holds the search criteria; changing the add order in createNewDynPageState breaks
     // all three getters.
     return  (AFormInput) ((java.util.Vector)currentState).get(0);

 }


/**
 * called from user action.
 */

public void newSearch() {
    // A local variable that shadows the rows field, so a search result is never kept on the page
    // object.
    java.util.Vector rows = (java.util.Vector) null;

    try {
        this.criteria = getSearchCriteriaView();
        this.hitList = getHitListTableView();
        // Only getInput is expected to throw GUIDFormatException here; the data fetch below
        // handles its own errors.
        input = criteria.getInput(this);
        this.session = (FormSession) this.getCurrentSessionState();

        try {
            // Any failure goes to handleError and rows stays null, so the result update below is
            // skipped.
            rows = getHitListData();
        } catch (Throwable eX) {
            handleError(eX);
        }

        //provide info about foundhits or not.
        if (getfoundHits() != null) {
            // Asks the data provider twice; a null count leaves the hit list's previous value in
            // place.
            hitList.setFoundHits(getfoundHits());
        }

        //do initial sorting , as we do not supply it so far.
        //and update the sorting.
        if (rows != null) {
            // Sorted before it is set as content, so the first page shown is already in sorted
            // order.
            hitList.initialSortTable(rows);
            hitList.getCMTable().setContent(rows);
            // true with -1 marks success and clears an earlier error state on the criteria form.
            criteria.setErrorFlag(true, -1);
            criteria.setResultFeedBack(rows.size());
        }
    } catch (GUIDFormatException eX) {
        // invalid search input: flag it and clear the hit list
        logWarn(eX.getMessage(), eX);
        // false with 0 flags bad input, and the empty Vector clears hits left over from an earlier
        // search.
        criteria.setErrorFlag(false, 0);
        hitList.getCMTable().setContent(new Vector());
    }
 }

    /**
     * Fails with a NullPointerException if dataprovider was never assigned.
     */
    public String getfoundHits() {
        return this.dataprovider.getFoundHits();
    }

   /**
    * table row selection  directly ,without component name
    */

   public void onTableRowSelection(int row, String id)
   {
      // Stays null when the lookup fails, and the early return below depends on that.
      Object data=null;
   	 this.criteria = getSearchCriteriaView();
     this.hitList = getHitListTableView();
     this.details = getDetailsView();

      // make sure  we keep our selection always ! even within
      // paging, else it will be overwritten.
     hitList.getCMTable().setSelectedRow(row);

     // Refreshed before the lookup because handleError and the subclasses read the session.
     this.session = (FormSession)getCurrentSessionState();


     try
     {
         // do cleanup
         details.clearDetail();
         // The detail is cleared before the lookup, so a failed or empty lookup leaves an empty
         // detail view.
         data = getObjectForHitListSelection(row);
     }
     catch(Throwable eX)
     {
      handleError(eX);
     }


      // end  expcetion side
      // update now the result

     if (data == null ) return; // data is already reset, we can leav in case of errors

     // Reached only when data is not null.
     criteria.setErrorFlag(true,-1);
     details.setObjectConteainer(data);

     // Table-style details expect data to be a Vector; any other type fails the cast.
     if (details instanceof ADetailTableView)
     {
       ((ADetailTableView)details).getCMTable().setContent((Vector)data);
       // Read back from the table rather than taken from the row argument, so the header follows
       // the table's own idea of the current row.
       int actualSelRow =hitList.getCMTable().getSelectedRow();
       ((ADetailTableView)details).getCMTable().setHeader(hitList.getTextForDetailsHeader(actualSelRow));
     }
   }

   // implementation of xi dynpage -------------------------------------------------------------------

   /*
     table row selection indirecty, using the component name
   */
   public void onTableRowSelection(Event event) throws PageException
   {
     // With no page state the views cannot be looked up, so the event is dropped.
     if (this.stateNotFound ) return;

   	TableRowSelectionEvent actualEvent = (TableRowSelectionEvent)event;
   	// This is the index of the visible row, so with paging it is relative to the current page.
   	int row = actualEvent.getVisibleRowIndex();

     onTableRowSelection(row, actualEvent.getComponentName());
   }


   //---  table navigateion for paging
   /**
    * table navigation
    *
    */
  public void onTableNavigation(String id, int index) {

  	// Each handler returns early when the state is missing, because every branch reads
  	// currentState.
  	if ( this.stateNotFound ) return;

    // "hLT" is the hit list table and "dT" is the details table; any other id is ignored.
    if (id.equals("hLT")){

          getHitListTableView().getCMTable().navigate(index);
              }
    else

      if (id.equals("dT")) {
        ((ADetailTableView)getDetailsView()).getCMTable().navigate(index);
                               }
  }


 // ----sorting the one and other table ---------------------------------------------------------------

    /**
     * table sorting
     *
     */
    protected void onHeaderClick(String id, int index)
    {

    // Same guard and the same ids as table navigation.
    if ( this.stateNotFound ) return;

    if (id.equals("hLT"))
      getHitListTableView().getCMTable().sort(index);
    else
    if (id.equals("dT"))
      ((ADetailTableView)getDetailsView()).getCMTable().sort(index);
    }


    // -------------------------------------------------------------------------------------

   /**
     * trigger the new search,  called from callback against the button.
     * here we need now to differentiate about the button a user click.
     * It will delegate its to finally the the implmentation classes.
     *
     */

    protected void onButtonClick(String id)
    {

      // Returns before the superclass sees the click, so there is no base handling once the state
      // is lost.
      if ( this.stateNotFound ) return;
      super.onButtonClick(id); // context mrnt call before is not so clear
      if (id.equals("searchButton")) // user action criterias are provided
        {
          // A new search makes the old detail out of date, so the detail is cleared afterwards
          // whenever a details view exists.
          newSearch();
          // specialhandling for search results
          if ( this.getDetailsView() != null ) {
          getDetailsView().clearDetail();
          }
      }
      else if (id.equals("sbtn")) {
         // "sbtn" only changes how many hit list rows are visible; no new data is fetched.
         AHitListTableView hitList =  this.getHitListTableView();
         hitList.switchTableVisibleRows();
      }
  }

 // ----------------------------------------------------------------------------------------------
 protected void doPBO() throws PageException
   {

   	// With no state, only an expired-session message is shown, because the views need
   	// currentState.
   	if (!stateNotFound) {
        // getDynPagePath returns null here, so subclasses must override it or the form action ends
        // in "null".
        this.getForm().setAction(getContextPath() + this.getDynPagePath());

        final Includes includes = this.getPageContext().getDocument().getIncludes();

        includes.addHeadResourceExt(ResourceType.CSS, "stylesheet", "/rwb/css/swb.css");

      	// Must run before setDefaultButton, since addViews is what assigns criteria.
      	addViews(this.getForm());
		Form form = this.getForm();
    	form.setDefaultButton(criteria.getSearchButton() );
    }
    else {

		Form form = this.getForm();
		MessageBar errorMessageBar = new MessageBar("session expired");
		errorMessageBar.setMessageExt(MessageType.ERROR,TextAccessor.getInstance(this.getLocale()).getText(rb_CM.MSG_SSESSION_EXP));

		form.addComponent(errorMessageBar);

    }
	}
  /**
  *   tbd, what goes here
  */
  protected void doPAI( boolean isHTMLB ) throws PageException
  {

  }

   /**
    * additinoaly to the default implemtation we have a second list selection.
    * might happen we are gettgn these twice .
    */
  public void onListSelect(Event event)
  {

    if ( this.stateNotFound ) return;

  	this.hitList = this.getHitListTableView();

    // reset data
    hitList.getCMTable().setContent(new Vector());
  	// The hit list is emptied first, so what was shown before cannot remain after the list
  	// selection.
  	super.onListSelect(event);

  }

  /**
   * we override, so we can dispatch to an errorpage in case of unxepceted errors
   * this should , however be not needed any more ?,  keep it at least for checking
   * @param event
   */
  public void doProcessCurrentEvent(Event event) {
  	// A PageException is not passed upward; it is only stored for the error page.
  	try {

  		super.doProcessCurrentEvent(event);

  	}
  	catch (PageException e) {
      // this might be wrong to return  .. ?
      dispatchToErrorPage(e);
   	}
  }
 //----- abstract classes, this need to be filledd in implemtation time -----


   /**
    * returns the actual dozero item, must be implmeneyed as required. The difference of these methdod is
               * the returned object, depending on the iplementation.
            */
  public abstract  Object getObjectForHitListSelection(int row) throws com.sap.aii.utilxi.hmi.api.HmiMethodFault,
                                             com.sap.aii.utilxi.hmi.api.HmiCoreException, java.net.MalformedURLException, BaseException, java.io.IOException, Throwable;


  /**
  * actaul data filling
  * Implemetation must be provided for
               * ABAP
           * TOOL p4/5
  */
  public abstract  Vector   getHitListData() throws  com.sap.aii.utilxi.hmi.api.HmiMethodFault,
                                                  com.sap.aii.utilxi.hmi.api.HmiCoreException,
                                                  java.net.MalformedURLException,
                                                  BaseException,
                                                  java.io.IOException,
                                             Throwable;



   /**
     * form implementation must be supplied by derived classes
     */
  public  abstract AHitListTableView creatHitListTableView(Object sessionState);

   /**
     * detail implmementation must be supplied by derived class, see above
     */
  public abstract  ADetailView creatDetailsView(Object sessionState);

    /**
       * searchableproperties implemntation must be supplied by derived class, see above
       */
  public abstract  AFormInput creatSearchCriteriaView(Object sessionState) ;

  /**
     * error handlingt, distinghised od different ecxeption objects which might be thown.
     * we have :
          *    -  Hmi communication error
          *    -  no mapping found in ES Repository
     *     - MalformedURLExcpetions
     *     - Internal errors
     *     - unknown errors
     */


  public void handleError(Throwable eX)
  {
      // Cached fields may be stale, so the session and criteria are fetched again before flags are
      // set.
      this.session = (FormSession)this.getCurrentSessionState();
      criteria = this.getSearchCriteriaView();

      if (eX instanceof HmiMethodFault) {
          // The second number is an error code given to the criteria form: 11 for method faults,
          // internal and unknown errors, 1 for core, URL and I/O errors, 8 for
          // UnexpectedException, 6 for unknown hosts.
          criteria.setErrorFlag(false, 11);
          session.setErrorMessage(((HmiMethodFault) eX).getAssistanceMessage().
                                  toString());
          logError("Hmi communication error ", eX);
      }

      else {if (eX instanceof HmiCoreException)
          {
              criteria.setErrorFlag(false, 1);
              session.setErrorMessage(((HmiCoreException) eX).getAssistanceMessage().toString());
              logError("Hmi communication error", eX);
          }
      else if (eX instanceof MalformedURLException)
      {
          criteria.setErrorFlag(false, 1);
          session.setErrorMessage(eX.getLocalizedMessage());
          logError("Malformed consumer URL ", eX);
      }
      else if (eX instanceof UnexpectedException)
      {
          criteria.setErrorFlag(false, 8);
          logError("No mapping found in ES Repository ", eX);
      }
      else if (eX instanceof UnknownHostException)
      {
          criteria.setErrorFlag(false, 6);
          session.setErrorMessage(eX.getLocalizedMessage());
          logError("Wrong Consumer configuration", eX);
      }
      else if (eX instanceof BaseException)
      {
          criteria.setErrorFlag(false, 11);
          logError("Internal Error ", eX);
      }
      else if (eX instanceof IOException)
      {
          criteria.setErrorFlag(false, 1);
          session.setErrorMessage(eX.getLocalizedMessage());
          logError("I/O  error", eX);
      }
      else             if (eX instanceof Throwable)
      {
            criteria.setErrorFlag(false, 11);
              logError("Unxepceted error ", eX);
      }
  }
  // Runs for every kind of error; a Throwable that is not an Exception, such as an Error, fails
  // this cast with a ClassCastException.
  dispatchToErrorPage((Exception)eX);
  }

    /**
       * dispatch to an p5 based error page.
       * @param e
       */
      protected void dispatchToErrorPage(Exception e) {
      	// getSession(true) creates a session when none exists, so the exception is always stored.
      	this.currentRequest = (HttpServletRequest)this.getRequest();
        this.currentSession = currentRequest.getSession(true);

          this.currentSession.
                  setAttribute("error_exception",e);
      }


/**
  * creates the page state: search criteria, hit list and details view.
  */
  protected java.lang.Object createNewDynPageState(boolean isUnexpected, final java.lang.Object sessionState)
  {
         // Insertion order sets the indexes the getters read: 0 is criteria, 1 is hit list, 2 is
         // details.
         java.util.Vector<Object> state = new java.util.Vector<Object>();
       // The session is set before the create calls, in case a subclass factory reads it.
       this.session = (FormSession)sessionState;
        state.add(creatSearchCriteriaView(sessionState));
       state.add(creatHitListTableView(sessionState));
       state.add(creatDetailsView(sessionState));
       // Runs after all three views exist, linking each one to this page and to the data provider.
       initBasicView(state);
    // init for caller
      initUrl();

       return state;
  }


  /**
           *
           * initia view is always then search criteria and , dthe data provider
           * this working to solve teh auto inited issues from teh creneate new state
           * we need todifferentiate between this and new search which is different.
           */
    protected void  initBasicView(final java.util.Vector state)
    {
      ((AFormInput) state.get(0)).setDyn_Page(this);
      ((AHitListTableView) state.get(1)).setDyn_Page(this);
      if (state.get(2) != null) ((ADetailView) state.get(2)).setDyn_Page(this);

      ((AFormInput)state.get(0)).setDataprovider(dataprovider);
      ((AHitListTableView)state.get(1)).setDataprovider(dataprovider);
      if (state.get(2) != null) ((ADetailView)state.get(2)).setDataprovider(dataprovider);
    }
 /**
  *
  * tbd
  */
  protected java.lang.Object createNewSessionState()
  {
    // With a null session state, getCurrentSessionState may also return null, and newSearch and
    // handleError cast that value.
    return null;
  }

  protected String getDynPagePath()
  {
    return null;
  }

  /**
  *
  * tbd
  */
  protected String getDynPageTypeId()
  {
    return null;
  }

    public Object getResponse()
    {
        return super.getResponse();
    }

    public String getUrl()
    {
        return url;
    }
}
