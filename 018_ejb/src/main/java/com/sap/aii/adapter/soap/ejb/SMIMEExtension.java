package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.security.SMIMEContext;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.guid.IGUID;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

/**
 * Extension service that applies or verifies S/MIME on the request only. The channel direction
 * fixed at construction decides which: INBOUND verifies, OUTBOUND applies. The response hook does
 * nothing.
 */
public class SMIMEExtension implements ExtensionService {

    /**
     * Version-ID of the class:
     */
    public final static String VERSION_ID =
        "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/SMIMEExtension.java#1 $"; 

    /**
     * Trace to be used
     */
    private static final MessageTrace TRACE = new MessageTrace( VERSION_ID );
    /**
     * Every Method-Signature in this Traces must be defined in this CONSTANT.
     */
    private static final String SIGNATURE_INVOKEONREQUEST = "invokeOnRequest( MessageContext, Hashtable )";
    /**
     * Every Method-Signature in this Traces must be defined in this CONSTANT.
     */
    private static final String SIGNATURE_INVOKEONRESPONSE = "invokeOnResponse( MessageContext, Hashtable )";
    /**
     * Every Method-Signature in this Traces must be defined in this CONSTANT.
     */
    private static final String SIGNATURE_PROCESSSMIME = "processSMIME(MessageContext, boolean)";

    private Binding binding;
    private Channel channel;
    /**
     * Passed on as NO_SOAP_PART only when verifying. Applying ignores it.
     */
    private boolean nosoap;

    /**
     * Contructs a new Instance of this class with the given binding and the
     * given configured channel.
     * 
     * @param binding  The binding to use.
     * @param channel  The given channel to process.
     * @param nosoap   Whether the message has no SOAP part.
     */
    public SMIMEExtension(Binding binding, Channel channel, boolean nosoap) {
        this.binding = binding;
        this.channel = channel;
        this.nosoap = nosoap;
    }

    /*
     * (non-Javadoc)
     *  
     * @see
     * com.sap.aii.af.sdk.xi.srt.ExtensionService#invokeOnRequest(
     * com.sap.aii.af.sdk.xi.mo.MessageContext, java.util.Hashtable)
     */
    public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException {
        TRACE.entering(SIGNATURE_INVOKEONREQUEST, new Object[] {inmc, extcntxt});
        
        // The message ID is read from attribute slot 0 of the context. When it is missing, a new
        // GUID is created and stored back, so later handlers and the audit log all see the same
        // ID.
        IGUID msgid = (IGUID)inmc.getAttribute( "MESSAGE_ID", 0);
        if (msgid == null) {
            msgid  = GUIDFactory.getInstance().createGUID();
            inmc.setAttribute( "MESSAGE_ID", msgid, 0);
        }
        String msgidstr = msgid.toString();
        
        // Stays null when construction fails. The audit call in the catch block below then
        // receives null and falls back to the default audit direction.
        CPALookupObject cPALookupObject = null;
        try {
            cPALookupObject = new CPALookupObject(binding,channel);
             
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae ) {
            TRACE.errorT (  SIGNATURE_INVOKEONREQUEST,  "SOAP.apt_soap.1050","SOAP: failed to apply/verify S/MIME: CPALookupObject == NULL.");
            TRACE.catching (  SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1051", iae );
            addAuditLogEntry( msgidstr, cPALookupObject, false, AuditLogStatus.ERROR, "SOAP: failed to apply/verify S/MIME to the message due to: CPALookupObject == NULL." + iae);
            throw new BubbleException("Security exception: CPALookupObject == NULL.", iae);
        }
                 
        
        // Both branches discard the returned MessageContext. Any change has to be made in place on
        // inmc or inside the S/MIME framework.
        if( channel.getDirection() == Direction.INBOUND) {
            addAuditLogEntry( msgidstr, cPALookupObject, false, AuditLogStatus.SUCCESS, "SOAP: veryfing S/MIME...");
            verifySMIME(inmc, false, msgidstr, cPALookupObject);
        } else {
            addAuditLogEntry( msgidstr, cPALookupObject, false, AuditLogStatus.SUCCESS, "SOAP: applying S/MIME...");
            applySMIME(inmc, false, msgidstr, cPALookupObject);
        }
        
        // Check for non-repudiation attributes set by security framework
        Boolean isMIMESecurityArchived = (Boolean)inmc.getAttribute( "smime_non_repudiation_archived", 0 );  
        if( null != isMIMESecurityArchived ){
            if( isMIMESecurityArchived.booleanValue() ){
                addAuditLogEntry( msgidstr, cPALookupObject, false, AuditLogStatus.SUCCESS, "SOAP: S/MIME message has been stored for non-repudiation archiving.");    
            }
            else{
                addAuditLogEntry( msgidstr, cPALookupObject, false, AuditLogStatus.WARNING, "SOAP: S/MIME message has not been stored for non-repudiation archiving.");
            }    
        }
        
        addAuditLogEntry( msgidstr, cPALookupObject, false, AuditLogStatus.SUCCESS, "SOAP: S/MIME processing done");                                     
        TRACE.exiting( SIGNATURE_INVOKEONREQUEST );
    }

    /*
     * (non-Javadoc)
     *  
     * @see
     * com.sap.aii.af.sdk.xi.srt.ExtensionService#invokeOnResponse(
     * com.sap.aii.af.sdk.xi.mo.MessageContext, java.util.Hashtable)
     */
    public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException {

    }

    /**
     * Apply S/MIME to the MIME message.
     * 
     * @param inmc             The message to process.
     * @param pivoted          Whether the message is on the pivot leg.
     * @param msgid              The Message-ID of the Messages
     * @param cPALookupObject  The CPALookupObject holding the information to use per default.
     *                         
     * @return  The given message as MessageContext instance, where the content (XMB message) 
     *          contains the digitally signed and/or encrypted MIME entities.
     *  
     * @exception BubbleException if S/MIME could not be applied
     */
    private MessageContext applySMIME(MessageContext inmc, boolean pivoted, String msgid , CPALookupObject cPALookupObject) throws BubbleException {
        // SIGNATURE is unused here. Trace lines use the invokeOnRequest signature instead.
        final String SIGNATURE = "SMIMEExtension.applySMIME( MessageContext, boolean, String, CPALookupObject )";
        Object result = null;
        try {
            TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "trying to apply S/MIME the message...");  
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_SMIME_APPLY", null) );
            ApplySMIME applySMIME = new ApplySMIME(inmc, msgid, cPALookupObject);
            // Runs the S/MIME framework with this code's own privileges. Checked exceptions thrown
            // in run come back wrapped in a PrivilegedActionException.
            result = AccessController.doPrivileged(applySMIME);
            // Also catches a null result. That case would then throw a NullPointerException while
            // building the message, because of result.getClass().
            if (!(result instanceof MessageContext)) {
                TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1052","the applied S/MIME context is not an instance of MessageContext" );
                throw new BubbleException("Method: "
                                + SIGNATURE_INVOKEONREQUEST
                                + ". The result is NOT an instance of MessageContext but of "
                                + result.getClass().getName());
            }

            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_SMIME_APPLIED", null) );
            
        } catch (SecurityException se) {
            TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1054", "failed to apply S/MIME");
            TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1054", se);
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_FAILED", new Object[] { se }) );
            throw new BubbleException("SecurityException: " + se.toString(), se);
            
        } catch (PrivilegedActionException pae) {
            TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1055", "failed to apply S/MIME");
            TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1055", pae);
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_FAILED", new Object[] { pae }) );
            throw new BubbleException("PrivilegedActionException: " + pae.toString(), pae);
            
        }
        return (MessageContext) result;
    }
    
 
    /**
     * Verify S/MIME of the MIME message.
     * 
     * @param inmc             The message to verify.
     * @param pivoted          Whether the message is on the pivot leg.
     * @param msgid              The Message-ID of the Messages
     * @param cPALookupObject  The CPALookupObject holding the information to use per default.
     *                         
     * @return  The given message as MessageContext instance, where the content not contains a digitally signed and/or encrypted MIME entity.
     *  
     * @exception BubbleException if S/MIME could not be verified
     */
    private MessageContext verifySMIME(MessageContext inmc, boolean pivoted, String msgid , CPALookupObject cPALookupObject) throws BubbleException {
        final String SIGNATURE = "SMIMEExtension.verifySMIME( MessageContext, boolean, String, CPALookupObject )";
        Object result = null;
        try {
            TRACE.infoT( SIGNATURE_INVOKEONREQUEST, "trying to verify S/MIME the message...");  
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_SMIME_VERIFY", null) );
            VerifySMIME verifySMIME = new VerifySMIME(inmc, msgid, cPALookupObject);
            result = AccessController.doPrivileged(verifySMIME);
            if (!(result instanceof MessageContext)) {
                TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1056","the verified S/MIME context is not an instance of MessageContext" );
                throw new BubbleException("Method: "
                                + SIGNATURE_INVOKEONREQUEST
                                + ". The result is NOT an instance of MessageContext but of "
                                + result.getClass().getName());
            }
            
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_SMIME_VERIFIED", null) );
        
        } catch (SecurityException be) {
            TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1057", "failed to verify S/MIME");
            TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1057", be);
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_VERIFY_FAIL", new Object[] { be }) );
            throw new BubbleException("SecurityException: " + be.toString(), be);
            
        } catch (PrivilegedActionException pae) {
            TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1058", "failed to verify S/MIME");
            TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1058", pae);
            addAuditLogEntry( msgid, cPALookupObject, pivoted, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_VERIFY_FAIL", new Object[] { pae }) );
            throw new BubbleException("PrivilegedActionException: " + pae.toString(), pae);
        }

        return (MessageContext) result;
    }


    /**
     * This method adds an entry to the audit log for message with 
     * given message ID.
     * The audit direction is derived from the channel direction and "pivoted".
     * 
     * @param midstr the message ID of the message
     * @param cpalookupobj contains sender and receiver channel, sender and receiver party, etc.
     * @param pivoted whether the message is on the pivot leg
     * @param status the audit log status of the entry
     * @param text the text to be written in the audit log entry
     */
    private static void addAuditLogEntry( String midstr,
                                          CPALookupObject cpalookupobj,
                                          boolean pivoted,
                                          AuditLogStatus status,
                                          String text ) {

        final String SIGNATURE = "addAuditLogEntry( String, AuditDirection, AuditLogStatus, String )";
        // When cpalookupobj is null, the default audit direction INBOUND is used.
        Direction dir = (cpalookupobj != null) ? cpalookupobj.getChannel().getDirection() : null;
        MessageDirection direction = MessageDirection.INBOUND;

        // The audit direction is the opposite of the channel's direction unless the message is on
        // the pivot leg. For example, an INBOUND channel that is not pivoted logs as OUTBOUND, and
        // an OUTBOUND channel that is pivoted also logs as OUTBOUND.
        if ( (dir == Direction.INBOUND && !pivoted) || (dir == Direction.OUTBOUND && pivoted) ) {
            direction = MessageDirection.OUTBOUND;
        }
        // Audit failures are traced and swallowed, so logging never stops S/MIME processing.
        try {
            MessageKey pmk = new MessageKey( midstr, direction );
            Audit.addAuditLogEntry( pmk, status, text );
        }
        catch ( Exception ex ) {
            TRACE.infoT( SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Failed to add an audit log entry for message " + midstr );
            TRACE.catching( SIGNATURE, ex );
        }
    }


    /**
    * ApplySMIME
    * Class to process a Message.
    * This class is implementing the java.security.PrivilegedExceptionAction,
    * and will be used to call the SMIME-framework applySMIME-Method in a
    * PrivilegedAction.
    */
    class ApplySMIME implements PrivilegedExceptionAction {
        
        private MessageContext 	messageContext;
        private CPALookupObject cPALookupObject;
        private String msgid;

        /**
         * Method ApplySMIME
         *
         *
         * @param messageContext the message to process
         * @param msgid the Message-ID of the message
         * @param cPALookupObject the CPA lookup information
         *
         */
        ApplySMIME(MessageContext messageContext, String msgid ,  CPALookupObject cPALookupObject) throws SecurityException {
            final String METHOD = "ApplySMIME( com.sap.aii.af.sdk.xi.mo.MessageContext, String, CPALookupObject )";
            if (messageContext == null) {
                throw new SecurityException("IllegalArgument in Method: "
                        + METHOD
                        + ". The Message-Context == NULL.");
            }
            
            if (msgid == null) {
                throw new SecurityException("IllegalArgument in Method: "
                        + METHOD
                        + ". The Message-ID == NULL.");
            }
            
            if (cPALookupObject == null) {
                throw new SecurityException("IllegalArgument in Method: "
                        + METHOD
                        + ". The CPALookupObject == NULL.");
            }

            this.messageContext = messageContext;
            this.msgid = msgid;
            this.cPALookupObject = cPALookupObject;
        }

        /**
         * Method run
         *
         *
         * @return the message context with S/MIME applied
         *
         * @throws PrivilegedActionException
         * @throws SecurityException if S/MIME could not be applied
         *
         */
        public Object run() throws PrivilegedActionException , java.lang.SecurityException {
            final String SIGNATURE = "ApplySMIME.run()";
            try {

                SMIMEContext sMIMEContext = new SMIMEContext();    
                sMIMEContext.setAttribute("MESSAGE_ID", msgid);
                // The field is overwritten with the framework's result, and that result is what
                // run returns.
                messageContext = sMIMEContext.applySMIME( this.messageContext, cPALookupObject );
            
            } catch (SMIMEException sMIMEe) {
                TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1059", "failed to apply S/MIME");
                TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1059", sMIMEe);
                addAuditLogEntry( msgid, cPALookupObject, false, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_FAILED", new Object[] { sMIMEe }) );
                throw new SecurityException("SMIMEException in Method: "
                        + SIGNATURE
                        + ". "
                		+ "LocalizedMessage: " + sMIMEe.getLocalizedMessage() + " "
                        + "To-String: " + sMIMEe.toString() + " "
                		+ "FaultCode: " + sMIMEe._getFaultCode() + " "
                		+ "FaultString: " + sMIMEe._getFaultString() + ".");
            } catch (Exception e) {
                TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1060", "failed to apply S/MIME");
                TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1060", e);
                addAuditLogEntry( msgid, cPALookupObject, false, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_FAILED", new Object[] { e }));
                throw new SecurityException("Exception in Method: "
                        + SIGNATURE
                        + ". "
                        + "LocalizedMessage: " + e.getLocalizedMessage() + " "
                        + "To-String: " + e.toString());
            }
            return messageContext;
        }
    }
    
    /**
    * VerifySMIME
    * Class to process a Message.
    * This class is implementing the java.security.PrivilegedExceptionAction,
    * and will be used to call the SMIME-framework verifySMIME-Method in a
    * PrivilegedAction.
    */
    class VerifySMIME implements PrivilegedExceptionAction {
        
        private MessageContext 	messageContext;
        private CPALookupObject cPALookupObject;
        private String msgid;

        /**
         * Method VerifySMIME
         * 
         * @param messageContext the message to verify
         * @param msgid the Message-ID of the message
         * @param cPALookupObject the CPA lookup information
         *
         */
        VerifySMIME(MessageContext messageContext, String msgid , CPALookupObject cPALookupObject) throws SecurityException {
            final String METHOD = "VerifySMIME( com.sap.aii.af.sdk.xi.mo.Message, String, CPALookupObject )";
            if (messageContext == null) {
                throw new SecurityException("IllegalArgument in Method: "
                        + METHOD
                        + ". The Message-Context == NULL.");
            }

            if (msgid == null) {
                throw new SecurityException("IllegalArgument in Method: "
                        + METHOD
                        + ". The Message-ID == NULL.");
            }
            
            if (cPALookupObject == null) {
                throw new SecurityException("IllegalArgument in Method: "
                        + METHOD
                        + ". The CPALookupObject == NULL.");
            }

            this.messageContext = messageContext;
            this.msgid = msgid;
            this.cPALookupObject = cPALookupObject;
        }

        /**
         * Method run
         *
         *
         * @return the verified message context
         *
         * @throws PrivilegedActionException
         * @throws SecurityException if S/MIME could not be verified
         *
         */
        public Object run() throws PrivilegedActionException , java.lang.SecurityException {
            final String SIGNATURE = "VerifySMIME.run()";
            try {
                SMIMEContext sMIMEContext = new SMIMEContext();      
                // NO_SOAP_PART has to be set before verifySMIME runs, so the framework knows
                // whether a SOAP part is expected.
                sMIMEContext.setAttribute("NO_SOAP_PART", (nosoap) ? Boolean.TRUE : Boolean.FALSE);
                sMIMEContext.setAttribute("MESSAGE_ID", msgid);
                messageContext = sMIMEContext.verifySMIME( this.messageContext , cPALookupObject );
            
            } catch (SMIMEException sMIMEe) {
                TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1061", "failed to verify S/MIME");
                TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1061", sMIMEe);
                addAuditLogEntry( msgid, cPALookupObject, false, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_VERIFY_FAIL", new Object[] { sMIMEe }));
                throw new SecurityException("SMIMEException in Method: "
                        + SIGNATURE
                        + ". "
                        + "LocalizedMessage: " + sMIMEe.getLocalizedMessage() + " "
                        + "To-String: " + sMIMEe.toString() + " "
                        + "FaultCode: " + sMIMEe._getFaultCode() + " "
                        + "FaultString: " + sMIMEe._getFaultString() + ".");
            } catch (Exception e) {
                TRACE.errorT( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1062", "failed to apply S/MIME");
                TRACE.catching( SIGNATURE_INVOKEONREQUEST, "SOAP.apt_soap.1062", e);
                addAuditLogEntry( msgid, cPALookupObject, false, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_SMIME_VERIFY_FAIL", new Object[] { e }));
                throw new SecurityException("Exception in Method: "
                        + SIGNATURE
                        + ". "
                        + "LocalizedMessage: " + e.getLocalizedMessage() + " "
                        + "To-String: " + e.toString());
            }
            return messageContext;
        }
    }
}
