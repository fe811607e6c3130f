/*
 * Maps an XMB message to and from a plain Part in which the Main and reliable-messaging header
 * items travel as one encoded transport header instead of XML. serializeMessage encodes those two
 * items into X-XMB_WS_ENCODED. It then writes either the error code and text headers or the first
 * attachment's data and attributes. parsePart reverses this for single-part input: it decodes the
 * header string, falling back to a query-string header, and fills missing fields with defaults. It
 * then rebuilds an Error item from the error headers and adds a Manifest followed by the Part's
 * content as the main payload. Multipart input is rejected.
 */
package com.sap.aii.af.sdk.xi.pkg;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBManifest;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.srt.xmb.XMBMessageHeaderCodec;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * Profile for XMB Plain Encoding Messages
 */
class ProfileXMBPlainImpl extends ProfileXMBImpl {

	/**
	 * Alternative XMB protocol: Plain Binary Encoding
	 */
	public static final String NSURI = "http://sap.com/xi/WebService/plain1.0";
	/**
	 * Carries the string produced by XMBMessageHeaderCodec.encode, which parsePart decodes back
	 * into the Main and reliable-messaging items.
	 */
	public static final String XMB_WS_ENCODED = "X-XMB_WS_ENCODED";
	public static final String XMB_WS_ERROR_CODE = "X-XMB_ERROR_CODE";
	public static final String XMB_WS_ERROR_TEXT = "X-XMB_ERROR_TEXT";
	/**
	 * A pseudo-header that parsePart reads when X-XMB_WS_ENCODED is absent.
	 */
	private static final String QUERY_STRING = ":QUERY_STRING";

	@Override
	protected void serializeMessage(Message intMessage, Part extPart,
			String enc, boolean mef) throws IOException {

		intMessage.getHeaderNamespaceContext();

		intMessage.getBodyNamespaceContext();

		// Create Encoded Message
		XMBMessageHeader xmh = (XMBMessageHeader) intMessage.getHeaderItem(
				ProfileXMBImpl.NSURI, "Main");

		// Both header items are looked up by namespace and local name and handed to the codec
		// together.
		XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader) intMessage
				.getHeaderItem(XMBReliableMessagingHeader.NSURI,
						XMBReliableMessagingHeader.LCNAME);

		String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh);
		extPart.addHeader(XMB_WS_ENCODED, encstr);

		// Create Error
		XMBErrorHeader xer = (XMBErrorHeader) intMessage.getHeaderItem(
				ProfileXMBImpl.NSURI, "Error");
		// An error with a code takes precedence: its code and text are written and no attachment
		// becomes content. An Error item without a code falls through to the attachment branch.
		if (xer != null && xer.getErrorCode() != null) {
			extPart.addHeader(XMB_WS_ERROR_CODE, xer.getErrorCode());
			extPart.addHeader(XMB_WS_ERROR_TEXT, xer.getAdditionalErrorText());
		}
		else if (intMessage.numberOfAttachments() > 0) {
			// create response
			Attachment res = intMessage.getAttachment(0);
			// Only attachment 0 becomes the Part content; any further attachments are not written.
			extPart.setContent(res.getType(), res.getData());

			Enumeration ea = res.getAttributes();
			while (ea.hasMoreElements()) {
				AttachmentAttribute aat = (AttachmentAttribute) ea
						.nextElement();
				// Each attachment attribute becomes a transport header carrying the attribute's
				// name and value.
				extPart.addHeader(aat.getName(), aat.getValue());
			}

		}
	}

	protected void parsePart(Part extMessage, Message intMessage)
			throws MalformedMessageException {

		// The root document is cleared before the header and body items are rebuilt from the Part.
		intMessage.setRootDocument(null);
		// parse it and delegate to XMB

		int kind = extMessage.getKind();

		switch (kind) {

		case 'M':
			// Plain encoding supports only single-part content, so a multipart Part fails with a
			// MalformedMessageException that has no message.
			throw (new MalformedMessageException());
		case 'T':
		case 'B':

			String[] hlencodedtbl = extMessage.getHeader(XMB_WS_ENCODED);
			// getHeader returns an empty array when a header is absent, and only the first value
			// of whichever header is found is used.
			if (hlencodedtbl.length == 0) // try from Query
				hlencodedtbl = extMessage.getHeader(QUERY_STRING);
			String hlencoded = hlencodedtbl.length > 0 ? hlencodedtbl[0] : "";

			new StringWriter();
			NamespaceContext hnscontext = intMessage
					.getHeaderNamespaceContext();

			// Missing header and body namespace contexts are created and attached, so the message
			// always has both afterwards.
			if (hnscontext == null) {
				hnscontext = new NamespaceContext();
				intMessage.setHeaderNamespaceContext(hnscontext);
			}

			NamespaceContext bnscontext = intMessage.getBodyNamespaceContext();
			if (bnscontext == null) {
				bnscontext = new NamespaceContext();
				intMessage.setBodyNamespaceContext(bnscontext);
			}

			// The Main and reliable-messaging items are registered first and then filled in place
			// by the decoder.
			XMBMessageHeader xmh = new XMBMessageHeader();
			intMessage.addHeaderItem(ProfileXMBImpl.NSURI,
					"Main", xmh);

			XMBReliableMessagingHeader xrmh = new XMBReliableMessagingHeader();
			intMessage.addHeaderItem(XMBReliableMessagingHeader.NSURI,
					XMBReliableMessagingHeader.LCNAME, xrmh);

			if (hlencoded != null) { // Decode existing message
				XMBMessageHeaderCodec.decode(hlencoded, xmh, xrmh);
			}

			// Supplement partial Headers
			augumentMessageHeader(xmh, xrmh);

			// The error headers written by serializeMessage become the Error header item.
			String[] xercodetbl = extMessage.getHeader(XMB_WS_ERROR_CODE);
			// Only the first value of each header is used, and the text stays null when only a
			// code header was sent.
			String[] xertexttbl = extMessage.getHeader(XMB_WS_ERROR_TEXT);
			String xercode = xercodetbl.length > 0 ? xercodetbl[0] : null;
			String xertext = xertexttbl.length > 0 ? xertexttbl[0] : null;

			// An Error item is rebuilt only when a code is present, matching the condition
			// serializeMessage writes under.
			if (xercode != null) {
				XMBErrorHeader xer = new XMBErrorHeader();
				xer.setErrorCode(xercode);
				xer.setAdditionalErrorText(xertext);
				intMessage.addHeaderItem(ProfileXMBImpl.NSURI,
						"Error", xer);
			}

			// add manifest as first
			XMBManifest manifest = new XMBManifest();
			// The manifest is added before the payload so that it is the first body item.
			intMessage
					.addBodyItem(ProfileXMBImpl.NSURI, "Manifest", manifest);

			// add the part content as the main payload
			String maindocname = "maindocument";

			// The Part content is cast to Binary and added as an APPLICATION payload named
			// "maindocument", using the Part's own content type.
			XMBMessageOperator.addPayload(intMessage,
					(Binary) extMessage.getContent(), extMessage.getContentType(), maindocname, "main document",
					PayloadType.APPLICATION);

		}
	};

	/**
	 * Fills in defaults for header fields that are missing.
	 */
	private static void augumentMessageHeader(XMBMessageHeader xmh,
			XMBReliableMessagingHeader xrmh) {

		// Only null fields receive defaults, so decoded values always win. With nothing decoded,
		// the header gets the sender service AnonymousClient, the interface Anonymous, an
		// application message class, synchronous mode, a new GUID, best-effort quality of service
		// and a new send time.
		XMBParty fparty = xmh.getSenderParty();
		if (fparty == null) {
			fparty = new XMBParty("Sender");
			xmh.setSenderParty(fparty);
		}

		if (fparty.getService() == null) {
			fparty.setService("AnonymousClient");
		}

		// The interface namespace and name are replaced together: if either one is missing, both
		// are overwritten, so a decoded name without a namespace becomes Anonymous.
		if (xmh.getInterfaceNamespace() == null || xmh.getInterface() == null) {
			xmh.setInterfaceNamespace("http://sap.com/xi/ws/interfaces/");
			xmh.setInterface("Anonymous");
		}

		if (xmh.getMessageClass() == null) {
			xmh.setMessageClass(MessageClass.APPLICATION_MESSAGE);
		}
		if (xmh.getProcessingMode() == null) {
			xmh.setProcessingMode(ProcessingMode.SYNCHRONOUS);
		}
		if (xmh.getMessageId() == null) {
			// Each message without an id receives a freshly created GUID, so two such messages
			// never share one.
			xmh.setMessageId(GUIDFactory.getInstance().createGUID());
		}
		if (xrmh.getQualityOfService() == null) {
			xrmh.setQualityOfService(QualityOfService.BEST_EFFORT);
		}
		if (xmh.getTimeSent() == null) {
			// The send time is set to a newly created Datetime.
			xmh.setTimeSent(new Datetime());
		}

	}
}
