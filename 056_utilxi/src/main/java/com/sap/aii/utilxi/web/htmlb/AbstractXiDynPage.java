package com.sap.aii.utilxi.web.htmlb;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput;
import com.sap.aii.utilxi.web.htmlb.util.EasyRendering;
import com.sap.aii.utilxi.web.util.MethodStore;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.core.server.csi.util.StringUtils;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.event.ButtonClickEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.ListSelectEvent;
import com.sapportals.htmlb.event.TableHeaderClickEvent;
import com.sapportals.htmlb.event.TableNavigationEvent;
import com.sapportals.htmlb.event.ToolbarButtonClickEvent;
import com.sapportals.htmlb.page.PageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* DynPages are created with variable forms. Classes of this type offer to
* store information for each page request in session context. The apropriate
* container instance is selected, by the concrete dynpage. Therefore each
* desendant of AbstractXiDynPage needs to create instance of a proper
* DyncPageContainer type.
*/
public abstract class AbstractXiDynPage extends AbstractMetaDynPage {
	private static final String KEY_DynPageTypeId = "XiDynPage_TypeId";
	private static final String KEY_ThreadId = "XiDynPage_ThreadId";
	private static final String KEY_DebugMode = "XiDynPage_DebugMode";

	public static final String KEY_SourceUrl = "XiDynPage_SourceUrl";

	private static final Logger this_logger = Logger.getLogger(AbstractXiDynPage.class.getName());
	private static final String AttributeKey_Prefix = AbstractXiDynPage.class.getName();
	private static final String AttributeKey_Suffix = "___";

	private String attributeKey_DynPage; // Key to access the own container list
											// in the session context
	private String attributeKey_Session; // Key to access the container, which
											// is shared by all Dynpage
											// instances within the session

	private String whoAmI = "[] ";

	private String dynPageTypeId;
	private String dynPageTypeIdOfRequest;

	private String threadId;
	protected String debugMode = null;

	private List allForms = new ArrayList();
	private Container root;

	private boolean doForward = false;

	protected boolean isNewThread = false;
	protected boolean stateNotFound = false;

	// temporary variables which are initialized during the page life cycle
	public HttpServletRequest currentRequest;
	public HttpServletResponse currentResponse;
	public HttpSession currentSession;
	protected Object currentState;

	/** Log a flow message */
	protected void logFlow(String info) {
		this_logger.debug(whoAmI + info);
	}

	/** Log an error */
	protected void logError(String info, Throwable eX) {
		this_logger.error(whoAmI + info, eX);
	}

	/** Log a warning */
	protected void logWarn(String info) {
		this_logger.warning(whoAmI + info);
	}

	protected void logWarn(String info, Throwable eX) {
		this_logger.warning(whoAmI + info, eX);
	}

	/**
	 * Called by the standart event handler of Htmlb. Initializes the forms,
	 * the request, response and session references and looks up the state of
	 * the thread that has most likely created the current page request.
	 */
	@Override
	public void doSetupOutput() throws PageException {
		logFlow("doSetupOutput");
		super.doSetupOutput();
		try {

			// The standard form becomes index 0 of allForms, so promoteForms also stamps it with
			// the hidden fields.
			allForms.add(getForm());
			root = getForm().getParent();

			dynPageTypeId = getDynPageTypeId();
			whoAmI = "[" + dynPageTypeId + "] ";

			// Two session keys per page type: the plain one holds the map from thread id to state,
			// and the one with the suffix holds the state shared by all threads of the type.
			attributeKey_DynPage = AttributeKey_Prefix + dynPageTypeId;
			attributeKey_Session = AttributeKey_Prefix + dynPageTypeId + AttributeKey_Suffix;

			currentRequest = (HttpServletRequest) getRequest();
			currentResponse = (HttpServletResponse) getResponse();
			boolean accessible = false;
			// set 508 rendering based on a user's profile-setting
			IUser user = UMFactory.getAuthenticator().getLoggedInUser(currentRequest, currentResponse);
			if (user != null) {
				accessible = (user.getAccessibilityLevel() == 1);
			}
			super.getPageContext().setSection508Rendering(accessible);
			currentSession = currentRequest.getSession(true);
			// The session is fetched with create=true before getState, because getState reads and
			// writes session attributes.
			getState();
			logSession(currentSession);
			logFlow("XiDynPage attributes initialized");

		} catch (Throwable eX) {
			throw handleError(eX);
		}
	}

	/**
	 * If no htmlb event occurs, the page's doInitialization method is called.
	 * Descendants of AbstractXiDynPage implement doPAI(boolean isHTMLB)
	 * instead of overwriting this method.
	 */
	public void doInitialization() throws PageException {
		doProcessAfterInput(false);
	}

	/**
	 * The Htmlb event handler constructs a Page object, reads out the event and
	 * properties and calls the doProcessAfterInput method
	 */
	public void doProcessAfterInput() throws PageException {
		doProcessAfterInput(true);
	}

	/**
	 * The event handler doProcessAfterInput(boolean is_htmlb) executes updates
	 * on the data object and contturs the screen regarding the current data
	 * state. To maintain a flow, the method also supports direct requets via
	 * doInitialization, which is in discordance to the standard behavor of other
	 * Htmlb pages. To prevent the redispach of the event, any otherhandler
	 * overwritings has to deal with the doForward variable.
	 */
	private void doProcessAfterInput(boolean isHTMLB) throws PageException {
		// The doForward flag is set while setForward runs in forwardWithinContext, and after the
		// two-argument overload passed true. It stops the framework from running the page handlers
		// again during the forward.
		if (doForward) {
			logFlow("Skipping " + ((isHTMLB) ? "doProcessAfterInput" : "doInitialization"));
			return;
		}
		logFlow("" + ((isHTMLB) ? "doProcessAfterInput" : "doInitialization"));
		try {
			// An htmlb request without an event is a plain form submit and is routed to
			// onClientFormSubmit instead of doPAI.
			if (isHTMLB && (getPageContext().getCurrentEvent() == null)) {
				onClientFormSubmit(getPageContext().getOldForm());
			} else {
				doPAI(isHTMLB);
			}
		} catch (Throwable eX) {
			throw handleError(eX);
		}
	}

	@Override
	public void doProcessCurrentEvent(Event event) throws PageException {
		if (doForward) {
			logFlow("Skipping doProcessCurrentEvent");
			return;
		}
		logFlow("doProcessCurrentEvent for event = " + event.getAction());
		try {
			super.doProcessCurrentEvent(event);
		} catch (Throwable eX) {
			throw handleError(eX);
		}
	}

	public void doProcessBeforeOutput() throws PageException {
		if (doForward) {
			logFlow("Skipping doProcessBeforeOutput");
			return;
		}
		logFlow("doProcessBeforeOutput");
		try {
			doPBO();
			// The hidden fields are added after doPBO. This way every form created through
			// getForm(int) during doPBO also carries the thread and type ids.
			promoteForms();
		} catch (Throwable eX) {
			throw handleError(eX);
		}
	}

	/**
	 * Produces a pageException and writes an errer report into log file
	 */
	private PageException handleError(Throwable eX) {
		// Every failure is logged once here. PageExceptions are passed on as they are, and other
		// throwables are wrapped.
		this_logger.error("XiDynPage", eX);
		if (eX instanceof PageException) {
			return (PageException) eX;
		} else {
			return new PageException(eX);
		}
	}

	/**
	 * Logs the current session into log file
	 */
	private void logSession(HttpSession session) {
		logFlow("Session is new " + currentSession.isNew());
		logFlow("ID = " + session.getId() + "CTime =" + session.getCreationTime() + "serv"
				+ session.getServletContext().getServletContextName());
	}

	/**
	 * Logs the given Map into log file
	 */
	private void logMap(Map aMap) {
		Iterator iter = aMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			logFlow(key + " = " + aMap.get(key).getClass().getName());
		}
	}

	private void createNewDynPageState(Map threads, boolean isUnexpected) {
		logFlow("Assigning a new XiDynPage thread to " + threadId);
		// The new thread state receives the shared session state of this type, which getState
		// creates beforehand when missing.
		currentState = createNewDynPageState(isUnexpected, currentSession.getAttribute(attributeKey_Session));
		threads.put(threadId, currentState);
	}

	/**
	 * The method returns the standard HTMLb form
	 */
	@Override
	public Form getForm() {
		logFlow("Getting Form");
		return super.getForm();
	}

	protected Container getBodyRoot() {
		return root;
	}

	/**
	 * The index may be at most the current size. Index == size appends a new form, so forms must
	 * be requested in order 0, 1, 2 and so on. Index 0 is the standard form added in
	 * doSetupOutput.
	 */
	public Form getForm(int index) {
		if (index > allForms.size()) {
			throw new IndexOutOfBoundsException();
		} else if (index == allForms.size()) {
			allForms.add(getPageContext().createForm());
		}
		return ((Form) allForms.get(index));
	}

	protected Form addForm(int index, Container cont) {
		Form form = getForm(index);
		cont.addComponent(form);
		return form;
	}

	private void promoteForms() {
		Iterator iter = allForms.iterator();
		while (iter.hasNext()) {
			promoteForm((Form) iter.next());
		}
	}

	/**
	 * Adds 3 hidden fields to a form
	 */
	private void promoteForm(Form jspForm) {
		logFlow("Promoting Form with ID = " + jspForm.getFormId());
		EasyRendering.addHiddenFormField(jspForm, KEY_DynPageTypeId, dynPageTypeId);
		EasyRendering.addHiddenFormField(jspForm, KEY_ThreadId, threadId);
		EasyRendering.addHiddenFormField(jspForm, KEY_DebugMode, debugMode);
	}

	private String getDefaultThreadId() {
		// The default thread id is the string "0".
		return Long.toString(0);
	}

	private String createNewThreadId() {
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * Reads thread id, DynPage type id and debug mode from the request. A
	 * missing thread id gets the default value, an empty one starts a new
	 * thread. If there are no entries of the actual DynPage type stored in the
	 * session, a new map and a new session state are created. Then the data
	 * object of the thread is looked up, or a new one is assigned. If the
	 * request came from this DynPage type but its data object is missing (for
	 * example after the session expired), stateNotFound is set.
	 */
	private void getState() {

		// The thread id, type id and debug mode are HTML-escaped on the way in because promoteForm
		// writes them back into hidden form fields.
		String threadId_not_escaped = currentRequest.getParameter(KEY_ThreadId);
		if (threadId_not_escaped != null)
			threadId = StringUtils.escapeToHTML(threadId_not_escaped);

		String dynPageTypeId_not_escaped = currentRequest.getParameter(KEY_DynPageTypeId);
		if (dynPageTypeId_not_escaped != null)
			dynPageTypeIdOfRequest = StringUtils.escapeToHTML(dynPageTypeId_not_escaped);

		String debugMode_not_escaped = currentRequest.getParameter(KEY_DebugMode);
		if (debugMode_not_escaped != null)
			debugMode = StringUtils.escapeToHTML(debugMode_not_escaped);

		// A missing thread id maps to the fixed default "0", so plain requests without the hidden
		// fields share one state. An empty id starts a new thread keyed by the current time in
		// milliseconds.
		if (threadId == null) {
			threadId = getDefaultThreadId();
		} else if (threadId.length() == 0) {
			threadId = createNewThreadId();
			isNewThread = true;
		}

		currentSession.setAttribute(KEY_ThreadId, threadId);

		Map threads = (Map) currentSession.getAttribute(attributeKey_DynPage);
		// The per-thread map and the shared session state are created together. This keeps the
		// session state from existing without the map.
		if (threads == null) {
			threads = new HashMap();
			currentSession.setAttribute(attributeKey_Session, createNewSessionState());
			currentSession.setAttribute(attributeKey_DynPage, threads);
			logFlow("Threads = null");
		} else {
			logFlow("Threads = OK");
		}
		logMap(threads);
		if (isNewThread) {
			createNewDynPageState(threads, false);
		} else {
			currentState = threads.get(threadId);
			if (currentState == null) {
				// The state is only marked as lost when the request came from a page of this same
				// type. A request coming from another page type just gets a fresh state.
				if ((dynPageTypeIdOfRequest != null) && dynPageTypeIdOfRequest.equals(dynPageTypeId)) {
					stateNotFound = true;
					createNewDynPageState(threads, true);
				} else {
					createNewDynPageState(threads, false);
				}
				// From here on, a thread whose state had to be recreated is treated as new,
				// whatever id it arrived with.
				isNewThread = true;
			}
		}
		logFlow("threadId = " + threadId);
		logFlow("dynPageTypeIdOfRequest = " + dynPageTypeIdOfRequest);
		logFlow("isNewThread = " + isNewThread);
		logFlow("stateNotFound = " + stateNotFound);
		logFlow("debugMode = " + debugMode);
	}

	/**
	 * all attributes of this Dynpage are deleted
	 */
	public void invalidate() {
		// Only the state of this page type is removed. States of other types and the thread id
		// attribute stay in the session.
		currentSession.removeAttribute(attributeKey_DynPage);
		currentSession.removeAttribute(attributeKey_Session);
	}

	/**
	 * Forwards to the given servlet path within the current context and
	 * stores the path of this DynPage as source URL in the request.
	 */
	public void forwardWithinContext(String servletPath) {
		String contextPath = currentRequest.getContextPath();
		currentRequest.setAttribute(KEY_SourceUrl, contextPath + getDynPagePath());
		logFlow(contextPath + servletPath);
		doForward = true;
		setForward(servletPath);
		doForward = false;
	}

	/**
	 * Forwards to the given servlet path within the current context and
	 * stores the path of this DynPage as source URL in the request. The given
	 * doForward flag stays in effect after the forward is set, so true skips the
	 * remaining lifecycle steps of this request.
	 */
	public void forwardWithinContext(String servletPath, boolean doForward) {
		String contextPath = currentRequest.getContextPath();
		currentRequest.setAttribute(KEY_SourceUrl, contextPath + getDynPagePath());
		logFlow(contextPath + servletPath);
		this.doForward = doForward;
		setForward(servletPath);
	}

	/**
	 * The method retrivs the data object of another AII DynPage.
	 */
	protected Object getCurrentDynPageState(String stateTypeId) {
		logFlow("Query state of " + stateTypeId + " for " + threadId);
		// The map of another page type is looked up under the current thread id. The result is
		// null when that type has no map or no entry for the thread.
		Map threads = ((Map) currentSession.getAttribute(AttributeKey_Prefix + stateTypeId));
		if (threads != null) {
			return threads.get(threadId);
		}
		logFlow("No threads");
		return (null);
	}

	/**
	 * Returns the common data object shared by all instances of this DynPage
	 * type within the session.
	 */
	protected Object getCurrentSessionState() {
		return currentSession.getAttribute(attributeKey_Session);
	}

	/**
	 * The method retrivs the common data object, equivalent with the given
	 * DynPageType
	 */
	protected Object getCurrentSessionState(String stateTypeId) {
		return currentSession.getAttribute(AttributeKey_Prefix + stateTypeId + AttributeKey_Suffix);
	}

	protected abstract String getDynPageTypeId();

	/**
	 * To provide an XiDynPage simple to use within an HTMLb EventHandler it will
	 * return the prurl path of the actual XiDynpage in HTMLb context.
	 */
	protected abstract String getDynPagePath();

	/**
	 * Creates the common data object shared by all instances of this DynPage
	 * type within the session.
	 */
	protected abstract Object createNewSessionState();

	protected abstract Object createNewDynPageState(boolean isUnexpected, Object sessionState);

	
	protected abstract void doPAI(boolean isHTMLB) throws PageException;

	protected abstract void doPBO() throws PageException;

	/**
	 * Is called by the Htmlb framework.The method looks for the handler with
	 * the right id and evoks it
	 */
	public void onButtonClick(Event event) {
		if (((event instanceof ButtonClickEvent) || (event instanceof ToolbarButtonClickEvent))) {
			onButtonClick(event.getComponentName());
		}
	}

	/**
	 * When surcharged, the method allows to control the flow. The method is
	 * called by the ButtonClick event - The implemntation maps the id to a
	 * special handler
	 */
	protected void onButtonClick(String id) {
		logFlow("Button = " + id);
	}

	/**
	 * Is called by the Htmlb framework.The method looks for the handler with
	 * the right id and evoks it
	 */
	public void onListSelect(Event event) {
		if (event instanceof ListSelectEvent) {
			String id = event.getComponentName();
			onListSelect(id, getStringValueOf(id));
		}
	}

	/**
	 * When surcharged, the method allows to control the flow. The method is
	 * called by the ListSelect event - The implemntation maps the id to a
	 * special handler
	 */
	protected void onListSelect(String id, String value) {
		logFlow(id + " = " + value);
	}

	protected void onClientFormSubmit(Form jspForm) {
		logFlow("Form-ID = " + jspForm.getId());
	}

	/**
	 * Returns the locale of the current request.
	 */
	public Locale getLocale() {
		return MethodStore.getLocale(currentRequest);
	}

	/**
	 * @return the context path of the current request
	 */
	public String getContextPath() {
		return currentRequest.getContextPath();
	}

	/**
	 * @param event
	 *            the passed event
	 */
	public void onSearchTrayExpanded(Event event) {
		// This assumes the state is a Vector whose element 0 is an AFormInput. Otherwise a
		// ClassCastException is thrown.
		Vector state = (Vector) currentState;
		((AFormInput) state.get(0)).setSearchTrayCollapsed(false);
	}

	/**
	 * @param event
	 *            the passed event
	 */
	public void onSearchTrayCollapsed(Event event) {
		Vector state = (Vector) currentState;
		((AFormInput) state.get(0)).setSearchTrayCollapsed(true);
	}

	/**
	 * @see com.sapportals.htmlb.event.TableHeaderClickEvent
	 * @param event
	 *            the TableHeaderClickEvent
	 */
	public void onHeaderClick(Event event) {
		logFlow("onHeaderClick");
		// The cast assumes the framework routes only TableHeaderClickEvent here. Any other event
		// type throws ClassCastException.
		TableHeaderClickEvent actualEvent = ((TableHeaderClickEvent) event);
		String who = actualEvent.getComponentName();
		int index = actualEvent.getColumn();
		onHeaderClick(who, index);
	}

	protected void onTableNavigation(String id, int index) {
	}

	protected void onHeaderClick(String id, int index) {
	}

	/**
	 * @see com.sapportals.htmlb.event.TableNavigationEvent
	 * @param event
	 *            The TableNavigationEvent originated from the
	 *            TableNavigationButton/TextView
	 */
	public void onTableNavigation(Event event) throws PageException {
		logFlow("onTableNavigation");
		try {
			TableNavigationEvent actualEvent = ((TableNavigationEvent) event);
			String who = actualEvent.getComponentName();
			onTableNavigation(who, actualEvent.getFirstVisibleRowAfter());
		} catch (Throwable eX) {
			throw new PageException(eX);
		}
	}
}
