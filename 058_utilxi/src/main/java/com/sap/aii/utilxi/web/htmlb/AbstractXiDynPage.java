/*
 * Keeps per-window state for an abstract HTMLB dynamic page in the HTTP session, keyed by a thread
 * id that travels with each request. doSetupOutput derives the session keys from the subclass type
 * id, reads the request parameters, and finds or creates the window state in a session map; a
 * shared session state is created alongside it. The lifecycle hooks are skipped while doForward is
 * set, delegate to doPAI and doPBO, and turn any failure into a PageException. Before output, each
 * form in allForms gets hidden fields carrying the type id, thread id and debug mode, so the next
 * request returns to the same state. Event callbacks unpack HTMLB events into simpler protected
 * hooks.
 */
package com.sap.aii.utilxi.web.htmlb;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.cachemonitoring.forms.AFormInput;
import com.sap.aii.utilxi.web.htmlb.util.EasyRendering;
import com.sap.aii.utilxi.web.util.MethodStore;
import com.sapportals.htmlb.Component;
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
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AbstractXiDynPage extends AbstractMetaDynPage
{
	/**
	 * Request parameter names that promoteForm writes as hidden fields and getState reads back on
	 * the next request.
	 */
	private static final String KEY_DynPageTypeId = "XiDynPage_TypeId";
	private static final String KEY_ThreadId      = "XiDynPage_ThreadId";
	private static final String KEY_DebugMode     = "XiDynPage_DebugMode";
	
	/**
	 * Request attribute that forwardWithinContext sets to the context path plus getDynPagePath
	 * before forwarding.
	 */
	public  static final String KEY_SourceUrl     = "XiDynPage_SourceUrl";
	
	private static final String DEBUG_VALUE_InvalidateAll = "InvalidateAll";
	private static final String DEBUG_VALUE_Invalidate    = "Invalidate";
	private static final String DEBUG_VALUE_Dump          = "Dump";
	private static final String DEBUG_VALUE_Session       = "Session";
	
	private static final Logger this_logger = Logger.getLogger(AbstractXiDynPage.class.getName());

	/**
	 * For a type id "T", the thread map is stored under this prefix + "T" and the session state
	 * under prefix + "T___"; the other-type lookups build keys the same way.
	 */
	private static final String AttributeKey_Prefix = AbstractXiDynPage.class.getName();
	private static final String AttributeKey_Suffix = "___";
	
	private       String attributeKey_DynPage;
	private       String attributeKey_Session;
	
	/**
	 * Log prefix; it stays "[] " until doSetupOutput has the type id.
	 */
	private       String whoAmI             = "[] ";
	private       String dynPageTypeId;
	private       String dynPageTypeIdOfRequest;
	private       String threadId;
	protected     String debugMode          = null;
	/**
	 * Index 0 is the main form added in doSetupOutput; getForm(int) appends further forms one at a
	 * time.
	 */
	private       List   allForms           = new ArrayList();
	private       Container root;
	/**
	 * While true, every lifecycle hook returns at once.
	 */
	private       boolean   doForward    = false;
	
	protected boolean isNewThread = false;
	protected boolean stateNotFound = false;
	
	public HttpServletRequest currentRequest;
	public HttpServletResponse currentResponse;
	public HttpSession  currentSession;
	
	/**
	 * Window state for the current thread id, set by getState and shared with the thread map in
	 * the session.
	 */
	protected Object  currentState;
	
	protected void logFlow (String info)
	{
		this_logger.debug(whoAmI + info);
	}
	
	protected void logError (String info, Throwable eX)
	{
		this_logger.error(whoAmI + info, eX);
	}
	
	protected void logWarn(String info)
	{
		this_logger.warning(whoAmI + info);
	}
	
	protected void logWarn(String info, Throwable eX)
	{
		this_logger.warning(whoAmI + info, eX);
	}
	
	public void doSetupOutput() throws PageException
	{
		logFlow("doSetupOutput");
		super.doSetupOutput();
		
		try
		{
			// This must run before any getForm(int) call, so that the main form sits at index 0.
			allForms.add(this.getForm());
			
			// The main form's parent becomes the body root returned by getBodyRoot.
			root               = ((Component) getForm()).getParent();
			
			dynPageTypeId      = getDynPageTypeId();
			whoAmI             = "[" + dynPageTypeId + "] ";
			
			// these values cannot change in the constructor
			// they have to be dynamically available
			
			attributeKey_DynPage = AttributeKey_Prefix + dynPageTypeId;
			attributeKey_Session = AttributeKey_Prefix + dynPageTypeId + AttributeKey_Suffix;
			
			currentRequest	 = (HttpServletRequest) getRequest();
			// Passing true creates a session when none exists, so currentSession is non-null for
			// the synchronized blocks below.
			currentSession	 = currentRequest.getSession(true);
						
			// getState depends on the keys and session set above, so it has to come after them.
			getState();
			logSession(currentSession);
			logFlow("XiDynPage attributes initialized");
			
		}
		catch (Throwable eX)
		{
			throw handleError(eX);
		}
	}
	
	
	public void doInitialization() throws PageException 
	{
		// Passing false means doInitialization never takes the onClientFormSubmit branch.
		doProcessAfterInput(false);
	}
	
	public void doProcessAfterInput() throws PageException
	{
		doProcessAfterInput(true);
	}
	
	private void doProcessAfterInput(boolean isHTMLB) throws PageException
	{
		if (doForward)
		{
			logFlow("Skipping " + (isHTMLB ? "doProcessAfterInput" : "doInitialization"));
			return;
		}
		
		logFlow("" + (isHTMLB ? "doProcessAfterInput" : "doInitialization") );
		try
		{
			// An HTMLB round trip without a current event is treated as a plain form submit and
			// goes to onClientFormSubmit with the old form instead of doPAI.
			if (isHTMLB  && getPageContext().getCurrentEvent() == null)
			{
				onClientFormSubmit(getPageContext().getOldForm());
			}
			else
			{
				doPAI(isHTMLB);	
			}
		}
		catch (Throwable eX)
		{
			throw handleError(eX);	
		}	
	}
	
	public void doProcessCurrentEvent(Event event) throws PageException
	{
		if (doForward)
		{
			logFlow("Skipping doProcessCurrentEvent");
			return;
		}
		logFlow("doProcessCurrentEvent for event = " + event.getAction());
		try
		{
			super.doProcessCurrentEvent(event);
		}
		catch (Throwable eX)
		{
			throw handleError(eX);	
		}
	}
	
	public void doProcessBeforeOutput() throws PageException
	{
		if (doForward)
		{
			logFlow("Skipping doProcessBeforeOutput");
			return;
		}
		logFlow("doProcessBeforeOutput");
		try
		{
			
			doPBO();
			// Forms run after doPBO, so forms added during doPBO also get the hidden fields.
			promoteForms();
		}
		catch (Throwable eX)
		{
			throw handleError(eX);	
		}
	}
	
	/**
	 * Logs the error and returns it for the caller to throw; a PageException is returned as-is, so
	 * it is not wrapped twice.
	 */
	private PageException handleError (Throwable eX)
	{
		this_logger.warning("XiDynPage", eX);
		if (eX instanceof PageException)
		{
			return (PageException) eX;
		}
		else
		{
			return new PageException(eX);
		}
	}
	
	private void logSession(HttpSession session)
	{
		logFlow("Session is new " + currentSession.isNew());
		logFlow("ID = " + session.getId() + "CTime =" +session.getCreationTime() + "serv"  + session.getServletContext().getServletContextName());
	}
	
	private void logMap(Map aMap)
	{
		Iterator iter = aMap.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			logFlow(key + " = " + aMap.get(key).getClass().getName());
		}
	}
	
	/**
	 * Builds the window state from the current session state and stores it under threadId,
	 * replacing any entry already there.
	 */
	private void createNewDynPageState(Map threads, boolean isUnexpected)
	{
		logFlow("Assigning a new XiDynPage thread to " + threadId);
		currentState = createNewDynPageState(
				isUnexpected, currentSession.getAttribute(attributeKey_Session));
		threads.put(threadId, currentState);
	}
	
	public Form getForm()
	{
		logFlow("Getting Form");
		return super.getForm();
	}
	
	protected Container getBodyRoot()
	{
		return root;
	}
	
	/**
	 * The index may be at most the list size. For example, with one form, getForm(1) creates and
	 * appends a second form, while getForm(3) throws.
	 */
	public Form getForm(int index)
	{
		if (index > allForms.size()) 
		{
			throw new IndexOutOfBoundsException ();
		}
		if (index == allForms.size())
		{
			allForms.add(getPageContext().createForm());
		}
		return (Form) allForms.get(index);
	}
	
	protected Form addForm(int index, Container cont)
	{
		Form form = getForm(index);
		cont.addComponent(form);
		return form;
	}
	
	private void promoteForms()
	{
		Iterator iter = allForms.iterator();
		while (iter.hasNext())
		{
			promoteForm((Form) iter.next());
		}
	}
	
	private void promoteForm(Form jspForm)
	{
		logFlow("Promoting Form with ID = " + jspForm.getFormId());
		// The three values written here are what getState reads back on the next request.
		EasyRendering.addHiddenFormField(jspForm, 
		                                 KEY_DynPageTypeId, dynPageTypeId);
		EasyRendering.addHiddenFormField(jspForm, 
										 KEY_ThreadId,      threadId);
		EasyRendering.addHiddenFormField(jspForm, 
		                                 KEY_DebugMode,     debugMode);
	}
	
	
	/**
	 * When users "push" the HTTP request from their browser,
	 * some "frames" or "windows" may have an invalid state,
	 * because they do not get reloaded.
	 * 
	 * In order to discover those components as quickly as possible,
	 * any sub-request to the XiDynPage must identify the requested
	 * original state.
	 */
	private String getDefaultThreadId()
	{
		// Requests without a thread parameter all share this id, "0".
		return Long.toString(0);
	}
	
	private String createNewThreadId()
	{
		// The new id is the current time in milliseconds, as a decimal string.
		return Long.toString(System.currentTimeMillis());
	}
	
	private void getState()
	{
		threadId              = currentRequest.getParameter(KEY_ThreadId);
		dynPageTypeIdOfRequest  = currentRequest.getParameter(KEY_DynPageTypeId);
		debugMode             = currentRequest.getParameter(KEY_DebugMode);
		
		// interpret "smart" parameter
		if (threadId == null) 
		{
			// case 1
			// we assume that a frame (component or sub-page) has performed
			// a new external HTTP-request (via GET or POST).
			// In such a case, we take control of its ID
			threadId = getDefaultThreadId();
		}
		else if (threadId.length() == 0) 
		{
			// case 2
			// this state can be requested directly or indirectly via external implicit form-submission
			threadId  = createNewThreadId();
			// Only an empty thread parameter marks a new thread here; a missing one falls back to
			// the default id.
			isNewThread = true;
		}
		//else already OK 
			
			
		// establish thread in sub-page
		synchronized (currentSession)
		{
			// The session is locked so that parallel requests from several frames cannot each
			// create their own thread map.
			Map threads;
			threads = (Map) currentSession.getAttribute(attributeKey_DynPage);
			// The session state is created only together with a fresh thread map, so it lasts
			// until invalidate removes both.
			if (threads == null)
			{
				threads = new HashMap();
				currentSession.setAttribute(attributeKey_Session, createNewSessionState());
				currentSession.setAttribute(attributeKey_DynPage, threads);
				logFlow("Threads = null");
			}
			else
			{
				logFlow("Threads = OK");
			}
			
			logMap(threads);
			
			if (isNewThread)
			{
				// A new thread always gets fresh state, even if the map already has an entry under
				// that id.
				createNewDynPageState(threads, false);
			}
			else
			{
				// required thread exists?
				currentState = threads.get(threadId);
				if (currentState == null)
				{

					// last param !!!
					// we may have persistent attributes that are
					// always reset, because another frame was reloaded.
					//
					// HOWEVER, no other state from the current subpage
					// still exists, because the current thread was removed.
					
					// if same page type as the request pointed to 
						// warn because of lost data
					// if another page type
						// do not warn, because all requests from ANOTHER page
						// to THIS page must go through some state transfor-
						// mation via the session attributes
					if (dynPageTypeIdOfRequest != null
						&& dynPageTypeIdOfRequest.equals(dynPageTypeId))
					{
						// The request came from this same page type, yet its thread is gone, so
						// the state is flagged as lost and rebuilt with isUnexpected set.
						stateNotFound = true;		
						createNewDynPageState(threads, true);		
					}
					else
					{
						createNewDynPageState(threads, false);	
					}
												 
					// A recreated state counts as a new thread for subclasses.
					isNewThread = true;
				}
			}
		}
		
		logFlow("threadId = " + threadId);
		logFlow("dynPageTypeIdOfRequest = " + dynPageTypeIdOfRequest);
		logFlow("isNewThread = " + isNewThread);
		logFlow("stateNotFound = " + stateNotFound);
		logFlow("debugMode = " + debugMode);
	}
	
	/**
	 * After this, the next getState finds no map and rebuilds both attributes; currentState still
	 * refers to the old object.
	 */
	public void invalidate()
	{
		synchronized(currentSession)
		{
			currentSession.removeAttribute(attributeKey_DynPage);
			currentSession.removeAttribute(attributeKey_Session);
		}
	}

	/**
	 * doForward is true only while setForward runs and is reset afterwards, so later hooks are not
	 * skipped by it.
	 */
	public void forwardWithinContext(String servletPath)
	{
		String contextPath = this.currentRequest.getContextPath();
		currentRequest.setAttribute(KEY_SourceUrl, contextPath+getDynPagePath() ); 
		logFlow(contextPath+servletPath);
		this.doForward = true;
		setForward(servletPath);
		this.doForward = false;
	}
	
	/**
	 * Unlike the one-argument version, the flag stays as given, so true makes every later
	 * lifecycle hook return at once.
	 */
	public void forwardWithinContext(String servletPath, boolean doForward)
	{
		String contextPath = this.currentRequest.getContextPath();
		currentRequest.setAttribute(KEY_SourceUrl, contextPath+getDynPagePath() ); 
		logFlow(contextPath+servletPath);
		this.doForward = doForward;
		setForward(servletPath);
	}
	
	/**
	 * Reads another page type's thread map using this page's thread id; returns null when that map
	 * or entry is absent.
	 */
	protected Object getCurrentDynPageState(String stateTypeId)
	{
		logFlow("Query state of " +  stateTypeId + " for " + threadId);
		synchronized(currentSession)
		{
			Map threads = (Map) currentSession.getAttribute(AttributeKey_Prefix + stateTypeId);
			
			if (threads != null)
			{
				return threads.get(threadId);	
			}
			else
			{
				logFlow("No threads");
				return null;
			}
		}
	}
	
	protected Object getCurrentSessionState()
	{
		synchronized(currentSession)
		{
			return currentSession.getAttribute(attributeKey_Session);
		}
	}
	
	/**
	 * Reads the session state of another page type through the same key scheme.
	 */
	protected Object getCurrentSessionState(String stateTypeId)
	{
		synchronized(currentSession)
		{
			return currentSession.getAttribute(AttributeKey_Prefix + stateTypeId + AttributeKey_Suffix);
		}
	}
	
	// -------------------------------------

	protected abstract String getDynPageTypeId();
	protected abstract String getDynPagePath();
	
	/**
	 * Creates a new "initiator" state.
	 * This method has to created a new state for the WHOLE search session.
	 */
	protected abstract Object createNewSessionState();
	
	/**
	 * Creates a new "slave" state.
	 * This method has to created a new state for the CURRENT WINDOW (frame) only.
	 * It does not effect sibling or parent pages
	 */
	protected abstract Object createNewDynPageState(boolean isUnexpected, Object sessionState);
	
	/**
	 * Called with true from doProcessAfterInput when an event is present, and with false from
	 * doInitialization.
	 */
	protected abstract void doPAI(boolean isHTMLB) throws PageException;
	protected abstract void doPBO() throws PageException;
	
	/**
	 * Events of any other type are ignored.
	 */
	public void onButtonClick(Event event)
	{
		if (event instanceof ButtonClickEvent
			|| event instanceof ToolbarButtonClickEvent)
		{
			onButtonClick(event.getComponentName());
		}
	}
	
	protected void onButtonClick(String id)
	{
		logFlow("Button = " + id);
	}
	
	public void onListSelect(Event event)
	{
		if (event instanceof ListSelectEvent)
		{
			String id = event.getComponentName();
			// The selected value is read by component id and passed to the two-argument hook.
			onListSelect(id, ((AbstractMetaDynPage) this).getStringValueOf(id));
		}
	}
	
	protected void onListSelect(String id, String value)
	{
		logFlow(id + " = " + value);
	}
	
	protected void onClientFormSubmit (Form jspForm)
	{
		logFlow("Form-ID = " + ((Component) jspForm).getId());
	}
	
	public java.util.Locale getLocale()
	{
		return MethodStore.getLocale(currentRequest);
	}
	
	public String getContextPath() 
	{
		return this.currentRequest.getContextPath();
	}
	
	
	public void onSearchTrayExpanded(Event event)
	{
		// Requires currentState to be a Vector whose first element is an AFormInput; otherwise the
		// cast throws.
		Vector state = (Vector) currentState;
		((AFormInput)state.get(0)).setSearchTrayCollapsed(false) ;
	}
	
	public void onSearchTrayCollapsed(Event event)
	{
		Vector state = (Vector) currentState;
		((AFormInput)state.get(0)).setSearchTrayCollapsed(true) ;
	}
	
	public void onHeaderClick(Event event)
	{
		logFlow("onHeaderClick");
		// Any other event type throws ClassCastException here, unwrapped, unlike
		// onTableNavigation, which wraps failures in a PageException.
		TableHeaderClickEvent actualEvent = (TableHeaderClickEvent) event;
		String who = event.getComponentName();
		int index = actualEvent.getColumn();
		
		onHeaderClick(who, index);
		
	}
	
	protected void onTableNavigation(String id, int index)
	{
	}
	
	protected void onHeaderClick(String id, int index)
	{
	}
	
	public void onTableNavigation(Event event) throws PageException
	{
		logFlow("onTableNavigation");
		try
		{
			TableNavigationEvent actualEvent = (TableNavigationEvent) event;
			String who = event.getComponentName();
			
			// The hook gets the first row that is visible after the navigation.
			onTableNavigation(who, actualEvent.getFirstVisibleRowAfter());
		}
		catch (Throwable eX)
		{
			
			throw new PageException(eX);
		}
	}
}
