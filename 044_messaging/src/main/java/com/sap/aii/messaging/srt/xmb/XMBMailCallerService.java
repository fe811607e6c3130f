package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.ximail.Mail;
import com.sap.aii.messaging.mo.ximail.MailReceipt;
import com.sap.aii.messaging.mo.xmb.XMBManifest;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.aii.messaging.mo.xmb.XMBPayloadReference;
import com.sap.aii.messaging.net.HTTPClientConnection;
import com.sap.aii.messaging.net.IMAPClientConnection;
import com.sap.aii.messaging.net.SMTPClientConnection;
import com.sap.aii.messaging.net.TransportException;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.CallerServiceImpl2;
import com.sap.aii.messaging.srt.ExtensionService;
import com.sap.aii.messaging.util.AckStatus;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.URI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Mail and HTTP caller service for XI messages. Connection settings such as properties, authkeys,
 * dynamicmode, dynamicheaders, forcemp, soapver, transenc and xmlenc are not declared here; they
 * come from CallerServiceImpl2 or its supertypes. The flags below are set through the accessors
 * and read on every call.
 */
public class XMBMailCallerService extends CallerServiceImpl2
{

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBMailCallerService.java#1 $";

    /**
     * Built in the static initializer and used only when call catches an OutOfMemoryError.
     */
    private static final Trace TRACE;

    /**
     * In MP_XI_PAYLOAD mode, true makes call parse the payload as a Mail package and take headers
     * and content from it instead of from the properties. The flag is also recorded in every
     * MailReceipt.
     */
    private boolean usemailpackage;
    /**
     * Only read in MP_XI_PAYLOAD mode. When true, the whole incoming message is sent with its SOAP
     * part suppressed, so attachments travel along. When false, only the payload content is sent,
     * inside a freshly built message.
     */
    private boolean keepattachments;
    /**
     * Compared against MP_SWA_ALL and MP_XI_PAYLOAD in call. Any other value makes call fail with
     * "Unsupported message protocol number", and the outer catch wraps that failure.
     */
    private int messageprotocol;
    /**
     * Passed to SMTP and IMAP connections only; the HTTP path ignores it.
     */
    private boolean addcdispo;
    /**
     * Passed to SMTP and IMAP connections only, like addcdispo.
     */
    private boolean addversion;
    /**
     * Optional hook, may be null. Before each send, invokeOnRequest gets the outgoing context and
     * a fresh Hashtable, and the same table is handed to invokeOnResponse afterwards. In
     * MP_SWA_ALL mode the SMTP and IMAP paths skip the response call.
     */
    private ExtensionService mailextension;
    /**
     * Selector value for sending the complete message. Both selectors are public, static and
     * non-final, and call compares them with ==.
     */
    public static int MP_SWA_ALL = 0;
    /**
     * Selector value for sending only the application payload.
     */
    public static int MP_XI_PAYLOAD = 1;
    private static final String XHEADERNAME = "XHeaderName";

    public boolean getUseMailPackage()
    {
        return usemailpackage;
    }

    public void setUseMailPackage(boolean usemailpackage)
    {
        this.usemailpackage = usemailpackage;
    }

    public boolean getKeepAttachments()
    {
        return keepattachments;
    }

    public void setKeepAttachments(boolean keepattachments)
    {
        this.keepattachments = keepattachments;
    }

    public int getMessageProtocol()
    {
        return messageprotocol;
    }

    /**
     * The value is not checked here; call rejects unknown values when it runs.
     */
    public void setMessageProtocol(int messageprotocol)
    {
        this.messageprotocol = messageprotocol;
    }

    public boolean isContentDispositionAdded()
    {
        return addcdispo;
    }

    public void setContentDispositionAdded(boolean addcdispo)
    {
        this.addcdispo = addcdispo;
    }

    public boolean isMIMEVersionAdded()
    {
        return addversion;
    }

    public void setMIMEVersionAdded(boolean addversion)
    {
        this.addversion = addversion;
    }

    public XMBMailCallerService()
        throws TransportException
    {
    }

    /**
     * The table is handed to the superclass constructor as-is.
     */
    public XMBMailCallerService(Hashtable props)
        throws TransportException
    {
        super(props);
    }

    public ExtensionService getExtension()
    {
        return mailextension;
    }

    public void setExtension(ExtensionService mailextension)
    {
        this.mailextension = mailextension;
    }

    /**
     * Picks a connection type from the endpoint scheme and a content form from messageprotocol,
     * sends, and returns a response context. Dynamic parameters are applied first. Failures do not
     * escape in their own type: every Exception is wrapped in a BubbleException whose message is
     * "Failed to call the endpoint", and an OutOfMemoryError becomes a BubbleException without a
     * cause.
     */
    public MessageContext call(MessageContext inmc, URI endpoint)
        throws BubbleException
    {
        String SIGNATURE = "call(MessageContext,URI)";
        try
        {
            // endpoint must not be null. The scheme is compared case-sensitively below, so only
            // lower-case scheme names are accepted.
            String proto = endpoint.getScheme();
            endpoint.getUserInfo();
            // Dynamic configuration parameters are read from the context attribute "$DC_PARAMS",
            // using scope argument 1.
            Map dcparams = (Map)inmc.getAttribute("$DC_PARAMS", 1);
            // Dynamic overrides apply only when the inherited dynamicmode flag is on and the
            // attribute is actually present. A null map switches them off for this call.
            boolean ldcmode = dynamicmode && dcparams != null;
            if(ldcmode)
            {
                // map dynamic "XHeaderName*" keys to "THeader<NAME>" entries
                Map olddcparams = dcparams;
                // A new map is built, so the context's own attribute map is never changed. Each
                // "XHeaderName..." key is looked up in dynamicheaders and stored as "THeader" plus
                // the upper-cased header name. For example, if "XHeaderName1" maps to "Importance"
                // with value "high", the result holds "THeaderIMPORTANCE" = "high". Unmapped
                // XHeaderName keys are dropped, and all other keys are copied unchanged.
                dcparams = new HashMap();
                String name;
                String value;
                String hname;
                for(Iterator it = olddcparams.keySet().iterator(); it.hasNext();)
                {
                    name = (String)it.next();
                    value = (String)olddcparams.get(name);
                    if(name.startsWith("XHeaderName"))
                    {
                        hname = (String)dynamicheaders.get(name);
                        if(hname != null)
                            dcparams.put((new StringBuffer()).append("THeader").append(hname.toUpperCase()).toString(), value);
                        continue;
                    }
                    dcparams.put(name, value);
                }

            }
            // The original Message is kept so that inmc can be pointed back at it after a send.
            Message inmo = inmc.getMessage();
            MailReceipt receipt = null;
            String greeting = null;
            String envid = null;
            MessageContext outmc = null;
            // Only these six exact schemes are supported. Anything else, including "SMTP" in upper
            // case, ends in "Unsupported protocol".
            if(proto.equals("smtp") || proto.equals("smtps") || proto.equals("imap") || proto.equals("imaps") || proto.equals("http") || proto.equals("https"))
            {
                if(messageprotocol == MP_SWA_ALL)
                {
                    // Defaults come from the configured properties. Address fields are trimmed,
                    // but the subject is used untrimmed, and dsnSend must be a Boolean if it is
                    // present.
                    String user = (String)properties.get("user");
                    String password = (String)properties.get("password");
                    String auth = (String)properties.get("authentication");
                    String mailfrom = (String)properties.get("mailFrom") == null ? null : ((String)properties.get("mailFrom")).trim();
                    String mailto = (String)properties.get("mailTo") == null ? null : ((String)properties.get("mailTo")).trim();
                    String mailcc = (String)properties.get("mailCc") == null ? null : ((String)properties.get("mailCc")).trim();
                    String mailbcc = (String)properties.get("mailBcc") == null ? null : ((String)properties.get("mailBcc")).trim();
                    String mailsubject = (String)properties.get("mailSubject");
                    Boolean dsnsend = (Boolean)properties.get("dsnSend");
                    String value;
                    // Dynamic values win over the configured ones. TAuthKey replaces the user name
                    // and, when authkeys exists, also selects the password by that key. If no
                    // password is stored under that key, the password becomes null and
                    // authentication is skipped, because it needs both values. A THeader key
                    // produced from XHeaderName, such as "THeaderTO", also lands here.
                    if(ldcmode)
                    {
                        value = (String)dcparams.get("TAuthKey");
                        if(value != null)
                            user = value;
                        if(value != null && authkeys != null)
                            password = (String)authkeys.get(value);
                        value = (String)dcparams.get("TCAuthMethod");
                        if(value != null)
                            auth = value;
                        value = (String)dcparams.get("THeaderFROM");
                        if(value != null)
                            mailfrom = value.trim();
                        value = (String)dcparams.get("THeaderTO");
                        if(value != null)
                            mailto = value.trim();
                        value = (String)dcparams.get("THeaderCC");
                        if(value != null)
                            mailcc = value.trim();
                        value = (String)dcparams.get("THeaderBCC");
                        if(value != null)
                            mailbcc = value.trim();
                        value = (String)dcparams.get("THeaderSUBJECT");
                        if(value != null)
                            mailsubject = value;
                    }
                    // SMTP path: the whole incoming context is sent with the connection settings,
                    // addresses and subject applied.
                    if(proto.equals("smtp") || proto.equals("smtps"))
                    {
                        SMTPClientConnection con = new SMTPClientConnection(endpoint);
                        con.setMultipartEnforced(forcemp);
                        con.setSOAPVersion(soapver);
                        con.setContentDispositionAdded(addcdispo);
                        con.setMIMEVersionAdded(addversion);
                        if(transenc != null)
                            con.setTransferEncoding(transenc);
                        if(xmlenc != null)
                            con.setXMLEncoding(xmlenc);
                        // Authentication is set only when both user and password are known; auth
                        // may stay null.
                        if(user != null && password != null)
                            con.setAuthentication(user, password, auth);
                        // The sender is given twice, as a mailbox URI built by createMailURI and
                        // as the raw "FROM" property text.
                        if(mailfrom != null && mailfrom.length() > 0)
                        {
                            URI mailfromuri = CallerServiceImpl2.createMailURI(mailfrom);
                            con.setFromMailBox(mailfromuri);
                            con.setProperty("FROM", mailfrom);
                        }
                        // TO, CC and BCC addresses are all collected into one recipient list. BCC
                        // addresses, unlike TO and CC, are not also set as a property.
                        Vector mt = new Vector();
                        if(mailto != null && mailto.length() > 0)
                        {
                            CallerServiceImpl2.addMailBoxes(mailto, mt);
                            con.setProperty("TO", mailto);
                        }
                        if(mailcc != null && mailcc.length() > 0)
                        {
                            CallerServiceImpl2.addMailBoxes(mailcc, mt);
                            con.setProperty("CC", mailcc);
                        }
                        if(mailbcc != null && mailbcc.length() > 0)
                            CallerServiceImpl2.addMailBoxes(mailbcc, mt);
                        // The recipient list is passed to the connection only when at least one
                        // address was found.
                        if(mt.size() > 0)
                        {
                            URI mailtouris[] = new URI[mt.size()];
                            mt.toArray(mailtouris);
                            con.setToMailBoxes(mailtouris);
                        }
                        if(mailsubject != null)
                            con.setSubject(mailsubject);
                        if(dsnsend != null)
                            con.setDSNReported(dsnsend.booleanValue());
                        // Extra dynamic headers are applied after the fixed ones; setDCProperties
                        // skips the five keys already handled above.
                        if(ldcmode)
                            setDCProperties(dcparams, con);
                        Hashtable localtable = null;
                        if(mailextension != null)
                        {
                            localtable = new Hashtable();
                            mailextension.invokeOnRequest(inmc, localtable);
                        }
                        // The id returned by send is stored in the receipt as the mail ID.
                        envid = con.send(inmc);
                        greeting = con.getGreeting();
                        inmc.setMessage(inmo);
                        // The receipt is tagged "XIALL" to mark that the complete message was
                        // sent.
                        receipt = createReceipt(endpoint, "XIALL", usemailpackage, transenc, mailsubject, mailfrom, mailto, greeting, envid);
                        outmc = createResponse(inmc, receipt);
                    } else
                    if(proto.equals("imap") || proto.equals("imaps"))
                    {
                        // IMAP path: the message is stored instead of mailed. Headers are given as
                        // plain properties instead of mailbox URIs, and BCC and DSN settings are
                        // not used.
                        IMAPClientConnection con = new IMAPClientConnection(endpoint);
                        con.setMultipartEnforced(forcemp);
                        con.setSOAPVersion(soapver);
                        con.setContentDispositionAdded(addcdispo);
                        con.setMIMEVersionAdded(addversion);
                        if(transenc != null)
                            con.setTransferEncoding(transenc);
                        if(xmlenc != null)
                            con.setXMLEncoding(xmlenc);
                        if(user != null && password != null)
                            con.setAuthentication(user, password, auth);
                        if(mailfrom != null && mailfrom.length() > 0)
                        {
                            // A leading "mailto:" (7 characters) is cut off, so "mailto:a@b"
                            // becomes "a@b". The shortened value is also what goes into the
                            // receipt.
                            if(mailfrom.startsWith("mailto:"))
                                mailfrom = mailfrom.substring(7);
                            con.setProperty("From", mailfrom);
                        }
                        if(mailto != null && mailto.length() > 0)
                        {
                            // addMailAddresses writes the header form of the address list into a
                            // buffer sized to the input.
                            StringBuffer mt = new StringBuffer(mailto.length());
                            CallerServiceImpl2.addMailAddresses(mailto, mt);
                            con.setProperty("To", mt.toString());
                        }
                        if(mailcc != null && mailcc.length() > 0)
                        {
                            StringBuffer mt = new StringBuffer(mailcc.length());
                            CallerServiceImpl2.addMailAddresses(mailcc, mt);
                            con.setProperty("Cc", mt.toString());
                        }
                        if(mailsubject != null)
                            con.setProperty("Subject", mailsubject);
                        if(ldcmode)
                            setDCProperties(dcparams, con);
                        Hashtable localtable = null;
                        if(mailextension != null)
                        {
                            localtable = new Hashtable();
                            mailextension.invokeOnRequest(inmc, localtable);
                        }
                        // disconnect runs in finally so the connection is closed even when put
                        // fails. The greeting is read only afterwards.
                        try
                        {
                            con.put(inmc);
                        }
                        finally
                        {
                            con.disconnect();
                        }
                        greeting = con.getGreeting();
                        inmc.setMessage(inmo);
                        // envid is still null on the IMAP path, so this receipt carries no mail
                        // ID.
                        receipt = createReceipt(endpoint, "XIALL", usemailpackage, transenc, mailsubject, mailfrom, mailto, greeting, envid);
                        outmc = createResponse(inmc, receipt);
                    } else
                    if(proto.equals("http") || proto.equals("https"))
                    {
                        // HTTP path: mail addresses, subject and dynamic headers play no part
                        // here. Authentication is basic auth, and the auth method value is
                        // ignored.
                        HTTPClientConnection con = new HTTPClientConnection(endpoint);
                        con.setMultipartEnforced(forcemp);
                        con.setSOAPVersion(soapver);
                        if(transenc != null)
                            con.setTransferEncoding(transenc);
                        if(xmlenc != null)
                            con.setXMLEncoding(xmlenc);
                        if(user != null && password != null)
                            con.setBasicAuthentication(user, password);
                        Hashtable localtable = null;
                        if(mailextension != null)
                        {
                            localtable = new Hashtable();
                            mailextension.invokeOnRequest(inmc, localtable);
                        }
                        // The server's reply context is returned as it is, without
                        // reconstructResponse, unlike the MP_XI_PAYLOAD HTTP path.
                        outmc = con.post(inmc);
                        greeting = (String)outmc.getAttribute("SERVER", 0);
                        if(mailextension != null)
                            mailextension.invokeOnResponse(outmc, localtable);
                    }
                } else
                if(messageprotocol == MP_XI_PAYLOAD)
                {
                    // Payload mode needs an application payload; a message without one fails with
                    // "XI payload not found".
                    XMBPayload pld = XMBMessageOperator.getApplicationPayload(inmo);
                    if(pld == null)
                        throw new BubbleException("XI payload not found");
                    // The payload content is expected to be a Binary; any other type fails the
                    // cast and is wrapped by the outer catch.
                    Binary pldbin = (Binary)pld.getContent();
                    String mailsubject = null;
                    String mailfrom = null;
                    String mailto = null;
                    String mailcc = null;
                    String mailbcc = null;
                    String mailreplyto = null;
                    String mailcontenttype = null;
                    String mailcontentdesc = null;
                    String mailcontentdispo = null;
                    Datetime maildate = null;
                    String mailmessageid = null;
                    String mailxmailer = null;
                    Binary mailcontent = null;
                    String mcencoding = null;
                    Mail mailpackage = null;
                    // With a Mail package, all headers and the content come from the package. The
                    // configured mailCc and mailBcc are not read on this path, so CC and BCC are
                    // set only by dynamic overrides.
                    if(usemailpackage)
                    {
                        mailpackage = new Mail(pldbin);
                        mcencoding = mailpackage.getencoding();
                        mailsubject = mailpackage.getSubject();
                        mailfrom = mailpackage.getFrom();
                        mailto = mailpackage.getTo();
                        mailreplyto = mailpackage.getReply_To();
                        mailcontenttype = mailpackage.getContent_Type();
                        mailcontentdesc = mailpackage.getContent_Description();
                        mailcontentdispo = mailpackage.getContent_Disposition();
                        maildate = mailpackage.getDate();
                        mailmessageid = mailpackage.getMessage_ID();
                        mailxmailer = mailpackage.getX_Mailer();
                        mailcontent = mailpackage.getContentAsBinary();
                        // Case-insensitively, BASE64 and QUOTED-PRINTABLE content is rewrapped as
                        // a Binary carrying that encoding. NONE, BINARY, 7BIT and 8BIT leave it
                        // unchanged, a null encoding is accepted, and any other name fails the
                        // call.
                        if(mcencoding != null)
                            if(mcencoding.equalsIgnoreCase("BASE64") || mcencoding.equalsIgnoreCase("QUOTED-PRINTABLE"))
                                mailcontent = new Binary(mailcontent, mcencoding);
                            else
                            if(!mcencoding.equalsIgnoreCase("NONE") && !mcencoding.equalsIgnoreCase("BINARY") && !mcencoding.equalsIgnoreCase("7BIT") && !mcencoding.equalsIgnoreCase("8BIT"))
                                throw new BubbleException((new StringBuffer()).append("Unknown encoding name for the mail content: ").append(mcencoding).toString());
                        // A missing or blank content type falls back to UTF-8 plain text.
                        if(mailcontenttype == null || mailcontenttype.trim().length() == 0)
                            mailcontenttype = "text/plain; charset=utf-8";
                        // The unpacked content replaces the payload inside the incoming message
                        // itself, which is what the keepattachments paths later send.
                        pld.setContent(mailcontent, mailcontenttype);
                        if(mailcontentdesc != null)
                            pld.setContentAttribute("Content-Description", mailcontentdesc);
                        if(mailcontentdispo != null)
                            pld.setContentAttribute("Content-Disposition", mailcontentdispo);
                    } else
                    {
                        // Without a Mail package, the headers come from the properties and the
                        // payload is sent with its own content and type. Reply-To and X-Mailer
                        // stay null here.
                        mailsubject = (String)properties.get("mailSubject");
                        mailfrom = (String)properties.get("mailFrom") == null ? null : ((String)properties.get("mailFrom")).trim();
                        mailto = (String)properties.get("mailTo") == null ? null : ((String)properties.get("mailTo")).trim();
                        mailcc = (String)properties.get("mailCc") == null ? null : ((String)properties.get("mailCc")).trim();
                        mailbcc = (String)properties.get("mailBcc") == null ? null : ((String)properties.get("mailBcc")).trim();
                        mailcontent = pldbin;
                        mailcontenttype = pld.getContentType();
                    }
                    // Credentials always start from the properties. Dynamic values then override
                    // them the same way as in MP_SWA_ALL mode, and also override headers taken
                    // from a Mail package.
                    String user = (String)properties.get("user");
                    String password = (String)properties.get("password");
                    String auth = (String)properties.get("authentication");
                    Boolean dsnsend = (Boolean)properties.get("dsnSend");
                    String value;
                    if(ldcmode)
                    {
                        value = (String)dcparams.get("TAuthKey");
                        if(value != null)
                            user = value;
                        if(value != null && authkeys != null)
                            password = (String)authkeys.get(value);
                        value = (String)dcparams.get("TCAuthMethod");
                        if(value != null)
                            auth = value;
                        value = (String)dcparams.get("THeaderFROM");
                        if(value != null)
                            mailfrom = value.trim();
                        value = (String)dcparams.get("THeaderTO");
                        if(value != null)
                            mailto = value.trim();
                        value = (String)dcparams.get("THeaderCC");
                        if(value != null)
                            mailcc = value.trim();
                        value = (String)dcparams.get("THeaderBCC");
                        if(value != null)
                            mailbcc = value.trim();
                        value = (String)dcparams.get("THeaderSUBJECT");
                        if(value != null)
                            mailsubject = value;
                    }
                    // Same SMTP setup as in MP_SWA_ALL mode. Reply-To and X-Mailer are also added,
                    // and they are set only when a Mail package supplied them.
                    if(proto.equals("smtp") || proto.equals("smtps"))
                    {
                        SMTPClientConnection con = new SMTPClientConnection(endpoint);
                        con.setMultipartEnforced(forcemp);
                        con.setSOAPVersion(soapver);
                        con.setContentDispositionAdded(addcdispo);
                        con.setMIMEVersionAdded(addversion);
                        if(transenc != null)
                            con.setTransferEncoding(transenc);
                        if(xmlenc != null)
                            con.setXMLEncoding(xmlenc);
                        if(user != null && password != null)
                            con.setAuthentication(user, password, auth);
                        if(mailfrom != null && mailfrom.length() > 0)
                        {
                            URI mailfromuri = CallerServiceImpl2.createMailURI(mailfrom);
                            con.setFromMailBox(mailfromuri);
                            con.setProperty("FROM", mailfrom);
                        }
                        Vector mt = new Vector();
                        if(mailto != null && mailto.length() > 0)
                        {
                            CallerServiceImpl2.addMailBoxes(mailto, mt);
                            con.setProperty("TO", mailto);
                        }
                        if(mailcc != null && mailcc.length() > 0)
                        {
                            CallerServiceImpl2.addMailBoxes(mailcc, mt);
                            con.setProperty("CC", mailcc);
                        }
                        if(mailbcc != null && mailbcc.length() > 0)
                            CallerServiceImpl2.addMailBoxes(mailbcc, mt);
                        if(mt.size() > 0)
                        {
                            URI mailtouris[] = new URI[mt.size()];
                            mt.toArray(mailtouris);
                            con.setToMailBoxes(mailtouris);
                        }
                        if(mailsubject != null)
                            con.setSubject(mailsubject);
                        if(mailreplyto != null)
                            con.setProperty("Reply-To", mailreplyto);
                        if(mailxmailer != null)
                            con.setProperty("X-Mailer", mailxmailer);
                        if(dsnsend != null)
                            con.setDSNReported(dsnsend.booleanValue());
                        if(ldcmode)
                            setDCProperties(dcparams, con);
                        Hashtable localtable = null;
                        // With keepattachments, the incoming message is flagged as having no SOAP
                        // part for the send. The previous flag is restored after the response
                        // hook.
                        if(keepattachments)
                        {
                            boolean oldnosoap = inmo.hasNoSOAPPart();
                            inmo.setNoSOAPPart(true);
                            if(mailextension != null)
                            {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(inmc, localtable);
                            }
                            con.setMultipartEnforced(forcemp);
                            envid = con.send(inmc);
                            greeting = con.getGreeting();
                            if(mailextension != null)
                                mailextension.invokeOnResponse(inmc, localtable);
                            inmo.setNoSOAPPart(oldnosoap);
                            inmc.setMessage(inmo);
                        } else
                        {
                            // Otherwise a new context carries only the payload content as one
                            // inline attachment, so the rest of the incoming message is not sent.
                            MessageContext pldmc = createMessageContext(mailcontent, mailcontenttype, mailcontentdesc, inmc);
                            if(mailextension != null)
                            {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(pldmc, localtable);
                            }
                            envid = con.send(pldmc);
                            greeting = con.getGreeting();
                            if(mailextension != null)
                                mailextension.invokeOnResponse(pldmc, localtable);
                        }
                        // Tagged "XIPAYLOAD" to mark that only the payload was sent; the response
                        // refers to the incoming message either way.
                        receipt = createReceipt(endpoint, "XIPAYLOAD", usemailpackage, transenc, mailsubject, mailfrom, mailto, greeting, envid);
                        outmc = createResponse(inmc, receipt);
                    } else
                    if(proto.equals("imap") || proto.equals("imaps"))
                    {
                        // IMAP variant of the payload send, with the same header handling as the
                        // MP_SWA_ALL IMAP path plus Reply-To and X-Mailer.
                        IMAPClientConnection con = new IMAPClientConnection(endpoint);
                        con.setMultipartEnforced(forcemp);
                        con.setSOAPVersion(soapver);
                        con.setContentDispositionAdded(addcdispo);
                        con.setMIMEVersionAdded(addversion);
                        if(transenc != null)
                            con.setTransferEncoding(transenc);
                        if(xmlenc != null)
                            con.setXMLEncoding(xmlenc);
                        if(user != null && password != null)
                            con.setAuthentication(user, password, auth);
                        if(mailfrom != null && mailfrom.length() > 0)
                        {
                            if(mailfrom.startsWith("mailto:"))
                                mailfrom = mailfrom.substring(7);
                            con.setProperty("From", mailfrom);
                        }
                        if(mailto != null && mailto.length() > 0)
                        {
                            StringBuffer mt = new StringBuffer(mailto.length());
                            CallerServiceImpl2.addMailAddresses(mailto, mt);
                            con.setProperty("To", mt.toString());
                        }
                        if(mailcc != null && mailcc.length() > 0)
                        {
                            StringBuffer mt = new StringBuffer(mailcc.length());
                            CallerServiceImpl2.addMailAddresses(mailcc, mt);
                            con.setProperty("Cc", mt.toString());
                        }
                        if(mailsubject != null)
                            con.setProperty("Subject", mailsubject);
                        if(mailreplyto != null)
                            con.setProperty("Reply-To", mailreplyto);
                        if(mailxmailer != null)
                            con.setProperty("X-Mailer", mailxmailer);
                        if(ldcmode)
                            setDCProperties(dcparams, con);
                        Hashtable localtable = null;
                        // Same two content choices as in the SMTP branch above. Each put is
                        // followed by disconnect in a finally block.
                        if(keepattachments)
                        {
                            boolean oldnosoap = inmo.hasNoSOAPPart();
                            inmo.setNoSOAPPart(true);
                            if(mailextension != null)
                            {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(inmc, localtable);
                            }
                            con.setMultipartEnforced(forcemp);
                            try
                            {
                                con.put(inmc);
                            }
                            finally
                            {
                                con.disconnect();
                            }
                            greeting = con.getGreeting();
                            if(mailextension != null)
                                mailextension.invokeOnResponse(inmc, localtable);
                            inmo.setNoSOAPPart(oldnosoap);
                            inmc.setMessage(inmo);
                        } else
                        {
                            MessageContext pldmc = createMessageContext(mailcontent, mailcontenttype, mailcontentdesc, inmc);
                            if(mailextension != null)
                            {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(pldmc, localtable);
                            }
                            try
                            {
                                con.put(pldmc);
                            }
                            finally
                            {
                                con.disconnect();
                            }
                            greeting = con.getGreeting();
                            if(mailextension != null)
                                mailextension.invokeOnResponse(pldmc, localtable);
                        }
                        // envid was never set by IMAP, so the receipt has no mail ID.
                        receipt = createReceipt(endpoint, "XIPAYLOAD", usemailpackage, transenc, mailsubject, mailfrom, mailto, greeting, envid);
                        outmc = createResponse(inmc, receipt);
                    } else
                    if(proto.equals("http") || proto.equals("https"))
                    {
                        // HTTP variant. Instead of a receipt, the server's reply is returned after
                        // reconstructResponse turns it into a response to the incoming message.
                        HTTPClientConnection con = new HTTPClientConnection(endpoint);
                        con.setMultipartEnforced(forcemp);
                        con.setSOAPVersion(soapver);
                        if(transenc != null)
                            con.setTransferEncoding(transenc);
                        if(xmlenc != null)
                            con.setXMLEncoding(xmlenc);
                        if(user != null && password != null)
                            con.setBasicAuthentication(user, password);
                        Hashtable localtable = null;
                        if(keepattachments)
                        {
                            boolean oldnosoap = inmo.hasNoSOAPPart();
                            inmo.setNoSOAPPart(true);
                            if(mailextension != null)
                            {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(inmc, localtable);
                            }
                            con.setMultipartEnforced(forcemp);
                            outmc = con.post(inmc);
                            // Must run before the "SERVER" attribute is read and the response hook
                            // is called, so the hook sees the rewritten message.
                            reconstructResponse(inmc, outmc);
                            greeting = (String)outmc.getAttribute("SERVER", 0);
                            if(mailextension != null)
                                mailextension.invokeOnResponse(outmc, localtable);
                            inmo.setNoSOAPPart(oldnosoap);
                            inmc.setMessage(inmo);
                        } else
                        {
                            // Same single-attachment context as on the SMTP and IMAP paths, posted
                            // instead of mailed.
                            MessageContext pldmc = createMessageContext(mailcontent, mailcontenttype, mailcontentdesc, inmc);
                            if(mailextension != null)
                            {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(pldmc, localtable);
                            }
                            outmc = con.post(pldmc);
                            reconstructResponse(inmc, outmc);
                            greeting = (String)outmc.getAttribute("SERVER", 0);
                            if(mailextension != null)
                                mailextension.invokeOnResponse(outmc, localtable);
                        }
                    }
                } else
                {
                    // Reached when messageprotocol is neither selector; the catch below wraps this
                    // exception too.
                    throw new BubbleException((new StringBuffer()).append("Unsupported message protocol number: ").append(messageprotocol).toString());
                }
            } else
            {
                throw new BubbleException((new StringBuffer()).append("Unsupported protocol: ").append(proto).toString());
            }
            return outmc;
        }
        catch(Exception e)
        {
            // Every Exception, including the BubbleExceptions thrown above, is rethrown inside a
            // new BubbleException with the original as its cause.
            throw new BubbleException("Failed to call the endpoint ", e);
        }
        catch(OutOfMemoryError e)
        {
            // OutOfMemoryError is traced and replaced by a BubbleException that has no cause. Any
            // other Error propagates unchanged.
            String error = "Out of memory error occurred while processing message at mail receiver";
            TRACE.catching("call(MessageContext,URI)", e);
            BubbleException be = new BubbleException(error);
            TRACE.throwing("call(MessageContext,URI)", be);
            throw be;
        }
    }

    /**
     * Builds the record of an SMTP or IMAP delivery. The server text is scheme, "://", host, then
     * ":" and the port only when the port is 0 or more (port 25 adds ":25", port -1 adds nothing),
     * then the path. The encoding is "none" when no transfer encoding is set, the date is the
     * moment of creation, and null subject, sender, recipients and envelope id are left unset.
     */
    private static MailReceipt createReceipt(URI ep, String format, boolean usempackage, String transenc, String msubject, String mfrom, String mto, String greeting, String envid)
    {
        MailReceipt receipt = new MailReceipt();
        receipt.setServer((new StringBuffer()).append(ep.getScheme()).append("://").append(ep.getHost()).append(ep.getPort() >= 0 ? (new StringBuffer()).append(":").append(ep.getPort()).toString() : "").append(ep.getPath(true, true)).toString());
        receipt.setGreeting(greeting);
        receipt.setFormat(format);
        receipt.setUseMailPackage(usempackage);
        receipt.setEncoding(transenc != null ? transenc : "none");
        if(msubject != null)
            receipt.setSubject(msubject);
        if(mfrom != null)
            receipt.setFrom(mfrom);
        if(mto != null)
            receipt.setTo(mto);
        receipt.setDate(new Datetime());
        if(envid != null)
            receipt.setMailID(envid);
        return receipt;
    }

    /**
     * Builds a new response message around the receipt. It refers to the incoming message id, and
     * its parties are swapped so that the original receiver becomes the sender. A synchronous
     * request gets an application response; any other mode gets a system acknowledgement with
     * status OK. The reply itself is always marked synchronous. Interface and quality of service
     * are copied from the request.
     */
    private static MessageContext createResponse(MessageContext inmc, MailReceipt receipt)
        throws IOException
    {
        Message inmo = inmc.getMessage();
        Message outmo = XMBMessageOperator.createMessage();
        XMBMessageOperator.setRefToMessageId(outmo, XMBMessageOperator.getMessageId(inmo));
        ProcessingMode pmode = XMBMessageOperator.getProcessingMode(inmo);
        if(pmode == ProcessingMode.SYNCHRONOUS)
            XMBMessageOperator.setMessageClass(outmo, MessageClass.APPLICATION_RESPONSE);
        else
        {
            XMBMessageOperator.setMessageClass(outmo, MessageClass.SYSTEM_ACK);
            XMBMessageOperator.setAckStatus(outmo, AckStatus.OK);
        }
        XMBMessageOperator.setProcessingMode(outmo, ProcessingMode.SYNCHRONOUS);
        XMBParty sparty = XMBMessageOperator.getSender(inmo);
        XMBParty rparty = XMBMessageOperator.getReceiver(inmo);
        XMBMessageOperator.setFromParty(outmo, rparty);
        XMBMessageOperator.setToParty(outmo, sparty);
        String intnsuri = XMBMessageOperator.getInterfaceNamespace(inmo);
        String intlcname = XMBMessageOperator.getInterfaceName(inmo);
        XMBMessageOperator.setInterface(outmo, intlcname, intnsuri);
        QualityOfService qos = XMBMessageOperator.getQualityOfService(inmo);
        XMBMessageOperator.setQualityOfService(outmo, qos);
        // The receipt is marshalled as XML into an in-memory buffer. The writer is closed before
        // the buffer becomes the "MailReceipt" payload.
        StreamXMLWriter rcpwriter = StreamXMLWriter.createInstance();
        BinaryBufferOutputStream rcpostream = new BinaryBufferOutputStream();
        rcpwriter.open(rcpostream);
        receipt.marshal(rcpwriter);
        rcpwriter.close();
        XMBMessageOperator.addPayload(outmo, rcpostream.toBinary(), "text/xml", "MailReceipt", "mail receipt", PayloadType.APPLICATION);
        return new MessageContext(outmo);
    }

    /**
     * Rewrites an HTTP server reply in place into a response to inmc. It differs from
     * createResponse in four ways: it keeps the reply's own content, sets status OK for
     * synchronous requests too, forces BEST_EFFORT instead of copying quality of service, and
     * lists the reply's attachments in a manifest.
     */
    private static void reconstructResponse(MessageContext inmc, MessageContext outmc)
        throws IOException
    {
        Message inmo = inmc.getMessage();
        Message outmo = outmc.getMessage();
        // The reply gets a new GUID only when it has no message id, so an id the server provided
        // is kept.
        if(XMBMessageOperator.getMessageId(outmo) == null)
            XMBMessageOperator.setMessageId(outmo, GUIDFactory.getInstance().createGUID());
        XMBMessageOperator.setRefToMessageId(outmo, XMBMessageOperator.getMessageId(inmo));
        ProcessingMode pmode = XMBMessageOperator.getProcessingMode(inmo);
        if(pmode == ProcessingMode.SYNCHRONOUS)
            XMBMessageOperator.setMessageClass(outmo, MessageClass.APPLICATION_RESPONSE);
        else
            XMBMessageOperator.setMessageClass(outmo, MessageClass.SYSTEM_ACK);
        XMBMessageOperator.setProcessingMode(outmo, ProcessingMode.SYNCHRONOUS);
        XMBMessageOperator.setAckStatus(outmo, AckStatus.OK);
        XMBParty sparty = XMBMessageOperator.getSender(inmo);
        XMBParty rparty = XMBMessageOperator.getReceiver(inmo);
        XMBMessageOperator.setFromParty(outmo, rparty);
        XMBMessageOperator.setToParty(outmo, sparty);
        String intnsuri = XMBMessageOperator.getInterfaceNamespace(inmo);
        String intlcname = XMBMessageOperator.getInterfaceName(inmo);
        XMBMessageOperator.setInterface(outmo, intlcname, intnsuri);
        XMBMessageOperator.setQualityOfService(outmo, QualityOfService.BEST_EFFORT);
        // The manifest is looked up by its XI message namespace and the name "Manifest", and it is
        // created and added when the reply has none.
        XMBManifest xm = (XMBManifest)outmo.getBodyItem("http://sap.com/xi/XI/Message/30", "Manifest");
        if(xm == null)
        {
            xm = new XMBManifest();
            outmo.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xm);
        }
        // the first attachment is the main payload, the rest are attachments
        for(int i = 0; i < outmo.numberOfAttachments(); i++)
        {
            Attachment at = outmo.getAttachment(i);
            XMBPayloadReference payloadref = xm.addPayloadReference();
            String payloadName = at.getAttribute("Content-Description");
            // An attachment without a Content-Description is named by its position. For example,
            // the third attachment becomes "document-2".
            if(payloadName == null)
                payloadName = (new StringBuffer()).append("document-").append(i).toString();
            // The reference points at the attachment's name, which is its key in the message.
            payloadref.setXlinkHref(at.getName());
            payloadref.setPayloadName(payloadName);
            payloadref.setPayloadDescription(payloadName);
            payloadref.setPayloadType(i != 0 ? PayloadType.APPLICATION_ATTACHMENT : PayloadType.APPLICATION);
        }

    }

    /**
     * Wraps raw content in a fresh message that has no SOAP part and one attachment. If the GUID
     * hex is H, the name is "mail-H", the message stores the attachment under "cid:mail-H", and
     * its Content-ID is "<mail-H>". The disposition is inline, and the description is set only
     * when given.
     */
    private static MessageContext createMessageContext(Binary data, String type, String desc, MessageContext mc)
    {
        MessageContext mc2 = new MessageContext();
        Message mo = new Message();
        mo.setNoSOAPPart(true);
        Attachment att = new Attachment();
        att.setData(data, type);
        String aname = (new StringBuffer()).append("mail-").append(GUIDFactory.getInstance().createGUID().toHexString()).toString();
        String aref = (new StringBuffer()).append("cid:").append(aname).toString();
        String acid = (new StringBuffer()).append("<").append(aname).append(">").toString();
        att.setAttribute("Content-ID", acid);
        att.setAttribute("Content-Disposition", "inline");
        if(desc != null)
            att.setAttribute("Content-Description", desc);
        mo.addAttachment(aref, att);
        mc2.setMessage(mo);
        // The original context's attributes are copied when mc is not null, so anything read from
        // them later in the send still finds them.
        if(mc != null)
            mc2.copyAttributesFrom(mc);
        return mc2;
    }

    /**
     * Turns the remaining dynamic "THeader..." entries into connection properties. Null names,
     * names without the prefix, and the five names handled directly in call are skipped; those
     * five are compared case-insensitively. For example, "THeaderX-PRIORITY" = "1" becomes
     * property "X-PRIORITY" = "1". A connection that is neither SMTP nor IMAP receives nothing.
     */
    private static void setDCProperties(Map dcparams, Object con)
    {
        Iterator it = dcparams.keySet().iterator();
        // The loop runs until the iterator is exhausted, ending through the explicit break.
        do
        {
            if(!it.hasNext())
                break;
            String name = (String)it.next();
            String value = (String)dcparams.get(name);
            if(name == null || !name.startsWith("THeader") || name.equalsIgnoreCase("THeaderFROM") || name.equalsIgnoreCase("THeaderTO") || name.equalsIgnoreCase("THeaderCC") || name.equalsIgnoreCase("THeaderBCC") || name.equalsIgnoreCase("THeaderSUBJECT"))
                continue;
            // strip the "THeader" prefix to get the header name
            if(con instanceof SMTPClientConnection)
                ((SMTPClientConnection)con).setProperty(name.substring(7), value);
            else
            if(con instanceof IMAPClientConnection)
            {
                ((IMAPClientConnection)con).setProperty(name.substring(7), value);
                continue;
            }
        } while(true);
    }

    /**
     * Creates the trace object from the same identifier text as VERSION_ID.
     */
    static 
    {
        TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBMailCallerService.java#1 $");
    }
}
