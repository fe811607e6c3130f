/*
 * Turns the raw body and the lower-cased request headers of an incoming AS2 request into an
 * AS2Message. parseMessage first derives the MDN options through parseMdnOptions. It then removes
 * the protection layers in a fixed order: decryption, which may also decompress, then the
 * signature check, then decompression of any compressed-data still left. Along the way it records
 * for the MDN which content the MIC is computed over. Each call picks the security provider from
 * the application configuration: IAIK when that is configured, otherwise Bouncy Castle.
 */
package com.sap.aii.adapter.as2.ra.api;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import com.sap.aii.adapter.as2.ra.api.exception.AuthenticationFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecompressionFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecryptionFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.MDNException;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.DecryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.HTTPOptions;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SignatureVerificationOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageAttachmentContent;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;

/**
 * Reads an AS2 message that a partner posted: the MDN it asks for (from its Disposition-Notification
 * headers) and its content, decrypted, signature-checked and decompressed as the sender channel
 * says. A failing step raises the MDN error of that step, so a negative MDN can be returned.
 */
public class AS2Receiver {

    /** Undoes header folding (RFC 5322 2.2.3): each line break followed by white space becomes that white space. */
    public static String unfold(String value) {
        // The look-ahead keeps the space or tab and drops only the line break, so "text/plain;\r\n
        // charset=x" becomes "text/plain; charset=x"; a null header stays null.
        return value == null ? null : value.replaceAll("\r?\n(?=[ \t])", "");
    }

    /** True if the content starts with a MIME header section ("Name: value" lines before an empty line). */
    public static boolean containsMimeHeader(byte[] content) {
        // Only the first line is examined, scanning up to the first line feed or the end of the
        // content; empty content gives an empty line and so false.
        int end = 0;
        while (end < content.length && content[end] != '\n') {
            end++;
        }
        // ISO-8859-1 maps each byte to one char, so any byte sequence decodes without error; trim
        // drops a trailing carriage return.
        String first = new String(content, 0, end, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        // The character class covers printable ASCII except space and colon, as in a header field
        // name: "Content-Type: text/plain" matches, "hello world" does not.
        return first.matches("[!-9;-~]+:.*");
    }

    private static boolean iaik() {
        // The configured provider is consulted here on each call rather than being cached in this
        // class.
        return "IAIK".equals(ApplicationConfiguration.getSecurityProvider());
    }

    /**
     * The MDN the partner asks for: none without Disposition-Notification-To; asynchronous to the
     * Receipt-delivery-option URL, else synchronous; signed if a pkcs7-signature receipt is asked for
     * and the channel can sign; the MIC with the first supported signed-receipt-micalg.
     */
    public MDNOptions parseMdnOptions(byte[] content, Map<String, String> parameters, URL url, ITransferLogger transferLogger,
            DecryptionOptions decryptionOptions, SignatureVerificationOptions signatureVerificationOptions, SigningOptions signingOptions,
            String sendOption, boolean basicAuth, String authUser, String authPassword, boolean proxy, String proxyHost, Integer proxyPort,
            boolean proxyBasicAuth, String proxyUser, String proxyPassword, boolean overrideUrl, String newAsyncUrl) {
        MDNOptions options;
        // Without Disposition-Notification-To no MDN is wanted and the no-argument MDNOptions are
        // used; the partner names below are still set.
        if (parameters.get("disposition-notification-to") == null) {
            options = new MDNOptions();
        } else {
            String dispositionOptions = parameters.get("disposition-notification-options");
            // Both checks are substring tests on the raw option string. Signing also needs the
            // channel's own signing options, so a partner that asks for a signed receipt from a
            // channel without signing gets an unsigned one.
            boolean requestMic = dispositionOptions != null && dispositionOptions.contains("signed-receipt-micalg");
            boolean signed = dispositionOptions != null && dispositionOptions.contains("pkcs7-signature") && signingOptions != null
                    && signingOptions.isSigned();
            options = new MDNOptions(parameters.get("receipt-delivery-option"), requestMic, false, signed, null, sendOption, basicAuth,
                    authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, overrideUrl, newAsyncUrl,
                    null, null, null, null);
            if (requestMic) {
                // The same algorithm serves both for computing the MIC and for signing the MDN.
                String micalg = micAlgorithm(dispositionOptions);
                options.setMicAlgorithm(micalg);
                options.setMdnSigningAlgorithm(micalg);
            }
        }
        // Set in both branches, so even the options for no MDN carry the AS2 names and the sender
        // address of the request.
        options.setFromName(new AS2Name(parameters.get("as2-from")));
        options.setToName(new AS2Name(parameters.get("as2-to")));
        options.setFromEmail(parameters.get("from"));
        if (transferLogger != null) {
            transferLogger.reportTransferState("MDN requested: {0}", new Object[] { options.isNone() ? "none"
                    : options.isSynchrounous() ? "synchronous" : "asynchronous to " + options.getAsynchronousTarget() });
        }
        return options;
    }

    /** The first algorithm of "signed-receipt-micalg=importance, alg1, alg2" that this adapter can digest with. */
    private static String micAlgorithm(String dispositionOptions) {
        // Worked example: for "signed-receipt-protocol=optional, pkcs7-signature;
        // signed-receipt-micalg=optional, sha-256, sha1", cutting from signed-receipt-micalg,
        // after the '=' and before the next ';' leaves "optional, sha-256, sha1".
        String list = dispositionOptions.substring(dispositionOptions.indexOf("signed-receipt-micalg"));
        list = list.substring(list.indexOf('=') + 1).split(";")[0];
        String[] algs = list.split(",");
        // Index 0 holds the importance (required or optional) and is skipped. Each name is
        // trimmed, lower-cased and stripped of hyphens, so " sha-256" becomes "sha256", and the
        // first supported one is returned.
        for (int i = 1; i < algs.length; i++) {
            String alg = algs[i].trim().toLowerCase().replace("-", "");
            if (alg.matches("sha1|sha224|sha256|sha384|sha512|md5")) {
                return alg;
            }
        }
        // A list with no supported name falls back to sha1.
        return "sha1";
    }

    /** The AS2 message of the request: decrypted, verified and decompressed as far as it is protected. */
    public AS2Message parseMessage(byte[] content, Map<String, String> parameters, URL url, ITransferLogger transferLogger,
            DecryptionOptions decryptionOptions, SignatureVerificationOptions signatureVerificationOptions, SigningOptions signingOptions,
            String sendOption, boolean basicAuth, String authUser, String authPassword, boolean proxy, String proxyHost, Integer proxyPort,
            boolean proxyBasicAuth, String proxyUser, String proxyPassword, boolean overrideUrl, String newAsyncUrl, PropertyHandler propHandler)
            throws MDNException, MessagingException, IOException {
        MDNOptions mdnOptions = parseMdnOptions(content, parameters, url, transferLogger, decryptionOptions, signatureVerificationOptions,
                signingOptions, sendOption, basicAuth, authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser,
                proxyPassword, overrideUrl, newAsyncUrl);
        // Folded Content-Type values are unfolded before the substring tests, so parameters that
        // continue on a following line are still seen.
        String contentType = unfold(parameters.get("content-type"));
        boolean decrypted = false;
        boolean decompressed = false;
        boolean verified = false;

        MimeBodyPart part;
        // A pkcs7-mime body whose type mentions compressed-data is only compressed, so it skips
        // decryption and is expanded by the decompression step below.
        if (decryptionOptions.isDecrypt() && contentType != null && contentType.toLowerCase().contains("application/pkcs7-mime")
                && !contentType.toLowerCase().contains("compressed-data")) {
            try {
                // Any provider exception is wrapped, with its cause, so the caller can answer with
                // the MDN for a failed decryption.
                part = iaik() ? IAIKUtils.decryptAndDecompressAS2Message(content, contentType, transferLogger, decryptionOptions)
                        : BouncyCastleUtils.decryptAndDecompressAS2Message(content, contentType, transferLogger, decryptionOptions);
            } catch (Exception e) {
                throw new DecryptionFailedError("Cannot decrypt the message: " + e.getMessage(), e);
            }
            // A Decompressed header on the returned part marks that decryption also decompressed
            // it. The header is read and then removed so the marker does not travel on with the
            // part's headers.
            decompressed = part.getHeader("Decompressed") != null;
            part.removeHeader("Decompressed");
            decrypted = true;
        } else if (decryptionOptions.isDecrypt()) {
            // A channel set to decrypt rejects any body that is not enveloped pkcs7-mime, plain
            // bodies included.
            throw new DecryptionFailedError("The message is not encrypted, but the channel expects an encrypted message");
        } else {
            InternetHeaders headers = new InternetHeaders();
            // An unprotected body is wrapped as a MIME part built from the request headers, with
            // application/octet-stream when no Content-Type was sent.
            headers.addHeader("Content-Type", contentType == null ? "application/octet-stream" : contentType);
            if (parameters.get("content-transfer-encoding") != null) {
                headers.addHeader("Content-Transfer-Encoding", parameters.get("content-transfer-encoding"));
            }
            part = new MimeBodyPart(headers, content);
        }

        // The check runs on the decrypted part when there is one, so a message that was signed and
        // then encrypted is unwrapped from the outside in.
        boolean multipartSigned = part.isMimeType("multipart/signed");
        if (multipartSigned) {
            // The raw stream hands over the signed bytes without undoing any transfer encoding.
            MimeMessage signed = BouncyCastleUtils.buildMessageForAS2(part.getRawInputStream().readAllBytes(), part.getContentType());
            try {
                part = (MimeBodyPart) (iaik() ? IAIKUtils.verifySignatureAndGetMessage(signed, signatureVerificationOptions, mdnOptions, transferLogger)
                        : BouncyCastleUtils.verifySignatureAndGetMessage(signed, signatureVerificationOptions, mdnOptions, transferLogger));
            } catch (AuthenticationFailedError e) {
                // Rethrown unchanged so that the general handler below does not wrap it a second
                // time.
                throw e;
            } catch (Exception e) {
                throw new AuthenticationFailedError("Cannot verify the signature: " + e.getMessage(), e);
            }
            // A signed message on a channel that does not verify is still unwrapped, but it is
            // reported as not verified.
            verified = signatureVerificationOptions.isVerify();
        } else if (signatureVerificationOptions.isVerify()) {
            // A channel that verifies rejects an unsigned message even when it was encrypted.
            throw new AuthenticationFailedError("The message is not signed, but the channel expects a signed message");
        }
        // the MIC of a message neither signed nor encrypted is over its content without MIME headers
        // (RFC 4130, 7.3.1), if it is compressed over its uncompressed part with MIME headers (RFC 5402),
        // as the sender computes it
        boolean secured = multipartSigned || decrypted;
        mdnOptions.setMicBodyPart(secured ? part : null);
        mdnOptions.setMicContent(secured ? IAIKUtils.getContent(part) : content);

        String type = part.getContentType();
        // Checked after the signature step, so a compressed payload inside a signed or encrypted
        // wrapper is also expanded; decompressed may already be true from decryption.
        if (type != null && type.toLowerCase().contains("compressed-data")) {
            part = new MimeBodyPart(iaik() ? IAIKUtils.uncompressMessage(part) : BouncyCastleUtils.uncompressMessage(part));
            decompressed = true;
            // A secured message keeps the MIC taken before decompression; only an unsecured one
            // switches the MIC to the uncompressed part.
            if (!secured) {
                mdnOptions.setMicBodyPart(part);
                mdnOptions.setMicContent(IAIKUtils.getContent(part));
            }
        }

        // getInputStream undoes the part's Content-Transfer-Encoding, so a base64 body yields its
        // decoded bytes.
        byte[] payload = part.getInputStream().readAllBytes();
        String fileName = fileName(part, parameters);
        List<AS2MessageAttachmentContent> parts = new ArrayList<AS2MessageAttachmentContent>();
        // The whole payload becomes the single entry of the attachment list.
        parts.add(new AS2MessageAttachmentContent(fileName, part.getContentType(), part.getDisposition(), part.getDescription(), payload, true));
        // EncryptionOptions are fresh defaults, while CompressionOptions record whether any step
        // decompressed the content.
        AS2Message message = new AS2Message(new HTTPOptions(url), payload, fileName, part.getContentType(),
                new AS2MessageId(parameters.get("message-id")), new AS2Name(parameters.get("as2-from")), new AS2Name(parameters.get("as2-to")),
                parameters.get("from"), parameters.get("subject"), signingOptions, new EncryptionOptions(), new CompressionOptions(decompressed),
                mdnOptions, propHandler, parts, null);
        message.setDecrypted(decrypted);
        message.setVerified(verified);
        message.setDecompressed(decompressed);
        if (transferLogger != null) {
            transferLogger.reportTransferState("Received AS2 message {0} ({1} bytes) from {2}",
                    new Object[] { message.getMessageId().getIdJoined(), String.valueOf(payload.length), message.getFromName().getAs2Name() });
        }
        return message;
    }

    /** The file name of the Content-Disposition, else of a FileName header, else "payload". */
    private static String fileName(BodyPart part, Map<String, String> parameters) throws MessagingException {
        // Only the first Content-Disposition header is used: "attachment; filename=order.edi"
        // yields order.edi. Without a filename there, the filename request header is used, then
        // the fixed name payload.
        String[] disposition = part.getHeader("Content-Disposition");
        if (disposition != null) {
            String name = new ContentDisposition(disposition[0]).getParameter("filename");
            if (name != null) {
                return name;
            }
        }
        String name = parameters.get("filename");
        return name == null ? "payload" : name;
    }
}
