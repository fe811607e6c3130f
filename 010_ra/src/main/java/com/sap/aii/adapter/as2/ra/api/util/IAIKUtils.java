/*
 * Builds and unpacks S/MIME content for AS2 transfers, using the IAIK CMS and S/MIME classes on
 * top of JavaMail. For outbound messages, compressSignAndEncryptAS2Message has two outcomes. It
 * either returns the payload (or a multipart/related wrap of payload and attachments) as is, or it
 * delegates to compressSignAndEncrypt, which layers zlib compression, a multipart/signed signature
 * and envelope encryption in that order. Both paths write the outer headers into the caller's
 * request map and store the MIC input bytes in the message's MDN options, where calculateMIC later
 * digests them. For inbound messages, buildAndCanonicalizePKCS7Message turns raw bytes into a
 * MimeMessage that the decrypt and verify methods unwrap. setLocalCommandMap points data handlers
 * at the IAIK command map so getContent yields IAIK content objects.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.adapter.as2.ra.api.AS2Receiver;
import com.sap.aii.adapter.as2.ra.api.exception.AuthenticationFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecompressionFailedError;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.DecryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SignatureVerificationOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageAttachmentContent;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.integration.FormatUtil;
import com.sap.aii.adapter.as2.ra.integration.util.MailContentHandlerFactory;
import com.sap.aii.adapter.as2.ra.jca.XIConfiguration;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandlerException;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSAlgorithmID;
import iaik.cms.CMSException;
import iaik.cms.CMSSignatureException;
import iaik.cms.RecipientInfo;
import iaik.cms.SignerInfo;
import iaik.security.provider.IAIK;
import iaik.smime.BinaryCanonicalizer;
import iaik.smime.CompressedContent;
import iaik.smime.EncryptedContent;
import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;
import iaik.smime.SignedContent;
import iaik.utils.Base64OutputStream;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Static helpers only; the shared static state is the trace channel and the single IAIK provider
 * instance.
 */
public class IAIKUtils extends SecUtils
{
	/**
	 * Trace channel named after this class, used for entry/exit records and for exceptions that
	 * the helpers below swallow.
	 */
	private static final ITrace TRACE = TraceFactory.getTrace(IAIKUtils.class.getName());
	
	/**
	 * Parses raw multipart bytes into an SMimeMultipart through a named in-memory data source and
	 * places it in a fresh MimeMessage. The multipart's own content type, which carries the
	 * boundary parameter, is what the message headers are given.
	 */
	private static MimeMessage buildMessage(byte[] rawMessage, String contentType) throws MessagingException{
	    ByteArrayDataSource messageDataSource = new ByteArrayDataSource("AS2Message", rawMessage, contentType);
	    SMimeMultipart multipart = new SMimeMultipart(messageDataSource);
	    MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
	
	    messagePart.setContent(multipart, multipart.getContentType());
	    messagePart.saveChanges();
	    messagePart.addHeader("Content-Type", multipart.getContentType());
	    return messagePart;
	}
    /**
     * Parses a received body as a whole MimeMessage whose header block is empty. A leading CRLF is
     * ensured so that the parser sees an empty header section and treats every following byte as
     * body. Example: the 3-byte body "abc" becomes the 5 bytes CR LF a b c. A body that already
     * starts with CR LF and is longer than 2 bytes is used unchanged, while a body of exactly
     * those 2 bytes still gets another CR LF in front.
     */
    private static MimeMessage buildAndCanonicalizePKCS7Message(byte[] rawMessage, String contentType) throws MessagingException{
		byte[] messageBytes;
		if (    rawMessage.length > 2 
				&& rawMessage[0] == (byte) 0x0D 
				&& rawMessage[1] == (byte) 0x0A) {
			messageBytes = rawMessage;
		} else {
			messageBytes = new byte[rawMessage.length+2];
			// Shift the original bytes right by two, leaving index 0 and 1 free for CR and LF.
			System.arraycopy(rawMessage, 0, messageBytes, 2, rawMessage.length);
			messageBytes[0] = (byte) 0x0D;
			messageBytes[1] = (byte) 0x0A;
		}
		
		// Session.getDefaultInstance returns the JVM-wide shared session, whereas the other
		// builders here use getInstance.
		MimeMessage ret = new MimeMessage(Session.getDefaultInstance(System.getProperties(), null), new ByteArrayInputStream(messageBytes));
		
		// The parsed entity has no headers, so the transport-level Content-Type is unfolded onto
		// one line and set here; JavaMail picks the content handler from it.
		contentType = AS2Receiver.unfold(contentType);
		ret.setHeader("Content-Type", contentType);
		
		// Callers cast getContent() of the returned message to IAIK types such as EncryptedContent
		// and SignedContent, which relies on the command map installed here.
		setLocalCommandMap(ret.getDataHandler());
		return ret;
    }
    /**
     * One IAIK provider object created at class load and returned by getProvider; nothing in this
     * class registers it with java.security.Security.
     */
    private static Provider iaikProvider = new IAIK();
    public static Provider getProvider() {
    	return iaikProvider;
    }
    
    /**
     * Outbound entry point. If compression (read from the message's own options), signing or
     * encryption is on, the work is delegated to compressSignAndEncrypt. Otherwise no S/MIME layer
     * is built. Every path puts Content-Type into requestProperties, stores the MIC input bytes on
     * the message's MDN options, and returns the bytes to send as the HTTP body.
     */
    public static byte[] compressSignAndEncryptAS2Message(Map<String, String> requestProperties, AS2Message message, CompressionOptions compressionOptions, SigningOptions signingOptions, EncryptionOptions encryptionOptions, ITransferLogger transferLogger) throws MessagingException, IOException
	{
		final String SIGNATURE = "signAndEncryptAS2Message(Properties requestProperties, AS2Message message, final SigningOptions signingOptions, final EncryptionOptions encryptionOptions)";
		TRACE.entering(SIGNATURE, new Object[]{requestProperties, message, signingOptions, encryptionOptions});
	
		// The compression flag tested here comes from message.getCompressionOptions(), whereas
		// compressSignAndEncrypt tests the compressionOptions argument.
		if(message.getCompressionOptions().isCompressed() || signingOptions.isSigned() || encryptionOptions.isEncrypted())
		{
			// The thread context class loader is set to the loader of this class for the crypto
			// work. The finally block restores the caller's loader even when
			// compressSignAndEncrypt throws.
			ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
			try
			{
				ClassLoader newClassLoader = IAIKUtils.class.getClassLoader();
				Thread.currentThread().setContextClassLoader(newClassLoader);
	
				byte[] ret = compressSignAndEncrypt(requestProperties, message, compressionOptions, signingOptions, encryptionOptions, transferLogger);
				TRACE.exiting(SIGNATURE, ret);
				return ret;
			} finally
			{
				Thread.currentThread().setContextClassLoader(oldClassLoader);
			}
		} else
		{
			// Plain path: more than one attachment means payload and attachments are packed into
			// one multipart. A null list or one with zero or one entry sends the message content
			// untouched.
			if(message.getAS2AttachmentList() != null && message.getAS2AttachmentList().size() > 1)
			{
				MimeMultipart multiPart = new MimeMultipart();
				MimeBodyPart originalMessage = null;
				boolean mainPayload = true;
				// Payload selection: when the DeterminePayload property is true and there are
				// several attachments, each attachment's own main-payload flag decides. Otherwise
				// the first attachment in list order is the payload, because mainPayload is
				// cleared after it. A property lookup that throws PropertyHandlerException counts
				// as false.
				boolean determinePayload = false;
				try
				{
					determinePayload = message.getPropHandler().getPropertyValueAsBoolean("DeterminePayload");
				} catch(PropertyHandlerException phe)
				{
					determinePayload = false;
				}
				int attachmentsSize = message.getAS2AttachmentList().size();
				for(AS2MessageAttachmentContent attachContent : message.getAS2AttachmentList())
				{
					// Example: three attachments with DeterminePayload false. Element 0 becomes
					// the payload part, and elements 1 and 2 become attachment parts named from
					// their own headers.
					boolean isPayload = (determinePayload && attachmentsSize > 1) ? attachContent.isMainPayload() : mainPayload;
					if(isPayload)
					{
						// The payload part takes the message-level file name and content type, but
						// the attachment's content ID, description and bytes.
						originalMessage = prepareBodyPart(message.getFileName(), message.getContentType(), attachContent.getContentId(), attachContent.getContentDescription(), attachContent.getContent());
						unfoldHeaders(originalMessage);
						multiPart.addBodyPart(originalMessage);
						// Always true here, since this branch only runs with more than one
						// attachment. The subtype turns the multipart into multipart/related,
						// whose start parameter holds the payload's file name.
						if(message.getAS2AttachmentList().size() > 1)
						{
							String subtype = "Related; start=\"" + message.getFileName() + "\"; type =\"" + message.getContentType() + "\"";
							multiPart.setSubType(subtype);
						}
						mainPayload = false;
					} else
					{
						String fName = getFileNameFromHeaders(attachContent);
						// Only the media type before the first ';' is kept, so "text/plain;
						// charset=UTF-8" becomes "text/plain".
						String contentType = attachContent.getContentType().split(";")[0];
						MimeBodyPart attBody = prepareBodyPart(fName, contentType, attachContent.getContentId(), attachContent.getContentDescription(), attachContent.getContent());
						unfoldHeaders(attBody);
						multiPart.addBodyPart(attBody);
					}
				}
				// The multipart is wrapped in a body part so it can be serialized with its own
				// Content-Type header. Headers are unfolded at each level so no value spans
				// several lines.
				MimeBodyPart wrappedMessage = new MimeBodyPart();
				wrappedMessage.setContent(multiPart);
				unfoldHeaders(multiPart);
				wrappedMessage.setHeader("Content-Type", multiPart.getContentType());
				unfoldHeaders(wrappedMessage);
				ByteArrayOutputStream baos = new  ByteArrayOutputStream();
				wrappedMessage.writeTo(baos);
				// The MIC input is a separate serialization of the wrapper part, headers included.
				// It is not the returned bytes, which pass through removeCRLF below.
				message.getMdnOptions().setMicContent(getContent(wrappedMessage));

				byte[] ret = baos.toByteArray();
				ret = removeCRLF(ret);
				// The multipart's content type carries the boundary the receiver needs to split
				// the HTTP body, so it becomes the request Content-Type.
				requestProperties.put("Content-Type", AS2Receiver.unfold(multiPart.getContentType()));
				TRACE.exiting(SIGNATURE, ret);
				return ret;	
			} else
			{
				// Single-part plain send: the content type and a Content-Disposition naming the
				// message file become request headers. The raw content serves as both the body and
				// the MIC input.
				requestProperties.put("Content-Type", message.getContentType());
				requestProperties.put("Content-Disposition", "attachment; filename=\"" + message.getFileName() + "\"");
				message.getMdnOptions().setMicContent(message.getContent());
				byte[] ret = message.getContent();
				TRACE.exiting(SIGNATURE, ret);
				return ret;
			}
		}
	}
    /**
     * Builds the outbound S/MIME structure in a fixed order: MIME body (single part or
     * multipart/related), then optional zlib CompressedContent, then optional SignedContent, then
     * optional EncryptedContent. wrappedMessage always holds the current outermost layer, so each
     * step wraps what the previous one produced. bodyPartForMIC starts as the serialized unsigned
     * body and is replaced by the signed entity when signing. It is stored in the MDN options
     * before returning.
     */
    private static byte[] compressSignAndEncrypt(Map<String, String> requestProperties, AS2Message message, CompressionOptions compressionOptions, SigningOptions signingOptions, EncryptionOptions encryptionOptions, ITransferLogger transferLogger) throws MessagingException, IOException{
    	MimeMultipart multiPart = new MimeMultipart();
		MimeBodyPart originalMessage = null;
		MimeBodyPart wrappedMessage = null;
		boolean mainPayload = true;
		boolean determinePayload = false;
		try
		{
			determinePayload = message.getPropHandler().getPropertyValueAsBoolean("DeterminePayload");
		} catch(PropertyHandlerException phe)
		{
			determinePayload = false;
		}
		// The attachment list is used here without a null check, so a message reaching this method
		// needs a non-null list.
		int attachmentsSize = message.getAS2AttachmentList().size();
		for(AS2MessageAttachmentContent attachContent : message.getAS2AttachmentList())
		{
			// Same payload-selection rule as in compressSignAndEncryptAS2Message: either the
			// DeterminePayload flags decide, or the first element is the payload.
			boolean isPayload = ((determinePayload && attachmentsSize > 1) ? attachContent.isMainPayload() : mainPayload);
			if(isPayload)
			{
				originalMessage = prepareBodyPart(message.getFileName(), message.getContentType(), attachContent.getContentId(), attachContent.getContentDescription(), attachContent.getContent());
				multiPart.addBodyPart(originalMessage);
				if(message.getAS2AttachmentList().size() > 1)
				{
					String subtype = "Related; start=\"" + message.getFileName() + "\"; type =\"" + message.getContentType() + "\"";
					multiPart.setSubType(subtype);
				}
				mainPayload = false;
			} else
			{
				String fName = getFileNameFromHeaders(attachContent);
				String contentType = attachContent.getContentType().split(";")[0];
				MimeBodyPart attBody = prepareBodyPart(fName, contentType, attachContent.getContentId(), attachContent.getContentDescription(), attachContent.getContent());
				multiPart.addBodyPart(attBody);
			}
		}
		byte[] bodyPartForMIC = null;
		// With several attachments the multipart gets its own wrapper part; with exactly one, the
		// payload part itself is the layer to wrap. At least one attachment is needed, because
		// with none originalMessage stays null.
		if( attachmentsSize > 1){
			wrappedMessage = new MimeBodyPart();
			wrappedMessage.setContent(multiPart);
			wrappedMessage.setHeader("Content-Type", multiPart.getContentType());
			unfoldHeaders(wrappedMessage);
			bodyPartForMIC = getContent(wrappedMessage);
		} else{
			wrappedMessage = originalMessage;
			unfoldHeaders(wrappedMessage);
			bodyPartForMIC = getContent(wrappedMessage);
		}
		MimeBodyPart compressedPart = null;
		String contentType = null;
		// Compression wraps the current layer. For a single part, the inner content headers given
		// to CompressedContent are all of that part's headers, each unfolded; for several parts
		// they are just the multipart Content-Type. Any failure becomes
		// UnsupportedOperationException carrying only the original exception's text.
		if(compressionOptions.isCompressed())
		{
			try
			{
				compressedPart = new MimeBodyPart();
				CompressedContent compressed = new CompressedContent();
				if(message.getAS2AttachmentList().size() <= 1){
					Enumeration<?> e = wrappedMessage.getAllHeaders();
					List<Header> headerList = new ArrayList<>();
					while(e.hasMoreElements()){
						Header hdr = (Header)e.nextElement();
						headerList.add(new Header(hdr.getName(), AS2Receiver.unfold(hdr.getValue())));
					}
					Header[] headersArray = new Header[headerList.size()];
					compressed.setContentContentHeaders(headerList.toArray(headersArray));
				} else{
					Header[] headersArray = new Header[1];
					headersArray[0] = new Header("Content-Type", wrappedMessage.getContentType());
					compressed.setContentContentHeaders(headersArray);
				}
				compressed.setDataHandler(wrappedMessage.getDataHandler());
				// A clone is set, so the shared CMSAlgorithmID constant instance itself is not
				// handed to the compressed content.
				compressed.setCompressionAlgorithm((AlgorithmID)CMSAlgorithmID.zlib_compress.clone());
				contentType = compressed.getContentType();
				contentType = AS2Receiver.unfold(contentType);
				// The compressed content writes its S/MIME headers onto compressedPart before the
				// content is attached to that part with the same unfolded content type.
				compressed.setHeaders(compressedPart);
				compressedPart.setContent(compressed, contentType);
				unfoldHeaders(compressedPart);
			} catch(Exception e)
			{
				throw new UnsupportedOperationException("Cannot compress message:" + e);
			}
			// Runs after the try block so that reading the compressed part's content yields IAIK
			// objects; the later layers take its data handler.
			setLocalCommandMap(compressedPart.getDataHandler());
			if(transferLogger != null)
			{
				String log = "Message is succcessfully compressed with ZLIB algorithm";
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
			}
			// From here on the compressed part is the layer that signing or encryption wraps.
			wrappedMessage = compressedPart;
		}
		SignedContent signedContent = null;
		// SignedContent(false) produces the multipart/signed form. Its part 0 is the signed entity
		// and part 1 the signature, and the header edits below rely on that order.
		if(signingOptions.isSigned())
		{
			signedContent = new SignedContent(false);
			// Several attachments sent uncompressed: the body is rebuilt as an SMimeMultipart of
			// S/MIME body parts instead of reusing the plain MimeMultipart. The payload rule is
			// reapplied from a reset mainPayload flag. When compression is on, the compressed part
			// is signed as it stands.
			if( attachmentsSize > 1 && !compressionOptions.isCompressed()){
				mainPayload = true;
				SMimeMultipart sMultiPart = new SMimeMultipart();
				
				for(AS2MessageAttachmentContent attachContent : message.getAS2AttachmentList()){
					boolean isPayload = ((determinePayload && attachmentsSize > 1) ? attachContent.isMainPayload() : mainPayload);
					if (isPayload){
						wrappedMessage = prepareSBodyPart(message.getFileName(), message.getContentType(), attachContent.getContentId(), attachContent.getContentDescription(), attachContent.getContent());
						sMultiPart.addBodyPart(wrappedMessage);
						String subtype = "Related; start=\"" + message.getFileName() + "\"; type =\"" + message.getContentType() + "\"";
						sMultiPart.setSubType(subtype);
						mainPayload = false;
					} else {
						String fName = getFileNameFromHeaders(attachContent);
						// Reuses the method-wide contentType variable; the signing steps below
						// assign it again before it is read.
						contentType = attachContent.getContentType().split(";")[0];
						MimeBodyPart attBody = prepareSBodyPart(fName, contentType, attachContent.getContentId(), attachContent.getContentDescription(), attachContent.getContent());
						sMultiPart.addBodyPart(attBody);
					}
				}
				wrappedMessage = new SMimeBodyPart();
				wrappedMessage.setContent(sMultiPart);
				wrappedMessage.setHeader("Content-Type", sMultiPart.getContentType());
				unfoldHeaders(wrappedMessage);
			}
			// The key algorithm defaults to RSA; the signing.algorithm.id property, when set,
			// replaces it through AlgorithmID.getAlgorithmID. A lookup that throws is only traced,
			// keeping the values assigned before the throw. An ID that resolves to null stops
			// signing with UnsupportedOperationException naming the ID.
			AlgorithmID signingAlgorithmID = AlgorithmID.rsaEncryption;
			String signingAlgorithmIdKey = signingAlgorithmID.getName();
			try
			{
				signingAlgorithmIdKey = message.getPropHandler().getPropertyValueAsString("signing.algorithm.id", null);
				if(signingAlgorithmIdKey != null)
				{
					signingAlgorithmID = AlgorithmID.getAlgorithmID(signingAlgorithmIdKey);
				} else
				{
					signingAlgorithmIdKey = signingAlgorithmID.getName();
				}
			} catch(Exception e)
			{
				TRACE.throwing("compressSignAndEncrypt(...)", e);
			}

			if(signingAlgorithmID == null)
			{
				throw new UnsupportedOperationException("Message signing algorithm with Id = '" + signingAlgorithmIdKey + "' not found!");
			}
			// The digest comes from the signing options' IAIK algorithm name via getAlgorithmID,
			// which falls back to SHA-1 for any name it does not match.
			String signingAlogrithmForIAIK = signingOptions.getSigningAlogrithmForIAIK();
			AlgorithmID digestAlgorithmID = getAlgorithmID(signingAlogrithmForIAIK);
			X509Certificate senderPublicKeyCertificate = signingOptions.getSenderPublicKeyCertificate();
			// Only the sender's own certificate is embedded in the signature.
			Certificate[] certificate = {
				senderPublicKeyCertificate
			};
			// For uncompressed input, the inner content headers follow the same rule as in
			// compression: all unfolded headers of a single part, or only the multipart
			// Content-Type for several.
			if(!compressionOptions.isCompressed()){
				if( attachmentsSize <= 1){
					Enumeration<?> e = wrappedMessage.getAllHeaders();
					List<Header> headerList = new ArrayList<>();
					while(e.hasMoreElements()){
						Header hdr = (Header)e.nextElement();
						headerList.add(new Header(hdr.getName(), AS2Receiver.unfold(hdr.getValue())));
					}
					Header[] headersArray = new Header[headerList.size()];
					signedContent.setContentContentHeaders(headerList.toArray(headersArray));
				} else {
					Header[] headersArray = new Header[1];
					headersArray[0] = new Header("Content-Type", wrappedMessage.getContentType());
					signedContent.setContentContentHeaders(headersArray);
				}
			}
			signedContent.setCertificates(certificate);
			// The current layer part is passed to setHeaders, and its data handler supplies the
			// content that addSigner signs.
			signedContent.setHeaders(wrappedMessage);
			signedContent.setDataHandler(wrappedMessage.getDataHandler());
			contentType = AS2Receiver.unfold(signedContent.getContentType());
			try
			{
				// Signs with the sender's private key and certificate. A missing algorithm becomes
				// UnsupportedOperationException, with the original exception kept as cause.
				signedContent.addSigner(signingOptions.getSenderPrivateKey(), senderPublicKeyCertificate, digestAlgorithmID, signingAlgorithmID);
			} catch(NoSuchAlgorithmException e)
			{
				throw new UnsupportedOperationException("Cannot sign message: " + e, e);
			}

			if(transferLogger != null)
			{
				transferLogger.reportTransferState("Signed message with private {0}-key for {1}'s public key", new Object[] {
					signingOptions.getSenderPrivateKey().getAlgorithm(), senderPublicKeyCertificate.getIssuerX500Principal().getName()
				});
				String log = "Message is succcessfully signed with " + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signingOptions.getSigningAlogrithm()) + " algorithm";
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
			}
			// Declaring binary transfer encoding keeps JavaMail from writing the signed part as
			// base64 or quoted-printable.
			signedContent.setContentContentTransferEncoding("binary");
			if(compressionOptions.isCompressed())
			{
				signedContent.getBodyPart(0).setHeader("Content-Description", "S/MIME Compressed Message");
			}
			// Part 1 is the signature. Its content type gets smime-type=signed-data appended, and
			// it is marked binary and described as a cryptographic signature.
			signedContent.getBodyPart(1).setHeader("Content-Type", signedContent.getBodyPart(1).getContentType() + "; smime-type=signed-data");
			signedContent.getBodyPart(1).setHeader("Content-Transfer-Encoding", "binary");
			signedContent.getBodyPart(1).setHeader("Content-Description", "S/MIME Cryptographic Signature");
			unfoldHeaders(signedContent);
			// After signing, the MIC input becomes part 0 of the multipart/signed, serialized with
			// its headers, replacing the unsigned value taken earlier.
			bodyPartForMIC = getContent(signedContent.getBodyPart(0));
		} else
		{
			signedContent = null;
		}
		// Encryption wraps the outermost layer: the signed content when signing is on, otherwise
		// the compressed or plain part. Inner content headers are set here only when neither
		// compression nor signing ran, following the same single-part/multipart rule.
		if(encryptionOptions.isEncrypted())
		{
			EncryptedContent content = new EncryptedContent();
			if(!compressionOptions.isCompressed() && !signingOptions.isSigned()){
				if( attachmentsSize <= 1){
					Enumeration<?> e = wrappedMessage.getAllHeaders();
					List<Header> headerList = new ArrayList<>();
					while(e.hasMoreElements()){
						Header hdr = (Header)e.nextElement();
						headerList.add(new Header(hdr.getName(), AS2Receiver.unfold(hdr.getValue())));
					}
					Header[] headersArray = new Header[headerList.size()];
					content.setContentContentHeaders(headerList.toArray(headersArray));
				} else{
					Header[] headersArray = new Header[1];
					headersArray[0] = new Header("Content-Type", wrappedMessage.getContentType());
					content.setContentContentHeaders(headersArray);
				}
			}
			// The key-transport algorithm defaults to RSA and can be replaced through
			// encryption.algorithm.id. Lookup failures and null results are handled as in the
			// signing lookup above.
			AlgorithmID encryptionAlgorithmID = AlgorithmID.rsaEncryption;
			String encryptionAlgorithmIdKey = encryptionAlgorithmID.getName();
			try
			{
				encryptionAlgorithmIdKey = message.getPropHandler().getPropertyValueAsString("encryption.algorithm.id", null);
				if(encryptionAlgorithmIdKey != null)
				{
					encryptionAlgorithmID = AlgorithmID.getAlgorithmID(encryptionAlgorithmIdKey);
				} else
				{
					encryptionAlgorithmIdKey = encryptionAlgorithmID.getName();
				}
			} catch(Exception e)
			{
				TRACE.throwing("compressSignAndEncrypt(...)", e);
			}
			if(encryptionAlgorithmID == null)
			{
				throw new UnsupportedOperationException("Message encryption algorithm with Id = '" + encryptionAlgorithmIdKey + "' not found!");
			}
			// There is exactly one recipient, the partner certificate. The content key is wrapped
			// with encryptionAlgorithmID, and the content is encrypted with the configured cipher
			// and key length.
			content.addRecipient(encryptionOptions.getReceipientCertificate(), encryptionAlgorithmID);
			AlgorithmID encryptionCipherID = encryptionOptions.getAlgorithmIdIAIK();
			int encryptKeyLength = encryptionOptions.getKeyLength();
			try
			{
				content.setEncryptionAlgorithm(encryptionCipherID, encryptKeyLength);
			} catch(NoSuchAlgorithmException e)
			{
				throw new UnsupportedOperationException("Cannot encrypt message:" + e);
			}
			content.setSMimeType();
			MimeBodyPart generate = new MimeBodyPart();
			
			// The same disposition goes on the generated part and into the request headers. Both
			// branches below remove the content headers from the part they write, so these values
			// travel only as HTTP headers.
			String contentDisposition = "attachment; filename=\"smime.p7m\"";
			generate.setHeader("Content-Disposition",contentDisposition);
			requestProperties.put("Content-Disposition", contentDisposition);
			generate.setHeader("Content-Description", "S/MIME Encrypted Message");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// The signed multipart is first placed in a MimeMessage, so the enveloped data covers
			// a complete MIME entity including its Content-Type with boundary.
			if(signingOptions.isSigned())
			{
				MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
				contentType = AS2Receiver.unfold(signedContent.getContentType());
				messagePart.setContent(signedContent, contentType);
				messagePart.setHeader("Content-Type", contentType);
				setLocalCommandMap(messagePart.getDataHandler());
				try
				{
					// setHeaders and saveChanges settle the message's headers before its content
					// type is read back as the type of the data to encrypt.
					content.setHeaders(messagePart);
					messagePart.saveChanges();
				} catch(Exception e)
				{
					throw new UnsupportedOperationException("Cannot encrypt signed message:" + e);
				}
				contentType = AS2Receiver.unfold(messagePart.getContentType());
				content.setContent(messagePart, contentType);
				content.setDataHandler(messagePart.getDataHandler());
				contentType = AS2Receiver.unfold(content.getContentType());
				generate.setContent(content, contentType);
				generate.setHeader("Content-Type", contentType);
				// Each header is copied into requestProperties before it is removed from the part:
				// the type, the transfer encoding (fixed to binary) and the description.
				requestProperties.put("Content-Type", generate.getContentType());
				generate.removeHeader("Content-Type");
				requestProperties.put("Content-Transfer-Encoding","binary");
				generate.removeHeader("Content-Transfer-Encoding");
				generate.removeHeader("Content-Disposition");
				requestProperties.put("Content-Description", generate.getDescription());
				generate.removeHeader("Content-Description");
				setLocalCommandMap(generate.getDataHandler());
				unfoldHeaders(generate);
				generate.writeTo(baos);
			} else
			{
				// Without signing, the current layer part itself is turned into the encrypted
				// part. Its data handler and headers are handed to the EncryptedContent before
				// setContent replaces the part's content with it.
				try
				{
					content.setDataHandler(wrappedMessage.getDataHandler());
					content.setHeaders(wrappedMessage);
					contentType = AS2Receiver.unfold(content.getContentType());
					wrappedMessage.setContent(content, contentType);
					wrappedMessage.setHeader("Content-Type", contentType);
					wrappedMessage.setHeader("Content-Transfer-Encoding", "binary");
					wrappedMessage.setHeader("Content-Description", "S/MIME Encrypted Message");
					setLocalCommandMap(wrappedMessage.getDataHandler());
					wrappedMessage.setHeader("Content-Disposition", "attachment; filename=\"smime.p7m\"");
					wrappedMessage.setHeader("Content-Description", "S/MIME Encrypted Message");
					String requestContentType = wrappedMessage.getContentType();
					requestProperties.put("Content-Type", requestContentType);
					wrappedMessage.removeHeader("Content-Type");
					String[] encoding = wrappedMessage.getHeader("Content-Transfer-Encoding");
					// A missing transfer encoding falls back to binary, and a missing description
					// puts null into the map.
					requestProperties.put("Content-Transfer-Encoding", encoding != null ? encoding[0] : "binary");
					wrappedMessage.removeHeader("Content-Transfer-Encoding");
					wrappedMessage.removeHeader("Content-Disposition");
					String[] description = wrappedMessage.getHeader("Content-Description");
					requestProperties.put("Content-Description", description != null ? description[0] : null);
					wrappedMessage.removeHeader("Content-Description");
					// Content-Id is removed too, so the written part keeps none of the inner
					// entity's identifying headers.
					wrappedMessage.removeHeader("Content-Id");
				} catch(Exception e)
				{
					throw new UnsupportedOperationException("Cannot encrypt unsigned message:" + e);
				}
				wrappedMessage.writeTo(baos);
			}
			// The stored MIC input is the plain or signed body chosen above, never the ciphertext.
			message.getMdnOptions().setMicContent(bodyPartForMIC);
			byte[] ret = baos.toByteArray();
			// The written part has had its headers moved into requestProperties. Its first two
			// bytes, the line break that ends the emptied header block, are dropped. Example: 1026
			// bytes written gives 1024 bytes returned. The output must be at least 2 bytes long.
			byte[] retShort = new byte[ret.length - 2];
			System.arraycopy(ret, 2, retShort, 0, retShort.length);
			
			if(transferLogger != null)
			{
				transferLogger.reportTransferState("Encrypted {0}signed message with algorithm {1} and certificate {2}, total size is {3}", new Object[] {
					signingOptions.isSigned() ? "" : "un", encryptionOptions.getAlgorithmIdIAIK(), encryptionOptions.getReceipientCertificate().toString(false), FormatUtil.formatTransferSize(retShort.length)
				});
				String log = "Message is succcessfully encrypted with " + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(encryptionOptions.getAlgorithmIDBouncy()) + " algorithm";
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
			}
			return retShort;
		} else
		{
			// Not encrypted: either the signed content is serialized from a MimeMessage, or, when
			// unsigned, the compressed part is written directly.
			MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
			byte[] ret = null;
			
			if(signingOptions.isSigned())
			{
				String requestContentType = AS2Receiver.unfold(signedContent.getContentType());
				contentType = requestContentType;
				messagePart.setContent(signedContent, requestContentType);
				messagePart.removeHeader("Content-Type");
				messagePart.addHeader("Content-Type", requestContentType);
				setLocalCommandMap(messagePart.getDataHandler());
				messagePart.saveChanges();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The ignore list keeps Message-ID and MIME-Version, which saveChanges puts on the
				// message, out of the HTTP body.
				messagePart.writeTo(baos, new String[] {"Message-ID", "Mime-Version"});
				ret = baos.toByteArray();
			} else
			{
				// Reached with neither signing nor encryption, so compression must be on here,
				// since compressedPart is read.
				String[] encoding = compressedPart.getHeader("Content-Transfer-Encoding");
				requestProperties.put("Content-Transfer-Encoding", encoding != null ? encoding[0] : "binary");
				String[] desposition = compressedPart.getHeader("Content-Disposition");
				if(desposition != null)
				{
					requestProperties.put("Content-Disposition", desposition != null ? desposition[0] : null);
					compressedPart.removeHeader("Content-Disposition");
				}
				requestProperties.put("Content-Description", "S/MIME Compressed Message");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				compressedPart.writeTo(baos);
				ret = baos.toByteArray();
				// 13 and 10 are CR and LF. A serialization that starts with the empty header
				// block's line break loses those two bytes, for example 500 bytes becoming 498.
				// Shorter or differently starting output is kept as is.
				if(ret != null && ret.length > 2 && ret[0] == 13 && ret[1] == 10)
				{
					byte[] retShort = new byte[ret.length - 2];
					System.arraycopy(ret, 2, retShort, 0, retShort.length);
					ret = retShort;
				}
			}
			message.getMdnOptions().setMicContent(bodyPartForMIC);
			// contentType is the signed type when signing ran; in the compressed-only case it is
			// the compressed content type set during compression.
			requestProperties.put("Content-Type", contentType);
			return ret;
		}
    }
	/**
	 * Maps exact lowercase digest names to IAIK algorithm IDs. Any other spelling, such as
	 * "SHA256" or "sha-256", falls through to SHA-1, and a null name throws NullPointerException.
	 * sha224 is cloned from the CMS constants; the other names return the AlgorithmID constants
	 * themselves.
	 */
	private static AlgorithmID getAlgorithmID(String signingAlogrithm)
	{
		if(signingAlogrithm.equals("sha1"))
		{
			return AlgorithmID.sha1;
		}
		if(signingAlogrithm.equals("sha224"))
		{
			return (AlgorithmID)CMSAlgorithmID.sha224.clone();
		}
		if(signingAlogrithm.equals("sha256"))
		{
			return AlgorithmID.sha256;
		}
		if(signingAlogrithm.equals("sha384"))
		{
			return AlgorithmID.sha384;
		}
		if(signingAlogrithm.equals("sha512"))
		{
			return AlgorithmID.sha512;
		}
		return AlgorithmID.sha1;
	}
		
	/**
	 * Builds an MDN as multipart/report: a text part with the human-readable message and a
	 * message/disposition-notification part, both 7bit. If the received message was signed, the
	 * report is signed with that message's signing options (certificate and private key) and sent
	 * as multipart/signed with an smime.p7s attachment disposition. Otherwise the report multipart
	 * is the message content.
	 */
	public static MimeMessage signMDN(String messageText, String mdnBodyText, AS2Message receivedMessage, ITransferLogger transferLogger)throws MessagingException{
		final String SIGNATURE = "signMDN(String messageText, String mdnBodyText, AS2Message receivedMessage)";
		TRACE.entering(SIGNATURE, new Object[]{messageText, mdnBodyText, receivedMessage });
		
		MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
		SMimeMultipart multiPart = new SMimeMultipart();
		SMimeBodyPart textBody = new SMimeBodyPart();
		textBody.setText(messageText);
		textBody.setHeader("Content-type", "text/plain");
		textBody.setHeader("Content-Transfer-Encoding", "7bit");
		multiPart.addBodyPart(textBody);
		
		SMimeBodyPart mdnBody = new SMimeBodyPart();
		mdnBody.setText(mdnBodyText);
		mdnBody.setHeader("Content-Type", "message/disposition-notification");
		mdnBody.setHeader("Content-Transfer-Encoding", "7bit");
		multiPart.addBodyPart(mdnBody);
		multiPart.setSubType("report; report-type=disposition-notification");
		if(receivedMessage.getSigningOptions().isSigned()){
			SigningOptions signingOptions = receivedMessage.getSigningOptions();
			SignedContent signedContentIAIK = new SignedContent(false);
			SMimeBodyPart wrappedMessage = new SMimeBodyPart();
			wrappedMessage.setContent(multiPart);
			// The MDN signing algorithm is written into the received message's own signing options
			// object, so the change stays visible to later users of those options.
			if(receivedMessage.getMdnOptions()!= null){
				signingOptions.setSigningAlogrithm(receivedMessage.getMdnOptions().getMdnSigningAlgorithm());
			}
			
			// The stored ASN.1 identifier is mapped to a digest name by ASN1Helper and then to an
			// IAIK ID; a name that getAlgorithmID does not match ends up as SHA-1.
			String signingAlogrithm = ASN1Helper.getAlgorithmIdByAsnIdentifier(signingOptions.getSigningAlogrithm());
			AlgorithmID digestAlgorithmID = getAlgorithmID(signingAlogrithm);
			
			AlgorithmID signingAlgorithmID = AlgorithmID.rsaEncryption;
			String signingAlgorithmIdKey = signingAlgorithmID.getName();
			try{
				signingAlgorithmIdKey = receivedMessage.getPropHandler().getPropertyValueAsString("signing.algorithm.id", null);
				if(signingAlgorithmIdKey != null){
					signingAlgorithmID = AlgorithmID.getAlgorithmID(signingAlgorithmIdKey);
				} else{
					signingAlgorithmIdKey = signingAlgorithmID.getName();
				}
			} catch(Exception e){
				TRACE.throwing("signMDN(String messageText, String mdnBodyText, AS2Message receivedMessage)", e);
			}
			if(signingAlgorithmID == null) {
				throw new UnsupportedOperationException("MDN signing algorithm with Id = \'" + signingAlgorithmIdKey + "\' not found!");
			}
			Certificate[] certificate = {
				signingOptions.getSenderPublicKeyCertificate()
			};
			signedContentIAIK.setCertificates(certificate);
			// The wrapped multipart/report is the signed data; unlike outbound payloads, no inner
			// content headers are set on the signed content.
			signedContentIAIK.setDataHandler(wrappedMessage.getDataHandler());
			try {
				signedContentIAIK.addSigner(signingOptions.getSenderPrivateKey(), signingOptions.getSenderPublicKeyCertificate(), digestAlgorithmID, signingAlgorithmID);
				// The signature part's headers are edited right after addSigner; any exception in
				// this block becomes UnsupportedOperationException with its cause.
				signedContentIAIK.getBodyPart(1).setHeader("Content-Transfer-Encoding", "binary");
				signedContentIAIK.getBodyPart(1).setHeader("Content-Description", "S/MIME Cryptographic Signature");
				signedContentIAIK.getBodyPart(1).setHeader("Content-Type", signedContentIAIK.getBodyPart(1).getContentType() + "; smime-type=signed-data");
				signedContentIAIK.setHeaders(wrappedMessage);
				unfoldHeaders(signedContentIAIK);
			} catch (Exception e) {
				throw new UnsupportedOperationException("Cannot sign message: " + e, e);
			}
			if(transferLogger != null){
				String log = "MDN is succcessfully signed with " + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signingOptions.getSigningAlogrithm()) + " algorithm";
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
			}
			unfoldHeaders(signedContentIAIK);
			messagePart.setFileName("smime.p7s");
			messagePart.setDisposition("attachment");
			messagePart.setContent(signedContentIAIK, AS2Receiver.unfold(signedContentIAIK.getContentType()));
		} else{
			// A new MimeMessage replaces the one created above, and the unsigned report multipart
			// becomes its content.
			messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
			messagePart.setContent(multiPart, multiPart.getContentType());
		}
		// Both the signed and the unsigned forms get the IAIK command map and saveChanges, so
		// their headers are computed before the message is returned.
		setLocalCommandMap(messagePart.getDataHandler());
		messagePart.saveChanges();
		TRACE.exiting(SIGNATURE, messagePart);
		return messagePart;
	}
	
	public static BodyPart getSignedMessage(byte[] receivedMessage, String contentType, SignatureVerificationOptions signatureVerificationOptions, 
												ITransferLogger transferLogger,URL url, AS2MessageId messageId, AS2Name fromName, AS2Name toName, String fromEmail, String subject,  
												SigningOptions mdnSigningOptions, MDNOptions mdnOptions)throws MessagingException, IOException{
		// Canonicalizes the raw signed body into a header-less MimeMessage, then verifies it or
		// skips verification according to the options. Any Exception from that step is rethrown as
		// MessagingException with the cause attached.
		final String SIGNATURE = "getSignedMessage(byte[] receivedMessage, String contentType, SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger, URL url, AS2MessageId messageId, AS2Name fromName, AS2Name toName, String fromEmail, String subject, SigningOptions mdnSigningOptions, MDNOptions mdnOptions)";
		TRACE.entering(SIGNATURE, new Object[]{receivedMessage, contentType, signatureVerificationOptions, transferLogger, url, messageId, fromName, toName, fromEmail, subject, mdnSigningOptions, mdnOptions});
		
		
		MimeMessage messagePart = buildAndCanonicalizePKCS7Message(receivedMessage, contentType);
		try{
			BodyPart verifiedUnwrappedPart = verifySignatureAndGetMessage(messagePart, signatureVerificationOptions, mdnOptions, transferLogger);
			TRACE.exiting(SIGNATURE, verifiedUnwrappedPart);
			return verifiedUnwrappedPart;
		} catch(Exception e){
			throw new MessagingException("Error in signature verification: " + e, e);
		}
			
	}
            
 //  Decryption and decompression
    public static MimeBodyPart decryptAndDecompressAS2Message(byte[] receivedMessage, String contentType, ITransferLogger transferLogger, DecryptionOptions decryptionOptions) throws MessagingException, NoSuchProviderException, IOException, CMSException{
		// Parses the body, reads its EncryptedContent and tries the configured private key on each
		// recipient entry in order. A failing entry is only traced, and the loop does not stop at
		// the first success. If no entry decrypts, IllegalArgumentException names the key's
		// certificate. The decrypted entity is parsed as a MIME body part and, if its type says
		// compressed-data, unwrapped once more.
		final String SIGNATURE = "decryptAS2Message(byte[] receivedMessage, String contentType, ITransferLogger transferLogger, DecryptionOptions decryptionOptions)";
		TRACE.entering(SIGNATURE, new Object[]{receivedMessage, contentType, transferLogger, decryptionOptions});
		
		MimeMessage messagePart = buildAndCanonicalizePKCS7Message(receivedMessage, contentType);
        // The body must be S/MIME enveloped data for this cast to succeed.
        EncryptedContent encrypted = (EncryptedContent)messagePart.getContent();
                

        if (transferLogger != null) {
            String log = "Message is encrypted with " + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(encrypted.getEncryptionAlgorithm().toString()) + " algorithm";
			transferLogger.reportTransferState(log, new Object[0]);
			transferLogger.reportMessageInfo(log, new Object[0]);
		}
		RecipientInfo[] recipientInfos = encrypted.getRecipientInfos();
		PrivateKey privateKey = decryptionOptions.getPrivateKey();
		X509Certificate privateKeyCertificate = decryptionOptions.getPrivateKeyCertificate();
		RecipientInfo foundReceipient = null;
		int recipientIndex = 0;
		
		for(RecipientInfo recipient : recipientInfos)
		{
			try
			{
				// Post-increment keeps the index equal to the array position of recipient: entry 0
				// is tried with index 0, entry 1 with index 1.
				encrypted.decryptSymmetricKey(privateKey, recipientIndex++);
				foundReceipient = recipient;
				if(transferLogger != null)
					transferLogger.reportTransferState("Message is encrypted for receipient {0}", new Object[]{
						foundReceipient
					});
			} 
			catch(Exception e)
			{
				TRACE.debug(SIGNATURE,"Error: " + e);
			}			
		}
		if(foundReceipient == null)
		{
			throw new IllegalArgumentException("the message is not encrypted for " + privateKeyCertificate);
		}
		// The content stream decrypts with the symmetric key recovered in the loop, and the result
		// is parsed as a MIME body part.
		MimeBodyPart decryptedBodyPart = new MimeBodyPart(encrypted.getContentInputStream());
		
		if(transferLogger != null){
			transferLogger.reportTransferState("Successfully decrypted message", new Object[0]);
		}

        // The decrypted part may itself be compressed; unwrap it if so
        setLocalCommandMap(decryptedBodyPart.getDataHandler());
        MimeBodyPart returnValue; 
        // Compression is recognized only by the smime-type parameter, and only one compressed
        // layer is removed. Other types, such as signed data, are returned as decrypted.
        if (decryptedBodyPart.getContentType().contains("smime-type=compressed-data")) {
            CompressedContent content = (CompressedContent) decryptedBodyPart.getContent();
            MimeBodyPart mimeBodyPart = new MimeBodyPart(content.getContentInputStream());
            setLocalCommandMap(mimeBodyPart.getDataHandler());
            returnValue = mimeBodyPart;
        } else {
            returnValue = decryptedBodyPart;
        }

        TRACE.exiting(SIGNATURE, returnValue);
        return returnValue;
    }

//  Signature verification
	public static BodyPart verifySignatureAndGetMessage(MimeMessage messagePart, SignatureVerificationOptions signatureVerificationOptions, MDNOptions options, ITransferLogger transferLogger) throws IOException, MessagingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, AuthenticationFailedError, CertificateEncodingException
	{
		// Marks the request as signed in the MDN options. Then it either verifies against the
		// configured partner certificate, where verifySignature also sets the MIC algorithm, or,
		// with verification off, takes the MIC algorithm from the micalg parameter and unwraps the
		// signed entity without checking it. Part 0 of the message's resulting multipart content
		// is returned.
		final String SIGNATURE = "verifySignatureAndGetMessage(Multipart mp, SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger)";
		TRACE.entering(SIGNATURE, new Object[]{messagePart, signatureVerificationOptions, transferLogger});
		
		TRACE.debug(SIGNATURE, "multipart is " + messagePart.getContent().toString());
		// Set before verification, so the flag stays on even when verification then throws.
		options.setRequestMessageSigned(true);
        if(signatureVerificationOptions.isVerify()) {
			verifySignature(XIConfiguration.messageTypeAS2Messsage, signatureVerificationOptions.getPublicCertificate(), messagePart, options, transferLogger);
		} else {
			setMicAlgorithmFromSignedMessage(messagePart, options);
			
        	if(transferLogger != null)
			{
				transferLogger.reportTransferState("AS2 Message is signed. But verification is skipped", new Object[0]);
				transferLogger.reportMessageInfo("AS2 Message is signed. But verification is skipped", new Object[0]);
				
			}
            SignedContent signed = null;
            
            Object content = messagePart.getContent();
            
            // The content handler may already have produced a SignedContent; otherwise one is
            // built from the raw data source.
            if (content instanceof SignedContent) {
                signed = (SignedContent)content;
            } else {
                signed = new SignedContent(messagePart.getDataHandler().getDataSource());                
            }
            
            MimeMultipart multiPart = new MimeMultipart();
            // The signed entity's bytes are reparsed as a body part and placed alone in a new
            // multipart, the same shape verifySignature produces after a successful check.
            InputStream inputStream = signed.getContentInputStream();
            MimeBodyPart bodyPart = new MimeBodyPart(inputStream);
            multiPart.addBodyPart(bodyPart);
            
            messagePart.setContent(multiPart);
            setLocalCommandMap(messagePart.getDataHandler());
        }
		BodyPart bodyPart = ((Multipart)messagePart.getContent()).getBodyPart(0);
		bodyPart.setHeader("Content-Type", bodyPart.getContentType());
		
		TRACE.exiting(SIGNATURE, bodyPart);
		return bodyPart;
	}
	
	/**
	 * Verifies the signature with the given certificate. On CMSSignatureException it retries once,
	 * rebuilding the signed content from the data source with a BinaryCanonicalizer. If the retry
	 * also fails, it traces the signer identifiers and embedded certificates and throws
	 * AuthenticationFailedError. On success it sets the MIC algorithm and replaces the message
	 * content with a one-part multipart holding the signed entity.
	 */
	private static void verifySignature(String messageType, java.security.cert.X509Certificate signerCertificate, MimeMessage message, MDNOptions options, ITransferLogger transferLogger) throws IOException, MessagingException, AuthenticationFailedError
	{
		final String SIGNATURE = "verifySignature(String messageType, X509Certificate signerCertificate, MimeMessage message, ITransferLogger transferLogger)";
		TRACE.entering(SIGNATURE, new Object[]{messageType, signerCertificate, message, transferLogger});
		
		try
		{
			SignedContent signed = null;
			
			Object content = message.getContent();
			if(content instanceof SignedContent) {
				signed = (SignedContent)content;
			}
			else {
				signed = new SignedContent(message.getDataHandler().getDataSource());
			}
			SignerInfo signerInfo = null;
			try
			{
				// The java.security certificate is cast to the IAIK X509Certificate class, so
				// callers must pass an instance of that class.
				signerInfo = signed.verify((X509Certificate)signerCertificate);
			} 
			catch(CMSSignatureException ex) 
			{
				TRACE.debug(SIGNATURE, "Message could not be verified due to: " + ex.getMessage());
				
				TRACE.debug(SIGNATURE, "Trying verifiyng signature once again by using BinaryCanonicalizer");
			
				try
				{
					// The retry parses the data source again rather than reusing the first
					// SignedContent, because the canonicalizer is fixed at construction.
					signed = new SignedContent(message.getDataHandler().getDataSource(), new BinaryCanonicalizer());
					signerInfo = signed.verify((X509Certificate)signerCertificate);
				}
				catch(CMSSignatureException exBinary) 
				{
					TRACE.error(SIGNATURE, "Message could not be verified due to: " + exBinary.getMessage());
				    TRACE.debug(SIGNATURE, "Signer certificate in configuration: " + signerCertificate);
					TRACE.debug(SIGNATURE, "Signed Content ContentType = " + signed.getContentType());
					
					SignerInfo[] sis = signed.getSignerInfos();
					if (sis != null) {
						for (int i = 0; i < sis.length; i++) {
							TRACE.debug("Signer Identifier " + i, sis[i].getSignerIdentifier().toString());												
						}
					} else {
						TRACE.error("No Signers have found!!!", "");
					}
					
					Certificate[] certs = signed.getCertificates();
					if (certs != null) {
						for (int i = 0; i < certs.length; i++) {
							TRACE.debug("Cert " + i, certs[i].toString());							
						}
					} else {
						TRACE.error("No Certs have found!!!", "");
					}
					
		            TRACE.throwing(SIGNATURE, exBinary);
		            throw new AuthenticationFailedError("Message could not be verified.");
				}
			} 
			// Success is reported to the transfer log only when a logger is given; the MIC and
			// content steps below run regardless.
			if(signerInfo != null && transferLogger != null) 
			{
				String log = messageType + " is signed by " + signerInfo + ". Signature is verified successfully.";
				TRACE.info(SIGNATURE, log);
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
				
				log = messageType + " is signed with " + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signerInfo.getDigestAlgorithm().getAlgorithm().toString()) + " algorithm";
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
			}
			if(signerInfo != null)
			{
				
				// For AS2 messages the MIC algorithm comes from the signer's digest OID mapped
				// through ASN1Helper. An MD5 digest then overrides it with "MD5" for any message
				// type.
				if(messageType.equals(XIConfiguration.messageTypeAS2Messsage)){
					String signingAlorithm = signerInfo.getDigestAlgorithm().getAlgorithm().getID();
					options.setMicAlgorithm(ASN1Helper.getAlgorithmIdByAsnIdentifier(signingAlorithm));
				}
				
				if(signerInfo.getDigestAlgorithm().getAlgorithm().equals(AlgorithmID.md5)){
					options.setMicAlgorithm("MD5");
				}
				// The verified entity replaces the multipart/signed content as the single part of
				// a new multipart, which verifySignatureAndGetMessage reads as part 0.
				MimeMultipart multiPart = new MimeMultipart();
				InputStream inputStream = signed.getContentInputStream();
				MimeBodyPart bodyPart = new MimeBodyPart(inputStream);
				multiPart.addBodyPart(bodyPart);
				message.setContent(multiPart);
				setLocalCommandMap(message.getDataHandler());
			}	
		}
        catch(IOException e)
        {        	        	
			// IOException, MessagingException and AuthenticationFailedError are each traced,
			// reported to the transfer log and rethrown unchanged; other exceptions pass through
			// without logging.
			TRACE.catching(SIGNATURE, e);
			if(transferLogger != null)
			{
				String log = "Error in {0} Signature validation: {1}";
				transferLogger.reportTransferStateError("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
				transferLogger.reportMessageWarning("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
			}
            throw e;            
        }
        catch(MessagingException e)
        {
        	TRACE.catching(SIGNATURE, e);

			if(transferLogger != null)
			{
				String log = "Error in {0} Signature validation: {1}";
				transferLogger.reportTransferStateError("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
				transferLogger.reportMessageWarning("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
			}
            throw e;            
        }
        catch(AuthenticationFailedError e)
        {
        	TRACE.catching(SIGNATURE, e);

        	if(transferLogger != null)
			{
				String log = "Error in {0} Signature validation: {1}";
				transferLogger.reportTransferStateError("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
				transferLogger.reportMessageWarning("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
			}
            throw e;            
        }
	}

	public static void verifyMDNSignature(MimeMessage message, MDNOptions options, ITransferLogger transferLogger, ByteArrayDataSource messageDataSource) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, MessagingException, AuthenticationFailedError, CertificateEncodingException{
		// Same verify-then-retry flow as verifySignature, but for an MDN. The certificate comes
		// from the MDN options, the signed data is read from the given data source rather than
		// from the message, and the MIC algorithm is changed only for MD5 digests.
		final String SIGNATURE = "verifySignatureAndGetMessage(Multipart mp, SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger, ByteArrayDataSource messageDataSource)";
		TRACE.entering(SIGNATURE, new Object[]{message, options, transferLogger, messageDataSource});
		
        final String messageType = XIConfiguration.messageTypeMdn;		
        X509Certificate signerCertificate = options.getReceipent();
		
		try {
			// The signed data is read only from messageDataSource; message is only written, by
			// setContent on success.
			SignedContent signed = new SignedContent(messageDataSource);			
			SignerInfo signerInfo = null;
			try {
				signerInfo = signed.verify(signerCertificate);
			} 
			catch(CMSSignatureException ex) 
			{
				TRACE.debug(SIGNATURE, "Message could not be verified due to: " + ex.getMessage());
				TRACE.debug(SIGNATURE, "Trying verifiyng signature once again by using BinaryCanonicalizer");
				try
				{
					signed = new SignedContent(messageDataSource, new BinaryCanonicalizer());
					signerInfo = signed.verify(signerCertificate);
				}
				catch(CMSSignatureException exBinary) 
				{
					TRACE.error(SIGNATURE, "Message could not be verified due to: " + exBinary.getMessage());
				    TRACE.error(SIGNATURE, "Signer certificate in configuration: " + signerCertificate);
		            TRACE.throwing(SIGNATURE, exBinary);
		            throw new AuthenticationFailedError("Message could not be verified.");
				}
			} 
			if(signerInfo != null && transferLogger != null) {
				String log = messageType + " is signed by " + signerInfo + ". Signature is verified successfully.";
				TRACE.info(SIGNATURE, log);
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
				
				log = messageType + " is signed with " + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signerInfo.getDigestAlgorithm().getAlgorithm().toString()) + " algorithm";
				transferLogger.reportTransferState(log, new Object[0]);
				transferLogger.reportMessageInfo(log, new Object[0]);
			}
			if(signerInfo != null) {
				if(signerInfo.getDigestAlgorithm().getAlgorithm().equals(AlgorithmID.md5)){
					options.setMicAlgorithm("MD5");
				}
				// On success the verified entity becomes the single part of the message's new
				// multipart content, as in verifySignature.
				MimeMultipart multiPart = new MimeMultipart();
				InputStream inputStream = signed.getContentInputStream();
				MimeBodyPart bodyPart = new MimeBodyPart(inputStream);
				multiPart.addBodyPart(bodyPart);
				message.setContent(multiPart);
				setLocalCommandMap(message.getDataHandler());
			}	
		}
        catch(IOException e) {        	        	
			// The three checked exception types are traced, logged as errors and warnings, and
			// rethrown unchanged.
			TRACE.catching(SIGNATURE, e);
			
			if(transferLogger != null){
				String log = "Error in {0} Signature validation: {1}";
				transferLogger.reportTransferStateError("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
				transferLogger.reportMessageWarning("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
			}
            throw e;            
        }
        catch(MessagingException e) {
        	TRACE.catching(SIGNATURE, e);
        	
			if(transferLogger != null){
				String log = "Error in {0} Signature validation: {1}";
				transferLogger.reportTransferStateError("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
				transferLogger.reportMessageWarning("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
			}
            throw e;            
        }
        catch(AuthenticationFailedError e) {
        	TRACE.catching(SIGNATURE, e);

        	if(transferLogger != null){
				String log = "Error in {0} Signature validation: {1}";
				transferLogger.reportTransferStateError("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
				transferLogger.reportMessageWarning("Error in {0} Signature validation: {1}", new Object[] {
					messageType, e
				});
			}
            throw e;            
        }
	}
       
   /**
    * Serializes a part including its headers, which is the form used as MIC input on the send
    * path. Any failure becomes an unchecked RuntimeException.
    */
   public static byte[] getContent(BodyPart bodyPart)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {           
        	  bodyPart.writeTo(stream);
        }
        catch(Exception ex)
        {
            throw new RuntimeException("Cannot calculate MIC for Message content: " + ex, ex);
        }
        return stream.toByteArray();
    }
    
   public static String calculateMIC(AS2Message message, MDNOptions options, ITransferLogger transferLogger) throws NoSuchAlgorithmException, MessagingException
    {
	   
		// Digests the MIC bytes stored earlier with the algorithm named in the MDN options,
		// upper-cased for the MessageDigest lookup, so "md5" is looked up as "MD5". It returns the
		// digest in base64 on a single line. The context class loader is swapped and restored as
		// in compressSignAndEncryptAS2Message.
		final String SIGNATURE = "calculateDigest(AS2Message message, String algorithm)";
		TRACE.entering(SIGNATURE, new Object[]{message, options});
		// The result covers exactly these stored bytes, so this must run after the send or receive
		// path has set them.
		byte[] content = options.getMicContent();
		ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		String digestEncoded; 
		try
		{
			ClassLoader newClassLoader = IAIKUtils.class.getClassLoader();
			Thread.currentThread().setContextClassLoader(newClassLoader);
			MessageDigest md = MessageDigest.getInstance(options.getMicAlgorithm().toUpperCase());
			byte digest[] = md.digest(content);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try
			{
				Base64OutputStream base64OutputStream = new Base64OutputStream(bos);
				base64OutputStream.write(digest);
				base64OutputStream.flush();
				base64OutputStream.close();
			} catch(IOException ex)
			{
				TRACE.catching(SIGNATURE, ex);
				throw new RuntimeException("Cannot base64-encode message-hash: " + ex, ex);
			}
			// Base64 output is ASCII, so the default-charset decoding in toString reads it
			// correctly. Any CRLF line breaks from the encoder are removed to give a single-line
			// value.
			digestEncoded = bos.toString();
			digestEncoded = digestEncoded.replaceAll("\r\n", "");
		} finally
		{
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}
		if(transferLogger != null)
		{
			String log = "MIC (" + digestEncoded + ") is calculated using " + options.getMicAlgorithm().toUpperCase() + " algorithm. ";
			transferLogger.reportTransferState(log, new Object[0]);
			transferLogger.reportMessageInfo(log, new Object[0]);
		}
		TRACE.exiting(SIGNATURE, digestEncoded);
		return digestEncoded;
    }
    
	// Returns the decompressed content stream of a compressed body part

   public static InputStream uncompressMessage(BodyPart bodyPart) throws DecompressionFailedError{
		// The part's content handler must yield CompressedContent, for example after
		// setLocalCommandMap. Messaging and I/O failures become DecompressionFailedError with the
		// cause kept.
		try{
			CompressedContent content = (CompressedContent)bodyPart.getContent();
			return content.getContentInputStream();
		} catch(MessagingException e){
		    throw new DecompressionFailedError(e.getMessage(), e);
		} catch(IOException e){
		    throw new DecompressionFailedError(e.getMessage(), e);
		}
	}

	/**
	 * Takes the text after the first "micalg=" up to the next ';' in the Content-Type. Example:
	 * "multipart/signed; micalg=sha-256; protocol=x" yields "sha-256", which ASN1Helper then maps.
	 * Without micalg the index access throws, and sha1 is used.
	 */
	private static void setMicAlgorithmFromSignedMessage(MimeMessage message,MDNOptions options) throws MessagingException{
		
		String signingAlorithm = null;
		try{
			signingAlorithm = message.getContentType().split("micalg=")[1].split(";")[0];
		} catch(Exception e){
			signingAlorithm = "sha1";
		}
		
		options.setMicAlgorithm(ASN1Helper.getAlgorithmIdByAsnIdentifier(signingAlorithm));
	}
	
	/**
	 * Points a data handler, and the data handlers of its direct multipart children, at the IAIK
	 * command map so their getContent returns IAIK S/MIME objects. Deeper nesting is not visited.
	 * A null handler is ignored, and any exception, including one from getContent, is only traced.
	 */
	public static void setLocalCommandMap(DataHandler dataHandler) {
		final String SIGNATURE = "setLocalCommandMap(DataHandler dataHandler)";
		
		if(dataHandler == null) {
			return;
		}
		try {
			dataHandler.setCommandMap(MailContentHandlerFactory.getIaikCommandMap());
			// Content is read only after the map is set, so it is built by the IAIK handlers when
			// deciding whether it is a multipart.
			Object mimeContent = dataHandler.getContent();
			if(mimeContent instanceof Multipart){
				Multipart multiPart = (Multipart)mimeContent;
				int numParts = multiPart.getCount();
				for(int i = 0; i < numParts; i++){
					BodyPart part = multiPart.getBodyPart(i);
					part.getDataHandler().setCommandMap(MailContentHandlerFactory.getIaikCommandMap());
				}
			}
		} 
		catch(Exception e){
			TRACE.catching(SIGNATURE, e);		
		}
	}
	/**
	 * Runs MimeMessage.saveChanges while keeping each top-level part's Content-Transfer-Encoding
	 * unchanged. The values are recorded first, and afterwards each is set again, or the header is
	 * removed for a part that had none. Non-multipart messages are simply saved. I/O and messaging
	 * errors are traced, not thrown.
	 */
	public static void saveChanges(MimeMessage message) {
		final String SIGNATURE = "saveChanges(MimeMessage message)";

		try {
			Object multiPartMsg = message.getContent();
			if(multiPartMsg instanceof Multipart){
				Multipart multiParts = (Multipart)multiPartMsg;
				int numParts = multiParts.getCount();
				// Indexed by part position, with null marking a part that had no encoding header.
				ArrayList<String> headers = new ArrayList<>();
				for(int i = 0; i < numParts; i++){
					BodyPart part = multiParts.getBodyPart(i);
					String[] strs= part.getHeader("Content-Transfer-Encoding");
					if(strs != null && strs.length > 0){
						headers.add(strs[0]);
					} else{
						headers.add(null);
					}
				}
				message.saveChanges();
				for(int i = 0; i < numParts; i++){
					BodyPart part = multiParts.getBodyPart(i);
					String oldHeader = headers.get(i);
					if(oldHeader == null){
						part.removeHeader("Content-Transfer-Encoding");
					} else{
						part.setHeader("Content-Transfer-Encoding", oldHeader);
					}
				}
			} else{
				message.saveChanges();
			}
		} catch(IOException e){
			TRACE.catching(SIGNATURE, e);
		} catch(MessagingException e){
			TRACE.catching(SIGNATURE, e);
		}
    }
    
	/**
	 * Public entry to buildMessage, for raw multipart bytes and their transport-level content
	 * type.
	 */
	public static MimeMessage buildMessageForAS2(byte[] receivedMessage, String contentType) throws MessagingException{
		return buildMessage(receivedMessage, contentType);
	}
    
}
