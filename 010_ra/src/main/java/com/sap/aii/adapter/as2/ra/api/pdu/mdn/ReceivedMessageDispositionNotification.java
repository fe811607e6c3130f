/*
 * Parses a received MDN body from raw bytes and a content type into a MimeMultipart held by a
 * MimeMessage, then prepares that message with the IAIK or BouncyCastle utilities according to the
 * configured security provider. Callers can read the machine-readable part or the plain-text part,
 * both found by a depth-first search of the multipart tree for the first matching content type.
 * verifySignature logs the MDN's content type and then either hands signature checking to the
 * provider utility or only notes whether the MDN looks signed.
 */
package com.sap.aii.adapter.as2.ra.api.pdu.mdn;

import com.sap.aii.adapter.as2.ra.api.exception.AuthenticationFailedError;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.ByteArrayDataSource;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.httpclient.http.Header;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ReceivedMessageDispositionNotification
{
	private static final ITrace				TRACE			= TraceFactory.getTrace(ReceivedMessageDispositionNotification.class.getName());

	private final MimeMessage				messagePart;

	/**
	 * Headers and url stay null when the two-argument constructor is used.
	 */
	private ArrayList<Header>	headers;

	private String							url;

	/**
	 * Kept so the IAIK verification path can rebuild a data source from the original bytes;
	 * getReceivedContent returns this same array.
	 */
	private byte[]							receivedContent;

	public ReceivedMessageDispositionNotification(String contentType, byte[] receivedContent) throws MessagingException
	{
		final String SIGNATURE = "MDNReceiver(Map<String, String> headerFields, byte[] receivedContent)";

		// A null content type or null content fails fast before any parsing, but an empty array is
		// not rejected here.
		if (contentType == null) { throw new IllegalArgumentException("No content-type found in MDN"); }

		if (receivedContent == null) { throw new IllegalArgumentException("Received empty content for MDN."); }
		TRACE.debug(SIGNATURE, "Creating ByteArrayDataSource from received MDN with length " + receivedContent.length);
		ByteArrayDataSource datasource = new ByteArrayDataSource("MDN", receivedContent, contentType);

		MimeMultipart multipart = new MimeMultipart(datasource);
		// The session is built from system properties with no authenticator, and the message
		// serves only as a container for the parsed multipart.
		messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
		messagePart.setContent(multipart, multipart.getContentType());
		// The provider is read from configuration on each construction, and any value other than
		// "IAIK" takes the BouncyCastle branch.
		if (ApplicationConfiguration.getSecurityProvider().equals("IAIK"))
		{
			IAIKUtils.setLocalCommandMap(messagePart.getDataHandler());
			IAIKUtils.saveChanges(messagePart);
		}
		else
		{
			BouncyCastleUtils.setLocalCommandMap(messagePart.getDataHandler());
			BouncyCastleUtils.saveChanges(messagePart);
		}

		this.receivedContent = receivedContent;
	}

	
	/**
	 * Parses exactly as the first constructor does and also stores the headers and URL as given.
	 */
	public ReceivedMessageDispositionNotification(String contentType, byte[] receivedContent, ArrayList<Header> headers,
	    String URL) throws MessagingException
	{
		final String SIGNATURE = "MDNReceiver(Map<String, String> headerFields, byte[] receivedContent,Enumeration e, String URL)";
		if (contentType == null) { throw new IllegalArgumentException("No content-type found in MDN"); }

		if (receivedContent == null) { throw new IllegalArgumentException("Received empty content for MDN."); }
		TRACE.debug(SIGNATURE, "Creating ByteArrayDataSource from received MDN with length " + receivedContent.length);
		ByteArrayDataSource datasource = new ByteArrayDataSource("MDN", receivedContent, contentType);

		MimeMultipart multipart = new MimeMultipart(datasource);
		messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
		messagePart.setContent(multipart, multipart.getContentType());
		if (ApplicationConfiguration.getSecurityProvider().equals("IAIK"))
		{
			IAIKUtils.setLocalCommandMap(messagePart.getDataHandler());
			IAIKUtils.saveChanges(messagePart);
		}
		else
		{
			BouncyCastleUtils.setLocalCommandMap(messagePart.getDataHandler());
			BouncyCastleUtils.saveChanges(messagePart);
		}
		this.headers = headers;
		this.url = URL;
		this.receivedContent = receivedContent;
	}
	
	public ReceivedMachineReadablePart getMachineReadablePart	() throws MessagingException, IOException
	{
		// If no part matches the disposition-notification content type, the lookup throws
		// MessagingException instead of passing null to the parser.
		BodyPart bodyPart = getBodyPart(MDNProperties.CONTENT_TYPE_MESSAGE_DISPOSITION_NOTIFICATION);
		return ReceivedMachineReadablePart.parse(bodyPart);
	}

	public String getHumanReadablePart() throws IOException, MessagingException
	{
		BodyPart bodyPart = getBodyPart(MDNProperties.CONTENT_TYPE_TEXT_PLAIN);
		// Returns the plain-text part's content via toString; a missing part surfaces as
		// MessagingException from getBodyPart.
		return bodyPart.getContent().toString();
	}

	public void verifySignature(MDNOptions options, ITransferLogger transferLogger) throws InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, IOException, MessagingException, AuthenticationFailedError,
			CertificateEncodingException, NoSuchProviderException
	{
		final String SIGNATURE = "verifySignatureAndGetReport(MDNOptions options)";
		TRACE.entering(SIGNATURE, new Object[] { options });
		String log;
		String contentType = messagePart.getContentType();
		TRACE.debug(SIGNATURE, "CONTENT-TYPE: " + messagePart.getContentType());
		
		if (transferLogger != null)
		{
			String contentTypeLog = "CONTENT-TYPE of MDN is : ";
			
			// Only the text before "boundary" is logged, so "multipart/report; boundary=x" is
			// logged as "multipart/report; ".
			if(contentType.contains("boundary")){
				contentTypeLog += contentType.split("boundary")[0];
			}
			else{
				contentTypeLog += contentType;
			}	
			transferLogger.reportTransferState(contentTypeLog);
			transferLogger.reportMessageInfo(contentTypeLog);
		}
		
		// options must be non-null, and exceptions declared here, such as
		// AuthenticationFailedError, propagate from the provider utility.
		if (options.isVerifySignature())
		{
			if (ApplicationConfiguration.getSecurityProvider().equals("IAIK"))
			{
				// The IAIK path also gets a fresh data source over the original bytes, while the
				// BouncyCastle path works from the message alone.
				ByteArrayDataSource datasource = new ByteArrayDataSource("MDN", receivedContent, contentType);
				IAIKUtils.verifyMDNSignature(messagePart, options, transferLogger, datasource);
			} else {
				BouncyCastleUtils.verifyMDNSignature(messagePart, options, transferLogger);
			}
		}
		else if (transferLogger != null)
		{
			// Without verification, only a logger receives a note on whether the content type says
			// multipart/signed, and with no logger nothing happens.
			if (contentType.contains("multipart/signed"))
			{
				log = "MDN is signed. But verification is skipped";
				transferLogger.reportTransferState(log);
				transferLogger.reportMessageInfo(log);
			}
			else
			{
				log = "MDN is NOT signed";
				transferLogger.reportTransferState(log);
				transferLogger.reportMessageInfo(log);
			}
		}

	}

	private BodyPart getBodyPart(ContentType contentType) throws MessagingException, IOException
	{
		// The cast relies on the message content being the Multipart that was set in the
		// constructor.
		BodyPart bodyPart = getBodyPart((Multipart) messagePart.getContent(), contentType);
		if (bodyPart == null) { throw new MessagingException("MDN does not contain a BodyPart of type "
				+ contentType.toString()); }
		return bodyPart;
	}

	private BodyPart getBodyPart(Multipart rootBodyPart, ContentType contentType) throws MessagingException, IOException
	{
		// The search runs in part order and the first match wins, including one inside an earlier
		// nested multipart ahead of later sibling parts.
		for (int i = 0; i < rootBodyPart.getCount(); i++)
		{
			BodyPart bodyPart = rootBodyPart.getBodyPart(i);
			// ContentType.match compares primary and sub type and ignores parameters such as
			// charset.
			if (contentType.match(bodyPart.getContentType()))
			{
				return bodyPart;
			}
			else
			{
				Object content = bodyPart.getContent();
				if (content instanceof Multipart)
				{
					// A nested multipart without a match lets the search go on with later parts
					// at this level.
					BodyPart found = getBodyPart((Multipart) content, contentType);
					if (found != null)
					{
						return found;
					}
				}
			}
		}
		// null means no match here; only the one-argument overload turns it into an exception.
		return null;
	}

	public ArrayList<Header> getHeaders() {
		return this.headers;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getReceivedContent() {
		return this.receivedContent;
	}

}
