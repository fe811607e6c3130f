/*
 * Holds the fourteen RNIF settings as plain strings, presumably for later security processing of
 * an RNIF message, and can be serialized along with them. Each setter follows the same pattern: it
 * rejects null by throwing the library's IllegalArgumentException, then logs the value when debug
 * tracing is on, then stores it. Each getter returns the stored string unchanged, which is null
 * until its setter has run. Setters can be called in any order, and a later call replaces the
 * earlier value.
 */
package com.sap.aii.security.impl.xml;

import java.io.Serializable;

/**
 * CONTENT: RNIF-Daten
 */

public class RNIFData implements Serializable {
    /**
     * Static, so one instance is shared by every object and it is not written when an object is
     * serialized; it is the source for every thrown exception and the switch for every debug
     * trace.
     */
    private static final com.sap.tc.logging.Location LOCATION = com.sap.tc.logging.Location.getLocation(RNIFData.class);

    /**
     * Passed as the category to each debug trace; like LOCATION, it is static and stays out of
     * serialized state.
     */
    private static final com.sap.tc.logging.Category CATEGORY = com.sap.aii.security.lib.util.Categories.SECURITY_ROOT;

    /**
     * Every field starts as null and has package-private access. A field that reads null therefore
     * was never set by its setter, unless code in this package assigned it directly.
     */
    String rnifChannel = null;
    String rnifFromPartySchema = null;
    String rnifToPartySchema = null;
    /**
     * Yes/no settings are stored as raw strings, not booleans. Nothing here parses or checks the
     * text, so any non-null value, including an empty string, is kept as given.
     */
    String rnifIsNonRepudiationRequired = null;
    String rnifIsNonRepudiationReceiptRequired = null;
    String rnifContentEncryptionLevel = null;
    String rnifCertificateChainType = null;
    /**
     * The accessors for this field are named XiPrivateEncryptionAlgorithm, while the field itself
     * drops the word Private; search by the accessor name when tracing uses.
     */
    String rnifXiEncryptionAlgorithm = null;
    String rnifXiDigestAlgorithm = null;
    String rnifPartnerDigestAlgorithm = null;
    String rnifIsSignatureRequired = null;
    String rnifTrustModel = null;
    String rnifPartnerSignatureCertificateSubject = null;
    String rnifPartnerSignatureCertificateIssuer = null;

    // Constructor
    public RNIFData() {
    }

    /*
     * RNIF-Channel.
     */
    public void setRNIFChannel(String rnifChannel) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        // This label is reused as the second exception argument and after the "RNIFData " prefix
        // in the debug trace, so the failing method shows up in both outputs.
        final String METHOD = "setRNIFChannel()";

        // The null check runs before logging and assignment, so a rejected call leaves the
        // previous channel value in place. The message arguments are always ordered as exception
        // type, method label, "NULL", then the setting label.
        if (rnifChannel == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", "RNIF-Channel" }, null);
        // The beDebug guard skips building the argument array and the message when debug tracing
        // is off; debugT fills the {0} slot from the array.
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Channel: {0}.", new Object[] { rnifChannel });
        // There is no duplicate check; a second call simply overwrites the first value.
        this.rnifChannel = rnifChannel;
    }

    /**
     * Returns null if setRNIFChannel has never succeeded.
     */
    public String getRNIFChannel() {
        return rnifChannel;
    }

    /*
     * RNIF-From-Party-Schema.
     */
    public void setRNIFFromPartySchema(String rnifFromPartySchema) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFFromPartySchema()";

        // The label in the message reads "RNIF-Message-From-Party-Schema", not the method's own
        // wording, so log searches must use that text.
        if (rnifFromPartySchema == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-From-Party-Schema" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-From-Party-Schema: {0}.",
                    new Object[] { rnifFromPartySchema });
        this.rnifFromPartySchema = rnifFromPartySchema;
    }

    /**
     * Null until setRNIFFromPartySchema has succeeded once.
     */
    public String getRNIFFromPartySchema() {
        return rnifFromPartySchema;
    }

    /*
     * RNIF-To-Party-Schema.
     */
    public void setRNIFToPartySchema(String rnifToPartySchema) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFToPartySchema()";

        // As with the from-party setter, a null argument throws before anything is changed, and
        // the earlier to-party value stays in place.
        if (rnifToPartySchema == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-To-Party-Schema" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-To-Party-Schema: {0}.", new Object[] { rnifToPartySchema });
        this.rnifToPartySchema = rnifToPartySchema;
    }

    /**
     * Returns the last accepted to-party value, or null if none was ever accepted.
     */
    public String getRNIFToPartySchema() {
        return rnifToPartySchema;
    }

    /*
     * RNIF-Is-Non-Repudiation-Required.
     */
    public void setRNIFIsNonRepudiationRequired(String rnifIsNonRepudiationRequired)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFIsNonRepudiationRequired()";

        // Only null is rejected; any other string, such as "false", passes and is stored verbatim.
        if (rnifIsNonRepudiationRequired == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Is-Non-Repudiation-Required" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Is-Non-Repudiation-Required: {0}.",
                    new Object[] { rnifIsNonRepudiationRequired });
        this.rnifIsNonRepudiationRequired = rnifIsNonRepudiationRequired;
    }

    /**
     * The caller must interpret the returned text, because no conversion to a boolean happens
     * here.
     */
    public String getRNIFIsNonRepudiationRequired() {
        return rnifIsNonRepudiationRequired;
    }

    /*
     * RNIF-Is-Non-Repudiation-Receipt-Required.
     */
    public void setRNIFIsNonRepudiationReceiptRequired(String rnifIsNonRepudiationReceiptRequired)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFIsNonRepudiationReceiptRequired()";

        // The same resource key, "IllArgResourceAccessor_0100", serves every setter; only the
        // method label and the setting label vary between messages.
        if (rnifIsNonRepudiationReceiptRequired == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Is-Non-Repudiation-Receipt-Required" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Is-Non-Repudiation-Receipt-Required: {0}.",
                    new Object[] { rnifIsNonRepudiationReceiptRequired });
        this.rnifIsNonRepudiationReceiptRequired = rnifIsNonRepudiationReceiptRequired;
    }

    /**
     * Null means the receipt flag was never set; it is not treated as a default of false.
     */
    public String getRNIFIsNonRepudiationReceiptRequired() {
        return rnifIsNonRepudiationReceiptRequired;
    }

    /*
     * RNIF-Content-Encryption-Level.
     */
    public void setRNIFContentEncryptionLevel(String rnifContentEncryptionLevel)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFContentEncryptionLevel()";

        // The level is not compared against any allowed set of values; any non-null string is
        // accepted.
        if (rnifContentEncryptionLevel == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Content-Encryption-Level" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Content-Encryption-Level: {0}.",
                    new Object[] { rnifContentEncryptionLevel });
        this.rnifContentEncryptionLevel = rnifContentEncryptionLevel;
    }

    /**
     * Returns the stored level text unchanged.
     */
    public String getRNIFContentEncryptionLevel() {
        return rnifContentEncryptionLevel;
    }

    /*
     * RNIF-Certificate-Chain-Type.
     */
    public void setRNIFCertificateChainType(String rnifCertificateChainType)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFCertificateChainType()";

        // A rejected null leaves any previously stored chain type as it was.
        if (rnifCertificateChainType == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Certificate-Chain-Type" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Certificate-Chain-Type: {0}.",
                    new Object[] { rnifCertificateChainType });
        this.rnifCertificateChainType = rnifCertificateChainType;
    }

    /**
     * Null until setRNIFCertificateChainType has succeeded.
     */
    public String getRNIFCertificateChainType() {
        return rnifCertificateChainType;
    }

    /*
     * RNIF-Xi-Private-Encryption-Algorithm.
     */
    public void setRNIFXiPrivateEncryptionAlgorithm(String rnifXiEncryptionAlgorithm)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFXiPrivateEncryptionAlgorithm()";

        // The parameter name matches the field, not the method, so the assignment below writes
        // rnifXiEncryptionAlgorithm.
        if (rnifXiEncryptionAlgorithm == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Xi-Private-Encryption-Algorithm" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Xi-Private-Encryption-Algorithm: {0}.",
                    new Object[] { rnifXiEncryptionAlgorithm });
        this.rnifXiEncryptionAlgorithm = rnifXiEncryptionAlgorithm;
    }

    /**
     * Reads rnifXiEncryptionAlgorithm, the field written by setRNIFXiPrivateEncryptionAlgorithm.
     */
    public String getRNIFXiPrivateEncryptionAlgorithm() {
        return rnifXiEncryptionAlgorithm;
    }

    /*
     * RNIF-Xi-Digest-Algorithm.
     */
    public void setRNIFXiDigestAlgorithm(String rnifXiDigestAlgorithm)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFXiDigestAlgorithm()";

        // The algorithm name is stored as text; nothing checks whether such a digest algorithm
        // exists.
        if (rnifXiDigestAlgorithm == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Xi-Digest-Algorithm" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Xi-Digest-Algorithm: {0}.",
                    new Object[] { rnifXiDigestAlgorithm });
        this.rnifXiDigestAlgorithm = rnifXiDigestAlgorithm;
    }

    /**
     * Returns whatever string was last accepted, or null.
     */
    public String getRNIFXiDigestAlgorithm() {
        return rnifXiDigestAlgorithm;
    }

    /*
     * RNIF-Partner-Digest-Algorithm.
     */
    public void setRNIFPartnerDigestAlgorithm(String rnifPartnerDigestAlgorithm)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFPartnerDigestAlgorithm()";

        // The partner digest algorithm is kept separately from the Xi digest algorithm; setting
        // one never changes the other.
        if (rnifPartnerDigestAlgorithm == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Message-Partner-Digest-Algorithm" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Message-Partner-Digest-Algorithm: {0}.",
                    new Object[] { rnifPartnerDigestAlgorithm });
        this.rnifPartnerDigestAlgorithm = rnifPartnerDigestAlgorithm;
    }

    /**
     * Null until setRNIFPartnerDigestAlgorithm has succeeded.
     */
    public String getRNIFPartnerDigestAlgorithm() {
        return rnifPartnerDigestAlgorithm;
    }

    /*
     * RNIF-Is-Signature-Required.
     */
    public void setRNIFIsSignatureRequired(String rnifIsSignatureRequired)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFIsSignatureRequired()";

        // Unlike most setters, the label here omits the "Message" part:
        // "RNIF-Is-Signature-Required".
        if (rnifIsSignatureRequired == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Is-Signature-Required" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Is-Signature-Required: {0}.",
                    new Object[] { rnifIsSignatureRequired });
        this.rnifIsSignatureRequired = rnifIsSignatureRequired;
    }

    /**
     * As with the other flags, the raw string comes back without conversion.
     */
    public String getRNIFIsSignatureRequired() {
        return rnifIsSignatureRequired;
    }

    /*
     * RNIF-Trust-Model.
     */
    public void setRNIFTrustModel(String rnifTrustModel) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFTrustModel()";

        // The trust model string is not validated beyond the null check.
        if (rnifTrustModel == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Trust-Model" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Trust-Model: {0}.", new Object[] { rnifTrustModel });
        this.rnifTrustModel = rnifTrustModel;
    }

    /**
     * Returns the stored trust model, or null if it was never set.
     */
    public String getRNIFTrustModel() {
        return rnifTrustModel;
    }

    /*
     * RNIF-Partner-Signature-Certificate-Subject.
     */
    public void setRNIFPartnerSignatureCertificateSubject(String rnifPartnerSignatureCertificateSubject)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFPartnerSignatureCertificateSubject()";

        // The subject is kept as a plain string; it is not parsed or normalized, so any later
        // comparison sees the exact text that was passed in.
        if (rnifPartnerSignatureCertificateSubject == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Partner-Signature-Certificate-Subject" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Partner-Signature-Certificate-Subject: {0}.",
                    new Object[] { rnifPartnerSignatureCertificateSubject });
        this.rnifPartnerSignatureCertificateSubject = rnifPartnerSignatureCertificateSubject;
    }

    /**
     * Null until setRNIFPartnerSignatureCertificateSubject has succeeded.
     */
    public String getRNIFPartnerSignatureCertificateSubject() {
        return rnifPartnerSignatureCertificateSubject;
    }

    /*
     * RNIF-Partner-Signature-Certificate-Issuer.
     */
    public void setRNIFPartnerSignatureCertificateIssuer(String rnifPartnerSignatureCertificateIssuer)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "setRNIFPartnerSignatureCertificateIssuer()";

        // Subject and issuer are set independently, and nothing requires both to be present.
        if (rnifPartnerSignatureCertificateIssuer == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL",
                            "RNIF-Partner-Signature-Certificate-Issuer" }, null);
        if (LOCATION.beDebug())
            LOCATION.debugT(CATEGORY, "RNIFData " + METHOD, "RNIF-Partner-Signature-Certificate-Issuer: {0}.",
                    new Object[] { rnifPartnerSignatureCertificateIssuer });
        this.rnifPartnerSignatureCertificateIssuer = rnifPartnerSignatureCertificateIssuer;
    }

    /**
     * Returns the issuer text exactly as last stored, or null.
     */
    public String getRNIFPartnerSignatureCertificateIssuer() {
        return rnifPartnerSignatureCertificateIssuer;
    }
}
