package com.sap.aii.adapter.xi.ms;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.guid.IGUID;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import com.sap.aii.adapter.xi.routing.RoutingManagerFactory;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.af.lib.sld.impl.SLDAccessor;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBBranch;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPassportHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAInboundRuntimeLookupManager;
import com.sap.aii.af.service.administration.api.cpa.CPAOutboundRuntimeLookupManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.ms.CredentialService;
import com.sap.aii.af.service.util.Util;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.interfaces.messaging.spi.KeyFields;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.SubSequenceHandling;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.guid.GUIDFormatException;
import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.security.AccessController;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;

public class XIMessage extends AbstractMessage {

	///////////////////////////////////////////////////////////////////////////
	//                  STATIC FIELDS AND TRACE SETTINGS                     //
	///////////////////////////////////////////////////////////////////////////

	private static final String PARENT_SEQUENCE_ID = "ParentSequenceId";

	/** Version ID of the implementing class. */
	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $";

	/** The tracelocation for this class. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** The serialized version UID */
	private static final long serialVersionUID = 42L;

	//Namespace for the AdapterType
	private static final String adapterTypeNamespace = "http://sap.com/xi/XI/System";
	private static final String XI30_NSURI = "http://sap.com/xi/XI/Message/30";
	
	//dynamic system headers URI 
	private static final String XI30_DYN_SYS_HDR_URI = "http://sap.com/xi/XI/Message/30/general";
	private static final String DYN_SYS_HDR_SENDER_AGREEMENT_GUID = "senderAgreementGUID";
	private static final String DYN_SYS_HDR_INTERFACE_DETERMINATION_GUID = "interfaceDeterminationGUID";
	
	// XI Party namespace URI and scheme
	private static final String XI_PARTY_AGENCY = "http://sap.com/xi/XI";
	private static final String XI_PARTY_SCHEMA = "XIParty";

	/** The default XI minor version. */
	private static final String DEFAULT_MINOR_VERSION = "1";

	///////////////////////////////////////////////////////////////////////////
	//                          MEMBER VARIABLES                             //
	///////////////////////////////////////////////////////////////////////////

	/** The XMB message context of this XI message. */
	private MessageContext messageContext = null;
	
	/** The direction of the XI message. */
	private MessageDirection direction;
	
	/** Is the header out of sync with the xi-message */
	protected boolean dirtyheader;

	/** The hidden payloads of this XI message */
	private HashMap<String, Binary> hiddenPayloads = new HashMap<String, Binary>();

	/** A shared empty binary. */
	private static Binary NULL_BINARY = new Binary();

	/** Cached result of traceEOIO(). */
	private boolean traceEOIO = false;

	/** Outbound lookup resolved by the last readPckConfigurationFromCPA() call. */
	private transient CPAOutboundRuntimeLookupManager pckLookup = null;

	///////////////////////////////////////////////////////////////////////////
	//                         MESSAGE CONSTRUCTORS                          //
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Clones the message including a copy of its message context and hidden payloads.
	 */

	public Object clone() throws CloneNotSupportedException {
		String SIGNATURE = "clone()";
		TRACE.entering(SIGNATURE);
		XIMessage clone = (XIMessage) super.clone();

		// The context is deep-copied only when it holds a message; otherwise the clone shares this
		// message context reference.
		if (messageContext != null && messageContext.getMessage() != null) {
			clone.messageContext = new MessageContext();
			clone.messageContext.copyAttributesFrom(messageContext);
			clone.messageContext.setMessage((Message) messageContext.getMessage().clone());
			//clone random payload container names:
			XMBMessageOperator.clonePayloadContainers(clone.messageContext.getMessage());
		}
		synchronized (hiddenPayloads) {
			// Shallow copy: the map is new but the Binary values are shared with the source
			// message.
			clone.hiddenPayloads = (HashMap) this.hiddenPayloads.clone();
		}
		TRACE.exiting(SIGNATURE, clone);
		return clone;
	}

	/**
	 * Does nothing; the message is parsed when it is constructed.
	 */
	protected void parse() throws MessageFormatException {

	}

	/**
	 * Checks that no party or service type is set.
	 */

	private void checkTypeFields(Party fromParty,
	                             Party toParty,
	                             Service fromService,
	                             Service toService) throws InvalidParamException {
		String SIGNATURE = "checkTypeFields(Party, Party, Service, Service)";
		TRACE.entering(SIGNATURE, new Object[] {fromParty, toParty, fromService, toService });

		// Constructing for each side an error text, if the respective type field is not 
		// a valid one. After checking all type fields, an InvalidParamException is 
		// thrown, if a error text was set
		
		String checkError = null;

		String type = fromParty.getType();
		// An empty type passes; null or any non-empty type fails. Each later failing check
		// overwrites the error text, so only the last failing side is reported, and nothing is
		// thrown until all four sides are checked.
		if (type == null || type.length() > 0) {
			checkError = "XI sender party type must not be set.";
		}

		type = toParty.getType();
		if (type == null || type.length() > 0) {
			checkError = "XI receiver party type must not be set.";
		}
		
		type = fromService.getType();
		if (type == null || type.length() > 0) {
			checkError = "XI sender service type must not be set.";
		}
		
		type = toService.getType();
		if (type == null || type.length() > 0) {
			checkError = "XI receiver service type must not be set.";
		}

		if (checkError != null) {
			TRACE.errorT(SIGNATURE, checkError);
			throw new InvalidParamException(checkError);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs an XIMessage object from the given parameters. This constructor
	 * is used on the outbound side, to construct a new XMB message from the
	 * given parameters.
	 *
	 * @param messageId
	 *            The unique identifier for this message
	 * @param fromParty
	 *            The party sending the message
	 * @param toParty
	 *            The party receiving the message
	 * @param fromService
	 *            The service within the sender party sending the message
	 * @param toService
	 *            The service within the receiver party receiving the message
	 * @param action
	 *            The action to be executed
	 */
	public XIMessage(IGUID messageId, Party fromParty, Party toParty,
	                 Service fromService, Service toService,
	                 Action action) throws MessagingException {

		String SIGNATURE = "XIMessage(GUID, Party, Party, Service, Service, Action)";
		TRACE.entering(SIGNATURE, new Object[] {messageId, fromParty, toParty, fromService, toService, action });

		// A missing party or service becomes an empty-named one, so checkTypeFields and the XMB
		// setters below never see null.
		if (fromParty == null)  {
			fromParty = new Party("");
		}

		if (toParty == null)  {
			toParty = new Party("");
		}
	    
		if (fromService == null) {
			fromService = new Service("");
		}
	    
		if (toService == null) {
			toService = new Service("");
		}
		
		//check that no sender or receiver party or service type is set
	    checkTypeFields(fromParty, toParty, fromService, toService);

		try {
			Message xmbMessage = (Message) (Object) XMBMessageOperator.createXMBMessage();
			this.messageContext = new MessageContext(xmbMessage);

			// Setting the XI minor version as read from the adapter properties:
			String minorVersion = XIAdapter.getProperty("version.minor", DEFAULT_MINOR_VERSION);
			// Falls back to 1 when the "version.minor" property is not a number, e.g. "1a" gives 1
			// while "2" gives 2.
			int minv = 1;
			try {
				minv = Integer.parseInt(minorVersion);
			} catch (NumberFormatException e) {
				//do nothing - stay with 1
			}
			XMBMessageOperator.setMinorVersion(xmbMessage, minv);

			// Adding XM required attributes to the message header:
			XMBMessageOperator.setMessageClass(xmbMessage, MessageClass.APPLICATION_MESSAGE);
			XMBMessageOperator.setProcessingMode(xmbMessage, ProcessingMode.SYNCHRONOUS);
			direction = MessageDirection.OUTBOUND;
			XMBMessageOperator.setMessageId(xmbMessage, messageId);
			//Setting the specific values for the XI protocol values
			XMBMessageOperator.setSenderParty(xmbMessage, fromParty.getName(),XI_PARTY_AGENCY, XI_PARTY_SCHEMA );
			XMBMessageOperator.setReceiverParty(xmbMessage, toParty.getName(), XI_PARTY_AGENCY, XI_PARTY_SCHEMA );
			XMBMessageOperator.setSenderService(xmbMessage, fromService.getName());
			XMBMessageOperator.setReceiverService(xmbMessage, toService.getName());
			XMBMessageOperator.setInterface(xmbMessage, action.getName(), action.getType());

			// Fresh outbound messages carry only a POST header set; the real transport headers are
			// produced lazily by updateHeaders() because dirtyheader is true.
			properties.headers = new HTTPHeaders("POST");
			this.isRendered = false;
			this.dirtyheader = true;
			// Computed last, after the message context and IDs are set, and cached so later calls
			// need not recompute it.
			this.traceEOIO = traceEOIO();
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
			String error = "XIMessage creation failed (outbound). Reason: "+ ex;
			TRACE.warningT(SIGNATURE, error);
			MessagingException mex = new MessagingException(error, ex);
			mex.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
			mex.setErrorCode("GENERAL_ERROR");
			throw mex;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates an XIMessage parsing the given package. This constructor is used
	 * on the inbound side. After transforming the transport headers into a map
	 * the XMB message is parsed into a MessageContext instance.
	 *
	 * @param pkg
	 *            Transport package
	 * @param endpoint
	 *            The Endpoint of access
	 * @param credential
	 *            A Credential instance
	 */
	public XIMessage(TransportPackage pkg, Endpoint endpoint, Credential credential) throws MessagingException {
		String SIGNATURE = "XIMessage(TransportPackage, Endpoint, Credential)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { pkg, endpoint, credential });
		}
		this.direction = MessageDirection.INBOUND;

		try {
			setTimeReceived(System.currentTimeMillis());
			TransportHeaders transHeaders = pkg.getHeaders();
			// Only Content-Type and Content-Length are passed to the parser, under upper-case
			// English keys; other transport headers are not used for parsing.
			Object contentHeader = transHeaders.getHeaderIgnoreCase("Content-Type");
			HeaderField conTypeHeader = null;
			if (contentHeader != null) {
				conTypeHeader = new HeaderField("Content-Type", contentHeader.toString());
			}

			Map<String, String> headerMap = new HashMap<String, String>();
			Vector<HeaderField> headers = new Vector<HeaderField>(1);
			if (conTypeHeader != null) {
				headers.add(conTypeHeader);
				headerMap.put(conTypeHeader.getName().toUpperCase(Locale.ENGLISH), conTypeHeader.valuesToString());
			}
			Object lengthHeader = transHeaders.getHeaderIgnoreCase("Content-Length");
			if (lengthHeader != null) {
				headerMap.put("CONTENT-LENGTH", lengthHeader.toString());
			} else {
				// Without a Content-Length header the body size is used instead; a negative size
				// means unknown and leaves the length out of the map.
				int length = pkg.getBody().getSize();
				if (length >= 0) {
					headerMap.put("CONTENT-LENGTH", Integer.toString(length));
				}
			}

			this.messageContext = createMessageContext(headerMap, pkg.getBody().getInputStream());
			this.isRendered = false;
			this.dirtyheader = true;

			TRACE.debugT(SIGNATURE, "XMBMessage successfully parsed.");
			
			// For acknowledgements, the hop of this adapter instance in the hop list is marked as
			// read; a missing header or hop is silently skipped.
			if (isAck() == true) {
				XMBHopListHeader header = XMBMessageOperator.getHopListHeader(this.messageContext.getMessage());
				if (header != null) {
					String hopName = XIAdapter.getMyAFInstanceName();
					XMBHop hop = header.getHop(hopName, "AE", "XIRA", adapterTypeNamespace);
					if(hop != null) {
						hop.setWasRead(true);
					}
				}
			}

			this.properties.credential = credential;
			TRACE.debugT(SIGNATURE, "Set credential: {0}", new Object[] { credential });

			this.properties.endpoint = endpoint;
			TRACE.debugT(SIGNATURE, "Set endpoint: {0}", new Object[] { endpoint });

			// The raw package headers are kept rather than the local vector, whose values may have
			// been reformatted by HeaderField.
			this.properties.headers = pkg.getHeaders(); // Not 'headers' --> might be formatted
			TRACE.debugT(SIGNATURE, "Set headers: {0}", new Object[] { headers });

			this.traceEOIO = traceEOIO();
		} catch (MessagingException ex) {
			//do not create a new messagingexception for this types
			//they already contain trace and errorcategory
			throw ex;
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "XIMessage creation failed (inbound). Reason: " + ex;
			TRACE.warningT(SIGNATURE, error);
			MessagingException mex = new MessagingException(error, ex);
			mex.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
			mex.setErrorCode("GENERAL_ERROR");
			throw mex;
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	//                             MESSAGE PAYLOAD                            //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Transport body that serializes the message context on demand.
	 */
	private static class XITransportBody extends TransportBody {
		/**
		 * Shared with the owning XIMessage rather than copied, so the body always serializes the
		 * message's current state.
		 */
		protected MessageContext messageContext;
		/**
		 * Fixed at creation; later changes to the message context are not reflected in getSize().
		 */
		protected int contentLength;
		private static final long serialVersionUID = 42L;

		public XITransportBody(MessageContext messageContext, int contentLength) {
			this.messageContext = messageContext;
			this.contentLength = contentLength;
		}

		/**
		 * Shallow clone: both copies serialize the same MessageContext.
		 */
		public Object clone() throws CloneNotSupportedException {
			//the MessageContext is shared, not cloned
			XITransportBody clone = (XITransportBody) super.clone();
			return clone;
		}

		public InputStream getInputStream() {
			String SIGNATURE = "XITransportBody.getInputStream()";
			MIMEOutputSource mos = new MIMEOutputSource();
			Map map = new HashMap();

			InputStream in = null;
			try {
				in = mos.serialize(messageContext, map);
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "unable to get the input stream");
			}
			return in;
		}

		public int getSize() {
			String SIGNATURE = "XITransportBody.getSize()";
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "contentLength=" + this.contentLength);
			}
			return this.contentLength;
		}
		
		public byte[] toByteArray() {
			String SIGNATURE = "XITransportBody.toByteArray()";
			TRACE.warningT(SIGNATURE, "deprecation-candidate method called");
			
			//Construct the XMB package into the ByteArray Output Stream.
			ByteArrayOutputStream bout = new ByteArrayOutputStream( );
			try {
				MIMEOutputSource mos = new MIMEOutputSource();
				Map map = new HashMap();
				mos.serialize(messageContext, map, bout);
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "unable to create the message byte array");
			}

			// If serialization fails, whatever was written before the failure is returned,
			// possibly an empty array.
			return bout.toByteArray();
		}
		
		public void writeTo(OutputStream os) throws IOException {
			MIMEOutputSource mos = new MIMEOutputSource();
			Map map = new HashMap();
			// Unlike getInputStream() and toByteArray(), serialization errors propagate to the
			// caller here.
			mos.serialize(messageContext, map, os);
		}
	}

	/**
	 * Constructs an XIMessage from the provided properties and body, e.g.
	 * when rebuilding this message from a message key.
	 */
	public XIMessage(MessageProperties properties, TransportBody body) throws MessagingException {
		String SIGNATURE = "XIMessage(MessageProperties, TransportBody)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { properties, body });
		}
		
		try {
			this.properties = properties;
	
			TRACE.debugT(SIGNATURE, "Parsing XMB Message object.");
	
			HashMap<String, String> headerMap = new java.util.HashMap<String, String>();
			TransportHeaders transHeaders = properties.headers;
			// Requires a Content-Type header in the stored properties; the length falls back to
			// body.getSize() as in the inbound constructor.
			headerMap.put("CONTENT-TYPE", transHeaders.getHeaderIgnoreCase("Content-Type").toString());
			Object lengthHeader = transHeaders.getHeaderIgnoreCase("Content-Length");
			if (lengthHeader != null) {
				headerMap.put("CONTENT-LENGTH", lengthHeader.toString());
			} else {
				int length = body.getSize();
				if (length >= 0) {
					headerMap.put("CONTENT-LENGTH", Integer.toString(length));
				}
			}

			this.messageContext = createMessageContext(headerMap, body.getInputStream());
			this.isRendered = false;
			this.dirtyheader = true;
			// Requires properties.messageKey to be set, since its direction is read here without a
			// null check.
			this.direction = properties.messageKey.getDirection();
			
			// Apply the message key message ID as current message ID.
			if (properties.messageKey != null && this.messageContext.getMessage() != null) {
				IGUID msgid = XMBMessageOperator.getMessageId(this.messageContext.getMessage());
				if (msgid != null && !msgid.toString().equals(properties.messageKey.getMessageId())) {
					XMBMessageOperator.setMessageId(this.messageContext.getMessage(), GUIDFactory.getInstance().parseGUID(properties.messageKey.getMessageId()));
				}
			}
			
			this.traceEOIO = traceEOIO();
		} catch (MessagingException ex) {
			//do not create a new messagingexception for this types
			//they already contain trace and errorcategory
			throw ex;
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "XIMessage creation failed (restore). Reason: "+ ex;
			TRACE.warningT(SIGNATURE, error);
			MessagingException mex = new MessagingException(error, ex);
			mex.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
			// Restore failures are reported as PARSING_ERROR, unlike the GENERAL_ERROR of the
			// other constructors.
			mex.setErrorCode("PARSING_ERROR");
			throw mex;
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)){
			 TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Drops the payload data of the XMB message and the hidden payloads.
	 */
	public void clearBytes() throws MessageFormatException {
		String SIGNATURE = "clearBytes()";
		TRACE.entering(SIGNATURE);

		// Only payload content is dropped; the header stays, so the message can still be
		// identified.
		if (messageContext != null && messageContext.getMessage() != null) {
			Message xmbMessage = messageContext.getMessage();
			xmbMessage.setRootDocument(null);
			xmbMessage.clearAttachments();
		}
		
		// Locks the same map as clone(), so a clone never copies a partly cleared set of hidden
		// payloads.
		synchronized (this.hiddenPayloads) {
			this.hiddenPayloads.clear();
			this.invisible = false;
	
		}
		TRACE.exiting(SIGNATURE);
	}

	public void setXMBMessage(XMBMessage message) throws MessagingException {
		String SIGNATURE = "XIMessage(XMBMessage)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message });
		}

		try {
			// The minor version is read from the old message and reapplied, so replacing the XMB
			// message keeps the current version.
			int minv = getMinorVersion();
			this.messageContext.setMessage((Message) (Object) message);
			setMinorVersion(minv);
			// Marks headers stale so the next getTransportBody() or getTransportHeaders() rebuilds
			// them.
			this.isRendered = false;
			this.dirtyheader = true;
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			MessagingException ee = new MessagingException(ex.toString());
			ee.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
			ee.setErrorCode("GENERAL_ERROR");
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	public XMBMessage getXMBMessage() {
		return XMBMessageOperator.createXMBMessage(this.messageContext.getMessage());
	}

	public MessageContext getMessageContext() {
		return this.messageContext;
	}

	////////////////////////////////////////////////////////////////////////////
	//                             DEFAULT FLAVOR                             //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Create a new TransportBody for this message
	 */
	public TransportBody getTransportBody() throws MessageFormatException {
		String SIGNATURE = "getTransportBody()";
		TRACE.entering(SIGNATURE);

		// Headers are rebuilt first because the content length below is read from them.
		if (this.dirtyheader)
			updateHeaders();
		Map map = this.getHeaderMap();
		int contentLength = 0;

		try {
			// A missing or non-numeric length leaves contentLength at 0 and only traces an error;
			// a missing key (null) also throws NumberFormatException here.
			contentLength = Integer.parseInt((String) map.get("CONTENT-LENGTH"));
		} catch (NumberFormatException e) {
			TRACE.errorT(SIGNATURE, "cannot compute the length of message");
		}
		TransportBody body = new XITransportBody(messageContext, contentLength);
		TRACE.exiting(SIGNATURE, body);
		return body;
	}

	/**
	 * Return the transport headers of this message
	 */
	public TransportHeaders getTransportHeaders() throws MessageFormatException {
		String SIGNATURE = "getTransportHeaders()";
		TRACE.entering(SIGNATURE);

		if (this.dirtyheader)
			updateHeaders();
		TRACE.exiting(SIGNATURE, this.properties.headers);
		return this.properties.headers;
	}

	/**
	 * Return the messageProtocol of this message
	 */
	public String getProtocol() {
		String SIGNATURE = "getProtocol()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, "XI");
		return "XI";
	}


	///////////////////////////////////////////////////////////////////////////
	//                              PAYLOADS                                 //
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Create a new Payload for this message
	 */
	public Payload createPayload() {
		String SIGNATURE = "createPayload()";
		TRACE.entering(SIGNATURE);
		Payload p = new XIPayload(XMBMessageOperator.createPayload());
		TRACE.exiting(SIGNATURE, p);
		return p;
	}

	/**
	 * Create a new TextPayload for this message
	 */
	public TextPayload createTextPayload() {
		String SIGNATURE = "createTextPayload()";
		TRACE.entering(SIGNATURE);
		TextPayload p = new XITextPayload(XMBMessageOperator.createPayload());
		TRACE.exiting(SIGNATURE, p);
		return p;
	}

	/**
	 * Create a new XMLPayload for this message
	 */
	public XMLPayload createXMLPayload() {
		String SIGNATURE = "createXMLPayload()";
		TRACE.entering(SIGNATURE);
		XMLPayload p = new XIXMLPayload(XMBMessageOperator.createPayload());
		TRACE.exiting(SIGNATURE, p);
		return p;
	}

	///////////////////////////////////////////////////////////////////////////
	//                               ATTRIBUTES                              //
	///////////////////////////////////////////////////////////////////////////

	public void setDescription(String description) throws InvalidParamException {
		String SIGNATURE = "setDescription(String)";
		TRACE.entering(SIGNATURE, new Object[] { description });

		String error = "Description not supported by the XI message protocol.";
		TRACE.errorT(SIGNATURE, error);
		throw new InvalidParamException(error);
	}

	public String getDescription() {
		String SIGNATURE = "getDescription()";
		TRACE.entering(SIGNATURE);

		TRACE.infoT(SIGNATURE, "No description available.");
		TRACE.exiting(SIGNATURE, null);
		return null;
	}


	// ---- members formerly in XIMessage.2.java ----


    /** default Trace object used for logging and writing traces */

    /** message context allowing access to the content of the XMB message. */

    /**
     * flag indicating whether fields of the transport headers have been modified and need to be
     * written back into the XMB message
     */
    
    //eoio trace

    /**
     * Returns the sending <code>Party</code>.
     * 
     * @return sending <code>Party</code>
     */
    public Party getFromParty() {
        final String SIGNATURE = "getFromParty()";
        TRACE.entering(SIGNATURE);

        Party fromParty = null;
        // A missing sender party yields a Party with an empty name rather than null.
        XMBParty xmbParty = XMBMessageOperator.getSenderParty(messageContext.getMessage());
        if (xmbParty != null)
            fromParty = new Party(xmbParty.getName());
        else
            fromParty = new Party("");

        TRACE.exiting(SIGNATURE, fromParty);
        return fromParty;
    }

    /**
     * Returns the receiving <code>Party</code>.
     * 
     * @return receiving <code>Party</code>
     */
    public Party getToParty() {
        final String SIGNATURE = "getToParty()";
        TRACE.entering(SIGNATURE);

        Party toParty = null;
        XMBParty xmbParty = XMBMessageOperator.getReceiverParty(messageContext.getMessage());
        if (xmbParty != null)
            toParty = new Party(xmbParty.getName());
        else
            toParty = new Party("");

        TRACE.exiting(SIGNATURE, toParty);
        return toParty;
    }

    /**
     * Returns the sending <code>Service</code>.
     * 
     * @return sending <code>Service</code>
     */
    public Service getFromService() {
        final String SIGNATURE = "getFromService()";
        TRACE.entering(SIGNATURE);

        Service fromService = null;
        String service = XMBMessageOperator.getSenderService(messageContext.getMessage());
        // A missing service yields a Service with an empty name rather than null.
        if (service != null)
            fromService = new Service(service, null);
        else
            fromService = new Service("");
        TRACE.exiting(SIGNATURE, fromService);
        return fromService;
    }

    /**
     * Returns the receiving <code>Service</code>.
     * 
     * @return receiving <code>Service</code>
     */
    public Service getToService() {
        final String SIGNATURE = "getToService()";
        TRACE.entering(SIGNATURE);

        Service toService = null;
        String service = XMBMessageOperator.getReceiverService(messageContext.getMessage());
        if (service != null)
            toService = new Service(service, null);
        else
            toService = new Service("");
        TRACE.exiting(SIGNATURE, toService);
        return toService;
    }

    /**
     * Returns the <code>Action</code> that characterizes the message being processed by the
     * adapter.
     * 
     * @return message <code>Action</code>
     */
    public synchronized Action getAction() {
        // Synchronized, unlike the other getters; interface name and namespace are read from the
        // same XMB message.
        final String SIGNATURE = "getAction()";
        TRACE.entering(SIGNATURE);

        Message xmbMessage = this.messageContext.getMessage();

        String interfaceName = XMBMessageOperator.getInterfaceName(xmbMessage);
        String interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(xmbMessage);

        Action action = new Action(interfaceName, interfaceNamespace);

        TRACE.exiting(SIGNATURE, action);
        return action;
    }

    /**
     * Returns the number of attachments to the <code>Messsage</code>. This value will not
     * include the main payload.
     * 
     * @return number of attachments
     */
    public int countAttachments() {
        final String SIGNATURE = "countAttachments()";
        TRACE.entering(SIGNATURE);

        // -1 is only a placeholder; both branches below overwrite it.
        int count = -1;
        if (XMBMessageOperator.getApplicationPayload(messageContext.getMessage()) != null) {
            // main payload exists; it is not counted
            count = XMBMessageOperator.numberOfPayloads(messageContext.getMessage()) - 1;
        } else
            count = XMBMessageOperator.numberOfPayloads(messageContext.getMessage());

        // A negative count can only come from subtracting the main payload from a total of zero;
        // it is clamped so callers never see a negative number.
        if (count < 0) {
            TRACE.warningT(SIGNATURE, "Number of payloads = 0.");
            count = 0;
        }
        TRACE.exiting(SIGNATURE, new Integer(count));
        return count;
    }

    /**
     * Returns an <code>Iterator</code> over the attachments of the <code>Message</code>.
     * 
     * @return <code>Iterator</code> over the <code>Attachment</code>s of the
     *         <code>Message</code>
     */
    public Iterator getAttachmentIterator() {
        final String SIGNATURE = "getAttachmentIterator()";
        TRACE.entering(SIGNATURE);
        Iterator iterator = new Iterator() {
            Enumeration payloads = XMBMessageOperator.getPayloads(messageContext.getMessage());
            XMBPayload nextPayload = null;

            public boolean hasNext() {
                final String SIGNATURE = "Iterator.hasNext()";
                TRACE.entering(SIGNATURE);

                boolean hasNext;
                // A payload already fetched and held in nextPayload is returned by the next call
                // to next(); hasNext() may be called repeatedly without advancing.
                if (nextPayload != null) {
                    hasNext = true;
                } else if (payloads.hasMoreElements()) {
                    XMBPayload p = (XMBPayload) payloads.nextElement();
                    XMBPayload applicationPayload = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
                    // Payloads are matched to the main payload by name, so an attachment sharing
                    // the main payload's name is skipped as well.
                    if (applicationPayload != null && applicationPayload.getPayloadName().equals(p.getPayloadName()))
                        hasNext = payloads.hasMoreElements(); // skip main payload
                    else {
                        nextPayload = p;
                        hasNext = true;
                    }
                } else {
                    hasNext = false;
                }

                TRACE.exiting(SIGNATURE, new Object[] { new Boolean(hasNext) });
                return hasNext;
            }

            public Object next() throws NoSuchElementException {
                final String SIGNATURE = "Iterator.next()";
                TRACE.entering(SIGNATURE);

                Payload payload = null;
                XMBPayload xmbPayload;
                if (nextPayload != null) {
                    xmbPayload = nextPayload;
                    nextPayload = null;
                } else {
                    // Reached when next() is called without a prior hasNext(); this path neither
                    // skips the main payload nor checks for exhaustion, so the enumeration's own
                    // exception propagates.
                    xmbPayload = (XMBPayload) payloads.nextElement();
                }

                // type 1 denotes a text payload
                if (xmbPayload.getType() == 1) {
                    payload = new XITextPayload(xmbPayload);
                } else {
                    payload = new XIPayload(xmbPayload);
                }

                TRACE.exiting(SIGNATURE, payload);
                return payload;
            }

            // Attachments cannot be removed through the iterator; use removeAttachment.
            public void remove() throws java.lang.UnsupportedOperationException {
                final String SIGNATURE = "Iterator.remove()";
                TRACE.entering(SIGNATURE);

                UnsupportedOperationException e = new UnsupportedOperationException();
                TRACE.throwing(SIGNATURE, e);

                throw e;
            }
        };

        TRACE.exiting(SIGNATURE, iterator);
        return iterator;
    }

    /**
     * Adds an Payload of type <code>Binary</code>, <code>XML</code> or <code>Text</code> to
     * the <code>Message</code>
     * 
     * @param pld payload to be added
     * @param type type of the attachment
     * 
     */
    private void addPayload(XMBPayload pld, PayloadType type) {
        // The payload type is set before the payload is added, so the stored payload is already
        // marked as main or attachment.
        pld.setPayloadType(type);

        // Extract MIME ID and add "cid:" prefix
        String cid = pld.getContentAttribute("Content-ID");
        if (cid != null) {
            // Content-ID values are usually written in angle brackets; e.g. "<att1@host>" becomes
            // location "cid:att1@host", while "att1" becomes "cid:att1".
            if (cid.startsWith("<") && cid.endsWith(">"))
                pld.setLocation("cid:" + cid.substring(1, cid.length() - 1));
            else
                pld.setLocation("cid:" + cid);
        }

        XMBMessageOperator.addPayload(messageContext.getMessage(), pld);
    }

    /**
     * Adds an attachment to the <code>Message</code>
     * 
     * @param attachment, <code>Attachment</code> to be added
     */
    public void addAttachment(Payload attachment) throws PayloadFormatException {
        final String SIGNATURE = "addAttachment(Payload)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { attachment });
        }

        String documentName = attachment.getName();
        // A null name is replaced by a default before the payload is stored; a failure to rename
        // is ignored and the payload is added unnamed.
        if (documentName == null) {
            try {
                attachment.setName("Attachment");
            } catch (Exception e) {
            }
        }

        if (attachment instanceof XIPayload) {
            addPayload(((XIPayload) attachment).xmbPayload, PayloadType.APPLICATION_ATTACHMENT);
        } else {
            XMBMessageOperator.addPayload(messageContext.getMessage(), new Binary(attachment.getContent()), attachment.getContentType(), attachment.getName(),
                    attachment.getDescription(), PayloadType.APPLICATION_ATTACHMENT);
        }

        // Any change to payloads invalidates a previously rendered form of the message.
        isRendered = false;

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Sets the <code>Document</code> associated with the <code>Message</code>
     * 
     * @param document document to be attached
     */
    public void setDocument(XMLPayload document) throws PayloadFormatException {
        setMainPayload(document);
    }

    /**
     * Sets the <code>Payload</code> or main associated with the <code>Message</code>
     * 
     * @param payload, main document to be attached
     */
    public void setMainPayload(Payload payload) throws PayloadFormatException {
        final String SIGNATURE = "setMainPayload(Payload)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { payload });
        }

        String documentName = payload.getName();
        // Same default-naming rule as addAttachment, with "MainDocument" as the name.
        if (documentName == null) {
            try {
                payload.setName("MainDocument");
            } catch (Exception e) {
            }
        }

        if (payload instanceof XIPayload) {
            // replace an existing main payload
            XMBPayload oldpld = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
            if (oldpld != null) {
                XMBMessageOperator.deletePayload(messageContext.getMessage(), oldpld.getPayloadName());
            }
            addPayload(((XIPayload) payload).xmbPayload, PayloadType.APPLICATION);
        } else {
            XMBMessageOperator.setApplicationPayload(messageContext.getMessage(), new Binary(payload.getContent()), payload.getContentType(), payload.getName(),
                    payload.getDescription());
        }

        isRendered = false;

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Returns the <code>Document</code> associated with the <code>Message</code>
     * 
     * @return <code>Document</code> associated with the <code>Message</code>
     *         in case one is set;
     *         otherwise <tt>null</tt>
     */
    public XMLPayload getDocument() {
        final String SIGNATURE = "getDocument()";
        TRACE.entering(SIGNATURE);

        XMLPayload xmlPayload = null;
        XMBPayload applicationPayload = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
        if (applicationPayload != null) {
            xmlPayload = new XIXMLPayload(applicationPayload);
        }

        TRACE.exiting(SIGNATURE, xmlPayload);
        return xmlPayload;
    }

    /**
     *  Returns the main <code>Payload</code> which has been associated to the
     * <code>Message</code> using one of the setMainPayload operations.
     * 
     * @return main <code>Payload</code> if one is set, <tt>null</tt> otherwise
     */
    public Payload getMainPayload() {
        final String SIGNATURE = "getMainPayload()";
        TRACE.entering(SIGNATURE);

        Payload payload = null;
        XMBPayload applicationPayload = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
        if (applicationPayload != null) {
            payload = new XIPayload(applicationPayload);
        }

        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * Returns the attachment <code>Payload</code> which belongs to this
     * <code>Message</code>.
     * 
     * @param name
     *            name of the attachment to be found in this Message.
     * @return the <code>Attachment</code> which matches the given name, or <tt>null</tt>.
     */
    public Payload getAttachment(String name) {

        final String SIGNATURE = "getAttachment(String)";
        TRACE.entering(SIGNATURE, new Object[] { name });

        Payload payload;
        XMBPayload xmbPayload = XMBMessageOperator.getPayload(messageContext.getMessage(), name);
        if (xmbPayload != null) {
            // type 1 denotes a text payload
            if (xmbPayload.getType() == 1) {
                payload = new XITextPayload(xmbPayload);
            } else {
                payload = new XIPayload(xmbPayload);
            }
        } else {
            payload = null;
        }

        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * Removes an <code>Attachment</code> from the Message if such <code>Attachment</code> is
     * appended to it.
     * 
     * @param location
     *            name of the Attachment to be removed.
     */
    public void removeAttachment(String location) {
        final String SIGNATURE = "removeAttachment(String)";
        TRACE.entering(SIGNATURE, new Object[] { location });

        XMBMessageOperator.deletePayload(messageContext.getMessage(), location);

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Get the delivery semantics of this message.
     * 
     * @return the delivery semantics
     */
    public DeliverySemantics getDeliverySemantics() {
        final String SIGNATURE = "getDeliverySemantics()";
        TRACE.entering(SIGNATURE);

        DeliverySemantics deliverySemantics;
        QualityOfService xmbQoS = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
        TRACE.debugT(SIGNATURE, "QualityOfServcice: {0}", new Object[] { xmbQoS });
        // Any quality of service not listed, including null, is reported as BestEffort.
        if (xmbQoS == QualityOfService.EXACTLY_ONCE)
            deliverySemantics = DeliverySemantics.ExactlyOnce;
        else if (xmbQoS == QualityOfService.EXACTLY_ONCE_IN_ORDER)
            deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
        else if (xmbQoS == QualityOfService.BEST_EFFORT)
            deliverySemantics = DeliverySemantics.BestEffort;
        else
            deliverySemantics = DeliverySemantics.BestEffort;

        TRACE.exiting(SIGNATURE, deliverySemantics);
        return deliverySemantics;
    }

    /**
     * Set the delivery semantics of this message. BestEffort sets the processing mode to
     * synchronous, all other delivery semantics set it to asynchronous.
     * 
     * @param deliverySemantics
     *            one of the delivery semantics constants defined in the <code>DeliverySemantics</code>
     *            interface
     * @throws InvalidParamException
     *             if a delivery semantics other than the one listed in the
     *             <code>DeliverySemantics</code> interface is passed.
     */
    public void setDeliverySemantics(DeliverySemantics deliverySemantics) throws InvalidParamException {
        final String SIGNATURE = "setDeliverySemantics(DeliverySemantics)";
        TRACE.entering(SIGNATURE, new Object[] { deliverySemantics });
        
        //trace EOIO messages with new delivery semantics
        if(traceEOIO &&
            deliverySemantics != DeliverySemantics.ExactlyOnceInOrder && 
            TRACE.beLogged(Trace.SEVERITY_WARNING)) {
            DeliverySemantics oldDeliverySemantics = getDeliverySemantics();
            if(oldDeliverySemantics == DeliverySemantics.ExactlyOnceInOrder) {
                TRACE.warningT(SIGNATURE, "Delivery Semantics of message {0} changed from EOIO to {1}", 
                    new Object[] {getMessageKey(), deliverySemantics});
                TRACE.traceThrowable(400, "Delivery Semantics changed for EOIO message...", new Exception("EOIO trace"));
            }
        }

        QualityOfService xmbQoS;

        // The processing mode follows the quality of service: BestEffort becomes synchronous,
        // every other value asynchronous.
        if (deliverySemantics == DeliverySemantics.BestEffort)
            xmbQoS = QualityOfService.BEST_EFFORT;
        else if (deliverySemantics == DeliverySemantics.ExactlyOnce)
            xmbQoS = QualityOfService.EXACTLY_ONCE;
        else if (deliverySemantics == DeliverySemantics.ExactlyOnceInOrder)
            xmbQoS = QualityOfService.EXACTLY_ONCE_IN_ORDER;
        else {
            // A null argument fails here with a NullPointerException from toString() rather than
            // an InvalidParamException.
            InvalidParamException e = new InvalidParamException(deliverySemantics.toString());
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        ProcessingMode pm = null;
        if (xmbQoS == QualityOfService.BEST_EFFORT) {
            pm = ProcessingMode.SYNCHRONOUS;
        } else {
            pm = ProcessingMode.ASYNCHRONOUS;
        }

        TRACE.debugT(SIGNATURE, "ProcessingMode: {0}", new Object[] { pm });
        Message xmbMessage = messageContext.getMessage();
        // Processing mode is written before the quality of service; both land in the same XMB
        // message.
        XMBMessageOperator.setProcessingMode(xmbMessage, pm);
        TRACE.debugT(SIGNATURE, "QualityOfServcice: {0}", new Object[] { xmbQoS });
        XMBMessageOperator.setQualityOfService(xmbMessage, xmbQoS);
        isRendered = false;

        TRACE.exiting(SIGNATURE);
    }

    /*
     * Synchronizes Content-Type and Content-Length between the message context and the
     * transport headers; if neither has a value, it is taken from the serialized message.
     */
    private void updateHeaders() {

        // Attribute scope 1 holds the values kept in step with the transport headers;
        // createMessageContext copies Content-Type into it from scope 0.
        String mctype = (String) messageContext.getAttribute("Content-Type", 1);
        TransportHeaders headers = properties.headers;
        Object htype = headers.getHeaderIgnoreCase("Content-Type");
        // Only when both sides lack a value is the message serialized to obtain one; if
        // serialization fails the map is empty and null is stored on both sides.
        if ((mctype == null) && (htype == null)) {
            Map map = getHeaderMap();
            // Keys are looked up in upper case, as produced by MIMEOutputSource.serialize.
            String type = (String) map.get("CONTENT-TYPE");
            messageContext.setAttribute("Content-Type", type, 1);
            headers.setHeader("Content-Type", type);
        } else if (mctype == null) {
            messageContext.setAttribute("Content-Type", htype.toString(), 1);
        } else if (htype == null) {
            headers.setHeader("Content-Type", mctype);
        }

        String mclength = (String) messageContext.getAttribute("Content-Length", 1);
        // Unlike Content-Type, Content-Length is looked up case-sensitively in the transport
        // headers.
        Object hlength = headers.getHeader("Content-Length");
        if ((mclength == null) && (hlength == null)) {
            Map map = getHeaderMap();
            String length = (String) map.get("CONTENT-LENGTH");
            messageContext.setAttribute("Content-Length", length, 1);
            headers.setHeader("Content-Length", length);
        } else if (mclength == null) {
            messageContext.setAttribute("Content-Length", hlength.toString(), 1);
        } else if (hlength == null) {
            headers.setHeader("Content-Length", mclength);
        }
        // After both headers are synchronized the transport headers no longer need writing back.
        this.dirtyheader = false;
    }

    
    /*
     * Serializes the message context and returns the resulting MIME headers.
     */
    private Map getHeaderMap() {
        final String SIGNATURE = "getHeaderMap()";
        // Serialization errors are logged and an empty map is returned, so callers see missing
        // headers instead of an exception.
        Map map = new HashMap();
        try {
            MIMEOutputSource mos = new MIMEOutputSource();
            mos.serialize(messageContext, map, null);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "unable to generate the header map");
        }

        return map;
    }

    /**
     * Parses a message context from a Map of headers and an InputStream. The stream is closed
     * afterwards.
     * 
     *@param headerMap <code>Map</code> containing the headers of the message.
     *@param in <code>Stream</code> containing the message body.
     *@exception MessagingException if the message cannot be parsed
     */
     
    protected static MessageContext createMessageContext(Map headerMap, InputStream in) throws MessagingException {
        final String SIGNATURE = "createMessageContext(Map, InputStream)";
        MessageContext mc = null;

        TRACE.debugT(SIGNATURE, "Parsing XMB Message object.");
        try {
            // The XI 3.0 message profile is obtained before parsing.
            Profile.getInstance("http://sap.com/xi/XI/Message/30");
            MIMEInputSource mis = new MIMEInputSource();
            mc = mis.parse(headerMap, in);

            // A parse that yields no XMB message is treated as a parsing error, with the same
            // category and code as an exception during parsing.
            if (mc.getMessage() != null) {
                String c = (String) mc.getAttribute("Content-Type", 0);
                if (c != null) {
                    mc.setAttribute("Content-Type", c, 1);
                }
            } else {
                String error = "Could not parse XMBMessage.";
                TRACE.errorT(SIGNATURE, error);
                MessagingException me = new MessagingException(error);
                me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                me.setErrorCode("PARSING_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.debugT(SIGNATURE, "Could not parse XMBMessage due to {0}.", new Object[] { e });
            MessagingException me = new MessagingException("Could not parse XMBMessage due to " + e.getMessage());
            me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
            me.setErrorCode("PARSING_ERROR");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "unable to close the stream");
                }
            }
        }
        TRACE.debugT(SIGNATURE, "XMBMessage successfully parsed.");
        return mc;
    }


	// ---- members formerly in XIMessage.3.java ----


	/**
	 * Tracer instance.
	 */


	/**
	 * render XIMessage instance into TransportBody.
	 *
	 * @throws MessageFormatException
	 */
	protected void render() throws MessageFormatException {
		// signature string
		final String SIGNATURE = "render()";

		TRACE.entering(SIGNATURE);

		// An unsupported transport is only traced as an error and does not stop rendering; a
		// missing endpoint is only traced at debug level.
		if (properties.endpoint == null) {
			TRACE.debugT(SIGNATURE, "No endpoint set.");
		} else if (!properties.endpoint.getTransport().isTypeHTTP() && properties.endpoint.getTransport() != Transport.Loopback) {
			// XI messages are usually posted by HTTP - except for Loopback endpoints, for which
			// protocol is directly passed on
			TRACE.errorT(SIGNATURE, "Transport {0} not supported for XI protocol.", new Object[] { properties.endpoint.getTransport() });
		}

		try {
			Message xmbMessage = messageContext.getMessage();

            // Only application responses are checked here; rendering stops with
            // InvalidParamException before any body is built if RefToMessageId is missing, so no
            // response goes out that cannot be correlated.
            if(XMBMessageOperator.getMessageClass(xmbMessage) == MessageClass.APPLICATION_RESPONSE) {
				// Application responses must carry a RefToMessageId
				IGUID refToMsgId = XMBMessageOperator.getRefToMessageId(xmbMessage);
				if(refToMsgId == null) {
					InvalidParamException ipex = new InvalidParamException(this, "RefToMessageId not set");
	                TRACE.throwing(SIGNATURE, ipex);
					throw ipex;
				}
			}
			// Render XI message
			TRACE.debugT(SIGNATURE, "Rendering XMB Message object.");

			// The XI 3.0 message profile is looked up before serialization; the return value is
			// not used.
			Profile.getInstance("http://sap.com/xi/XI/Message/30");

			// create output stream for httptransport and create mimeoutputsource for serialization.
			ByteArrayOutputStream outbody = new ByteArrayOutputStream();
			MIMEOutputSource mos = new MIMEOutputSource();

			// create a stub for the headers object for serialization of multipart message
			Map headerMap = new HashMap();

			// Serialization runs on a fresh MessageContext around the same XMB message rather than
			// on the field itself.
			MessageContext mc = new MessageContext(xmbMessage);
			// The serializer fills headerMap (for example the multipart content type), so the HTTP
			// headers can only be built after this call.
			mos.serialize(mc, headerMap, outbody);

			// create http headers
			properties.headers = new HTTPHeaders("POST", headerMap);

			body = new TransportBody(outbody.toByteArray());

			TRACE.debugT(SIGNATURE, "{0} bytes rendered for body.", new Object[] { Integer.valueOf(body.getSize()) });
			// isRendered is set only after both headers and body are assigned; any failure above
			// leaves it unchanged.
			isRendered = true;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			String error = "Failed to render XIMessage. Reason: " + e;
			TRACE.errorT(SIGNATURE, error);
			throw new MessageFormatException(error, e);
		}

		TRACE.exiting(SIGNATURE);
	}

   	/**
      * Normalizes Sender and Receiver Party as per CPA configuration
   	  *
      * @throws ConfigException
   	  */
    public void normalizeParties() throws ConfigException {
   		// signature string
		final String SIGNATURE = "normalizeParties()";

		TRACE.entering(SIGNATURE);

		Message xmbMessage = messageContext.getMessage();
		XMBParty  xmbSenderParty = XMBMessageOperator.getSenderParty(xmbMessage);
		XMBParty  xmbReceiverParty = XMBMessageOperator.getReceiverParty(xmbMessage);
		//check if SenderParty has to be normalized
		{
			String senderPartyAgency = xmbSenderParty == null ? null : xmbSenderParty.getPartyAgency();
			String senderPartySchema = xmbSenderParty == null ? null :xmbSenderParty.getPartyScheme();
			// Normalization runs only when agency and scheme are both non-empty and neither is
			// already the XI value; a party already in XI form, or missing, is left as is.
			if (senderPartyAgency != null && senderPartyAgency.length() > 0 && !senderPartyAgency.equals("http://sap.com/xi/XI") &&
					senderPartySchema != null && senderPartySchema.length() > 0 && !senderPartySchema.equals("XIParty")  ) {
				TRACE.debugT(SIGNATURE, "Normalizing sender party to XI party: {0}", new Object[] {  xmbSenderParty.getName() });
				TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] {  senderPartyAgency });
				TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] {  senderPartySchema });

				try {
					com.sap.aii.af.service.cpa.Party party = NormalizationManager.getInstance().getXIParty(senderPartyAgency, senderPartySchema, xmbSenderParty.getName());
					String normalizedPartyName = null;
					// A missing alternative identifier is not an error on receipt: the party keeps
					// its original name, agency and scheme, and only a warning is traced.
					if(party != null) {
						normalizedPartyName = party.getParty();
						//Set the sender party in the message with the normalized party
						xmbSenderParty.setName(normalizedPartyName);
						xmbSenderParty.setPartyAgency("http://sap.com/xi/XI");
						xmbSenderParty.setPartyScheme("XIParty");

					} else {
						TRACE.warningT(SIGNATURE, "Alternative identifier for sender party agency '{0}' and sender party schema '{1}' not found in " +
								"Cache. Maintain alternative identifier for sender party '{2}' in the Directory.",
						new Object[]{senderPartyAgency, senderPartySchema, xmbSenderParty.getName() });
					}
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE,ex);
					ConfigException e = new ConfigException(this, "Normalization of sender party failed. Reason: "+ex);
					TRACE.throwing(SIGNATURE, e);
					throw e;
				}
			}
		}
		//check if ReceiverParty has to be normalized
		{
			String receiverPartyAgency = xmbReceiverParty == null ? null : xmbReceiverParty.getPartyAgency();
			String receiverPartySchema = xmbReceiverParty == null ? null : xmbReceiverParty.getPartyScheme();
			// Same rule as for the sender: only a non-empty agency and scheme that differ from the
			// XI values trigger normalization.
			if (receiverPartyAgency != null && receiverPartyAgency.length() > 0 && !receiverPartyAgency.equals("http://sap.com/xi/XI") &&
					receiverPartySchema != null && receiverPartySchema.length() > 0 && !receiverPartySchema.equals("XIParty")  ) {
				TRACE.debugT(SIGNATURE, "Normalizing receiver party to XI party: {0}", new Object[] { xmbReceiverParty.getName() });
				TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] { receiverPartyAgency });
				TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] { receiverPartySchema });
				try {
					com.sap.aii.af.service.cpa.Party party = NormalizationManager.getInstance().getXIParty(receiverPartyAgency, receiverPartySchema, xmbReceiverParty.getName());
					String normalizedPartyName = null;
					if(party != null) {
						normalizedPartyName = party.getParty();
						//Set the Receiver party in the message with the normalized party
						xmbReceiverParty.setName(normalizedPartyName);
						xmbReceiverParty.setPartyAgency("http://sap.com/xi/XI");
						xmbReceiverParty.setPartyScheme("XIParty");
					} else {
						TRACE.warningT(SIGNATURE, "Alternative identifier for receiver party agency '{0}' and receiver party schema '{1}' not found in " +
								"Cache. Maintain alternative identifier for receiver party '{2}' in the Directory.",
						new Object[]{receiverPartyAgency, receiverPartySchema, xmbReceiverParty.getName() });
					}
				} catch (Exception ex) {
					 TRACE.catching(SIGNATURE,ex);
					 ConfigException e = new ConfigException(this, "Normalization of receiver party failed. Reason: "+ex);
					 TRACE.throwing(SIGNATURE, e);
					 throw  e;
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}

   	/**
      * Denormalizes the XIParty to an alternative party configured on the channel.
   	  *
      * @throws ConfigException
   	  */
    private void denormalizeParties(CPAOutboundRuntimeLookupManager lookup) throws ConfigException {
   		// signature string
		final String SIGNATURE = "denormalizeParties(OutboundRuntimeLookup)";

		TRACE.entering(SIGNATURE, new Object[] { lookup });

		String senderPartyAgency = null;
		String senderPartySchema = null;
		String receiverPartyAgency = null;
		String receiverPartySchema = null;

		try {
			// If the channel or its party settings cannot be read, denormalization is skipped with
			// a warning and the message is sent with its XI parties unchanged.
			Channel channel = lookup.getChannel();
			senderPartyAgency = channel.getFromPartyAgency();
			senderPartySchema = channel.getFromPartySchema();
			receiverPartyAgency = channel.getToPartyAgency();
			receiverPartySchema = channel.getToPartySchema();
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.warningT(SIGNATURE, "Could not get party denormalization configuration.");
			return;
		}

		// Denormalization is driven by the channel's from-party settings, not by the party carried
		// in the message; an empty or XI-valued configuration leaves the sender untouched.
		if (senderPartyAgency != null && senderPartyAgency.length() > 0 && !senderPartyAgency.equals("http://sap.com/xi/XI") &&
				senderPartySchema != null && senderPartySchema.length() > 0 && !senderPartySchema.equals("XIParty")  ) {
			String fromPartyName = getFromParty().getName();
			TRACE.debugT(SIGNATURE, "Denormalizing XI sender Party: {0}", new Object[] {  fromPartyName });
			TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] {  senderPartyAgency });
			TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] {  senderPartySchema });

			try {
				PartyIdentifier altPartyId = NormalizationManager.getInstance().getAlternativePartyIdentifier(senderPartyAgency, senderPartySchema, fromPartyName);
				String deNormalizedPartyName = null;
				if(altPartyId != null) {
					deNormalizedPartyName = altPartyId.getPartyIdentifier();
				} else {
					Exception e2 = new Exception("No alternative Party identifier configured for the given Agency/Schema." );
					throw e2;
				}
				XMBMessageOperator.setSenderParty(messageContext.getMessage(),deNormalizedPartyName,senderPartyAgency,senderPartySchema);
				// The sender party changed, so any earlier rendered body is stale; clearing the
				// flag forces a new render.
				isRendered = false;
				TRACE.debugT(SIGNATURE, "Denormalized Party: {0}", new Object[] { deNormalizedPartyName });
			} catch (Exception e) {
				TRACE.catching(SIGNATURE,e);
				ConfigException ex = new ConfigException(this, "Denormalization of XI sender party failed. Reason: "+e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		// Checked independently of the sender; a receiver failure can still follow a sender party
		// that was already changed.
		if (receiverPartyAgency != null && receiverPartyAgency.length() > 0 && !receiverPartyAgency.equals("http://sap.com/xi/XI") &&
				receiverPartySchema != null && receiverPartySchema.length() > 0 && !receiverPartySchema.equals("XIParty")  ) {
			String toPartyName = getToParty().getName();
			TRACE.debugT(SIGNATURE, "Denormalizing XI receiver Party: {0}", new Object[] { toPartyName });
			TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] { receiverPartyAgency });
			TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] { receiverPartySchema });
			try {
				PartyIdentifier altPartyId = NormalizationManager.getInstance().getAlternativePartyIdentifier(receiverPartyAgency, receiverPartySchema, toPartyName);
				String deNormalizedPartyName = null;
				if(altPartyId != null) {
					deNormalizedPartyName = altPartyId.getPartyIdentifier();
				} else {
					Exception e2 = new Exception("No alternative Party identifier configured for the given Agency/Schema." );
					throw e2;
				}
				XMBMessageOperator.setReceiverParty(messageContext.getMessage(), deNormalizedPartyName, receiverPartyAgency, receiverPartySchema);
				// Same as for the sender: the changed receiver party makes the rendered body
				// stale.
				isRendered = false;
				TRACE.debugT(SIGNATURE, "Denormalized Party: {0}", new Object[] { deNormalizedPartyName }  );
			} catch (Exception e) {
				 TRACE.catching(SIGNATURE,e);
				 ConfigException ex = new ConfigException(this, "Denormalization of XI receiver party failed. Reason: "+e);
				 TRACE.throwing(SIGNATURE, ex);
				 throw ex;
			}
		}
		TRACE.exiting(SIGNATURE);
	}
   	/**
   	 * Prepare a XIMessage that has been received by transport for consumption within the messaging system.
   	 *
   	 * @throws MessagingException
   	 */
	protected void prepareToReceive(Binding binding) throws MessagingException {
		// signature string
		final String SIGNATURE = "prepareToReceive()";

		TRACE.entering(SIGNATURE);

		// always prepared with userCheck enabled
		prepareToReceive(true, binding);

		TRACE.exiting(SIGNATURE);
	}


	// ---- members formerly in XIMessage.4.java ----


  //** trace and log handling *************************************************
  //**end trace and log handling *************************************************

  //** fields *****************************************************************
  /** the XMB message context of this message. */

  /**
   * Prepares an inbound message: checks sender permissions, then sets retries, retry interval,
   * persist deadline and validity deadline. The values come from CPA for business messages in PCK
   * mode, from fixed sync-response values for other PCK messages, and from service properties
   * otherwise. All of this runs under a shared configuration read lock.
   */
  void prepareToReceive(boolean userCheck, Binding binding) throws MessagingException {
    String SIGNATURE = "prepareToReceive(boolean)";
    TRACE.entering(SIGNATURE, new Object[]{new Boolean(userCheck)});
    long persistDuration = -1L;
    long timeout = -1L;

    // get read lock on configuration tree
    SharedLockTicket lockTicket = XIAdapter.beginConfigurationRead();

    try {
      // read and replace the parties      
      normalizeParties();

      Message xmbMessage = messageContext.getMessage();
      XMBParty xmbSP = XMBMessageOperator.getSenderParty(xmbMessage);
      XMBParty xmbRP = XMBMessageOperator.getReceiverParty(xmbMessage);

      TRACE.debugT(SIGNATURE, "XI FromParty: {0}", new Object[]{xmbSP == null ? null : xmbSP.getName()});
      TRACE.debugT(SIGNATURE, "XI ToParty: {0}", new Object[]{xmbRP == null ? null : xmbRP.getName()});
      TRACE.debugT(SIGNATURE, "XI FromService: {0}", new Object[]{xmbSP == null ? null : xmbSP.getService()});
      TRACE.debugT(SIGNATURE, "XI ToService: {0}", new Object[]{xmbRP == null ? null : xmbRP.getService()});
      TRACE.debugT(SIGNATURE, "XI InterfaceName: {0}", new Object[]{XMBMessageOperator.getInterfaceName(xmbMessage)});
      TRACE.debugT(SIGNATURE, "XI InterfaceNamespace: {0}", new Object[]{XMBMessageOperator.getInterfaceNamespace(xmbMessage)});

      this.setMessagePriority(XIAdapter.getMessagePriority(this));

      // Any failure in the service-level check becomes a ConfigException with category
      // XI_J2EE_ADAPTER_XI_HANDLER. That includes the permission denial thrown inside, an unknown
      // user or a lookup error, so callers see one error type.
      if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK()) && userCheck) {
        try {             
          TRACE.debugT(SIGNATURE, "Checking XI service user permission.");
          
          String fpStr = xmbSP.getName(); 
          String fsStr = xmbSP.getService();
          String currentUser = Util.getCurrentUser();
          
          boolean hasPermission = CPAFactory.getInstance().getLookupManager().userHasPermission(currentUser, fpStr, fsStr);  
          if (!hasPermission) {
            String error = "User " + currentUser + " is not allowed to send messages for party "+fpStr+", service "+fsStr+".";
            TRACE.warningT(SIGNATURE, error);
            Exception exception = new Exception(error);
            throw exception;
          } 
          else {
            TRACE.debugT(SIGNATURE, "User {0} has permission to send messages for XI Party/Service {1}.", new Object[]{currentUser, fpStr+"/"+fsStr});
          }          
        }
        catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);

          String error = "Unauthorized: XI rejected user. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          ConfigException configException = new ConfigException(error);
          configException.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
          throw configException;
        }
      }

      // business message, business ack or asynchronous system ack
      if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK())
          && (getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE
              || getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK
              || (getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK && getProcessingMode() == ProcessingMode.ASYNCHRONOUS))) {
        // PCK mode: lookup channel parameters from CPA
        CPAInboundRuntimeLookupManager lookup = null;
        // A missing party becomes the empty string, so the CPA lookup and the error texts get ""
        // rather than null.
        String fromPartyName = xmbSP == null ? "" : xmbSP.getName();
        String toPartyName = xmbRP == null ? "" : xmbRP.getName();
        String fromServiceName = xmbSP == null ? "" : xmbSP.getService();
        String toServiceName = xmbRP == null ? "" : xmbRP.getService();
        String actionName = XMBMessageOperator.getInterfaceName(xmbMessage);
        String actionNS = XMBMessageOperator.getInterfaceNamespace(xmbMessage);
        
        try {
          lookup = CPAFactory.getInstance().createInboundRuntimeLookupManager("XI", "http://sap.com/xi/XI/System", 
                                                                fromPartyName, toPartyName, fromServiceName, toServiceName, actionName, actionNS);
          //force lookup so that exceptions occur here
          lookup.getBinding();
        }
        catch (CPAChannelStoppedException e) {
          TRACE.catching(SIGNATURE, e);
          String error =
            "Channel stopped by administrative task. XI message header: SenderParty="
                + fromPartyName + "; ReceiverParty=" + toPartyName
                + "; SenderService=" + fromServiceName + "; ReceiverService="
                + toServiceName + "; Interface=" + actionName
                + "; InterfaceNamespace=" + actionNS
            ;
          ConfigException ce = new ConfigException(this, error);
          throw ce;
        }          
        catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String error =
            "No XI sender agreement configured in PCK for XI message header: SenderParty="
                + fromPartyName + "; ReceiverParty=" + toPartyName
                + "; SenderService=" + fromServiceName + "; ReceiverService="
                + toServiceName + "; Interface=" + actionName
                + "; InterfaceNamespace=" + actionNS
            ;
          ConfigException ce = new ConfigException(this, error);
          throw ce;
        }

        // This is the second permission check, at agreement level, made against the binding just
        // resolved. Any failure is wrapped the same way as the service-level check.
        if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK()) && userCheck) {
          try {           
            TRACE.debugT(SIGNATURE, "Checking XI agreement user permission.");  
            String currentUser = Util.getCurrentUser();
            
            boolean hasPermission = CPAFactory.getInstance().getLookupManager().userHasPermission(currentUser, lookup.getBinding());  
            
            String xiMessageHeaderStr = 
            "XI message header: SenderParty="
                + fromPartyName + "; ReceiverParty=" + toPartyName
                + "; SenderService=" + fromServiceName + "; ReceiverService="
                + toServiceName + "; Interface=" + actionName + "; InterfaceNamespace=" + actionNS;         
            
            if (!hasPermission) {
              String error = "User " + currentUser + " is not allowed to send messages on agreement level. " + xiMessageHeaderStr ;
              TRACE.warningT(SIGNATURE, error);
              Exception exception = new Exception(error);
              throw exception;
            } 
            else {
              TRACE.debugT(SIGNATURE, "User {0} has permission to send messages for XI Sender agreement {1}. {2}", new Object[]{currentUser, lookup.getBinding().getObjectId(), xiMessageHeaderStr});
            }  
          }
          catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);

            String error = "Unauthorized: XI rejected user. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            ConfigException configException = new ConfigException(error);
            configException.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
            throw configException;
          }
        }
        
        // The signature is validated only after both permission checks have passed.
        validateSignature(lookup);

        // Every channel value must be readable. Any failure, including one only in Timeout,
        // rejects the message with a ConfigException.
        try {
          properties.retries = lookup.getChannelValueAsInt("NumberRetries");
          properties.retryInterval = lookup.getChannelValueAsLong("RetryInterval");
          persistDuration = lookup.getChannelValueAsLong("PersistDuration");
          timeout = lookup.getChannelValueAsLong("Timeout");

          TRACE.debugT(SIGNATURE, "XI inbound retries value (CPA): {0}", new Object[]{Integer.valueOf(properties.retries)});
          TRACE.debugT(SIGNATURE, "XI inbound retry interval value (CPA): {0}", new Object[]{Long.valueOf(properties.retryInterval)});
          TRACE.debugT(SIGNATURE, "XI inbound persist duration value (CPA): {0}", new Object[]{new Long(persistDuration)});
          TRACE.debugT(SIGNATURE, "XI inbound timeout value (CPA): {0}", new Object[]{new Long(timeout)});
        }
        catch (Exception ex) {
          String error = "Failed to read channel configuration. Reason: " + ex;
          ConfigException ce = new ConfigException(this, error);
          throw ce;
        }
            
      } //if PCK and message class is business message or business ack
      else if (XIAdapter.isPCK() && (!XIAdapter.isDevModePCK())) {
        // message is handled as sync response: placeholder endpoint, no retries
    	properties.endpoint = new Endpoint(Transport.HTTP, " ");
    	
        properties.credential = null;      		
        // The timeout defaults to 180000 ms, three minutes. The inbound.timeout.default property
        // overrides it, and an unparsable value keeps 180000.
        timeout = 180000L;

        try{
          timeout = Long.parseLong(XIAdapter.getProperty("inbound.timeout.default", ""+timeout));
        }
        catch(Exception ex){//parsing property failed
          TRACE.debugT(SIGNATURE, "Parsing XI inbound timeout value failed. Using internal default.");
	    } 
        
        TRACE.debugT(SIGNATURE, "XI inbound timeout: {0}", new Object[]{new Long(timeout)});              
        persistDuration=XIAdapter.getMessageRetentionPeriod(this);
        TRACE.debugT(SIGNATURE, "XI inbound persist duration: {0}", new Object[]{new Long(persistDuration)});
        // Sync responses are never retried, whatever the properties say.
        properties.retries = 0; // suppress retries
        properties.retryInterval = 0L;
        TRACE.debugT(SIGNATURE, "XI Message configured as sync response.");
      } 
      else { // zero env. or devmode
        TRACE.debugT(SIGNATURE, "Reading zero configuration.");
              
        if (XIAdapter.isDevModePCK()) {
          TRACE.debugT(SIGNATURE, "PCK development mode active. Using IS access data from service properties.");
          
          //if no endpoint URL is set so far, set a placeholder endpoint
          if (properties.endpoint==null || properties.endpoint.getAddress()==null) {
        	properties.endpoint = new Endpoint(Transport.HTTP, " ");              
          }
        }     
        
        // The defaults are 3 retries and 300000 ms, five minutes, between retries. Each can be
        // overridden by a property, and an unparsable value keeps the default.
        properties.retries = 3;
        try {
          properties.retries = Integer.parseInt(XIAdapter.getProperty("inbound.numberRetries.default", ""+properties.retries));          
        }
        catch(Exception ex) {
          TRACE.debugT(SIGNATURE, "Parsing XI inbound retry value failed. Using internal default.");
        }
        TRACE.debugT(SIGNATURE, "XI inbound retry value: {0}", new Object[]{Integer.valueOf(properties.retries)});
        
        properties.retryInterval = 300000L;
        try {
          properties.retryInterval = Long.parseLong(XIAdapter.getProperty("inbound.retryInterval.default", ""+properties.retryInterval));          
        }
        catch(Exception ex) {
          TRACE.debugT(SIGNATURE, "Parsing XI inbound retry interval value failed. Using internal default.");
        }
        TRACE.debugT(SIGNATURE, "XI inbound retry interval: {0}", new Object[]{Long.valueOf(properties.retryInterval)});

        persistDuration=XIAdapter.getMessageRetentionPeriod(this);
        TRACE.debugT(SIGNATURE, "XI inbound persist duration: {0}", new Object[]{new Long(persistDuration)});   
        // -1 marks the timeout as unset, so the system header or the default can fill it below.
        timeout=-1L;
        
        // a sync timeout in the system header takes precedence over the default
        DynamicConfiguration sys = XMBMessageOperator.getSystemHeader(messageContext.getMessage());
        
        // A syncTimeout in the system header wins over the property default. If it is absent or
        // not a number, the timeout stays -1 and the default applies.
        if (sys != null) {
          String sysTimeout = sys.get("http://sap.com/xi/XI/Message/30/general", "syncTimeout");
          try {
            timeout = Long.parseLong(sysTimeout);
          }
          catch(Exception ex) {
            TRACE.debugT(SIGNATURE, "Parsing sysTimeout in System header failed");
          }
        }
        
        // Only a negative timeout falls back to the default. An explicit 0 from the header is
        // kept, and later leaves validUntil at 0.
        if (timeout < 0L){
          timeout = 180000L;
          try{
            timeout = Long.parseLong(XIAdapter.getProperty("inbound.timeout.default", ""+timeout));          
          }
          catch(Exception ex){//parsing property failed
            TRACE.debugT(SIGNATURE, "Parsing XI inbound timeout value failed. Using internal default.");
	      } 
        }
        
        TRACE.debugT(SIGNATURE, "XI inbound timeout: {0}", new Object[]{new Long(timeout)});              
      	
      } //zero env.
      
      // retry monitoring: overwrite the general retry parameter with the retry parameter from the admin monitor, if possible
      if (binding != null) {
    	  try {
              Channel channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, binding.getChannelId());
        	  RetryManager retryManager = MonitoringAdapterAdminManagerFactory.getInstance().getRetryManager();
        	  if (channel != null && retryManager != null) {
    	          properties.retries = getRetriesFromAdminMonitor(channel, retryManager, properties.retries);
        		  properties.retryInterval = getRetryIntervalFromAdminMonitor(channel, retryManager, properties.retryInterval);
    	          TRACE.debugT(SIGNATURE, "Set retry properties for Channel '{0}' of type '{1}'.", new Object[]{binding.getChannelId(), binding.getAdapterType()});
        	      TRACE.debugT(SIGNATURE, "Channel inbound retry value: {0}", new Object[]{Integer.valueOf(properties.retries)});
        	      TRACE.debugT(SIGNATURE, "Channel inbound retry interval value: {0}", new Object[]{Long.valueOf(properties.retryInterval)});
        	  } else {
    	          TRACE.debugT(SIGNATURE, "Could not read inbound properties for Channel '{0}' of type '{1}' with RetryManager '{2}', because one of the values is null.", new Object[]{binding.getChannelId(), binding.getAdapterType(), retryManager});
        	  }
    	  } catch (CPAException e) {
    		  TRACE.catching(SIGNATURE, e);
    		  TRACE.warningT(SIGNATURE, "Caught CPAException while reading inbound properties. Continue with default properties.");    		  
    	  }
      } else {
          TRACE.debugT(SIGNATURE, "Could not set inbound properties, because binding is null.");		  
      }

      
      // time setup (persist duration, retries, validity)
      if (getProcessingMode() == ProcessingMode.ASYNCHRONOUS && persistDuration <= 0L) {
        ConfigException ce = new ConfigException(this, "Persist duration not set.");
        TRACE.throwing(SIGNATURE, ce);
        throw ce;
      }
      
      // Synchronous messages are never retried. The persist duration is cleared unless
      // persistSyncMessages says sync messages are kept.
      if (getProcessingMode() == ProcessingMode.SYNCHRONOUS) {
        TRACE.debugT(SIGNATURE, "ProcessingMode is synchronous. Setting persist duration, retries and retry interval to 0.");
        
        if(! persistSyncMessages()) {
          persistDuration = 0L;
        }
        properties.retries = 0;
        properties.retryInterval = 0L;
      }

      // A persist duration of 0 or less yields 0, meaning no deadline. With timeReceived 1000 and
      // a duration of 86400000, persistUntil is 86401000.
      properties.persistUntil = persistDuration > 0L ? properties.timeReceived + persistDuration : 0L;
      // Only BestEffort messages expire. With a timeout of 180000 and timeReceived 1000,
      // validUntil is 181000. Other semantics, and a timeout of 0 or less, get 0.
      if (getDeliverySemantics() == DeliverySemantics.BestEffort) {
        properties.validUntil = timeout > 0L ? properties.timeReceived + timeout : 0L;
      }
      else {
        properties.validUntil = 0L;
      }
      // Acknowledgements get no hop list entry.
      if (!isAck()) {
        addHopListEntry("XIRA", "http://sap.com/xi/XI/System", null);
      }

      // clear credentials from headers
      if (properties.headers != null) {
        // The authorization header is removed so credentials are not kept with the message
        // properties.
        properties.headers.setHeader("authorization", null);
      }
    }
    finally {
      // The lock is released on every path, including each ConfigException thrown above.
      lockTicket.release();
    }

    TRACE.exiting(SIGNATURE);
    return;
  }
  
  /**
   * Returns the outbound persist duration, which is the adapter's message retention period for
   * this message.
   */
  private long setupDefaultOutboundPersistDuration() {
    final String SIGNATURE = "setupDefaultOutboundPersistDuration()";
    TRACE.entering(SIGNATURE);      
    
    long persistDuration = XIAdapter.getMessageRetentionPeriod(this);
    
    // The cast relies on TRACE.exiting returning the value passed to it.
    return TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration)).longValue();
  }
  
  /**
   * Returns the outbound retry count from outbound.numberRetries.default. A missing or unparsable
   * property gives 3.
   */
  private int setupDefaultOutboundRetries() {
    final String SIGNATURE = "setupDefaultOutboundRetries()";
    TRACE.entering(SIGNATURE);      
    
    int retries = 3;
    try{
      retries = Integer.parseInt(XIAdapter.getProperty("outbound.numberRetries.default", "3"));          
    }
    catch(Exception ex){ //parsing property failed
      TRACE.debugT(SIGNATURE, "Parsing XI outbound retry value failed. Using internal default.");
    }
    TRACE.debugT(SIGNATURE, "XI outbound retry value: {0}", new Object[]{new Integer(retries)});
    
    return TRACE.exiting(SIGNATURE, Integer.valueOf(retries)).intValue();
  }
  
  /**
   * Returns the outbound retry interval in ms from outbound.retryInterval.default. A missing or
   * unparsable property gives 300000, five minutes.
   */
  private long setupDefaultOutboundRetryInterval() {
    final String SIGNATURE = "setupDefaultOutboundRetryInterval()";
    TRACE.entering(SIGNATURE);      
    
    long retryInterval = 300000L;
    try{
      retryInterval = Long.parseLong(XIAdapter.getProperty("outbound.retryInterval.default", "300000"));          
    }
    catch(Exception ex) { //parsing property failed
      TRACE.debugT(SIGNATURE, "Parsing XI outbound retry interval value failed. Using internal default.");
    }
    TRACE.debugT(SIGNATURE, "XI outbound retry interval: {0}", new Object[]{new Long(retryInterval)});
    
    return TRACE.exiting(SIGNATURE, Long.valueOf(retryInterval)).longValue();
  } 

	// ---- members formerly in XIMessage.5.java ----

   /**
    * Trace of this class.
    */


   /**
    * Reads the adapter configuration from the CPA
    *
    * @param lookup  Channel lookup result
    * @exception ConfigException    Could not create Channel lookup result.
    */
   private long readPckConfigurationFromCPA(
      CPAOutboundRuntimeLookupManager lookup) throws ConfigException
   {
      final String SIGNATURE =
         "readPckConfigurationFromCPA(CPAOutboundRuntimeLookupManager)";

      // trace method entry
      TRACE.entering(SIGNATURE, new Object[] {lookup});

      String IS_URL;
      final String fromPartyName = getFromParty().getName();
      final String toPartyName = getToParty().getName();
      final String fromServiceName = getFromService().getName();
      final String toServiceName = getToService().getName();
      final Action action = getAction();
      final String actionName = action.getName();
      final String actionNS = action.getType();
      final long   persistDuration;

      try
      {
         // perform lookup
         TRACE.debugT(SIGNATURE,
            "PCK: Executing OutboundRuntimeLookup for current message header.");
         lookup =
            CPAFactory.getInstance().createOutboundRuntimeLookupManager(
               "XI",
               "http://sap.com/xi/XI/System",
               fromPartyName,
               toPartyName,
               fromServiceName,
               toServiceName,
               action.getName(),
               action.getType());
         lookup.getBinding();
         pckLookup = lookup;

         // The lookup succeeded - if it fails, the appropriate ConfigExceptions
         // will be thrown from the respective catch blocks.
         IS_URL = null;
      }
      catch (CPAChannelStoppedException ex)
      {
         TRACE.catching(SIGNATURE, ex);
         String configError =
            "Channel stopped by administrative task. "
               + "XI message header: "
               + "SenderParty="
               + fromPartyName
               + "; "
               + "ReceiverParty="
               + toPartyName
               + "; "
               + "SenderService="
               + fromServiceName
               + "; "
               + "ReceiverService="
               + toServiceName
               + "; "
               + "Interface="
               + actionName
               + "; "
               + "InterfaceNamespace="
               + actionNS;
         ConfigException ce = new ConfigException(this, configError);
         throw ce;
      }
      catch (Exception ex)
      {
         TRACE.catching(SIGNATURE, ex);
         String configError =
            "No XI receiver agreement configured in PCK for XI message header: "
               + "SenderParty="
               + fromPartyName
               + "; "
               + "ReceiverParty="
               + toPartyName
               + "; "
               + "SenderService="
               + fromServiceName
               + "; "
               + "ReceiverService="
               + toServiceName
               + "; "
               + "Interface="
               + actionName
               + "; "
               + "InterfaceNamespace="
               + actionNS;
         ConfigException ce = new ConfigException(this, configError);
         throw ce;
      }

      try
      {
         // retrieve retry and persist duration parameters from CPA
         properties.retries = lookup.getChannelValueAsInt("NumberRetries");
         properties.retryInterval = lookup.getChannelValueAsLong("RetryInterval");
         persistDuration = lookup.getChannelValueAsLong("PersistDuration");

         // retrieve the receiving integration server URL
         IS_URL = lookup.getChannelValueAsString("URL");

         // retrieve information which is needed for BASIC authentication to
         // receiving integration server
         String IS_UserName = lookup.getChannelValueAsString("LogonUser");
         String IS_UserPwd = lookup.getChannelValueAsString("LogonPassword");
         String IS_ClientId = lookup.getChannelValueAsString("LogonClient");
         String IS_LogonLang = lookup.getChannelValueAsString("LogonLanguage");
         
         // Channels of version 3.0 or 7.0 have no system id.
         boolean channelIs710 = true;
         String IS_SysId = null;
         try
         {
             IS_SysId = lookup.getChannelValueAsString("LogonSysId"); 
         }
         catch (CPAException cex)
         {
             // Ignore the system id for 3.0/7.0 version channels.
             channelIs710 = false;
         }
         
         TRACE.debugT(SIGNATURE,
           "XI outbound retries value (CPA): {0}",
           new Object[] { Integer.valueOf(properties.retries)});
         TRACE.debugT(SIGNATURE,
           "XI outbound retry interval value (CPA): {0}",
           new Object[] { Long.valueOf(properties.retryInterval)});
         TRACE.debugT(SIGNATURE,
           "XI outbound persist duration value (CPA): {0}",
           new Object[] { new Long(persistDuration)});
         TRACE.debugT(SIGNATURE,
           "XI IS outbound URL (CPA): {0}", new Object[] { IS_URL });
         TRACE.debugT(SIGNATURE,
           "XI IS user name (CPA): {0}", new Object[] { IS_UserName });
         TRACE.debugT(SIGNATURE,
           "XI IS user pwd (CPA): {0}", new Object[] { "********" });
         TRACE.debugT(SIGNATURE,
           "XI IS SAP Client Id (CPA): {0}", new Object[] { IS_ClientId });
         TRACE.debugT(SIGNATURE,
           "XI IS SAP Logon Language (CPA): {0}", new Object[] { IS_LogonLang });
         TRACE.debugT(SIGNATURE,
           "XI IS SAP System Id (CPA): {0}", new Object[] { IS_SysId });

         // find out if client cert has been configured
         String authMode = lookup.getChannelValueAsString("AuthenticationMode");
         String certAlias = null;
         String keystoreView = null;
         if ((authMode != null)
            && (authMode.toLowerCase(Locale.ENGLISH).equals("certificate")))
         {
            // client cert is envisaged
            certAlias = lookup.getChannelValueAsString("CertificateAlias");
            keystoreView = lookup.getChannelValueAsString("KeystoreView");
            TRACE.debugT(SIGNATURE,
                "Client cert alias read from CPA: {0}, keystore view: {1}.",
                new Object[] { certAlias, keystoreView });
         }

         if ((certAlias != null) && (!certAlias.equals("")))
         {
               properties.credential =
                  CredentialService.createSAPCertificateCredential(
                     certAlias,
                     keystoreView,
                     IS_ClientId,
                     IS_LogonLang);
               TRACE.debugT(SIGNATURE, "Using SAPCertificateCredential");
         }
         else
         {
             if (!channelIs710)
            {
               // In case of 3.0/7.0 channels, the system id must not be considered for validation.
               TRACE.debugT(SIGNATURE, "No system Id available for 3.0/7.0 channels.");
            }
            else if (properties.ppUserName != null && properties.ppUserName.length() > 0)
            {
               if (IS_SysId == null || IS_SysId.length() == 0)
               {
                  ConfigException e = new ConfigException(this, "The IS system ID must be available in case of principal propagation.");
                  TRACE.throwing(SIGNATURE, e);
                  throw e;
               }
            }
            else
            {
               // ignore system ID if principal propagation is not active
               IS_SysId = null;
               TRACE.debugT(SIGNATURE, "Ignoring System Id, as principal propagation is not active.");
            }
  
            properties.credential =
               CredentialService.createSAPPasswordCredential(
                  IS_UserName,
                  IS_UserPwd,
                  IS_ClientId,
                  IS_LogonLang,
                  IS_SysId);
            TRACE.debugT(SIGNATURE, "Using SAPPasswordCredential");
         }
      }
      catch (Exception ex)
      {
         String configError =
            "Failed to read channel configuration. Reason: " + ex;
         ConfigException ce = new ConfigException(this, configError);
         throw ce;
      }

      if (IS_URL == null || IS_URL.length() == 0)
      {
         String channelName = "unknown";
         try
         {
            channelName = lookup.getChannel().getChannelName();
         }
         catch (Exception ex)
         {
         }
         ConfigException e =
            new ConfigException(
               this,
               "XI outbound URL is not configured " + "in channel: " + channelName);
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      if (IS_URL.toLowerCase(Locale.ENGLISH).startsWith("https"))
      {
         properties.endpoint = new Endpoint(Transport.HTTPS, IS_URL);
      }
      else
      {
         properties.endpoint = new Endpoint(Transport.HTTP, IS_URL);
      }

      // trace method exit
      return TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration))
         .longValue();
   }

   /**
    * Prepares the protocol data for send processing.
    *
    * @exception   ConfigException     if invalid or missing adapter
    *                                            configurations found in CPA.
    */
   private long preparePCKForSend() throws ConfigException
   {
      final String SIGNATURE = "preparePCKForSend()";
      // trace method entry
      TRACE.entering(SIGNATURE);

      long persistDuration;
      CPAOutboundRuntimeLookupManager lookup = null;
      if (getMessageClass() != com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE
         && getMessageClass() != com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK
         && (getMessageClass() != com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK
            || getProcessingMode() != com.sap.aii.af.sdk.xi.util
               .ProcessingMode
               .ASYNCHRONOUS))
      {
         // Setup dummy protocol data for send processing
         properties.endpoint = new Endpoint(Transport.HTTP, " ");
         properties.credential = null;
         persistDuration = setupDefaultOutboundPersistDuration();
         properties.retries = 0;
         properties.retryInterval = 0;

         TRACE.debugT(SIGNATURE, "XI Message configured as sync response.");
      }
      else
      {
         // Get protocol data for send processing from CPA
         persistDuration = readPckConfigurationFromCPA(lookup);
         lookup = pckLookup;
      }

      // denormalize header information.
      if (XIAdapter.isPCK() && (lookup != null))
      {
         denormalizeParties(lookup);
      }

      // trace method exit
      return TRACE.exiting(SIGNATURE, Long.valueOf(persistDuration)).longValue();
   }

   /**
    * Performs binding validation and returns the binding found
    */
   private Binding handleBindingValidation(final Services svcs) throws
      ConfigException, MessagingException
   {
      final String SIGNATURE = "handleBindingValidation(Services)";
      TRACE.entering(SIGNATURE, new Object[] { svcs });

      // binding for the current message
      Binding validateBinding = null;

      try
      {
         // Call the validation module and get the Binding
         TRACE.debugT(SIGNATURE,
            "Calling the validation module to validate the "
               + "payload before submission to IE");
         validateBinding = ValidationHandlerProxy.getBinding(this);
      }
      catch (ConfigException cex)
      {
         TRACE.debugT(SIGNATURE,
            "Validation module call failed. Reason :" + cex);
         throw new MessagingException(cex);
      }
      catch (MessagingException mex)
      {
         TRACE.debugT(SIGNATURE,
            "Validation module call failed. Reason :" + mex);
         throw mex;
      }

      // check if a binding has been returned
      if (validateBinding != null)
      {
         // add binding GUID as XI header
         storeSenderAgreementIdInMsgSystemHeader(validateBinding);
      }
      else
      {
         // no binding could be determined for this message.
         // Connections named "JPR" are not checked.
         if (XIAdapter.isSenderAgreementCheckEnabled()
            && getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE
            && getMessageDirection() == MessageDirection.OUTBOUND
            && !"JPR".equals(svcs.getConnectionName()))
         {
            // throw ConfigException for outbound application messages if
            //
            // 1. no sender agreement exists for this message
            // 2. sender agreement check is enabled AND
            // 3. the message is an application message
            TRACE.errorT(SIGNATURE,
               "No sender agreement found while processing message {0} - "
               + "rejecting message", new Object[] { getMessageKey() });
            throw TRACE.throwing(SIGNATURE,
               new ConfigException(
                  "No sender agreement configured that matches "
                     + "the message's header fields"
                     + " (sender party: \""
                     + getFromParty().getName()
                     + "\""
                     + ", sender service: \""
                     + getFromService().getName()
                     + "\""
                     + ", interface: \""
                     + getAction()
                     + "\""
                     + ", receiver party: \""
                     + getToParty().getName()
                     + "\""
                     + ", receiver service: \""
                     + getToService().getName()
                     + "\")"));
         }
         else
         {
            // no binding has been found and an exception must not be thrown
            // just log a message and return
            TRACE.infoT(SIGNATURE,
               "No sender agreement found - not setting agreement GUID "
                  + "as XI message header...");
         }
      }

      return TRACE.exiting(SIGNATURE, validateBinding);
   }

   /**
    * Set the sender agreement GUId as XI message header
    */
   private void storeSenderAgreementIdInMsgSystemHeader(
      final Binding validateBinding)
   {
      final String SIGNATURE =
         "storeSenderAgreementIdInMsgSystemHeader(Binding)";

      // trace method entry
      if (TRACE.beLogged(Trace.SEVERITY_PATH))
      {
         TRACE.entering(SIGNATURE, new Object[] { validateBinding });
      }

      // get sender agreement GUID
      String bindingGuid = validateBinding.getObjectId();

      // write header information
      TRACE.infoT(SIGNATURE,
         "Setting binding GUID {0} as XI message header",
         new Object[] { bindingGuid });

      // Set the sender agreement GUID header in system header
      DynamicConfiguration systemDynConfigHeader =
         XMBMessageOperator.getSystemHeader(messageContext.getMessage(), true);
      systemDynConfigHeader.put(
         "http://sap.com/xi/XI/Message/30/general",
         "senderAgreementGUID",
         bindingGuid);

      // Set the sender agreement GUId header in regular header
      DynamicConfiguration dynConfig =
         XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage(), true);
      dynConfig.put(
         "http://sap.com/xi/XI/Message/30/general",
         "senderAgreementGUID",
         bindingGuid);

      if (TRACE.beLogged(Trace.SEVERITY_PATH))
      {
         TRACE.exiting(SIGNATURE);
      }
   }

   /**
    * Sets up the endpoint and credentials for sending to the integration
    * server.
    *
    * @exception   ConfigException     if IS access information is missing
    */
   protected void setupISAccess() throws ConfigException
   {
      final String SIGNATURE = "setupISAccess()";
      // trace method entry
      TRACE.entering(SIGNATURE);

      String IS_UserName = ISAccess.getAFServiceUserName();
      TRACE.debugT(SIGNATURE, "XI IS user name: {0}", new Object[] {IS_UserName});
      String IS_UserPwd = ISAccess.getAFServiceUserPwd();
      TRACE.debugT(SIGNATURE, "XI IS user pwd: {0}", new Object[] {"********"});
      String IS_ClientId = ISAccess.getISClientId();
      TRACE.debugT(SIGNATURE, "XI IS SAP Client Id: {0}", new Object[] {IS_ClientId});
      String IS_LogonLang = ISAccess.getISLanguage();
      TRACE.debugT(SIGNATURE, "XI IS SAP Logon Language: {0}", new Object[] {IS_LogonLang});
      String IS_SysId = ISAccess.getISSysId();
      TRACE.debugT(SIGNATURE, "XI IS SAP System Id: {0}", new Object[] {IS_SysId});

      String IS_URL = ISAccess.getIntegrationServerURL();
      boolean isSecure = ISAccess.isSecure();
      TRACE.debugT(SIGNATURE, "Connection is secure: {0}", new Object[] {new Boolean(isSecure)});
      if (isSecure)
      {
         IS_URL = ISAccess.getSecureIntegrationServerURL();
      }
      TRACE.debugT(SIGNATURE, "XI IS outbound URL: {0}", new Object[] {IS_URL});

      // Check test header for test ISURL
      boolean isTestUrl = (getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISURL") != null);
      if (isTestUrl)
      {
         TRACE.infoT(SIGNATURE, "Found TestISURL dynamic configuration header - overwriting IS URL and credentials read from SLD");
         IS_URL = getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISURL");
         IS_UserName = getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISUser");
         IS_UserPwd = getMessageProperty("http://sap.com/xi/XI/System/XI", "TestISPassword");
      }

      if ((IS_URL == null)
         || (IS_UserName == null)
         || (IS_UserPwd == null)
         || (IS_ClientId == null)
         || (IS_LogonLang == null))
      {
         ConfigException e =
            new ConfigException(
               this,
               "Some of the IS access information is not available. "
                  + "SLDAccess property may be set to true, "
                  + "but SLD is not available.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      if (properties.ppUserName != null && properties.ppUserName.length() > 0)
      {
         if (IS_SysId == null || IS_SysId.length() == 0)
         {
            ConfigException e = new ConfigException(this, "The IS system ID must be available in case of principal propagation.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
         }
      }
      else
      {
         // ignore system ID if principal propagation is not active
         IS_SysId = null;
         TRACE.debugT(SIGNATURE, "Ignoring System Id, as principal propagation is not active.");
      }

      if (IS_URL.toLowerCase(Locale.ENGLISH).startsWith("https"))
      {
         properties.endpoint = new Endpoint(Transport.HTTPS, IS_URL);
      }
      else
      {
         properties.endpoint = new Endpoint(Transport.HTTP, IS_URL);
      }

      if (isTestUrl)
      {
         // use the test credentials read from the message properties
         properties.credential = CredentialService.createSAPPasswordCredential(
            IS_UserName,
            IS_UserPwd,
            IS_ClientId,
            IS_LogonLang,
            IS_SysId);
      }
      else
      {
         // read the credentials from password store entry (normal flow)
         properties.credential = CredentialService.createSAPPasswordReferenceCredential(
            "XI",
            "XI",
            IS_ClientId,
            IS_LogonLang,
            IS_SysId);
      }
   }

   /**
    * Sets the endpoint and credentials used for sending to the next hop.
    *
    * @exception   ConfigException     if any information missing in AF
    */
   private void setupNextHopAccess() throws ConfigException
   {
      final String SIGNATURE = "setupNextHopAccess()";
      // trace method entry
      TRACE.entering(SIGNATURE);

      String AF_URL;
      try
      {
         XIAdapterFramework af;
         String AF_userName;
         String AF_userPwd;

         XMBHopListHeader header = getHopListHeader();

         // the last hop of the hop list
         XMBHop lastHop = header.getLastHop();
         if (lastHop.getAdapter().equals("XIRA") &&
             lastHop.getAdapterNamespace().equals("http://sap.com/xi/XI/System"))
         {
            int noOfHops = header.numberOfHops();
            if (noOfHops > 1)
            {
               XMBHop last2lastHop = header.getHop(noOfHops-2);
               if (!last2lastHop.getAdapter().equals("XIRA") ||
                   !last2lastHop.getAdapterNamespace().equals("http://sap.com/xi/XI/System"))
               {
                  // the hop before the last one is not the XI receiver adapter,
                  // so the message is forwarded to the integration server
                  setupISAccess();
                  return;
               }
            }
         }

         // determine the engines of the last hop and of the next hop
         String hopName = lastHop.getEngine();
         String destHopName = header.getNextHop(lastHop).getEngine();
         if ((hopName == null) || (destHopName == null))
         {
            ConfigException e = new ConfigException(this, "Cannot access AF information");
            TRACE.throwing(SIGNATURE, e);
            throw e;
         }
         else
         {
            af = SLDAccessor.getAF(destHopName);
            if (af != null)
            {
               AF_userName = af.getUserIdOfServiceUser();
               AF_userPwd = af.getPasswordOfServiceUser();
               AF_URL = af.getUrlPrefix();

               if (AF_URL != null)
               {
                  AF_URL += "/MessagingSystem/receive/AFW/XI";
               }
            }
            else
            {
               ConfigException e = new ConfigException(this, "Cannot access AF information");
               TRACE.throwing(SIGNATURE, e);
               throw e;
            }
         }

         if ((AF_userName == null)
            || (AF_userPwd == null)
            || (AF_URL == null))
         {
            ConfigException e = new ConfigException(this, "Cannot access AF information");
            TRACE.throwing(SIGNATURE, e);
            throw e;
         }

         if (AF_URL.toLowerCase(Locale.ENGLISH).startsWith("https"))
         {
            properties.endpoint = new Endpoint(Transport.HTTPS, AF_URL);
         }
         else
         {
            properties.endpoint = new Endpoint(Transport.HTTP, AF_URL);
         }

         properties.credential = CredentialService.createPasswordCredential(
            AF_userName,
            AF_userPwd);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         TRACE.throwing(SIGNATURE, e);
         ConfigException ce =
            new ConfigException(
               this,
               "Exception while Setting the Acknowledgement Endpoint for AE");
         TRACE.throwing(SIGNATURE, e);
         throw ce;
      }
   }

	// ---- members formerly in XIMessage.6.java ----

  /** Trace instance for this class. */

  /** The {@link com.sap.aii.af.sdk.xi.mo.MessageContext MessageContext}. */

  /** Direction of this message. */

  /**
   * Set to <code>true</code> if EOIO tracing is enabled.
   */

  /**
   * Adjusts retries, retry interval and the persist-until timestamp of the
   * given message. Asynchronous messages require a persist duration;
   * synchronous messages get no retries.
   * 
   * @param xiMessage
   * @param persistDuration
   * @param current
   * @throws ConfigException 
   */
  private void setRetryAndPersistUntilProperties(XIMessage xiMessage,
                                                 long persistDuration,
                                                 long current)
  throws ConfigException {
    
    String SIGNATURE = "setRetryAndPersistUntilProperties(XIMessage, long, long)";
    TRACE.entering(SIGNATURE,new Object[] {xiMessage, new Long(persistDuration), new Long(current)});
    
    // Asynchronous messages must have a positive persist duration. Synchronous messages keep their
    // duration only when persisting synchronous messages is enabled, and they always lose retries.
    // Other processing modes pass through unchanged.
    if ((xiMessage.getProcessingMode() == ProcessingMode.ASYNCHRONOUS)
         && (persistDuration <= 0))
    {
      ConfigException ce = new ConfigException(xiMessage,"Persist duration not set.");
      TRACE.throwing(SIGNATURE,ce);
      throw ce;
    }
    else if (xiMessage.getProcessingMode() == ProcessingMode.SYNCHRONOUS)
    {
      TRACE.debugT(SIGNATURE,
        "ProcessingMode is synchronous. Setting persist duration," 
        + " retries and retry interval to 0.");
      //If persisting synchronous messages is switched off, don't keep a copy of the message.
      if(!xiMessage.persistSyncMessages()){
        persistDuration = 0;
      }
      xiMessage.setRetries(0);
      xiMessage.setRetryInterval(0);
    }
    
    // Only a positive duration produces a deadline. For example, current 1000 and duration
    // 86400000 give persistUntil 86401000, while a duration of 0 gives persistUntil 0.
    xiMessage.setPersistUntil((persistDuration > 0) ? current+persistDuration : 0);

    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method prepare a message before it can be sent out of this XI
   * adapter.
   * <ul>
   *  <li>Set timeSent</li>
   *  <li>Add HopInfo</li>
   *  <li>Set Endpoint/Credential (for External or Internal)</li>
   *  <li>Adjust retries and retryInterval</li>
   *  <li>Set message priority from configuration</li>
   * </ul>
   * 
   * @throws MessagingException
   */
  void prepareToSend(Services services)
    throws MessagingException {

    final String SIGNATURE = "prepareToSend(Services)";
    TRACE.entering(SIGNATURE);

    // Configuration is read under a shared lock for the whole preparation, so loopback, PCK and
    // default values come from one consistent configuration state. The finally block releases it
    // even when validation throws.
    SharedLockTicket l_lt = XIAdapter.beginConfigurationRead();
    try {
      long current = System.currentTimeMillis();

      boolean isAckMessage = isAck();
      if (!isAckMessage) {
        // Acknowledgements get no hop list entry; all other messages record this adapter with the
        // same timestamp used as the send time.
        addHopListEntry("XIRA", "http://sap.com/xi/XI/System", null, current);
      }

      //Setting persist until timestamp for proper-persistence-solution.
      long persistDuration = 0;

      // The send time is set before the endpoint and retry settings so that the persist deadline
      // and the hop entry both use the same timestamp.
      setTimeSent(current); // to avoid additional message context switch set it early
  
      boolean loopbackMode = false;
      if (XIAdapter.isLoopbackMode()) {
        properties.endpoint = new Endpoint(Transport.Loopback, "<local>");
        loopbackMode = true;
      //set retries and retryInterval
        setRetries(setupDefaultOutboundRetries());
        setRetryInterval(setupDefaultOutboundRetryInterval());
      //set persistDuration
        persistDuration = setupDefaultOutboundPersistDuration();
      } 
  
      if (!loopbackMode) {
        //If the message is for service 'JPR' and its endpoint is already set to
        //something other than Internal, keep endpoint and credential
        if ("JPR".equals(services.getConnectionName()) && properties.endpoint != null &&
            properties.endpoint.getTransport() != Transport.Internal) {
          // nothing to do
        } else {
          //If it is NOT a ack message, always use internal
          if (!isAckMessage) {
            properties.endpoint = new Endpoint(Transport.Internal, " ");
          } else {
            // Validate the endpoint is set in corrrect type. If not set it to
            // Transport.Internal
            if( properties.endpoint == null ||
                properties.endpoint.getTransport() == null ||
                (properties.endpoint.getTransport() != Transport.Loopback &&
                 properties.endpoint.getTransport() != Transport.Internal) ) {
              TRACE.errorT(SIGNATURE,
                "Endpoint for acknowledgement message is not set correctly (will use default Internal) "
                + properties.messageKey);
              properties.endpoint = new Endpoint(Transport.Internal, " ");
            }
          }
          // set credential to null only with "normal" processing
          properties.credential = null;
        }
  
        // Productive PCK takes retries and the persist duration from its own preparation.
        // Development mode falls through to the default outbound values like a normal
        // installation.
        if (XIAdapter.isPCK() && !XIAdapter.isDevModePCK()) {
          persistDuration = preparePCKForSend();
        } else {
          // read zero configuration
          TRACE.debugT(SIGNATURE, "Reading zero configuration.");
          //set retries and retryInterval
          setRetries(setupDefaultOutboundRetries());
          setRetryInterval(setupDefaultOutboundRetryInterval());
          if (XIAdapter.isDevModePCK()) {
            TRACE.debugT(SIGNATURE, "PCK development mode active. "
              + "Using IS access data from service properties.");
          }
          TRACE.debugT(SIGNATURE, "XI outbound retry value: {0}", new Object[] {
            properties.retries });
          TRACE.debugT(SIGNATURE, "XI outbound retry interval: {0}",
            new Object[] { properties.retryInterval });
          //set persistDuration
          persistDuration = setupDefaultOutboundPersistDuration();
        } //PCK?
      } //loopbackmode
      //Set persistUntil time for proper-persistency solution.
      setRetryAndPersistUntilProperties(this, persistDuration, current);
      setMessagePriority(XIAdapter.getMessagePriority(this));
    } finally {
      l_lt.release();
    }
    TRACE.exiting(SIGNATURE);
    return;
  }

  /**
   * This method retrieves the binding for the message.
   * <ul>
   * <li>In loopback mode no binding is returned.</li>
   * <li>
   * With PCK (outside development mode) no binding is returned.
   * </li>
   * </ul>
   *
   * @param refresh If set to <code>true</code> the cached objectId of the
   *   binding is ignored and the binding is determined from the details of
   *   this XI message. Otherwise the cached objectId (if available) is used
   *   to find the binding in the CPA cache.
   * @return Returns a {@link Binding Binding}
   * . In loopback mode and with PCK no binding is returned, instead
   * <code>null</code> is returned.
   * @throws MessagingException Thrown if an error occurs while retrieving
   * the binding.
   */
  Binding getBinding(Services services, boolean refresh)
  throws MessagingException {
    
    final String SIGNATURE = "getBinding(Services, boolean)";
    TRACE.entering(SIGNATURE, new Object[] {new Boolean(refresh)});
    
    SharedLockTicket l_lt = XIAdapter.beginConfigurationRead();
    Binding we_binding = null;
    try {
      // In Loopback mode no binding will be found but the endpoint is set as
      // Loopback.
      // With PCK we do not validate the binding.
      if (!XIAdapter.isLoopbackMode() &&
          (!XIAdapter.isPCK() || XIAdapter.isDevModePCK())) {
  
        // use sender agreement ID from lookup context if available 
        LookupContext lookupCtxt = LookupContextManager.getLookupContext();
        
        // With refresh set, both cached IDs are ignored and the binding is always determined again
        // from the message details. Otherwise the ID in the message header wins over the one in
        // the lookup context.
        String bindingId = refresh ? null : this.getSenderAgreementObjectId();
        if (bindingId == null && lookupCtxt != null && !refresh) {
          bindingId = lookupCtxt.getSenderAgreementObjectId();
        }
        
        if (bindingId == null) {
          we_binding = handleBindingValidation(services);
          // A sender agreement that points to an integrated configuration is replaced by the
          // object it points to for this message's action. Its ID is then written into the system
          // header, so a later call without refresh finds it through the cached ID.
          if(ICOHelper.isSenderAgreementPointingToWico(we_binding)){
            we_binding = ICOHelper.findWicoPointedToBySenderAgreementAndActualAction(we_binding,this);
            // store the sender agreement id in the message header
            storeSenderAgreementIdInMsgSystemHeader(we_binding);
          }
        } else {
          try {
            we_binding = CPAFactory
              .getInstance()
              .getLookupManager()
              .getCPAObject(CPAObjectType.BINDING, bindingId);
          } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // For messages carrying an ICO or iFlow scenario ID, a CPA lookup failure is fatal.
            // For all other messages the failure is only logged, and the method returns null.
            if (ICOHelper.hasIcoOrIflowScenarioId(this)) {
              TRACE.errorT(SIGNATURE,
                  "Unable to get the binding {0} from CPA Cache while processing message {1}: {2}. Scenario {3} might be deleted or temporarily unavailable.",
                  new Object[] { bindingId, getMessageKey(), e, getScenarioIdentifier() });
              throw new MessagingException("Unable to retrieve sender agreement " + "(GUID: " + bindingId + ")" + " from CPA Cache - scenario ("
                  + getScenarioIdentifier() + ") might be deleted or temporarily unavailable.", e);
            }
            TRACE.errorT(SIGNATURE,
                "Unable to get the binding {0} from CPA Cache while processing message {1}: {2}",
                new Object[] { bindingId, getMessageKey(), e });
          }
        }
      }
    } finally {
      l_lt.release();
    }
    return TRACE.exiting(SIGNATURE, we_binding);
  }

  /**
   * Run the IRD of the message.
   * @param services A Services object.
   * @param binding A {@link Binding Binding}
   *   object representing the Sender Agreement/Communication Channel at the
   *   sender. If no binding could be found <code>null</code> is passed.
   * @return Returns an array of <code>XIMessage</code> objects. Returns the
   *   current <code>XIMessage</code> object, unless the binding belongs to an
   *   all-in-one configuration; in that case the result of the all-in-one
   *   routing is returned.
   */
  XIMessage[] performIRD(Services services, Binding binding) 
    throws MessagingException {
    
    final String SIGNATURE = "performIRD(Services, Binding)";
    TRACE.entering(SIGNATURE);
    // By default the result is this message alone; only all-in-one routing changes the array.
    XIMessage[] l_msgArray = new XIMessage[] {this};
    
    SharedLockTicket l_lt = XIAdapter.beginConfigurationRead();
    try {
      boolean loopbackMode = false;
      
      if (XIAdapter.isLoopbackMode()) {
        properties.endpoint = new Endpoint(Transport.Loopback, "<local>");
        loopbackMode = true;
      }
  
      if (!loopbackMode &&
          (!XIAdapter.isPCK() || XIAdapter.isDevModePCK())) {
        TRACE.debugT(SIGNATURE, "Reading zero configuration.");
        
        // Check if we can shortcut via all-in-one routing
        if (binding != null) {
          BindingImpl bindingImpl = (BindingImpl) binding;
          String allInOneObjectId = bindingImpl.getAllInOneObjectId();
          // A binding with an all-in-one object ID is routed locally, and that routing's result
          // array replaces the single-message default. No endpoint determination is needed, so the
          // loopback flag is set to skip it.
          if (allInOneObjectId != null) {
            // In this case, we don't need an endpoint determined.
            loopbackMode = true;            
            // release shared ticket
            l_lt.release();
            l_lt = null; 
            // perform local ICO processing
            l_msgArray = RoutingManagerFactory
              .getRoutingManagerFactory()
              .getRoutingManager()
              .performAllInOneRouting(this, bindingImpl);
            // reacquire shared ticket
            l_lt = XIAdapter.beginConfigurationRead();
          }
        }
        // An endpoint that already uses Loopback is treated like loopback mode, and endpoint
        // determination is skipped.
        if (properties.endpoint != null && 
            properties.endpoint.getTransport() == Transport.Loopback) {
          loopbackMode = true;
        }
        if (XIAdapter.isDevModePCK()) {
          TRACE.debugT(SIGNATURE, "PCK development mode active. Using IS access data from service properties.");
        }
        if (!loopbackMode) {
          String serviceName   = services.getConnectionName();
          if (!isAck()) {
            // execute IS "endpoint determination" unless a JPR endpoint was already set
            if (("JPR".equals(serviceName) && properties.endpoint != null &&
                 properties.endpoint.getTransport() != Transport.Internal)) {
              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE,
                  "Endpoint for JPR message was set before... skipping the endpoint determination.");
              }
            } else {
              try {
                setupISAccess();
              } catch(ConfigException csex) {
                // Only for the JPR connection is a failure to set up IS access not propagated;
                // processing continues with whatever endpoint is already present.
                if(!"JPR".equals(serviceName)) {
                  throw csex;
                } else {
                  TRACE.debugT(SIGNATURE, "Binding not found with given details "
                               + "Sender Party = " + getFromParty()
                               + " Sender Service = " + getFromService()
                               + " Interface Name = "+ getAction().getName()
                               + " NameSpace = "+getAction().getType()
                               + " or Some of the IS Access information is not available.");
                  ConfigException ex = new ConfigException(this, " Binding not found with given details "
                             + "Sender Party = " + getFromParty()
                             + " Sender Service = " + getFromService()
                             + " Interface Name = "+ getAction().getName()
                             + " NameSpace = "+getAction().getType()
                             + " or Some of the IS Access information is not available.");
                  TRACE.throwing(SIGNATURE, ex);
                }
              }
            }
          } else {
            //acknowledgement message: set up access for the next hop
            setupNextHopAccess();
          }
        } //loopbackmode
      } //PCK?
      setMessagePriority(XIAdapter.getMessagePriority(this));
      //For normal-Processing update persistUntil, that persistUntil should be initialized prior calling this
      if( getPersistUntil() > 0)
        setPersistUntil( getTimeSent() + setupDefaultOutboundPersistDuration());
    } finally {
      // The ticket is null here only when all-in-one routing threw before the lock could be taken
      // again; in that case there is nothing to release.
      if (l_lt != null) {
        l_lt.release();
      }
    }

    TRACE.exiting(SIGNATURE);
    return l_msgArray;
  }

  protected void setError(MessagingException excp,
                          ErrorCategory errorCategory,
                          String errorArea,
                          String errorCode) 
    throws MessagingException {

    final String SIGNATURE = "setError(MessagingException, ErrorCategory, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {excp, errorCategory, errorArea, errorCode});
    
    // The body is dropped and the rendered flag cleared, so the next rendering is built from the
    // XMB message with the new error fields.
    this.body = null;
    Message xmbMessage = messageContext.getMessage();
    XMBMessageOperator.setErrorCategory(xmbMessage, errorCategory);
    XMBMessageOperator.setErrorArea(xmbMessage, errorArea);
    XMBMessageOperator.setErrorCode(xmbMessage, errorCode);
    XMBMessageOperator.setAdditionalErrorText(xmbMessage, excp.toString());
    this.isRendered = false;
    
    TRACE.exiting(SIGNATURE);
    return;
  }

  /**
   * Set the endpoint for sending this message.
   * 
   * @param endpoint
   */
  public void setEndpoint(Endpoint endpoint) {
    String SIGNATURE = "setEndpoint(Endpoint)";
    TRACE.entering(SIGNATURE, new Object[] {endpoint});
    properties.endpoint = endpoint;
    TRACE.exiting(SIGNATURE);
    return;
  }

  /**
   * Set the credential for sending this message.
   * 
   * @param credential
   */
  public void setCredential(Credential credential) {
    String SIGNATURE = "setCredential(Credential)";
    TRACE.entering(SIGNATURE, new Object[] {credential});
    properties.credential = credential;
    TRACE.exiting(SIGNATURE);
    return;
  }

  @Override
  public MessageProperties getMessageProperties() {
    String SIGNATURE = "getMessageProperties()";
    TRACE.entering(SIGNATURE);

    // The properties object is shared and refreshed from the message header on every call. Callers
    // therefore see current values, but they also see later changes through the same reference.
    properties.keyFields =
      new KeyFields(getFromParty(), getToParty(), 
                    getFromService(), getToService(),
                    getAction());

    properties.messageKey = getMessageKey();
    properties.deliverySemantics = getDeliverySemantics();

    properties.refToMessageId = getRefToMessageId();
    properties.sequenceId = getSequenceId();
    properties.correlationId = getCorrelationId();

    properties.timeSent = getTimeSent();

    TRACE.exiting(SIGNATURE, properties);
    return properties;
  }

  protected void clearPayloads() throws PayloadFormatException {
    String SIGNATURE = "clearPayloads()";
    TRACE.entering(SIGNATURE);

    // Payloads are removed from the XMB message, and the rendered flag is cleared so the output is
    // built again without them.
    XMBMessageOperator.clearPayloads(messageContext.getMessage());
    this.isRendered = false;

    TRACE.exiting(SIGNATURE);
  }
  
  public void setDirection(MessageDirection direction) {
    String SIGNATURE = "setDirection(MessageDirection)";
    TRACE.entering(SIGNATURE, new Object[] {direction});

    // The warning and stack trace are written only when EOIO tracing is on, a previous direction
    // exists and the direction actually changes. The first assignment is never reported.
    if (traceEOIO
        && this.direction != null
        && this.direction != direction
        && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
      TRACE.warningT(SIGNATURE,
                     "Direction of message {0} changed from {1} to {2}",
                     new Object[] {
                       getMessageKey(),
                       this.direction,
                       direction
                     });
      TRACE.traceThrowable(400, "Direction changed for message...",
                           new Exception("EOIO trace"));
    }
    
    this.direction = direction;
    
    TRACE.exiting(SIGNATURE);
  }
  
  @Override
  public MessageDirection getMessageDirection() {
    String SIGNATURE = "getDirection()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, direction);
    return direction;
  }

  /**
   * Get {@link MessageKey} from message.
   * 
   * @return Returns the messageKey of this message.
   */
  @Override
  public MessageKey getMessageKey() {
    String SIGNATURE = "getMessageKey()";
    TRACE.entering(SIGNATURE);
    
    // A new key is built on every call from the current ID and direction, so it reflects any later
    // setDirection or setMessageKey.
    MessageKey messageKey = new MessageKey(getMessageId(), getMessageDirection());
    
    TRACE.exiting(SIGNATURE, messageKey);
    return messageKey;
  }

  public void setMessageKey(MessageKey messageKey) {
    String SIGNATURE = "setMessageKey(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey});
    
    // The same check as in setDirection, compared against the direction carried in the new key.
    if (traceEOIO
        && direction != null
        && direction != messageKey.getDirection()
        && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
      TRACE.warningT(SIGNATURE,
                     "Direction of message {0} changed from {1} to {2}; new message ID: {3}",
                     new Object[] {
                       getMessageId(),
                       direction,
                       messageKey.getDirection(),
                       messageKey.getMessageId()
                     });
      TRACE.traceThrowable(400, "Direction changed for message...",
                           new Exception("EOIO trace"));
    }
    
    try {
      // The direction is taken over before the ID is parsed. On an invalid GUID the direction has
      // changed, but the message ID has not, and the error is only logged.
      direction = messageKey.getDirection();
      XMBMessageOperator.setMessageId(
        messageContext.getMessage(), 
        GUIDFactory.getInstance().parseGUID(messageKey.getMessageId()));
      // The rendered flag is cleared only when the new ID was stored.
      this.isRendered = false;
    } catch (GUIDFormatException gfex) {
      TRACE.catching(SIGNATURE, gfex);
      TRACE.errorT(SIGNATURE, "Not a valid GUID as messageId: {0}", new Object[] {messageKey.getMessageId()});
    }
    
    TRACE.exiting(SIGNATURE);
    return;
  }

  public void setError(String errorCode, String errorText) {
    String SIGNATURE = "setError(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {errorCode, errorText});
    
    Message xmbMessage = messageContext.getMessage();
    // The error code is cut to its first 20 characters; for example, a 25-character code keeps
    // characters 1 to 20. A null code is passed through unchanged.
    if (errorCode != null && errorCode.length() > 20) {
      errorCode = errorCode.substring(0,20);
    }
    XMBMessageOperator.setErrorCode(xmbMessage, errorCode);
    XMBMessageOperator.setAdditionalErrorText(xmbMessage, errorText);
    this.isRendered = false;
    
    TRACE.exiting(SIGNATURE);
    return;
  }

  public boolean isError() {
    String SIGNATURE = "isError()";
    TRACE.entering(SIGNATURE);

    // Returns <code>true</code> if the XMB message contains an error code
    // or an additional error text.
    Message xmbMessage = messageContext.getMessage();
    // A message counts as an error if either the error code or the additional error text is
    // present; the category alone does not count.
    boolean isError = 
      (XMBMessageOperator.getErrorCode(messageContext.getMessage()) != null) ||
      (XMBMessageOperator.getAdditionalErrorText(xmbMessage) != null);
    
    TRACE.exiting(SIGNATURE, new Boolean(isError));
    return isError;
  }

  public String getErrorCode() {
    String SIGNATURE = "getErrorCode()";
    TRACE.entering(SIGNATURE);
    
    String errorCode = XMBMessageOperator.getErrorCode(messageContext.getMessage());

    TRACE.exiting(SIGNATURE, errorCode);
    return errorCode;
  }

  public String getErrorCategory() {
    String SIGNATURE = "getErrorCategory()";
    TRACE.entering(SIGNATURE);

    String errorCategory = XMBMessageOperator.getErrorCategory(
      messageContext.getMessage()); 

    TRACE.exiting(SIGNATURE, errorCategory);
    return errorCategory;
  }

  public String getErrorText() {
    String SIGNATURE = "getErrorText()";
    TRACE.entering(SIGNATURE);
    
    String errorText = XMBMessageOperator.getAdditionalErrorText(
      messageContext.getMessage()); 
    
    TRACE.exiting(SIGNATURE, errorText);
    return errorText;
  }

  public String getErrorStack() {
    String SIGNATURE = "getErrorStack()";
    TRACE.entering(SIGNATURE);
    
    String errorStack = XMBMessageOperator.getErrorStack(
      messageContext.getMessage()); 
    
    TRACE.exiting(SIGNATURE, errorStack);
    return errorStack;
  }

  /**
   * MessageClass converter.
   *
   * @param xmbMsgClass MessageClass from MO
   * @return MessageClass of Messaging adapter
   */
  private com.sap.engine.interfaces.messaging.api.MessageClass convertMessageClass(
    MessageClass xmbMsgClass) {

    // A message class that matches none of the branches maps to null.
    com.sap.engine.interfaces.messaging.api.MessageClass msgClass = null;

    if (xmbMsgClass == MessageClass.APPLICATION_ACK) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK;
    } else if (xmbMsgClass == MessageClass.APPLICATION_ERROR) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ERROR;
    } else if (xmbMsgClass == MessageClass.APPLICATION_MESSAGE) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE;
    } else if (xmbMsgClass == MessageClass.APPLICATION_RESPONSE) {
      msgClass =com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_RESPONSE;
    } else if (xmbMsgClass == MessageClass.SYSTEM_ACK) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK;
    } else if (xmbMsgClass == MessageClass.SYSTEM_ERROR) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ERROR;
    }
    
    return msgClass;
  }

	// ---- members formerly in XIMessage.7.java ----



  /**
   * Maps the messaging API enum onto the XMB enum of the same name by identity. Any value not
   * listed, including null, maps to null.
   */
  private MessageClass convertMessageClass(
    com.sap.engine.interfaces.messaging.api.MessageClass msgClass)
  {
    MessageClass xmbMsgClass = null;
    if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK)
      xmbMsgClass = MessageClass.APPLICATION_ACK;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ERROR)
      xmbMsgClass = MessageClass.APPLICATION_ERROR;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE)
      xmbMsgClass = MessageClass.APPLICATION_MESSAGE;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_RESPONSE)
      xmbMsgClass = MessageClass.APPLICATION_RESPONSE;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK)
      xmbMsgClass = MessageClass.SYSTEM_ACK;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ERROR)
      xmbMsgClass = MessageClass.SYSTEM_ERROR;
    return xmbMsgClass;
  }

  /**
   * Returns the message class of the message. This can be
   * application message, application response,
   * application or system error or system or application acknowledgement.
   *
   * @return the message class of the messaging API.
   *
   * @see AbstractMessage
   */
  public com.sap.engine.interfaces.messaging.api.MessageClass getMessageClass()
  {
    String SIGNATURE = "getMessageClass()";
    TRACE.entering(SIGNATURE);
    // Passing an XMB class into a method typed for the API class only compiles if an overload
    // exists; the result is whatever that overload returns for the XMB value.
    com.sap.engine.interfaces.messaging.api.MessageClass msgClass = convertMessageClass(
      XMBMessageOperator.getMessageClass(messageContext.getMessage()));
    TRACE.exiting(SIGNATURE, msgClass);
    return msgClass;
  }

  /**
   * Sets the message class of the message. This can be
   * application message, application response,
   * application or system error or system or application acknowledgement.
   *
   * @param messageClass the message class to be set.
   *
   * @see AbstractMessage
   */
  public void setMessageClass(com.sap.engine.interfaces.messaging.api.MessageClass messageClass)
  {
    String SIGNATURE = "setMessageClass(MessageClass)";
    TRACE.entering(SIGNATURE, new Object[] { messageClass });
    XMBMessageOperator.setMessageClass(messageContext.getMessage(),convertMessageClass(messageClass));
    // Every setter that changes the XMB message clears isRendered so the message is serialized
    // again before it is sent.
    isRendered = false;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the message processing mode of the XMLMessage. This can be
   * synchronous or asynchronous.
   *
   * Returns the {@link ProcessingMode} of the <code>AbstractMessage</code> interface.
   *
   * @return the message processing mode, initialized when message is created.
   *
   * @see AbstractMessage
   */
  public ProcessingMode getProcessingMode()
  {
    String SIGNATURE = "getProcessingMode()";
    TRACE.entering(SIGNATURE);
    ProcessingMode processingMode = XMBMessageOperator.getProcessingMode(messageContext.getMessage());
    TRACE.exiting(SIGNATURE, processingMode);
    return processingMode;
  }

  /**
   * Sets the message processing mode of the XMLMessage. This is of
   * type {@link ProcessingMode} and can be
   * synchronous or asynchronous.
   *
   * @param pm synchronous or asynchronous processing mode.
   *
   * @see AbstractMessage
   */
  public void setProcessingMode(ProcessingMode pm)
  {
    String SIGNATURE = "setProcessingMode(ProcessingMode)";
    TRACE.entering(SIGNATURE, new Object[] { pm });
    XMBMessageOperator.setProcessingMode(messageContext.getMessage(),pm);
    isRendered = false;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Gets the messageId, which must be unique for the message instance.
   *
   * @return the message id of the <code>XIMessage</code> as a string.
   *
   * @see AbstractMessage
   */
  @Override
  public String getMessageId()
  {
    String SIGNATURE = "getMessageId()";
    TRACE.entering("getMessageId()");
    // Unlike getRefToMessageId, this assumes a message id is always present; a missing id throws
    // NullPointerException.
    String messageId = XMBMessageOperator.getMessageId(messageContext.getMessage()).toString();
    TRACE.exiting("getMessageId()", messageId);
    return messageId;
  }


  public IGUID getMessageGuid()
  {
 	 String SIGNATURE = "getMessageGuid()";
     TRACE.entering("getMessageGuid()");
     IGUID messageId = XMBMessageOperator.getMessageId(messageContext.getMessage());
     TRACE.exiting("getMessageGuid()", messageId);
     return messageId;  
  }

  public void setMessageId(IGUID messageId)
  {
    String SIGNATURE = "setMessageId()";
    TRACE.entering(SIGNATURE, new Object[] {messageId});
    XMBMessageOperator.setMessageId(messageContext.getMessage(), messageId);
    isRendered = false;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Gets the messageId of the message this message is related to.
   *
   * @return <code>messageId</code> of this related XIMessage.
   */
  public String getRefToMessageId()
  {
    String SIGNATURE = "getRefToMessageId()";
    TRACE.entering("getRefToMessageId()");
    IGUID xmbRefToMessageId = XMBMessageOperator.getRefToMessageId(messageContext.getMessage());
    // A message without a reference yields null instead of failing on toString.
    String referenceId = (xmbRefToMessageId != null ?
                          xmbRefToMessageId.toString() : null);
    TRACE.exiting("getRefToMessageId()", referenceId);
    return referenceId;
  }

  /**
   * Sets the reference messageId string for this message, to identify another
   * message, this messages belongs to. This can be either the message, this
   * message is responding to, an error, this message is an acknowledgement to
   * or this message is part of.
   *
   * @param referenceId the message id <code>String</code> to set.
   */
  @Override
  public void setRefToMessageId(String referenceId)
    throws InvalidParamException
  {
    String SIGNATURE = "setRefToMessageId(String)";
    TRACE.entering("setRefToMessageId(String)", new Object[] { referenceId });
    try {
      // A null reference id clears the reference. A non-GUID string is reported as
      // InvalidParamException and leaves the message unchanged.
      XMBMessageOperator.setRefToMessageId(messageContext.getMessage(),
        referenceId != null ?
          GUIDFactory.getInstance().parseGUID(referenceId) :
          null
      );
      isRendered = false;
    }
    catch(GUIDFormatException e) {
      TRACE.catching("setRefToMessageId(String)", e);
      InvalidParamException ee = new InvalidParamException(
        referenceId + " is not a GUID.");
      TRACE.throwing("setRefToMessageId(String)", ee);
      throw ee;
    }
    TRACE.exiting("setRefToMessageId(String)");
  }

  /**
   * The messaging system keeps and orders an EOIO message by its conversation: without one set,
   * that is the message's sequence id.
   */
  public String getConversationId()
  {
    String conversationId = super.getConversationId();
    return conversationId != null ? conversationId : getSequenceId();
  }

  /**
   * Gets the sequence id for EoIo considerations.
   *
   * @return the sequenceId.
   *
   * @see AbstractMessage
   */
  public String getSequenceId()
  {
    String SIGNATURE = "getSequenceId()";
    TRACE.entering("getSequenceId()");
    String sequenceId = XMBMessageOperator.getQueueId(messageContext.getMessage());
    TRACE.exiting("getSequenceId()", sequenceId);
    return sequenceId;
  }

  /**
   * Sets the sequenceId which is required, when EoIO is needed.
   *
   * @param sequenceId <code>String</code>
   *
   * @see AbstractMessage
   * @see QualityOfService
   */
  public void setSequenceId(String sequenceId)
    throws InvalidParamException
  {
    String SIGNATURE = "setSequenceId(String)";
    TRACE.entering("setSequenceId(String)", new Object[] { sequenceId });
    // The id must be non-null, at most 16 characters, and unchanged by English-locale uppercasing,
    // so digits and underscores pass. An empty string passes this check even though the message
    // says 1-16.
    if (sequenceId == null || sequenceId.length() > 16 ||
        !sequenceId.toUpperCase(Locale.ENGLISH).equals(sequenceId)) {
      String error = "The XI SequenceId must be uppercase and 1-16 characters long.";
      TRACE.errorT("setSequenceId(String)", error);
      throw new InvalidParamException(error);
    }
    // The change warning is written only when EOIO tracing is on and level 400 is enabled. Ids
    // starting with SUBSEQ_ also need level 300. The stored id is updated whatever the tracing
    // outcome.
    if (traceEOIO && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
      // Sequence ids starting with 'SUBSEQ_' are only traced at level 300
      if (!sequenceId.startsWith("SUBSEQ_") || TRACE.beLogged(Trace.SEVERITY_INFO)) {
        // Do the sequence id tracing only when the trace level goes down to 400
        String oldSequenceId = getSequenceId();
        if (oldSequenceId != null && !oldSequenceId.equals(sequenceId)) {
          // Issue a warning if the sequenceId changed
          TRACE.warningT("setSequenceId(String)",
                         "Sequence Id of message {0} changed from {1} to {2}",
                         new Object[] { getMessageKey(), oldSequenceId, sequenceId });
          TRACE.traceThrowable(400, "Sequence Id changed for message...", new Exception("EOIO trace"));
        }
      }
    }
    XMBMessageOperator.setQueueId(messageContext.getMessage(), sequenceId);
    isRendered = false;
    TRACE.exiting("setSequenceId(String)");
  }

  /**
   * Sets the sequenceNumber which is required, when EoIO is needed.
   *
   * @param sequenceNumber <code>long</code>
   *
   * @see AbstractMessage
   * @see QualityOfService
   */
  @Override
  public void setSequenceNumber(long sequenceNumber)
  {
    String SIGNATURE = "setSequenceNumber(long)";
    TRACE.entering("setSequenceNumber(long)", new Object[] { Long.valueOf(sequenceNumber) });
    // Negative numbers skip the change check. A change is warned about only when the previous
    // number was positive and different, so a first assignment over 0 is silent.
    if (traceEOIO && sequenceNumber >= 0 && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
      long oldSequenceNumber = getSequenceNumber();
      if (oldSequenceNumber > 0 && oldSequenceNumber != sequenceNumber) {
        // Issue a warning if the sequenceNumber changed
        TRACE.warningT("setSequenceNumber(long)",
                       "Sequence Number of message {0} changed from {1} to {2}",
                       new Object[] { getMessageKey(), Long.valueOf(oldSequenceNumber), Long.valueOf(sequenceNumber) });
        TRACE.traceThrowable(400, "Sequence Number changed for message...", new Exception("EOIO trace"));
      }
    }
    // The number is stored in the superclass rather than in the XMB message, so isRendered is not
    // reset here.
    super.setSequenceNumber(sequenceNumber);
    TRACE.exiting("setSequenceNumber(long)");
  }

  /**
   * Gets the correlationId that groups related messages together.
   *
   * @return correlationId <code>String</code>
   *
   * @see AbstractMessage
   */
  public String getCorrelationId()
  {
    String SIGNATURE = "getCorrelationId()";
    TRACE.entering("getCorrelationId()");
    String correlationId = XMBMessageOperator.getConversationId(messageContext.getMessage());
    TRACE.exiting("getCorrelationId()", correlationId);
    return correlationId;
  }

  /**
   * Sets the correlationId to group related messages together.
   *
   * @param correlationId <code>String</code>
   *
   * @see AbstractMessage
   */
  public void setCorrelationId(String correlationId)
    throws InvalidParamException
  {
    String SIGNATURE = "setCorrelationId(String)";
    TRACE.entering("setCorrelationId(String)", new Object[] { correlationId });
    XMBMessageOperator.setConversationId(messageContext.getMessage(), correlationId);
    isRendered = false;
    TRACE.exiting("setCorrelationId(String)");
  }

  /**
   * Sets the time sent of the XIMessage.
   *
   * @param timeSent
   */

  public void setTimeSent(long timeSent)
  {
    String SIGNATURE = "setTimeSent(long)";
    TRACE.entering("setTimeSent(long)", new Object[] {new Long(timeSent)});
    XMBMessageOperator.setTimeSent(messageContext.getMessage(), new Datetime(new Date(timeSent)));
    isRendered = false;
    TRACE.exiting("setTimeSent(long)");
  }

  /**
   * Returns the time sent of the XIMessage.
   *
   * @return timeSent
   */

  public long getTimeSent()
  {
    String SIGNATURE = "getTimeSent()";
    TRACE.entering("getTimeSent()");
    // A message without a time sent throws NullPointerException here.
    long timeSent = XMBMessageOperator.getTimeSent(messageContext.getMessage()).getTime().getTime();
    TRACE.exiting("getTimeSent()", new Long(timeSent));
    return timeSent;
  }

  /**
   * Sets the message's Interface information.
   *
   * @param interfaceName
   * @param interfaceNamespace
   *
   */
  public void setInterface(String interfaceName, String interfaceNamespace)
  {
    String SIGNATURE = "setInterface(String, String)";
    TRACE.entering("setInterface(String, String)",
      new Object[] { interfaceName, interfaceNamespace });
    XMBMessageOperator.setInterface(messageContext.getMessage(),interfaceName,interfaceNamespace);
    isRendered = false;
    TRACE.exiting("setInterface(String, String)");
  }

  /**
   * Gets the interface name.
   *
   * @return interface name
   */
  public String getInterfaceName()
  {
    String SIGNATURE = "getInterfaceName()";
    TRACE.entering("getInterfaceName()");
    Message xmbMessage = messageContext.getMessage();
    // The name is read twice, once for the trace and once for the return value.
    TRACE.exiting("getInterfaceName()", XMBMessageOperator.getInterfaceName(xmbMessage));
    return XMBMessageOperator.getInterfaceName(messageContext.getMessage());
  }

  /**
   * Gets the interface namespace.
   *
   * @return interface namespace
   */
  public String getInterfaceNamespace()
  {
    String SIGNATURE = "getInterfaceNamespace()";
    TRACE.entering("getInterfaceNamespace()");
    Message xmbMessage = messageContext.getMessage();
    TRACE.exiting("getInterfaceNamespace()", XMBMessageOperator.getInterfaceNamespace(xmbMessage));
    return XMBMessageOperator.getInterfaceNamespace(messageContext.getMessage());
  }

  /**
   * Sets the ack request type for client ack.
   *
   * @param requestType type requested for this message
   * @see AckRequestType
   */
  public void setAckRequestType(AckRequestType requestType)
  {
    String SIGNATURE = "setAckRequestType(AckRequestType)";
    TRACE.entering("setAckRequestType(AckRequestType)", new Object[] { requestType });
    XMBMessageOperator.setAckRequestType(messageContext.getMessage(), requestType);
    isRendered = false;
    TRACE.exiting("setAckRequestType(AckRequestType)");
  }

  /**
   * Sets the QualityOfService of the message.
   *
   * @param qos the quality of service to be set.
   *
   * @see QualityOfService
   */
  public void setQualityOfService(QualityOfService qos)
  {
    String SIGNATURE = "setQualityOfService(QualityOfService)";
    TRACE.entering("setQualityOfService(QualityOfService)", new Object[] { qos });

    // A warning is written only when an EOIO message is being moved to another quality of service.
    if (traceEOIO && qos != QualityOfService.EXACTLY_ONCE_IN_ORDER && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
      // Do the qualityOfService tracing only when the trace level goes down to 400
      QualityOfService oldQos = getQualityOfService();
      if (oldQos == QualityOfService.EXACTLY_ONCE_IN_ORDER) {
        // Issue a warning if the qualityOfService changed
        TRACE.warningT("setQualityOfService(QualityOfService)",
                       "Quality Of Service of message {0} changed from {1} to {2}",
                       new Object[] { getMessageKey(), oldQos, qos });
        TRACE.traceThrowable(400, "Quality Of Service changed for EOIO message...", new Exception("EOIO trace"));
      }
    }

    // The processing mode is derived from the quality of service: best effort means synchronous,
    // and every other value, including null, means asynchronous. Any mode set earlier through
    // setProcessingMode is overwritten.
    ProcessingMode pm = null;
    if ( qos == QualityOfService.BEST_EFFORT ) {
    	pm = ProcessingMode.SYNCHRONOUS;
    }else {
    	pm = ProcessingMode.ASYNCHRONOUS;
    }
    
    TRACE.debugT("setQualityOfService(QualityOfService)", "ProcessingMode: {0}", new Object[] { pm });    
    Message xmbMessage = messageContext.getMessage();
    XMBMessageOperator.setProcessingMode(xmbMessage, pm);
    
    TRACE.debugT("setQualityOfService(QualityOfService)", "QualityOfServcice: {0}", new Object[] { qos });
    XMBMessageOperator.setQualityOfService(xmbMessage, qos);
    
    isRendered = false;
    TRACE.exiting("setQualityOfService(QualityOfService)");
  }

  /**
   * Gets the QualityOfService of the message.
   *
   * @return the <code>QualityOfService</code> of the message.
   */
  public QualityOfService getQualityOfService()
  {
    String SIGNATURE = "getQualityOfService()";
    TRACE.entering(SIGNATURE);
    QualityOfService qos = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
    TRACE.exiting(SIGNATURE, qos);
    return qos;
  }

  /**
   * Sets the queueId to group related messages together.
   *
   * @param qid <code>String</code>
   *
   * @see AbstractMessage
   */
  public void setQueueId(String qid)
  {
    String SIGNATURE = "setQueueId(String)";
    TRACE.entering("setQueueId(String)", new Object[] { qid });
    // Same change tracing as setSequenceId, but without its format check or SUBSEQ_ filtering, so
    // any queue id, including null, is stored.
    if (traceEOIO && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
      // Do the sequence id tracing only when the trace level goes down to 400
      String oldSequenceId = getSequenceId();
      if (oldSequenceId != null && !oldSequenceId.equals(qid)) {
        // Issue a warning if the sequence id changed
        TRACE.warningT("setQueueId(String)",
                       "Sequence Id of message {0} changed from {1} to {2}",
                       new Object[] { getMessageKey(), oldSequenceId, qid });
        TRACE.traceThrowable(400, "Sequence Id changed for message...", new Exception("EOIO trace"));
      }
    }
    XMBMessageOperator.setQueueId(messageContext.getMessage(), qid);
    isRendered = false;
    TRACE.exiting("setQueueId(String)");
  }

  /**
   * Gets the queueId to group related messages together.
   *
   * @return queueId <code>String</code>
   *
   * @see AbstractMessage
   */
  public String getQueueId()
  {
    String SIGNATURE = "getQueueId()";
    TRACE.entering(SIGNATURE);
    String qid = XMBMessageOperator.getQueueId(messageContext.getMessage());
    TRACE.exiting(SIGNATURE, qid);
    return qid;
  }

  /**
   * Marks this adapter's own hop, searched from the end of the list by instance name, type "AE"
   * and adapter "XIRA", as read, and returns the whole list. Any failure, including a missing hop
   * or a missing instance name, becomes a MessagingException with a fixed category and code, and
   * the original cause is not attached.
   */
  public XMBHopListHeader getUpdatedHopList() throws MessagingException
  {
    String SIGNATURE = "getUpdatedHopList()";
    TRACE.entering("getUpdatedHopList()");
    XMBHopListHeader hoplist = null;
    try {
      hoplist = getHopListHeader();
      String hopName = XIAdapter.getMyAFInstanceName();
      if (hopName == null)
        throw new Exception("AF SLD instance name could not be retrieved.");
      String adapterTypeNamespace = "http://sap.com/xi/XI/System";
      XMBHop thisHop = hoplist.getHopReverseOrder(hopName, "AE",
        "XIRA", adapterTypeNamespace);
      // This changes the hop object inside the returned header; whether the message itself sees
      // the change depends on whether getHopListHeader returns a live view.
      thisHop.setWasRead(true);
    }
    catch (Exception ex) {
      TRACE.catching("getUpdatedHopList()", ex);
      MessagingException me = new MessagingException(
        "Could not send ack, required hop list info missing.");
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      throw me;
    }
    return hoplist;
  }

    /**
     * Sets Hop list Header.
     *
     * @param header <code>XMBHopListHeader</code>
     *
     * @see XMBHopListHeader
     */
  public void setHopList(XMBHopListHeader header)
  {
    String SIGNATURE = "setHopListHeader(XMBHopListHeader)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering("setHopListHeader(XMBHopListHeader)", new Object[] { header });
    Message xmbMessage = messageContext.getMessage();
    for (int i=0; i < header.numberOfHops(); i++)
      XMBMessageOperator.setHopListHeader(xmbMessage, header.getHop(i));
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.exiting("setHopListHeader(XMBHopListHeader)");
  }

  /**
   * Returns the current XMB hop list header.
   *
   * @return hop list header <code>XMBHopListHeader</code>
   *
   * @see XMBHopListHeader
   */
  public XMBHopListHeader getHopListHeader()
  {
    String SIGNATURE = "getHopListHeader()";
    TRACE.entering("getHopListHeader()");
    XMBHopListHeader header = XMBMessageOperator.getHopListHeader(messageContext.getMessage());
    TRACE.exiting("getHopListHeader()", header);
    return header;
  }

  /**
   * Add the XIRA entry to the hop list header.
   */
  public void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo)
    throws MessagingException
  {
    addHopListEntry(adapter, adapterNamespace, hopInfo, false);
  }
  /**
   * Add the XIRA entry to the hop list header.
   */
  public void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo, long timestamp)
    throws MessagingException
  {
    addHopListEntry(adapter, adapterNamespace, hopInfo, false, timestamp);
  }

  /**
   * Add the XIRA entry to the hop list header.
   */
  public void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo,
                              boolean isBranch)
    throws MessagingException
  {
      addHopListEntry(adapter, adapterNamespace, hopInfo, isBranch, -1l);
  }

  /**
   * Add the XIRA entry to the hop list header.
   * The hop gets:
   *      hopName - adapter framework instance name
   *      hopType - 'AE'
   *      timeStamp - the given timestamp if positive, otherwise the current time (GMT)
   *      name - adapter type name
   *      namespace - adapter namespace
   * For a branch, the last hop is replaced and a branch to the receiver is added.
   */
  private void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo,
                              boolean isBranch,
                              long timestamp)
    throws MessagingException
  {
    // Entering trace records only the first three arguments; isBranch and timestamp are not
    // logged.
    String SIGNATURE = "addHopListEntry(String, String, String)";
    TRACE.entering("addHopListEntry(String, String, String)",
                    new Object[] { adapter, adapterNamespace, hopInfo });
    try {
      // Without an instance name no hop can be built, so the method fails before touching the
      // header.
      String hopName = XIAdapter.getMyAFInstanceName();
      if (hopName == null) {
        ConfigException de = new ConfigException(
          "SLDAccess set to true, but not available.");
        throw de;
      }
      // For a branch, the last hop is dropped and rebuilt. The old header is deleted before
      // setHopList, because setHopList only appends hops through setHopListHeader; without the
      // delete, the kept hops would appear twice.
      if (isBranch)
      {
          //delete the last hop (current AE)
         XMBHopListHeader hlh = getHopListHeader();
         XMBHopListHeader newHeader = new XMBHopListHeader();
         //delete the hop list header
         getMessageContext().getMessage().deleteHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
         //get all but the last element
         int numberOfHops = hlh.numberOfHops();
         // The loop runs to numberOfHops-1, so with three hops only hops 0 and 1 are kept. With
         // zero hops the bound is -1 and nothing is copied.
         for(int j = 0; j < numberOfHops-1; j++)
            newHeader.addHop(hlh.getHop(j));
          //reset the hop list header to be all but last element
         setHopList(newHeader);
      }
      // A timestamp of zero or below, including the -1 the overloads without a timestamp pass,
      // falls back to the current time. Formatting is pinned to GMT so the trailing 'Z' in the
      // pattern is true whatever the server's default zone is.
      Date d = new Date(timestamp > 0 ? timestamp : System.currentTimeMillis());
      // The long form adds milliseconds, for example 2000-01-01T12:30:45.123Z instead of
      // 2000-01-01T12:30:45Z.
      String formatString = XIAdapter.useLongHopTimeStamp() ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'":
                                                              "yyyy-MM-dd'T'HH:mm:ss'Z'";
      // A new SimpleDateFormat is built on each call because the class is not thread-safe, so it
      // must not be shared across concurrent messages.
      SimpleDateFormat formatter = new SimpleDateFormat(formatString);
      TimeZone tz = TimeZone.getTimeZone("GMT");
      formatter.setTimeZone(tz);
      String currentTime = formatter.format(d);
      Message xmbMessage = messageContext.getMessage();
      XMBHop hop = new XMBHop(currentTime,
                              false,
                              hopName,
                              "AE",
                              adapter,
                              adapterNamespace,
                              XMBMessageOperator.getMessageId(xmbMessage));
      if (hopInfo != null)
        hop.setHopInfo(hopInfo);
      if (isBranch)
      {
        Party toParty = getToParty();
        Service toService = getToService();
        XMBBranch branch = null;
        // A branch addressed to a party is built only when the receiver party has a non-empty
        // name. Otherwise the branch names only the receiver service, and the service must then be
        // non-null.
        if(toParty != null && toParty.getName() != null && toParty.getName().length() > 0)
            //this is possible only for non multicast messages
            branch = new XMBBranch(getMessageGuid(),toParty.getName(),"http://sap.com/xi/XI","XIParty",toService.getName());
        else
            branch = new XMBBranch(getMessageGuid(),toService.getName());
        hop.addXMBBranch(branch);
      }
      // The new hop is appended after any branch trimming, so in branch mode it replaces the
      // removed last hop.
      XMBMessageOperator.setHopListHeader(xmbMessage, hop);
      isRendered = false;
    }
    catch (MessagingException me) {
        TRACE.catching("addHopListEntry(String, String, String)", me);
        throw me;
    }catch (Exception e) {
      TRACE.catching("addHopListEntry(String, String, String)", e);
      throw new MessagingException(e);
    }
  }

	// ---- members formerly in XIMessage.8.java ----


	


	public String getAckDestination() {
		final String SIGNATURE = "getAckDestination()";
		TRACE.entering(SIGNATURE);
		String ackDest = null;
		
		try {
			XMBHopListHeader header = XMBMessageOperator.getHopListHeader(messageContext.getMessage());
			
			String hopName = XIAdapter.getMyAFInstanceName();
			// Without the instance name this hop cannot be found in the hop list, so the lookup is
			// abandoned and null is returned.
			if (hopName == null) {
				throw new Exception("AF SLD instance name could not be retrieved.");
			}
			// The hop for this instance is looked up by its instance name together with the fixed
			// adapter type, engine type and namespace; the acknowledgement goes to the hop
			// recorded after it.
			XMBHop thisHop = header.getHop(hopName, "AE", "XIRA", "http://sap.com/xi/XI/System");
			XMBHop nextHop = header.getNextHop(thisHop);
			// Any failure along this path, such as a missing hop list, an unknown instance name or
			// no next hop, is traced and swallowed, so callers get null instead of an exception.
			ackDest = nextHop.getHopInfo();
		} catch (Exception xe) {
			TRACE.catching(SIGNATURE, xe);
		}
		
		TRACE.exiting(SIGNATURE,ackDest);
		return ackDest;
	}

	public void setAckAttribute(AckAttribute ackAttribute) {
		final String SIGNATURE = "setAckAttribute(AckAttribute)";
		TRACE.entering(SIGNATURE,new Object[] {ackAttribute});
		XMBMessageOperator.setAckAttribute(messageContext.getMessage(), ackAttribute);
		// The acknowledgement attribute changes the message content, so the rendered form must be
		// produced again.
		isRendered = false;
		TRACE.exiting(SIGNATURE);
	}

	public boolean supportsAppAck() {
		final String SIGNATURE = "supportsAppAck()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getAppAckNotSupported(messageContext.getMessage());	
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean supportsAppError() {
		final String SIGNATURE = "supportsAppError()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getAppErrorAckNotSupported(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean supportsSystemErrorAck() {
		final String SIGNATURE = "supportsSystemErrorAck()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getSysErrorAckNotSupported(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean supportsSystemAck() {
		final String SIGNATURE = "supportsSystemAck()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getSysAckNotSupported(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean arrivedAtFinalReceiver() {
		final String SIGNATURE = "arrivedAtFinalReceiver()";
		TRACE.entering(SIGNATURE);
		boolean attribute = XMBMessageOperator.getArrivedAtFinalReceiver(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}
	/*
	* Read from XIAdapter internal property, whether to persist incoming sync messages
	*/
	private boolean persistSyncMessages() {
		final String SIGNATURE = "persistSyncMessages()";
		TRACE.entering(SIGNATURE);
		boolean persistSyncMessages = false;
		String internalProps = XIAdapter.getProperty("internal","");
		// The flag is on if the word appears anywhere in the internal property, so any longer
		// option name that contains it switches it on as well.
		if (internalProps != null) {
			if (internalProps.indexOf("persistSyncMessages")>=0) persistSyncMessages = true;
		}
		TRACE.exiting(SIGNATURE, new Boolean(persistSyncMessages));
		return persistSyncMessages;
	}
	
	/*
	* Read from XIAdapter internal property, whether to trace receiver changes of EOIO messages
	*/
	private boolean traceEOIO() {
		final String SIGNATURE = "traceEOIO()";
		TRACE.entering(SIGNATURE);
		boolean traceEOIO = false;
		String internalProps = XIAdapter.getProperty("internal","");
		// The flag is on if the word appears anywhere in the internal property, so any longer
		// option name that contains it switches it on as well.
		if (internalProps != null) {
			if (internalProps.indexOf("traceEOIO")>=0) traceEOIO = true;
		}
		TRACE.exiting(SIGNATURE, new Boolean(traceEOIO));
		return traceEOIO;
	}
	
	
	/**
	 * Sets the specified message property in the dynamic configuration of the <code>Message</code>.
	 * 
	 * @param propNamespace The namespace name of the property to be set.
	 * @param propName The local name of the property to be set.
     * @param propValue The value of the property to be set, null is not allowed. 
	 * @throws InvalidParamException if the namespace, local name or the value of property is null.
	 * @see #getMessageProperty(String propNamespace, String propName)
	 * @see #getMessagePropertyKeys()
	 */
	public void setMessageProperty(String propNamespace, String propName, String propValue) throws InvalidParamException {
		final String SIGNATURE = "setMessageProperty(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] {propNamespace, propName, propValue});
		// The constructor takes the name before the namespace, the reverse of this method's
		// parameter order.
		MessagePropertyKey propKey = new MessagePropertyKey(propName, propNamespace);
		this.setMessageProperty(propKey, propValue);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of the property identified with the specified namespace name and local name. When the specified property does not
	 * exist in this <code>Message</code>, the method returns 'null'. 
	 * 
	 * @param propNamespace The namespace name of the property to be requested.
	 * @param propName The local name of the property to be requested.
	 *
	 * @return The value of the property; null if the property does not exist.
	 * @see #setMessageProperty(String propNamespace, String propName, String propValue)
	 * @see #getMessagePropertyKeys()
	 */
	public String getMessageProperty(String propNamespace, String propName) {
		final String SIGNATURE = "getMessageProperty(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {propNamespace, propName });
		// The constructor takes the name before the namespace, the reverse of this method's
		// parameter order.
		MessagePropertyKey propKey = new MessagePropertyKey(propName, propNamespace);
		String propValue = this.getMessageProperty(propKey);
		TRACE.exiting(SIGNATURE, propValue);
		return propValue;
	}
	
	public void setMessageProperty(MessagePropertyKey propKey, String propValue) throws InvalidParamException {
		final String SIGNATURE = "setMessageProperty(MessagePropertyKey, String)";
		TRACE.entering(SIGNATURE, new Object[] {propKey, propValue});

		// Check for not initialized arguments
		if(  propKey == null || propKey.getPropertyNamespace() == null || propKey.getPropertyName() == null || propValue == null ) {
			String error = "One of the parameters is null.";
			InvalidParamException invalidParamEx = new InvalidParamException( error ); 
			TRACE.throwing(SIGNATURE, invalidParamEx );
			throw invalidParamEx;
		}
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage(),
				true);
		dynHeaderConf.put(propKey.getPropertyNamespace(), propKey.getPropertyName(), propValue);
		TRACE.exiting(SIGNATURE);
	}
	
	public String getMessageProperty(MessagePropertyKey propKey) {
		final String SIGNATURE = "getMessageProperty(MessagePropertyKey)";
		TRACE.entering(SIGNATURE, new Object[] {propKey });
		
		String propertyValue = null;
		String propertyNamespace = null;
		String propertyName = null;
		// A null key is passed on as a null namespace and name instead of being rejected, so what
		// is returned then depends on DynamicConfiguration.get.
		if ( propKey != null ) {
			propertyNamespace = propKey.getPropertyNamespace();
			propertyName = propKey.getPropertyName();
		}
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
		// A message without a dynamic configuration header has no properties, so null is returned.
		if (dynHeaderConf != null) {
			propertyValue = dynHeaderConf.get(propertyNamespace, propertyName);
		}

		TRACE.exiting(SIGNATURE, propertyValue);
		return propertyValue;
	}
	
	public void removeMessageProperty(MessagePropertyKey propKey) {
		final String SIGNATURE = "removeMessageProperty(MessagePropertyKey)";
		TRACE.entering(SIGNATURE, new Object[] {propKey });
		String propertyNamespace = null;
		String propertyName = null;
		// As in getMessageProperty, a null key reaches remove as a null namespace and name.
		if ( propKey != null ) {
			propertyNamespace = propKey.getPropertyNamespace();
			propertyName = propKey.getPropertyName();
		}
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
		// Removing from a message without a dynamic configuration header does nothing.
		if (dynHeaderConf != null) {
			dynHeaderConf.remove(propertyNamespace, propertyName);
		}
		TRACE.exiting(SIGNATURE);
		return;
	}
	
	public Set<MessagePropertyKey> getMessagePropertyKeys() {
		final String SIGNATURE = "getMessagePropertyKeys()";
		TRACE.entering(SIGNATURE);
		
		// The set is built anew on each call, so changing it does not change the message; without
		// a dynamic configuration header it is empty.
		HashSet<MessagePropertyKey> propertyKeySet = new HashSet<MessagePropertyKey>();
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
		if (dynHeaderConf != null) {
			Iterator iter = dynHeaderConf.getKeys();
			while (iter.hasNext()) {
				DynamicConfiguration.Key confKey = (DynamicConfiguration.Key) iter.next();
				// The MessagePropertyKey constructor takes the name first and the namespace
				// second, the reverse of DynamicConfiguration.Key.
				MessagePropertyKey msgPropKey = new MessagePropertyKey(confKey.getName(), confKey.getNamespace());
				propertyKeySet.add(msgPropKey);
			}
		}

		TRACE.exiting(SIGNATURE, propertyKeySet);
		return propertyKeySet;
	}
	
	/**
	 * Returns whether the current <code>Message</code> is an acknowledgement or not.
	 * 
	 * @return true, if the current <code>Message</code> is an acknowledgement; false, otherwise.
	 */
	@Override
	public boolean isAck() {
		final String SIGNATURE = "isAck()";
		TRACE.entering(SIGNATURE);
		
		Message xmbMessage = messageContext.getMessage();
		boolean isAck = XMBMessageOperator.isAck(xmbMessage);
		TRACE.exiting(SIGNATURE, new Boolean(isAck));
		return isAck;
	}
	
	/**
	 * Returns true, if this <code>Message</code> is the specific type of acknowledgement specified by the parameter,
	 * otherwise, it returns false.
	 * 
	 * @param ackType The type of acknowledgement.
	 */
	public boolean isAck(AckType ackType) {
		final String SIGNATURE = "isAck(AckType)";
		TRACE.entering(SIGNATURE, new Object[] { ackType });
		
		boolean isAck = false;
		Message xmbMessage = messageContext.getMessage();
		// Each acknowledgement type needs both the right message class and the right status; a
		// type not handled below gives false.
		if ( ackType  == AckType.APPLICATION ) {
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.OK) ) {
				isAck = true;
			}
		}
		else if ( ackType == AckType.APPLICATION_ERROR ) {
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.ERROR) ) {
				isAck = true;
			}
		}
		else if ( ackType == AckType.SYSTEM ) {
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.OK) ) {
				isAck = true;
			}
		}
		else if ( ackType == AckType.SYSTEM_ERROR ){
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.ERROR) ) {
				isAck = true;
			}
		}

		TRACE.exiting(SIGNATURE, new Boolean(isAck));
		return isAck;
	}
	
	public boolean isAckRequested() {
		final String SIGNATURE = "isAckRequested()";
		TRACE.entering(SIGNATURE);
		
		// True if any of the four acknowledgement types was requested.
		boolean isRequested =  isAckRequested(AckType.APPLICATION) || isAckRequested(AckType.APPLICATION_ERROR) || 
							   isAckRequested(AckType.SYSTEM) || isAckRequested(AckType.SYSTEM_ERROR);
		
		TRACE.exiting(SIGNATURE, new Boolean(isRequested));
		return isRequested;
	}
	
	public boolean isAckRequested(AckType ackType) {
		final String SIGNATURE = "isAckRequested(AckType)";
		TRACE.entering(SIGNATURE, new Object[] { ackType });
		
		boolean isRequested = false;
		Message xmbMessage = messageContext.getMessage();
		// An acknowledgement type not handled below counts as not requested.
		if ( ackType  == AckType.APPLICATION ) {
			isRequested = XMBMessageOperator.getApplicationAckRequested(xmbMessage);
		}
		else if ( ackType == AckType.APPLICATION_ERROR ) {
			isRequested = XMBMessageOperator.getApplicationErrorAckRequested(xmbMessage);
		}
		else if ( ackType == AckType.SYSTEM ) {
			isRequested = XMBMessageOperator.getSystemAckRequested(xmbMessage);
		}
		else if ( ackType == AckType.SYSTEM_ERROR ){
			isRequested = XMBMessageOperator.getSystemErrorAckRequested(xmbMessage);
		}
		
		TRACE.exiting(SIGNATURE, new Boolean(isRequested));
		return isRequested;
	}
	
	/**
	 * Creates a <code>ErrorInfo</code> container for the <code>Message</code>. 
	 * This <code>ErrorInfo</code> instance can be used for setting error information
	 * by the <code>setErrorInfo</code> method.  
	 *
	 * @return ErrorInfo container.
	 * @see ErrorInfo
	 * @see #setErrorInfo(ErrorInfo)
	 * @see #getErrorInfo()
	 */
	public ErrorInfo createErrorInfo() {
		final String SIGNATURE = "createErrorInfo()";
		TRACE.entering(SIGNATURE);
		ErrorInfo errorInfoImpl = new XIErrorInfoImpl();
		TRACE.exiting(SIGNATURE, errorInfoImpl);
		return errorInfoImpl;
	}
	 
	/**
	 * Assigns error information to the <code>Message</code> in the form of a <code>ErrorInfo</code> object.
	 * Any existing error header is replaced by the new error information, and the message class
	 * is set to <code>APPLICATION_ERROR</code>.
	 * 
	 * @param errorInfo Error information as ErrorInfo object to be assigned to the
	 *                  Message. Must not be null.
	 * @throws InvalidParamException
	 *              if parameter is null or the type of the <code>ErrorInfo</code> object is wrong.
	 * @see #getErrorInfo()
	 * @see #createErrorInfo()
	 */
	public void setErrorInfo(ErrorInfo errorInfo) throws InvalidParamException {
		final String SIGNATURE = "setErrorInfo(ErrorInfo)";
		TRACE.entering(SIGNATURE, new Object[] { errorInfo });
		// Check for not initialized error info object or null.
		if ( errorInfo == null  ) {
			final String error = "The ErrorInfo container must not be null.";
			TRACE.warningT(SIGNATURE, error);
			InvalidParamException ipe = new InvalidParamException(error);
			TRACE.throwing(SIGNATURE, ipe);
			throw ipe;
		}
		// Check the type of the ErrorInfo object.
		if ( ! ( errorInfo instanceof XIErrorInfoImpl ) ) {
			final String error = "The ErrorInfo container must be of type XIErrorInfoImpl.";
			TRACE.warningT(SIGNATURE, error);
			InvalidParamException ipe = new InvalidParamException(error);
			TRACE.throwing(SIGNATURE, ipe);
			throw ipe;
		}
		XIErrorInfoImpl xiErrorInfo = (XIErrorInfoImpl) errorInfo;
		Message xmbMessage = messageContext.getMessage();
		// fresh start
		XMBMessageOperator.setEmptyErrorHeader(xmbMessage);
		// set error relevant attributes...
		XMBMessageOperator.setErrorCategory(xmbMessage, ErrorCategory.valueOf(xiErrorInfo.getErrorCategoy()) );
		XMBMessageOperator.setErrorCode(xmbMessage, xiErrorInfo.getErrorCode());
		XMBMessageOperator.setErrorArea(xmbMessage, xiErrorInfo.getErrorArea());
		XMBMessageOperator.setApplicationFaultMessage(xmbMessage, xiErrorInfo.getApplicationFaultInterface());
		XMBMessageOperator.setApplicationFaultMessageNamespace(xmbMessage, xiErrorInfo.getApplicationFaultInterfaceNamespace());
		XMBMessageOperator.setAdditionalErrorText(xmbMessage, xiErrorInfo.getAdditionalErrorText());
		XMBMessageOperator.setErrorParameterP1(xmbMessage, xiErrorInfo.getAttribute("P1"));
		XMBMessageOperator.setErrorParameterP2(xmbMessage, xiErrorInfo.getAttribute("P2"));
		XMBMessageOperator.setErrorParameterP3(xmbMessage, xiErrorInfo.getAttribute("P3"));
		XMBMessageOperator.setErrorParameterP4(xmbMessage, xiErrorInfo.getAttribute("P4"));
		// Assigning error information always turns the message into an application error, whatever
		// its previous class.
		setMessageClass(com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ERROR);
		// The header and message class were rewritten above, so the rendered form must be produced
		// again.
		isRendered = false;
		TRACE.exiting(SIGNATURE);
	}
    /**
     * Removes the Header <code>XIErrorHeader</code> from message. 
     * 
     * @see #getErrorInfo()
     * @see #createErrorInfo()
     */
    public void deleteXIErrorHeader() {

        final String SIGNATURE = "deleteXIErrorHeader()";
        TRACE.entering(SIGNATURE);
        //removes the XIErrorHeader from the XI-Message!
        //The Header will be rebuild by assignment of a
        //ErrorInfo in a subsequent call of the setErrorInfo method.
        XMBMessageOperator.setErrorHeader(messageContext.getMessage(), null);
        TRACE.exiting(SIGNATURE);

    }
	
	/**
	 * Returns the error information assigned to the <code>Message</code>. 
	 * 
	 * @return Error information assigned to the Message. If no error information is assigned, 
	 *         the method returns "null".
	 * @see #setErrorInfo(ErrorInfo errorInfo)
     * @see #createErrorInfo()
	 */
	 public ErrorInfo getErrorInfo() {
		 final String SIGNATURE = "getErrorInfo()";
		 TRACE.entering(SIGNATURE);
		 // No error header
		 Message xmbMessage = messageContext.getMessage();
		 // Without an error header, null is returned rather than an empty ErrorInfo.
		 if ( XMBMessageOperator.getErrorHeader(xmbMessage) == null ) {
			 TRACE.exiting(SIGNATURE, null);
			 return null;
		 }
		 XIErrorInfoImpl xiErrorInfo = new XIErrorInfoImpl();
		 String errorCategory = XMBMessageOperator.getErrorCategory(xmbMessage);
		 String errorCode = XMBMessageOperator.getErrorCode(xmbMessage);
		 String errorArea = XMBMessageOperator.getErrorArea(xmbMessage);
		 String applicationFault = XMBMessageOperator.getApplicationFaultMessage(xmbMessage);
		 String applicationFaultNS = XMBMessageOperator.getApplicationFaultMessageNamespace(xmbMessage);
		 String errorText = XMBMessageOperator.getAdditionalErrorText(xmbMessage);
		 // If setting an attribute fails, the error is traced and the attributes after it stay
		 // unset; the fault interface and error text below are still set.
		 try {
			 xiErrorInfo.setAttribute("ErrorCategory", errorCategory);
			 xiErrorInfo.setAttribute("ErrorCode", errorCode);
			 xiErrorInfo.setAttribute("P1", XMBMessageOperator.getErrorParameterP1(xmbMessage));
			 xiErrorInfo.setAttribute("P2", XMBMessageOperator.getErrorParameterP2(xmbMessage));
			 xiErrorInfo.setAttribute("P3", XMBMessageOperator.getErrorParameterP3(xmbMessage));
			 xiErrorInfo.setAttribute("P4", XMBMessageOperator.getErrorParameterP4(xmbMessage));

		 } catch (InvalidParamException ipe) {
			 TRACE.catching(SIGNATURE, ipe);
		 }
		 xiErrorInfo.setApplicationFaultInterface(applicationFault, applicationFaultNS, errorArea);
		 xiErrorInfo.setAdditionalErrorText(errorText);

		 TRACE.exiting(SIGNATURE, xiErrorInfo);
		 return xiErrorInfo;
	 }
	 
	 /**
	  * Assigns the <code>Party</code> of the receiver partner.
	 * <p>
	 * For Exactly-Once-In-Order messages, a warning is traced when EOIO tracing is switched on and
	 * the assigned party differs from the one currently assigned to the <code>Message</code>.
	  * 
	  * @param toParty Party of the receiver partner to be assigned.
	  */
	 public void setToParty(Party toParty) {
		 final String SIGNATURE = "setToParty(Party)";
		 TRACE.entering(SIGNATURE, new Object[] { toParty });
 		 // Check if a different party for a linked message than the initial party is assigned
 		 if (traceEOIO && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
 			 QualityOfService xmbQoS = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
 			 if(xmbQoS == QualityOfService.EXACTLY_ONCE_IN_ORDER){
 				 Party currentParty = getToParty();
 				// Only a previously assigned non-empty party counts as a change; switching to null
 				// is reported, and the first assignment onto an empty party never is.
 				if ( ( currentParty != null && currentParty.getName().length() > 0 ) && ( toParty == null || ( !currentParty.getName().equals(toParty.getName()) ) ) ) {
 					TRACE.warningT(SIGNATURE,"Receiver Party of EOIO message {0} changed from {1} to {2}", new Object[]{getMessageKey(), currentParty.getName(), toParty == null ? "<null>" : toParty.getName()});
 					// The throwaway exception is built only to record the caller's stack in the
 					// trace, showing where the receiver was changed.
 					TRACE.traceThrowable(400,"Receiver Party changed for message...", new Exception("EOIO trace"));
 				 }
 			 }
 		 }
 		 Message xmbMessage = messageContext.getMessage();
		 if ( toParty != null ) {
			 XMBMessageOperator.setReceiverParty(xmbMessage, toParty.getName(),"http://sap.com/xi/XI", "XIParty" );
		 } else {
			 // A null party is stored as an empty name rather than removed, which is why the EOIO
			 // check above treats an empty current name as unassigned.
			 XMBMessageOperator.setReceiverParty(xmbMessage, "","http://sap.com/xi/XI", "XIParty" );
		 }
		 TRACE.exiting(SIGNATURE);
	 }
	
	 /**
	  * Assigns the <code>Service</code> of the receiver partner.
	 * <p>
	 * For Exactly-Once-In-Order messages, a warning is traced when EOIO tracing is switched on and
	 * the assigned service differs from the one currently assigned to the <code>Message</code>.
	  * 
	  * @param toService Service of the receiver partner to be assigned.
	  */
	 public void setToService(Service toService) {
		 final String SIGNATURE = "setToService(Service)";
		 TRACE.entering(SIGNATURE, new Object[] { toService });
		 
 		 // Check if a different service for a linked message than the initial service is assigned
		 if (traceEOIO && TRACE.beLogged(Trace.SEVERITY_WARNING)) {
			 QualityOfService xmbQoS = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
			 if(xmbQoS == QualityOfService.EXACTLY_ONCE_IN_ORDER){
 				 Service currentService = getToService();
 				 // Same rule as for the party: only a change away from a non-empty service is
 				 // reported, including a change to null.
 				 if ( ( currentService != null && currentService.getName().length() > 0 ) && ( toService == null || ( !currentService.getName().equals(toService.getName()) ) ) ){
 					 TRACE.warningT(SIGNATURE,"Receiver Service of EOIO message {0} changed from {1} to {2}", new Object[]{getMessageKey(), currentService.getName(), toService == null ? "<null>" : toService.getName()});
 					 TRACE.traceThrowable(400,"Receiver Service changed for message...", new Exception("EOIO trace"));
 				 }
 			 }
 		 }
 		 
		 Message xmbMessage = messageContext.getMessage();
		 if ( toService != null ) {
			 XMBMessageOperator.setReceiverService(xmbMessage, toService.getName());
		 } else {
			 // A null service is stored as an empty name, matching the empty-name test in the EOIO
			 // check above.
			 XMBMessageOperator.setReceiverService(xmbMessage, "");
		 }
        
		 TRACE.exiting(SIGNATURE);
	 }
     


	// ---- members formerly in XIMessage.9.java ----


    //trace location

    //the enclosed message context
    
    //flag to indicate if the header dynconf is
    //dirty and need to be rerendered
    
    //attachment cache used if message is declared invisible
    
    /**
     * One shared empty Binary stands in for every hidden attachment's data.
     */
    
    /**
     * 
     * @param party The sender party of this message.
     */
    public void setFromParty(Party party) {
        
        final String SIGNATURE = "setFromParty(Party)";
        TRACE.entering(SIGNATURE, new Object[] {party});
        
        Message xmbMessage = messageContext.getMessage();
        
        // A null party clears the sender party by writing an empty name under the same scheme.
        if (party != null) {
            XMBMessageOperator.setSenderParty(
                xmbMessage, party.getName(),
                "http://sap.com/xi/XI",
                "XIParty");
        } else {
            XMBMessageOperator.setSenderParty(
                    xmbMessage, "",
                    "http://sap.com/xi/XI",
                    "XIParty");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * 
     * @param service Sets the sender Service of this message
     */
    public void setFromService(Service service) {
        
        final String SIGNATURE = "setFromService(Service)";
        TRACE.entering(SIGNATURE, new Object[] {service});
        
        Message xmbMessage = messageContext.getMessage();
        
        // A null service writes an empty sender service name.
        if (service != null) {
            XMBMessageOperator.setSenderService(xmbMessage, service.getName());
        } else {
            XMBMessageOperator.setSenderService(xmbMessage, "");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * 
     * @param action Sets the action of this message (interface)
     */
    public void setAction(Action action) {
        
        final String SIGNATURE = "setAction(Action)";
        TRACE.entering(SIGNATURE, new Object[] {action});
        
        Message xmbMessage = messageContext.getMessage();
        
        // A null action writes empty name and type.
        if (action != null) {
            XMBMessageOperator.setInterface(xmbMessage, 
                action.getName(), action.getType());
        } else {
            XMBMessageOperator.setInterface(xmbMessage, 
                    "", "");
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /** 
     * @return Map of the dynamic configuration entries of the message as message properties.
     */
    public Map<MessagePropertyKey, String> getMessagePropertyMap() {
        
        final String SIGNATURE = "getMessagePropertyMap()";
        
        TRACE.entering(SIGNATURE);
        
        Map<MessagePropertyKey, String> propertyMap = new HashMap<MessagePropertyKey, String>();
        DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
        // A message without dynamic configuration yields an empty map, never null.
        if (dynHeaderConf != null) {
            Iterator iter = dynHeaderConf.getKeys();
            while (iter.hasNext()) {
                DynamicConfiguration.Key dynConfKey = (DynamicConfiguration.Key) iter.next();
                String value = dynHeaderConf.get(dynConfKey);
                MessagePropertyKey msgPropKey = new MessagePropertyKey(dynConfKey.getName(), dynConfKey.getNamespace());
                propertyMap.put(msgPropKey, value);
            }
        }
        
        TRACE.exiting(SIGNATURE, propertyMap);
        
        return propertyMap;
    }
    
    /** 
      * Set a map of message properties. The values passed with the map 
      * replace the dynamic configuration in the message header.
      * 
      * @param props the map (null leaves the current properties unchanged).
      */
     public void setMessagePropertyMap(Map<MessagePropertyKey, String> props) {
        
        final String SIGNATURE = "setMessagePropertyMap(Map)";
        
        TRACE.entering(SIGNATURE, new Object[] {props});
        
        if (props != null) {
            // Passing true creates the dynamic configuration if absent; removeAll runs first, so
            // keys missing from the map are dropped, and an empty map clears the header.
            DynamicConfiguration dynHeaderConf =
                    XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage(), true);
            dynHeaderConf.removeAll();
            Iterator<MessagePropertyKey> iter = props.keySet().iterator();
            while (iter.hasNext()) {
                MessagePropertyKey msgPropKey = iter.next();
                String value = props.get(msgPropKey);
                dynHeaderConf.put(msgPropKey.getPropertyNamespace(), msgPropKey.getPropertyName(), value);
            }
        }
        
        TRACE.exiting(SIGNATURE);
     }

    /**
     * Get the serialization context definition used during serialization of the
     * message.
     *
     * @return serialization context definition.
     */
    public SerializationContext getSerializationContextDefinition() {
        SerializationContext context = new XISerializationContextImpl(this);
        return context;
    }
    
   /*
    * Get the number of retries from the admin monitor.
    */
   private int getRetriesFromAdminMonitor(Channel channel, RetryManager retryManager, int retries) {
    
      final String SIGNATURE = "getRetriesFromAdminMonitor(Channel, RetryManager, int)";
      TRACE.entering(SIGNATURE, new Object[] {channel, retryManager, new Integer(retries)});
    
      // get the number of retries from the admin monitor
      int cRetries = retries;
      try {
         cRetries = retryManager.getChannelRetrySettings(channel).getRetries();
         // A value of -1 from the retry settings means none is configured for the channel, so the
         // passed default is kept; the same default is used when the manager rejects the channel.
         if (cRetries == -1) {
            cRetries = retries;
         }
      } catch (IllegalArgumentException ex) {
         TRACE.catching(SIGNATURE, ex);
         TRACE.warningT(SIGNATURE, "Caught IllegalArgumentException '{0}' while trying to"
            + " get retries for channel '{1}' from RetryManager. Using default retries '{2}'"
            + " instead.", new Object[] {ex, channel, Integer.valueOf(retries)});
      }
    
      TRACE.exiting(SIGNATURE, new Integer(cRetries));
    
      return cRetries;
   }
    
   /*
    * Get the retry interval from the admin monitor.
    */
   private long getRetryIntervalFromAdminMonitor(Channel channel, RetryManager retryManager, long retryInterval) {
    
      final String SIGNATURE = "getRetryIntervalFromAdminMonitor(Channel, RetryManager, long)";
      TRACE.entering(SIGNATURE, new Object[] {channel, retryManager, new Long(retryInterval)});
    
      // get the retry interval from the admin monitor
      long cRetryInterval = retryInterval;
      try {
         cRetryInterval = retryManager.getChannelRetrySettings(channel).getRetryInterval();
         // -1 means no interval is configured; the caller's default is used instead, also when the
         // manager throws IllegalArgumentException.
         if (cRetryInterval == -1) {
            cRetryInterval = retryInterval;
         }
      } catch (IllegalArgumentException ex) {
         TRACE.catching(SIGNATURE, ex);
         TRACE.warningT(SIGNATURE, "Caught IllegalArgumentException '{0}' while trying to"
            + " get retryInterval for channel '{1}' from AAM RetryManager. Using default retryInterval"
            + " '{2}' instead.", new Object[] {ex, channel, Long.valueOf(retryInterval)});
      }
    
      TRACE.exiting(SIGNATURE, Long.valueOf(cRetryInterval));
    
      return cRetryInterval;
   }
    
   //Validates signature of the message
    private void validateSignature(CPAInboundRuntimeLookupManager lookup)
    throws com.sap.engine.interfaces.messaging.api.exception.SecurityException {
        
       final String SIGNATURE = "validateSignature(InboundRuntimeLookup)";
    
       TRACE.entering(SIGNATURE, new Object[] {lookup});
        
       //msg key of the message
       MessageKey msgKey = getMessageKey();
        
       try {
            
             boolean isSecure = false;
             //check if the XI channel is secure
             try{
                 // Any failure reading the channel attribute leaves isSecure false, so the
                 // signature check is skipped rather than failing the message.
                 isSecure = lookup.getChannelValueAsBoolean("isMessageSecurity");
             }catch(Exception ex){
                 TRACE.debugT(SIGNATURE,"Attribute isMessageSecurity not available. "
                          + "Not validating signature.");
             }
                 
             if (isSecure) {
                TRACE.debugT(SIGNATURE,"Trying to validate signature.");
                
                //start with null.
                String httpHeaderString = null;
                
                //the content-type
                String contentType = ((String) properties.headers.getHeaderIgnoreCase("Content-Type"));
                if ( contentType != null ){
                       httpHeaderString = "content-type: " + contentType
                                          + "\r\n";
                }
                                    
                //the content-length
                String contentLength = ((String) properties.headers.getHeaderIgnoreCase("Content-Length"));
                if ( contentLength != null ){
                   if (httpHeaderString != null) {
                      // The header block is built in a fixed order (content-type, content-length,
                      // soapaction), lower-cased names, each line ending in CRLF; the verified
                      // byte stream depends on this exact text, so reordering or renaming changes
                      // what is checked.
                      httpHeaderString = httpHeaderString + "content-length: " + contentLength
                                         + "\r\n";
                    }
                    else{
                                    httpHeaderString = "content-length: " + contentLength
                                    + "\r\n";
                    }
                }
                
                //the SOAPAction string
                String sOAPAction = ((String) properties.headers.getHeaderIgnoreCase("SOAPAction"));
                if ( sOAPAction != null ){
                   if (httpHeaderString != null) {
                      httpHeaderString = httpHeaderString + "soapaction: " + sOAPAction
                                         + "\r\n";
                    }
                    else{
                                    httpHeaderString = "soapaction: " + sOAPAction
                                    + "\r\n";
                    }
                }
                
                //input stream that has data to be verified
                InputStream inputStream = null;
                int inputStreamLen = 0;
                //serialize the message context as MIME body
                MIMEOutputSource mos = new MIMEOutputSource();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                Map map = new HashMap();

                mos.serialize(messageContext,
                                map,
                                bout,
                                                false);
                byte[] bodyBytes = bout.toByteArray();
                
                if (httpHeaderString != null) {
                    // An empty CRLF line separates the header block from the body, as in an HTTP
                    // message; it is added only when at least one header was found, otherwise the
                    // body is verified alone.
                    httpHeaderString = httpHeaderString + "\r\n"; // Trailing blank line 
                    byte[] httpHeaderBytes = httpHeaderString.getBytes("UTF-8");
                    ByteArrayInputStream httpHeader = new  ByteArrayInputStream(httpHeaderBytes);
                    ByteArrayInputStream httpBody = new  ByteArrayInputStream(bodyBytes);
                    // The declared length must equal the bytes the stream yields: e.g. 40 header
                    // bytes plus 1000 body bytes gives 1040.
                    inputStreamLen = httpHeaderBytes.length + bodyBytes.length;
                    inputStream = new SequenceInputStream(httpHeader, httpBody);
                }
                else{
                       inputStream = new  ByteArrayInputStream(bodyBytes);
                       inputStreamLen = bodyBytes.length;
                }     
                        
                //Create CPA lookup object
                CPALookupObject cPALookupObject = new CPALookupObject(lookup.getBinding(), lookup.getChannel());
                        
                VerifyMessageLevelSecurity verifyMessageLevelSecurity =
                        new VerifyMessageLevelSecurity(messageContext.getMessage(),
                                inputStream, inputStreamLen, cPALookupObject);
                // Verification runs inside doPrivileged so it uses this code's permissions rather
                // than those of the calling stack.
                Object result = AccessController.doPrivileged(verifyMessageLevelSecurity);
                // A null result keeps the current message; a non-null result must be a Message and
                // replaces the one in the context, so later reads see the verified message.
                if (result != null) {
                       if (!(result instanceof Message)) {
                          throw new MessagingException("SecurityException: The result is NOT an instanceof "
                                  + "com.sap.aii.af.sdk.xi.mo.Message. Instead: " + result.getClass().getName());
                       }
                       messageContext.setMessage((Message) result);
                }            
                
                TRACE.infoT(SIGNATURE,
                                "Signature successfully validated.");
                Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS,
                                "MLS_SIG_VAL_SUCCESS");
             }
        } catch (Exception ex) {
         
           TRACE.catching(SIGNATURE, ex);
           
           String error = "Signature validation failed. Reason: " + ex;
           
           TRACE.errorT(SIGNATURE, error);
           
           Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MLS_SIG_VAL_ERROR", new Object[] { ex });
           
           // general exception - reason for failure is attached.
           com.sap.engine.interfaces.messaging.api.exception.SecurityException secEx =
                   new com.sap.engine.interfaces.messaging.api.exception.SecurityException(this, error);
           
           throw secEx;
        }
        
       TRACE.exiting(SIGNATURE);
    }
    
    //Signs the message if the channel requires message security
    protected void applySignature(OutboundRuntimeLookup lookup)
    throws com.sap.engine.interfaces.messaging.api.exception.SecurityException {
        
       final String SIGNATURE = "applySignature(OutboundRuntimeLookup)";
       
       TRACE.entering(SIGNATURE, new Object[] {lookup});
       
       MessageKey msgKey = getMessageKey();
       
       try {
          boolean isSecure = false;
          //check if the outbound Adapter needs to sign the message
          try {
             // As on the inbound side, a missing or unreadable attribute means the message is sent
             // unsigned.
             isSecure = lookup.getChannelValueAsBoolean("isMessageSecurity");
          } catch (Exception ex) {
             TRACE.debugT(SIGNATURE, "Attribute isMessageSeurity not available. Not signing message.");
          }
          
          if (isSecure) {
             TRACE.debugT(SIGNATURE, "Trying to sign message.");
             
             //Create CPA lookup object
             CPALookupObject cPALookupObject = new CPALookupObject(lookup.getBinding(), lookup.getChannel());
             
             ApplyMessageLevelSecurity applyMessageLevelSecurity =
                    new ApplyMessageLevelSecurity(messageContext.getMessage(), cPALookupObject);
             
             Object result = AccessController.doPrivileged(applyMessageLevelSecurity);
             
             // A non-null result replaces the context's message with the signed one; a null result
             // leaves the message as it was.
             if ( result != null ){
                   if (!(result instanceof Message)) {
                      throw new MessagingException("SecurityException: The result is NOT an instanceof "
                              + "com.sap.aii.af.sdk.xi.mo.Message. Instead: " + result.getClass().getName());
                   }
                   messageContext.setMessage((Message) result);
             }            

             TRACE.infoT(SIGNATURE, "Message successfully signed.");
             
             Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "MLS_SIGNING_SUCCESS");
          }
       } catch (Exception ex) {
        
          TRACE.catching(SIGNATURE, ex);
          
          String error = "Signing message failed. Reason: " + ex;
          
          TRACE.errorT(SIGNATURE, error);
          
          Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR,
            "MLS_SIGNING_ERROR",
            new Object[] { ex });
          
          // general exception - reason for failure is attached.
          com.sap.engine.interfaces.messaging.api.exception.SecurityException secEx  =
                  new com.sap.engine.interfaces.messaging.api.exception.SecurityException(this, error);
          
          throw secEx;
        }
       
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public String getSenderAgreementObjectId() {
        final String SIGNATURE = "getSenderAgreementObjectId()";
        TRACE.entering(SIGNATURE);
        
        // Passing true creates the system header if absent; the result is null when no agreement
        // id was set.
        DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader(
                        messageContext.getMessage(), true);
        return TRACE.exiting(SIGNATURE,
                systemDynConfigHeader.get("http://sap.com/xi/XI/Message/30/general", "senderAgreementGUID"));
    }

    public void setInterfaceDeterminationObjectId(String objectId) {
        final String SIGNATURE = "setInterfaceDeterminationObjectId";

        TRACE.entering(SIGNATURE, new Object[] {objectId});

        DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader(
                        messageContext.getMessage(), true);
        systemDynConfigHeader.put("http://sap.com/xi/XI/Message/30/general",
                "interfaceDeterminationGUID", objectId);

        TRACE.exiting(SIGNATURE);

    }

    public String getInterfaceDeterminationObjectId() {
        final String SIGNATURE = "getInterfaceDeterminationObjectId()";
        TRACE.entering(SIGNATURE);
        DynamicConfiguration systemDynConfigHeader = XMBMessageOperator.getSystemHeader(
                        messageContext.getMessage(), true);
        return TRACE.exiting(SIGNATURE,
                systemDynConfigHeader.get("http://sap.com/xi/XI/Message/30/general",
                    "interfaceDeterminationGUID"));
    }

    
    /**
     * Wrapper methods to the MessageContext transfered to XMB API
     */
    
    int getMajorVersion(){
        Message xmbMessage = messageContext.getMessage();
        return XMBMessageOperator.getMajorVersion(xmbMessage);
    }
    
    int getMinorVersion(){
        Message xmbMessage = messageContext.getMessage();
        return XMBMessageOperator.getMinorVersion(xmbMessage);
    }
    
    void setMinorVersion(int v){
        Message xmbMessage = messageContext.getMessage();
        XMBMessageOperator.setMinorVersion(xmbMessage, v);
    }
    
    /** 
     * Setting the message invisible replaces the data of all attachments
     * with an empty binary and keeps it aside; setting it visible again
     * restores the data.
     * 
     * @param invisible new state for message
     * @return the previous state
     */
    @Override
    public boolean setInvisible(boolean invisible) {
        
        Message xmbMessage;
        boolean old;
        
        // Locking on the cache keeps a hide and a restore from interleaving, which could otherwise
        // save empty data over the real payloads.
        synchronized (hiddenPayloads) {
            old = super.setInvisible(invisible);
            // Nothing happens when the state does not change, so hiding twice never overwrites the
            // saved data with NULL_BINARY.
            if (old != invisible) {                
                dirtyheader = true;
                xmbMessage = messageContext.getMessage();
                if (invisible) {
                    //save and replace content with NULL_BINARY
                    for(@SuppressWarnings("unchecked") Enumeration atts = xmbMessage.getAttachments();
                            atts.hasMoreElements();) {
                        Attachment att = (Attachment)atts.nextElement();
                        // Attachments are keyed by name; two attachments with the same name keep
                        // only the last data, and both get that data back on restore.
                        hiddenPayloads.put(att.getName(), att.getData());
                        att.setData(NULL_BINARY);
                    }
                } else {
                    for(@SuppressWarnings("unchecked") Enumeration atts = xmbMessage.getAttachments();
                            atts.hasMoreElements();) {
                        Attachment att = (Attachment)atts.nextElement();
                        // An attachment with no saved entry (for example one added while hidden)
                        // gets null data here.
                        att.setData(hiddenPayloads.get(att.getName()));
                    }
                    // The cache is emptied after restore so it holds data only while the message
                    // is invisible.
                    hiddenPayloads.clear();
                }
            }
        }
        return old;
    }
    
    /** 
     * Extracts the queueID of the parent and stores it in the header
     */
    private void storeParentQueueId() {
      
        // The parent sequence id is stored only for ExactlyOnceInOrder; for other semantics this
        // does nothing.
        if (DeliverySemantics.ExactlyOnceInOrder.equals(getDeliverySemantics())) {
            String queueId = getSequenceId();

            DynamicConfiguration systemHeader = XMBMessageOperator.getSystemHeader(
                            messageContext.getMessage(), true);
            DynamicConfiguration.Key dynKey = 
                    systemHeader.createKey("http://sap.com/xi/XI/Message/30",
                            "ParentSequenceId");
            systemHeader.put(dynKey, queueId);
            // Clearing isRendered makes the changed system header get serialized again.
            isRendered = false;
          }
        
    }
 
    /** 
     * Forwards to the superclass and, for child messages that are
     * ExactlyOnceInOrder, stores the parent queueID as well.
     * 
     * @param subSequenceHandling the sub sequence handling type
     */
    @Override
    public void setSubSequenceHandling(SubSequenceHandling subSequenceHandling) {
      super.setSubSequenceHandling(subSequenceHandling);
      // Only child messages record a parent queue id; other handling types just go to the
      // superclass.
      if (SubSequenceHandling.ChildMessage.equals(subSequenceHandling)) {
          storeParentQueueId();
        }
    }
    
    public String getParentQueueId() {
        DynamicConfiguration systemHeader;
        
        // Returns null unless the semantics are ExactlyOnceInOrder and a system header exists; it
        // may also be null if the key was never stored.
        if (DeliverySemantics.ExactlyOnceInOrder.equals(getDeliverySemantics())) {
            systemHeader = XMBMessageOperator.getSystemHeader(messageContext.getMessage());
            if (systemHeader != null) {
                DynamicConfiguration.Key dynKey = 
                    systemHeader.createKey("http://sap.com/xi/XI/Message/30",
                        "ParentSequenceId");
                
                //message is Child of another - return the parent seq IDs
                return systemHeader.get(dynKey);
            } 
        } 
        
        return null;
    }
    
    public void setPassport(String dsrPassportHash, String transactionID){
          final String SIGNATURE = "setPassport(String, String)";
          TRACE.entering(SIGNATURE, new Object[] {dsrPassportHash, transactionID});
          
          XMBMessageOperator.setPassportHeader(
                  messageContext.getMessage(), dsrPassportHash,transactionID);
          
          TRACE.exiting(SIGNATURE);
    }

    public XMBPassportHeader getPassport(){
          final String SIGNATURE = "getPassport()";
          TRACE.entering(SIGNATURE);
          
          XMBPassportHeader passport = XMBMessageOperator.getPassportHeader(
                  messageContext.getMessage());

          TRACE.exiting(SIGNATURE, passport);
          return passport;
    }

    public String getPassportAsString(){
          final String SIGNATURE = "getPassportAsString()";
          TRACE.entering(SIGNATURE);
          
          XMBPassportHeader passport = XMBMessageOperator.getPassportHeader(
                  messageContext.getMessage());
          String passportAsString = null;
          // Returns null when the message carries no passport header.
          if (passport != null) {
            passportAsString = passport.toString();
          }

          TRACE.exiting(SIGNATURE, passportAsString);
          return passportAsString;
    }

    public String getPassportTID() {
        final String SIGNATURE = "getPassportTID()";
        TRACE.entering(SIGNATURE);
        String passportTID = null;
        XMBPassportHeader passport = XMBMessageOperator.getPassportHeader(
                        messageContext.getMessage());
        // Returns null when there is no passport header.
        if(passport!=null){
        	passportTID=passport.getPassportTID();
        }
        TRACE.exiting(SIGNATURE, passportTID);
        return passportTID;
    }



}
