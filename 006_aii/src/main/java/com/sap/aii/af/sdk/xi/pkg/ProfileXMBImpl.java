/*
 * Registers the XMB header and body item classes in the static itemregistry when this class loads,
 * so that each namespace and local-name pair maps to the class that represents it. serialize
 * creates a Part and sets its SOAPAction header to the XMB namespace, then lets serializeMessage
 * write the message into it. parse starts from an empty XMB message, dumps the incoming SOAP part
 * when debug tracing is on, and fills the message through parsePart. It then rejects any result
 * that has no Main header item.
 */
package com.sap.aii.af.sdk.xi.pkg;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBAckHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPassportHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.net.Multipart;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.util.Categories;

import java.io.IOException;

/**
 * Profile for XMB Messages
 */
class ProfileXMBImpl extends ProfileImpl {

	/**
	 * Version ID
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/pkg/ProfileXMBImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Caps how much of the message text goes into the entering trace: a 15000-character toString
	 * is cut to its first 10000 characters plus "...".
	 */
	private static final int TRACE_MAX = 10000;
	
	/**
	 * The XMB profile namespace URI
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";

	static {

		// If any class name fails to resolve, an InternalError escapes the static initializer, so
		// loading this profile class fails.
		try {
			// register XMB

			itemregistry.bind(NSURI, "Main", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader"));
			itemregistry.bind(NSURI, "TraceHeader", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBTraceHeader"));
			itemregistry.bind(NSURI, "Error", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader"));
			// SystemError is bound under its own web-service namespace, not under NSURI.
			itemregistry.bind("http://sap.com/xi/WebService/xi2.0", "SystemError", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBSystemError"));
			itemregistry.bind(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader"));
			itemregistry.bind(XMBPassportHeader.NSURI, XMBPassportHeader.LCNAME, Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBPassportHeader"));
			itemregistry.bind(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME, Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader"));
			itemregistry.bind(XMBAckHeader.NSURI, XMBAckHeader.LCNAME, Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBAckHeader"));
			itemregistry.bind(NSURI, "Diagnostic", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBDiagnosticHeader"));

			// Both the "DynamicConfiguration" and "System" names map to the same class, so items
			// read under either name get one type.
			itemregistry.bind(NSURI, "DynamicConfiguration", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration"));
			itemregistry.bind(NSURI, "System", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration"));
			itemregistry.bind(NSURI, "Manifest", Class.forName("com.sap.aii.af.sdk.xi.mo.xmb.XMBManifest"));
		} catch (ClassNotFoundException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Write message to part in XMB XML format
	 */
	@Override
	public Part serialize(Message intMessage) throws IOException {
		
		// The null encoding is passed on unchanged to serializeMessage.
		return serialize(intMessage,null);
		
	}
	
	/**
	 * Write message to part in XMB XML format
	 */
	@Override
	public Part serialize(Message intMessage, String enc) throws IOException {
		
		final String SIGNATURE = "serialize(Message)";
		// The length check picks between the full toString text and a copy truncated to TRACE_MAX.
		TRACE.entering(SIGNATURE, intMessage.toString().length() <=TRACE_MAX ? new Object[] { intMessage.toString() }:new Object[] { intMessage.toString().substring(0,TRACE_MAX)+"..." });
		Part part = new Part();

		// The SOAPAction value is NSURI wrapped in literal double quotes, and it is set before
		// serializeMessage adds its own headers.
		part.setHeader("SOAPAction", "\"" + NSURI + "\"");

		try {
			serializeMessage(intMessage, part, enc, false);
			TRACE.debugT(SIGNATURE,Categories.XI_SDK, "Message serialized sucessfully");
		} catch (IOException e) {
			TRACE.errorT(SIGNATURE,Categories.XI_SDK, "Caught an IOException duringparsing : "+e.getMessage());
			TRACE.catching(SIGNATURE, e);
			// Callers see a new IOException whose text is the original message prefixed with
			// "Error during rendering: ".
			throw new IOException("Error during rendering: " + e.getMessage());
		}
		TRACE.exiting(SIGNATURE, part);
		return part;
	}

	/**
	 * Read message from an external Part
	 */
	@Override
	public Message parse(Part extMessage) throws MalformedMessageException {

		final String SIGNATURE = "parse(Part)";
		// Entry and exit tracing run only when severity 200 is logged.
		if (TRACE. beLogged(200)) {
			TRACE.entering(SIGNATURE,new Object[]{extMessage});
		}

		// parsePart fills this empty XMB message in place.
		Message message = (Message) XMBMessageOperator.createEmptyXMBMessage();

		// Nothing in the dump is allowed to fail parse: any exception here is caught and traced,
		// and parsing goes on.
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			/*
			 * dump the incoming SOAP part only when fine-grained tracing
			 * is enabled
			 */
			try {
				Part outpart = null;
				// Single parts of kind 'B' or 'T' are dumped whole, and for a multipart 'M' only
				// body part 0 is dumped. Any other kind leaves outpart null, so the else branch
				// logs an error.
				switch (extMessage.getKind()) {
				case 'B':
				case 'T':
					outpart = extMessage;
					break;
				case 'M':
					Multipart mmessage = (Multipart) extMessage.getContent();
					outpart = mmessage.getBodyPart(0);
					break;
				}

				if (outpart != null) {
					// The bytes are decoded with the platform default charset.
					String dump = new String(outpart.writeTo());
					TRACE.debugT(SIGNATURE,Categories.XI_SDK,"Dump the incomming soap part : MIME={0}; SOAP={1}",new Object[] {extMessage.getContentType(), dump.toString()});
				} else
					TRACE.errorT(SIGNATURE,Categories.XI_SDK,"Failed to find the SOAP part");
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE,Categories.XI_SDK,"Caught an Exception during debug dump: " + e.getMessage());
			}
		}

		parsePart(extMessage, message, false);
		// A message without the Main item under this namespace is taken as the wrong message
		// version and rejected.
		if (message.getHeaderItem(NSURI, "Main") == null) {
			TRACE.errorT(SIGNATURE,Categories.XI_SDK,"Cannot find Main Header in XMBMessage - check the message version");
			throw new MalformedMessageException(
					"Cannot find Main Header in XMBMessage - check the message version");
		}

		if (TRACE. beLogged(200)) {
			TRACE.exiting(SIGNATURE);
		}

		return (message);
	}

}
