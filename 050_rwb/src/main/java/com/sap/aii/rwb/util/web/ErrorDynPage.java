package com.sap.aii.rwb.util.web;

import com.sap.aii.rwb.util.web.viewcontroller.CommonDynPage;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.page.PageException;

/**
 * If an exception occurs at runtime, this intermediate screen is shown.
 * In the best case it contains the stacktrace of the exception for later
 * analysis.
 */
public class ErrorDynPage extends CommonDynPage {
	
	/**
	 * Session attribute key under which onPrintStackTrace stores Boolean.TRUE.
	 */
	public final static String SHOW_STACK_TRACE_ATTRIBUTE   = "error_stacktrace";

	// session attributes
	public final static String EXCEPTION                    = "error_exception";
	
	
	
	public ErrorDynPage() {
		
	}

	/**
	 * Initialization runs both on the first load and after each input round.
	 */
	public void doInitialization() throws PageException {
		this.init();
	}

	public void doProcessAfterInput() throws PageException {
		this.init();
	}

	public void init() {
		initHelper();
	}

	public void doProcessBeforeOutput() throws PageException {
		// Every request renders the same error JSP.
		this.dispatchToSpecificView("/frames/util/jsp_error.jsp");
	}
	
	/**
	 * Once set, the flag stays in the session, because this class never clears it.
	 */
	public void onPrintStackTrace(Event event) {
		// show the stack trace on the error page
		mySession.setAttribute(SHOW_STACK_TRACE_ATTRIBUTE, Boolean.TRUE);
	}
	
}
