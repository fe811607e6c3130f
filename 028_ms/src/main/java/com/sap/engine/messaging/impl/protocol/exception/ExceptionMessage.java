/*
 * Carries a DeliveryException chain as a system-error message whose body is plain text, one
 * "className=message" line for each exception. A message is built in one of two ways: from a live
 * exception, where render() writes the body bytes, or from received properties and body, where
 * parse() rebuilds the exception from those bytes. Header state such as times, key fields,
 * delivery semantics and ids lives in the shared MessageProperties object, and the getters and
 * setters read or write it directly. Payload, attachment, description, correlation-id,
 * message-property and error-info operations throw UnsupportedOperationException. The round trip
 * depends on render() writing the outermost exception first and parse() rebuilding from the last
 * line.
 */
package com.sap.engine.messaging.impl.protocol.exception;

import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.StringUtil;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This message is used to send exceptions over a messaging channel.
 * 
 */
public class ExceptionMessage extends AbstractMessage {

	/**
	 * Copies the message so that the copy gets its own TransportBody, while the exception
	 * reference is still shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		final String SIGNATURE = "clone()";
		TRACE.entering(SIGNATURE);
		// The superclass clone is field-by-field, so without the next step both messages would
		// refer to one body object.
		ExceptionMessage clone = (ExceptionMessage) super.clone();
		if (super.body != null) {
			// A null body is left as null in the copy; otherwise the body is cloned.
			clone.body = (TransportBody) super.body.clone();
		}
		TRACE.exiting(SIGNATURE, clone);
		return clone;
	}

	/**
	 * Creates a new exception message for the given exception.
	 * 
	 * <code>super.properties.refToMessageId</code> is set to the ID of the message in error
	 * of the given exception.
	 * 
	 * @param exception 
	 *			Exception responsible for generating this message.
	 * @param fromParty 
	 * 			from party for this message.
	 * @param toParty 
	 * 			to party for this message.
	 * @param fromService 
	 * 			from service for this message.
	 * @param toService 
	 * 			to service for this message.
	 * @param action 
	 * 			action for this message.
	 * @param direction 
	 * 			direction (incoming or outgoing) for this message
	 * @throws MessagingException 
	 * 			in case of errors.
	 */
	public ExceptionMessage(DeliveryException exception, Party fromParty, Party toParty, Service fromService, Service toService, Action action, MessageDirection direction) throws MessagingException
	{
		super(fromParty,toParty,fromService, toService, action);
		final String SIGNATURE = "ExceptionMessage(DeliveryException, Party, Party, Service, Service, Action, MessageDirection)";
		TRACE.entering(SIGNATURE,new Object[]{exception,fromParty,toParty,fromService,toService,action,direction});
		// A fresh GUID becomes the message id, paired with the given direction in the MessageKey.
		// The next statement casts the exception to MessagingException to copy the id of the
		// message in error into refToMessageId. A DeliveryException that is not a
		// MessagingException therefore makes this constructor throw ClassCastException.
		String msgId = GUIDFactory.getInstance().createGUID().toString();
		super.properties.messageKey = new MessageKey(msgId,direction);
		//propagating error on whose behalf this message is raised
		super.properties.refToMessageId = ((MessagingException)exception).getMessageInErrorId();
		// render() reads this field, so it must be set before render() is called below.
		this.exception = exception;
		// The endpoint uses the Internal transport with a single blank as its address.
		super.properties.endpoint = new Endpoint(Transport.Internal, " ");
		// The headers start empty; getTransportHeaders() returns this object as is.
		super.properties.headers = new TransportHeaders();
		// The body is written right away, which is why both flags can be set to true afterwards.
		render();
		// With isRendered true, getTransportBody() returns the body built here and does not render
		// again.
		super.isRendered = true;
		super.isParsed = true;
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Constructor to generate an instance of the message from the
	 * protocol objects.
	 * @param props the <code>MessageProperties</code> object to create a 
	 *				message out of.
	 * @param body the <code>TransportBody</code> object to generate the
	 *			   <code>ExceptionMessage</code> from.
	 */
	public ExceptionMessage(MessageProperties props, TransportBody body) {
		// The superclass receives the same properties and body, and the next two lines assign them
		// again.
		super(props,body);
		final String SIGNATURE = "ExceptionMessage(MessageProperties, TransportBody)";
		TRACE.entering(SIGNATURE,new Object[] {props,body});
		super.properties = props;
		super.body = body;
		// parse() catches and logs all of its errors, so this constructor does not fail on a bad
		// body. If parsing yields nothing, the exception field stays null and getException()
		// returns null.
		parse();
		// The body came from the transport, so it already counts as rendered. Marking it so keeps
		// getTransportBody() from calling render(), which would need a non-null exception.
		super.isParsed = true;
		super.isRendered = true;
		TRACE.exiting(SIGNATURE);
	}
	
	/** 
	 * Get the body of the message.
	 */
	public TransportBody getTransportBody() throws MessageFormatException {
		final String SIGNATURE = "getTransportBody()";
		TRACE.entering(SIGNATURE);
		//Render the exception to get the byte stream in the body
		if (!super.isRendered) {
			// Renders on demand only when neither constructor has marked the message as rendered.
			// Both constructors set the flag, so in practice the stored body is returned.
			render();
			super.isRendered = true;
		}
		TRACE.exiting(SIGNATURE, super.body);
		return super.body;
	}

	/**
	 * @see Message#getTransportHeaders()
	 */
	public TransportHeaders getTransportHeaders() throws MessageFormatException {
		final String SIGNATURE = "getTransportHeaders()";
		TRACE.entering(SIGNATURE);
		// Returns the live headers object, so changes the caller makes show up in this message.
		TRACE.exiting(SIGNATURE, super.properties.headers);
		return super.properties.headers;
	}

	/**
	 * Returns the message properties contained in this message.
	 * @return  <code>MessageProperties</code> object
	 */
	public MessageProperties getMessageProperties() {
		final String SIGNATURE = "getMessageProperties()";
		TRACE.entering(SIGNATURE);
		// Returns the shared properties object itself; every setter in this class writes into it.
		TRACE.exiting(SIGNATURE, super.properties);
		return super.properties;
	}
	/**
	 * @see Message#getProfile()
	 */
	public String getProfile() {
		final String SIGNATURE = "getProfile()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, "Exception");
		// The profile name is fixed for every exception message.
		return "Exception";
	}

	public void setTimeSent(long timeSent) {
		final String SIGNATURE = "setTimeSent(long)";
		TRACE.entering(SIGNATURE, new Object[] {new Long(timeSent)});
		// The value is stored unchecked, and getTimeSent() reads it back from the same field.
		super.properties.timeSent = timeSent;
		TRACE.exiting(SIGNATURE);
	}

	public long getTimeSent() {
		final String SIGNATURE = "getTimeSent()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Long(super.properties.timeSent));
		return super.properties.timeSent;
	}

	public void setTimeReceived(long timeReceived) {
		final String SIGNATURE = "setTimeReceived(long)";
		TRACE.entering(SIGNATURE, new Object[] {new Long(timeReceived)});
		super.properties.timeReceived = timeReceived;
		TRACE.exiting(SIGNATURE);
	}

	public long getTimeReceived() {
		final String SIGNATURE = "getTimeReceived()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Long(super.properties.timeReceived));
		return super.properties.timeReceived;
	}

	public void setValidUntil(long validUntil) {
		final String SIGNATURE = "setValidUntil(long)";
		TRACE.entering(SIGNATURE, new Object[] {new Long(validUntil)});
		super.properties.validUntil = validUntil;
		TRACE.exiting(SIGNATURE);
	}

	public long getValidUntil() {
		final String SIGNATURE = "getValidUntil()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Long(super.properties.validUntil));
		return super.properties.validUntil;
	}

	public void setPersistUntil(long persistUntil) {
		final String SIGNATURE = "setPersistUntil(long)";
		TRACE.entering(SIGNATURE, new Object[] {new Long(persistUntil)});
		super.properties.persistUntil = persistUntil;
		TRACE.exiting(SIGNATURE);
	}

	public long getPersistUntil() {
		final String SIGNATURE = "getPersistUntil()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Long(super.properties.persistUntil));
		return super.properties.persistUntil;
	}

	/**
	 * @see Message#getCredential()
	 */
	public Credential getCredential()
	{
		final String SIGNATURE = "getCredential()";
		TRACE.entering(SIGNATURE);
		// Exception messages carry no credential, so this method always returns null.
		Credential p = null;
		TRACE.exiting(SIGNATURE, p);
		return p;
	}

	/**
	 * @see Message#getEndpoint()
	 */
	public Endpoint getEndpoint()
	{
		final String SIGNATURE = "getEndpoint()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.endpoint);
		// For messages made from an exception, this is the Internal endpoint set in the
		// constructor; otherwise it is whatever the received properties held.
		return super.properties.endpoint;
	}

	/**
	 * Not supported.
	 */
	public void addAttachment(Payload payload)
	{
		final String SIGNATURE = "addAttaachment()";
		TRACE.entering(SIGNATURE);
		// The trace label contains a spelling slip, so trace searches should use the text exactly
		// as written.
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/**
	 * Not supported.
	 */
	public Payload getAttachment(String id)
	{
		final String SIGNATURE = "getAttachment()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public Iterator getAttachmentIterator()
	{
		final String SIGNATURE = "getAttachmentIterator()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public int countAttachments()
	{
		final String SIGNATURE = "countAttachments()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public void setDocument(XMLPayload payload)
	{
		final String SIGNATURE = "setDocument()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public XMLPayload getDocument()
	{
		final String SIGNATURE = "getDocument()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public XMLPayload createXMLPayload()
	{
		final String SIGNATURE = "createXMLPayload()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public TextPayload createTextPayload()
	{
		final String SIGNATURE = "createTextPayload()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/** Not supported */
	public Payload createPayload()
	{
		final String SIGNATURE = "createPayload()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/**
		  * @see Message#setDeliverySemantics(DeliverySemantics)
		  */
		public void setDeliverySemantics(DeliverySemantics mode)
			throws InvalidParamException
		{
			final String SIGNATURE = "setDeliverySemantics(DeliverySemantics)";
			TRACE.entering(SIGNATURE, new Object[] { mode });
			// The value is stored without any check, even though the signature declares
			// InvalidParamException.
			super.properties.deliverySemantics = mode;
			TRACE.exiting(SIGNATURE);
		}
	
		/**
		 * @see Message#getDeliverySemantics()
		 */
		public DeliverySemantics getDeliverySemantics()
		{
			final String SIGNATURE = "getDeliverySemantics()";
			TRACE.entering(SIGNATURE);
			TRACE.exiting(SIGNATURE, super.properties.deliverySemantics);
			return super.properties.deliverySemantics;
		}

	/**
	 * @see Message#getConversationId()
	 */
	public String getConversationId()
	{
		final String SIGNATURE = "getConversationId()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.conversationId);
		return super.properties.conversationId;
	}

	/**
	 * @see Message#setConversationId(String)
	 */
	public void setConversationId(String id) throws InvalidParamException
	{
		final String SIGNATURE = "setConversationId(String)";
		TRACE.entering(SIGNATURE, new Object[] { id });
		super.properties.conversationId = id;
		TRACE.exiting(SIGNATURE);
	}

	/**
			  * @see Message#getRefToMessageId()
			  */
			public String getRefToMessageId()
			{
				final String SIGNATURE = "getRefToMessageId()";
				TRACE.entering(SIGNATURE);
				TRACE.exiting(SIGNATURE, super.properties.refToMessageId);
				return super.properties.refToMessageId;
			}
	
			/**
			 * @see Message#setRefToMessageId(String)
			 */
			public void setRefToMessageId(String id) throws InvalidParamException
			{
				final String SIGNATURE = "setRefToMessageId(String)";
				TRACE.entering(SIGNATURE, new Object[] { id });
				super.properties.refToMessageId = id;
				TRACE.exiting(SIGNATURE);
			}

	/**
		 * @see Message#getMessageId()
		 */
		public String getMessageId()
		{
			final String SIGNATURE = "getMessageId()";
			TRACE.entering(SIGNATURE);
			TRACE.exiting(SIGNATURE, super.properties.messageKey.getMessageId());
			// Needs a non-null messageKey. The exception constructor always sets one; with the
			// properties constructor it comes from the caller's properties.
			return super.properties.messageKey.getMessageId();
		}

	/**
			  * Not supported.
			  */
			public String getDescription()
			{
				final String SIGNATURE = "getDescription()";
				TRACE.entering(SIGNATURE);
				UnsupportedOperationException e = new UnsupportedOperationException();
				TRACE.throwing(SIGNATURE,e);
				throw e;
			}
		
			/**
					  * Not supported.
					  */
			public void setDescription(String desc) throws InvalidParamException
			{
				final String SIGNATURE = "setDescription(String)";
				TRACE.entering(SIGNATURE, new Object[] { desc });
				UnsupportedOperationException e = new UnsupportedOperationException();
				TRACE.throwing(SIGNATURE,e);
				throw e;
			}

	public void setSequenceNumber(int sequenceNumber) {
		final String SIGNATURE = "setSequenceNumber(String)";
		TRACE.entering(SIGNATURE, new Object[] { new Integer(sequenceNumber) });
		// Stored unchecked. The trace label names a String parameter, but the argument is an int.
		super.properties.sequenceNumber = sequenceNumber;
		TRACE.exiting(SIGNATURE);
	}

		public int getSequenceNumber() {
			final String SIGNATURE = "getSequenceNumber()";
			TRACE.entering(SIGNATURE);
			TRACE.exiting(SIGNATURE, new Integer(super.properties.sequenceNumber));
			return super.properties.sequenceNumber;
		}

	public Party getFromParty()
	{
		final String SIGNATURE = "getFromParty()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.keyFields.getFromParty());
		// Each party, service and action getter reads from properties.keyFields, which the
		// superclass constructors fill.
		return super.properties.keyFields.getFromParty();
	}

	public Party getToParty()
	{
		final String SIGNATURE = "getToParty()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.keyFields.getToParty());
		return super.properties.keyFields.getToParty();
	}

		public Service getToService()
		{
			final String SIGNATURE = "getToService()";
			TRACE.entering(SIGNATURE);
			TRACE.exiting(SIGNATURE, super.properties.keyFields.getToService());
			return super.properties.keyFields.getToService();
		}

	public Service getFromService()
	{
		final String SIGNATURE = "getFromService()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.keyFields.getFromService());
		return super.properties.keyFields.getFromService();
	}

	public Action getAction()
	{
		final String SIGNATURE = "getAction()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.keyFields.getAction());
		return super.properties.keyFields.getAction();
	}

	/**
	 * Gets the <code>Exception</code> contained in this Exception message
	 * @return An exception object.
	 */
	public DeliveryException getException()
	{
		final String SIGNATURE = "getException()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.exception);
		// Returns null when the message was built from a body that parse() could not turn into an
		// exception.
		return this.exception;
	}
	
	/**
	 * Returns the number of retries from the message properties.
	 */
	public int getRetries()
	{
		final String SIGNATURE = "getException()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Integer(super.properties.retries));
		// The trace label here reads "getException()", so trace output for this method appears
		// under that name.
		return super.properties.retries;
	}

	/**
	 * Returns the retry interval from the message properties.
	 */
	public long getRetryInterval()
	{
		final String SIGNATURE = "getRetryInterval()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Long(super.properties.retryInterval));
		return super.properties.retryInterval;
	}
	
	/**
	 * Converts the exception into a byte array to be sent over the messaging channel.
	 */
	protected void render() 
	{
		final String SIGNATURE = "render()";
		TRACE.entering(SIGNATURE);
		// Builds the body text with the outermost exception first. For example, exception A with
		// message "x" nesting B with message "y" and "z" on two lines gives the text
		// "A=x\nB=y\\nz\n", where the backslash is literal.
		String className = this.exception.getClass().getName();
		// This cast requires the stored exception to be a MessagingException in order to reach
		// getNestedException() below.
		String exString = ((MessagingException) this.exception).getMessage();
		// Newlines inside the message are escaped as backslash-n so that each exception stays on
		// one line. parse() splits on real newlines and reverses this escaping.
		exString = StringUtil.replaceRegions(exString, "\n", "\\n");
		// This is only the StringBuffer's starting capacity; the buffer grows as needed, so long
		// chains are not cut off.
		final int MAX_BUFFER_SIZE = 254;
		int count = 0;
		StringBuffer buf = new StringBuffer(MAX_BUFFER_SIZE);
		// Everything before the first '=' is the class name, so any '=' characters in the message
		// do not break parsing.
		buf.append(className).append('=').append(exString).append('\n');
		
		// Walks the nested chain while each link is a MessagingException, adding one line per
		// link.
		Exception prevEx = ((MessagingException) this.exception).getNestedException();
		// Stops at the first nested exception that is not a MessagingException, or at null.
		while (prevEx instanceof MessagingException) {
			MessagingException prevAckEx = (MessagingException) prevEx;
			className = prevAckEx.getClass().getName();
			exString = prevAckEx.getMessage();
			exString = StringUtil.replaceRegions(exString, "\n", "\\n");
			buf.append(className).append('=').append(exString).append('\n');
			prevEx = prevAckEx.getNestedException();

		}
		// A non-MessagingException at the end of the chain gets its own line, but its own cause is
		// not followed.
		if(prevEx != null){
			className = prevEx.getClass().getName();
			exString = prevEx.getMessage();
			exString = StringUtil.replaceRegions(exString, "\n", "\\n");
			buf.append(className).append('=').append(exString).append('\n');
		}
		// getBytes() and parse()'s new String(...) both use the platform default charset, so the
		// two ends must share one for non-ASCII text to survive the round trip.
		super.body = new TransportBody(buf.toString().getBytes());
	}

	/**
	 * Reconstructs the exception contained within the exception message.
	 */
	public void parse() {
		final String SIGNATURE = "parse()";
		TRACE.entering(SIGNATURE);
		try {
			// one "className=message" line per exception in the chain
			String exception = new String(super.body.toByteArray());

			// StringTokenizer skips empty tokens, so the trailing newline written by render() adds
			// no extra line.
			StringTokenizer st = new StringTokenizer(exception, "\n");
			// The count is taken before reading any tokens and is then used as a downward index.
			int len = st.countTokens();
			String[] exArray = new String[len];
			for (; st.hasMoreTokens();) {
				String ex = st.nextToken();
				ex = StringUtil.replaceRegions(ex, "\\n", "\n");
				// Fills the array from the end, so exArray[0] holds the last line, which is the
				// innermost exception. For lines "A=x" and "B=y", exArray becomes ["B=y", "A=x"].
				exArray[--len] = ex;
			}
			
			// innermost exception first, each further one wraps the previous
			Exception ex = null;
			// Builds the chain from the inside out: each step creates one exception, and the next
			// one wraps it.
			for (int i = 0; i < exArray.length; i++) {
				String exStr = exArray[i];
				// Splits at the first '='. For "B=y" this gives className "B" and message "y".
				int equals = exStr.indexOf('=');
				if (equals >= 0) {
					String className = exStr.substring(0, equals);
					String message = exStr.substring(equals + 1);
					// Only the innermost exception is created from its text, through a public
					// constructor that takes a String.
					if (i == 0) {
						
						// Any exception thrown here, such as ClassNotFoundException or
						// NoSuchMethodException, is caught by the outer handler. The field then
						// keeps its earlier value.
						Constructor constructor = 
                            Class.forName(className).getConstructor(String.class);
						ex = (Exception) constructor.newInstance(message);
						
					} else {

						// Each outer class needs a public constructor that takes an Exception. It
						// receives the exception built so far and not its own message text, so the
						// text after '=' on outer lines is not used.
						Constructor constructor = 
                            Class.forName(className).getConstructor(Exception.class);
						// Continuing the example, A is built with the B instance as its argument,
						// so ex ends up as the outermost exception.
						ex = (Exception) constructor.newInstance(ex);
						
					}
				} else {
					// A line without '=' is logged and skipped, and ex keeps the exception built
					// so far.
					TRACE.errorT(SIGNATURE, "Could not parse exception {0}", new Object[]{exception});
				}
			}

			// An empty body gives zero lines, so ex stays null and the field is left as it was.
			if (ex != null) {
				// This cast sits inside the try, so a rebuilt outer exception that is not a
				// DeliveryException is also logged rather than thrown.
				this.exception = (DeliveryException) ex;
			}
		} catch (Exception e) {
			// All parse failures end here and are only traced, so callers never see an exception
			// from parse().
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not parse due to {0}", new Object[]{e});
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Set either by the exception constructor or by a successful parse(); render() and
	 * getException() read it.
	 */
	protected DeliveryException exception;
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#getMessageDirection()
	 */
	public MessageDirection getMessageDirection() {
		final String SIGNATURE = "getDirection()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.messageKey.getDirection());
		// Needs a non-null messageKey, just as getMessageId() does.
		return super.properties.messageKey.getDirection();
	}

	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#getMessageKey()
	 */
	public MessageKey getMessageKey() {
		final String SIGNATURE = "getMessageKey()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, super.properties.messageKey);
		return super.properties.messageKey;
	}

	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#setCorrelationId(String)
	 */
	public void setCorrelationId(String cid) {
		final String SIGNATURE = "setCorrelationId(String)";
		TRACE.entering(SIGNATURE, new Object[] {cid});
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#getCorrelationId()
	 */
	public String getCorrelationId() {
		final String SIGNATURE = "getCorrelationId()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#getMessageClass()
	 */
	public MessageClass getMessageClass() {
		final String SIGNATURE = "getMessageClass()";
		TRACE.entering(SIGNATURE);
		// Every exception message reports the system-error class, whatever its content.
		MessageClass mClass = MessageClass.SYSTEM_ERROR;
		TRACE.exiting(SIGNATURE, mClass);
		return mClass;
	}

	/** 
	 * @see com.sap.engine.interfaces.messaging.api.Message#setMessageProperty(String, String, String)
	 */
	public void setMessageProperty(String namespace, String name, String value) throws InvalidParamException {
		final String SIGNATURE = "setMessageProperty(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] {namespace, name, value});
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#getMessageProperty(String, String)
	 */
	public String getMessageProperty(String namespace, String name) {
		final String SIGNATURE = "getMessageProperty(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {namespace, name});
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#clearBytes()
	 */
	public void clearBytes() throws MessageFormatException {
		final String SIGNATURE = "clearBytes()";
		TRACE.entering(SIGNATURE);
		// The body is kept on purpose, so later calls to getTransportBody() still return the same
		// bytes.
		TRACE.debugT(SIGNATURE, "The message bytes do not get removed for the "
				 + "ExceptionMessage object.");
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#isAck()
	 */
	public boolean isAck() {
		final String SIGNATURE = "isAck()";
		TRACE.entering(SIGNATURE);
		// Exception messages are never acknowledgements, and the acknowledgement queries here
		// always answer false.
		boolean isAck = false;
		TRACE.exiting(SIGNATURE, new Boolean(isAck));
		return isAck;
	}

	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#isAck(AckType)
	 */
	public boolean isAck(AckType type) {
		final String SIGNATURE = "isAck(AckType)";
		TRACE.entering(SIGNATURE, new Object[] {type});
		boolean isAck = false;
		TRACE.exiting(SIGNATURE, new Boolean(isAck));
		return isAck;
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#isAckRequested()
	 */
	public boolean isAckRequested() {
		final String SIGNATURE = "isAckRequested()";
		TRACE.entering(SIGNATURE);
		boolean isRequested = false;
		TRACE.exiting(SIGNATURE, new Boolean(isRequested));
		return isRequested;
	}

	/**
	 * @see com.sap.engine.interfaces.messaging.api.Message#isAckRequested(AckType)
	 */
	public boolean isAckRequested(AckType type) {
		final String SIGNATURE = "isAckRequested(AckType)";
		TRACE.entering(SIGNATURE, new Object[] {type});
		boolean isRequested = false;
		TRACE.exiting(SIGNATURE, new Boolean(isRequested));
		return isRequested;
	}
	
	/**
	 * Not implemented.
	 */
	public ErrorInfo createErrorInfo() {
		String SIGNATURE = "createErrorInfo()";
		TRACE.entering(SIGNATURE);
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE,e);
		throw e;
	}

	/**
	 * Not supported.
	 */
	public void setErrorInfo(ErrorInfo info) {
		final String SIGNATURE = "setErrorInfo(ErrorInfo)";
		TRACE.entering(SIGNATURE, new Object[] { info });
		UnsupportedOperationException e = new UnsupportedOperationException();
		TRACE.throwing(SIGNATURE, e);
		throw e;
	}

	/**
	 * @return always <code>null</code>
	 */
	public ErrorInfo getErrorInfo() {
		final String SIGNATURE = "getErrorInfo()";
		TRACE.entering(SIGNATURE);
		// Always returns null, even though setErrorInfo() throws UnsupportedOperationException.
		ErrorInfo info = null;
		TRACE.exiting(SIGNATURE, info);
		return info;
	}

	/**
	 * This constant string is handed to the Trace instance below as its identifier.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/protocol/exception/ExceptionMessage.java#1 $";

	/**
	 * The shared tracer used for entry, exit, throw and error logging by every method in this
	 * class except render(), which logs only its entry.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

}
