/*
 * Gives HTMLB pages a shared base for each request. initHelper takes the request, response and
 * session, and forwards to the end-of-session page when no session exists. Otherwise it reuses or
 * creates a localizer and a time-selection model kept as session attributes, then binds the model
 * to this page. Typed helpers read page components by name and throw NoComponentException when a
 * name is not found. readSelectionCriteria collects eight sender and receiver filter values, each
 * from either an input field or a dropdown.
 */
package com.sap.aii.rwb.util.web.viewcontroller;

import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.rwb.util.web.timeselect.TimeSelectModel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.page.PageException;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Subclasses supply init and the three do* methods; the public fields below are filled by
 * initHelper and are read directly by subclasses.
 */
public abstract class CommonDynPage extends DynPage {

	private static final Logger log = Logger.getLogger(CommonDynPage.class.getName());
	
	/**
	 * Session attribute key under which one TimeSelectModel is shared by all requests of a
	 * session.
	 */
	public static final String TS_MODEL = "tsModel";

	public static final String END_OF_SESSION_PAGE = "/frames/util/endOfSession.jsp";

	public HttpServletRequest myRequest;

	public HttpServletResponse myResponse;

	public HttpSession mySession;

	public TimeSelectModel tsModel;

	/* 
	 * Sets up request, response, session, localizer and time selection model
	 * that are common to all pages.
	 */
	public void initHelper() {

		String method = "initHelper()";
		log.entering(method);

		// The casts assume a servlet container; a non-HTTP request or response would throw
		// ClassCastException here.
		this.myRequest = (HttpServletRequest) this.getRequest();
		this.myResponse = (HttpServletResponse) this.getResponse();

		// Test if session exists
		this.mySession = this.myRequest.getSession(false);
		if (null == this.mySession) {
			log.debug("No session object in request.");
			RequestDispatcher rd = this.myRequest.getRequestDispatcher(END_OF_SESSION_PAGE);
			try {
				rd.forward(this.myRequest, this.myResponse);
			} catch (Exception e) {
				log.error("Forward failed", e); 
			}
			// After this early return mySession is null and the localizer and model steps are
			// skipped, so code that then uses mySession fails.
			return;
		}

		// An existing localizer is refreshed on every request, so a changed locale or time zone in
		// the request takes effect. A new one is initialised first and then stored under
		// "myLocalizer".
		LocalizerBean lb = (LocalizerBean) this.mySession.getAttribute("myLocalizer");  
		if (null == lb) {
			log.debug("Creating new LocalizerBean.");
			lb = new LocalizerBean();
			lb.init(this.mySession);
			lb.setLocale(this.myRequest);
			lb.setTimeZone(this.myRequest, this.myResponse);
			this.mySession.setAttribute("myLocalizer", lb);
		} else {
			lb.setTimeZone(this.myRequest, this.myResponse);
			lb.setLocale(this.myRequest);
		}

		this.tsModel = (TimeSelectModel) this.mySession.getAttribute(TS_MODEL);
		if (null == this.tsModel) {
			log.debug("Creating new TimeSelectModel.");
			this.tsModel = new TimeSelectModel();
			// The model is stored in the session before init(mySession) runs, so it is already in
			// the session while it initialises.
			this.mySession.setAttribute(TS_MODEL, this.tsModel);
			this.tsModel.init(this.mySession);
		}
		// Runs for both new and reused models, binding the model to the current page instance on
		// every call.
		this.tsModel.setInputFields(this);

		log.exiting(method);
	}
	
	public abstract void init();

	/**
	 * Passes the URL to the inherited setForward, with entry and exit logging around it.
	 */
	public void dispatchToSpecificView(String nextPageURLn) throws PageException{
		
		String method = "dispatchToSpecificView(String nextPage)";
		log.entering(method);

		this.setForward(nextPageURLn);
	
		log.exiting(method);
	}
	
	public abstract void doInitialization() throws PageException;

	public abstract void doProcessAfterInput() throws PageException;

	public abstract void doProcessBeforeOutput() throws PageException;
	
	/**
	 * Runs the subclass init() first, then reads the dropdown named by the event. tsModel must
	 * already be non-null, for example set by initHelper, or setTimeRangeFromDdlb throws
	 * NullPointerException.
	 */
	public void processTimeRange(Event event) {
		this.init();

		DropdownListBox ddlb = (DropdownListBox) this.getComponentByName(event.getComponentName());
		this.tsModel.setTimeRangeFromDdlb(ddlb);
	}
	
	/**
	 * The named component is cast to the expected type, so a component of another type throws
	 * ClassCastException. A missing name gives NoComponentException rather than null.
	 */
	public String getInputFieldString(String inputFieldname) throws NoComponentException {

		InputField iField = (InputField) this.getComponentByName(inputFieldname);
		if ( iField != null )
			return iField.getString().getValue();
		else
			throw new NoComponentException("Input field "+ inputFieldname+ " not found in DynPage-instance.");
	}
	
	public String getInputFieldDate(String inputFieldname) throws NoComponentException {
		InputField iField = (InputField) this.getComponentByName(inputFieldname);
		if ( iField != null )
			return iField.getDate().getValueAsShortString();
		else			
			throw new NoComponentException("Input field "+ inputFieldname+ " not found in DynPage-instance.");
	}

	public String getInputFieldTime(String inputFieldname) throws NoComponentException {

		InputField iField = (InputField) this.getComponentByName(inputFieldname);
		if ( iField != null )
			return iField.getTime().getValueAsString();
		else			
			throw new NoComponentException("Input field "+ inputFieldname+ " not found in DynPage-instance.");
	}

	/**
	 * A missing checkbox throws instead of returning false, so callers can tell "unchecked" apart
	 * from "not on this page".
	 */
	public boolean getCheckboxValue(String checkboxName) throws NoComponentException {
		Checkbox cb = (Checkbox) this.getComponentByName(checkboxName);
		if ( cb != null ) 
			return cb.isChecked();
		else
			throw new NoComponentException("Checkbox "+ checkboxName + " not found in DynPage-instance.");
	}
	
	public String getRadioButtonGroupSelection(String rbgName) throws NoComponentException {
		RadioButtonGroup rbg = (RadioButtonGroup) this.getComponentByName(rbgName);
		if ( rbg != null )
			return rbg.getSelection();
		else
			throw new NoComponentException("Radio button group "+ rbgName + " not found in DynPage-instance.");
	}
	
	/**
	 * For each criterion the input field wins if present, otherwise the value-help dropdown is
	 * used. Party and service need one of the two components: their dropdown result is used
	 * without a null check. Interface name and namespace fall back to "" when neither exists.
	 */
	public String[] readSelectionCriteria() {
		String senderParty;
		String senderService;
		String senderInterface;
		String senderInterfaceNS;
		String receiverParty;
		String receiverService;
		String receiverInterface;
		String receiverInterfaceNS;
		
		// Read Sender Party value
		InputField senderParty_if = (InputField) this
				.getComponentByName("filter_SenderParty_if");
		if (senderParty_if != null) {
			senderParty = senderParty_if.getString().toString();
		} else {
			DropdownListBox senderParty_dlb = (DropdownListBox) this
					.getComponentByName("senderPartyValueHelpDropdownListBox");
			senderParty = senderParty_dlb.getSelection();
		}

		// Read Sender Service value
		InputField senderService_if = (InputField) this
				.getComponentByName("filter_SenderService_if");
		if (senderService_if != null) {
			senderService = senderService_if.getString().toString();
		} else {
			DropdownListBox senderService_dlb = (DropdownListBox) this
					.getComponentByName("senderServiceValueHelpDropdownListBox");
			senderService = senderService_dlb.getSelection();
		}

		// Read Sender Interface value
		senderInterface = "";
		InputField senderInterface_if = (InputField) this
				.getComponentByName("filter_SenderInterface_if");
		if (senderInterface_if != null) {
			senderInterface = senderInterface_if.getString().toString();
		} else {
			DropdownListBox senderInterface_dlb = (DropdownListBox) this
					.getComponentByName("senderInterfaceNameValueHelpDropdownListBox");
			if (senderInterface_dlb != null) {
				senderInterface = senderInterface_dlb.getSelection();
			}
		}

		// Read Sender Interface Namespace value  
		senderInterfaceNS = "";
		InputField senderInterfaceNS_if = (InputField) this
				.getComponentByName("filter_SenderInterfaceNS_if");
		if (senderInterfaceNS_if != null) {
			senderInterfaceNS = senderInterfaceNS_if.getString().toString();
		} else {
			DropdownListBox senderInterfaceNS_dlb = (DropdownListBox) this
					.getComponentByName("senderInterfaceNamespaceValueHelpDropdownListBox");
			if (senderInterfaceNS_dlb != null) {
				senderInterfaceNS = senderInterfaceNS_dlb.getSelection();
			}
		}

		// Read Receiver Party value 
		InputField receiverParty_if = (InputField) this
				.getComponentByName("filter_ReceiverParty_if");
		if (receiverParty_if != null) {
			receiverParty = receiverParty_if.getString().toString();
		} else {
			DropdownListBox receiverParty_dlb = (DropdownListBox) this
					.getComponentByName("receiverPartyValueHelpDropdownListBox");
			receiverParty = receiverParty_dlb.getSelection();
		}

		// Read Receiver Service value 
		InputField receiverService_if = (InputField) this
				.getComponentByName("filter_ReceiverService_if");
		if (receiverService_if != null) {
			receiverService = receiverService_if.getString().toString();
		} else {
			DropdownListBox receiverService_dlb = (DropdownListBox) this
					.getComponentByName("receiverServiceValueHelpDropdownListBox");
			receiverService = receiverService_dlb.getSelection();
		}

		// Read Receiver Interface value 
		receiverInterface = "";
		InputField receiverInterface_if = (InputField) this
				.getComponentByName("filter_ReceiverInterface_if");
		if (receiverInterface_if != null) {
			receiverInterface = receiverInterface_if.getString().toString();
		} else {
			DropdownListBox receiverInterface_dlb = (DropdownListBox) this
					.getComponentByName("receiverInterfaceNameValueHelpDropdownListBox");
			if (receiverInterface_dlb != null) {
				receiverInterface = receiverInterface_dlb.getSelection();
			}
		}

		// Read Receiver Interface Namespace value 
		receiverInterfaceNS = "";
		InputField receiverInterfaceNS_if = (InputField) this
				.getComponentByName("filter_ReceiverInterfaceNS_if");
		if (receiverInterfaceNS_if != null) {
			receiverInterfaceNS = receiverInterfaceNS_if.getString()
					.toString();
		} else {
			DropdownListBox receiverInterfaceNS_dlb = (DropdownListBox) this
					.getComponentByName("receiverInterfaceNamespaceValueHelpDropdownListBox");
			if (receiverInterfaceNS_dlb != null) {
				receiverInterfaceNS = receiverInterfaceNS_dlb.getSelection();
			}
		}
		
		// Callers rely on this fixed order: index 0 to 3 hold sender party, service, interface and
		// namespace, and index 4 to 7 hold the same four for the receiver.
		return new String[] { senderParty, senderService, senderInterface,
				senderInterfaceNS, receiverParty, receiverService,
				receiverInterface, receiverInterfaceNS }; 
	}
 		
	/**
	 * Checked exception, so every caller of the typed readers above must handle a missing
	 * component explicitly.
	 */
	public static class NoComponentException extends Exception {
		public NoComponentException(String errorText) {
			super(errorText);
		}
	}
}
