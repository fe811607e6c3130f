/*
 * Delivers an XI message either to a mail server over SMTP or IMAP, or by HTTP POST, and returns a
 * response message context. call first takes mail and login settings from the inherited
 * properties, which dynamic configuration parameters may override. It then sends either the whole
 * inbound message (MP_SWA_ALL) or only its application payload (MP_XI_PAYLOAD), which can first be
 * unpacked from a Mail package. Mail sends return a synthetic XI response built by createResponse
 * around a MailReceipt from createReceipt. HTTP sends return the server's reply, which in payload
 * mode reconstructResponse turns into an XI response with a manifest.
 */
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
 * Relies on inherited state such as properties, dynamicmode, dynamicheaders, authkeys, forcemp,
 * soapver, transenc and xmlenc, which call reads on each invocation; the setters below only change
 * fields that call consults later.
 */
public class XMBMailCallerService extends CallerServiceImpl2 {
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBMailCallerService.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * When true in payload mode, the payload bytes are parsed as a Mail package whose headers and
	 * content drive the outgoing mail; the flag is also recorded in every receipt.
	 */
	private boolean usemailpackage;
	/**
	 * In payload mode, true sends the whole inbound message with its SOAP part suppressed, so its
	 * attachments travel with it; false sends a new single-attachment message holding only the
	 * mail content.
	 */
	private boolean keepattachments;
	/**
	 * Must equal MP_SWA_ALL or MP_XI_PAYLOAD when call runs; any other value makes call fail with
	 * a wrapped BubbleException.
	 */
	private int messageprotocol;
	/**
	 * Passed to SMTP and IMAP connections only; HTTP connections never receive this flag or
	 * addversion.
	 */
	private boolean addcdispo;
	private boolean addversion;
	/**
	 * Optional hook; when set it is handed each request with a fresh Hashtable before sending and,
	 * except for whole-message mail sends, handed the response with that same table afterwards.
	 */
	private ExtensionService mailextension;
	/**
	 * Selector values compared against messageprotocol in call; 0 sends the full message, 1 sends
	 * only the XI application payload.
	 */
	public static int MP_SWA_ALL = 0;
	public static int MP_XI_PAYLOAD = 1;
	private static final String XHEADERNAME = "XHeaderName";

	public boolean getUseMailPackage() {
		return this.usemailpackage;
	}

	public void setUseMailPackage(boolean pkg) {
		this.usemailpackage = pkg;
	}

	public boolean getKeepAttachments() {
		return this.keepattachments;
	}

	public void setKeepAttachments(boolean keep) {
		this.keepattachments = keep;
	}

	public int getMessageProtocol() {
		return this.messageprotocol;
	}

	public void setMessageProtocol(int prot) {
		this.messageprotocol = prot;
	}

	public boolean isContentDispositionAdded() {
		return this.addcdispo;
	}

	public void setContentDispositionAdded(boolean flag) {
		this.addcdispo = flag;
	}

	public boolean isMIMEVersionAdded() {
		return this.addversion;
	}

	public void setMIMEVersionAdded(boolean flag) {
		this.addversion = flag;
	}

	public XMBMailCallerService() throws TransportException {
	}

	public XMBMailCallerService(Hashtable props) throws TransportException {
		super(props);
	}

	public ExtensionService getExtension() {
		return this.mailextension;
	}

	public void setExtension(ExtensionService ext) {
		this.mailextension = ext;
	}

	/**
	 * Chooses the transport from the endpoint scheme (smtp, smtps, imap, imaps, http, https) and
	 * the send style from messageprotocol, configures a client connection, sends, and builds the
	 * returned context; every exception, including the BubbleExceptions thrown inside, is wrapped
	 * in one BubbleException with the cause attached.
	 */
	public MessageContext call(MessageContext inmc, URI endpoint) throws BubbleException {
		String SIGNATURE = "call(MessageContext,URI)";
		try {
			String proto = endpoint.getScheme();
			endpoint.getUserInfo();

			// Dynamic configuration parameters travel as a context attribute; if absent, or if the
			// inherited dynamicmode flag is off, ldcmode is false and only static properties are
			// used.
			Map dcparams = (Map) inmc.getAttribute("$DC_PARAMS", 1);
			boolean ldcmode = this.dynamicmode && dcparams != null;

			// Rebuilds the parameter map: keys starting with XHeaderName are looked up in
			// dynamicheaders and stored as THeader plus the upper-cased header name, e.g. a
			// mapping XHeaderName1 to "to" stores the value under THeaderTO; unmapped XHeaderName
			// keys are dropped and all other keys are copied unchanged.
			if (ldcmode) {
				Map olddcparams = dcparams;
				dcparams = new HashMap();
				Iterator it = olddcparams.keySet().iterator();
				while (it.hasNext()) {
					String name = (String) it.next();
					String value = (String) olddcparams.get(name);
					if (name.startsWith("XHeaderName")) {
						String hname = (String) this.dynamicheaders.get(name);
						if (hname != null) {
							String hname2 = new StringBuffer().append("THeader").append(hname.toUpperCase())
									.toString();
							dcparams.put(hname2, value);
						}
					} else {
						dcparams.put(name, value);
					}
				}
			}

			Message inmo = inmc.getMessage();
			MailReceipt receipt = null;
			String greeting = null;
			String envid = null;
			MessageContext outmc = null;

			// An unknown scheme is rejected before any connection is made; the catch below rewraps
			// this message as the cause of "Failed to call the endpoint".
			if ((!proto.equals("smtp")) && (!proto.equals("smtps")) && (!proto.equals("imap"))
					&& (!proto.equals("imaps")) && (!proto.equals("http")) && (!proto.equals("https"))) {
				throw new BubbleException(new StringBuffer().append("Unsupported protocol: ").append(proto).toString());
			}
			if (this.messageprotocol == MP_SWA_ALL) {
				String user = (String) this.properties.get("user");
				String password = (String) this.properties.get("password");
				String auth = (String) this.properties.get("authentication");
				String mailfrom = (String) this.properties.get("mailFrom");
				String mailto = (String) this.properties.get("mailTo");
				String mailcc = (String) this.properties.get("mailCc");
				String mailbcc = (String) this.properties.get("mailBcc");
				String mailsubject = (String) this.properties.get("mailSubject");
				Boolean dsnsend = (Boolean) this.properties.get("dsnSend");

				// Dynamic values replace the static ones only when present, so a null map entry
				// keeps the property value.
				if (ldcmode) {
					String value = (String) dcparams.get("TAuthKey");
					if (value != null) {
						user = value;
					}
					// The auth key doubles as user name and as the lookup key for the password; if
					// authkeys lacks the key, password becomes null and no authentication is set
					// on the connection.
					if ((value != null) && (this.authkeys != null)) {
						password = (String) this.authkeys.get(value);
					}
					value = (String) dcparams.get("TCAuthMethod");
					if (value != null) {
						auth = value;
					}
					value = (String) dcparams.get("THeaderFROM");
					if (value != null) {
						mailfrom = value;
					}
					value = (String) dcparams.get("THeaderTO");
					if (value != null) {
						mailto = value;
					}
					value = (String) dcparams.get("THeaderCC");
					if (value != null) {
						mailcc = value;
					}
					value = (String) dcparams.get("THeaderBCC");
					if (value != null) {
						mailbcc = value;
					}
					value = (String) dcparams.get("THeaderSUBJECT");
					if (value != null) {
						mailsubject = value;
					}
				}

				// SMTP send of the complete inbound message; the connection gets multipart, SOAP
				// version, MIME and encoding settings before addresses and subject.
				if ((proto.equals("smtp")) || (proto.equals("smtps"))) {
					SMTPClientConnection con = new SMTPClientConnection(endpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);
					con.setContentDispositionAdded(this.addcdispo);
					con.setMIMEVersionAdded(this.addversion);
					Hashtable localtable;
					if (this.transenc != null) {
						con.setTransferEncoding(this.transenc);
					}
					if (this.xmlenc != null) {
						con.setXMLEncoding(this.xmlenc);
					}
					// Authentication is configured only when both user and password are known; a
					// user without a password sends unauthenticated.
					if ((user != null) && (password != null)) {
						con.setAuthentication(user, password, auth);
					}
					// The sender address is set both as the envelope mailbox, via createMailURI,
					// and as the FROM header property.
					if (mailfrom != null) {
						URI mailfromuri = CallerServiceImpl2.createMailURI(mailfrom);
						con.setFromMailBox(mailfromuri);
						con.setProperty("FROM", mailfrom);
					}
					// TO, CC and BCC addresses are collected into one recipient list; BCC is not
					// set as a header property, so it only reaches the mailbox list.
					Vector mt = new Vector();
					if (mailto != null) {
						CallerServiceImpl2.addMailBoxes(mailto, mt);
						con.setProperty("TO", mailto);
					}
					if (mailcc != null) {
						CallerServiceImpl2.addMailBoxes(mailcc, mt);
						con.setProperty("CC", mailcc);
					}
					if (mailbcc != null) {
						CallerServiceImpl2.addMailBoxes(mailbcc, mt);
					}
					// Recipients are set only when at least one address was parsed; with none, the
					// connection keeps whatever recipients it has by default.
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
					localtable = null;
					if (this.mailextension != null) {
						localtable = new Hashtable();
						this.mailextension.invokeOnRequest(inmc, localtable);
					}
					// send returns the envelope id that later becomes the receipt's mail ID.
					envid = con.send(inmc);
					greeting = con.getGreeting();
					// Re-sets the context's message to the one read before sending, so
					// createResponse reads IDs, parties and interface from that message.
					inmc.setMessage(inmo);
					// XIALL marks the receipt as a whole-message send; transenc null is recorded
					// as "none" by createReceipt.
					receipt = createReceipt(endpoint, "XIALL", this.usemailpackage, this.transenc, mailsubject,
							mailfrom, mailto, greeting, envid);
					outmc = createResponse(inmc, receipt);
				} else if ((proto.equals("imap")) || (proto.equals("imaps"))) {
					IMAPClientConnection con = new IMAPClientConnection(endpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);
					con.setContentDispositionAdded(this.addcdispo);
					con.setMIMEVersionAdded(this.addversion);
					Hashtable localtable;
					if (this.transenc != null) {
						con.setTransferEncoding(this.transenc);
					}
					if (this.xmlenc != null) {
						con.setXMLEncoding(this.xmlenc);
					}
					if ((user != null) && (password != null)) {
						con.setAuthentication(user, password, auth);
					}
					if (mailfrom != null) {
						// A leading "mailto:" prefix of seven characters is stripped, so
						// "mailto:x" becomes "x" in the From header.
						if (mailfrom.startsWith("mailto:")) {
							mailfrom = mailfrom.substring(7);
						}
						con.setProperty("From", mailfrom);
					}
					if (mailto != null) {
						StringBuffer mt = new StringBuffer(mailto.length());
						CallerServiceImpl2.addMailAddresses(mailto, mt);
						con.setProperty("To", mt.toString());
					}
					if (mailcc != null) {
						StringBuffer mt = new StringBuffer(mailcc.length());
						CallerServiceImpl2.addMailAddresses(mailcc, mt);
						con.setProperty("Cc", mt.toString());
					}
					if (mailsubject != null) {
						con.setProperty("Subject", mailsubject);
					}
					localtable = null;
					if (this.mailextension != null) {
						localtable = new Hashtable();
						this.mailextension.invokeOnRequest(inmc, localtable);
					}
					// Disconnecting in finally closes the IMAP session even when put throws.
					try {
						con.put(inmc);
					} finally {
						con.disconnect();
					}
					greeting = con.getGreeting();
					inmc.setMessage(inmo);
					// envid is never assigned on the IMAP path, so the receipt carries no mail ID.
					receipt = createReceipt(endpoint, "XIALL", this.usemailpackage, this.transenc, mailsubject,
							mailfrom, mailto, greeting, envid);
					outmc = createResponse(inmc, receipt);
				} else if ((proto.equals("http")) || (proto.equals("https"))) {
					HTTPClientConnection con = new HTTPClientConnection(endpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);
					if (this.transenc != null) {
						con.setTransferEncoding(this.transenc);
					}
					if (this.xmlenc != null) {
						con.setXMLEncoding(this.xmlenc);
					}
					if ((user != null) && (password != null)) {
						con.setBasicAuthentication(user, password);
					}
					Hashtable localtable = null;
					if (this.mailextension != null) {
						localtable = new Hashtable();
						this.mailextension.invokeOnRequest(inmc, localtable);
					}
					outmc = con.post(inmc);
					// The greeting is read from the response's SERVER attribute but is not used
					// further on this path.
					greeting = (String) outmc.getAttribute("SERVER", 0);
					if (this.mailextension != null) {
						this.mailextension.invokeOnResponse(outmc, localtable);
					}
				}
			} else if (this.messageprotocol == MP_XI_PAYLOAD) {
				XMBPayload pld = XMBMessageOperator.getApplicationPayload(inmo);
				if (pld == null) {
					throw new BubbleException("XI payload not found");
				}
				Binary pldbin = (Binary) pld.getContent();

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

				// The payload is parsed as a Mail package; its headers replace the static
				// properties, while CC and BCC stay null unless dynamic parameters supply them.
				if (this.usemailpackage) {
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

					// BASE64 and QUOTED-PRINTABLE content is wrapped as an encoded Binary; NONE,
					// BINARY, 7BIT and 8BIT pass through unchanged in any letter case; any other
					// name fails; a null encoding also passes through.
					if (mcencoding != null) {
						if ((mcencoding.equalsIgnoreCase("BASE64"))
								|| (mcencoding.equalsIgnoreCase("QUOTED-PRINTABLE"))) {
							mailcontent = new Binary(mailcontent, mcencoding);
						} else if ((!mcencoding.equalsIgnoreCase("NONE")) && (!mcencoding.equalsIgnoreCase("BINARY"))
								&& (!mcencoding.equalsIgnoreCase("7BIT")) && (!mcencoding.equalsIgnoreCase("8BIT"))) {
							throw new BubbleException(new StringBuffer()
									.append("Unknown encoding name for the mail content: ").append(mcencoding)
									.toString());
						}
					}
					// A missing or blank content type defaults to UTF-8 plain text.
					if ((mailcontenttype == null) || (mailcontenttype.trim().length() == 0)) {
						mailcontenttype = "text/plain; charset=utf-8";
					}
					// Replaces the payload's content inside the inbound message, so the
					// keepattachments path later sends the unpacked content rather than the
					// package.
					pld.setContent(mailcontent, mailcontenttype);
					if (mailcontentdesc != null) {
						pld.setContentAttribute("Content-Description", mailcontentdesc);
					}
					if (mailcontentdispo != null) {
						pld.setContentAttribute("Content-Disposition", mailcontentdispo);
					}
				} else {
					mailsubject = (String) this.properties.get("mailSubject");
					mailfrom = (String) this.properties.get("mailFrom");
					mailto = (String) this.properties.get("mailTo");
					mailcc = (String) this.properties.get("mailCc");
					mailbcc = (String) this.properties.get("mailBcc");

					mailcontent = pldbin;
					mailcontenttype = pld.getContentType();
				}

				String user = (String) this.properties.get("user");
				String password = (String) this.properties.get("password");
				String auth = (String) this.properties.get("authentication");
				Boolean dsnsend = (Boolean) this.properties.get("dsnSend");

				// Applied after the Mail package was read, so dynamic parameters override package
				// headers as well as static properties.
				if (ldcmode) {
					String value = (String) dcparams.get("TAuthKey");
					if (value != null) {
						user = value;
					}
					if ((value != null) && (this.authkeys != null)) {
						password = (String) this.authkeys.get(value);
					}
					value = (String) dcparams.get("TCAuthMethod");
					if (value != null) {
						auth = value;
					}
					value = (String) dcparams.get("THeaderFROM");
					if (value != null) {
						mailfrom = value;
					}
					value = (String) dcparams.get("THeaderTO");
					if (value != null) {
						mailto = value;
					}
					value = (String) dcparams.get("THeaderCC");
					if (value != null) {
						mailcc = value;
					}
					value = (String) dcparams.get("THeaderBCC");
					if (value != null) {
						mailbcc = value;
					}
					value = (String) dcparams.get("THeaderSUBJECT");
					if (value != null) {
						mailsubject = value;
					}
				}

				if ((proto.equals("smtp")) || (proto.equals("smtps"))) {
					SMTPClientConnection con = new SMTPClientConnection(endpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);
					con.setContentDispositionAdded(this.addcdispo);
					con.setMIMEVersionAdded(this.addversion);
					if (this.transenc != null) {
						con.setTransferEncoding(this.transenc);
					}
					if (this.xmlenc != null) {
						con.setXMLEncoding(this.xmlenc);
					}
					if ((user != null) && (password != null)) {
						con.setAuthentication(user, password, auth);
					}
					if (mailfrom != null) {
						URI mailfromuri = CallerServiceImpl2.createMailURI(mailfrom);
						con.setFromMailBox(mailfromuri);
						con.setProperty("FROM", mailfrom);
					}
					Vector mt = new Vector();
					if (mailto != null) {
						CallerServiceImpl2.addMailBoxes(mailto, mt);
						con.setProperty("TO", mailto);
					}
					if (mailcc != null) {
						CallerServiceImpl2.addMailBoxes(mailcc, mt);
						con.setProperty("CC", mailcc);
					}
					if (mailbcc != null) {
						CallerServiceImpl2.addMailBoxes(mailbcc, mt);
					}
					if (mt.size() > 0) {
						URI[] mailtouris = new URI[mt.size()];
						mt.toArray(mailtouris);
						con.setToMailBoxes(mailtouris);
					}
					if (mailsubject != null) {
						con.setSubject(mailsubject);
					}
					// Reply-To and X-Mailer can only come from a Mail package; without one they
					// stay null and are skipped.
					if (mailreplyto != null) {
						con.setProperty("Reply-To", mailreplyto);
					}
					if (mailxmailer != null) {
						con.setProperty("X-Mailer", mailxmailer);
					}
					if (dsnsend != null) {
						con.setDSNReported(dsnsend.booleanValue());
					}
					Hashtable localtable2 = null;
					// Sends the full inbound message marked as having no SOAP part, then restores
					// the earlier flag so the caller's message keeps its original state.
					if (this.keepattachments) {
						boolean oldnosoap = inmo.hasNoSOAPPart();
						inmo.setNoSOAPPart(true);

						if (this.mailextension != null) {
							localtable2 = new Hashtable();
							this.mailextension.invokeOnRequest(inmc, localtable2);
						}
						con.setMultipartEnforced(this.forcemp);
						envid = con.send(inmc);
						greeting = con.getGreeting();
						if (this.mailextension != null) {
							this.mailextension.invokeOnResponse(inmc, localtable2);
						}
						inmo.setNoSOAPPart(oldnosoap);
						inmc.setMessage(inmo);
					} else {
						// Otherwise a fresh context with one inline attachment is sent, and the
						// extension sees that context instead of the inbound one.
						MessageContext pldmc = createMessageContext(mailcontent, mailcontenttype, mailcontentdesc,
								inmc);

						if (this.mailextension != null) {
							localtable2 = new Hashtable();
							this.mailextension.invokeOnRequest(pldmc, localtable2);
						}
						envid = con.send(pldmc);
						greeting = con.getGreeting();
						if (this.mailextension != null) {
							this.mailextension.invokeOnResponse(pldmc, localtable2);
						}
					}
					// XIPAYLOAD marks a payload-only send in the receipt.
					receipt = createReceipt(endpoint, "XIPAYLOAD", this.usemailpackage, this.transenc, mailsubject,
							mailfrom, mailto, greeting, envid);
					outmc = createResponse(inmc, receipt);
				} else if ((proto.equals("imap")) || (proto.equals("imaps"))) {
					IMAPClientConnection con = new IMAPClientConnection(endpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);
					con.setContentDispositionAdded(this.addcdispo);
					con.setMIMEVersionAdded(this.addversion);
					Hashtable localtable;
					if (this.transenc != null) {
						con.setTransferEncoding(this.transenc);
					}
					if (this.xmlenc != null) {
						con.setXMLEncoding(this.xmlenc);
					}
					if ((user != null) && (password != null)) {
						con.setAuthentication(user, password, auth);
					}
					if (mailfrom != null) {
						if (mailfrom.startsWith("mailto:")) {
							mailfrom = mailfrom.substring(7);
						}
						con.setProperty("From", mailfrom);
					}
					if (mailto != null) {
						StringBuffer mt = new StringBuffer(mailto.length());
						CallerServiceImpl2.addMailAddresses(mailto, mt);
						con.setProperty("To", mt.toString());
					}
					if (mailcc != null) {
						StringBuffer mt = new StringBuffer(mailcc.length());
						CallerServiceImpl2.addMailAddresses(mailcc, mt);
						con.setProperty("Cc", mt.toString());
					}
					if (mailsubject != null) {
						con.setProperty("Subject", mailsubject);
					}
					if (mailreplyto != null) {
						con.setProperty("Reply-To", mailreplyto);
					}
					if (mailxmailer != null) {
						con.setProperty("X-Mailer", mailxmailer);
					}
					localtable = null;
					// Same two styles as SMTP, but stored via IMAP put with a disconnect in
					// finally.
					if (this.keepattachments) {
						boolean oldnosoap = inmo.hasNoSOAPPart();
						inmo.setNoSOAPPart(true);

						if (this.mailextension != null) {
							localtable = new Hashtable();
							this.mailextension.invokeOnRequest(inmc, localtable);
						}
						con.setMultipartEnforced(this.forcemp);
						try {
							con.put(inmc);
						} finally {
							con.disconnect();
						}
						greeting = con.getGreeting();
						if (this.mailextension != null) {
							this.mailextension.invokeOnResponse(inmc, localtable);
						}
						inmo.setNoSOAPPart(oldnosoap);
						inmc.setMessage(inmo);
					} else {
						MessageContext pldmc = createMessageContext(mailcontent, mailcontenttype, mailcontentdesc,
								inmc);

						if (this.mailextension != null) {
							localtable = new Hashtable();
							this.mailextension.invokeOnRequest(pldmc, localtable);
						}
						try {
							con.put(pldmc);
						} finally {
							con.disconnect();
						}
						greeting = con.getGreeting();
						if (this.mailextension != null) {
							this.mailextension.invokeOnResponse(pldmc, localtable);
						}
					}
					receipt = createReceipt(endpoint, "XIPAYLOAD", this.usemailpackage, this.transenc, mailsubject,
							mailfrom, mailto, greeting, envid);
					outmc = createResponse(inmc, receipt);
				} else if ((proto.equals("http")) || (proto.equals("https"))) {
					HTTPClientConnection con = new HTTPClientConnection(endpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);
					if (this.transenc != null) {
						con.setTransferEncoding(this.transenc);
					}
					if (this.xmlenc != null) {
						con.setXMLEncoding(this.xmlenc);
					}
					if ((user != null) && (password != null)) {
						con.setBasicAuthentication(user, password);
					}
					Hashtable localtable = null;
					boolean oldnosoap;
					// The HTTP reply is not replaced by a receipt; reconstructResponse reshapes it
					// into an XI response linked to the inbound message.
					if (this.keepattachments) {
						oldnosoap = inmo.hasNoSOAPPart();
						inmo.setNoSOAPPart(true);

						if (this.mailextension != null) {
							localtable = new Hashtable();
							this.mailextension.invokeOnRequest(inmc, localtable);
						}
						con.setMultipartEnforced(this.forcemp);
						outmc = con.post(inmc);

						reconstructResponse(inmc, outmc);

						greeting = (String) outmc.getAttribute("SERVER", 0);
						if (this.mailextension != null) {
							this.mailextension.invokeOnResponse(outmc, localtable);
						}
						inmo.setNoSOAPPart(oldnosoap);
						inmc.setMessage(inmo);
					} else {
						MessageContext pldmc = createMessageContext(mailcontent, mailcontenttype, mailcontentdesc,
								inmc);

						if (this.mailextension != null) {
							localtable = new Hashtable();
							this.mailextension.invokeOnRequest(pldmc, localtable);
						}
						outmc = con.post(pldmc);

						reconstructResponse(inmc, outmc);

						greeting = (String) outmc.getAttribute("SERVER", 0);
						if (this.mailextension != null) {
							this.mailextension.invokeOnResponse(outmc, localtable);
						}
					}
				}
			} else {
				// Reached when messageprotocol is neither selector value; this exception is
				// rewrapped by the catch below.
				throw new BubbleException(
						new StringBuffer().append("Unsupported message protocol number: ").append(this.messageprotocol)
								.toString());
			}
			return outmc;
		} catch (Exception e) {
			throw new BubbleException("Failed to call the endpoint ", e);
		}
	}

	/**
	 * Builds the receipt stored in synthetic mail responses; null subject, from, to and envid are
	 * left unset, and the date is the current time.
	 */
	private static MailReceipt createReceipt(URI ep, String format, boolean usempackage, String transenc,
			String msubject, String mfrom, String mto, String greeting, String envid) {
		MailReceipt receipt = new MailReceipt();
		receipt.setServer(new StringBuffer().append(ep.getScheme()).append("://").append(ep.getHost())
				.append(ep.getPort() < 0 ? "" : new StringBuilder().append(":").append(ep.getPort()).toString())
				.append(ep.getPath(true, true)).toString());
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
	 * Builds a new XI message answering the inbound one: it references the inbound message id,
	 * swaps sender and receiver, copies interface and quality of service, and carries the
	 * marshalled receipt as its only payload.
	 */
	private static MessageContext createResponse(MessageContext inmc, MailReceipt receipt) throws IOException {
		Message inmo = inmc.getMessage();
		Message outmo = XMBMessageOperator.createMessage();
		XMBMessageOperator.setRefToMessageId(outmo, XMBMessageOperator.getMessageId(inmo));

		ProcessingMode pmode = XMBMessageOperator.getProcessingMode(inmo);
		// A synchronous request gets an application response; any other mode gets a system
		// acknowledgement with status OK.
		if (pmode == ProcessingMode.SYNCHRONOUS) {
			XMBMessageOperator.setMessageClass(outmo, MessageClass.APPLICATION_RESPONSE);
		} else {
			XMBMessageOperator.setMessageClass(outmo, MessageClass.SYSTEM_ACK);
			XMBMessageOperator.setAckStatus(outmo, AckStatus.OK);
		}
		// The reply is always marked synchronous, whatever the inbound mode.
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

		// The receipt is marshalled as XML into an in-memory buffer, which must be closed before
		// its bytes are read into the payload.
		StreamXMLWriter rcpwriter = StreamXMLWriter.createInstance();
		BinaryBufferOutputStream rcpostream = new BinaryBufferOutputStream();
		rcpwriter.open(rcpostream);
		receipt.marshal(rcpwriter);
		rcpwriter.close();
		XMBMessageOperator.addPayload(outmo, rcpostream.toBinary(), "text/xml", "MailReceipt", "mail receipt",
				PayloadType.APPLICATION);

		MessageContext outmc = new MessageContext(outmo);
		return outmc;
	}

	/**
	 * Adapts an HTTP reply in place: gives it a message id if it has none, links it to the inbound
	 * id, swaps the parties, copies the interface, forces best-effort delivery, and lists every
	 * attachment in the manifest.
	 */
	private static void reconstructResponse(MessageContext inmc, MessageContext outmc) throws IOException {
		Message inmo = inmc.getMessage();
		Message outmo = outmc.getMessage();

		if (XMBMessageOperator.getMessageId(outmo) == null) {
			XMBMessageOperator.setMessageId(outmo, GUIDFactory.getInstance().createGUID());
		}
		XMBMessageOperator.setRefToMessageId(outmo, XMBMessageOperator.getMessageId(inmo));

		ProcessingMode pmode = XMBMessageOperator.getProcessingMode(inmo);
		if (pmode == ProcessingMode.SYNCHRONOUS) {
			XMBMessageOperator.setMessageClass(outmo, MessageClass.APPLICATION_RESPONSE);
		} else {
			XMBMessageOperator.setMessageClass(outmo, MessageClass.SYSTEM_ACK);
		}
		XMBMessageOperator.setProcessingMode(outmo, ProcessingMode.SYNCHRONOUS);
		// Unlike createResponse, status OK is set for synchronous replies too.
		XMBMessageOperator.setAckStatus(outmo, AckStatus.OK);

		XMBParty sparty = XMBMessageOperator.getSender(inmo);
		XMBParty rparty = XMBMessageOperator.getReceiver(inmo);
		XMBMessageOperator.setFromParty(outmo, rparty);
		XMBMessageOperator.setToParty(outmo, sparty);

		String intnsuri = XMBMessageOperator.getInterfaceNamespace(inmo);
		String intlcname = XMBMessageOperator.getInterfaceName(inmo);
		XMBMessageOperator.setInterface(outmo, intlcname, intnsuri);

		XMBMessageOperator.setQualityOfService(outmo, QualityOfService.BEST_EFFORT);

		// An existing manifest is reused; otherwise one is created and added to the body.
		XMBManifest xm = (XMBManifest) outmo.getBodyItem("http://sap.com/xi/XI/Message/30", "Manifest");
		if (xm == null) {
			xm = new XMBManifest();
			outmo.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xm);
		}

		// Each attachment gets one payload reference in order; the first is typed as the
		// application payload, the rest as attachments.
		for (int i = 0; i < outmo.numberOfAttachments(); i++) {
			Attachment at = outmo.getAttachment(i);
			XMBPayloadReference payloadref = xm.addPayloadReference();

			String payloadName = at.getAttribute("Content-Description");
			// Attachments without a description are named by position, e.g. a nameless second
			// attachment becomes document-1.
			if (payloadName == null) {
				payloadName = new StringBuffer().append("document-").append(i).toString();
			}
			payloadref.setXlinkHref(at.getName());
			payloadref.setPayloadName(payloadName);
			payloadref.setPayloadDescription(payloadName);
			payloadref.setPayloadType(i == 0 ? PayloadType.APPLICATION : PayloadType.APPLICATION_ATTACHMENT);
		}
	}

	/**
	 * Wraps mail content in a SOAP-less message with one inline attachment whose content id comes
	 * from a new GUID, then copies the caller's context attributes when a context is given.
	 */
	private static MessageContext createMessageContext(Binary data, String type, String desc, MessageContext mc) {
		MessageContext mc2 = new MessageContext();
		Message mo = new Message();
		mo.setNoSOAPPart(true);
		Attachment att = new Attachment();
		att.setData(data, type);

		// The same generated name yields the attachment reference "cid:name" and the Content-ID
		// header "<name>", which keeps the two linked.
		String aname = new StringBuffer().append("mail-")
				.append(GUIDFactory.getInstance().createGUID().toHexString()).toString();
		String aref = new StringBuffer().append("cid:").append(aname).toString();
		String acid = new StringBuffer().append("<").append(aname).append(">").toString();
		att.setAttribute("Content-ID", acid);
		att.setAttribute("Content-Disposition", "inline");
		if (desc != null) {
			att.setAttribute("Content-Description", desc);
		}
		mo.addAttachment(aref, att);
		mc2.setMessage(mo);

		if (mc != null) {
			mc2.copyAttributesFrom(mc);
		}
		return mc2;
	}
}
