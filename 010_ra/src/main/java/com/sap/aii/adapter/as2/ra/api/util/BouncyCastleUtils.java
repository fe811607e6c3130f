/*
 * Builds and unpacks AS2 S/MIME payloads with Bouncy Castle and JavaMail. On the sending side, the
 * message's attachments are assembled into one MIME part, which is then optionally
 * zlib-compressed, signed and enveloped for the partner; transport headers are moved out of the
 * result into the caller's request property map. On the receiving side, raw HTTP bytes are rebuilt
 * into MIME objects, then decrypted, decompressed and signature-checked against a single partner
 * certificate. For MDNs it signs a disposition report, verifies an MDN signature and digests
 * whatever body part MDNOptions holds as the MIC part. The outbound path records that MIC part as
 * a side effect, and inbound verification records the MIC algorithm, so calculateMIC reads state
 * left behind by those earlier calls.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInfoGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMECompressedGenerator;
import org.bouncycastle.mail.smime.SMIMECompressedParser;
import org.bouncycastle.mail.smime.SMIMEEnveloped;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import org.bouncycastle.mail.smime.SMIMEUtil;
import org.bouncycastle.mail.smime.validator.SignedMailValidatorException;
import org.bouncycastle.operator.OutputCompressor;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Utility class for performing signature, encryption, compression and their opposites and
 * more utility methods for working with AS2 messages.
 * <br/>Needs the Bouncy Castle provider, PKIX and mail jars in the CLASSPATH.
 */
public class BouncyCastleUtils extends SecUtils
{
    /**
     * DER encoding name
     */
    public static final String DER_ENCODED = "DER";

    /**
     * Shared tracer; the larger entry points bracket their work with entering and exiting calls
     * labelled by a hand-written signature string.
     */
    private static final ITrace TRACE = TraceFactory.getTrace(BouncyCastleUtils.class.getName());

    /**
     * Builds the PKIX trust anchor for a partner certificate, carrying over its name-constraints
     * extension when present so path validation honours those constraints; without the extension
     * the anchor has no constraints.
     */
    private static TrustAnchor getTrustAnchor(X509Certificate trustcert) throws IOException
    {
        // A TrustAnchor can also be created with a name contraint extension
        byte[] ncBytes = trustcert.getExtensionValue(Extension.nameConstraints.getId());
        if (ncBytes != null)
        {
            // getExtensionValue returns the extension wrapped in a DER octet string;
            // fromExtensionValue strips that wrapper so the TrustAnchor receives the inner
            // NameConstraints structure, re-encoded as DER.
            ASN1Primitive extValue = X509ExtensionUtil.fromExtensionValue(ncBytes);

            return new TrustAnchor(trustcert, extValue.getEncoded(DER_ENCODED));
        }
        else
        {
            return new TrustAnchor(trustcert, null);
        }
    }

    /**
     * Wraps received bytes and their HTTP content type in a data source and parses them as a
     * multipart, so contentType must name a multipart type with its boundary or the parse cannot
     * split the parts; the result becomes the content of a fresh message.
     */
    private static MimeMessage buildMessage(byte[] rawMessage, String contentType) throws MessagingException
    {
        ByteArrayDataSource messageDataSource = new ByteArrayDataSource("AS2Message", rawMessage, contentType);

        MimeMultipart multipart = new MimeMultipart(messageDataSource);

        // The session comes from the system properties with no authenticator; it is used only to
        // hold the message, not to send it.
        MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
        messagePart.setContent(multipart, multipart.getContentType());

        try
        {
            setLocalCommandMap(messagePart.getDataHandler());
        }
        finally
        {
            // Runs in finally so headers are updated even if setting the command map fails; the
            // class's own saveChanges keeps each part's received Content-Transfer-Encoding, so the
            // signed part verified later keeps its headers as they arrived.
            saveChanges(messagePart);
        }

        // Added after saving so the message header carries the multipart's own type, boundary
        // included, which the signature validator needs to split content from signature.
        messagePart.addHeader("Content-Type", multipart.getContentType());

        return messagePart;
    }

    /**
     * Turns a received PKCS#7 body into a MimeMessage whose headers come only from the supplied
     * content type. A leading CRLF is ensured because the MimeMessage stream parser reads headers
     * up to the first blank line; with CRLF first, the header block is empty and every received
     * byte becomes the body. For example, a 500-byte base64 body not starting with CRLF becomes a
     * 502-byte array whose first two bytes are CR and LF.
     */
    private static MimeMessage buildAndCanonicalizePKCS7Message(byte[] rawMessage, String contentType) throws MessagingException
    {
        // make sure the message starts with CRLF
        byte[] messageBytes;

        // The length test is strict, so arrays of two bytes or fewer take the copying branch and
        // gain a leading CRLF.
        if (rawMessage.length > 2 && rawMessage[0] == '\r' && rawMessage[1] == '\n')
        // message already starts with '\r\n'
        {
            messageBytes = rawMessage;
        }
        else
        // add '\r\n'
        {
            messageBytes = new byte[rawMessage.length + 2];

            // Copies the message two positions to the right, leaving indexes 0 and 1 free for the
            // CR and LF written next.
            System.arraycopy(rawMessage, 0, messageBytes, 2, rawMessage.length);

            messageBytes[0] = '\r';
            messageBytes[1] = '\n';
        }

        // Unlike the other builders here, this uses the shared default session rather than a new
        // one.
        MimeMessage ret = new MimeMessage(Session.getDefaultInstance(System.getProperties(), null), new ByteArrayInputStream(
                messageBytes));

        // Removes line breaks from a folded header value so it fits on one header line; for
        // example "application/pkcs7-mime;\r\n smime-type=enveloped-data" becomes
        // "application/pkcs7-mime; smime-type=enveloped-data", with the folding space kept.
        contentType = contentType.replaceAll("\r|\n", "");
        ret.setHeader("Content-Type", contentType);

        // SMIMEEnveloped reads the content through this data handler, so the Bouncy Castle command
        // map must be set before the caller wraps the message.
        setLocalCommandMap(ret.getDataHandler());

        return ret;

    }

    /**
     * One provider instance held by the class and passed explicitly to the signer and encryptor
     * builders and to the CertStore lookup below.
     */
    private static Provider bcProv = new BouncyCastleProvider();

    /**
     * Get the provider to be used for default crypto provider
     *
     * @return the Bouncy Castle provider
     */
    public static Provider getProvider()
    {
        return bcProv;
    }

    /**
     * Compress, sign and/or encrypt an AS2 Message according to AS2 specification. This method sets required properties of
     * HTTPRequest, which should then be sent to partner along with return value of this method
     *
     * @param requestProperties the HTTPRequest properties which will be sent to partner
     * @param message           the AS2Message to be processed
     * @return the encoded AS2 Message
     * @throws IOException
     * @throws MessagingException
     */

    public static byte[] compressSignAndEncryptAS2Message(final Map<String, String> requestProperties, final AS2Message message, final CompressionOptions compressionOptions,
            final SigningOptions signingOptions, final EncryptionOptions encryptionOptions, final ITransferLogger transferLogger) throws MessagingException,
            IOException
    {
        final String SIGNATURE = "signAndEncryptAS2Message(Properties requestProperties, AS2Message message, final SigningOptions signingOptions, final EncryptionOptions encryptionOptions)";

        // Tracing takes the same arguments as the call except compressionOptions and
        // transferLogger.
        TRACE.entering(SIGNATURE, new Object[] { requestProperties, message, signingOptions, encryptionOptions });

        // if no compression, signing and encryption is requested, we need to build a MIME structure only for several attachments
        if (!message.getCompressionOptions().isCompressed() && !signingOptions.isSigned() && !encryptionOptions.isEncrypted())
        {
            // Holds the bytes to send when no compression, signing or encryption is requested.
            byte[] ret;

            // A MIME structure is needed only for more than one attachment; with a null list, an
            // empty list or a single attachment the message content is sent as it is.
            if (message.getAS2AttachmentList() != null && message.getAS2AttachmentList().size() > 1)
            {
                // A new MimeMultipart starts as multipart/mixed; the subtype is changed to Related
                // once a payload part is added.
                MimeMultipart multiPart = new MimeMultipart();
                MimeBodyPart originalMessage = null;

                // The first attachment is the "main part" according AS2 rule
                boolean mainPayload = true;
                // When there is only one attachment, that will be the payload
                // If there is more than one and one of them has been marked as the payload, this one will take priority.
                // Otherwise the first attachment will be the payload (mainPayload initialised according that logic, and
                // remains true during the first loop until at least one attachment is marked as payload)
                boolean determinePayload = false;
                // DeterminePayload comes from the message's property handler; a lookup that throws
                // PropertyHandlerException counts as false, so the first attachment becomes the
                // payload.
                try
                {
                    determinePayload = message.getPropHandler().getPropertyValueAsBoolean("DeterminePayload");
                }
                catch (PropertyHandlerException phe)
                {
                    determinePayload = false;
                }

                // This count decides both how the payload is chosen and whether the Related
                // subtype is set.
                int attachmentsSize = message.getAS2AttachmentList().size();

                // Example with three attachments and DeterminePayload true, where only the second
                // is marked as main payload: the first and third become plain parts named from
                // their headers, and the second gets the message file name, the message content
                // type and the Related subtype. With DeterminePayload false, the first attachment
                // is the payload and the other two are plain parts.
                for (AS2MessageAttachmentContent attachContent : message.getAS2AttachmentList())
                {
                    // Either determine payload according to contentPlacement of the attachment,
                    // or if determinePayload is set to false or there is only one attachement,
                    // then the payload should be the first part
                    boolean isPayload = (determinePayload && attachmentsSize > 1) ? (attachContent.isMainPayload())
                            : mainPayload;

                    // With DeterminePayload on, each attachment marked as main payload takes this
                    // branch, because mainPayload is not consulted then; if none is marked, no
                    // part takes it and the subtype stays mixed.
                    if (isPayload)
                    {
                        // The payload part takes the message-level content type and file name, not
                        // those of its attachment.
                        String contentType = message.getContentType();
                        originalMessage = prepareBodyPart(message.getFileName(), contentType, attachContent
                                .getContentId(), attachContent.getContentDescription(), attachContent.getContent());

                        multiPart.addBodyPart(originalMessage);

                        //
                        // Time to set the MimeType to 'Multipart/related'
                        // We now use the stated Content-Type to practically determine what is
                        // the main content for which we use  'start='  to refrence the 'type'
                        //
                        // BUT ONLY IF THERE IS MORE THAN ONE ATTACHMENT
                        //
                        if (attachmentsSize > 1)
                        {
                            // For a file name order.xml and content type application/xml the
                            // subtype becomes Related; start="order.xml"; type ="application/xml",
                            // written exactly with that spacing.
                            String subtype = "Related; start=\"" + message.getFileName() + "\"; type =\"" + contentType + "\"";
                            multiPart.setSubType(subtype);
                        }

                        // ensure that we do not enter this block more than once: only the first att can be the "main payload"
                        mainPayload = false;
                    }
                    else
                    {
                        // Non-payload parts take their file name from their own attachment
                        // headers.
                        String fName = getFileNameFromHeaders(attachContent);
                        // Make sure we don't pass down instance specific encoding(s) for the Content-Type but only mime-type. e.g. 'text/plain; encoding=UTF-8'
                        String contentType = attachContent.getContentType().split(";")[0].trim();

                        // Only the bare MIME type is passed on, so a value such as "text/plain;
                        // charset=UTF-8" is reduced to "text/plain".
                        MimeBodyPart attBody = prepareBodyPart(fName, contentType, attachContent
                                .getContentId(), attachContent.getContentDescription(), attachContent.getContent());

                        multiPart.addBodyPart(attBody);
                    }
                }

                // The multipart is put inside a body part so that serialising it writes a
                // Content-Type header with the boundary ahead of the parts.
                MimeBodyPart wrappedMessage = new MimeBodyPart();
                wrappedMessage.setContent(multiPart);
                wrappedMessage.setHeader("Content-Type", multiPart.getContentType());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Serialises the wrapper's headers and body into one byte array.
                wrappedMessage.writeTo(baos);

                // save the entire normalized mime part
                message.getMdnOptions().setMicBodyPart(wrappedMessage);

                // These bytes still begin with the wrapper's serialised form; the next step trims
                // its two leading bytes.
                ret = baos.toByteArray();

                // remove CR and LF from 1st two bytes
                ret = BouncyCastleUtils.removeCRLF(ret);

                // The multipart type, including its boundary, travels as the HTTP Content-Type so
                // the receiver can split the body.
                requestProperties.put("Content-Type", multiPart.getContentType());

                requestProperties.put("Content-Disposition", "attachment; filename=\"" + message.getFileName() + "\"");
            }
            else
            {
                // Single-attachment or attachment-free case: the raw content goes out with the
                // message's own type and file name in the HTTP headers.
                requestProperties.put("Content-Type", message.getContentType());
                requestProperties.put("Content-Disposition", "attachment; filename=\"" + message.getFileName() + "\"");

                // With no MIME wrapping, the bytes sent are exactly the message content.
                ret = message.getContent();
            }

            TRACE.exiting(SIGNATURE, ret);

            return ret;
        }
        else
        {
            // Swaps the thread context class loader for this class's loader while the S/MIME work
            // runs, so library code that finds classes or mailcap resources through the context
            // loader sees the ones next to this class; the finally block restores the caller's
            // loader even when the work throws.
            final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
            try
            {
                final ClassLoader newClassLoader = BouncyCastleUtils.class.getClassLoader();
                Thread.currentThread().setContextClassLoader(newClassLoader);

                final byte[] ret = compressSignAndEncrypt(requestProperties, message, compressionOptions, signingOptions, encryptionOptions, transferLogger);

                TRACE.exiting(SIGNATURE, ret);

                return ret;
            }
            finally
            {
                Thread.currentThread().setContextClassLoader(oldClassLoader);
            }
        }
    }

    // Runs with this class's class loader set as the thread context class loader
    private static byte[] compressSignAndEncrypt(final Map<String, String> requestProperties, final AS2Message message, final CompressionOptions compressionOptions, 
            final SigningOptions signingOptions, final EncryptionOptions encryptionOptions, final ITransferLogger transferLogger) throws MessagingException, IOException
    {
        // If we come here, the message is compressed, signed and/or encrypted
        MimeMultipart multiPart = new MimeMultipart();
        // Holds the payload part; it is the whole wrapped content when there is one attachment and
        // is chosen as the MIC part in some unsigned cases. It stays null if no attachment becomes
        // the payload.
        MimeBodyPart originalMessage = null;

        // The first attachment is the "main part" according AS2 rule
        boolean mainPayload = true;
        // When there is only one attachment, that will be the payload
        // If there is more than one and one of them has been marked as the payload, this one will take priority.
        // Otherwise the first attachment will be the payload (mainPayload initialised according that logic, and
        // remains true during the first loop until at least one attachment is marked as payload)
        boolean determinePayload = false;
        // Same payload rule as the plain branch: a property lookup that throws
        // PropertyHandlerException counts as false.
        try
        {
            determinePayload = message.getPropHandler().getPropertyValueAsBoolean("DeterminePayload");
        }
        catch (PropertyHandlerException phe)
        {
            determinePayload = false;
        }

        // The attachment list is read without a null check here, so it must exist on this path.
        int attachmentsSize = message.getAS2AttachmentList().size();

        // Builds the parts exactly as the plain branch does: the payload part takes the message's
        // name and type, and the others take their header file names and bare MIME types.
        for (AS2MessageAttachmentContent attachContent : message.getAS2AttachmentList())
        {
            // Either determine payload according to contentPlacement of the attachment,
            // or if determinePayload is set to false or there is only one attachement,
            // then the payload should be the first part
            boolean isPayload = (determinePayload && attachmentsSize > 1) ? (attachContent.isMainPayload()) : mainPayload;

            // Under DeterminePayload, each attachment marked as main payload enters this branch;
            // otherwise only the first does, because mainPayload is cleared below.
            if (isPayload)
            {
                String contentType = message.getContentType();
                originalMessage = prepareBodyPart(message.getFileName(), contentType, attachContent.getContentId(), attachContent
                        .getContentDescription(), attachContent.getContent());

                multiPart.addBodyPart(originalMessage);

                //
                // Time to set the MimeType to 'Multipart/related'
                // We now use the stated Content-Type to practically determine what is
                // the main content for which we use  'start='  to refrence the 'type'
                //
                // BUT ONLY IF THERE IS MORE THAN ONE ATTACHMENT
                //
                if (attachmentsSize > 1)
                {
                    // The start parameter names the payload by the message file name, which is the
                    // file name given to that part.
                    String subtype = "Related; start=\"" + message.getFileName() + "\"; type =\"" + contentType + "\"";
                    multiPart.setSubType(subtype);
                }

                // ensure that we do not enter this block more than once: only the first att can be the "main payload"
                mainPayload = false;
            }
            else
            {
                // The file name comes from the attachment's own headers, not from the message.
                String fName = getFileNameFromHeaders(attachContent);
                // Make sure we don't pass down instance specific encoding(s) for the Content-Type but only mime-type. e.g. 'text/plain; encoding=UTF-8'
                String contentType = attachContent.getContentType().split(";")[0].trim();

                // The MIME type is passed without parameters, as in the plain branch.
                MimeBodyPart attBody = prepareBodyPart(fName, contentType, attachContent.getContentId(), attachContent
                        .getContentDescription(), attachContent.getContent());

                multiPart.addBodyPart(attBody);
            }
        }

        // Captures the content before compression replaces wrappedMessage, so the unsigned
        // compressed cases below can report an uncompressed MIC part.
        MimeBodyPart bodyPartForMIC;

        MimeBodyPart wrappedMessage = new MimeBodyPart();

        // More than one attachment: the content is the multipart inside a body part. One
        // attachment: the payload part itself is the content, so no multipart layer is added. With
        // an empty list, originalMessage is still null here.
        if (attachmentsSize > 1)
        {
            wrappedMessage.setContent(multiPart);
        }
        else
        {
            wrappedMessage = originalMessage;
        }

        // Refers to the same object as wrappedMessage until compression assigns a new part to
        // wrappedMessage.
        bodyPartForMIC = wrappedMessage;

        // Compression wraps the content in a CMS compressed-data part using zlib, with binary
        // transfer encoding so the bytes are not base64 encoded.
        if (compressionOptions.isCompressed())
        {
            SMIMECompressedGenerator compressor = new SMIMECompressedGenerator();
            compressor.setContentTransferEncoding("binary");

            try
            {
                OutputCompressor oc = new ZlibCompressor();
                wrappedMessage = compressor.generate(wrappedMessage, oc);
                BouncyCastleUtils.unfoldHeaders(wrappedMessage);
            }
            catch (Exception e)
            {
                // Any compression failure becomes an unchecked exception carrying only the
                // failure's text, not its cause.
                throw new UnsupportedOperationException("Cannot compress message:" + e);
            }

            if (transferLogger != null)
            {
                String log = "Message is succcessfully compressed with ZLIB algorithm";
                transferLogger.reportTransferState(log, new Object[0]);
                transferLogger.reportMessageInfo(log, new Object[0]);
            }
        }

        // Signing and enveloping read the part through its data handler, so the Bouncy Castle
        // command map is set first.
        setLocalCommandMap(wrappedMessage.getDataHandler());

        MimeMultipart signedContent;

        if (signingOptions.isSigned())
        {
            // The signature part is produced with binary transfer encoding.
            SMIMESignedGenerator signedGenerator = new SMIMESignedGenerator("binary");

            try
            {
                String signingAlgorithm = signingOptions.getSigningAlogrithm();

                // The configured digest identifier is mapped to a JCA signature name, for example
                // the SHA-256 identifier gives "SHA256withRSA", and combined with the sender's
                // private key and certificate.
                SignerInfoGenerator sig = new JcaSimpleSignerInfoGeneratorBuilder().setProvider(bcProv).build(resolveSigningAlgorithm(signingAlgorithm), signingOptions.getSenderPrivateKey(), signingOptions.getSenderPublicKeyCertificate());
                signedGenerator.addSignerInfoGenerator(sig);
            }
            catch (Exception cee)
            {
                throw new UnsupportedOperationException("Exception: " + cee, cee);
            }

            // The sender's certificate is embedded in the signed data so the receiver can match
            // the signer without a separate lookup.
            List<X509Certificate> senderCerts = new ArrayList<X509Certificate>(1);
            senderCerts.add(signingOptions.getSenderPublicKeyCertificate());
            try
            {
                Store certs = new JcaCertStore(senderCerts);
                signedGenerator.addCertificates(certs);

                // generate returns a multipart/signed whose part 0 is the content and part 1 the
                // detached signature; the signature part is then marked binary.
                signedContent = signedGenerator.generate(wrappedMessage);
                signedContent.getBodyPart(1).setHeader("Content-Transfer-Encoding", "binary");

                BouncyCastleUtils.unfoldHeaders(signedContent);
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException("Cannot sign message: " + e, e);
            }

            if (transferLogger != null)
            {
                // The first entry names the key algorithm and the issuer of the sender's
                // certificate; the second names the digest in readable form.
                transferLogger.reportTransferState("Signed message with private {0}-key for {1}'s public key", new Object[] {
                        signingOptions.getSenderPrivateKey().getAlgorithm(),
                        signingOptions.getSenderPublicKeyCertificate().getIssuerX500Principal().getName() });

                String log = "Message is succcessfully signed with "
                        + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signingOptions.getSigningAlogrithm()) + " algorithm";

                transferLogger.reportTransferState(log, new Object[0]);
                transferLogger.reportMessageInfo(log, new Object[0]);
            }
        }
        else
        {
            // Null marks the unsigned case; the encrypted and unencrypted branches below test
            // isSigned before using it.
            signedContent = null;
        }

        if (encryptionOptions.isEncrypted())
        {
            // The enveloped output also uses binary transfer encoding.
            SMIMEEnvelopedGenerator sgen = new SMIMEEnvelopedGenerator();
            sgen.setContentTransferEncoding("binary");

            try
            {
                // Key transport to the partner's certificate: the content key is encrypted with
                // that certificate's public key.
                RecipientInfoGenerator generator = new JceKeyTransRecipientInfoGenerator(encryptionOptions.getReceipientCertificate()).setProvider(bcProv);
                sgen.addRecipientInfoGenerator(generator);
            }
            catch (CertificateEncodingException cee)
            {

                throw new UnsupportedOperationException("CertificateEncodingException: " + cee, cee);
            }

            MimeBodyPart generate;
            if (signingOptions.isSigned())
            {
                // The enveloping generator takes a single MIME part, so the signed multipart is
                // placed inside a message with its content type unfolded onto one line.
                MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
                messagePart.setContent(signedContent, AS2Receiver.unfold(signedContent.getContentType()));
                setLocalCommandMap(messagePart.getDataHandler());

                // The command map is set both before and after saveChanges, which rewrites the
                // message headers, so the handler used during enveloping carries the Bouncy Castle
                // map.
                messagePart.saveChanges();
                setLocalCommandMap(messagePart.getDataHandler());

                try
                {
                    // The content cipher comes from the algorithm object identifier in the
                    // encryption options, built with the Bouncy Castle provider.
                    OutputEncryptor oe = new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(encryptionOptions.getAlgorithmIDBouncy())).setProvider(bcProv)
                            .build();
                    generate = sgen.generate(messagePart, oe);
                    BouncyCastleUtils.unfoldHeaders(generate);
                }
                catch (Exception e)
                {
                    throw new UnsupportedOperationException("Cannot encrypt signed message:" + e);
                }
                // Signed and encrypted: the MIC part is the content that was signed, which is the
                // compressed part when compression is on.
                message.getMdnOptions().setMicBodyPart(wrappedMessage);
            }
            else
            {
                //here wrapped message is the (possibly compressed) unsigned payload of the message
                setLocalCommandMap(wrappedMessage.getDataHandler());

                try
                {
                    // Same cipher setup as the signed path, applied straight to the unsigned,
                    // possibly compressed content.
                    OutputEncryptor oe = new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(encryptionOptions.getAlgorithmIDBouncy())).setProvider(bcProv)
                            .build();
                    generate = sgen.generate(wrappedMessage, oe);
                    BouncyCastleUtils.unfoldHeaders(generate);
                }
                catch (Exception e)
                {
                    throw new UnsupportedOperationException("Cannot encrypt unsigned message:" + e);
                }

                // Unsigned but compressed: the MIC is taken over the uncompressed content, that is
                // the multipart wrapper for several attachments or the payload part for one.
                if (compressionOptions.isCompressed())//not signed but compressed, mic is calculated on the uncompressed payload
                {
                    if (attachmentsSize > 1)
                    {
                        message.getMdnOptions().setMicBodyPart(bodyPartForMIC);
                    }
                    else
                    {
                        message.getMdnOptions().setMicBodyPart(originalMessage);
                    }

                }
                else
                {
                    // Without compression wrappedMessage was never replaced, so both branches here
                    // pass the same object as bodyPartForMIC.
                    if (attachmentsSize > 1)
                    {
                        message.getMdnOptions().setMicBodyPart(bodyPartForMIC);
                    }
                    else
                    {
                        message.getMdnOptions().setMicBodyPart(wrappedMessage);
                    }
                }
            }

            // The enveloped part's headers are moved into the HTTP request properties and removed
            // from the part, so its serialised form starts with the separator before the body.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            requestProperties.put("Content-Type", generate.getContentType());
            generate.removeHeader("Content-Type");
            // getHeader(...)[0] requires the generator to have set the Content-Transfer-Encoding
            // header, which the binary setting above does.
            requestProperties.put("Content-Transfer-Encoding", generate.getHeader("Content-Transfer-Encoding")[0]);
            generate.removeHeader("Content-Transfer-Encoding");
            // The disposition is fixed to smime.p7m whatever the generator set.
            String contentDisposition = "attachment; filename=\"smime.p7m\"";
            requestProperties.put("Content-Disposition", contentDisposition);
            generate.removeHeader("Content-Disposition");
            requestProperties.put("Content-Description", generate.getDescription());
            generate.removeHeader("Content-Description");

            // The command map is set again before writing because writeTo serialises the content
            // through the data handler.
            setLocalCommandMap(generate.getDataHandler());
            generate.writeTo(baos);

            byte[] ret = baos.toByteArray();

            // ret starts with \r\n--- replace with ---
            byte[] retShort = new byte[ret.length - 2];
            // Drops the two leading bytes of the serialised part; for example a 1002-byte result
            // is sent as 1000 bytes.
            System.arraycopy(ret, 2, retShort, 0, retShort.length);

            if (transferLogger != null)
            {
                // The "un" prefix turns "signed" into "unsigned" in the first message; the
                // reported size is that of the trimmed body.
                transferLogger.reportTransferState("Encrypted {0}signed message with algorithm {1} and certificate {2}, total size is {3}", new Object[] {
                        signingOptions.isSigned() ? "" : "un", encryptionOptions.getAlgorithmIdIAIK(),
                        encryptionOptions.getReceipientCertificate().toString(false), FormatUtil.formatTransferSize(retShort.length) });

                String log = "Message is succcessfully encrypted with "
                        + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(encryptionOptions.getAlgorithmIDBouncy()) + " algorithm";
                transferLogger.reportTransferState(log, new Object[0]);
                transferLogger.reportMessageInfo(log, new Object[0]);
            }

            return retShort;
        }
        else //The message is not encrypted
        {
            // Not encrypted: the result is either the signed multipart or, when unsigned, the
            // compressed part.
            MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));

            byte[] ret = null;
            String requestContentType;
            if (signingOptions.isSigned())
            {
                //(1)set the content of the messagePart from the multipart
                requestContentType = AS2Receiver.unfold(signedContent.getContentType());
                // The signed multipart becomes the message content under its unfolded content
                // type, and the same type is later copied to the request properties.
                messagePart.setContent(signedContent, requestContentType);
                //(2)set mic on the messagePart
                message.getMdnOptions().setMicBodyPart(wrappedMessage);
                // Content-Type is removed and added again so the header holds the unfolded value
                // rather than one set by setContent.
                messagePart.removeHeader("Content-Type");
                messagePart.addHeader("Content-Type", requestContentType);

                setLocalCommandMap(messagePart.getDataHandler());
                // saveChanges adds headers such as Message-ID and MIME-Version; the writeTo call
                // below leaves those two out of the output.
                messagePart.saveChanges();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The serialised bytes keep the remaining headers, including Content-Type, ahead
                // of the multipart body.
                messagePart.writeTo(baos, new String[] { "Message-ID", "Mime-Version" });

                ret = baos.toByteArray();
            }

            //not signed, not encrypted but compressed:
            //the MIC body part is the uncompressed payload
            else
            {
                //(1) set the eventual content of the messsagepart
                requestContentType = wrappedMessage.getContentType();
                wrappedMessage.removeHeader("Content-Type");
                requestProperties.put("Content-Transfer-Encoding", wrappedMessage.getHeader("Content-Transfer-Encoding")[0]);
                wrappedMessage.removeHeader("Content-Transfer-Encoding");
                requestProperties.put("Content-Disposition", wrappedMessage.getHeader("Content-Disposition")[0]);
                wrappedMessage.removeHeader("Content-Disposition");
                requestProperties.put("Content-Description", wrappedMessage.getHeader("Content-Description")[0]);
                wrappedMessage.removeHeader("Content-Description");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Serialises what is left of the compressed part after its headers were moved out.
                wrappedMessage.writeTo(baos);
                ret = baos.toByteArray();

                // ret starts with \r\n--- remove the leading CRLF
                byte[] retShort = new byte[ret.length - 2];
                // Drops the two leading bytes of the serialised part, as in the encrypted branch.
                System.arraycopy(ret, 2, retShort, 0, retShort.length);

                ret = retShort;
                // The MIC part is the uncompressed content: the multipart wrapper for several
                // attachments, or the payload part for one.
                if (attachmentsSize > 1)
                {
                    message.getMdnOptions().setMicBodyPart(bodyPartForMIC);
                }
                else
                {
                    message.getMdnOptions().setMicBodyPart(originalMessage);
                }
            }

            // The signed case uses the unfolded signed type and the compressed case the compressed
            // part's type.
            requestProperties.put("Content-Type", requestContentType);

            return ret;
        }
    }

    /**
     * Sign an MDN
     *
     * @param messageText      message's text
     * @param mdnBodyText      the disposition notification's body text
     * @param receivedMessage  The received's AS2Message
     * @param transferLogger
     * @return the MDN message, signed if the received message requires it
     * @throws MessagingException
     */
    public static MimeMessage signMDN(String messageText, String mdnBodyText, AS2Message receivedMessage, ITransferLogger transferLogger) throws MessagingException
    {
        // Builds a multipart/report with a human-readable text part and a disposition-notification
        // part, and signs it only when the received message was signed.
        final String SIGNATURE = "signMDN(String messageText, String mdnBodyText, AS2Message receivedMessage)";
        TRACE.entering(SIGNATURE, new Object[] { messageText, mdnBodyText, receivedMessage });

        MimeMessage messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));

        // The text part comes first and the machine-readable notification second, with
        // report-type=disposition-notification in the subtype.
        MimeMultipart multiPart = new MimeMultipart();
        MimeBodyPart textBody = new MimeBodyPart();
        textBody.setText(messageText);
        textBody.setHeader("Content-type", "text/plain");
        textBody.setHeader("Content-Transfer-Encoding", "7bit");
        multiPart.addBodyPart(textBody);

        MimeBodyPart mdnBody = new MimeBodyPart();
        mdnBody.setText(mdnBodyText);
        mdnBody.setHeader("Content-Type", "message/disposition-notification");
        mdnBody.setHeader("Content-Transfer-Encoding", "7bit");

        multiPart.addBodyPart(mdnBody);
        multiPart.setSubType("report; report-type=disposition-notification");

        // Signing uses the key and certificate held in the received message's signing options.
        if (receivedMessage.getSigningOptions().isSigned())
        {
            SigningOptions signingOptions = receivedMessage.getSigningOptions();

            SMIMESignedGenerator signedGenerator = new SMIMESignedGenerator("binary");

            // The MDN signing algorithm overwrites the algorithm in the received message's
            // SigningOptions object, so later reads of that object see the MDN algorithm.
            if (receivedMessage.getMdnOptions() != null)
            {
                signingOptions.setSigningAlogrithm(receivedMessage.getMdnOptions().getMdnSigningAlgorithm());
            }

            try
            {
                String signingAlgorithm = signingOptions.getSigningAlogrithm();

                // Same signer setup as outgoing messages: the digest identifier is mapped to a JCA
                // name and used with the configured private key and certificate.
                SignerInfoGenerator sig = new JcaSimpleSignerInfoGeneratorBuilder().setProvider(bcProv).build(resolveSigningAlgorithm(signingAlgorithm), signingOptions.getSenderPrivateKey(), signingOptions.getSenderPublicKeyCertificate());
                signedGenerator.addSignerInfoGenerator(sig);
            }
            catch (Exception cee)
            {
                throw new UnsupportedOperationException("Exception: " + cee, cee);
            }

            List<X509Certificate> senderCerts = new ArrayList<X509Certificate>(1);
            senderCerts.add(signingOptions.getSenderPublicKeyCertificate());

            MimeMultipart signedContent;
            // The generator signs a body part, so the report multipart is wrapped in one first.
            MimeBodyPart wrappedMessage = new MimeBodyPart();
            wrappedMessage.setContent(multiPart);

            try
            {
                Store certs = new JcaCertStore(senderCerts);
                signedGenerator.addCertificates(certs);

                signedContent = signedGenerator.generate(wrappedMessage);
                // Part 1 of the signed multipart is the signature, marked binary as on outgoing
                // messages.
                signedContent.getBodyPart(1).setHeader("Content-Transfer-Encoding", "binary");

                BouncyCastleUtils.unfoldHeaders(signedContent);
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException("Cannot sign message: " + e, e);
            }

            if (transferLogger != null)
            {
                String log = "MDN is succcessfully signed with "
                        + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signingOptions.getSigningAlogrithm()) + " algorithm";
                transferLogger.reportTransferState(log, new Object[0]);
                transferLogger.reportMessageInfo(log, new Object[0]);
            }

            // The outer message is labelled as a smime.p7s attachment and takes the signed
            // multipart as content.
            messagePart.setFileName("smime.p7s");
            messagePart.setDisposition("attachment");
            messagePart.setContent(signedContent, signedContent.getContentType());
        }
        else
        {
            // Unsigned case: a fresh message holds the report multipart directly under its own
            // content type.
            messagePart = new MimeMessage(Session.getInstance(System.getProperties(), null));
            messagePart.setContent(multiPart, multiPart.getContentType());
        }

        // saveChanges updates the message headers after the command map is set on the final
        // content.
        setLocalCommandMap(messagePart.getDataHandler());
        messagePart.saveChanges();

        TRACE.exiting(SIGNATURE, messagePart);
        return messagePart;
    }

    /**
     * Get message from an AS2Message by verifying signature
     *
     * @param receivedMessage
     * @param contentType
     * @param signatureVerificationOptions
     * @param transferLogger
     * @param url
     * @param messageId
     * @param fromName
     * @param toName
     * @param fromEmail
     * @param subject
     * @param mdnSigningOptions
     * @param mdnOptions
     * @return the first body part of the signed message
     * @throws MessagingException
     * @throws IOException
     */
    public static BodyPart getSignedMessage(byte[] receivedMessage, String contentType,
            SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger, URL url, AS2MessageId messageId, AS2Name fromName,
            AS2Name toName, String fromEmail, String subject, SigningOptions mdnSigningOptions, MDNOptions mdnOptions) throws MessagingException, IOException
    {
        final String SIGNATURE = "getSignedMessage(byte[] receivedMessage, String contentType, SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger, URL url, AS2MessageId messageId, AS2Name fromName, AS2Name toName, String fromEmail, String subject, SigningOptions mdnSigningOptions, MDNOptions mdnOptions)";
        TRACE.entering(SIGNATURE, new Object[] { receivedMessage, contentType, signatureVerificationOptions, transferLogger, url, messageId, fromName, toName, fromEmail,
                subject, mdnSigningOptions, mdnOptions });

        // Errors while building the MIME message propagate unchanged; only failures in
        // verification are wrapped below.
        MimeMessage messagePart = buildMessage(receivedMessage, contentType);

        BodyPart verifiedUnwrappedPart;
        try
        {
            // The parameters after transferLogger, apart from mdnOptions, are not used in building
            // the result.
            verifiedUnwrappedPart = verifySignatureAndGetMessage(messagePart, signatureVerificationOptions, mdnOptions, transferLogger);

            TRACE.exiting(SIGNATURE, verifiedUnwrappedPart);
            return verifiedUnwrappedPart;
        }
        catch (Exception e)
        {
            // Any verification failure, including AuthenticationFailedError, reaches the caller as
            // a MessagingException with the original as cause.
            throw new MessagingException("Error in signature verification: " + e, e);
        }
    }

    /**
     * Decrypts an enveloped AS2 body with the configured key and unpacks compressed content if
     * present. The body is canonicalised and parsed as CMS enveloped data; the recipient entry
     * matching the configured certificate is found, the content key is unwrapped with the private
     * key, and the plaintext is rebuilt as a MIME part. If that part is compressed data it is
     * expanded with zlib and marked with a Decompressed header.
     */
    public static MimeBodyPart decryptAndDecompressAS2Message(byte[] receivedMessage, String contentType, ITransferLogger transferLogger,
            DecryptionOptions decryptionOptions) throws MessagingException, CMSException, NoSuchProviderException, SMIMEException, IOException
    {
        final String SIGNATURE = "decryptAS2Message(byte[] receivedMessage, String contentType, ITransferLogger transferLogger, DecryptionOptions decryptionOptions)";
        TRACE.entering(SIGNATURE, new Object[] { receivedMessage, contentType, transferLogger, decryptionOptions });

        // The supplied content type becomes the only header, so it must describe the enveloped
        // data.
        MimeMessage messagePart = buildAndCanonicalizePKCS7Message(receivedMessage, contentType);
        SMIMEEnveloped m = new SMIMEEnveloped(messagePart);

        if (transferLogger != null)
        {
            // The encryption algorithm is read from the enveloped data itself, not from the
            // configuration.
            String log = "Message is encrypted with "
                    + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(m.getEncryptionAlgOID()) + " algorithm";
            transferLogger.reportTransferState(log, new Object[0]);
            transferLogger.reportMessageInfo(log, new Object[0]);
        }

        //candidate receipients
        RecipientInformationStore recipientInfos = m.getRecipientInfos();
        // The enveloped data may be addressed to several recipients; the loop below picks the
        // entry for the configured certificate.
        Collection<RecipientInformation> recipients = recipientInfos.getRecipients();

        // the matching cert we use
        iaik.x509.X509Certificate privateKeyCertificate = decryptionOptions.getPrivateKeyCertificate();

        X509CertificateHolder matchingCert = null;
        try
        {
            // A certificate that cannot be encoded is only traced; matchingCert then stays null,
            // nothing matches, and the IllegalArgumentException below follows.
            matchingCert = new X509CertificateHolder(privateKeyCertificate.getEncoded());
        }
        catch (CertificateEncodingException cee)
        {
            TRACE.throwing(SIGNATURE, cee);
        }

        RecipientInformation foundReceipient = null;
        // Logs each recipient identifier checked and stops at the first one matching the
        // configured certificate's issuer and serial or key identifier.
        for (RecipientInformation recipient : recipients)
        {
            RecipientId rid = recipient.getRID();

            if (transferLogger != null)//logging

            {

                transferLogger.reportTransferState("Message is encrypted for receipient {0}", new Object[] { rid.toString() });

            }
            //if we have a cert
            if (matchingCert != null && rid.match(matchingCert))
            {
                foundReceipient = recipient;
                break;

            }

        }

        // No matching recipient means this key cannot decrypt the message.
        if (foundReceipient == null)
        {
            throw new IllegalArgumentException("the message is not encrypted for " + privateKeyCertificate);
        }

        //Decrypt with the right recipient
        Recipient rec = new JceKeyTransEnvelopedRecipient(decryptionOptions.getPrivateKey());
        // getContent unwraps the content key with the private key and decrypts the body into
        // memory.
        byte[] decryptedContent = foundReceipient.getContent(rec);

        // Convert the contents of the encrypted message (that is byte[]) back
        // to a mime body part. The direct conversion requires the content to
        // start with a header section; otherwise the content is taken as the body
        // of a part without headers.

        MimeBodyPart decryptedBodyPart;
        // With beStrict false, the tolerant branch is taken: content lacking a header section is
        // accepted as the body of a part with no headers.
        boolean beStrict = false;
        if (beStrict)
        {
            if (!AS2Receiver.containsMimeHeader(decryptedContent))
            {
                throw new SMIMEException("Encrypted message content does not contain header fields");
            }

            decryptedBodyPart = SMIMEUtil.toMimeBodyPart(decryptedContent);
        }
        else
        {
            // containsMimeHeader decides whether the plaintext starts with MIME headers that
            // toMimeBodyPart can parse.
            if (AS2Receiver.containsMimeHeader(decryptedContent))
            {
                decryptedBodyPart = SMIMEUtil.toMimeBodyPart(decryptedContent);
            }
            else
            {
                // tolerate missing headers
                decryptedBodyPart = new MimeBodyPart(new InternetHeaders(), decryptedContent);
            }
        }

        if (transferLogger != null)
        {
            transferLogger.reportTransferState("Successfully decrypted message", new Object[0]);
        }

        // The Bouncy Castle command map is set before the content type is inspected and the part
        // is parsed further.
        setLocalCommandMap(decryptedBodyPart.getDataHandler());

        MimeBodyPart returnValue;
        //Need to uncompress, if the body part contains compressed data

        if (decryptedBodyPart.getContentType().contains("smime-type=compressed-data"))
        {
            // The compressed-data check above is a case-sensitive substring match on the part's
            // content type.
            SMIMECompressedParser parser = new SMIMECompressedParser(decryptedBodyPart);
            CMSTypedStream content = parser.getContent(new ZlibExpanderProvider());

            // The expanded stream is parsed as a complete MIME part with its own headers.
            MimeBodyPart mimeBodyPart = SMIMEUtil.toMimeBodyPart(content);
            setLocalCommandMap(mimeBodyPart.getDataHandler());

            // The Decompressed header lets later steps see that the returned part came out of a
            // compressed layer.
            returnValue = mimeBodyPart;

            // mark the part as decompressed
            returnValue.addHeader("Decompressed", "true");
        }
        else
        {
            returnValue = decryptedBodyPart;
        }

        TRACE.exiting(SIGNATURE, returnValue);

        return returnValue;
    }

    /**
     * Marks the request as signed in MDNOptions, then either fully verifies the signature or only
     * reads the micalg parameter to choose the MIC algorithm. Either way, the first part of the
     * signed multipart, which is the signed content, is returned; the signature part at index 1 is
     * left out.
     */
    public static BodyPart verifySignatureAndGetMessage(MimeMessage messagePart, SignatureVerificationOptions signatureVerificationOptions, MDNOptions options,
            ITransferLogger transferLogger) throws IOException, MessagingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            AuthenticationFailedError, CertificateEncodingException, NoSuchProviderException
    {
        final String SIGNATURE = "verifySignatureAndGetMessage(Multipart mp, SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger)";

        TRACE.entering(SIGNATURE, new Object[] { messagePart, signatureVerificationOptions, transferLogger });
        // getContent parses the multipart here, before any verification happens.
        TRACE.debug(SIGNATURE, "multipart is " + messagePart.getContent().toString());

        // Set before verification, so it holds even when verification later throws.
        options.setRequestMessageSigned(true);

        if (signatureVerificationOptions.isVerify())
        {
            verifySignature(XIConfiguration.messageTypeAS2Messsage, signatureVerificationOptions.getPublicCertificate(), messagePart, options, transferLogger);
        }
        else
        {
            // Without verification, the MIC algorithm comes from the Content-Type micalg parameter
            // instead of from the signer information.
            setMicAlgorithmFromSignedMessage(messagePart, options);
            if (transferLogger != null)
            {
                transferLogger.reportTransferState("AS2 Message is signed. But verification is skipped", new Object[0]);
                transferLogger.reportMessageInfo("AS2 Message is signed. But verification is skipped", new Object[0]);
            }
        }

        // The content must be a Multipart; index 0 is the signed content.
        BodyPart bodyPart = ((Multipart) messagePart.getContent()).getBodyPart(0);
        TRACE.exiting(SIGNATURE, bodyPart);

        return bodyPart;
    }

    /**
     * Validates every signer of a signed message against one partner certificate. That certificate
     * is the only trust anchor and the only entry in the certificate store, and revocation
     * checking is off. For AS2 messages the MIC algorithm is taken from each signer's digest
     * algorithm. Validator errors outside a fixed tolerated set end in AuthenticationFailedError,
     * as does a SignedMailValidatorException.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void verifySignature(String messageType, X509Certificate signerCertificate, MimeMessage message, MDNOptions options,
            ITransferLogger transferLogger) throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, MessagingException,
            AuthenticationFailedError, CertificateEncodingException, NoSuchProviderException
    {
        final String SIGNATURE = "verifySignature(String messageType, X509Certificate signerCertificate, MimeMessage message, ITransferLogger transferLogger)";

        TRACE.entering(SIGNATURE, new Object[] { messageType, signerCertificate, message, transferLogger });

        Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();

        // The partner certificate itself is the only trust anchor, so a signature chains only to
        // that exact certificate.
        anchors.add(getTrustAnchor(signerCertificate));

        // construct the PKIXParameters
        PKIXParameters param = new PKIXParameters(anchors);

        // add the certificates to the certstore param

        ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();

        // add the signing certificate
        certs.add(signerCertificate);

        // A Collection CertStore from the Bouncy Castle provider lets the validator find the
        // signer certificate.
        CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs), bcProv);

        param.addCertStore(certStore);
        // Revocation checking is turned off, so the validator performs no CRL checks.
        param.setRevocationEnabled(false);
        TRACE.debug(SIGNATURE, "Not checking for revocation");

        // The From header is set to the email address in the signer certificate, or to an empty
        // string when there is none, so the validator's sender-address comparison uses the
        // certificate's own address.
        message.setHeader("From", getFrom(signerCertificate));

        try
        {
            // The validator is given the message, binary transfer encoding and the PKIX parameters
            // built above.
            SignedAS2Validator validator = new SignedAS2Validator(message, "binary", param);
            // A message can carry several signers; each is checked and any failing one ends the
            // loop with an exception.
            Iterator it = validator.getSignerInformationStore().getSigners().iterator();
            while (it.hasNext())
            {
                SignerInformation signer = (SignerInformation) it.next();

                //here we just log and do not store for now
                if (transferLogger != null)//logging

                {

                    String log = messageType + " is signed with "
                            + ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(signer.getDigestAlgorithmID().getAlgorithm().toString()) + " algorithm";
                    transferLogger.reportTransferState(log, new Object[0]);
                    transferLogger.reportMessageInfo(log, new Object[0]);
                }

                // verification can also fail to end of algorithms/ expire cert etc
                // and errors can be shown to user:
                SignedAS2Validator.ValidationResult validationResult = validator.getValidationResult(signer);

                // Only AS2 messages take the MIC algorithm from the signer's digest; for MDNs it
                // is left as set earlier, apart from the MD5 case below.
                if (messageType.equals(XIConfiguration.messageTypeAS2Messsage))
                {
                    // the MIC algorithm for the MDN is taken from the signed content
                    String signingAlorithm = signer.getDigestAlgorithmID().getAlgorithm().toString();
                    options.setMicAlgorithm(ASN1Helper.getAlgorithmIdByAsnIdentifier(signingAlorithm));
                }

                // md5 legacy support
                if (signer.getDigestAlgorithmID().getAlgorithm().equals(PKCSObjectIdentifiers.md5))
                {
                    options.setMicAlgorithm("MD5");
                }

                // Only errors are inspected; warnings from the validation result do not affect the
                // outcome.
                Iterator<ErrorBundle> errorsIt = validationResult.getErrors().iterator();

                StringBuilder sbText = new StringBuilder();

                while (errorsIt.hasNext())
                {
                    ErrorBundle error = errorsIt.next();

                    String errorId = error.getId();

                    // the following errors are tolerated
                    if (!"SignedMailValidator.noEmailInCert".equals(errorId)
                            && !"SignedMailValidator.certGetEmailError".equals(errorId)
                            && !"SignedMailValidator.extKeyUsageNotPermitted".equals(errorId)
                            && !"SignedMailValidator.certPathInvalid".equals(errorId)
                            && !"SignedMailValidator.noSigningTime".equals(errorId))
                    {
                        // The error text and detail are rendered in the UK locale; the detail goes
                        // only to the trace.
                        String text = error.getText(Locale.UK);
                        String detail = error.getDetail(Locale.UK);

                        TRACE.error(SIGNATURE, "signature validation error detail: " + detail);

                        sbText.append(text + ". ");
                    }
                }

                // Any error outside the tolerated set fails authentication, after logging the
                // signer's subject when it can be found.
                if (sbText.length() > 0)
                {
                    if (transferLogger != null)//logging

                    {
                        X509Certificate cert = null;
                        try
                        {
                            // If the signer certificate cannot be found or the store throws, the
                            // message is logged without a signer name; the finally block logs in
                            // both cases.
                            cert = validator.getCertForSigner(signer, param.getCertStores());
                        }
                        catch (CertStoreException cse)
                        {
                            cert = null;
                        }
                        finally
                        {
                            if (cert == null)
                            {
                                transferLogger.reportTransferState(messageType + " message signature cannot be validated", null);
                                transferLogger.reportMessageInfo(messageType + " message signature cannot be validated", null);
                            }
                            else
                            {
                                Object[] logParameter = { cert.getSubjectDN() };
                                transferLogger.reportTransferState(messageType + " message signature cannot be validated, signer is: {0}", logParameter);
                                transferLogger.reportMessageInfo(messageType + " message signature cannot be validated, signer is: {0}", logParameter);
                            }
                        }
                    }
                    // The exception message carries the joined error texts.
                    throw new AuthenticationFailedError(messageType + " message signature cannot be validated. Error is \"" + sbText.toString() + "\"");
                }
                else
                {
                    if (transferLogger != null)//logging

                    {
                        X509Certificate cert = null;
                        try
                        {
                            // Same signer lookup as in the failure path, used here only to name
                            // the signer in the success message.
                            cert = validator.getCertForSigner(signer, param.getCertStores());
                        }
                        catch (CertStoreException cse)
                        {
                            cert = null;
                        }
                        finally
                        {
                            if (cert == null)
                            {
                                transferLogger.reportTransferState(messageType + " message signature is validated", null);
                                transferLogger.reportMessageInfo(messageType + " message signature is validated", null);
                            }
                            else
                            {
                                Object[] logParameter = { cert.getSubjectDN() };
                                transferLogger.reportTransferState(messageType + " message signature is validated, signer is: {0}", logParameter);
                                transferLogger.reportMessageInfo(messageType + " message signature is validated, signer is: {0}", logParameter);
                            }
                        }

                    }
                }
            }
        }
        catch (SignedMailValidatorException e)
        {
            // Validator construction or lookup failures are logged as errors and warnings and
            // turned into AuthenticationFailedError.
            TRACE.catching(SIGNATURE, e);
            if (transferLogger != null)
            {
                String log = "Error in MDN Signature validation: " + e;

                transferLogger.reportTransferStateError(log, new Object[0]);
                transferLogger.reportMessageWarning(log, new Object[0]);

            }
            throw new AuthenticationFailedError(messageType + " message signature cannot be validated. Error is \"" + e + "\"");
        }
    }

    /**
     * Finds the email attribute in the certificate subject. The OID and value lists of
     * X509Principal are parallel, so the email's index in the OID list is also its index in the
     * value list. Returns an empty string when the subject has no email.
     */
    private static String getFrom(X509Certificate signerCertificate) throws CertificateEncodingException
    {
        X509Principal principal = PrincipalUtil.getSubjectX509Principal(signerCertificate);
        @SuppressWarnings("rawtypes")
        int indexOfEmail = principal.getOIDs().indexOf(X509Principal.EmailAddress);

        if (indexOfEmail == -1)
        {
            return "";
        }
        else
        {
            @SuppressWarnings("rawtypes")
            String email = (String) principal.getValues().get(indexOfEmail);
            return email;
        }
    }

    /**
     * Verify Signature of an MDN
     *
     * @param message           received message
     * @param options
     * @param transferLogger
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws MessagingException
     */
    public static void verifyMDNSignature(MimeMessage message, MDNOptions options, ITransferLogger transferLogger) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IOException, MessagingException, AuthenticationFailedError, CertificateEncodingException, NoSuchProviderException
    {
        // The certificate in options.getReceipent() is the expected MDN signer; as an MDN, the MIC
        // algorithm is changed only when the signer used MD5.
        final String SIGNATURE = "verifySignatureAndGetMessage(Multipart mp, SignatureVerificationOptions signatureVerificationOptions, ITransferLogger transferLogger)";

        TRACE.entering(SIGNATURE, new Object[] { message, options, transferLogger });

        verifySignature(XIConfiguration.messageTypeMdn, options.getReceipent(), message, options, transferLogger);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method Calculates MIC (Message Integrity Check)over the MIC BodyPart
     *
     * @param message
     * @param options
     * @param transferLogger
     *
     * @return the encoded text
     */
    public static String calculateMIC(AS2Message message, MDNOptions options, ITransferLogger transferLogger) throws NoSuchAlgorithmException, MessagingException
    {
        // Digests the MIC part, or the raw message content when no MIC part is recorded, and
        // Base64-encodes the result. The body part is serialised with writeTo, so its headers are
        // part of the digest input. The algorithm name is upper-cased for MessageDigest, so
        // "sha-256" becomes "SHA-256"; a SHA-256 digest is 32 bytes and encodes to 44 Base64
        // characters, while SHA-1 gives 20 bytes and 28 characters.
        final String SIGNATURE = "calculateDigest(AS2Message message, String algorithm)";

        TRACE.entering(SIGNATURE, new Object[] { message, options });

        BodyPart bodyPart = options.getMICBodyPart();

        // The command map is set before serialising, since writeTo reads the content through the
        // data handler.
        if (bodyPart != null && bodyPart.getDataHandler() != null)
        {
            setLocalCommandMap(bodyPart.getDataHandler());
        }

        // The context class loader is switched while the part is serialised and digested, and
        // restored in finally, as on the outbound path.
        final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        final String digestEncoded;
        try
        {
            final ClassLoader newClassLoader = BouncyCastleUtils.class.getClassLoader();
            Thread.currentThread().setContextClassLoader(newClassLoader);

            byte[] content;
            if (bodyPart != null)
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try
                {
                    bodyPart.writeTo(stream);
                }
                catch (Exception ex)
                {
                    // A serialisation failure becomes unchecked, with the original as cause.
                    throw new RuntimeException("Cannot calculate MIC for Message content: " + ex, ex);
                }

                content = stream.toByteArray();
            }
            else
            {
                content = message.getContent();
            }

            // An unknown algorithm name makes getInstance throw NoSuchAlgorithmException, which
            // passes to the caller.
            MessageDigest md = MessageDigest.getInstance(options.getMicAlgorithm().toUpperCase());
            byte[] digest = md.digest(content);
            digestEncoded = new String(Base64.encode(digest));
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }

        if (transferLogger != null)
        {
            String log = "MIC (" + digestEncoded + ") is calculated using " + options.getMicAlgorithm().toUpperCase() + " algorithm. ";
            transferLogger.reportTransferState(log, new Object[0]);
            transferLogger.reportMessageInfo(log, new Object[0]);
        }

        TRACE.exiting(SIGNATURE, digestEncoded);
        return digestEncoded;
    }

    /**
     * Expands a zlib CMS compressed-data part and returns a stream over the plaintext, so
     * decompression happens as the caller reads. The part must be a MimeBodyPart; messaging and
     * CMS failures become DecompressionFailedError.
     */
    public static InputStream uncompressMessage(BodyPart bodyPart) throws DecompressionFailedError
    {
        try
        {
            SMIMECompressedParser parser = new SMIMECompressedParser((MimeBodyPart) bodyPart);
            CMSTypedStream content = parser.getContent(new ZlibExpanderProvider());
            return content.getContentStream();
        }
        catch (MessagingException e)
        {
            throw new DecompressionFailedError(e.getMessage(), e);
        }
        catch (CMSException e)
        {
            throw new DecompressionFailedError(e.getMessage(), e);
        }
    }

    // used when the signature is not verified
    private static void setMicAlgorithmFromSignedMessage(MimeMessage message, MDNOptions options) throws MessagingException
    {
        // Takes the text after "micalg=" up to the next semicolon; for "multipart/signed;
        // protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=b1" that is
        // "sha-256". When micalg is the last parameter, the rest of the header is taken.
        String signingAlorithm = null;
        try
        {
            // signing algorithm extracted from the micalg parameter of the Content-Type header
            signingAlorithm = message.getContentType().split("micalg=")[1].split(";")[0];
        }
        catch (Exception e)
        {
            // If the header has no micalg parameter, indexing the split result throws and "sha1"
            // is used.
            signingAlorithm = "sha1"; // default value, in case if something goes wrong
        }
        options.setMicAlgorithm(ASN1Helper.getAlgorithmIdByAsnIdentifier(signingAlorithm));
    }

    /**
     * Sets the Bouncy Castle command map on the DataHandler and on the DataHandlers of its direct body parts.
     *
     * @param dataHandler
     */
    public static void setLocalCommandMap(DataHandler dataHandler)
    {
        // A null handler is ignored so callers can pass getDataHandler() without checking.
        if (dataHandler == null)

        {
            return;
        }

        try
        {
            // The map is set on the handler and on the handlers of its direct body parts only;
            // parts nested deeper are not reached.
            dataHandler.setCommandMap(MailContentHandlerFactory.getBcCommandMap());

            // getContent may parse the content; any exception here or below is discarded, so this
            // method never throws.
            Object mimeContent = dataHandler.getContent();

            if (mimeContent instanceof Multipart)
            {
                Multipart multiPart = (Multipart) mimeContent;

                int numParts = multiPart.getCount();
                for (int i = 0; i < numParts; i++)
                {
                    BodyPart part = multiPart.getBodyPart(i);
                    part.getDataHandler().setCommandMap(MailContentHandlerFactory.getBcCommandMap());
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    // Saves the message while keeping the original Content-Transfer-Encoding headers of its body parts
    public static void saveChanges(MimeMessage message)
    {
        // Saves a message without letting saveChanges alter its parts' Content-Transfer-Encoding.
        // Each part's header, or null if it has none, is recorded by index, the message is saved,
        // and each header is then restored or removed by the same index; this relies on the part
        // count staying the same. IO and messaging errors are discarded.
        try
        {
            Object multiPartMsg = message.getContent();

            if (multiPartMsg instanceof Multipart)
            {
                Multipart multiParts = (Multipart) multiPartMsg;

                int numParts = multiParts.getCount();

                ArrayList<String> headers = new ArrayList<String>();

                for (int i = 0; i < numParts; i++)
                {
                    BodyPart part = multiParts.getBodyPart(i);

                    String[] strs = part.getHeader("Content-Transfer-Encoding");

                    if ((strs != null) && (strs.length > 0))
                    {
                        headers.add(strs[0]);
                    }
                    else
                    {
                        headers.add(null);
                    }
                }

                // saveChanges updates headers and can set a transfer encoding on each part, which
                // the loop below undoes.
                message.saveChanges();

                for (int i = 0; i < numParts; i++)
                {
                    BodyPart part = multiParts.getBodyPart(i);

                    String oldHeader = headers.get(i);

                    if (oldHeader == null)
                    {
                        part.removeHeader("Content-Transfer-Encoding");
                    }
                    else
                    {
                        part.setHeader("Content-Transfer-Encoding", oldHeader);
                    }
                }
            }
            else
            {
                message.saveChanges();
            }
        }
        catch (IOException e)
        {
        }
        catch (MessagingException e)
        {
        }
    }

    /**
     * Method for processing a received AS2 message. Builds a MIMEMessage from byte array.
     *
     * @param receivedMessage
     * @param contentType
     * @return the built message
     * @throws MessagingException
     */
    public static MimeMessage buildMessageForAS2(byte[] receivedMessage, String contentType) throws MessagingException
    {
        // Public entry to the multipart builder, so the content type passed in must carry the
        // boundary.
        return BouncyCastleUtils.buildMessage(receivedMessage, contentType);
    }

    /**
     * Maps a digest ASN.1 identifier to an RSA signature algorithm name; unknown identifiers are returned unchanged.
     *
     * @param asn1Identifier
     * @return the signature algorithm name
     */
    private static final String resolveSigningAlgorithm(String asn1Identifier)
    {
        // Identifiers are compared with the generator's digest identifier constants; for example
        // the SHA-384 identifier gives "SHA384withRSA". Any other value is returned as given, so a
        // name already in JCA form such as "SHA256withRSA" passes through unchanged.
        String s = CMSSignedDataGenerator.DIGEST_SHA1;

        if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA1))
        {
            return "SHA1withRSA";
        }
        else if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA224))
        {
            return "SHA224withRSA";
        }
        else if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA256))
        {
            return "SHA256withRSA";
        }
        else if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA384))
        {
            return "SHA384withRSA";
        }
        else if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA512))
        {
            return "SHA512withRSA";
        }

        return asn1Identifier;
    }
}
