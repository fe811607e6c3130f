/*
 * Turns the policy data held in the policyObject field into a WS-Security policy tree built from
 * the com.sap.aii.messaging.mo.wsp classes. There are two builders. One takes two policy elements,
 * signs a body reference and encrypts a body reference, and can add a timestamp. The other takes
 * one policy element and encrypts a list of attachment references. Each builder returns null when
 * policyObject is null and checks every input before building, throwing PolicyException on the
 * first bad value. It then assembles a Policy holding a single All with a security header, a
 * WS-Security version, and Integrity and/or Confidentiality sections. Neither builder writes to
 * policyObject; both only read it.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import java.io.Serializable;

public class Policy implements Serializable {
    /**
     * LOCATION and CATEGORY are static, so Java serialization leaves them out of the Serializable
     * state; only policyObject is carried with an instance.
     */
    static final Location LOCATION = Location.getLocation(Policy.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * The only instance state and the source of every value placed in the built policy. While it
     * stays null, both builders log at info level and return null instead of throwing.
     */
    private PolicyObject policyObject = null;

    /**
     * Needs exactly two policy elements: index 0 describes the signature and index 1 the
     * encryption. Each must have exactly one message part and a KeystoreObject key specification
     * with a non-null view and alias. The policyObject must also supply a non-null WS-Security
     * version and WSSE namespace. All checks run before any policy object is built, so a
     * PolicyException leaves nothing half-assembled. Callers must handle both a null return and
     * the exception.
     */
    private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1()
            throws PolicyException {
        // METHOD is used only to label log entries and exception messages.
        String METHOD  = "setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1()";

        // default
        if(this.policyObject == null) {
            // The cast lets beInfo() be checked first, so the info message is only written when
            // info logging is enabled.
            if(((LogController)CATEGORY).beInfo())
                CATEGORY.infoT(LOCATION, "Policy."+METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);

            return null;
        }

        // PolicyElements
        PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
        if(aPolicyElements == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy-Element[] == NULL.");

        // The element count must be exactly 2. For example, three elements are rejected with the
        // message "Policy-Element-Length: 3".
        if(aPolicyElements.length != 2)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length));

        // Signature
        String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
        if(aMessageParts_Signature == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature Message-Part[] == NULL.");

        // The signature must reference exactly one part; that single reference becomes the signed
        // body part further down.
        if(aMessageParts_Signature.length != 1)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy is not supported. Signature Message-Part-Length: "+new Integer(aMessageParts_Signature.length));

        KeystoreObject keystoreObject_Signature = null;
        // Only a KeystoreObject supplies a view and alias. Any other specification is rejected,
        // and the message names its actual class.
        if(aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreObject)
            keystoreObject_Signature = (KeystoreObject)aPolicyElements[0].getCertificateKeySpecification();
        else
            throw new PolicyException("Method: "+METHOD+". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: "+aPolicyElements[0].getCertificateKeySpecification().getClass().getName());

        // The signature view and alias are later stored in a KeystoreKey, which identifies the
        // signing key.
        String view_Signature = keystoreObject_Signature.getView();
        if(view_Signature == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature View == NULL.");

        String alias_Signature = keystoreObject_Signature.getAlias();
        if(alias_Signature == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature Alias == NULL.");

        // wsse:Signature - wsu:Id-Reference of the wsu:Id-Attribute of the soap-env:Body
        String bodyPart_Signature = aMessageParts_Signature[0];
        // This reference is later copied as-is into the URI of the signed body part, so it must
        // already be in the reference form that the policy consumer expects.
        if(bodyPart_Signature == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature Body-Part-Reference == NULL.");

        // Encryption
        String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();
        if(aMessageParts_Encryption == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption Message-Part[] == NULL.");

        // The encryption side is held to exactly one part, the same as the signature side.
        if(aMessageParts_Encryption.length != 1)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption Message-Part[] == \"\".");

        KeystoreObject keystoreObject_Encryption = null;
        if(aPolicyElements[1].getCertificateKeySpecification() instanceof KeystoreObject)
            keystoreObject_Encryption = (KeystoreObject)aPolicyElements[1].getCertificateKeySpecification();
        else
            throw new PolicyException("Method: "+METHOD+". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: "+aPolicyElements[1].getCertificateKeySpecification().getClass().getName());

        // The encryption view and alias are later stored in a KeystoreCertificate rather than a
        // KeystoreKey, so encryption points at a certificate entry.
        String view_Encryption = keystoreObject_Encryption.getView();
        if(view_Encryption == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption View == NULL.");

        String alias_Encryption = keystoreObject_Encryption.getAlias();
        if(alias_Encryption == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption Alias == NULL.");

        // XEnc-EncryptedData - wsu:Id-Reference of the wsu:Id-Attribute of the soap-env:Body
        String bodyPart_Encryption = aMessageParts_Encryption[0];
        if(bodyPart_Encryption == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption Body-Part-Reference == NULL.");

        // WS-Security Version
        String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
        // The version is required because it is copied into the WSSecurityVersion element below.
        if(wSSecurity_Version == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSecurity-Version == NULL.");

        // WS-Security Namespace
        String wSSENamespace = this.policyObject.getWSSENamespace();
        // The debug line is written only after every check has passed, so it shows all seven
        // validated values together.
        if(wSSENamespace == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSE-Namespace == NULL.");
        else
            if(((LogController)LOCATION).beDebug())
                LOCATION.debugT(CATEGORY, "Policy."+METHOD, "Signature-View: {0}, Signature-Alias: {1}, Signature-Body-Part-Reference: {2}, Encryption-View: {3}, Encryption-Alias: {4}, WSSecurity-Version: {5} and WSSE-Namespace: {6}.", new Object[] { view_Signature, alias_Signature, bodyPart_Signature, view_Encryption, alias_Encryption, wSSecurity_Version, wSSENamespace });

        // construct the WS-Security-Policy object
        com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy(); // @_p_{ policy }
        // The namespace settings go on the root Policy before the single All child is attached.
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);

        com.sap.aii.messaging.mo.wsp.All all = new com.sap.aii.messaging.mo.wsp.All(); // @_p_all_{ policy }

        com.sap.aii.messaging.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.messaging.mo.wsp.SecurityHeader(); // @_p_all_securityHeader_{ policy }
        // Only this builder marks the security header with mustUnderstand "1"; the attachment
        // builder leaves the header as constructed.
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);

        com.sap.aii.messaging.mo.wsp.WSSecurityVersion wSSecurityVersion = new com.sap.aii.messaging.mo.wsp.WSSecurityVersion(); // @_p_all_wsSecurityVersion_{ policy }
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);

        // WSU-Timestamp
        String timestampPart = null;
        // The timestamp flag is read here and again when the integrity parts are built.
        // timestampPart is set only in this block, so the later read relies on getting the same
        // answer.
        if(this.policyObject.getWSUTimestamp()) {
            // WSU-Timestamp wsu:Id generation
            try {
                IGUIDGeneratorFactory factory = GUIDGeneratorFactory.getInstance();
                IGUIDGenerator generator = factory.createGUIDGenerator();
                // A fresh GUID is created on each call, so each policy built gets its own
                // timestamp id.
                IGUID wsuTargetIdGUID = generator.createGUID(1);

                // The id is "wsu-targetID-" followed by the GUID text. MessageAge refers to it
                // unprefixed, while the signed timestamp part below refers to it with a "#" in
                // front.
                timestampPart = "wsu-targetID-"+wsuTargetIdGUID.toString();

                com.sap.aii.messaging.mo.wsp.MessageAge messageAge = new com.sap.aii.messaging.mo.wsp.MessageAge(); // @_p_all_messageAge_{ policy }
                messageAge.setTargetID(timestampPart);

                if(this.policyObject.getWSUTimestampExpiration()) {
                    // Age is set only when expiration is enabled; otherwise MessageAge has just
                    // the target id. For example, an expires time of 300 becomes the string "300".
                    messageAge.setAge(Integer.toString(this.policyObject.getWSUTimestampExpiresTime()));
                }

                all.setMessageAge(messageAge);
            } catch(GUIDVersionException e) {
                // The cause is logged here with its stack trace. The PolicyException thrown next
                // carries only a message, so the details of the GUID failure are found in this log
                // entry.
                CATEGORY.logThrowableT(500, LOCATION, "Policy."+METHOD, "GUIDVersionException. Couldn't generate a GUID.", new Object[0], e);

                throw new PolicyException("GUIDVersionException in Method: "+METHOD+". Couldn't generate a GUID.");
            }
        }

        // Integrity groups the signing token with the list of parts to sign: the body, plus the
        // timestamp when one is enabled.
        com.sap.aii.messaging.mo.wsp.Integrity integrity = new com.sap.aii.messaging.mo.wsp.Integrity(); // @_p_all_integrity_{ policy }

        com.sap.aii.messaging.mo.wsp.SecurityToken securityToken_Signature = new com.sap.aii.messaging.mo.wsp.SecurityToken(); // @_p_all_integrity_securityToken_{ policy }

        com.sap.aii.messaging.mo.wsp.TokenType tokenType_Signature = new com.sap.aii.messaging.mo.wsp.TokenType(); // @_p_all_integrity_securityToken_tokenType_{ policy }
        // Both the signing and encryption tokens use the same X509v3 token type value.
        tokenType_Signature.setvalue("wsse:X509v3");
        securityToken_Signature.setTokenType(tokenType_Signature);

        com.sap.aii.messaging.mo.wsp.KeystoreKey keystoreKey_Signature = new com.sap.aii.messaging.mo.wsp.KeystoreKey(); // @_p_all_integrity_securityToken_keystoreKey_{ policy }
        // setKeystoreKeys takes a list, so the single signing KeystoreKey is wrapped in a
        // one-element Vector.
        java.util.Vector vKeystoreKey_Signature = new java.util.Vector();

        keystoreKey_Signature.setView(view_Signature);
        keystoreKey_Signature.setAlias(alias_Signature);

        vKeystoreKey_Signature.add(keystoreKey_Signature);
        securityToken_Signature.setKeystoreKeys(vKeystoreKey_Signature);

        integrity.setSecurityToken(securityToken_Signature);

        java.util.Vector vMessageParts_Signature = new java.util.Vector();

        com.sap.aii.messaging.mo.wsp.MessageParts bodyMessagePart_Signature = new com.sap.aii.messaging.mo.wsp.MessageParts(); // @_p_all_integrity_messageParts_{ policy }
        // This dialect marks the URI as an id reference. The attachment builder uses a different
        // dialect for its parts.
        bodyMessagePart_Signature.setDialect("http://security.sap.com/ID");

        com.sap.aii.messaging.mo.wsp.Algorithm bodyMessagePartAlgorithm_c14n_Signature = new com.sap.aii.messaging.mo.wsp.Algorithm(); // @_p_all_integrity_messageParts_algorithm_{ policy }
        // Each signed part carries exactly one algorithm, the exclusive XML canonicalization type
        // and URI.
        bodyMessagePartAlgorithm_c14n_Signature.setType("wsse:AlgCanonicalization");
        bodyMessagePartAlgorithm_c14n_Signature.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

        java.util.Vector vBodyMessagePartAlgorithm_Signature = new java.util.Vector();
        vBodyMessagePartAlgorithm_Signature.add(bodyMessagePartAlgorithm_c14n_Signature);

        bodyMessagePart_Signature.setAlgorithms(vBodyMessagePartAlgorithm_Signature);

        com.sap.aii.messaging.mo.wsp.URI bodyMessagePart_URI_Signature = new com.sap.aii.messaging.mo.wsp.URI(); // @_p_all_integrity_messageParts_URI_{ policy }
        // The body reference goes in unchanged, with no "#" added, unlike the timestamp reference
        // below.
        bodyMessagePart_URI_Signature.setvalue(bodyPart_Signature);
        bodyMessagePart_Signature.setURI(bodyMessagePart_URI_Signature);

        vMessageParts_Signature.add(bodyMessagePart_Signature);

        // Timestamp
        if(this.policyObject.getWSUTimestamp()) {
            com.sap.aii.messaging.mo.wsp.MessageParts timestampMessagePart = new com.sap.aii.messaging.mo.wsp.MessageParts(); // @_p_all_integrity_messageParts_{ policy }
            timestampMessagePart.setDialect("http://security.sap.com/ID");

            com.sap.aii.messaging.mo.wsp.Algorithm timestampMessagePartAlgorithm_c14n = new com.sap.aii.messaging.mo.wsp.Algorithm(); // @_p_all_integrity_messageParts_algorithm_{ policy }
            timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
            timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

            java.util.Vector vTimestampMessagePartAlgorithm = new java.util.Vector();
            vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);

            timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);

            com.sap.aii.messaging.mo.wsp.URI timestampMessagePart_URI = new com.sap.aii.messaging.mo.wsp.URI(); // @_p_all_integrity_messageParts_URI_{ policy }
            // Example: a timestampPart of "wsu-targetID-x" is referenced here as
            // "#wsu-targetID-x".
            timestampMessagePart_URI.setvalue("#"+timestampPart);

            timestampMessagePart.setURI(timestampMessagePart_URI);

            vMessageParts_Signature.add(timestampMessagePart);
        }

        // The full list replaces the integrity's message parts in a single call, so every part
        // must already be in the Vector by this point.
        integrity.setMessagePartss(vMessageParts_Signature);

        // Integrity is added to All before Confidentiality; both builders use the same calls in
        // the same way.
        all.addIntegrity(integrity);

        com.sap.aii.messaging.mo.wsp.Confidentiality confidentiality = new com.sap.aii.messaging.mo.wsp.Confidentiality(); // @_p_all_confidentiality_{ policy }

        com.sap.aii.messaging.mo.wsp.EncryptionType encryptionType = new com.sap.aii.messaging.mo.wsp.EncryptionType(); // @_p_all_confidentiality_encryptionType_{ policy }
        // The encryption type is XML Encryption Content, and the algorithm below is the Triple-DES
        // CBC URI; the attachment builder sets the same pair.
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);

        com.sap.aii.messaging.mo.wsp.Algorithm algorithm_AlgEncryption = new com.sap.aii.messaging.mo.wsp.Algorithm(); // @_p_all_confidentiality_algorithm_{ policy }
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");

        confidentiality.setAlgorithm(algorithm_AlgEncryption);

        com.sap.aii.messaging.mo.wsp.SecurityToken securityToken_Encryption = new com.sap.aii.messaging.mo.wsp.SecurityToken(); // @_p_all_confidentiality_securityToken_{ policy }

        com.sap.aii.messaging.mo.wsp.TokenType tokenType_Encryption = new com.sap.aii.messaging.mo.wsp.TokenType(); // @_p_all_confidentiality_securityToken_tokenType_{ policy }
        tokenType_Encryption.setvalue("wsse:X509v3");
        securityToken_Encryption.setTokenType(tokenType_Encryption);

        // The encryption side names a certificate entry through view and alias, wrapped in a
        // one-element Vector as on the signing side.
        com.sap.aii.messaging.mo.wsp.KeystoreCertificate keystoreCertificate_Encryption = new com.sap.aii.messaging.mo.wsp.KeystoreCertificate(); // @_p_all_confidentiality_securityToken_keystoreCertificate_{ policy }
        java.util.Vector vKeystoreCertificate_Encryption = new java.util.Vector();

        keystoreCertificate_Encryption.setView(view_Encryption);
        keystoreCertificate_Encryption.setAlias(alias_Encryption);

        vKeystoreCertificate_Encryption.add(keystoreCertificate_Encryption);
        securityToken_Encryption.setKeystoreCertificates(vKeystoreCertificate_Encryption);

        confidentiality.setSecurityToken(securityToken_Encryption);

        java.util.Vector vMessageParts_Encryption = new java.util.Vector();

        // The encrypted body part has a dialect and a URI but no algorithm list, unlike the signed
        // parts.
        com.sap.aii.messaging.mo.wsp.MessageParts bodyMessagePart_Encryption = new com.sap.aii.messaging.mo.wsp.MessageParts(); // @_p_all_confidentiality_messageParts_{ policy }
        bodyMessagePart_Encryption.setDialect("http://security.sap.com/ID");

        com.sap.aii.messaging.mo.wsp.URI bodyMessagePart_URI_Encryption = new com.sap.aii.messaging.mo.wsp.URI(); // @_p_all_confidentiality_messageParts_URI_{ policy }
        bodyMessagePart_URI_Encryption.setvalue(bodyPart_Encryption);
        bodyMessagePart_Encryption.setURI(bodyMessagePart_URI_Encryption);

        vMessageParts_Encryption.add(bodyMessagePart_Encryption);
        confidentiality.setMessagePartss(vMessageParts_Encryption);

        all.addConfidentiality(confidentiality);

        // The policy always holds exactly one All alternative, wrapped in a Vector for setAlls.
        java.util.Vector vAll = new java.util.Vector();
        vAll.add(all);

        policy.setAlls(vAll);

        // A new tree is built on every call and nothing is stored back into the field, so repeated
        // calls give separate objects, each with a different timestamp id.
        return policy;
    }

    /**
     * Needs exactly one policy element with at least one message part and a KeystoreObject key
     * specification with a non-null view and alias, plus a non-null WS-Security version and
     * namespace. Each message part becomes one encrypted attachment reference. No Integrity,
     * timestamp or mustUnderstand is produced, so the result covers encryption only.
     */
    private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplyEncryptionViewAliasPayloads_1() throws PolicyException {
        String METHOD  = "setPolicyApplyEncryptionViewAliasPayloads_1()";

        // default
        if(this.policyObject == null) {
            if(((LogController)CATEGORY).beInfo())
                CATEGORY.infoT(LOCATION, "Policy."+METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);

            return null;
        }

        // PolicyElements
        PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
        if(aPolicyElements == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy-Element[] == NULL.");

        // Example: the two-element shape that the sign-and-encrypt builder needs is rejected here
        // with "Policy-Element-Length: 2".
        if(aPolicyElements.length != 1)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length));

        String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
        if(aMessageParts == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Message-Part[] == NULL.");

        // An empty array is rejected, but unlike the other builder any count of one or more parts
        // is accepted.
        if(aMessageParts.length == 0)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Message-Part[] == \"\".");

        KeystoreObject keystoreObject = null;
        if(aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreObject)
            keystoreObject = (KeystoreObject)aPolicyElements[0].getCertificateKeySpecification();
        else
            throw new PolicyException("Method: "+METHOD+". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: "+aPolicyElements[0].getCertificateKeySpecification().getClass().getName());

        // This view and alias are later stored in a KeystoreCertificate that every listed
        // attachment shares.
        String view = keystoreObject.getView();
        if(view == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The View == NULL.");

        String alias = keystoreObject.getAlias();
        if(alias == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Alias == NULL.");

        // WS-Security Version
        String wSSecurity_Version = policyObject.getWSSecurityVersion();
        if(wSSecurity_Version == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSecurity-Version == NULL.");

        // WS-Security Namespace
        String wSSENamespace = policyObject.getWSSENamespace();
        if(wSSENamespace == null)
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSE-Namespace == NULL.");
        else
            if(((LogController)LOCATION).beDebug())
                LOCATION.debugT(CATEGORY, "Policy."+METHOD, "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[] { view, alias, wSSecurity_Version, wSSENamespace });

        // construct the WS-Security-Policy object
        com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy(); // @_p_{ policy }
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);

        com.sap.aii.messaging.mo.wsp.All all = new com.sap.aii.messaging.mo.wsp.All(); // @_p_all_{ policy }

        com.sap.aii.messaging.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.messaging.mo.wsp.SecurityHeader(); // @_p_all_securityHeader_{ policy }
        // The header is attached with no mustUnderstand value set.
        all.setSecurityHeader(securityHeader);

        com.sap.aii.messaging.mo.wsp.WSSecurityVersion wSSecurityVersion = new com.sap.aii.messaging.mo.wsp.WSSecurityVersion(); // @_p_all_wsSecurityVersion_{ policy }
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);

        com.sap.aii.messaging.mo.wsp.Confidentiality confidentiality = new com.sap.aii.messaging.mo.wsp.Confidentiality(); // @_p_all_confidentiality_{ policy }

        com.sap.aii.messaging.mo.wsp.EncryptionType encryptionType = new com.sap.aii.messaging.mo.wsp.EncryptionType(); // @_p_all_confidentiality_encryptionType_{ policy }
        // The encryption type and algorithm are the same as in the sign-and-encrypt builder.
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);

        com.sap.aii.messaging.mo.wsp.Algorithm algorithm_AlgEncryption = new com.sap.aii.messaging.mo.wsp.Algorithm(); // @_p_all_confidentiality_algorithm_{ policy }
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");

        confidentiality.setAlgorithm(algorithm_AlgEncryption);

        com.sap.aii.messaging.mo.wsp.SecurityToken securityToken = new com.sap.aii.messaging.mo.wsp.SecurityToken(); // @_p_all_confidentiality_securityToken_{ policy }

        com.sap.aii.messaging.mo.wsp.TokenType tokenType = new com.sap.aii.messaging.mo.wsp.TokenType(); // @_p_all_confidentiality_securityToken_tokenType_{ policy }
        tokenType.setvalue("wsse:X509v3");
        securityToken.setTokenType(tokenType);

        com.sap.aii.messaging.mo.wsp.KeystoreCertificate keystoreCertificate = new com.sap.aii.messaging.mo.wsp.KeystoreCertificate(); // @_p_all_confidentiality_securityToken_keystoreCertificate_{ policy }
        java.util.Vector vKeystoreCertificate = new java.util.Vector();

        keystoreCertificate.setView(view);
        keystoreCertificate.setAlias(alias);

        vKeystoreCertificate.add(keystoreCertificate);
        // The certificate list holds the single validated view and alias.
        securityToken.setKeystoreCertificates(vKeystoreCertificate);

        confidentiality.setSecurityToken(securityToken);

        java.util.Vector vMessageParts = new java.util.Vector();
        // The loop keeps the array order. For example, parts ["a","b"] give two MessageParts, a
        // then b. Entries are not null-checked; each one is copied straight into its URI.
        for(int i = 0; i < aMessageParts.length; i++) {
            com.sap.aii.messaging.mo.wsp.MessageParts manifestMessagePart = new com.sap.aii.messaging.mo.wsp.MessageParts(); // @_p_all_confidentiality_messageParts_{ policy }
            // This attachment dialect tells these references apart from the body id references
            // used in the other builder.
            manifestMessagePart.setDialect("http://security.sap.com/AttachmentID");

            com.sap.aii.messaging.mo.wsp.URI manifestMessagePart_URI = new com.sap.aii.messaging.mo.wsp.URI(); // @_p_all_confidentiality_messageParts_URI_{ policy }
            manifestMessagePart_URI.setvalue(aMessageParts[i]);
            manifestMessagePart.setURI(manifestMessagePart_URI);

            vMessageParts.add(manifestMessagePart);
        }

        // All attachment parts sit under one Confidentiality, so they share a single certificate
        // and a single algorithm.
        confidentiality.setMessagePartss(vMessageParts);

        all.addConfidentiality(confidentiality);

        java.util.Vector vAll = new java.util.Vector();
        vAll.add(all);

        policy.setAlls(vAll);
        
        // As in the other builder, the result is a new tree on every call and the field is left
        // unchanged.
        return policy;
    }

}
