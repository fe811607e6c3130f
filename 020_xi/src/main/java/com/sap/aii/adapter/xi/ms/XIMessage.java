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
		if (TRACE.beLogged(200)) {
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
		if (TRACE.beLogged(200)) {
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
			if (TRACE.beLogged(100)) {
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
		if (TRACE.beLogged(200)) {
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
		if (TRACE.beLogged(200)){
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
		if (TRACE.beLogged(200)) {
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
		if (TRACE.beLogged(200)) {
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

}
