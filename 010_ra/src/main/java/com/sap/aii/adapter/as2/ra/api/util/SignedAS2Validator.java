/*
 * Checks the signers of an S/MIME multipart/signed message. The constructor parses the message
 * body into an SMIMESigned, reading the signed part with the given content transfer encoding, and
 * getSignerInformationStore exposes the signers found. getValidationResult checks one signer:
 * getCertForSigner finds a matching certificate in the PKIX parameters' cert stores, and the
 * signature is verified with that certificate. Problems are collected as error bundles in a
 * ValidationResult instead of being thrown.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.PKIXParameters;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.validator.SignedMailValidatorException;

/**
 * Validates the signatures of a signed AS2 message (multipart/signed). Unlike a signed mail, the
 * signed part of an AS2 message is read with the given content transfer encoding (binary), so
 * its bytes are checked as they were sent. Each signer is checked against the certificates of
 * the PKIX parameters' stores.
 */
public class SignedAS2Validator {

    private static final String RESOURCE = "org.bouncycastle.mail.smime.validator.SignedMailValidatorMessages";

    private final SMIMESigned signed;
    private final PKIXParameters param;

    public SignedAS2Validator(MimeMessage message, String defaultContentTransferEncoding, PKIXParameters param)
            throws SignedMailValidatorException {
        try {
            // The cast fails with ClassCastException when the body is not multipart, for example a
            // single-part message; that case is caught below and reported like any other read
            // error.
            this.signed = new SMIMESigned((MimeMultipart) message.getContent(), defaultContentTransferEncoding);
        } catch (CMSException | MessagingException | java.io.IOException | ClassCastException e) {
            // Every parsing failure becomes one SignedMailValidatorException carrying the cause's
            // message, the cause itself and its class name, so callers handle a single exception
            // type.
            throw new SignedMailValidatorException(new org.bouncycastle.pkix.util.ErrorBundle(RESOURCE, "SignedMailValidator.exceptionReadingMessage",
                    new Object[] { e.getMessage(), e, e.getClass().getName() }));
        }
        this.param = param;
    }

    public SignerInformationStore getSignerInformationStore() {
        return signed.getSignerInfos();
    }

    /** The certificate of the signer found in the stores, or null. */
    public X509Certificate getCertForSigner(SignerInformation signer, List<CertStore> certStores) throws CertStoreException {
        X509CertSelector selector = new X509CertSelector();
        // The serial number alone can match certificates from several issuers, so the issuer is
        // added to the selector whenever the signer identifier has one.
        selector.setSerialNumber(signer.getSID().getSerialNumber());
        if (signer.getSID().getIssuer() != null) {
            try {
                // The issuer name is given to the selector in encoded form; an IOException from
                // encoding is wrapped so the method still only declares CertStoreException.
                selector.setIssuer(signer.getSID().getIssuer().getEncoded());
            } catch (java.io.IOException e) {
                throw new CertStoreException(e);
            }
        }
        // Stores are searched in list order, and the first store with any match wins; within it
        // the first certificate its collection iterator returns is used.
        for (CertStore store : certStores) {
            Collection<? extends java.security.cert.Certificate> found = store.getCertificates(selector);
            if (!found.isEmpty()) {
                return (X509Certificate) found.iterator().next();
            }
        }
        return null;
    }

    public ValidationResult getValidationResult(SignerInformation signer) {
        List<ErrorBundle> errors = new ArrayList<ErrorBundle>();
        try {
            // Any exception from the lookup or the verification, including CertStoreException,
            // lands in the catch below and becomes an error entry.
            X509Certificate cert = getCertForSigner(signer, param.getCertStores());
            if (cert == null) {
                // Without a certificate no verification is attempted; this is the only error
                // recorded for the signer.
                errors.add(new ErrorBundle(RESOURCE, "SignedMailValidator.noSignerCert"));
            } else if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
                // verify returning false means the signature does not match the content; failures
                // to build the verifier or to verify throw instead and are caught below.
                errors.add(new ErrorBundle(RESOURCE, "SignedMailValidator.signatureNotVerified", new Object[] { "" }));
            }
        } catch (Exception e) {
            errors.add(new ErrorBundle(RESOURCE, "SignedMailValidator.exceptionVerifyingSignature",
                    new Object[] { e.getMessage(), e, e.getClass().getName() }));
        }
        return new ValidationResult(errors);
    }

    /** The errors found for one signer; none means the signature is valid. */
    public static class ValidationResult {
        private final List<ErrorBundle> errors;

        ValidationResult(List<ErrorBundle> errors) {
            // The list is kept as passed in, so the caller's list and getErrors share one
            // instance.
            this.errors = errors;
        }

        public List<ErrorBundle> getErrors() {
            return errors;
        }
    }
}
