/*
 * Runs the WS-Security work for one message while holding the lock on the policy. It turns the
 * policy into a WSPolicy, takes the SOAP envelope either from the root document or from attachment
 * 0, and parses it with DOCTYPE declarations refused. Depending on the mode it either applies or
 * verifies the policy, then writes the resulting XML back to the same place. The operator's
 * updated attachments yield the message that getMessage returns. On every path, the finally block
 * sets the processed flag and wakes all waiters on the policy, and any failure is recorded rather
 * than thrown.
 */
package com.sap.aii.security.impl.wsse;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.security.StartMode;
import com.sap.aii.security.lib.Mode;
import com.sap.aii.security.lib.exception.SecurityException;
import com.sap.aii.security.lib.policy.Policy;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.core.policy.WSPolicy;
import com.sap.security.core.policy.exceptions.ProcessException;
import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.ws.mapping.WSMappingUtil;
import com.sap.security.core.ws.wss.AttachmentList;
import com.sap.security.core.ws.wss.WSSecurity;
import com.sap.security.core.ws.wss.WSSecurityContext;
import com.sap.security.core.ws.wss.WSSecurityImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Applies a <code>Policy</code> to a <code>Message</code> (outbound) or verifies a received
 * <code>Message</code> against it (inbound) through the server's WS-Security service, in a thread
 * of its own. The caller waits on the policy: when the work is done, successful or not, the
 * processed status is set and every waiter on the policy is notified; a failure is kept as
 * getThrowable().
 */
public class WSSEThread implements Runnable {

	/**
	 * Location for the log entries and the SecurityException instances this class writes.
	 */
	private static final Location LOCATION = Location.getLocation(WSSEThread.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/** JNDI name of the server's WS-Security service. */
	private static final String WSSECURITY_SERVICE = "tc~sec~wssec~service";

	/**
	 * Supplies the message and its attachment list, and after processing takes the changed
	 * attachments back.
	 */
	private final MessageOperator messageOperator;
	/** the policy; callers wait on it */
	private final Object policy;
	/**
	 * Replaced by the operator's result after a successful run, so getMessage returns the
	 * processed message.
	 */
	private Message message;
	/** true: apply the policy (outbound); false: verify the message (inbound) */
	private boolean apply;
	/**
	 * Written inside the lock on the policy before notifyAll, so a waiter that wakes finds it set.
	 */
	private boolean isProcessed = false;
	/**
	 * Stays null on success; otherwise it holds the exception that ended run.
	 */
	private Throwable throwable = null;

	public WSSEThread(MessageOperator messageOperator, Policy policy, boolean apply) {
		this.messageOperator = messageOperator;
		this.policy = policy;
		// A null operator leaves message null, and run then records a SecurityException.
		this.message = messageOperator == null ? null : messageOperator.getMessage();
		this.apply = apply;
	}

	/**
	 * For a stored WS-Policy (the one an envelope of a logged message holds) instead of a policy
	 * built from the configuration.
	 */
	public WSSEThread(MessageOperator messageOperator, com.sap.aii.af.sdk.xi.mo.wsp.Policy policy, boolean apply) {
		// Same setup as the first constructor; run marshals this policy type to XML itself.
		this.messageOperator = messageOperator;
		this.policy = policy;
		this.message = messageOperator == null ? null : messageOperator.getMessage();
		this.apply = apply;
	}

	public void setProcessingMode(boolean apply) {
		// run reads the mode once at its start, so this only matters when called before run.
		this.apply = apply;
	}

	public boolean getProcessedStatus() {
		return isProcessed;
	}

	public Message getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void run() {
		// Label that tells apply from verify in log entries and exception texts.
		final String METHOD = apply ? "run() [apply]" : "run() [verify]";
		// The lock on the policy is required for the notifyAll in finally, and it also keeps two
		// runs on the same policy from overlapping.
		synchronized (policy) {
			try {
				if (message == null) {
					// Thrown inside the try, so it ends up as throwable and waiters are still
					// notified.
					throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
						"SecurityException", METHOD, "The Message == NULL." }, null);
				}
				// Only the two constructors set the policy, so it is one of these two types; the
				// configured Policy gives a stream directly, and the stored one is marshalled
				// first.
				InputStream policyStream = policy instanceof Policy ? ((Policy) policy).getPolicyAsStream()
					: marshal((com.sap.aii.af.sdk.xi.mo.wsp.Policy) policy);
				// Unmarshals the stream with WSPolicy's own class loader.
				WSPolicy wsPolicy = (WSPolicy) WSMappingUtil.get(WSMappingUtil.POLICY_MAPPING)
					.unmarshall(policyStream, WSPolicy.class.getClassLoader());

				// The envelope is the rebuilt root document when a SOAP part exists, otherwise the
				// data of attachment 0.
				Binary envelope;
				// A message with a SOAP part has its envelope in the root document.
				boolean inRoot = !message.hasNoSOAPPart();
				if (inRoot) {
					if (apply) {
						// Only apply rebuilds the root document before reading it; verify reads it
						// as received.
						message.rebuildRootDocument(null);
					}
					if (message.getRootDocument() == null) {
						throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
							"SecurityException", METHOD, "No Root-Document in the Message available." }, null);
					}
					envelope = message.getRootDocument().getData();
				} else if (message.numberOfAttachments() > 0) {
					// With no SOAP part, attachment 0 carries the envelope.
					envelope = message.getAttachment(0).getData();
				} else {
					throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
						"SecurityException", METHOD, "The Message has NO attachment." }, null);
				}

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setValidating(false);
				try {
					// With this feature set, any DOCTYPE in the envelope makes the parse fail
					// instead of resolving external entities; a parser without the feature keeps
					// its default behaviour.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException unsupported) {
					// the parser does not support this feature
				}
				Document soapDoc = factory.newDocumentBuilder().parse(new BinaryBufferInputStream(envelope));

				// Handed to the security service, which may change it, and passed back to the
				// operator further down.
				AttachmentList attachmentList = messageOperator.getAttachmentList();
				WSSecurity wss = getWSSecurity();
				if (apply) {
					wss.applyPolicy(soapDoc, attachmentList, wsPolicy, new WSSecurityContext());
				} else {
					wss.verifyPolicy(soapDoc, attachmentList, wsPolicy, new WSSecurityContext());
				}

				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// Serializes only the document element, with no declaration and no indentation, so
				// no whitespace is added to the processed XML.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.setOutputProperty(OutputKeys.INDENT, "no");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				transformer.transform(new DOMSource(soapDoc.getDocumentElement()), new StreamResult(out));

				// A new root document is built for the SOAP case, while without a SOAP part the
				// data of attachment 0 is overwritten in place.
				Attachment attachment = new Attachment();
				attachment.setData(new Binary(out.toByteArray()));
				if (inRoot) {
					message.setRootDocument(attachment);
				} else {
					message.getAttachment(0).setData(new Binary(out.toByteArray()));
				}
				// Takes the message the operator returns after setting the attachments, since that
				// is what getMessage hands out.
				message = messageOperator.setAttachments(attachmentList);
				if (inRoot) {
					// Reparsed only when the root document was replaced, after its new bytes are
					// in place.
					message.reparseRootDocument();
				}
			} catch (ProcessException pe) {
				// Reads the message key through IDException so that the key appears in the log and
				// in the wrapped SecurityException.
				String key = ((IDException) pe).getIDMessage().getBaseMsg().getKey();
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSEThread." + METHOD,
					"ProcessException. Key: {0}", new Object[] { key }, pe);
				throwable = new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
					"SecurityException", METHOD, "ProcessException. Key: " + key + ". " + pe.getMessage() }, pe);
			} catch (Exception e) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSEThread." + METHOD, "Exception.",
					new Object[0], e);
				// Any other failure is kept unchanged.
				throwable = e;
			} finally {
				// Runs after success and after any caught failure alike, so a caller waiting on
				// the policy is woken in every case.
				isProcessed = true;
				policy.notifyAll();
			}
		}
	}

	/**
	 * Writes the stored policy as UTF-8 XML with a declaration into memory and returns a stream
	 * over those bytes for the unmarshaller.
	 */
	private static InputStream marshal(com.sap.aii.af.sdk.xi.mo.wsp.Policy policy) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		writer.setXMLDeclarationMode(true);
		writer.open(out, "UTF-8");
		policy.marshal(writer);
		writer.flush();
		return new java.io.ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * In client mode a local instance does the work; otherwise the server's service is looked up
	 * in JNDI.
	 */
	private static WSSecurity getWSSecurity() throws NamingException {
		// In client mode a new local WSSecurityImpl is used, and the JNDI lookup is skipped.
		if (Mode.CLIENT.equals(StartMode.mode)) {
			return new WSSecurityImpl();
		}
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		try {
			// The lookup runs with this class's loader as the context class loader, and the
			// caller's loader is restored in finally even when the lookup throws NamingException.
			Thread.currentThread().setContextClassLoader(WSSEThread.class.getClassLoader());
			return (WSSecurity) new InitialContext().lookup(WSSECURITY_SERVICE);
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}
}
