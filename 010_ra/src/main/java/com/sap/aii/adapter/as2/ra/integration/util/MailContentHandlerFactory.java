package com.sap.aii.adapter.as2.ra.integration.util;

import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;

import javax.activation.DataContentHandler;
import javax.activation.DataContentHandlerFactory;
import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;

/**
 * Register the javamail content handler. Every MIME type is added two times,
 * for example once with "application/x-pkcs7-mime" and once with "application/pkcs7-mime".
 */
public class MailContentHandlerFactory implements DataContentHandlerFactory {
	/**
	 * Both getters change the shared useIAIKContentHandler flag, so the last call decides which
	 * map every later handler lookup uses in this JVM.
	 */
	public static final String	VERSION_ID =
		"$Id: //tc/xpi.b2b/PIBtwoB2_00_REL/src/_as2_adapter_rar/rar/src/com/sap/aii/adapter/as2/ra/integration/util/MailContentHandlerFactory.java#1 $";
	/** the command map for use without IAIK */
	private static final MailcapCommandMap bcCommandMap = new MailcapCommandMap();

	/** the command map for use with IAIK */
	private static final MailcapCommandMap iaikCommandMap = new MailcapCommandMap();
	
	/** if true use IAIK Content Handler, otherwise use default one */
	private static boolean useIAIKContentHandler = false;
	
	// add handlers for content types
	static
	{
		bcCommandMap.addMailcap("application/pkcs7-signature;; \t\tx-java-content-handler=org.bouncycastle.mail.smime.handlers.pkcs7_signature");
		bcCommandMap.addMailcap("application/pkcs7-mime;; \t\t\tx-java-content-handler=org.bouncycastle.mail.smime.handlers.pkcs7_mime");
		bcCommandMap.addMailcap("application/x-pkcs7-signature;;\tx-java-content-handler=org.bouncycastle.mail.smime.handlers.x_pkcs7_signature");
		bcCommandMap.addMailcap("application/x-pkcs7-mime;; \t\tx-java-content-handler=org.bouncycastle.mail.smime.handlers.x_pkcs7_mime");
		bcCommandMap.addMailcap("multipart/signed;; \t\t\t\tx-java-content-handler=org.bouncycastle.mail.smime.handlers.multipart_signed");
	}
	
	// add IAIK handlers for content types
	static
	{
		iaikCommandMap.addMailcap("application/x-pkcs7-signature;;  x-java-content-handler=iaik.smime.signed_content");
		iaikCommandMap.addMailcap("application/x-pkcs7-mime;;       x-java-content-handler=iaik.smime.encrypted_content");
		iaikCommandMap.addMailcap("application/pkcs7-signature;;    x-java-content-handler=iaik.smime.signed_content");
		iaikCommandMap.addMailcap("application/pkcs7-mime;;         x-java-content-handler=iaik.smime.encrypted_content");
		iaikCommandMap.addMailcap("multipart/signed;;               x-java-content-handler=iaik.smime.signed_content");
	}
	
	/**
	 * Get the command map for use without IAIK
	 * @return the command map for use without IAIK
	 */
	public static synchronized MailcapCommandMap getBcCommandMap() {
		// DataHandler accepts a factory only once, so the previous one is removed before this one
		// is set.
		if (ApplicationConfiguration.isContentHandlerEnabled()) {
			// deregister any DataContentHandlerFactory, so that we can register our own
			MailContentHandlerInitializer.removeSecurityProvider();
			DataHandler.setDataContentHandlerFactory(new MailContentHandlerFactory());
		}
		
		useIAIKContentHandler = false;
		return bcCommandMap;
	}
	
	/**
	 * Get the command map for use with IAIK
	 * @return the command map for use with IAIK
	 */
	public static synchronized MailcapCommandMap getIaikCommandMap() {
		if (ApplicationConfiguration.isContentHandlerEnabled()) {
			// deregister any DataContentHandlerFactory, so that we can register our own
			MailContentHandlerInitializer.removeSecurityProvider();
			DataHandler.setDataContentHandlerFactory(new MailContentHandlerFactory());
		}
		
		useIAIKContentHandler = true;
		return iaikCommandMap;
	}
	
	// Implementation of DataContentHandlerFactory
	@Override
	public DataContentHandler createDataContentHandler(String mimeType)	{
		DataContentHandler contentHandler = null;
		// Reads the static flag at lookup time, not at construction, so a factory already
		// registered follows later getter calls.
		if (useIAIKContentHandler) {
			contentHandler = iaikCommandMap.createDataContentHandler(mimeType);
		} else {
			contentHandler = bcCommandMap.createDataContentHandler(mimeType);
		}
		return contentHandler;
	}
}
