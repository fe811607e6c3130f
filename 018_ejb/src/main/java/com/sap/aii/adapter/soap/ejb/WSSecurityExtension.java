/*
 * Applies or verifies WS-Security on SOAP messages passing through this extension, choosing the
 * action from the channel direction and whether the request or the response is being handled.
 * invokeOnRequest and invokeOnResponse each build a CPA lookup object from the stored binding and
 * channel, make sure the message context carries a MESSAGE_ID GUID, and read a profile key from
 * the binding. A missing or "NoneBody" profile only writes an audit entry, and an empty body logs
 * a skip; otherwise doValidate or doSign runs. Those two run a WSSecurityContext call as a
 * privileged action, put the returned Message back into the context, and turn failures into
 * BubbleException. Each step writes an audit entry keyed by the message ID and a direction worked
 * out from the channel direction and the pivoted flag.
 */
package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.security.WSSecurityContext;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.guid.IGUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used to do Web Services Security on SOAP messages. It implements
 * the getting of CPA parameters, the validation and the application of
 * message level signatures.
 */
public class WSSecurityExtension implements ExtensionService
{
	/** The Constant VERSION_ID. */
	public static final String VERSION_ID =
		"$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/WSSecurityExtension.java#1 $";

	/** The Constant TRACE. */
	private static final MessageTrace TRACE = new MessageTrace( VERSION_ID );

	/** The Constant SIGNATURE_INVOKEONREQUEST. */
	private static final String SIGNATURE_INVOKEONREQUEST = "invokeOnRequest(Message, MessageContext, Hashtable)";

	/** The Constant SIGNATURE_INVOKEONRESPONSE. */
	private static final String SIGNATURE_INVOKEONRESPONSE = "invokeOnResponse(Message, MessageContext, Hashtable)";

	/** The Constant C_COLON. */
	private final static byte[] C_COLON = ": ".getBytes();
	
	/** The Constant C_CRLF. */
	private final static byte[] C_CRLF = "\r\n".getBytes();

	// The CPA parameters for lookup
	/** The binding. */
	private Binding binding;
	
	/** The channel. */
	private Channel channel;

	/**
	 * Constructor for objects of this class
	 */
	public WSSecurityExtension( Binding binding, Channel channel )
	{
		// The binding and channel are kept for the object's lifetime and reused by every request
		// and response call; channel must be non-null because both invoke methods read its
		// direction.
		this.binding = binding;
		this.channel = channel;
	}

	/**
	 * Invoke on request.
	 *
	 * @param inmc
	 *            the inmc
	 * @param extcntxt
	 *            the extcntxt
	 * @throws BubbleException 
	 */
	public void invokeOnRequest( MessageContext inmc, Hashtable extcntxt )
	throws BubbleException
	{
		TRACE.entering( SIGNATURE_INVOKEONREQUEST, new Object[] {inmc, extcntxt} );
		Message mo = inmc.getMessage();
		CPALookupObject cpalookupobj = null;
		try {
			// Not pivoted marks the request leg, matching the false later passed to
			// addAuditLogEntry and to doValidate or doSign.
			cpalookupobj = new CPALookupObject( binding, channel );
			cpalookupobj.setPivotedDirection( false );
		} catch ( com.sap.aii.security.lib.exception.IllegalArgumentException e ) {
		}
		// Reuses the ID stored at attribute scope 0; when none is there, a new GUID is created and
		// stored, so later readers of this context see the same ID.
		IGUID msgid = (IGUID) inmc.getAttribute( "MESSAGE_ID", 0 );
		if ( msgid == null )
		{
			msgid = GUIDFactory.getInstance().createGUID();
			inmc.setAttribute( "MESSAGE_ID", msgid, 0 );
		}
		// The string form is the key for every audit entry and is handed to the security context
		// as MESSAGE_ID.
		String msgidstr = msgid.toString();
		addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_PROCESS", null) );
		// On the request leg an inbound channel has received the message and verifies it, and an
		// outbound channel signs the message it is about to send.
		if ( channel.getDirection() == Direction.INBOUND )
		{
	// validation
			String WSSEProfileVerify = getKeyValueAsStringFromBinding( "WSSEProfileVerify", null );
			// A null value comes both from a missing key and from a failed or absent binding
			// lookup, since the default passed is null; either way WS-Security counts as disabled.
			if ( WSSEProfileVerify == null )
			{
				addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( "SecurityProfileWSSEVerifyNoneBody".equals( getKeyValueAsStringFromBinding( "WSSEProfileVerify", null ) ) )
			{
				// The "NoneBody" verify profile is also treated as disabled and only logged.
				addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( mo.numberOfBodyItems() > 0 )
			{
				// Verification needs at least one body item; with none, the step is only logged as
				// skipped.
				doValidate( inmc, false/*pivoted*/, msgidstr, cpalookupobj );
			}
			else
			{
				addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_SKIPPED", null) );
			}
		}
		else
		{
	// apply
			String WSSEProfileApply = getKeyValueAsStringFromBinding( "WSSEProfileApply", null );
			// The same decision order as for verification: no profile, then the NoneBody profile,
			// then an empty body, and only then signing.
			if ( WSSEProfileApply == null )
			{
				addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( "SecurityProfileWSSEApplyNoneBody".equals( getKeyValueAsStringFromBinding( "WSSEProfileApply", null ) ) )
			{
				addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( mo.numberOfBodyItems() > 0 )
			{
				// The request is signed only when a real apply profile is set and the body is not
				// empty.
				doSign( inmc, false/*pivoted*/, msgidstr, cpalookupobj );
			}
			else
			{
				addAuditLogEntry( msgidstr, cpalookupobj, false, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_SKIPPED", null) );
			}
		}
		TRACE.exiting( SIGNATURE_INVOKEONREQUEST );
	}

	/**
	 * Invoke on response.
	 *
	 * @param inmc
	 *            the inmc
	 * @param extcntxt
	 *            the extcntxt
	 * @throws BubbleException 
	 */
	public void invokeOnResponse( MessageContext inmc, Hashtable extcntxt )
	throws BubbleException
	{
		TRACE.entering( SIGNATURE_INVOKEONRESPONSE, new Object[] {inmc, extcntxt} );
		Message mo = inmc.getMessage();
		CPALookupObject cpalookupobj = null;
		try {
			cpalookupobj = new CPALookupObject( binding, channel );
			// Pivoted true marks the response leg, which flips the audit direction in
			// addAuditLogEntry.
			cpalookupobj.setPivotedDirection( true );
		} catch ( com.sap.aii.security.lib.exception.IllegalArgumentException e ) {
		}
		IGUID msgid = (IGUID) inmc.getAttribute( "MESSAGE_ID", 0 );
		if ( msgid == null )
		{
			msgid = GUIDFactory.getInstance().createGUID();
			inmc.setAttribute( "MESSAGE_ID", msgid, 0 );
		}
		String msgidstr = msgid.toString();
		addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_PROCESS", null) );
		// On the response leg the roles swap: an outbound channel receives the reply and verifies
		// it, and an inbound channel signs its reply. The separate *Response profile keys are used
		// for this.
		if ( channel.getDirection() == Direction.OUTBOUND )
		{
	// validation
			String WSSEProfileVerify = getKeyValueAsStringFromBinding( "WSSEProfileVerifyResponse", null );
			// As on the request leg, a missing profile or a failed lookup means verification of
			// the response is disabled.
			if ( WSSEProfileVerify == null )
			{
				addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( "SecurityProfileWSSEVerifyNoneBodyResponse".equals( getKeyValueAsStringFromBinding( "WSSEProfileVerifyResponse", null ) ) )
			{
				addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( mo.numberOfBodyItems() > 0 )
			{
				// The pivoted flag reaches doValidate only so that audit entries get the response
				// direction.
				doValidate( inmc, true/*pivoted*/, msgidstr, cpalookupobj );
			}
			else
			{
				addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_SKIPPED", null) );
			}
		}
		else
		{
	// apply
			String WSSEProfileApply = getKeyValueAsStringFromBinding( "WSSEProfileApplyResponse", null );
			if ( WSSEProfileApply == null )
			{
				// No apply profile for responses, so the reply leaves unsigned and only the audit
				// entry is written.
				addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( "SecurityProfileWSSEApplyNoneBodyResponse".equals( getKeyValueAsStringFromBinding( "WSSEProfileApplyResponse", null ) ) )
			{
				addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_DISABLED", null) );
			}
			else if ( mo.numberOfBodyItems() > 0 )
			{
				// The reply is signed only when a real profile is set and the body is not empty.
				doSign( inmc, true/*pivoted*/, msgidstr, cpalookupobj );
			}
			else
			{
				addAuditLogEntry( msgidstr, cpalookupobj, true, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_SKIPPED", null) );
			}
		}
		TRACE.exiting( SIGNATURE_INVOKEONRESPONSE );
	}

	/**
	 * Do validate.
	 *
	 * @param inmc
	 *            the inmc
	 * @param pivoted
	 *            the pivoted
	 * @param msgid
	 *            the msgid
	 * @param cpalookupobj
	 *            the cpalookupobj
	 * @throws BubbleException
	 *             the bubble exception
	 */
	private void doValidate( MessageContext inmc, boolean pivoted, String msgid, CPALookupObject cpalookupobj )
	throws BubbleException
	{
		// Trace location IDs that tell the MessagingException failure path apart from the
		// PrivilegedActionException path.
		final String _SIGN_VALIDATE = "SOAP.apt_soap.1063";
		final String _SIGN_VALIDATE_PRIVILEGED = "SOAP.apt_soap.1064";
		TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "trying to validate Web Services Security..." );
		Message mo = inmc.getMessage();
		Attachment rootdoc = mo.getRootDocument();
		// The verifier gets the root document as raw bytes, with its attachment headers written in
		// front of the body, as built by getBytesOfAttachment.
		byte[] docbin = getBytesOfAttachment( rootdoc );
		try {
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_VALIDATE", null) );
			// The constructor rejects null arguments with MessagingException, which the catch
			// block below handles like a verification failure.
			VerifyMessageLevelSecurity  veri = new VerifyMessageLevelSecurity( mo, docbin, msgid, cpalookupobj );
			// The action runs with this code's own permissions; a checked exception thrown inside
			// run() arrives here wrapped in PrivilegedActionException.
			Object result = AccessController.doPrivileged( veri );
			
			// A result that is not a Message is turned into a MessagingException, so it takes the
			// same audit and BubbleException path as other failures.
			if ( !(result instanceof Message) )
			{
				TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "the Web Services Security processed message is not an instance of Message" );
				throw new MessagingException( "Method: invokeOnRequest(Message, MessageContext, Hashtable). The result is NOT an instance of Message but of " + result.getClass().getName() );
			}
			TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "setting the Web Services Security ptocessed message in the message context" );
			// The verified message replaces the original in the context, so later processing sees
			// what the verifier returned.
			inmc.setMessage( (Message)result );
			TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "Web Services Security successfully validated." );
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_VALIDATED",null) );
		}
		catch (MessagingException e)
		{
			TRACE.errorT( SIGNATURE_INVOKEONREQUEST, _SIGN_VALIDATE, "failed to validate Web Services Security" );
			TRACE.catching( SIGNATURE_INVOKEONREQUEST, _SIGN_VALIDATE, e );
			// An error is audited before the BubbleException is thrown, so the audit log records
			// why processing stopped.
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_WS_SEC_VALID_FAILED", new Object[] { e } ) );
			throw new BubbleException( "Web Services Security validation exception", e );
		}
		catch (PrivilegedActionException e)
		{
			TRACE.errorT( SIGNATURE_INVOKEONREQUEST, _SIGN_VALIDATE_PRIVILEGED, "failed to validate Web Services Security" );
			TRACE.catching( SIGNATURE_INVOKEONREQUEST, _SIGN_VALIDATE_PRIVILEGED, e );
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_WS_SEC_VALID_FAILED", new Object[] { e } ) );
			// A SecurityException from the security layer carries a fault code and fault string,
			// which go into the BubbleException along with the cause. Any other wrapped exception
			// gets a generic BubbleException.
			if ( e.getException() instanceof com.sap.aii.security.lib.exception.SecurityException ) {
				com.sap.aii.security.lib.exception.SecurityException se = (com.sap.aii.security.lib.exception.SecurityException)e.getException();
				throw new BubbleException( "Web Services Security validation exception",
					se._getFaultCode(), se._getFaultString(), se );
			}
			throw new BubbleException( "Web Services Security privileged action exception", e );
		}
	}

	/**
	 * Do sign.
	 *
	 * @param inmc
	 *            the inmc
	 * @param pivoted
	 *            the pivoted
	 * @param msgid
	 *            the msgid
	 * @param cpalookupobj
	 *            the cpalookupobj
	 * @throws BubbleException
	 *             the bubble exception
	 */
	private void doSign( MessageContext inmc, boolean pivoted, String msgid, CPALookupObject cpalookupobj )
	throws BubbleException
	{
		final String _SIGN_APPLY_RESULT = "SOAP.apt_soap.1065";
		final String _SIGN_APPLY = "SOAP.apt_soap.1066";
		final String _SIGN_APPLY_PRIVILEGED = "SOAP.apt_soap.1067";
		TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "trying to apply Web Services Security to the message..." );
		Message mo = inmc.getMessage();
		try {
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_APPLY", null) );
			// Unlike verification, signing needs only the message object and no serialized bytes
			// of the root document.
			ApplyMessageLevelSecurity  appl = new ApplyMessageLevelSecurity( mo, msgid, cpalookupobj );
			Object result = AccessController.doPrivileged( appl );
			// This success entry is written before the result type is checked, so a result that is
			// not a Message leaves both an applied entry and an apply-failed entry.
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_WS_SEC_APPLIED", null) );

			if ( !(result instanceof Message) )
			{
				TRACE.errorT( SIGNATURE_INVOKEONREQUEST, _SIGN_APPLY_RESULT, "the Web Services Security processed message is not an instance of Message" );
				throw new MessagingException( "Method: invokeOnRequest(Message, MessageContext, Hashtable). The result is NOT an instance of Message but of " + result.getClass().getName() );
			}
			TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "setting the Web Services Security processed message in the message context" );
			// The signed message replaces the original in the context and is what gets sent on.
			inmc.setMessage( (Message)result );
		}
		catch (MessagingException e)
		{
			TRACE.errorT( SIGNATURE_INVOKEONREQUEST, _SIGN_APPLY, "failed to apply Web Services Security to the message" );
			TRACE.catching( SIGNATURE_INVOKEONREQUEST, _SIGN_APPLY, e );
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_WS_SEC_APPLY_FAILED", new Object[] { e } ) );
			throw new BubbleException( "Web Services Security exception", e );
		}
		catch (PrivilegedActionException e)
		{
			TRACE.errorT( SIGNATURE_INVOKEONREQUEST, _SIGN_APPLY_PRIVILEGED, "failed to apply Web Services Security to the message" );
			TRACE.catching( SIGNATURE_INVOKEONREQUEST, _SIGN_APPLY_PRIVILEGED, e );
			addAuditLogEntry( msgid, cpalookupobj, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_WS_SEC_APPLY_FAILED", new Object[] { e } ) );
			// As in doValidate, the fault code and fault string of a SecurityException go into the
			// BubbleException; other causes are wrapped generically.
			if ( e.getException() instanceof com.sap.aii.security.lib.exception.SecurityException ) {
				com.sap.aii.security.lib.exception.SecurityException se = (com.sap.aii.security.lib.exception.SecurityException)e.getException();
				throw new BubbleException( "Web Services Security exception",
					se._getFaultCode(), se._getFaultString(), se );
			}
			throw new BubbleException( "Web Services Security privileged action exception", e );
		}
	}

	/**
	 * Gets the bytes of attachment.
	 *
	 * @param doc
	 *            the doc
	 * @return the bytes of attachment
	 */
	private static byte[] getBytesOfAttachment( Attachment doc )
	{
		// The attachment headers are written in front of the body bytes
        ByteArrayOutputStream hout = new ByteArrayOutputStream();
        // Each attribute becomes "name: value\r\n" using the platform default charset. For
        // example, one attribute content-type with value text/xml gives "content-type:
        // text/xml\r\n" before the closing blank line.
        try {
            Enumeration e = doc.getAttributes();
            while ( e.hasMoreElements() ) {
                AttachmentAttribute attr = (AttachmentAttribute)e.nextElement();
                hout.write( attr.getName().getBytes() );
                hout.write( C_COLON );
                hout.write( attr.getValue().getBytes() );
                hout.write( C_CRLF );
            }
            // The closing CRLF separates the headers from the body, so even a document without
            // attributes starts with a 2-byte header block.
            hout.write( C_CRLF );
        } catch ( IOException e ) {
            // never mind
        }
        // If writing fails partway, the bytes written so far are still used as the header block.
        byte[] headerbin = hout.toByteArray();
        Binary bodybin = doc.getData();
        // The result is the header length plus the body length. For example, a 26-byte header and
        // a 100-byte body give a 126-byte array, with the body copied in from offset 26.
        byte[] docbin = new byte[ headerbin.length + bodybin.length() ];
        System.arraycopy( headerbin, 0, docbin, 0, headerbin.length );
        bodybin.getBytes( 0, bodybin.length(), docbin, headerbin.length );
        return docbin;
	}

	/**
	 * Adds the audit log entry.
	 *
	 * @param midstr
	 *            the midstr
	 * @param cpalookupobj
	 *            the cpalookupobj
	 * @param pivoted
	 *            the pivoted
	 * @param status
	 *            the status
	 * @param text
	 *            the text
	 */
	private static void addAuditLogEntry( final String midstr, final CPALookupObject cpalookupobj, final boolean pivoted, final AuditLogStatus status, final String text )
	{
		final String SIGNATURE = "addAuditLogEntry(String, AuditDirection, AuditLogStatus, String)";
		// The direction is read from the channel held by the lookup object, so cpalookupobj must
		// be non-null here.
		Direction dir = cpalookupobj.getChannel().getDirection();
		MessageDirection direction = MessageDirection.INBOUND;
		// Inbound without pivot or outbound with pivot gives OUTBOUND, and the two other cases
		// give INBOUND. With the callers above, every verification path logs under OUTBOUND and
		// every signing path logs under INBOUND.
		if ( ( dir == Direction.INBOUND && !pivoted ) || ( dir == Direction.OUTBOUND && pivoted ) ) direction = MessageDirection.OUTBOUND;
		// Any exception while writing the audit entry is only traced, so a logging failure never
		// stops message processing.
		try {
			MessageKey pmk = new MessageKey( midstr, direction );
			Audit.addAuditLogEntry(pmk, status, text);
		} catch ( Exception e ) {
			TRACE.infoT( SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Failed to add an audit log entry for message " + midstr  );
			TRACE.catching( SIGNATURE, e );
		}
	}

	/**
	 * The Class ApplyMessageLevelSecurity.
	 */
	static class ApplyMessageLevelSecurity implements PrivilegedExceptionAction
	{
		
		/** The message. */
		private Message message;
		
		/** The c PA lookup object. */
		private CPALookupObject cPALookupObject;
		
		/** The msgid. */
		private String msgid;
		
		/**
		 * Apply message level security.
		 *
		 * @param message
		 *            the message
		 * @param msgid
		 *            the msgid
		 * @param cPALookupObject
		 *            the c PA lookup object
		 * @throws MessagingException
		 */
		ApplyMessageLevelSecurity ( Message message, String msgid, CPALookupObject cPALookupObject ) throws MessagingException
		{
			// The constructor checks each argument and throws MessagingException on null, so
			// doSign's catch block audits the failure before running the action.
			final String METHOD = "ApplyMessageLevelSecurity( com.sap.aii.af.sdk.xi.mo.Message, CPALookupObject )";
			
			if (message == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The Message == NULL.");
			}
			if (msgid == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The Message-ID == NULL.");
			}
			if (cPALookupObject == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The CPA-Lookup-Object == NULL.");
			}
			// The references are stored without copying, so run() works on the same Message object
			// that doSign passed in.
			this.message = message;
			this.msgid = msgid;
			this.cPALookupObject = cPALookupObject;
		}
		
		/*
		 * Overridden methods of interface PrivilegedExceptionAction
		 */
		/**
		 * Run.
		 *
		 * @return the object
		 * @throws PrivilegedActionException
		 *             the privileged action exception
		 * @throws com.sap.aii.security.lib.exception.SecurityException
		 *             the security exception
		 */
		@Override
		public Object run() throws PrivilegedActionException, com.sap.aii.security.lib.exception.SecurityException
		{
			// A new security context is created for each run, and the message ID is set on it as
			// attribute MESSAGE_ID before apply is called.
			WSSecurityContext wsSecurityContext = new WSSecurityContext();
			wsSecurityContext.setAttribute( "MESSAGE_ID", msgid );
			// The returned object is checked in doSign to be a Message before it replaces the
			// context's message.
			return wsSecurityContext.apply( message, cPALookupObject );
		}
	}

	/**
	 * The Class VerifyMessageLevelSecurity.
	 */
	static class VerifyMessageLevelSecurity implements PrivilegedExceptionAction
	{
		
		/** The message. */
		private Message message;
		
		/** The messagebytes. */
		private byte[] messagebytes;
		
		/** The c PA lookup object. */
		private CPALookupObject cPALookupObject;
		
		/** The msgid. */
		private String msgid;
		
		/**
		 * Verify message level security.
		 *
		 * @param message
		 *            the message
		 * @param messagebytes
		 *            the messagebytes
		 * @param msgid
		 *            the msgid
		 * @param cPALookupObject
		 *            the c PA lookup object
		 * @throws MessagingException
		 */
		VerifyMessageLevelSecurity( Message message, byte[] messagebytes, String msgid, CPALookupObject cPALookupObject ) throws MessagingException
		{
			// Unlike the apply action, this one also requires the serialized root document bytes
			// and rejects a null array.
			final String METHOD = "VerifyMessageLevelSecurity(Message, byte[], CPALookupObject)";
			
			if (message == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The Message == NULL.");
			}
			if (messagebytes == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The Message-Bytes == NULL.");
			}
			if (msgid == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The Message-ID == NULL.");
			}
			if (cPALookupObject == null)
			{
				throw new MessagingException("SecurityException: " + METHOD + ". The CPA-Lookup-Object == NULL.");
			}
			this.message = message;
			// The byte array comes from getBytesOfAttachment and is freshly built for each
			// doValidate call.
			this.messagebytes = messagebytes;
			this.msgid = msgid;
			this.cPALookupObject = cPALookupObject;
		}
		
		/*
		 * Overridden methods of interface PrivilegedExceptionAction
		 */
		/**
		 * Run.
		 *
		 * @return the object
		 * @throws PrivilegedActionException
		 *             the privileged action exception
		 * @throws com.sap.aii.security.lib.exception.SecurityException
		 *             the security exception
		 */
		@Override
		public Object run() throws PrivilegedActionException, com.sap.aii.security.lib.exception.SecurityException
		{
			// A new security context is created for each verification, with the message ID set as
			// MESSAGE_ID.
			WSSecurityContext wsSecurityContext = new WSSecurityContext();
			wsSecurityContext.setAttribute( "MESSAGE_ID", msgid );
			// Verification receives both the message object and its serialized root document; what
			// it returns is type-checked in doValidate.
			return wsSecurityContext.verify( message, messagebytes, cPALookupObject );
		}
	}
	
	/**
	 * Helper method for getting value from binding as a String.
	 *
	 * @param key
	 *            the key
	 * @param dString
	 *            the d string
	 * @return String the value of the specified key from the binding <code>binding</code> or the default <code>dString</code>.
	 */
	private String getKeyValueAsStringFromBinding(String key, String dString) {
		final String METHOD = "getKeyValueAsStringFromBinding( String, String )";
		  
		// A null binding or a null key returns the default without any lookup; the callers pass
		// null, which reads as disabled.
		if (binding == null)
		{
			return dString;
		}
		
		if (key == null)
		{
			return dString;
		}
		
		// value starts as the default, so a CPAException leaves the default in place.
		String value = dString;
		try
		{
			// Whatever the binding returns for a key it has, null included, is passed back
			// unchanged.
			value = binding.getValueAsString(key);
		}
		catch (CPAException e)
		{
			TRACE.catching( METHOD, e );
			TRACE.errorT( METHOD, ModuleCategories.SAP_MODULE_ROOT, ". The CPA key: {0} does not exist. Set default value: {1}. Message: {2}.", new Object[] {key, dString, e.toString()} );
			// This exception is only traced and never thrown; the method still returns the
			// default.
			Exception ex = new Exception("Exception in Method: " + METHOD + ". The CPA key: " + key + " does not exist. Set default value: " + dString + ". Message: " + e.toString());
			TRACE.throwing( METHOD, ex );
		}
		return value;
	}

}
