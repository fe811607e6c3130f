/*
 * Re-encodes the text payload of an adapter message into the charset named by the module parameter
 * "Conversion.charset". process fetches the channel to learn its direction, takes the message from
 * the module data (an XIMessage or a MessageContext), and audits each outcome under a key whose
 * direction depends on the channel and the "mp.pivoted" flag. Missing charset, missing main
 * payload, non-text content and an already matching encoding are each logged and skip conversion.
 * Otherwise convertPayload decodes the bytes with the encoding found by getEncoding and re-encodes
 * them with the target charset. It then stores the content type rewritten by getContentType. The
 * payload is changed in place, and the same ModuleData is returned.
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
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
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

import javax.ejb.SessionContext;

/**
 * Converts the text codepage of the application payload to the charset given by the
 * module parameter <b>Conversion.charset</b>. Non text payloads are left unchanged.
 */
public class TextCodepageConversionBean implements javax.ejb.SessionBean, Module {

    public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/TextCodepageConversionBean.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

	private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	/**
	 * Keeps the container's session context in myContext.
	 */
	public void setSessionContext(SessionContext newContext) {
		myContext = newContext;
	}

	protected Hashtable cachedChannels = new Hashtable();
	protected javax.ejb.SessionContext myContext;

	public void ejbCreate() throws javax.ejb.CreateException {
	}

    /**
     * Any exception inside, including a failed channel lookup or decoding error, is traced and
     * rethrown as a ModuleException.
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException {

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE_PROCESS, new Object[] { moduleContext, inputModuleData });
        }

        try {
            ModuleData outputModuleData = inputModuleData;
            String chid = moduleContext.getChannelID();

            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT,
                        "performing text codepage conversion for channel " + chid);

            LookupManager lman = LookupManager.getInstance();
            Channel chan = lman.getCPAObject(CPAObjectType.CHANNEL, chid);
            // The channel direction is read only to choose the audit key's direction.
            Direction direction = chan.getDirection();

            // A null value is not an error; it leads to a warning audit entry and leaves the
            // payload unchanged.
            String charset = moduleContext.getContextData("Conversion.charset");

            Object obj = inputModuleData.getPrincipalData();
            Object pivotedObj = inputModuleData.getSupplementalData("mp.pivoted");
            // Only a Boolean stored under "mp.pivoted" counts; absent or non-Boolean values mean
            // not pivoted.
            boolean pivoted = pivotedObj != null && pivotedObj instanceof Boolean ? ((Boolean) pivotedObj).booleanValue() : false;

            Message mo = null;

            // Two carriers are accepted: an XIMessage, whose XMB message is used, and a
            // MessageContext; anything else is only traced as a warning.
            if (obj instanceof XIMessage) {
                mo = (Message) ((XIMessage) obj).getXMBMessage();
            } else if (obj instanceof MessageContext) {
                mo = ((MessageContext) obj).getMessage();
            } else {
                TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "no message found");
            }

            // With no message or zero payloads no audit key can be built, so that case below is
            // traced but never audited.
            if (mo != null && XMBMessageOperator.numberOfPayloads(mo) > 0) {

                String midstr = XMBMessageOperator.getMessageId(mo).toString();
                // The audit direction follows the channel and flips when pivoted: an inbound
                // channel gives OUTBOUND, or INBOUND if pivoted; any other channel gives INBOUND,
                // or OUTBOUND if pivoted.
                MessageKey auditkey = new MessageKey(midstr,
                                                     direction == Direction.INBOUND ? (pivoted ? MessageDirection.INBOUND
                                                                                               : MessageDirection.OUTBOUND)
                                                                                         : (pivoted ? MessageDirection.OUTBOUND
                                                                                                 : MessageDirection.INBOUND));

                XMBPayload pld = XMBMessageOperator.getApplicationPayload(mo);

                // The charset check comes first, so a missing parameter is reported even when the
                // main payload is also absent.
                if (charset == null) {

                    StringBuffer textInvalidBuf = new StringBuffer();
                    textInvalidBuf.append("Conversion: parameter missing ");
                    textInvalidBuf.append("Conversion.charset");
                    String textInvalid = textInvalidBuf.toString();
                    TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textInvalid);
                    Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, textInvalid);

                } else if (pld == null) {

                    StringBuffer textInvalidBuf = new StringBuffer();
                    textInvalidBuf.append("Conversion: main payload missing");
                    String textInvalid = textInvalidBuf.toString();
                    TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textInvalid);
                    Audit.addAuditLogEntry(auditkey, AuditLogStatus.WARNING, textInvalid);

                } else {

                    String pldctype = pld.getContentType();

                    // A payload with no content type is treated as "text/plain" without a charset,
                    // so it counts as text and enc stays null.
                    if (pldctype == null) {
                        pldctype = "text/plain";
                    }

                    String enc = getEncoding(pldctype);

                    // The type must begin with "text" in any case, e.g. "text/xml" passes and
                    // "application/xml" is skipped; the length test keeps substring from throwing
                    // on types shorter than four characters.
                    if (pldctype.length() < 4 || !"TEXT".equalsIgnoreCase(pldctype.substring(0, 4))) {
                        String textConversion = "Conversion: ignoring non text payload";
                        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textConversion);
                        Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, textConversion);
                    } else if (enc != null && enc.equalsIgnoreCase(charset)) {
                        String textConversion = "Conversion: skip conversion for the identical codepage";
                        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textConversion);
                        Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, textConversion);
                    } else {
                        StringBuffer textConversionBuf = new StringBuffer();
                        textConversionBuf.append("Conversion: converting codepage from ").append(enc).append(" to ")
                                         .append(charset);
                        String textConversion = textConversionBuf.toString();
                        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, textConversion);
                        Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, textConversion);
                        // Both the content and its content type are replaced on the payload object
                        // itself.
                        convertPayload(pld, pldctype, charset);
                        String convertedStatus = "Conversion: successfully converted";
                        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, convertedStatus);
                        Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, convertedStatus);
                    }
                }
            } else {
                String messageEmpty = "Conversion: message is empty or has no payload";
                TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, messageEmpty);
            }

            // The same ModuleData is returned; any conversion already happened inside its payload.
            return outputModuleData;
            
        } catch (Exception e) {
            TRACE.catching(SIGNATURE_PROCESS, e);
            throw new ModuleException(e);
        }
    }

    /**
     * Decodes the payload bytes with the content type's current encoding and re-encodes them with
     * charset. It then stores the new bytes together with the updated content type.
     */
    private static void convertPayload(XMBPayload pld, String ctype, String charset) throws Exception {

        // convert the payload
        String inenc = getEncoding(ctype);
        Binary pldbin = (Binary) pld.getContent();
        // With no encoding in the content type, Binary's no-argument toString does the decoding.
        String pldstr = inenc == null ? pldbin.toString() : pldbin.toString(inenc);
        pldbin = new Binary(pldstr, charset);
        // Rewrites the charset parameter so the stored type matches the new bytes.
        ctype = getContentType(ctype, charset);
        pld.setContent(pldbin, ctype);

        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "successfully converted");
    }

    /**
     * Returns the text encoding from the Content-Type.
     * 
     * @param ctype
     *            the Content-Type
     * @return the text encoding or <b>null</b>
     */
    protected static String getEncoding(String ctype) {

        String enc = null;
        // The search runs on the lower-cased copy, but the value is cut from the original ctype,
        // so its case is kept.
        String lctype = ctype.toLowerCase(Locale.ENGLISH);
        int pos;

        // The match must lie past index 0, so the word charset is looked for after the media type.
        if (lctype != null && (pos = lctype.indexOf("charset")) > 0) {

            // The value starts after the first '=' that follows the word charset.
            pos = lctype.indexOf('=', pos);

            if (pos > 0) {
                int end = lctype.indexOf(';', pos);
                // The value runs to the next ';' or the end of the string. For "text/plain;
                // charset=\"UTF-8\"" there is no ';' after the '=', so the value is "\"UTF-8\"".
                enc = ctype.substring(pos + 1, end < 0 ? ctype.length() : end).trim();

                // Matching double or single quotes around the value are removed, turning
                // "\"UTF-8\"" into "UTF-8".
                if ((enc.startsWith("\"") && enc.endsWith("\"")) || (enc.startsWith("'") && enc.endsWith("'"))) {
                    enc = enc.substring(1, enc.length() - 1).trim();
                }
            }
        }

        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "input encoding=" + enc);
        return enc;
    }

    /**
     * Returns the Content-Type with the new text encoding.
     * 
     * @param ctype
     *            the Content-Type
     * @param charset
     *            the new encoding
     * @return the new Content-Type
     */
    protected static String getContentType(String ctype, String charset) {

        // Replaces an existing charset parameter or appends one, leaving the rest of ctype as it
        // was.
        String ctypeo = ctype;
        String lctype = ctype.toLowerCase(Locale.ENGLISH);
        int pos;

        if ((pos = lctype.indexOf("charset")) > 0) {

            int end = lctype.indexOf(';', pos);

            // Keeps everything before "charset" and any parameters after the next ';'. For
            // "text/plain; charset=UTF-8; x=y" and "ISO-8859-1", pos is 12 and end is 25, giving
            // "text/plain; charset=ISO-8859-1; x=y".
            StringBuffer sb = new StringBuffer().append(ctype.substring(0, pos)).append("charset=").append(charset);
            if (end > 0) {
                sb.append(ctype.substring(end));
            }
            ctypeo = sb.toString();

        } else {

            // Without a charset parameter one is appended, e.g. "text/xml" becomes
            // "text/xml;charset=ISO-8859-1".
            StringBuffer sb = new StringBuffer().append(ctype).append(";charset=").append(charset);
            ctypeo = sb.toString();
        }

        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "output type=" + ctypeo);
        return ctypeo;
    }
}
