package com.sap.aii.af.security.impl.wsse;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.Mode;
import com.sap.aii.af.security.impl.exception.MessageSecurityException;
import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.policy.Policy;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.util.QName;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.SecurityProvider;
import com.sap.engine.lib.jaxp.DocumentBuilderFactoryImpl;
import com.sap.engine.lib.jaxp.TransformerFactoryImpl;
import com.sap.security.core.policy.WSPolicy;
import com.sap.security.core.policy.exceptions.ProcessException;
import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindException;
import com.sap.security.core.ws.mapping.WSMappingUtil;
import com.sap.security.core.ws.wss.AttachmentList;
import com.sap.security.core.ws.wss.WSSecurity;
import com.sap.security.core.ws.wss.WSSecurityContext;
import com.sap.security.core.ws.wss.WSSecurityImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 *<p>
 *<b>Title:</b><br/>
 *     ApplyThread
 *</p>
 *<p>
 *<b>Description:</b><br/> 
 *     The ApplyThread class applies a <code>Policy</code> via SAP-WSSEC to a <code>Message</code>.
 *</p>
 */
public class ApplyThread implements Runnable {
	// Logger initialization  

	final static Location LOCATION = Location.getLocation(ApplyThread.class);
	final static Category CATEGORY = Categories.SECURITY_ROOT;
	/**
	 * The <code>Message</code> to apply the <code>Policy</code> to
	 */
	private Message message = null; // the message of the MessageOperator
	/**
	 * The <code>Policy</code> which should be applied to the <code>Message</code>
	 */
	private Policy policy = null;
	/**
	 * Supplies the attachment list before the policy is applied and rebuilds the message from it
	 * afterwards.
	 */
	private MessageOperator messageOperator = null;
	/**
	 * Set to true in every path of run(), including failures. A waiter on the policy checks it
	 * together with getThrowable(), where null means success.
	 */
	private boolean isProcessed = false;
	private Throwable e = null;
	private IMonitor monitor = null;
	private String request = MessageSecurityServiceFrame.JARM_PREFIX.concat("ApplyThread");

	/**
	 * The ApplyThread constructor creates a new ApplyThread object.
	 * @param  messageOperator: The <code>MessageOperator</code> which holds the <code>Message</code> which should be processed
	 * @param  policy: the <code>Policy</code> which will be processed via SAP-WSSEC to be applied to the sap Message
	 * @throws MessageSecurityException : If the MessageOperator, its Message or the Policy is == NULL
	 */
	public ApplyThread(MessageOperator messageOperator, Policy policy) throws MessageSecurityException {
		final String METHOD = "ApplyThread( MessageOperator, Policy )";
		if (messageOperator == null) {
			throw new MessageSecurityException(
				"IllegalArgumentException in Method: ApplyThread( MessageOperator, Policy ). The Message operator == NULL.");
		} else {
			if (messageOperator.getMessage() == null)
				throw new MessageSecurityException(
					"IllegalArgumentException in Method: ApplyThread( MessageOperator, Policy ). The Message == NULL.");
		}
		if (policy == null)
			throw new MessageSecurityException(
				"IllegalArgumentException in Method: ApplyThread( MessageOperator, Policy ). The Policy == NULL.");

		this.message = messageOperator.getMessage();
		this.policy = policy;
		this.messageOperator = messageOperator;
		this.isProcessed = false;
	}
	/**
	 * If the <code>Policy</code> has been processed, the getProcessedStatus() returns a true.
	 * @return isProcessed: boolean if the <code>Policy</code> has been processed or not
	 */
	public boolean getProcessedStatus() {
		return isProcessed;
	}
	/**
	 * Returns the <code>Message</code>. Only after the <code>Policy</code> has been
	 * processed successfully, the <code>Message</code> contains the applied <code>Policy</code>.
	 * @return message: The sap <code>Message</code>
	 */
	public Message getMessage() {
		return message;
	}
	/**
	 * The Throwable can get with the getThrowable but only after the <code>Policy</code>
	 * is processed and the ApplyThread has called notifyAll()
	 * @return throwable
	 */
	public Throwable getThrowable() {
		return e;
	}

	/**
	 * Runs the <code>Policy</code> via SAP-WSSEC and sets, in the case of success,
	 * the SOAP envelop of the message according to this.
	 * Errors are stored as <code>MessageSecurityException</code>, see getThrowable().
	 */
	public void run() {
		//initialisation of JLog
		String WS_SECURITY_NAMESPACE=null;
		final String METHOD = "run()";
		//if there is no Message in the messageEvent, just notify
		if (message == null) {
			isProcessed = true;
			policy.notifyAll();
		} else {
			// monitor stays null unless JARM is on. Later steps test monitor for null instead of
			// the flag.
			if (MessageSecurityServiceFrame.JARM) {
				this.monitor =
					TaskMonitor.getRequestMonitor(MessageSecurityServiceFrame.JARM_USER, request);
				//adds a new jarm component with message to monitor
				this.monitor.startComponent(request.concat("ApplyThread"));
			}
			// Synchronizing with the Policy
			synchronized (policy) {
				try {
					// The IAIK provider is registered only when it is not already present.
					if (!SecurityProvider.isProviderAvailable("IAIK")) {
						SecurityProvider.addIAIKProvider(false);
					}

					// initialize objects
					WSPolicy wsPolicy = null;
					Binary envelope = null;

					// unmarshall policy to com.sap.security.core.policy.WSPolicy
					InputStream inputStream = policy.getPolicyAsStream();
					WS_SECURITY_NAMESPACE=policy.getPolicyObject().getWSSENamespace();

					WSMappingUtil mapUtil =
						WSMappingUtil.get(WSMappingUtil.POLICY_MAPPING);
					Object wSPolicy = mapUtil.unmarshall(inputStream, WSPolicy.class.getClassLoader());
					wsPolicy = (WSPolicy) wSPolicy;

					// The envelope is the rebuilt root document when a SOAP part exists, otherwise
					// the data of attachment 0. With neither, processing stops with an exception.
					if (!message.hasNoSOAPPart()) {
						//creates a new Root-Document
						message.rebuildRootDocument(null);
						if (message.getRootDocument() == null)
							throw new MessageSecurityException(
								"Method: run(). No Root-Document in the Message available.");
						envelope = (Binary) message.getRootDocument().getData();
					} else {
						//message has no soapPart
						if (message.numberOfAttachments() > 0) {
							Attachment att = message.getAttachment(0);
							envelope = (Binary) att.getData();
						} else
							throw new MessageSecurityException(
								"Method: run(). The Message has NO attachment!");
					}
					if (LOCATION.beDebug()) {
						Base64 bdata = Base64.getBase64();
						LOCATION.debugT(CATEGORY,
							"ApplyThread.run()",
							"Has NO SOAP part: {0}; SOAP as base64: {1}.",
							new Object[] {
								new Boolean(message.hasNoSOAPPart()),
								bdata.encode(envelope.getBytes())});
					}
					//start the wss-security
					DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
					factory.setNamespaceAware(true);
					factory.setValidating(false);
					// SOAP envelopes carry no DTD, so document type declarations are refused
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException unsupported) {
						// the parser does not support this feature
					}
					// If the doctype feature is unsupported, parsing goes ahead without it.
					DocumentBuilder documentBuilder = factory.newDocumentBuilder();
					//transform the byte[] in documents
					Document soapDoc =
						documentBuilder.parse(new BinaryBufferInputStream(envelope));

					AttachmentList attachList = messageOperator.getAttachmentList();

					// In server mode this can return null when the JNDI lookup fails. applyPolicy
					// then throws, and the generic Exception handler catches it.
					WSSecurity wss = getWSSecurityImpl();

					
					// monitor
					try {
						if (MessageSecurityServiceFrame.JARM) {	
							monitor.startComponent(request.concat("ApplyThread.applyPolicy"));
						}
						wss.applyPolicy(soapDoc, attachList, wsPolicy, new WSSecurityContext());
					} finally {
						// This ends the applyPolicy component even when applyPolicy throws, so the
						// component is always closed before the outer finally ends the request.
						if (monitor != null) {
							monitor.endComponent(request.concat("ApplyThread.applyPolicy"));
						}	
					}
					
					//serialize the secured soap:envelope
					Transformer transformer = new TransformerFactoryImpl().newTransformer();
					transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
					transformer.setOutputProperty(OutputKeys.INDENT, "no");

					ByteArrayOutputStream baSOut = new ByteArrayOutputStream();
					StreamResult streamResult = new StreamResult(baSOut);
					// Only the document element is serialized. Together with OMIT_XML_DECLARATION,
					// the output has no XML declaration.
					Source source = new DOMSource(soapDoc.getDocumentElement());

					transformer.transform(source, streamResult);
					baSOut.flush();
					baSOut.close();

					byte[] serializedDom = baSOut.toByteArray();
					if (serializedDom == null)
						throw new MessageSecurityException(
							"Method: run(). The serialized DOM object is NULL.");

					if (LOCATION.beDebug()) {
						Base64 bdata = Base64.getBase64();
						LOCATION.debugT(CATEGORY,
							"ApplyThread.run()",
							"Serialized DOM after security apply: {0}.",
							new Object[] { bdata.encode(serializedDom)});
					}
					Attachment attachment = new Attachment();
					attachment.setData(new Binary(serializedDom));

					// The order matters. The new root document is set first, then setAttachments
					// returns the message used from here on, and reparseRootDocument runs last on
					// that returned message.
					message.setRootDocument(attachment);
					
					message = messageOperator.setAttachments(attachList);
					message.reparseRootDocument();
					

				} catch (ClassCastException cce) {
					CATEGORY.logThrowableT(500, 
						LOCATION,
						"ApplyThread.run()",
						"ClassCastException. (WSPolicy)object, (Binary)message.getRootDocument().getData() or attribute mapping.",
						new Object[0],
						cce);
					e =
						new MessageSecurityException(
							"ClassCastException in Method: run(). (WSPolicy)o or (Binary)message.getRootDocument().getData(), (X509Certificate)vX509Certificate.elementAt(j) or attribute mapping.");
				} catch (IOException ioe) {
					CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.run()", "IOException.", new Object[0], ioe);
					e = new MessageSecurityException("IOException in Method: run().");
				} catch (ProcessException pe) {
					// This assumes every ProcessException is an IDException. Otherwise the cast
					// fails inside the catch block and escapes run().
					IDMessage idm = ((IDException) pe).getIDMessage();
					CATEGORY.logThrowableT(500,
						LOCATION,
						"ApplyThread.run()",
						"ProcessException. Key: {0}",
						new Object[] { idm.getBaseMsg().getKey()},
						pe);
					e =
						new MessageSecurityException(
							"ProcessException in Method: run(). Key: " + idm.getBaseMsg().getKey());
                    // The WSSE fault code is set only if the namespace was read from the policy
                    // before the failure.
                    if(WS_SECURITY_NAMESPACE!=null){
					((MessageSecurityException) e)._setFaultCode(new QName(WS_SECURITY_NAMESPACE,"FailedCheck","wsse"));
					((MessageSecurityException) e)._setFaultString("The signature or decryption was invalid.");
                    }
				} catch (PolicyException pole) {
					CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.run()", "PolicyException.", new Object[0], pole);
					e = new MessageSecurityException("PolicyException in Method: run().");
				} catch (ParserConfigurationException pce) {
					CATEGORY.logThrowableT(500,
						LOCATION,
						"ApplyThread.run()",
						"ParserConfigurationException.",
						new Object[0],
						pce);
					e =
						new MessageSecurityException(
							"ParserConfigurationException in Method: run().");
				} catch (XMLBindConfigException xbce) {
					CATEGORY.logThrowableT(500,
						LOCATION,
						"ApplyThread.run()",
						"XMLBindConfigException.",
						new Object[0],
						xbce);
					e = new MessageSecurityException("XMLBindConfigException in Method: run().");
				} catch (XMLBindException xbe) {
					CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.run()", "XMLBindException.", new Object[0], xbe);
					e = new MessageSecurityException("XMLBindException in Method: run().");
				} catch (SAXException se) {
					CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.run()", "SAXException.", new Object[0], se);
					e = new MessageSecurityException("SAXException in Method: run().");
				} catch (Exception ex) {
					CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.run()", "Exception.", new Object[0], ex);
					e = new MessageSecurityException("Exception in Method: run().");
				} finally {
					// Runs on success and on every caught failure, so a thread waiting on the
					// policy is woken in both cases.
					if (monitor != null){
						this.monitor.endComponent(request.concat("ApplyThread"));
						monitor.endRequest(this.request);
					}
					isProcessed = true;
					policy.notifyAll();
				}
			}
		}
	}

	/**
	 * Returns the WSSecurity implementation
	 * @return WSSecurity implementation, instance of WSSecurityImpl for client and the service
	 * looked up via JNDI for server; null if the lookup fails
	 */
	private static WSSecurity getWSSecurityImpl() {
		final String METHOD = "getWSSecurityImpl()";
		Object result = null;
		
		// Client mode creates a local instance. Every other mode looks up the service through
		// JNDI.
		if (StartMode.mode.equals(Mode.CLIENT))
		{
		    result = new WSSecurityImpl();
		}
        else
        {
            Context ctx;
			try {
				ctx = new InitialContext();
			
			
            // the lookup runs with the class loader of this class as context class loader
            ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(
                        ApplyThread.class.getClassLoader());
                
                result = (WSSecurity) ctx.lookup("tc~sec~wssec~service");
            }
            finally {
                Thread.currentThread().setContextClassLoader(old_context_classloader);
            }
			} catch (NamingException ne) {
				CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.getWSSecurityImpl()", "NamingException. Unable to Look-Up WSSecurity service: {0}", new Object[] { "tc~sec~wssec~service" }, ne);
			} catch (ClassCastException cce) {
				CATEGORY.logThrowableT(500, LOCATION, "ApplyThread.getWSSecurityImpl()", "ClassCastException. (WSSecurity) ctx.lookup( WSSecurity.JNDI_KEY ): {0}", new Object[] { "tc~sec~wssec~service" }, cce);
			}
        }
		// null when the lookup failed or returned an object that is not a WSSecurity.
		return (WSSecurity)result;
	}
	
}
