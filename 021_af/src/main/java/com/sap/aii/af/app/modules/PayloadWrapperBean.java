/*
 * Adapter module that either packs a whole message into one MIME-serialized payload or unpacks
 * such a payload back into the message's header items, body items and attachments. process gets
 * the message and builds the audit key from the channel direction and the mp.pivoted flag. It
 * reads the wrap.action, wrap.format, wrap.encoding and wrap.replace parameters and hands them to
 * wrapPayload, which rewrites the message in place. In ENTITY format the MIME headers are kept as
 * content attributes of the payload and are needed again to unwrap; any other format serializes
 * and parses without a separate header map. The module data is returned as received, and
 * exceptions become a ModuleException.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class PayloadWrapperBean implements SessionBean, Module {

    /* Version Id */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/PayloadWrapperBean.java#1 $";

    /* Tracing */
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

    /**
     * Byte markers used only when unwrapping, to find the multipart boundary line: it starts with
     * two dashes and ends at CRLF.
     */
    private static final Binary BIN_CRLF = new Binary("\r\n");
    private static final Binary BIN_DASHDASH = new Binary("--");

    public void ejbRemove() { 
    }

    public void ejbActivate() { 
    }

    public void ejbPassivate() { 
    }

    public void setSessionContext(SessionContext context) { 
        myContext = context;
    } 

    protected HashMap cachedChannels = new HashMap();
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
        // The argument array is built only when path tracing is on.
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
            TRACE.entering(SIGNATURE_PROCESS, new Object[] {moduleContext, inputModuleData});
        }
        
        try {
            ModuleData outputModuleData = inputModuleData;
            String chid = moduleContext.getChannelID();

            TRACE.infoT(
                SIGNATURE_PROCESS,
                ModuleCategories.SAP_MODULE_ROOT,
                "performing payload wrapping for channel " + chid);

            LookupManager lman = LookupManager.getInstance();
            Channel chan = lman.getCPAObject(CPAObjectType.CHANNEL, chid);
            // The channel direction is used only to pick the audit log direction.
            Direction direction = chan.getDirection();

            // If wrap.action is null, only a warning is logged. WRAP in any case wraps, and any
            // other non-null value unwraps.
            String wrapaction = moduleContext.getContextData("wrap.action");
            String wrapformat = moduleContext.getContextData("wrap.format");
            String wrapencoding = moduleContext.getContextData("wrap.encoding");
            String wrapreplace = moduleContext.getContextData("wrap.replace");

            Object obj = inputModuleData.getPrincipalData();
            Object pivotedObj = inputModuleData.getSupplementalData("mp.pivoted");
            // A missing or non-Boolean mp.pivoted value counts as false.
            boolean pivoted = (pivotedObj != null && pivotedObj instanceof Boolean)? ((Boolean)pivotedObj).booleanValue() : false;

            Message mo = null;
            // Only an XI message or a message context yields a message; for any other principal
            // data the module passes through without changes.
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
                // outbound channel gives the reverse.
                MessageKey auditkey = new MessageKey(
                    midstr,
                    (direction == Direction.INBOUND)? (pivoted? MessageDirection.INBOUND : MessageDirection.OUTBOUND) : (pivoted? MessageDirection.OUTBOUND : MessageDirection.INBOUND));

                if ( wrapaction != null ) {
                    boolean wrap = wrapaction.equalsIgnoreCase("WRAP");
                    // Only the text ENTITY, in any case, selects entity mode; a null or any other
                    // format uses the plain stream form.
                    boolean entitymode = (wrapformat != null) && wrapformat.equalsIgnoreCase("ENTITY");
                    // Boolean.valueOf is true only for the text true, ignoring case, so a missing
                    // or misspelled wrap.replace keeps the existing header items when unwrapping.
                    boolean replace = Boolean.valueOf( (wrapreplace == null)? "false" : wrapreplace ).booleanValue();

                    String textWrapping = (wrap? "Wrap: wrapping with " : "Wrap: unwrapping with ") + replace + "; mode " + wrapformat + "; encoding " + wrapencoding;
                    TRACE.infoT(
                        SIGNATURE_PROCESS,
                        ModuleCategories.SAP_MODULE_ROOT,
                        textWrapping);
                    Audit.addAuditLogEntry(auditkey,
                        AuditLogStatus.SUCCESS,
                        textWrapping);

                    // Success and failure are both logged with SUCCESS status, and only the text
                    // differs.
                    boolean wrappedp = wrapPayload(mo, wrap, replace, entitymode, wrapencoding);
                    String wrappedStatus = wrappedp? "Wrap: successfully wapped" : "Wrap: failed to wrap or unwrap";
                    Audit.addAuditLogEntry(auditkey,
                        AuditLogStatus.SUCCESS,
                        wrappedStatus);
                }
                else {
                    // This branch is reached only when wrap.action is absent.
                    String textInvalid = "Wrap: invalid wrap.action";
                    TRACE.warningT(
                        SIGNATURE_PROCESS,
                        ModuleCategories.SAP_MODULE_ROOT,
                        textInvalid);
                    Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, textInvalid);
                }
            }
            else {
                String messageEmpty = "Wrap: message is empty or has no payload";
                TRACE.infoT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    messageEmpty);
            }

            return outputModuleData;
        }
        catch ( Exception e ) {
            TRACE.catching(SIGNATURE_PROCESS, e);

            // Any failure, including runtime errors from the unwrap path, is rethrown as a
            // ModuleException with the original as its cause.
            throw new ModuleException(e);
        }
    }

    /**
     * Returns true once the message has been rewritten. An IOException while encoding or decoding,
     * or a message that fails the validity check on unwrap, leaves the result false.
     */
    private static boolean wrapPayload(Message mo, boolean wrap, boolean replace, boolean entitymode, String encoding) {
        boolean wrapped = false;
        if ( wrap ) {
            MessageContext mc = new MessageContext(mo);

            MIMEOutputSource mos = new MIMEOutputSource();
            // No Content-Length header is written, and the configured transfer encoding is passed
            // through as given, even when null.
            mos.setNoContentLength(true);
            mos.setTransferEncoding(encoding);

            BinaryBufferOutputStream buf = new BinaryBufferOutputStream();
            HashMap headers = new HashMap();

            try {
                String pldctype = null;
                if ( entitymode ) {
                    // In entity mode the MIME headers are collected into the map, and the payload
                    // content type is taken from its CONTENT-TYPE entry. Otherwise the map stays
                    // empty and the payload is typed application/octet-stream.
                    mos.serialize(mc, headers, buf);
                    pldctype = (String) headers.get("CONTENT-TYPE");
                }
                else {
                    mos.serialize(mc, buf);
                    pldctype = "application/octet-stream";
                }
                Binary pldbin = buf.toBinary();

                XMBPayload payload = XMBMessageOperator.createPayload();

                payload.setContent(pldbin, pldctype);
                // The new payload is named Message, described by its mode, and marked as the
                // application payload, which is the payload that unwrapping later reads.
                payload.setPayloadKeys("Message", (entitymode? "XI Message Entity" : "XI Message Complete"), PayloadType.APPLICATION);

                // Copies the CONTENT- headers as content attributes so that an entity-mode unwrap
                // can rebuild its header map; the match is case-sensitive, so only upper-case keys
                // are copied.
                Iterator i = headers.keySet().iterator();
                while ( i.hasNext() ) {
                    String header = (String) i.next();
                    if ( header.startsWith("CONTENT-") ) {
                        payload.setContentAttribute(header, (String) headers.get(header));
                    }
                }

                // The payloads are replaced only after serialization has succeeded, so an
                // IOException above leaves the original payloads in place.
                XMBMessageOperator.clearPayloads(mo);
                XMBMessageOperator.addPayload(mo, payload);

                wrapped = true;
                TRACE.infoT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "successfully wrapped");
            }
            catch ( IOException e ) {
                TRACE.warningT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "failed to encode the message");
            }
        }
        else {
            // Unwrapping reads the application payload, and a message that fails the validity
            // check is left alone.
            if ( XMBMessageOperator.isValid(mo) ) {
                XMBPayload payload = XMBMessageOperator.getApplicationPayload(mo);

                MIMEInputSource mis = new MIMEInputSource();

                // The content is cast to Binary, the form the wrap branch stores.
                Binary pldbin = (Binary) payload.getContent();
                BinaryBufferInputStream buffer = new BinaryBufferInputStream(pldbin);

                HashMap headers = new HashMap();
                Enumeration attributes = payload.getContentAttributes();
                while ( attributes.hasMoreElements() ) {
                    AttachmentAttribute atatr = (AttachmentAttribute) attributes.nextElement();
                    // Attribute names are upper-cased so the CONTENT-TYPE lookup below works
                    // however the name was stored; the value is read back by that upper-cased
                    // name.
                    String header = atatr.getName().toUpperCase(Locale.ENGLISH);
                    if ( header.startsWith("CONTENT-") ) {
                        headers.put(header, payload.getContentAttribute(header));
                    }
                }
                
                try {
                    MessageContext mc = null;
                    if ( entitymode ) {
                        String pldctype = (String) headers.get("CONTENT-TYPE");
                        // With no CONTENT-TYPE attribute, pldctype is null and this throws a
                        // NullPointerException, which process turns into a ModuleException.
                        String upldctype = pldctype.toUpperCase(Locale.ENGLISH);
                        // A non-multipart type is replaced by one built from the body. For
                        // example, a body that starts with blank lines and then '--b1' followed by
                        // CRLF gives 'multipart/related; boundary=b1'.
                        if ( upldctype.indexOf("MULTIPART") < 0 ) {
                            TRACE.warningT(
                                SIGNATURE_PROCESS,
                                ModuleCategories.SAP_MODULE_ROOT,
                                "invalid content-type; trying to correct ...");

                            // Skips leading spaces, tabs, CR and LF to reach the first boundary
                            // line.
                            int spos = 0;
                            for (; spos < pldbin.length(); ++spos) {
                                byte b = pldbin.byteAt(spos);
                                if ( (b != ' ') && (b !='\t') && (b != '\r') && (b !='\n') ) {
                                    break;
                                }
                            }
                            // A body without a leading double dash, or without a CRLF after it,
                            // raises an IOException, and the unwrap returns false.
                            if ( ! pldbin.startsWith(BIN_DASHDASH, spos) ) {
                                throw new IOException("no boundary string");
                            }

                            TRACE.infoT(
                                SIGNATURE_PROCESS,
                                ModuleCategories.SAP_MODULE_ROOT,
                                "extracting the multipart boundary string ...");
                            int bpos = pldbin.indexOf(BIN_CRLF, spos);
                            if ( bpos <= 0 ) {
                                throw new IOException("no boundary string");
                            }
                            // The boundary is the text between the two dashes and the first CRLF
                            // after them.
                            String boundary = pldbin.substring(spos+2, bpos).toString();
                            if ( TRACE.beLogged(Trace.SEVERITY_INFO) ) {
                                TRACE.infoT(
                                    SIGNATURE_PROCESS,
                                    ModuleCategories.SAP_MODULE_ROOT,
                                    "extracted boundary " + boundary);
                            }
                            headers.put("CONTENT-TYPE", "multipart/related; boundary=" + boundary);
                        }

                        // Entity mode parses with the header map, while the other mode expects the
                        // MIME headers inside the stream itself.
                        mc = mis.parse(headers, buffer);
                    }
                    else {
                        mc = mis.parse(buffer);
                    }

                    Message decoded = mc.getMessage();
                    for (Enumeration headerItems = decoded.getHeaderItems();
                        headerItems.hasMoreElements(); ) {
                        Item item = (Item) headerItems.nextElement();
                        // Header items are merged by namespace and local name. New ones are added,
                        // and existing ones are replaced only when replace is true, so by default
                        // the outer message keeps its own values.
                        Item existingItem = mo.getHeaderItem(item.getNamespaceURI(), item.getLocalName());
                        if ( existingItem != null ) {
                            if ( replace ) {
                                mo.deleteHeaderItem(item.getNamespaceURI(), item.getLocalName());
                                mo.addHeaderItem(item.getNamespaceURI(), item.getLocalName(), item);
                            }
                        }
                        else {
                            mo.addHeaderItem(item.getNamespaceURI(), item.getLocalName(), item);
                        }
                    }

                    // Body items are not merged: the outer ones are cleared and replaced by the
                    // decoded ones, in decoded order.
                    mo.clearBodyItems();
                    for (Enumeration bodyItems = decoded.getBodyItems();
                        bodyItems.hasMoreElements(); ) {
                        Item item = (Item) bodyItems.nextElement();
                        mo.addBodyItem(item.getNamespaceURI(), item.getLocalName(), item);
                    }

                    // Attachments are cleared and replaced the same way, each keeping its decoded
                    // name.
                    mo.clearAttachments();
                    for (Enumeration attachments = decoded.getAttachments();
                        attachments.hasMoreElements(); ) {
                        Attachment att = (Attachment) attachments.nextElement();
                        mo.addAttachment(att.getName(), att);
                    }

                    wrapped = true;
                }
                catch ( IOException ex ) {
                    TRACE.warningT(
                        SIGNATURE_PROCESS,
                        ModuleCategories.SAP_MODULE_ROOT,
                        "failed to decode the payload");
                }
            }
            else {
                TRACE.warningT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "no xi message");
            }
        }

        return wrapped;
    }

}
