/*
 * Delivers an integration message to a mail server over SMTP or IMAP, or to an HTTP endpoint, and
 * returns a response context. call reads per-message flags from the context, rewrites
 * dynamic-configuration parameters, checks the endpoint scheme, and then branches on
 * messageprotocol: MP_SWA_ALL sends the whole message, and MP_XI_PAYLOAD sends only the
 * application payload, optionally unpacked from a Mail package first. SMTP without STARTTLS and
 * IMAP are configured through SMTPClientConnection or IMAPClientConnection, using inherited
 * settings and an optional ExtensionService hook. SMTP with STARTTLS instead builds a JavaMail
 * multipart and sends it through createMailSession, createMailTransport and sendMail.
 * createReceipt and createResponse turn a mail delivery into an acknowledgement message, and
 * reconstructResponse adapts an HTTP reply in payload mode.
 */
package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.ximail.Mail;
import com.sap.aii.af.sdk.xi.mo.ximail.MailReceipt;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBManifest;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayloadReference;
import com.sap.aii.af.sdk.xi.net.HTTPClientConnection;
import com.sap.aii.af.sdk.xi.net.IMAPClientConnection;
import com.sap.aii.af.sdk.xi.net.SMTPClientConnection;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.CallerServiceImpl2;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.URI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * XMB Mail Caller Service
 */
public class XMBMailCallerService extends CallerServiceImpl2
{
	/**
	 * Version id
	 */
   public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/srt/xmb/XMBMailCallerService.java#1 $";

	/**
	 * SDK trace
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Prefix of dynamic configuration keys that name additional mail headers
	 */
	private static final String XHEADERNAME = "XHeaderName";

	/**
	 * Use a Mail package for serealization
	 */
	private boolean usemailpackage;

	/**
	 * Keep attachments
	 */
	private boolean keepattachments;

	/**
	 * Message protocol
	 */
	private int messageprotocol;

	/**
	 * Add content disposition inline field
	 */
	private boolean addcdispo;

	/**
	 * Add MIME version field
	 */
	private boolean addversion;

	/**
	 * Use a Mail package for serealization
	 */
	public boolean getUseMailPackage()
	{
		return usemailpackage;
	}

	/**
	 * Use a Mail package for serealization
	 */
	public void setUseMailPackage(boolean usemailpackage)
	{
		// In MP_XI_PAYLOAD mode, true makes call parse the payload as a Mail package and take
		// headers and content from it. False takes the headers from the configured properties
		// instead.
		this.usemailpackage = usemailpackage;
	}

	/**
	 * Keep attachments
	 */
	public boolean getKeepAttachments()
	{
		return keepattachments;
	}

	/**
	 * Keep attachments
	 */
	public void setKeepAttachments(boolean keepattachments)
	{
		// In MP_XI_PAYLOAD mode, true sends the whole message rather than a fresh payload-only
		// context. In both modes, true also lets STARTTLS sends add the second and later
		// attachments as extra MIME parts.
		this.keepattachments = keepattachments;
	}

	/**
	 * Message protocol
	 */
	public int getMessageProtocol()
	{
		return messageprotocol;
	}

	/**
	 * Message protocol
	 */
	public void setMessageProtocol(int messageprotocol)
	{
		// Only MP_SWA_ALL and MP_XI_PAYLOAD are accepted. Any other value makes call fail when it
		// runs, not when it is set.
		this.messageprotocol = messageprotocol;
	}

	/**
	 * Add Content-Disposition: inline field
	 */
	public boolean isContentDispositionAdded()
	{
		return addcdispo;
	}

	/**
	 * Add Content-Disposition: inline field
	 */
	public void setContentDispositionAdded(boolean addcdispo)
	{
		// Handed to SMTP and IMAP connections only; HTTP sends ignore it.
		this.addcdispo = addcdispo;
	}

	/**
	 * Add MIME-Version: 1.0 field
	 */
	public boolean isMIMEVersionAdded()
	{
		return addversion;
	}

	/**
	 * Add MIME-Version: 1.0 field
	 */
	public void setMIMEVersionAdded(boolean addversion)
	{
		// Handed to SMTP and IMAP connections only; HTTP sends ignore it.
		this.addversion = addversion;
	}

	
   /**
    * The two values compared against messageprotocol in call: 0 sends the complete message, 1
    * sends only the application payload.
    */
   public static int MP_SWA_ALL = 0;
   public static int MP_XI_PAYLOAD = 1;
	
	
	/**
	 * Extension service
	 */
	private ExtensionService mailextension;


	/**
	 * Port used for STARTTLS sends when the endpoint URI carries no port, which getPort reports as
	 * -1.
	 */
	public static int STARTTLS_PORT = 587;
	/**
	 * Create instance of this class.
	 */
	public XMBMailCallerService() throws TransportException
	{
	}

	/**
	 * Create instance of this class.
	 */
	public XMBMailCallerService(Hashtable props) throws TransportException
	{
		super(props);
	}

	/**
	 * @return extension service
	 */
	public ExtensionService getExtension()
	{
		return mailextension;
	}

	/**
	 * @param mailextension extension service
	 */
	public void setExtension(ExtensionService mailextension)
	{
		// When set, call invokes the extension's request hook before each send, passing a fresh
		// Hashtable. On the payload-mode and HTTP paths, that same table goes to the response hook
		// afterwards.
		this.mailextension = mailextension;
	}

	/**
	 * Sends the message to the mail endpoint.
	 *
	 * @param endpoint URI
	 *
	 */
	public MessageContext call(MessageContext inmc,URI endpoint)
		throws BubbleException
	{
		String SIGNATURE = "call(MessageContext,URI)";
		TRACE.entering(SIGNATURE);
		
		Enumeration attachments = inmc.getMessage().getAttachments();
		boolean addContentTransferEncoding = false;
		
		// Boolean.valueOf gives true only for the text "true", ignoring case; any other text
		// disables the option.
		addContentTransferEncoding = Boolean.valueOf(
			inmc.getAttribute("AddContentTransferEncoding", 0).toString()).booleanValue();
			
		boolean startTLS = Boolean.valueOf(
			inmc.getAttribute("STARTTLS", 0).toString()).booleanValue();
		
				       
    String timeout = (String) inmc.getAttribute("TIMEOUT", 1);
		if (timeout == null || timeout.length() == 0){
		  // default connection timeout
			timeout = "300000";
		}
	
		// TIMEOUT must be a decimal integer. A non-numeric value throws NumberFormatException
		// here, before the try block, so it is not wrapped in BubbleException.
		int connectTimeout = Integer.parseInt(timeout);
		
		TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Value of AddContentTransferEncoding = "+ addContentTransferEncoding);
		
	
			
			if(addContentTransferEncoding){
			
			// Only the first attachment (index 0) receives this attribute; later attachments are
			// not touched.
			inmc.getMessage().getAttachment(0).setAttribute("Content-Transfer-Encoding", "text/plain");
		
			}

	
			// Debug tracing only; this consumes the enumeration taken above, so it cannot be
			// walked again later.
			while (attachments.hasMoreElements())
			{
	
				Attachment nextAttachment = (Attachment)attachments.nextElement();
      
				TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Payload for Attachment just after entering the XMBMailCallerService = "+nextAttachment.getData().toString());
				
			}
		
		try
		{

			// get transport details from the endpoint
			String proto = endpoint.getScheme();
			String userinfo = endpoint.getUserInfo();
			String host = endpoint.getHost();
			int port = endpoint.getPort();

			// dynamic configuration parameters
			Map dcparams = (Map)inmc.getAttribute("$DC_PARAMS", 1);
			// Dynamic configuration applies only when the inherited dynamicmode flag is on and the
			// context actually carries a $DC_PARAMS map.
			boolean ldcmode = dynamicmode && dcparams != null;

			// Builds a new map instead of editing the context's map. Keys starting with
			// XHeaderName are renamed through dynamicheaders; for example, XHeaderName1 mapped to
			// X-Foo becomes THeaderX-FOO. Such keys without a mapping are dropped, and every other
			// key is copied unchanged.
			if (ldcmode) {
				Map olddcparams = dcparams;
				dcparams = new HashMap();
				Iterator it = olddcparams.keySet().iterator();
				while (it.hasNext()) {
					String name = (String)it.next();
					String value = (String)olddcparams.get(name);
					if (name.startsWith(XHEADERNAME)) {
						String hname = (String)dynamicheaders.get(name);
						if (hname != null) {
							dcparams.put("THead" + "er" + hname.toUpperCase(Locale.ENGLISH),
										 value);
						}
					} else {
						dcparams.put(name,value);
					}
				}
			}
			Message inmo = inmc.getMessage();
			MailReceipt receipt = null;
			String greeting = null;
			String envid = null;
			MessageContext outmc = null;

			// Any BubbleException thrown inside this try, including this one, is caught below and
			// rethrown wrapped as "Failed to call the endpoint" with the original as cause.
			if (!proto.equals("smtp") && !proto.equals("smtps") &&
				!proto.equals("imap") && !proto.equals("imaps") &&
				!proto.equals("http") && !proto.equals("https") )
			{
				throw new BubbleException("Unsupported protocol: " + proto);
			}


			TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Message Protocol = "+ messageprotocol);

			TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Transport Protocol = "+proto);

			TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Use Mail Package = "+usemailpackage);

			// Whole-message mode: recipients, subject and credentials come from the inherited
			// properties, and dynamic parameters may override them.
			if (messageprotocol == MP_SWA_ALL)
			{
				String user = (String)properties.get("user");
				String password = (String)properties.get("password");
				String auth = (String)properties.get("authentication");
				String mailfrom = (String)properties.get("mailFrom");
				String mailto = (String)properties.get("mailTo");
				String mailcc = (String)properties.get("mailCc");
				String mailbcc = (String)properties.get("mailBcc");
				String mailsubject = (String)properties.get("mailSubject");
				Boolean dsnsend = (Boolean)properties.get("dsnSend");

				if (ldcmode) {
					// TAuthKey replaces the user name and, when authkeys exists, also selects the
					// password stored under that key. A key missing from authkeys yields a null
					// password, which later skips setAuthentication.
					String value = (String)dcparams.get("TAuthKey");
					if (value != null) {
						user = value;
					}
					if (value != null && authkeys != null) {
						password = (String)authkeys.get(value);
					}
					value = (String)dcparams.get("TCAuthMethod");
					if (value != null) {
						auth = value;
					}
					value = (String)dcparams.get("THeaderFROM");
					if (value != null) {
						mailfrom = value;
					}
					value = (String)dcparams.get("THeaderTO");
					if (value != null) {
						mailto = value;
					}
					value = (String)dcparams.get("THeaderCC");
					if (value != null) {
						mailcc = value;
					}
					value = (String)dcparams.get("THeaderBCC");
					if (value != null) {
						mailbcc = value;
					}
					value = (String)dcparams.get("THeaderSUBJECT");
					if (value != null) {
						mailsubject = value;
					}
				}

				if (proto.equals("smtp") || proto.equals("smtps"))
				{
					if(startTLS == false){
						
				  // Plain SMTP path: inherited multipart, SOAP-version and encoding settings go to
				  // the connection before addressing.
				  SMTPClientConnection con = new SMTPClientConnection(endpoint);
				  con.setConnectionTimeout(connectTimeout);
				  
				  TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Timeout set to SMTPClientConnection : "+connectTimeout);
					con.setMultipartEnforced(forcemp);
					con.setSOAPVersion(soapver);
					con.setContentDispositionAdded(addcdispo);
					con.setMIMEVersionAdded(addversion);
					if (transenc != null) con.setTransferEncoding(transenc);
					if (xmlenc != null) con.setXMLEncoding(xmlenc);
					if (user != null && password != null) {
						con.setAuthentication(user,password,auth);
					}
					if (mailfrom != null) {
						// The sender is set twice: as a mailbox URI built by createMailURI, and as
						// the raw FROM string property.
						URI mailfromuri = createMailURI(mailfrom);
						con.setFromMailBox(mailfromuri);
						con.setProperty("FROM",mailfrom);
					}
					// Collects TO, CC and BCC into one recipient list. Unlike TO and CC, BCC
					// addresses get no header property.
					Vector mt = new Vector();
					if (mailto != null) {
						addMailBoxes(mailto, mt);
						con.setProperty("TO", mailto);
					}
					if (mailcc != null) {
						addMailBoxes(mailcc, mt);
						con.setProperty("CC", mailcc);
					}
					if (mailbcc != null) {
						addMailBoxes(mailbcc, mt);
					}
					// setToMailBoxes is called only when at least one address was collected.
					if (mt.size() > 0) {
						URI[] mailtouris = new URI[mt.size()];
						mt.toArray(mailtouris);
						con.setToMailBoxes(mailtouris);
					}

					if (mailsubject != null) {
						con.setSubject(mailsubject);
					}
					if (dsnsend != null) {
						con.setDSNReported(dsnsend.booleanValue());
					}
					// Dynamic headers are copied after the static ones. A Content-Disposition
					// header among them is also mirrored onto the first attachment.
					if (ldcmode) {
						setDCProperties(dcparams,con);
						if(con.getProperty("Content-Disposition")!=null){
                    		
                    		inmc.getMessage().getAttachment(0).setAttribute("Content-Disposition", 
                    		                                                con.getProperty("Content-Disposition"));	
                    	}

					}
					Hashtable localtable = null;
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(inmc,localtable);
					}

					// The string returned by send is kept as envid and becomes the receipt's mail
					// ID.
					envid = con.send(inmc);
					greeting = con.getGreeting();
					
					// Puts the original message object back into the context before the receipt is
					// built, because createResponse reads ids, parties and interface from inmc's
					// message.
					inmc.setMessage(inmo);
					receipt = createReceipt(endpoint,"XIALL",usemailpackage,transenc,mailsubject,mailfrom,mailto,greeting,envid);

					outmc = createResponse(inmc,receipt);
				}
				else
				{
				
				// STARTTLS path: JavaMail replaces SMTPClientConnection here, so connection
				// settings such as timeout, encodings, DSN and dynamic headers are not applied.
				TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "STARTTLS feature is enabled."
									+ " Proceed with creating mail-session and mail-transport.. ");
								
								
								Session mailSession = null;
								Transport transport = null;
								Message message = inmc.getMessage();
		
								String bodyContent;
								Multipart multipart;
								int noOfAttachments;
								// The first attachment's data, as text, becomes the mail body and
								// the first MIME part.
								bodyContent = inmc.getMessage().getAttachment(0).getData().toString();
								String addresses[] = new String[]{ mailto, mailcc, mailbcc };
								multipart = new MimeMultipart();
								MimeBodyPart messageBodyPart = new MimeBodyPart();
								messageBodyPart.setText(bodyContent);
								multipart.addBodyPart(messageBodyPart);
								
								noOfAttachments = message.numberOfAttachments();
								// With keepattachments, every attachment from index 1 on becomes a
								// text part named after the attachment. For example, three
								// attachments give a three-part message.
								if (keepattachments && noOfAttachments > 1){
									 for (int i = 1; i < noOfAttachments; i++) {
										Attachment attach = message.getAttachment(i);
											String attachContent = attach.getData().toString();
											String attachName = attach.getName();
											String attachType = attach.getType();
		
											messageBodyPart = new MimeBodyPart();
											messageBodyPart.setText(attachContent);
											messageBodyPart.setFileName(attachName);
											multipart.addBodyPart(messageBodyPart);
											}
									} 
								if (port == -1)
								{
										port = STARTTLS_PORT;
								}
		
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Creating mail session with host :  "
									+ host + ", port : " + port);
		
								// The session carries host, port and credentials;
								// createMailTransport then opens the connection.
								mailSession = this.createMailSession(host, port, user, password);
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Successfully created the mail session : ");
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Creating mail transport : ");
									transport = this.createMailTransport( mailSession, user, password, host, port);
									TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Successfully created the transport. Sending mail... ");
									try {
										this.sendMail(mailsubject, bodyContent, mailfrom, addresses, mailSession, transport, multipart, host);
									} finally {
										transport.close();
									}
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Mail sent successfully... ");
				
					
					
				}
			
			}
				
			else if (proto.equals("imap") || proto.equals("imaps"))
				{
					// IMAP path: the message is stored through IMAPClientConnection rather than
					// sent, so no envelope id is returned and envid stays null.
					IMAPClientConnection con = new IMAPClientConnection(endpoint);
					con.setConnectionTimeout(connectTimeout);
					TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Timeout set to IMAPClientConnection : "+connectTimeout);
					con.setMultipartEnforced(forcemp);
					con.setSOAPVersion(soapver);
					con.setContentDispositionAdded(addcdispo);
					con.setMIMEVersionAdded(addversion);
					if (transenc != null) con.setTransferEncoding(transenc);
					if (xmlenc != null) con.setXMLEncoding(xmlenc);
					if (user != null && password != null) {
						con.setAuthentication(user,password,auth);
					}
					if (mailfrom != null) {
						// Strips a leading mailto: (7 characters), so mailto:name becomes name
						// before it is stored as the From header.
						if (mailfrom.startsWith("mailto:")) {
							mailfrom = mailfrom.substring(7);
						}
						con.setProperty("From",mailfrom);
					}
					// addMailAddresses builds the To header text. The IMAP path sets no BCC
					// header.
					if (mailto != null) {
						StringBuffer mt = new StringBuffer(mailto.length());
						addMailAddresses(mailto,mt);
						con.setProperty("To",mt.toString());
					}
					if (mailcc != null) {
						StringBuffer mt = new StringBuffer(mailcc.length());
						addMailAddresses(mailcc,mt);
						con.setProperty("Cc",mt.toString());
					}
					if (mailsubject != null) {
						con.setProperty("Subject",mailsubject);
					}
					if (ldcmode) {
						setDCProperties(dcparams,con);
						if(con.getProperty("Content-Disposition")!=null){
                    		inmc.getMessage().getAttachment(0).setAttribute("Content-Disposition", 
                    		                                                con.getProperty("Content-Disposition"));	
                    	}
					}
					Hashtable localtable = null;
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(inmc,localtable);
					}

					try {
						con.put(inmc);
					} finally {
						con.disconnect();
					}
					greeting = con.getGreeting();
					inmc.setMessage(inmo);
					receipt = createReceipt(endpoint,"XIALL",usemailpackage,transenc,mailsubject,mailfrom,mailto,greeting,envid);
					outmc = createResponse(inmc,receipt);
				}
				else if (proto.equals("http") || proto.equals("https"))
				{
					// HTTP path: no connection timeout is set, and credentials are sent as basic
					// authentication without an auth method.
					HTTPClientConnection con = new HTTPClientConnection(endpoint);
					con.setMultipartEnforced(forcemp);
					con.setSOAPVersion(soapver);
					if (transenc != null) con.setTransferEncoding(transenc);
					if (xmlenc != null) con.setXMLEncoding(xmlenc);
					if (user != null && password != null) {
						con.setBasicAuthentication(user,password);
					}

					Hashtable localtable = null;
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(inmc,localtable);
					}

					// The HTTP reply context is returned as-is; no mail receipt is built here.
					outmc = con.post(inmc);
					greeting = (String)outmc.getAttribute("SERVER", 0);

					if (mailextension != null) {
						mailextension.invokeOnResponse(outmc,localtable);
					}
				}
			}
			else if (messageprotocol == MP_XI_PAYLOAD)
			{
				// Payload mode needs an application payload; a message without one fails.
				XMBPayload pld = XMBMessageOperator.getApplicationPayload(inmo);
				if (pld == null)
				{
					throw new BubbleException("XI payload not found");
				}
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

				if (usemailpackage)
				{
					// The payload binary is parsed as a Mail package whose fields supply headers
					// and content, replacing the configured subject and addresses.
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

					// The content-encoding name is matched ignoring case. BASE64 and
					// QUOTED-PRINTABLE rewrap the content with that encoding. NONE, BINARY, 7BIT
					// and 8BIT keep it unchanged. Any other name fails, and a null encoding skips
					// the check.
					if (mcencoding != null)
					{
						if (mcencoding.equalsIgnoreCase("BASE64") ||
					     	 mcencoding.equalsIgnoreCase("QUOTED-PRINTABLE"))
						{
					    	mailcontent = new Binary(mailcontent,mcencoding);
						}
						else if (!mcencoding.equalsIgnoreCase("NONE") &&
					       	 !mcencoding.equalsIgnoreCase("BINARY") &&
					        	 !mcencoding.equalsIgnoreCase("7BIT") &&
					        	 !mcencoding.equalsIgnoreCase("8BIT"))
						{
					    	throw new BubbleException("Unknown encoding name for the mail content: " + mcencoding);
						} 
					}

					// A missing or blank content type defaults to UTF-8 plain text.
					if (mailcontenttype == null || mailcontenttype.trim().length() == 0)
					{
						mailcontenttype = "text/plain; charset=utf-8";
					}

					// Replaces the payload's content in place, so later sends of the whole message
					// carry the unpacked mail content.
					pld.setContent(mailcontent,mailcontenttype);
					if (mailcontentdesc != null)
					{
						pld.setContentAttribute("Content-Descripton",mailcontentdesc);
					}
					if (mailcontentdispo != null)
					{
						pld.setContentAttribute("Content-Disposition",mailcontentdispo);
					}
				}
				else
				{
					mailsubject = (String)properties.get("mailSubject");
					mailfrom = (String)properties.get("mailFrom");
					mailto = (String)properties.get("mailTo");
					mailcc = (String)properties.get("mailCc");
					mailbcc = (String)properties.get("mailBcc");
					mailcontent = pldbin;
					mailcontenttype = pld.getContentType();
				}

				// Credentials always come from properties in payload mode. The dynamic overrides
				// below are applied after the Mail package values, so, for example, THeaderTO wins
				// over the package's To.
				String user = (String)properties.get("user");
				String password = (String)properties.get("password");
				String auth = (String)properties.get("authentication");
				Boolean dsnsend = (Boolean)properties.get("dsnSend");

				if (ldcmode) {
					String value = (String)dcparams.get("TAuthKey");
					if (value != null) {
						user = value;
					}
					if (value != null && authkeys != null) {
						password = (String)authkeys.get(value);
					}
					value = (String)dcparams.get("TCAuthMethod");
					if (value != null) {
						auth = value;
					}
					value = (String)dcparams.get("THeaderFROM");
					if (value != null) {
						mailfrom = value;
					}
					value = (String)dcparams.get("THeaderTO");
					if (value != null) {
						mailto = value;
					}
					value = (String)dcparams.get("THeaderCC");
					if (value != null) {
						mailcc = value;
					}
					value = (String)dcparams.get("THeaderBCC");
					if (value != null) {
						mailbcc = value;
					}
					value = (String)dcparams.get("THeaderSUBJECT");
					if (value != null) {
						mailsubject = value;
					}
				}

				if (proto.equals("smtp") || proto.equals("smtps"))
				{
					if(startTLS == false){
	
					SMTPClientConnection con = new SMTPClientConnection(endpoint);
					con.setConnectionTimeout(connectTimeout);
					TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Timeout set to SMTPClientConnection : "+connectTimeout);
					con.setMultipartEnforced(forcemp);
					con.setSOAPVersion(soapver);
					con.setContentDispositionAdded(addcdispo);
					con.setMIMEVersionAdded(addversion);
					if (transenc != null) con.setTransferEncoding(transenc);
					if (xmlenc != null) con.setXMLEncoding(xmlenc);
					if (user != null && password != null) {
						con.setAuthentication(user,password,auth);
					}
					if (mailfrom != null) {
						URI mailfromuri = createMailURI(mailfrom);
						con.setFromMailBox(mailfromuri);
						con.setProperty("FROM",mailfrom);
					}
					Vector mt = new Vector();
					if (mailto != null) {
						addMailBoxes(mailto,mt);
						con.setProperty("TO",mailto);
					}
					if (mailcc != null) {
						addMailBoxes(mailcc,mt);
						con.setProperty("CC",mailcc);
					}
					if (mailbcc != null) {
						addMailBoxes(mailbcc,mt);
					}
					if (mt.size() > 0) {
						URI[] mailtouris = new URI[mt.size()];
						mt.toArray(mailtouris);
						con.setToMailBoxes(mailtouris);
					}
					if (mailsubject != null) {
						con.setSubject(mailsubject);
					}
					// Reply-To and X-Mailer can only be non-null when a Mail package supplied
					// them.
					if (mailreplyto != null) {
						con.setProperty("Reply-To",mailreplyto);
					}
					if (mailxmailer != null) {
						con.setProperty("X-Mailer",mailxmailer);
					}
					if (dsnsend != null) {
						con.setDSNReported(dsnsend.booleanValue());
					}
					if (ldcmode) {
						setDCProperties(dcparams,con);
						if(con.getProperty("Content-Disposition")!=null){
                    		inmc.getMessage().getAttachment(0).setAttribute("Content-Disposition", 
                    		                                                con.getProperty("Content-Disposition"));	
                    	}
						// The CONTENT-DESCRIPTION attribute decides whether a dynamic
						// Content-Description header is also copied onto the first attachment.
						boolean contentDescription = Boolean.valueOf(
							inmc.getAttribute("CONTENT-DESCRIPTION", 0).toString()).booleanValue();
						TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "contentDescription option = "+ contentDescription);
						if(contentDescription && con.getProperty("Content-Description")!=null){
                    		inmc.getMessage().getAttachment(0).setAttribute("Content-Description", 
                    		                                                con.getProperty("Content-Description"));	
                    	}
					}

					Hashtable localtable = null;
					// keepattachments sends the full inbound message, marked as having no SOAP
					// part. The previous flag is saved and restored after the send.
					if (keepattachments)
					{
					    boolean oldnosoap = inmo.hasNoSOAPPart();

					    inmo.setNoSOAPPart(true);

					    String payloadString = inmc.getMessage().getAttachment(0).getData().toString();
					    Enumeration payloadAttachments = inmc.getMessage().getAttachments();
					    while (payloadAttachments.hasMoreElements())
					    {
					    	Attachment nextAttachment = (Attachment)payloadAttachments.nextElement();
					    	TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Payload for Attachment just before it is passed to SMIMEExtension = "+nextAttachment.getData().toString());
					    }
					    TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Payload for Body = "+payloadString);

					    if (mailextension != null)
					    {
					    	TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "Value of mailextension = "+mailextension.getClass().toString());
                   	localtable = new Hashtable();
        		        mailextension.invokeOnRequest(inmc,localtable);
					    }

					    con.setMultipartEnforced(forcemp);
					    envid = con.send(inmc);
					    greeting = con.getGreeting();

					    if (mailextension != null)
					    {
                    	mailextension.invokeOnResponse(inmc,localtable);
					    }

	             	inmo.setNoSOAPPart(oldnosoap);
						inmc.setMessage(inmo);
					}
					else
					{
						// Otherwise only the mail content is sent, wrapped by createMessageContext
						// in a new single-attachment message that copies inmc's attributes.
						MessageContext pldmc = createMessageContext(mailcontent,mailcontenttype,mailcontentdesc,inmc);
						if (mailextension != null) {
							localtable = new Hashtable();
							mailextension.invokeOnRequest(pldmc,localtable);
						}	
					
						envid = con.send(pldmc);
						greeting = con.getGreeting();
						if (mailextension != null) {
							mailextension.invokeOnResponse(pldmc,localtable);
						}
					}
					// XIPAYLOAD marks the receipt as coming from payload mode, versus XIALL in
					// whole-message mode.
					receipt = createReceipt(endpoint,"XIPAYLOAD",usemailpackage,transenc,mailsubject,mailfrom,mailto,greeting,envid);
					outmc = createResponse(inmc,receipt);
					}
				else{
				
					// STARTTLS in payload mode uses the inbound message's first attachment as the
					// body, not the unpacked mailcontent.
					TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "STARTTLS feature is enabled."
									+ " Proceed with creating mail-session and mail-transport.. ");
								
								
								Session mailSession = null;
								Transport transport = null;
								Message message = inmc.getMessage();
		
								String bodyContent;
								Multipart multipart;
								int noOfAttachments;
								bodyContent = inmc.getMessage().getAttachment(0).getData().toString();
								String addresses[] = new String[]{ mailto, mailcc, mailbcc };
								multipart = new MimeMultipart();
								MimeBodyPart messageBodyPart = new MimeBodyPart();
								messageBodyPart.setText(bodyContent);
								multipart.addBodyPart(messageBodyPart);
								
								noOfAttachments = message.numberOfAttachments();
								if (keepattachments && noOfAttachments > 1){
									 for (int i = 1; i < noOfAttachments; i++) {
										Attachment attach = message.getAttachment(i);
											String attachContent = attach.getData().toString();
											String attachName = attach.getName();
											String attachType = attach.getType();
		
											messageBodyPart = new MimeBodyPart();
											messageBodyPart.setText(attachContent);
											messageBodyPart.setFileName(attachName);
											multipart.addBodyPart(messageBodyPart);
											}
									} 
								// Falls back to STARTTLS_PORT when the endpoint URI gives no port.
								if (port == -1)
								{
										port = STARTTLS_PORT;
								}
		
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Creating mail session with host :  "
									+ host + ", port : " + port);
		
								mailSession = this.createMailSession(host, port, user, password);
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Successfully created the mail session : ");
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Creating mail transport : ");
									transport = this.createMailTransport( mailSession, user, password, host, port);
									TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Successfully created the transport. Sending mail... ");
								
									try {
										this.sendMail(mailsubject, bodyContent, mailfrom, addresses, mailSession, transport, multipart, host);
									} finally {
										transport.close();
									}
								TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Mail sent successfully... ");
					
				}
			}
			else if (proto.equals("imap") || proto.equals("imaps"))
			{
				IMAPClientConnection con = new IMAPClientConnection(endpoint);
				con.setConnectionTimeout(connectTimeout);
				TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "Timeout set to IMAPClientConnection : "+connectTimeout);
				
				con.setMultipartEnforced(forcemp);
				con.setSOAPVersion(soapver);
				con.setContentDispositionAdded(addcdispo);
				con.setMIMEVersionAdded(addversion);
				if (transenc != null) con.setTransferEncoding(transenc);
				if (xmlenc != null) con.setXMLEncoding(xmlenc);
				if (user != null && password != null) {
					con.setAuthentication(user,password,auth);
				}
				if (mailfrom != null) {
					if (mailfrom.startsWith("mailto:")) {
						mailfrom = mailfrom.substring(7);
					}
					con.setProperty("From",mailfrom);
				}
				if (mailto != null) {
					StringBuffer mt = new StringBuffer(mailto.length());
					addMailAddresses(mailto, mt);
					con.setProperty("To",mt.toString());
				}
				if (mailcc != null) {
					StringBuffer mt = new StringBuffer(mailcc.length());
					addMailAddresses(mailcc,mt);
					con.setProperty("Cc",mt.toString());
				}
				if (mailsubject != null) {
					con.setProperty("Subject",mailsubject);
				}
				if (mailreplyto != null) {
					con.setProperty("Reply-To",mailreplyto);
				}
				if (mailxmailer != null) {
					con.setProperty("X-Mailer",mailxmailer);
				}
				if (ldcmode) {
					setDCProperties(dcparams,con);
					if(con.getProperty("Content-Disposition")!=null){
                    		inmc.getMessage().getAttachment(0).setAttribute("Content-Disposition", 
                    		                                                con.getProperty("Content-Disposition"));	
                    	}
				}
				Hashtable localtable = null;

				// Same choice as the SMTP path: either the whole message without a SOAP part, or a
				// payload-only context.
				if (keepattachments)
				{
					boolean oldnosoap = inmo.hasNoSOAPPart();
					inmo.setNoSOAPPart(true);
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(inmc,localtable);
					}
					con.setMultipartEnforced(forcemp);

					try {
						con.put(inmc);
					} finally {
						con.disconnect();
					}
				
					greeting = con.getGreeting();
					if (mailextension != null) {
						mailextension.invokeOnResponse(inmc,localtable);
					}
					inmo.setNoSOAPPart(oldnosoap);
					inmc.setMessage(inmo);
				}
				else
				{
					MessageContext pldmc = createMessageContext(mailcontent,mailcontenttype,mailcontentdesc,inmc);
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(pldmc,localtable);
					}

					try {
						con.put(pldmc);
					} finally {
						con.disconnect();
					}
					greeting = con.getGreeting();
					if (mailextension != null) {
						mailextension.invokeOnResponse(pldmc,localtable);
					}
				}

				receipt = createReceipt(endpoint,"XIPAYLOAD",usemailpackage,transenc,mailsubject,mailfrom,mailto,greeting,envid);

				outmc = createResponse(inmc,receipt);
			}
			else if (proto.equals("http") || proto.equals("https"))
			{
				HTTPClientConnection con = new HTTPClientConnection(endpoint);
				con.setMultipartEnforced(forcemp);
				con.setSOAPVersion(soapver);
				if (transenc != null) con.setTransferEncoding(transenc);
				if (xmlenc != null) con.setXMLEncoding(xmlenc);
				if (user != null && password != null) {
					con.setBasicAuthentication(user,password);
				}

				Hashtable localtable = null;
				MessageContext pldmc = null;

				// In both branches, reconstructResponse rewrites the HTTP reply so it refers back
				// to inmc before the response hook runs.
				if (keepattachments)
				{
					boolean oldnosoap = inmo.hasNoSOAPPart();
					inmo.setNoSOAPPart(true);
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(inmc,localtable);
					}
					con.setMultipartEnforced(forcemp);
					outmc = con.post(inmc);
					reconstructResponse(inmc,outmc);

					greeting = (String)outmc.getAttribute("SERVER", 0);
					if (mailextension != null) {
						mailextension.invokeOnResponse(outmc,localtable);
					}
					inmo.setNoSOAPPart(oldnosoap);
					inmc.setMessage(inmo);
				}
				else
				{
					pldmc = createMessageContext(mailcontent,mailcontenttype,mailcontentdesc,inmc);
					if (mailextension != null) {
						localtable = new Hashtable();
						mailextension.invokeOnRequest(pldmc,localtable);
					}
					outmc = con.post(pldmc);
					reconstructResponse(inmc,outmc);

					greeting = (String)outmc.getAttribute("SERVER", 0);
					if (mailextension != null) {
						mailextension.invokeOnResponse(outmc,localtable);
					}
				}
			}
		}
		else
		{
			// Reached when messageprotocol is neither MP_SWA_ALL (0) nor MP_XI_PAYLOAD (1).
			throw new BubbleException("Unsupported message protocol number: " + messageprotocol);
			}
		return outmc;
		}

		catch (Exception e)
		{
			// Every checked or runtime exception, including BubbleExceptions thrown above, leaves
			// the method as one BubbleException carrying the original cause.
			throw new BubbleException("Failed to call the endpoint ",e);
		}
		
		catch (OutOfMemoryError e){
		
			// OutOfMemoryError is an Error, not an Exception, so the catch above misses it. It is
			// traced and turned into a BubbleException without a cause.
			String error = "Out of memory error occurred while processing message at mail receiver";
			TRACE.catching(SIGNATURE, e);
			BubbleException be = new BubbleException(error);
			TRACE.throwing(SIGNATURE, be);
			throw be;
		  
		}
	}

	/**
	 * Builds the server string as scheme, "://", host, then ":" and the port only when the port is
	 * not negative, then the path. For example, port -1 adds no colon. A null transfer encoding is
	 * recorded as "none", and the date is the current time.
	 */
	private static MailReceipt createReceipt(URI ep,
	                                         String format,
	                                         boolean usempackage,
	                                         String transenc,
	                                         String msubject,
	                                         String mfrom,
	                                         String mto,
	                                         String greeting,
				     String envid)
	{
		MailReceipt receipt = new MailReceipt();
		receipt.setServer(ep.getScheme() +
 								      "://" +
									   ep.getHost() +
									  (ep.getPort() < 0 ? "" : ":" + ep.getPort()) +
				    				   ep.getPath(true,true));
		receipt.setGreeting(greeting);
		receipt.setFormat(format);
		receipt.setUseMailPackage(usempackage);
		receipt.setEncoding(transenc == null ? "none" : transenc);
		if (msubject != null) {
			receipt.setSubject(msubject);
		}
		if (mfrom != null) {
			receipt.setFrom(mfrom);
		}
		if (mto != null) {
			receipt.setTo(mto);
		}
		receipt.setDate(new Datetime());
		if (envid != null) {
			receipt.setMailID(envid);
		}
		return receipt;
	}

	/**
	 * Builds a new message that refers to the inbound message id and swaps sender and receiver. It
	 * keeps the interface and quality of service, and carries the marshalled receipt as its only
	 * application payload.
	 */
	private static MessageContext createResponse(MessageContext inmc, MailReceipt receipt)
		throws IOException
	{
		Message inmo = inmc.getMessage();
		Message outmo = XMBMessageOperator.createMessage();
		XMBMessageOperator.setRefToMessageId(outmo,XMBMessageOperator.getMessageId(inmo));

		//response is either application or system ack
		ProcessingMode pmode = XMBMessageOperator.getProcessingMode(inmo);
		// A synchronous request gets an application response. Any other mode gets a system
		// acknowledgement with status OK. The reply itself is always marked synchronous.
		if (pmode == ProcessingMode.SYNCHRONOUS) {
			XMBMessageOperator.setMessageClass(outmo,MessageClass.APPLICATION_RESPONSE);
		} else {
			XMBMessageOperator.setMessageClass(outmo,MessageClass.SYSTEM_ACK);
			XMBMessageOperator.setAckStatus(outmo,AckStatus.OK);
		}
		XMBMessageOperator.setProcessingMode(outmo,ProcessingMode.SYNCHRONOUS);

		XMBParty sparty = XMBMessageOperator.getSender(inmo);
		XMBParty rparty = XMBMessageOperator.getReceiver(inmo);
		XMBMessageOperator.setFromParty(outmo,rparty);
		XMBMessageOperator.setToParty(outmo,sparty);

		String intnsuri = XMBMessageOperator.getInterfaceNamespace(inmo);
		String intlcname = XMBMessageOperator.getInterfaceName(inmo);
		XMBMessageOperator.setInterface(outmo,intlcname,intnsuri);

		QualityOfService qos = XMBMessageOperator.getQualityOfService(inmo);
		XMBMessageOperator.setQualityOfService(outmo,qos);

		// The receipt is written as XML into an in-memory buffer, which becomes the text/xml
		// payload named MailReceipt.
		StreamXMLWriter rcpwriter = StreamXMLWriter.createInstance();
		BinaryBufferOutputStream rcpostream = new BinaryBufferOutputStream();
		rcpwriter.open(rcpostream);
		receipt.marshal(rcpwriter);
		rcpwriter.close();

		XMBMessageOperator.addPayload(outmo,rcpostream.toBinary(),"text/xml","MailReceipt","mail receipt",PayloadType.APPLICATION);
		MessageContext outmc = new MessageContext(outmo);

		return outmc;
	}

	// turn the HTTP reply into a response to the inbound message
	private static void reconstructResponse(MessageContext inmc, MessageContext outmc)
		throws IOException
	{
		Message inmo = inmc.getMessage();
		Message outmo = outmc.getMessage();

		if (XMBMessageOperator.getMessageId(outmo) == null) {
			XMBMessageOperator.setMessageId(outmo,GUIDFactory.getInstance().createGUID());
		}

		XMBMessageOperator.setRefToMessageId(outmo,XMBMessageOperator.getMessageId(inmo));

		//response is either application or system ack
		ProcessingMode pmode = XMBMessageOperator.getProcessingMode(inmo);
		if (pmode == ProcessingMode.SYNCHRONOUS) {
			XMBMessageOperator.setMessageClass(outmo,MessageClass.APPLICATION_RESPONSE);
		} else {
			XMBMessageOperator.setMessageClass(outmo,MessageClass.SYSTEM_ACK);
		}
		XMBMessageOperator.setProcessingMode(outmo,ProcessingMode.SYNCHRONOUS);
		XMBMessageOperator.setAckStatus(outmo,AckStatus.OK);

		XMBParty sparty = XMBMessageOperator.getSender(inmo);
		XMBParty rparty = XMBMessageOperator.getReceiver(inmo);
		XMBMessageOperator.setFromParty(outmo,rparty);
		XMBMessageOperator.setToParty(outmo,sparty);

		String intnsuri = XMBMessageOperator.getInterfaceNamespace(inmo);
		String intlcname = XMBMessageOperator.getInterfaceName(inmo);
		XMBMessageOperator.setInterface(outmo,intlcname,intnsuri);

		XMBMessageOperator.setQualityOfService(outmo,QualityOfService.BEST_EFFORT);

		// A Manifest body item is created when absent; otherwise references are appended to the
		// existing one.
		XMBManifest xm = (XMBManifest)outmo.getBodyItem("http://sap.com/xi/XI/Message/30","Manifest");
		if (xm == null)
		{
			xm = new XMBManifest();
			outmo.addBodyItem("http://sap.com/xi/XI/Message/30","Manifest",xm);
		}
		// Adds one payload reference per reply attachment. Index 0 is the application payload and
		// later ones are attachments; a part without Content-Description is named "document-" plus
		// its index, for example document-2.
		for (int i = 0; i < outmo.numberOfAttachments(); i++)
		{
			Attachment at = outmo.getAttachment(i);
			XMBPayloadReference payloadref = xm.addPayloadReference();

			String payloadName = at.getAttribute("Content-Description");
			if (payloadName == null) {
				payloadName = "document-" + i;
			}

			payloadref.setXlinkHref(at.getName());
			payloadref.setPayloadName(payloadName);
			payloadref.setPayloadDescription(payloadName);
			payloadref.setPayloadType((i == 0) ? PayloadType.APPLICATION :
			                                    PayloadType.APPLICATION_ATTACHMENT);
		}
	}

	// wrap the payload into a new message context without SOAP part

	private static MessageContext createMessageContext(Binary data,
	                                                   String type,
	                                                   String desc,
	                                                   MessageContext mc)
	{
		MessageContext mc2 = new MessageContext();
		Message mo = new Message();
		mo.setNoSOAPPart(true);
		Attachment att = new Attachment();
		att.setData(data,type);

		// A fresh GUID makes the name unique. The same name appears as cid:name for the attachment
		// reference and as <name> for its Content-ID.
		String aname = "mail-" + GUIDFactory.getInstance().createGUID().toHexString();

		String aref = "cid:" + aname;
		String acid = "<" + aname + ">";

		att.setAttribute("Content-ID",acid);
		att.setAttribute("Content-Disposition","inline");
		if (desc != null) {
		   att.setAttribute("Content-Description",desc);
		}

		mo.addAttachment(aref,att);
		mc2.setMessage(mo);
		// Copying attributes keeps per-message settings of the original context, such as those
		// read by call, on the new one.
		if (mc != null) {
			mc2.copyAttributesFrom(mc);
		}
		return mc2;
	}

	/**
	 * Sends every THeader-prefixed dynamic parameter as a header property on an SMTP or IMAP
	 * connection; any other connection type is ignored. FROM, TO, CC, BCC and SUBJECT are skipped,
	 * ignoring case, because call already applied them.
	 */
	private static void setDCProperties(Map dcparams, Object con)
	{
		Iterator it = dcparams.keySet().iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			String value = (String)dcparams.get(name);
			if (name != null && name.startsWith("THead" + "er")) {
				if (!name.equalsIgnoreCase("THeaderFROM") &&
					!name.equalsIgnoreCase("THeaderTO") &&
					!name.equalsIgnoreCase("THeaderCC") &&
					!name.equalsIgnoreCase("THeaderBCC") &&
					!name.equalsIgnoreCase("THeaderSUBJECT"))
				{
					// substring(7) drops the THeader prefix, so THeaderX-FOO becomes header X-FOO.
					if (con instanceof SMTPClientConnection) {
						((SMTPClientConnection)con).setProperty(name.substring(7),value);
					} else if (con instanceof IMAPClientConnection) {
						((IMAPClientConnection)con).setProperty(name.substring(7),value);
					}
				}
			}
		}
	}
	
	private  int timeout;
	
	public void setTimeout(int timeoutTime){
  	timeout = timeoutTime;
  	}
  	
 public int getTimeout(){
 	return timeout;
 	}

	/**
	 * Creates a new, non-shared JavaMail session that requires SMTP authentication, enables
	 * STARTTLS and checks the server identity. The authenticator hands back the given user name
	 * and password.
	 */
	private Session createMailSession(String host, int port, String username, String password) throws NamingException{
		final String SIGNATURE = "createMailSession(String host, int port, String username, String password)";
		TRACE.entering(SIGNATURE, new Object[] { host, port });

		// The context is discarded; this construction is the only step here that can throw
		// NamingException.
		new InitialContext();
		TRACE.debugT(SIGNATURE, "Mailsession lookup..");
		Properties props = new Properties();
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		 
		Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
		});
		TRACE.debugT(SIGNATURE, "Mailsession created with host :" + host +
						" and port :" + port);
		TRACE.exiting(SIGNATURE);
		return session;
	}
	
	/**
	 * Returns a connected SMTP transport that the caller must close. This connect overload takes
	 * no port, so the port comes from the session's mail.smtp.port property; smtpPort only appears
	 * in the trace.
	 */
	private Transport createMailTransport(Session session, String userName, String passWord,
	    String smtpServer, int smtpPort) throws MessagingException {
	    final String SIGNATURE =
	        "createMailTransport(Session session, String userName, String password, String smtpServer)";
	    TRACE.entering(SIGNATURE, new Object[] { session, smtpServer });
	    TRACE.debugT(SIGNATURE,
	        "Retrieving SMTP transport for STARTTLS");
	    Transport transport = null;
	    transport = session.getTransport("smtp");
	    TRACE.debugT(SIGNATURE,
	        "Successfully retrieved SMTP transport for STARTTLS");
			
	    TRACE.debugT(SIGNATURE, "Connecting to the server : " + smtpServer
	        + "with port : " + smtpPort);
	    transport.connect(smtpServer, userName, passWord);
	    TRACE.exiting(SIGNATURE);
	    return transport;
	}
	
	
	
	/**
	 * Sends the prepared multipart through an already connected transport, without closing it. The
	 * subject is UTF-8 encoded, and bodyContent is only traced because the body part already holds
	 * it.
	 */
	public void sendMail(String subject, String bodyContent, String mailFrom,
			String[] recipients, Session session, Transport transport, Multipart multipart, String host)
				throws MessagingException{
			final String SIGNATURE = "sendMail(String subject, String bodyContent, String mailFrom," +
						" String[] recipients, Session session, Transport transport)";
			TRACE.entering(SIGNATURE, new Object[] { subject, bodyContent, mailFrom,recipients, session, transport});
					
			// Each non-blank entry may hold several comma-separated addresses, all parsed into TO
			// recipients, including those from CC and BCC entries. For example, one entry with two
			// addresses, one null entry and one blank entry give two recipients.
			ArrayList<InternetAddress> to = new ArrayList();
			for(int i = 0; i < recipients.length; i++)
			{
				String recipient = recipients[i]!=null ? recipients[i].trim() : "";
				if(recipient.length() >0)
				{
					to.addAll(Arrays.asList(InternetAddress.parse(recipient)));
				}
			}
			int count;
			count = multipart.getCount();
			final String CHAR_ENCODING = "UTF-8";
			TRACE.debugT(SIGNATURE, "Sending Mail to the recepient " +
							"with Subject : " + subject + ", Content :" + bodyContent
							+ ", Attachments : " + count--);
					
			MimeMessage message = new MimeMessage(session);
			message.setSubject(subject, CHAR_ENCODING);
			message.setContent(multipart);
			message.addFrom(new InternetAddress[] { new InternetAddress(mailFrom) });
			if(to != null)
			{
				// With no usable recipient, the send fails with a MessagingException before
				// contacting the server.
				if(to.size() > 0)
				{
					message.setRecipients(javax.mail.Message.RecipientType.TO,
							 to.toArray(new InternetAddress[to.size()]));
					TRACE.debugT(SIGNATURE, "Sending Mail to " + to.size() + " recipients");
				 
				}else{
				  throw new MessagingException("Mail receipts(To, Bcc, Cc) have to be configured for STARTTLS feature. " +
					"Please refer SAP note : " + "2714080 for more details.");
				}
			}
						
			// getAllRecipients returns the TO list set above, so only those addresses receive the
			// message.
			transport.sendMessage(message,message.getAllRecipients());
			TRACE.debugT(SIGNATURE, "Sending Mail to the recepient is successful.");
					
			TRACE.exiting(SIGNATURE);
		}
	
	

}
