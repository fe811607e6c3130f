/*
 * Maps an rnif Policy XML element to an object whose fourteen optional child elements each have
 * their own marshallable type. readContent fills the fields from an XMLScanner and writeContent
 * emits them through an XMLWriter, and both walk the children in the same fixed order, Channel
 * first and PartnerSignatureCertificateIssuer last, so written output matches what reading
 * accepts. A null field means the element is absent: it is skipped on write, and it stays null on
 * read when its element is missing. The setters refuse null, but the getters can return null.
 */
package com.sap.aii.af.security.impl.xml.rnif;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

public class Policy extends XMLMarshallableObject {
    /**
     * Logger location for this class, resolved through class$ and the cached Class field below
     * when the class is initialised.
     */
    static final Location LOCATION = Location.getLocation(Policy.class$com$sap$aii$af$security$impl$xml$rnif$Policy == null ? (Policy.class$com$sap$aii$af$security$impl$xml$rnif$Policy = class$("com.sap.aii.af.security.impl.xml.rnif.Policy")) : Policy.class$com$sap$aii$af$security$impl$xml$rnif$Policy);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * NSURI, LCNAME and PREFIX hold the same namespace, local name and prefix that the
     * constructors and readContent write out as literals, so a change to one must be made in both
     * places.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
    public static final String LCNAME = "Policy";
    public static final String PREFIX = "rnif";
    /**
     * Every child field starts null and is only set by readContent or a setter, so a freshly built
     * Policy writes no child elements.
     */
    private Channel channel = null;
    private FromPartySchema fromPartySchema = null;
    private ToPartySchema toPartySchema = null;
    private IsNonRepudiationRequired isNonRepudiationRequired = null;
    private IsNonRepudiationReceiptRequired isNonRepudiationReceiptRequired = null;
    private ContentEncryptionLevel contentEncryptionLevel = null;
    private CertificateChainType certificateChainType = null;
    private XiEncryptionAlgorithm xiEncryptionAlgorithm = null;
    private XiDigestAlgorithm xiDigestAlgorithm = null;
    private PartnerDigestAlgorithm partnerDigestAlgorithm = null;
    private IsSignatureRequired isSignatureRequired = null;
    private TrustModel trustModel = null;
    private PartnerSignatureCertificateSubject partnerSignatureCertificateSubject = null;
    private PartnerSignatureCertificateIssuer partnerSignatureCertificateIssuer = null;
    /**
     * Holds the Class object for this type once class$ has loaded it; the LOCATION initializer
     * fills it the first time it finds it null.
     */
    static Class class$com$sap$aii$af$security$impl$xml$rnif$Policy;

    /**
     * Builds a Policy for the element Policy in the rnif namespace with prefix rnif, the same
     * names the constants above declare.
     */
    public Policy() {
        super("http://sap.com/xi/XI/Message/30/rnif", "Policy", "rnif");
    }

    /**
     * Lets a caller bind the same content model to another namespace, local name or prefix, in the
     * same way readContent builds each child with explicit names.
     */
    public Policy(String namespace, String localName, String prefix) {
        super(namespace, localName, prefix);
    }

    /**
     * Reads at most one of each child, with no loop: each check below runs once, in fixed order,
     * so a child is picked up only if it comes after the children checked before it. For example,
     * with ToPartySchema followed by Channel, ToPartySchema is read but the later Channel is not,
     * and a repeated element is read only once.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // Guard: if the scanner is not at the start of any of the fourteen known children, nothing
        // is read and every field keeps its current value.
        if ((scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "Channel")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "FromPartySchema")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "ToPartySchema")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "IsNonRepudiationRequired")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "IsNonRepudiationReceiptRequired")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "ContentEncryptionLevel")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "CertificateChainType")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "XiEncryptionAlgorithm")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "XiDigestAlgorithm")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "PartnerDigestAlgorithm")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "IsSignatureRequired")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "TrustModel")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "PartnerSignatureCertificateSubject")) || (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "PartnerSignatureCertificateIssuer"))) {
            // Each step makes a new child with the fixed rnif names and lets it unmarshal itself
            // from the same scanner, so the scanner's position after one child decides whether the
            // next check matches.
            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "Channel")) {
                this.channel = new Channel("http://sap.com/xi/XI/Message/30/rnif", "Channel", "rnif");
                this.channel.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "FromPartySchema")) {
                this.fromPartySchema = new FromPartySchema("http://sap.com/xi/XI/Message/30/rnif", "FromPartySchema", "rnif");
                this.fromPartySchema.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "ToPartySchema")) {
                this.toPartySchema = new ToPartySchema("http://sap.com/xi/XI/Message/30/rnif", "ToPartySchema", "rnif");
                this.toPartySchema.unmarshal(scanner);
            }

            // Reading replaces any earlier value of a field; a field whose element is absent keeps
            // what it had before, so reusing an object can mix old and new values.
            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "IsNonRepudiationRequired")) {
                this.isNonRepudiationRequired = new IsNonRepudiationRequired("http://sap.com/xi/XI/Message/30/rnif", "IsNonRepudiationRequired", "rnif");
                this.isNonRepudiationRequired.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "IsNonRepudiationReceiptRequired")) {
                this.isNonRepudiationReceiptRequired = new IsNonRepudiationReceiptRequired("http://sap.com/xi/XI/Message/30/rnif", "IsNonRepudiationReceiptRequired", "rnif");
                this.isNonRepudiationReceiptRequired.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "ContentEncryptionLevel")) {
                this.contentEncryptionLevel = new ContentEncryptionLevel("http://sap.com/xi/XI/Message/30/rnif", "ContentEncryptionLevel", "rnif");
                this.contentEncryptionLevel.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "CertificateChainType")) {
                this.certificateChainType = new CertificateChainType("http://sap.com/xi/XI/Message/30/rnif", "CertificateChainType", "rnif");
                this.certificateChainType.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "XiEncryptionAlgorithm")) {
                this.xiEncryptionAlgorithm = new XiEncryptionAlgorithm("http://sap.com/xi/XI/Message/30/rnif", "XiEncryptionAlgorithm", "rnif");
                this.xiEncryptionAlgorithm.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "XiDigestAlgorithm")) {
                this.xiDigestAlgorithm = new XiDigestAlgorithm("http://sap.com/xi/XI/Message/30/rnif", "XiDigestAlgorithm", "rnif");
                this.xiDigestAlgorithm.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "PartnerDigestAlgorithm")) {
                this.partnerDigestAlgorithm = new PartnerDigestAlgorithm("http://sap.com/xi/XI/Message/30/rnif", "PartnerDigestAlgorithm", "rnif");
                this.partnerDigestAlgorithm.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "IsSignatureRequired")) {
                this.isSignatureRequired = new IsSignatureRequired("http://sap.com/xi/XI/Message/30/rnif", "IsSignatureRequired", "rnif");
                this.isSignatureRequired.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "TrustModel")) {
                this.trustModel = new TrustModel("http://sap.com/xi/XI/Message/30/rnif", "TrustModel", "rnif");
                this.trustModel.unmarshal(scanner);
            }

            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "PartnerSignatureCertificateSubject")) {
                this.partnerSignatureCertificateSubject = new PartnerSignatureCertificateSubject("http://sap.com/xi/XI/Message/30/rnif", "PartnerSignatureCertificateSubject", "rnif");
                this.partnerSignatureCertificateSubject.unmarshal(scanner);
            }

            // Last child in the order; anything the scanner is positioned at after this is left
            // for the caller's scanning.
            if (scanner.atStartElement("http://sap.com/xi/XI/Message/30/rnif", "PartnerSignatureCertificateIssuer")) {
                this.partnerSignatureCertificateIssuer = new PartnerSignatureCertificateIssuer("http://sap.com/xi/XI/Message/30/rnif", "PartnerSignatureCertificateIssuer", "rnif");
                this.partnerSignatureCertificateIssuer.unmarshal(scanner);
            }
        }
    }

    /**
     * Writes the non-null children in the same order that readContent checks them, so output from
     * this method can be read back with every present child recognised. If every field is null, no
     * child elements are written.
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        if (this.channel != null) {
            this.channel.marshal(writer);
        }

        if (this.fromPartySchema != null) {
            this.fromPartySchema.marshal(writer);
        }

        if (this.toPartySchema != null) {
            this.toPartySchema.marshal(writer);
        }

        if (this.isNonRepudiationRequired != null) {
            this.isNonRepudiationRequired.marshal(writer);
        }

        if (this.isNonRepudiationReceiptRequired != null) {
            this.isNonRepudiationReceiptRequired.marshal(writer);
        }

        if (this.contentEncryptionLevel != null) {
            this.contentEncryptionLevel.marshal(writer);
        }

        if (this.certificateChainType != null) {
            this.certificateChainType.marshal(writer);
        }

        if (this.xiEncryptionAlgorithm != null) {
            this.xiEncryptionAlgorithm.marshal(writer);
        }

        if (this.xiDigestAlgorithm != null) {
            this.xiDigestAlgorithm.marshal(writer);
        }

        if (this.partnerDigestAlgorithm != null) {
            this.partnerDigestAlgorithm.marshal(writer);
        }

        if (this.isSignatureRequired != null) {
            this.isSignatureRequired.marshal(writer);
        }

        if (this.trustModel != null) {
            this.trustModel.marshal(writer);
        }

        if (this.partnerSignatureCertificateSubject != null) {
            this.partnerSignatureCertificateSubject.marshal(writer);
        }

        if (this.partnerSignatureCertificateIssuer != null) {
            this.partnerSignatureCertificateIssuer.marshal(writer);
        }
    }

    /**
     * Every setter follows this pattern: a null argument throws the package's own
     * IllegalArgumentException and leaves the field unchanged, so a field cannot be cleared back
     * to absent through the setters.
     */
    public void setChannel(Channel channel) throws IllegalArgumentException {
        String METHOD = "setChannel()";
        if (channel == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setChannel(). The Channel == NULL.");
        }
        this.channel = channel;
    }

    /**
     * Returns null when no Channel was set or read; the other getters behave the same way for
     * their fields.
     */
    public Channel getChannel() {
        return this.channel;
    }

    public void setFromPartySchema(FromPartySchema fromPartySchema) throws IllegalArgumentException {
        String METHOD = "setFromPartySchema()";
        if (fromPartySchema == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setFromPartySchema(). The From-Party-Schema == NULL.");
        }
        this.fromPartySchema = fromPartySchema;
    }

    public FromPartySchema getFromPartySchema() {
        return this.fromPartySchema;
    }

    public void setToPartySchema(ToPartySchema toPartySchema) throws IllegalArgumentException {
        String METHOD = "setToPartySchema()";
        if (toPartySchema == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setToPartySchema(). The To-Party-Schema == NULL.");
        }
        this.toPartySchema = toPartySchema;
    }

    public ToPartySchema getToPartySchema() {
        return this.toPartySchema;
    }

    public void setIsNonRepudiationRequired(IsNonRepudiationRequired isNonRepudiationRequired) throws IllegalArgumentException {
        String METHOD = "setIsNonRepudiationRequired()";
        if (isNonRepudiationRequired == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setIsNonRepudiationRequired(). The Is-Non-Repudiation-Required == NULL.");
        }
        this.isNonRepudiationRequired = isNonRepudiationRequired;
    }

    public IsNonRepudiationRequired getIsNonRepudiationRequired() {
        return this.isNonRepudiationRequired;
    }

    public void setIsNonRepudiationReceiptRequired(IsNonRepudiationReceiptRequired isNonRepudiationReceiptRequired) throws IllegalArgumentException {
        String METHOD = "setIsNonRepudiationReceiptRequired()";
        if (isNonRepudiationReceiptRequired == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setIsNonRepudiationReceiptRequired(). The Is-Non-Repudiation-Receipt-Required == NULL.");
        }
        this.isNonRepudiationReceiptRequired = isNonRepudiationReceiptRequired;
    }

    public IsNonRepudiationReceiptRequired getIsNonRepudiationReceiptRequired() {
        return this.isNonRepudiationReceiptRequired;
    }

    /**
     * Only rejects null; the value held inside the child object is not checked here.
     */
    public void setContentEncryptionLevel(ContentEncryptionLevel contentEncryptionLevel) throws IllegalArgumentException {
        String METHOD = "setContentEncryptionLevel()";
        if (contentEncryptionLevel == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setContentEncryptionLevel(). The Content-Encryption-Level == NULL.");
        }
        this.contentEncryptionLevel = contentEncryptionLevel;
    }

    public ContentEncryptionLevel getContentEncryptionLevel() {
        return this.contentEncryptionLevel;
    }

    public void setCertificateChainType(CertificateChainType certificateChainType) throws IllegalArgumentException {
        String METHOD = "setCertificateChainType()";
        if (certificateChainType == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setCertificateChainType(). The Certificate-Chain-Type == NULL.");
        }
        this.certificateChainType = certificateChainType;
    }

    public CertificateChainType getCertificateChainType() {
        return this.certificateChainType;
    }

    public void setXiEncryptionAlgorithm(XiEncryptionAlgorithm xiEncryptionAlgorithm) throws IllegalArgumentException {
        String METHOD = "setXiEncryptionAlgorithm()";
        if (xiEncryptionAlgorithm == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setXiEncryptionAlgorithm(). The Xi-Encryption-Algorithm == NULL.");
        }
        this.xiEncryptionAlgorithm = xiEncryptionAlgorithm;
    }

    public XiEncryptionAlgorithm getXiEncryptionAlgorithm() {
        return this.xiEncryptionAlgorithm;
    }

    public void setXiDigestAlgorithm(XiDigestAlgorithm xiDigestAlgorithm) throws IllegalArgumentException {
        String METHOD = "setXiDigestAlgorithm()";
        if (xiDigestAlgorithm == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setXiDigestAlgorithm(). The Xi-Digest-Algorithm == NULL.");
        }
        this.xiDigestAlgorithm = xiDigestAlgorithm;
    }

    public XiDigestAlgorithm getXiDigestAlgorithm() {
        return this.xiDigestAlgorithm;
    }

    public void setPartnerDigestAlgorithm(PartnerDigestAlgorithm partnerDigestAlgorithm) throws IllegalArgumentException {
        String METHOD = "setPartnerDigestAlgorithm()";
        if (partnerDigestAlgorithm == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setPartnerDigestAlgorithm(). The Partner-Digest-Algorithm == NULL.");
        }
        this.partnerDigestAlgorithm = partnerDigestAlgorithm;
    }

    public PartnerDigestAlgorithm getPartnerDigestAlgorithm() {
        return this.partnerDigestAlgorithm;
    }

    /**
     * Stores the caller's object itself, so later changes to that object show up when this Policy
     * is written.
     */
    public void setIsSignatureRequired(IsSignatureRequired isSignatureRequired) throws IllegalArgumentException {
        String METHOD = "setIsSignatureRequired()";
        if (isSignatureRequired == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setIsSignatureRequired(). The Is-Signature-Required == NULL.");
        }
        this.isSignatureRequired = isSignatureRequired;
    }

    public IsSignatureRequired getIsSignatureRequired() {
        return this.isSignatureRequired;
    }

    public void setTrustModel(TrustModel trustModel) throws IllegalArgumentException {
        String METHOD = "setTrustModel()";
        if (trustModel == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setTrustModel(). The Trust-Model == NULL.");
        }
        this.trustModel = trustModel;
    }

    public TrustModel getTrustModel() {
        return this.trustModel;
    }

    public void setPartnerSignatureCertificateSubject(PartnerSignatureCertificateSubject partnerSignatureCertificateSubject) throws IllegalArgumentException {
        String METHOD = "setPartnerSignatureCertificateSubject()";
        if (partnerSignatureCertificateSubject == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setPartnerSignatureCertificateSubject(). The Partner-Signature-Certificate-Subject == NULL.");
        }
        this.partnerSignatureCertificateSubject = partnerSignatureCertificateSubject;
    }

    public PartnerSignatureCertificateSubject getPartnerSignatureCertificateSubject() {
        return this.partnerSignatureCertificateSubject;
    }

    /**
     * Last setter in the marshalling order; setting it makes writeContent emit it after every
     * other present child.
     */
    public void setPartnerSignatureCertificateIssuer(PartnerSignatureCertificateIssuer partnerSignatureCertificateIssuer) throws IllegalArgumentException {
        String METHOD = "setPartnerSignatureCertificateIssuer()";
        if (partnerSignatureCertificateIssuer == null) {
            throw new IllegalArgumentException("IllegalArgumentException in Method: setPartnerSignatureCertificateIssuer(). The Partner-Signature-Certificate-Issuer == NULL.");
        }
        this.partnerSignatureCertificateIssuer = partnerSignatureCertificateIssuer;
    }

    /**
     * Null unless PartnerSignatureCertificateIssuer was set or was reached during readContent.
     */
    public PartnerSignatureCertificateIssuer getPartnerSignatureCertificateIssuer() {
        return this.partnerSignatureCertificateIssuer;
    }

    // Loads a class by name for the LOCATION initializer
    static Class class$(String className) {
        try {
            // Loads and initialises the named class through the caller's class loader.
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            // Turns the checked ClassNotFoundException into an Error, since a static initializer
            // cannot throw a checked exception; the message is kept.
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
