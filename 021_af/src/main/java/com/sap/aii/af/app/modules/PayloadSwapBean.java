/*
 * Adapter module that finds the first payload of a message whose chosen attribute contains a
 * configured text, makes it the application payload, and demotes any earlier application payload
 * to an attachment. process gets the message from the module data and builds an audit key from the
 * channel direction and the mp.pivoted flag. It then checks the swap.keyName and swap.keyValue
 * parameters and calls swapPayloads, which searches the payloads and changes their types in place.
 * The module data object is returned as received, and any exception is wrapped in a
 * ModuleException.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.util.Hashtable;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class PayloadSwapBean implements SessionBean, Module {

    /* Version Id */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/PayloadSwapBean.java#1 $";

    /* Tracing */
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Method signature text passed to every trace call, including those in the static helper, so
     * all entries are attributed to process.
     */
    private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

    public void ejbRemove() { 
    }

    public void ejbActivate() { 
    }

    public void ejbPassivate() { 
    }

    public void setSessionContext(SessionContext context) { 
        myContext = context;
    } 

    protected Hashtable cachedChannels = new Hashtable();
    protected SessionContext myContext;

    /**
     * Implements 'javax.ejb.SessionBean.ejbCreate()'. <br/>
     *
     * @throws javax.ejb.CreateException
     */
    public void ejbCreate()
        throws CreateException {
    }


    /**
     * process() in module.
     *
     * @param   moduleContext  ModuleContext object.
     * @param   inputModuleData  ModuleData object.
     *
     * @return  ModuleData object.
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException {
        // The argument array is built only when path tracing is on, so no allocation happens while
        // tracing is off.
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
            TRACE.entering(SIGNATURE_PROCESS, new Object[] {moduleContext, inputModuleData});
        }
        
        try {
            // The message is changed in place through the objects the module data holds, so the
            // same module data is handed on.
            ModuleData outputModuleData = inputModuleData;
            String chid = moduleContext.getChannelID();

            TRACE.infoT(
                SIGNATURE_PROCESS,
                ModuleCategories.SAP_MODULE_ROOT,
                "performing payload swap for channel " + chid);

            LookupManager lman = LookupManager.getInstance();
            // The channel configuration is looked up only to learn its direction, which picks the
            // audit log direction below.
            Channel chan = lman.getCPAObject(CPAObjectType.CHANNEL, chid);
            Direction direction = chan.getDirection();

            // Either parameter may be null; that case is reported as a warning and no swap takes
            // place.
            String swapkey = moduleContext.getContextData("swap.keyName");
            String keyvalue = moduleContext.getContextData("swap.keyValue");

            Object obj = inputModuleData.getPrincipalData();
            Object pivotedObj = inputModuleData.getSupplementalData("mp.pivoted");
            // A missing or non-Boolean mp.pivoted value counts as false.
            boolean pivoted = (pivotedObj != null && pivotedObj instanceof Boolean)? ((Boolean)pivotedObj).booleanValue() : false;

            Message mo = null;
            // The principal data may be an XI message or a message context; for any other type mo
            // stays null and the data passes through untouched.
            if ( obj instanceof XIMessage ) {
                mo = (Message) ( ((XIMessage)obj).getXMBMessage() );
            }
            else if ( obj instanceof MessageContext ) {
                mo = ((MessageContext)obj).getMessage();
            }
            else {
                TRACE.warningT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "no message found");
            }

            if ( (mo != null) && (XMBMessageOperator.numberOfPayloads(mo) > 0) ) {
                String midstr = XMBMessageOperator.getMessageId(mo).toString();
                // An inbound channel logs as INBOUND when pivoted and OUTBOUND otherwise, and an
                // outbound channel gives the reverse; for example, outbound and not pivoted gives
                // INBOUND.
                MessageKey auditkey = new MessageKey(
                    midstr,
                    (direction == Direction.INBOUND)? (pivoted? MessageDirection.INBOUND : MessageDirection.OUTBOUND) : (pivoted? MessageDirection.OUTBOUND : MessageDirection.INBOUND));

                if ( (swapkey != null) && (keyvalue != null) ) {
                    StringBuffer textSwappingbyBuf = new StringBuffer();
                    textSwappingbyBuf.append("Swap: swapping by '").append(swapkey).append("' ? '").append(keyvalue).append("'");
                    String textSwappingby = textSwappingbyBuf.toString();
                    TRACE.infoT(
                        SIGNATURE_PROCESS,
                        ModuleCategories.SAP_MODULE_ROOT,
                        textSwappingby);
                    Audit.addAuditLogEntry(auditkey,
                        AuditLogStatus.SUCCESS,
                        textSwappingby);

                    // Both outcomes are logged with SUCCESS status, and only the text tells
                    // whether a payload matched.
                    boolean swappedp = swapPayloads(mo, swapkey, keyvalue);
                    String swappedStatus = swappedp? "Swap: successfully swapped" : "Swap: no matching payload found";
                    Audit.addAuditLogEntry(auditkey,
                        AuditLogStatus.SUCCESS,
                        swappedStatus);
                }
                else {
                    StringBuffer textInvalidBuf = new StringBuffer();
                    textInvalidBuf.append("Swap: parameter missing ");
                    // Lists whichever names are missing: both missing gives 'Swap: parameter
                    // missing swap.keyName and swap.keyValue', and only the value missing gives
                    // 'Swap: parameter missing swap.keyValue'.
                    if ( swapkey == null ) {
                        textInvalidBuf.append("swap.keyName");
                    }
                    if ( (swapkey == null) && (keyvalue == null) ) {
                        textInvalidBuf.append(" and ");
                    }
                    if ( keyvalue == null ) {
                        textInvalidBuf.append("swap.keyValue");
                    }

                    String textInvalid = textInvalidBuf.toString();
                    TRACE.warningT(
                        SIGNATURE_PROCESS,
                        ModuleCategories.SAP_MODULE_ROOT,
                        textInvalid);
                    Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, textInvalid);
                }
            }
            else {
                // When there is no message or no payload, the case is only traced and no audit
                // entry is written.
                String messageEmpty = "Swap: message is empty or has no payload";
                TRACE.infoT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    messageEmpty);
            }

            return outputModuleData;
        }
        catch ( Exception e ) {
            TRACE.catching(SIGNATURE_PROCESS, e);

            // Any failure in lookup, tracing, auditing or swapping is rethrown as a
            // ModuleException with the original as its cause.
            throw new ModuleException(e);
        }
    }

    /**
     * Returns true if some payload matched, whether or not its type had to change, and false if
     * none did. Key and value are upper-cased with the English locale, so matching ignores case
     * and does not depend on the default locale.
     */
    private static boolean swapPayloads(Message mo, String swapkey, String keyvalue) {
        swapkey = swapkey.toUpperCase(Locale.ENGLISH);
        keyvalue = keyvalue.toUpperCase(Locale.ENGLISH);

        int ifound = -1;
        for (int i=0; i < XMBMessageOperator.numberOfPayloads(mo); ++i) {
            XMBPayload pldi = XMBMessageOperator.getPayload(mo, i);
            String pldivalue = null;
            // Two key names are special and read the payload description or name. Any other key is
            // read as a content attribute of the upper-cased name, so content-type looks up
            // CONTENT-TYPE.
            if ( swapkey.equals("PAYLOAD-DESCRIPTION") ) {
                pldivalue = pldi.getPayloadDescription();
            }
            else if ( swapkey.equals("PAYLOAD-NAME") ) {
                pldivalue = pldi.getPayloadName();
            }
            else {
                pldivalue = pldi.getContentAttribute(swapkey);
            }

            // Payloads that lack the attribute are skipped.
            if ( pldivalue != null ) {
                pldivalue = pldivalue.toUpperCase(Locale.ENGLISH);

                // This is a substring test, not equality, so a key value of PDF matches a value of
                // application/pdf. The loop stops at the first match, so earlier payloads win.
                if ( pldivalue.indexOf(keyvalue) >= 0 ) {
                    ifound = i;
                    break;
                }
            }
        }

        if ( ifound >= 0 ) {
            XMBPayload pldfound = XMBMessageOperator.getPayload(mo, ifound);
            // If the matched payload is already the application payload nothing changes, yet the
            // method still returns true.
            if ( pldfound.getPayloadType() != PayloadType.APPLICATION ) {
                XMBPayload pldapp = XMBMessageOperator.getApplicationPayload(mo);
                // A null here means the message has no application payload yet.
                if ( pldapp == null ) {
                    // mark the payload found as the application payload
                    pldfound.setPayloadType(PayloadType.APPLICATION);
                }
                else {
                    // swap
                    // set the old payload as the 'just' attachment
                    pldapp.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
                    pldfound.setPayloadType(PayloadType.APPLICATION);
                }

                TRACE.infoT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "successfully swapped");
            }

            return true;
        }
        else {
            TRACE.warningT(
                SIGNATURE_PROCESS,
                ModuleCategories.SAP_MODULE_ROOT,
                "no matching found");

            return false;
        }
    }

}
