package com.sap.aii.mdt.api.server;

import com.sap.aii.mdt.api.MDTApplication;
import com.sap.aii.mdt.api.data.AdminActionResultMap;
import com.sap.aii.mdt.api.data.AdminCheckResultMap;
import com.sap.aii.mdt.api.data.Attribute;
import com.sap.aii.mdt.api.data.AttributeContext;
import com.sap.aii.mdt.api.data.EnrichedMessageData;
import com.sap.aii.mdt.api.data.ErrorInformation;
import com.sap.aii.mdt.api.data.MessageComparator;
import com.sap.aii.mdt.api.data.MessageData;
import com.sap.aii.mdt.api.data.MessageDataImpl;
import com.sap.aii.mdt.api.data.MessageFilter;
import com.sap.aii.mdt.api.data.MessageList;
import com.sap.aii.mdt.api.data.MetaData;
import com.sap.aii.mdt.api.data.ProcessingMessage;
import com.sap.aii.mdt.api.data.Query;
import com.sap.aii.mdt.api.data.TransferMessage;
import com.sap.aii.mdt.api.exceptions.AuthorizationFailedException;
import com.sap.aii.mdt.api.exceptions.InvalidIndexException;
import com.sap.aii.mdt.api.exceptions.InvalidKeyException;
import com.sap.aii.mdt.api.exceptions.OperationFailedException;
import com.sap.aii.mdt.api.exceptions.TooManyMessagesException;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.SystemFaultException;
import com.sap.aii.rwb.core.MonitoringServer;
import com.sap.aii.rwb.core.XILandscapeComponent;
import com.sap.aii.rwb.endtoendmonitoring.util.PMI_PortType;
import com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Fault;
import com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Fault_Exception;
import com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Input;
import com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Output;
import com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.util.web.Feedback;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.mw.jco.JCO;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Abstract stateful session bean that caches one filtered, sorted message list per session and
 * enriches each entry with end-to-end monitoring flags; subclasses supply the metadata,
 * key-to-filter conversion and the actual message query.
 */
public abstract class MessageMonitoringBean implements SessionBean {

	// message filter for this bean
	private MessageFilter myFilter;
	// comparator for this bean
	private MessageComparator myComparator = new MessageComparator();
	// maximum number of messages that will be returned
	private int maxMessages = 200;
	// MessageList for this bean
	private transient MessageList myMessageList;
	// enriched MessageList for this bean
	private transient MessageList myEnrichedMessageList;
	// do we have a new filter?
	private transient boolean newFilter = true;
	// ... and a new comparator?
	private transient boolean newComparator = true;
	// check flag, whether message monitoring runs in the Runtime Workbench
	private boolean rwb = false;
	// feedback implementation
	private Feedback feedback;

	// end-to-end support
	
	private transient SessionContext myContext;
	/**
	 * The monitoring server and its JCO client are created lazily on the first enrichment in RWB
	 * mode; if that fails mSClient stays null and enrichment proceeds without PMI flags.
	 */
	private transient MonitoringServer server;
	private transient JCO.Client mSClient;
	private String domainName;
	/**
	 * Cache from message key to enriched data, filled by every enrichment and cleared only when it
	 * grows past 10000 entries on a new query.
	 */
	private transient HashMap messageMap;
	private static final transient Logger log = Logger.getLogger(MessageMonitoringBean.class.getName());
	private transient String user = "";
	private transient String password = "";
	private transient MetaData metaData;
	private transient boolean ume = false;
	private transient IUser umeUser;
	private static final String EXCEPTIONS_RB = "com.sap.aii.mdt.api.exceptions.rb_exceptions.";
	private boolean archivable = false;
	private boolean hasVersions = false;

	/**
	 * Initialize meta data, exchange profile access, date format, authorization mode and UME user.
	 * 
	 * @param attContext
	 * @throws CreateException
	 */
	private void init(AttributeContext attContext) throws CreateException {
		
		// The filter and comparator flags are set so that the first list request always queries
		// and sorts.
		String method = "init(AttributeContext)";
		log.entering(method);
		
		newFilter = true;
		newComparator = true;
		// attContext must be assigned before getMetaData, because localizing the metadata reads
		// the locale from it.
		this.attContext = attContext;
		try {
			metaData = getMetaData(false); // false: default metadata
		} catch (OperationFailedException me) {
			throw new CreateException(new BabelMessage(EXCEPTIONS_RB + "noMetaData", new Object[] { me.getMessage() })
					.toString(attContext.getLocale()));
		}

		myMessageList = new MessageList();

		try {
			log.info(method + ": initializing access to ExchangeProfile");
			// Failure to reach the exchange profile is fatal only for a central bean; a
			// non-central bean logs it and continues.
			MDTApplication.init();
		} catch (Exception dbe) {
			log.warning(method + ": Can't access ExchangeProfile (aii.properties)", dbe);
			if (isCentral()) {
				throw new CreateException(new BabelMessage("com.sap.aii.rwb.agent.server.rb_LCRAgent.noExchangeProfile", new Object[] { dbe.getMessage() }).toString(attContext.getLocale()));
			}
		}

		// The formatter depends on the locale and time zone from attContext, so it is built after
		// that field is set.
		format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale());
		format.setTimeZone(getTimeZone());
		
		String authMech = null;
		try {
			AIIProperties props = AIIProperties.getInstance();
			authMech = props.getProperty("com.sap.aii.rwb.server.auth.UME");
		} catch (Exception e) {
			// misconfigured Installation. Use J2EE authorizations.
			log.warning(method + ": No access to ExchangeProfile", e);
		}

		// Any value other than "true", including a missing property or a failed lookup, selects
		// standard J2EE authorizations.
		if ("true".equalsIgnoreCase(authMech)) {
			ume = true;
			log.info(method + ": Using UME authorizations");
		} else {
			log.info(method + ": Using standard J2EE authorizations");
			ume = false;
		}
		
		try {
			// A user that cannot be resolved leaves umeUser null, so callers of getUmeUser must
			// handle null.
			umeUser = UMFactory.getUserFactory().getUserByLogonID(myContext.getCallerPrincipal().getName());
		} catch (UMException e) {
			log.error("Can't instantiate user", e);
			umeUser = null;
		}
		
		messageMap = new HashMap();
		
		log.exiting(method);
	}
	
	/**
	 * Get the standard meta data of the message monitoring bean.
	 *
	 * @return the standard meta data of the message monitoring bean.
	 * @throws OperationFailedException
	 */
	protected abstract MetaData getStandardMetaData() throws OperationFailedException;
	
	
	// empty lifecycle methods
	
	public void ejbRemove() {
	}
	
	public void ejbActivate() throws EJBException {
	}
	
	public void ejbPassivate() {
	}
	
	/**
	 * Sets session context.
	 * 
	 * @param context
	 *            session context used to get the caller principal
	 */
	public final void setSessionContext(SessionContext context) {
		// Must run before ejbCreate, since init reads the caller principal from this context.
		myContext = context;
	}

	public void ejbCreate(Locale locale, TimeZone timezone) throws CreateException {
	
		String method = "ejbCreate()";
		log.path(method + ": entering");
		init(new AttributeContext(locale, timezone));
		log.path(method + ": exiting");
	}

	/**
	 * Set the message filter for this session.
	 * 
	 * @param filter
	 */

	public void setFilter(MessageFilter filter) throws OperationFailedException {
		
		String method = "setFilter(MessageFilter)";
		log.entering(method);	
					
		// Setting a filter equal to the current one keeps the cached list; only a different filter
		// forces a new query.
		if (!filter.equals(myFilter)) {
			
			if (!archivable && filter.isArchive()) {
				throw new OperationFailedException(new BabelMessage(EXCEPTIONS_RB + "noArchive", new Object[] {}));	
			}
					
			// assert that the right filter is used
			try {
				Class filterClass = getMetaData(filter.isArchive()).getMessageFilterClass();
				// A filter of a foreign class is wrapped by the metadata's filter class through
				// its one-argument MessageFilter constructor, so that class must declare that
				// public constructor.
				if (!filterClass.isInstance(filter)) {
					Constructor constr = null;
					constr = filterClass.getConstructor(new Class[] { MessageFilter.class });
					myFilter = (MessageFilter) constr.newInstance(new Object[] { filter });
				} else {
					myFilter = filter;
				}
			} catch (SecurityException e1) {
				log.fatal(method + ": Exception during construction of message filter class", e1);
				throw new UnexpectedException(e1);
			} catch (NoSuchMethodException e1) {
				log.fatal(method + ": No constructor with attribute MessageFilter for message filter class" + getMetaData(filter.isArchive()), e1);
				throw new UnexpectedException(e1);
			} catch (ClassNotFoundException e) {
				log.fatal(method + ": The MessageFilter class " + getMetaData(filter.isArchive()) + " is not found", e);
				throw new UnexpectedException(e);
			} catch (IllegalArgumentException e) {
				log.fatal(method + ": Exception during construction of message filter class", e);
				throw new UnexpectedException(e);
			} catch (InstantiationException e) {
				log.fatal(method + ": Exception during construction of message filter class", e);
				throw new UnexpectedException(e);
			} catch (IllegalAccessException e) {
				log.fatal(method + ": Exception during construction of message filter class", e);
				throw new UnexpectedException(e);
			} catch (InvocationTargetException e) {
				log.fatal(method + ": Exception during construction of message filter class", e);
				throw new UnexpectedException(e);
			}
			// Archive and standard filters use different metadata, so the metadata is switched
			// together with the filter.
			metaData = getMetaData(filter.isArchive()); // update meta data according to filter!
			// new filter -> possibly new list
			newFilter = true;
			log.debug(method +": filter changed");
		}
		
		log.exiting(method);
	}

	/**
	 * Set a new comparator for this session. Outdates existing MessageList.
	 * 
	 * @param comparator
	 */
	public void setComparator(MessageComparator comparator) {

		if (!comparator.equals(myComparator)) {
			log.debug("setComparator(MessageComparator): comparator changed");
			myComparator = comparator;
			newComparator = true;
		}
	}

	/**
	 * Save user and password in the object.
	 * 
	 * @param user
	 * @param password
	 */
	public void setUserPW(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Get the MetaData of the Attributes of this bean.
	 * 
	 * @return the MetaData of the Attributes of this bean.
	 */
	public MetaData getMetaData() {
		// Localizes the shared metadata in place on every call, so the returned object always
		// reflects the bean's current locale.
		metaData.localizeMetaData(getLocale());
		return metaData;
	}
	
	public MetaData getMetaData(boolean archive) throws OperationFailedException {

		MetaData metaData = null;
		
		if (archive) {
			if (!archivable) {
				throw new OperationFailedException(new BabelMessage(EXCEPTIONS_RB + "noArchive", new Object[] {}));	
			}
			metaData = getArchiveMetaData();
		} else {
			metaData = getStandardMetaData();

			// In RWB mode the end-to-end column is inserted at position 0 of both the attribute
			// and the default attribute lists; the hasAttribute check keeps repeated calls from
			// adding it twice.
			if (rwb && !metaData.hasAttribute("end2EndColumn")) {
				Attribute attr = new Attribute("end2EndColumn", "java.lang.String",
												"com.sap.aii.mdt.api.data.rb_MetaData", "HEADER_END2END",
												"HEADER_END2END_TOOLTIP", false);
				metaData.addAttribute(0, attr);
				metaData.addDefaultAttribute(0, "end2EndColumn");
			}
		}
		metaData.localizeMetaData(getLocale());
		return metaData;
	}

	/**
	 * Only marks the list as stale; the query runs lazily on the next list or count request.
	 */
	public void refresh() throws OperationFailedException, TooManyMessagesException {

		newFilter = true;
	}
	
	public int getMessageCount() throws OperationFailedException, TooManyMessagesException {
	
		setMessageList(false);
		return myMessageList.size();
	}

	public EnrichedMessageData getMessageData(String messageKey, boolean archive) throws InvalidKeyException, OperationFailedException {

		// if the data was calculated before, return it

		EnrichedMessageData data = (EnrichedMessageData) messageMap.get(messageKey);
		if (data != null) {
			return data;
		}
		
		MessageFilter filter = convertKeyToFilter(messageKey);
		filter.setArchive(archive);

		// Queries with a limit of 1, so only the first match of a key is returned.
		MessageList list = getMessageList(filter, 1);
		
		if (list.size() == 0) {
			throw new InvalidKeyException(messageKey);
		}
 
		list = enrichMessageData(list);

		return (EnrichedMessageData) list.getMessage(0); 
	}

	/**
	 * Convert a message key to the filter object which searches for this key.
	 * 
	 * @param messageKey
	 *            the message key
	 * @return the abstract filter object.
	 */
	protected abstract MessageFilter convertKeyToFilter(String messageKey);

	public MessageList getMessageVersions(String messageKey, boolean archive) throws InvalidKeyException, OperationFailedException {
		
		return new MessageList(0);
	}

	public byte[] getMessageBytes(String messageKey) throws InvalidKeyException, OperationFailedException {
		
		return null;
	}
	
	public byte[] getMessageBytes(String messageKey, int version) throws InvalidKeyException, OperationFailedException {
	
		return null;
	}
	
	public byte[] getRootDocument(String messageKey) throws InvalidKeyException, OperationFailedException {
	
		return null;
	}
	
	public TransferMessage getTransferMessage(Query query) throws InvalidKeyException,  AuthorizationFailedException, OperationFailedException {
		
		return null;
	}
	public ProcessingMessage setTransferMessage(TransferMessage transferMessage) throws AuthorizationFailedException, OperationFailedException {
		
		return null;
	}
	
	public MessageData[] getMessageList(int firstIndex, int lastIndex) throws OperationFailedException, InvalidIndexException, BaseRuntimeException {
		
		// Both indexes are clamped afterwards, but a reversed range is rejected before any query
		// runs.
		if (lastIndex < firstIndex) {
			throw new InvalidIndexException();
		}
		
		if (firstIndex < 0) {
			// cut off negative indexes
			firstIndex = 0;
		} 

		setMessageList(true);

		// Clamped against the plain list, which has the same size as the enriched one built from
		// it.
		if (lastIndex > myMessageList.size()) {
			// cut off last index, if it points to beyond the end of message list
			lastIndex = myMessageList.size();
		}
		// Sorting in setMessageList applies to myMessageList and to the enriched list built from
		// it.
		return myEnrichedMessageList.toSubArray(firstIndex, lastIndex);
	}
	public MessageList getMessageList() throws OperationFailedException, InvalidIndexException, BaseRuntimeException {
		
		setMessageList(false);
		
		return myEnrichedMessageList;
	}
	public MessageList getPureMessageList() throws OperationFailedException, InvalidIndexException, BaseRuntimeException {
		
		setMessageList(false);
		
		return myMessageList;
	}
	
	public ErrorInformation getError(String messageKey) throws OperationFailedException, InvalidKeyException {
		
		return null;
	}
	
	public AdminActionResultMap resendMessages(String[] messageKeys, boolean skipValidation) throws OperationFailedException {
		
		throw new OperationFailedException("resendMessages()");
	}

	public AdminActionResultMap cancelMessages(String[] messageKeys) throws OperationFailedException {
		
		throw new OperationFailedException("cancelMessages()");
	}
	
	public AdminActionResultMap terminateMessages(String[] messageKeys) throws OperationFailedException {
	
		throw new OperationFailedException("terminateMessages()");
	}
	
	public AdminActionResultMap lookupSourceMessages(String[] messageKeys) throws OperationFailedException {
	
		throw new OperationFailedException("lookupSourceMessages()");
	}
	
	public AdminCheckResultMap canResendMessages(String[] messageKeys) throws OperationFailedException {
	
		throw new OperationFailedException("canResendMessages()");
	}
	
	public AdminCheckResultMap canCancelMessages(String[] messageKeys) throws OperationFailedException {
		
		throw new OperationFailedException("canCancelMessages()");
	}
	
	public AdminCheckResultMap canLookupSourceMessages(String[] messageKeys) throws OperationFailedException {
	
		throw new OperationFailedException("canLookupSourceMessages()");
	}
	
	public String getRootUrl(String user, boolean secure) throws OperationFailedException {
	
		return "";
	}
	
	public boolean isArchivable() {
		
		return archivable;
	}
	
	public boolean hasVersions() {
		
		return hasVersions;
	}
	
	/**
	 * Get the specialized MessageList for the provided filter.
	 * 
	 * @param myFilter
	 *            the filter which contains the search criteria.
	 * @param maxMessages
	 *            the maximum number of messages.
	 * @return the specialized MessageList for the provided filter.
	 * @throws OperationFailedException 
	 */
	protected abstract MessageList getMessageList(MessageFilter myFilter, int maxMessages) throws OperationFailedException, TooManyMessagesException;
	
	/**
	 * Get the session context of this message monitoring bean.
	 * 
	 * @return the session context of this message monitoring bean.
	 */
	protected final SessionContext getSessionContext() {

		return myContext;
	}

	/**
	 * Get the locale of this message monitoring bean.
	 * 
	 * @return the locale of this message monitoring bean.
	 */
	protected final Locale getLocale() {

		return attContext.getLocale();
	}

	/**
	 * Get the context which controls the attribute behavior.
	 * 
	 * @return the context which controls the attribute behavior.
	 */
	protected final AttributeContext getContext() {
		
		return attContext;
	}

	/**
	 * Get the user which was provided for this bean.
	 * 
	 * @return the user which was provided for this bean.
	 */
	protected final String getUser() {
		
		return user;
	}

	/**
	 * Get the password which was provided for this bean.
	 * 
	 * @return the password which was provided for this bean.
	 */
	protected final String getPassword() {
		
		return password;
	}

	/**
	 * Check, whether we need to reset the message list and get new data, and reset the filter and comparator flags. We
	 * need to get a new message list, when someone set a new filter or resets the filter, which is indicated by the
	 * flag which points to the last selected filter. We need to sort the message list, when the flag which points to
	 * last used list is outdated or the flag which points to last used comparator. We should only call this method, if
	 * we need the complete list of messages for the further operation, e.g. getting a sublist according to start and
	 * end index or to get the total number of messages.
	 * @throws OperationFailedException 
	 */
	private void setMessageList(boolean doSort) throws OperationFailedException, TooManyMessagesException {

		// The stale-list flag is set by a new filter, refresh, a changed maxMessages, and init.
		if (newFilter) {
			// avoid memory leaks: if map is too large: make a new one!
			if (messageMap.size() > 10000) {
				messageMap = new HashMap();
			}

			// myFilter is still null if setFilter was never called, so a list request before
			// setFilter fails here.
			if (!archivable && myFilter.isArchive()) {
				throw new OperationFailedException(new BabelMessage(EXCEPTIONS_RB + "noArchive", new Object[] {}));	
			}

			
			try {
				myMessageList = getMessageList(myFilter, maxMessages);
			} catch (OperationFailedException ofe) {
				// something went wrong. 
				// Reset the messageList!
				myMessageList = new MessageList();
				throw ofe;
			} catch (OutOfMemoryError oome) {
				// something went badly wrong. 
				// Reset the messageList!
				myMessageList = new MessageList();
				log.fatal("Out of memory error during retrieving messages", oome);
				throw new OperationFailedException(oome.toString());
			} finally {
				// The flags are reset even on failure, so after an error later calls return the
				// empty list instead of querying again until the filter is renewed.
				newFilter = false;
				newComparator = true;
			}
			
			
			if (myMessageList == null || myMessageList.size() == 0) {
				myMessageList = new MessageList();
				// An empty list has nothing to sort, so the sort request is cleared.
				newComparator = false;
			}
			
			myEnrichedMessageList = enrichMessageData(myMessageList);

		} else {
			if (myEnrichedMessageList == null) {
				myEnrichedMessageList = enrichMessageData(new MessageList());
			}
		}

		// if filter is new: sort
		// if own sort request: sort
		if ((newComparator || newFilter) && doSort) {
			// With doSort false the flag stays set, so the next sorting call still sorts.
			Collections.sort(myMessageList, myComparator);
			Collections.sort(myEnrichedMessageList, myComparator);
			newComparator = false; // newComparator might be reset by newFilter --> reset it!
		}
		
	}

	public Serializable getLoggingAttributes(String msgkey, boolean archive) throws OperationFailedException {
		
		return null;
	}

	public XILandscapeComponent getComponent() throws OperationFailedException {
	
		return null;
	}

	/**
	 * Save aii domain name in the object.
	 * 
	 * @param domainName
	 */
	protected void setDomain(String domainName) {

		this.domainName = domainName;

	}
	
	public void setRwb(boolean b) throws OperationFailedException {

		rwb = b;
		metaData = getMetaData(isArchive());
	}
	
	public String getVersionDetailsUrl(String messageKey) throws OperationFailedException {
	
		return null;
	}

	public String getMessageMonitoringUrl(String messageKey, boolean secureRequest) throws OperationFailedException {
	
		return null;
	}
	
	protected void setArchivable(boolean archivable) {
	
		this.archivable = archivable;
	}

	protected void setHasVersions(boolean hasVersions) {
		
		this.hasVersions = hasVersions;
	}
	
	protected MetaData getArchiveMetaData() throws OperationFailedException {
		
		throw new OperationFailedException(new BabelMessage(EXCEPTIONS_RB + "noArchive", new Object[] {}));
	}
	
	/**
	 * @return Returns the domainName.
	 */
	protected String getDomain() {
		return domainName;
	}


	protected IUser getUmeUser() {
		return umeUser;
	}
	
	/**
	 * Enrich given message list with end-to-end monitoring information.
	 * <p>
	 * If message list is <code>null</code> or empty the method returns immediately an empty message list.
	 * </p>
	 * 
	 * @param myMessageList
	 *            MessageList which should be enriched
	 * @return extended message list
	 */
	private MessageList enrichMessageData(MessageList myMessageList) {

		String method = "enrichMessageData()";
		SxmsmsgpmiType_List msgTab = null;

		log.entering(method);

		if (myMessageList == null || myMessageList.size() == 0) {

			log.exiting(method);

			return new MessageList(0);
		}

		// The client is created at most once per bean instance; the RWB check keeps non-RWB beans
		// from contacting the monitoring server.
		if (mSClient == null && isRwb()) {
			setMonitoringServer();
		}

		String[] messageList = new String[myMessageList.size()];
		String messageId = null;
		HashMap tempMessageMap = new HashMap();
		MessageList localEnrichedMessageList = new MessageList(myMessageList.size());
		Object obj = null;
		MessageData data = null;

		for (int j = 0; j < myMessageList.size(); j++) {

			data = myMessageList.getMessage(j);
			EnrichedMessageData enrMessData = new EnrichedMessageData(data);
			localEnrichedMessageList.addMessage(enrMessData);
			messageMap.put(data.getMessageKey(), enrMessData);
			// IDs are normalized so they match the IDs returned by the PMI lookup. Several keys
			// may share one ID, so the map value is either one entry or a HashSet of entries.
			messageId = MessageDataImpl.normalizeMessageId(data.getMessageID());
			messageList[j] = messageId;

			if ((obj = tempMessageMap.get(messageId)) != null) {

				if (obj instanceof EnrichedMessageData) {
					HashSet tempSet = new HashSet();
					tempSet.add(obj);
					tempSet.add(enrMessData);
					obj = tempSet;
				} else {
					((HashSet) obj).add(enrMessData);
				}
			} else {
				obj = enrMessData;
			}
			tempMessageMap.put(messageId, obj);

		}

		if (isRwb() && mSClient != null) {
			
			try {

				// The JCO connection is opened for this single call and always released in the
				// inner finally.
				mSClient.connect();
				Sxmb_Get_Pmi_Info_Input input = new Sxmb_Get_Pmi_Info_Input();
				input.setIm_Xidomain(domainName);
				input.setIm_Message_Ids(messageList);

				Sxmb_Get_Pmi_Info_Output output = null;

				PMI_PortType pmi = new PMI_PortType();
				pmi.messageSpecifier.setJcoClient(mSClient);

				log.debug(method + ":getting PMI info from ABAP");

				try {

					output = pmi.sxmb_Get_Pmi_Info(input);
					msgTab = output.get_as_listEx_Msgtab();

					for (int j = 0; j < msgTab.size(); j++) {
						// Converts the 16-byte GUID to upper-case hex so it can be looked up in
						// tempMessageMap; IDs that were not requested are skipped.
						messageId = convertByteToStringId(msgTab.getSxmsmsgpmiType(j).getMsgguid());
						obj = tempMessageMap.get(messageId);
						
						if (obj == null) {
							continue;
						}

						if (obj instanceof EnrichedMessageData) {
							((EnrichedMessageData) obj).setPmiInformation(true);
						} else {
							HashSet set = (HashSet) obj;
							Iterator it = set.iterator();
							
							while (it.hasNext()) {
								((EnrichedMessageData) it.next()).setPmiInformation(true);
							}
						}
					}
				} catch (Sxmb_Get_Pmi_Info_Fault_Exception pmiException) {

					// A missing domain means end-to-end monitoring is not configured; this is
					// expected and logged only as info.
					if (((Object) Sxmb_Get_Pmi_Info_Fault.NameType.NO_DOMAIN).equals(pmiException.getSxmb_Get_Pmi_Info_Fault().getName())) {
						// we have no configured end-to-end-monitoring
						log.info(method + ": End-to-End-Monitoring is not configured");
					} else {
						log.error(method + ": Error during retrieving the end-to-end-monitoring information", pmiException);
					}
				} catch (ApplicationFaultException afe) {

					log.error(method + ": Error during retrieving the end-to-end-monitoring information", afe);
				} catch (SystemFaultException afe) {

					log.error(method + ": Error during retrieving the end-to-end-monitoring information", afe);
				} finally {
					
					mSClient.disconnect();
					log.debug(method + ": JCO closed");
				}

			} catch (JCO.Exception jcoe) {
				log.error(method + ": JCO-Communication error during retrieving the end-to-end-monitoring information", jcoe);
			}
		}

		log.exiting(method);
		return localEnrichedMessageList;
	}

	/**
	 * Create the MonitoringServer instance and get a JCO.Client for it.
	 */
	private void setMonitoringServer() {
		
		String method = "setMonitoringServer()";
		log.entering(method);

		try {
			server = new MonitoringServer(true);
			mSClient = null;
			try {
				mSClient = server.getJCOClient(getLocale().getLanguage());
			} catch (com.sap.aii.rwb.exceptions.OperationFailedException e1) {
				log.error("Can't get JCO connection for retrieving the end-to-end-monitoring Url", e1);
			}
			
		} catch (BuildLandscapeException e) {
			log.error("Can't get information for Monitoring Server from SLD", e);
		}

		log.exiting(method);
	}
	
	/**
	 * Get the message id as string.
	 * 
	 * @param bytes
	 *            message id as byte array
	 * @return message id as string in upper case format
	 */
	private String convertByteToStringId(byte[] bytes) {

		// Each byte becomes two hex digits, e.g. {0x0A, (byte)0xFF} gives "0AFF"; the negative
		// byte -1 plus 0x100 gives 255, which is "FF".
		StringBuffer buffer = new StringBuffer(bytes.length);

		String string = null;
		for (int i = 0; i < bytes.length; i++) {
			// there ain't no unsigned bytes in Java -> getting unsigned value:
			string = Integer.toHexString(bytes[i] >= 0 ? bytes[i] : bytes[i] + 0x100).toUpperCase(Locale.ENGLISH);
			if (string.length() == 1) {
				buffer.append("0").append(string);
			} else {
				buffer.append(string);
			}
		}

		return buffer.toString();
	}

	/**
	 * Gets the rwb.
	 * 
	 * @return Returns a boolean
	 */
	protected boolean isRwb() {
		return rwb;
	}
	
	protected boolean isArchive() {
		
		return myFilter == null ? false : myFilter.isArchive();
	}
	
	/**
	 * Gets the feedback.
	 * 
	 * @return Returns a Feedback
	 */
	public Feedback getFeedback() {
		return feedback;
	}

	/**
	 * Sets the feedback.
	 * 
	 * @param feedback
	 *            The feedback to set
	 */
	protected void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

	/**
	 * Set the maximum number of messages which will be returned with getMessageList.
	 * 
	 * @param maxMessages
	 *            a positive number, the old value will be kept when <code>maxMessages</code> param invalid.
	 */
	public void setMaxMessages(int maxMessages) {

		// Values of zero or less are ignored; only an actual change marks the list as stale.
		if (maxMessages > 0) {
			if (this.maxMessages != maxMessages) {
				newFilter = true;
			}
			this.maxMessages = maxMessages;
		}
	}

	/**
	 * Delete messages from the given message list.
	 * 
	 * @param myMessageList
	 *            the MessageList for deletion.
	 * @param maxMessages
	 *            the number passed on to the message list's deletion.
	 * @return the result of the message list's deletion. 
	 */
	protected boolean deleteMessages(MessageList myMessageList, int maxMessages) {

		return myMessageList.deleteMessages(maxMessages);
	}

	/**
	 * @return Returns the TimeZone to be used.
	 */
	protected TimeZone getTimeZone() {
		return attContext.getTimeZone();
	}

	/** The formatter for date and time values to be used. */
	private DateFormat format;
	private AttributeContext attContext;
	private boolean central = true;

	/**
	 * @return Returns the format.
	 */
	protected DateFormat getFormat() {
		return format;
	}

	/**
	 * Get source components for message with defined keys.
	 * 
	 * @param messageKeys
	 *            Message keys for which to get source components
	 * @exception OperationFailedException
	 *                Operation failed
	 */
	public HashMap getSourceComponents(String messageKeys[]) throws OperationFailedException {
		throw new OperationFailedException("getSourceComponents()");
	}
	
	/**
	 * Clear source data for sources inside the external tool.
	 * 
	 * @exception OperationFailedException
	 *                Operation failed
	 */
	public void clearSourceData() throws OperationFailedException {
		throw new OperationFailedException("clearSourceData()");
	}

	public String[] getSourceMessageKeys(ArrayList trexMessageList) throws OperationFailedException {
		throw new OperationFailedException("getSourceMessageKeys()");
	}

	public ArrayList getLogEntries(String messageKey, String archive) throws OperationFailedException, NumberFormatException, RemoteException {
		
		throw new OperationFailedException("getLogEntries");
	}
	
	public ArrayList getLogEntries(String msgId, String msgDir, String nodeId, String archive) throws RemoteException, OperationFailedException {
		
		throw new OperationFailedException("getLogEntries");
	}

	protected boolean isCentral() {
		return central;
	}

	protected void setCentral(boolean central) {
		this.central = central;
	}
	
}
