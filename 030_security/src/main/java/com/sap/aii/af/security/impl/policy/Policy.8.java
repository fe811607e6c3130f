/*
 * Builds a WS-Security policy model, of type com.sap.aii.messaging.mo.wsp.Policy, from the
 * PolicyObject held in this instance. Each builder first validates that object: the number of
 * policy elements, the runtime type of each element's certificate/key specification, and every
 * string it needs. Any gap throws a PolicyException, while a missing PolicyObject is logged at
 * info level and yields null. Only after all checks pass does a builder assemble the model
 * top-down. The model is a Policy holding one All, which carries a security header, the
 * WS-Security version, a confidentiality section and, in the second builder, an integrity section;
 * where the model takes lists, each item is wrapped in a one-element Vector. The first builder
 * reads one element for the encryption key, and the second reads two: element 0 for signature
 * verification and element 1 for encryption.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.messaging.mo.wsp.Algorithm;
import com.sap.aii.messaging.mo.wsp.All;
import com.sap.aii.messaging.mo.wsp.Claims;
import com.sap.aii.messaging.mo.wsp.Confidentiality;
import com.sap.aii.messaging.mo.wsp.EncryptionType;
import com.sap.aii.messaging.mo.wsp.Integrity;
import com.sap.aii.messaging.mo.wsp.KeystoreCertificate;
import com.sap.aii.messaging.mo.wsp.KeystoreKey;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.mo.wsp.Namespace;
import com.sap.aii.messaging.mo.wsp.SecurityHeader;
import com.sap.aii.messaging.mo.wsp.SecurityToken;
import com.sap.aii.messaging.mo.wsp.SubjectName;
import com.sap.aii.messaging.mo.wsp.TokenIssuer;
import com.sap.aii.messaging.mo.wsp.TokenType;
import com.sap.aii.messaging.mo.wsp.TrustedCAList;
import com.sap.aii.messaging.mo.wsp.URI;
import com.sap.aii.messaging.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

/**
 * The simple name clashes with com.sap.aii.messaging.mo.wsp.Policy, so that model type is always
 * written fully qualified in this class. Only policyObject is instance state; the two static
 * logging fields are not part of the serialized form.
 */
public class Policy implements Serializable
{
    /**
     * Location is used for debug tracing and Category for info messages. Both are static, so all
     * instances share them.
     */
    static final Location LOCATION = Location.getLocation(Policy.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * This field is the source of every value the builders read. While it is null, each builder
     * returns null instead of throwing, so callers must handle a null model.
     */
    private PolicyObject policyObject                                                          = null;

    //********************************************************************//
    //                       I M P L E M E N T A T I O N                  //
    //********************************************************************//

    //====================================================================
    //                            Private
    //====================================================================
    /**
     * Sets a policy with:
     * - WSSecurity-Version and WSSE-Namespace taken from the Policy-Object
     * Message-Cryptography-Algorithms:
     * - certificate confidentiality: message content (3DES-CBC), only one view & one alias
     *
     * @return                         The result-model, or NULL if no Policy-Object is set
     * @throws PolicyException         If an application dependent error occurred.
     */
    private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasPayloads_1()
    throws PolicyException
    {
        // The method name is embedded in every PolicyException text, so the failing builder can be
        // identified from the message alone.
        final String METHOD = "setPolicyVerifyEncryptionViewAliasPayloads_1()";

        // check
        if (this.policyObject == null)
        {
            // The beInfo guard only skips the log call when info level is off; the null return
            // below happens either way.
            if (CATEGORY.beInfo())
            {
                CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifyEncryptionViewAliasPayloads_1()","The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }
            return null;
        }

        PolicyElement[] aPolicyElements = null;
        // A null array is reported separately from a wrong length, so the two cases give different
        // messages.
        aPolicyElements = this.policyObject.getPolicyElements();
        if (aPolicyElements == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy-Element[] == NULL.");
        }
        // This builder supports exactly one element; for example, a two-element array is rejected
        // with "Policy-Element-Length: 2".
        if (aPolicyElements.length != 1)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length));
        }

        KeystoreObject keystoreObject = null;
        // Only a KeystoreObject supplies the view and alias needed for the encryption key. Any
        // other specification type is rejected, and its class name is put in the message.
        if (aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreObject)
        {
            keystoreObject = (KeystoreObject)aPolicyElements[0].getCertificateKeySpecification();
        }
        else
        {
            throw new PolicyException("Method: "+METHOD+". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: "+aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
        }

        // View and alias are checked separately so the message says which one is absent. Both are
        // copied into the KeystoreKey further down.
        String view = keystoreObject.getView();
        if (view == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The View == NULL.");
        }

        String alias = keystoreObject.getAlias();
        if (alias == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Alias == NULL.");
        }

        // Version and namespace come from the PolicyObject itself, not from the element. Checks
        // run in the order view, alias, version, namespace, so only the first missing value in
        // that sequence is reported.
        String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSecurity-Version == NULL.");
        }

        String wSSENamespace = this.policyObject.getWSSENamespace();
        if (wSSENamespace == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSE-Namespace == NULL.");
        }

        // All four validated inputs are traced only when debug is enabled. Placeholders {0} to {3}
        // map by position to the array entries.
        if (LOCATION.beDebug())
        {
            LOCATION.debugT(CATEGORY,"Policy.setPolicyVerifyEncryptionViewAliasPayloads_1()","View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.",new Object[]{view,alias,wSSecurity_Version,wSSENamespace});
        }

        // Construction starts only after every check has passed, so a thrown PolicyException never
        // leaves a half-built model behind.
        com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
        // The SAP namespace flag is set unconditionally, while the WSSE namespace is the validated
        // value from the PolicyObject.
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);

        // This single All collects every requirement of the policy and becomes the only entry of
        // the Vector passed to setAlls.
        All all = new All();

        // The header is attached without attributes here, unlike the signature-plus-encryption
        // builder, which sets MustUnderstand to "1".
        SecurityHeader securityHeader = new SecurityHeader();
        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);

        // Confidentiality states how the payload is encrypted: an encryption type, one algorithm
        // and the token whose key is used.
        Confidentiality confidentiality = new Confidentiality();

            EncryptionType encryptionType = new EncryptionType();
            // The XML Encryption Content type selects encrypting the content of the element rather
            // than the element itself.
            encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
            confidentiality.setEncryptionType(encryptionType);

            // One algorithm, Triple-DES in CBC mode, is passed as a single object rather than a
            // Vector.
            Algorithm algorithm_AlgEncryption = new Algorithm(); // Single!!!
            algorithm_AlgEncryption.setType("wsse:AlgEncryption");
            algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
            confidentiality.setAlgorithm(algorithm_AlgEncryption);

            // This token identifies the X.509 key only by keystore view and alias. It carries no
            // issuer, claims or trusted CA list, unlike the signature token in the other builder.
            SecurityToken securityToken = new SecurityToken();

                TokenType tokenType = new TokenType();
                tokenType.setvalue("wsse:X509v3");
                securityToken.setTokenType(tokenType);

                // The model takes a list of keys, so the one KeystoreKey is wrapped in a Vector.
                // For example, view "V" and alias "A" give a Vector of size 1 holding that single
                // key.
                KeystoreKey keystoreKey = new KeystoreKey(); // Single!!!
                Vector vKeystoreKey = new Vector();
                keystoreKey.setView(view);
                keystoreKey.setAlias(alias);
                vKeystoreKey.add(keystoreKey);
                securityToken.setKeystoreKeys(vKeystoreKey);

        // The token is attached only after its type and key list are complete.
        confidentiality.setSecurityToken(securityToken);

        all.addConfidentiality(confidentiality);

        // setAlls takes a list, and this policy puts exactly one All into it.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        // Every object in the result is newly created on this call, so two calls never share model
        // objects.
        return policy;
    }


    /**
     * Sets a policy with:
     * - WSSecurity-Version and WSSE-Namespace taken from the Policy-Object
     * - SecurityHeader: MustUnderstand = 1
     * Message-Cryptography-Algorithms:
     * - certificate integrity: token issuer & subject, all certificates of one view trusted
     * - certificate integrity: main header (soap-namespace=http://schemas.xmlsoap.org/soap/envelope/, sap-namespace=http://sap.com/xi/XI/Message/30)
     * - certificate integrity: manifest header (soap-namespace=http://schemas.xmlsoap.org/soap/envelope/, sap-namespace=http://sap.com/xi/XI/Message/30)
     * - certificate confidentiality: message content (3DES-CBC), only one view & one alias
     *
     * @return                         The result-model, or NULL if no Policy-Object is set
     * @throws PolicyException         If an application dependent error occurred.
     */
    private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()
    throws PolicyException
    {
        // This name is used only in exception texts; the log calls spell out the name with a
        // "Policy." prefix instead.
        final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()";

        // check
        if (this.policyObject == null)
        {
            if (CATEGORY.beInfo())
            {
                CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()","The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }
            return null;
        }

        PolicyElement[] aPolicyElements = null;
        aPolicyElements = this.policyObject.getPolicyElements();
        if (aPolicyElements == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy-Element[] == NULL.");
        }
        // Exactly two elements are expected, in fixed order: index 0 for signature verification
        // and index 1 for encryption. A one-element policy shaped for the first builder fails here
        // with length 1.
        if (aPolicyElements.length != 2)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length));
        }

        // Element 0 must list exactly two message-part references, main header first and manifest
        // second. Their positions decide which canonicalization chain each reference gets below.
        String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts_Signature == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature-Message-Part[] == NULL.");
        }
        // An array of one or three references is rejected, and its length appears in the message.
        if (aMessageParts_Signature.length != 2)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Policy is not supported. Message-Part-Length: "+new Integer(aMessageParts_Signature.length));
        }

        KeystoreIssuerTokenObject keystoreIssuerTokenObject_Signature = null;
        // Signature verification needs an issuer and a subject, so element 0 must be a
        // KeystoreIssuerTokenObject, whereas element 1 must be a KeystoreObject.
        if (aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreIssuerTokenObject)
        {
            keystoreIssuerTokenObject_Signature = (KeystoreIssuerTokenObject)aPolicyElements[0].getCertificateKeySpecification();
        }
        else
        {
            throw new PolicyException("Method: "+METHOD+". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject. Instead: "+aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
        }

        String view_Signature = keystoreIssuerTokenObject_Signature.getView();
        if (view_Signature == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature-View == NULL.");
        }

        String issuer_Signature = keystoreIssuerTokenObject_Signature.getIssuer();
        if (issuer_Signature == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature-Issuer == NULL.");
        }

        String subject_Signature = keystoreIssuerTokenObject_Signature.getSubject();
        if (subject_Signature == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature-Subject == NULL.");
        }

        // Each array entry is checked for null individually, because a length of 2 does not rule
        // out null entries.
        String mainHeaderPart_Signature = aMessageParts_Signature[0];
        if (mainHeaderPart_Signature == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature-Main-Header-Part-Reference == NULL.");
        }

        String manifestPart_Signature = aMessageParts_Signature[1];
        if (manifestPart_Signature == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Signature-Manifest-Part-Reference == NULL.");
        }

        KeystoreObject keystoreObject_Encryption = null;
        // This repeats the first builder's key check, but on element 1 and with "Encryption-"
        // messages to tell it apart from the signature checks.
        if (aPolicyElements[1].getCertificateKeySpecification() instanceof KeystoreObject)
        {
            keystoreObject_Encryption = (KeystoreObject)aPolicyElements[1].getCertificateKeySpecification();
        }
        else
        {
            throw new PolicyException("Method: "+METHOD+". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: "+aPolicyElements[1].getCertificateKeySpecification().getClass().getName());
        }

        String view_Encryption = keystoreObject_Encryption.getView();
        if (view_Encryption == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption-View == NULL.");
        }

        String alias_Encryption = keystoreObject_Encryption.getAlias();
        if (alias_Encryption == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The Encryption-Alias == NULL.");
        }

        // The version and namespace checks run after all element checks, so a policy with several
        // gaps reports an element value first.
        String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSecurity-Version == NULL.");
        }

        String wSSENamespace = this.policyObject.getWSSENamespace();
        if (wSSENamespace == null)
        {
            throw new PolicyException("IllegalArgumentException in Method: "+METHOD+". The WSSE-Namespace == NULL.");
        }

        // Nine values are logged. The array order must match placeholders {0} to {8} across the
        // two concatenated format strings.
        if (LOCATION.beDebug())
        {
            LOCATION.debugT(CATEGORY,"Policy.setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()","Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, Signature-Main-Header-Part-Reference: {3}, Signature-Manifest-Part-Reference: {4}, " +
                                                         "Encryption-View: {5}, Encryption-Alias: {6}, WSSecurity-Version: {7} and WSSE-Namespace: {8}.",
                                                         new Object[]{view_Signature,issuer_Signature,subject_Signature,mainHeaderPart_Signature,manifestPart_Signature,view_Encryption,alias_Encryption,wSSecurity_Version,wSSENamespace}
                                                        );
        }

        // As in the first builder, nothing is constructed until every check above has passed.
        com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);

        All all = new All();

        SecurityHeader securityHeader = new SecurityHeader();
        // MustUnderstand "1" marks the security header as one the SOAP receiver must process. Only
        // this builder sets it.
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);

        // Integrity describes the signature to verify: the signer's token and the message parts
        // that must be covered.
        Integrity integrity = new Integrity();

            // The signer's X.509 certificate is constrained three ways: by issuer, by subject name
            // and by a trusted CA list. Each is stored as a one-element Vector.
            SecurityToken securityToken_Signature = new SecurityToken();

                TokenType tokenType_Signature = new TokenType();
                tokenType_Signature.setvalue("wsse:X509v3");
                securityToken_Signature.setTokenType(tokenType_Signature);

                // The issuer string from element 0 is stored as given, without any parsing.
                TokenIssuer tokenIssuer_Signature = new TokenIssuer();// Single!!!
                Vector vTokenIssuer_Signature = new Vector();
                tokenIssuer_Signature.setvalue(issuer_Signature);
                vTokenIssuer_Signature.add(tokenIssuer_Signature);
                securityToken_Signature.setTokenIssuers(vTokenIssuer_Signature);

                // The subject is wrapped in a SubjectName inside one Claims object, and setClaimss
                // receives the list holding it.
                Claims claims_Signature = new Claims(); // Single!!!
                Vector vClaims_Signature = new Vector();
                SubjectName subjectName_Signature = new SubjectName();
                subjectName_Signature.setvalue(subject_Signature);
                claims_Signature.setSubjectName(subjectName_Signature);
                vClaims_Signature.add(claims_Signature);
                securityToken_Signature.setClaimss(vClaims_Signature);

                // The trusted CA list refers to a keystore view instead of naming individual
                // certificates.
                TrustedCAList trustedCAList_Signature = new TrustedCAList(); // Single!!!
                Vector vTrustedCAList_Signature = new Vector();
                // Signature: Certificates
                KeystoreCertificate keystoreCertificate = new KeystoreCertificate(); // Single!!! All certificates of the view are trusted.
                Vector vKeystoreCertificate = new Vector();
                keystoreCertificate.setView(view_Signature);
                // The encryption KeystoreKey names one specific alias, but this trusted entry is
                // not tied to a single alias of the signature view.
                keystoreCertificate.setAlias("*"); // any alias
                vKeystoreCertificate.add(keystoreCertificate);
                trustedCAList_Signature.setKeystoreCertificates(vKeystoreCertificate);
                vTrustedCAList_Signature.add(trustedCAList_Signature);
                securityToken_Signature.setTrustedCALists(vTrustedCAList_Signature);
                
        integrity.setSecurityToken(securityToken_Signature);

                // Signature: Header-Part
                MessageParts mainHeaderMessagePart_Signature = new MessageParts();
                // Each part gets a dialect, an algorithm list, namespace bindings and a reference
                // URI taken from the message-part array.
                mainHeaderMessagePart_Signature.setDialect("http://security.sap.com/Path");
                Algorithm mainHeaderMessagePart_Signature_Algorithm_c14n = new Algorithm();
                mainHeaderMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
                mainHeaderMessagePart_Signature_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                // The main header gets only exclusive canonicalization, so its algorithm list has
                // one entry.
                Vector vMainHeaderMessagePart_Signature_Algorithm = new Vector();
                vMainHeaderMessagePart_Signature_Algorithm.add(mainHeaderMessagePart_Signature_Algorithm_c14n);
                mainHeaderMessagePart_Signature.setAlgorithms(vMainHeaderMessagePart_Signature_Algorithm);
                Namespace namespace_MainHeader_Signature_SOAP = new Namespace();
                Namespace namespace_MainHeader_Signature_SAP = new Namespace();
                // Each namespace is a "prefix=URI" string, binding the prefixes soap and sap for
                // this part.
                namespace_MainHeader_Signature_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
                namespace_MainHeader_Signature_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
                Vector vNamespace_MainHeader_Signature = new Vector();
                vNamespace_MainHeader_Signature.add(namespace_MainHeader_Signature_SOAP);
                vNamespace_MainHeader_Signature.add(namespace_MainHeader_Signature_SAP);
                mainHeaderMessagePart_Signature.setNamespaces(vNamespace_MainHeader_Signature);
                // The reference is entry 0 of the signature message-part array, used unchanged.
                URI mainHeaderMessagePart_Signature_URI = new URI();
                mainHeaderMessagePart_Signature_URI.setvalue(mainHeaderPart_Signature);
                mainHeaderMessagePart_Signature.setURI(mainHeaderMessagePart_Signature_URI);

                // Signature: Manifest-Part
                MessageParts manifestMessagePart_Signature = new MessageParts();
                // The manifest part uses the same dialect as the main header but a two-step
                // algorithm chain.
                manifestMessagePart_Signature.setDialect("http://security.sap.com/Path");
                Algorithm manifestMessagePart_Signature_Algorithm_c14n = new Algorithm();
                // Go by the URIs, not the variable names: the object added first carries the
                // XLinkDigestTransform URI, and the one added second carries exclusive c14n.
                Algorithm manifestMessagePart_Signature_Algorithm_XLinkDigestTransform = new Algorithm();
                    // First: XLink digest transform
                    manifestMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
                    manifestMessagePart_Signature_Algorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
                    // Second: exclusive c14n
                    manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
                    manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                // The Vector keeps insertion order, so index 0 holds the XLink digest transform
                // and index 1 holds exclusive canonicalization. Swapping the add calls swaps the
                // sequence.
                Vector vManifestMessagePartAlgorithm = new Vector();
                vManifestMessagePartAlgorithm.add(manifestMessagePart_Signature_Algorithm_c14n);
                vManifestMessagePartAlgorithm.add(manifestMessagePart_Signature_Algorithm_XLinkDigestTransform);
                manifestMessagePart_Signature.setAlgorithms(vManifestMessagePartAlgorithm);
                // The manifest part binds the same two prefixes as the main header, through its
                // own Namespace objects.
                Namespace namespace_Manifest_Signature_SOAP = new Namespace();
                Namespace namespace_Manifest_Signature_SAP = new Namespace();
                namespace_Manifest_Signature_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
                namespace_Manifest_Signature_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
                Vector vNamespace_Manifest_Signature = new Vector();
                vNamespace_Manifest_Signature.add(namespace_Manifest_Signature_SOAP);
                vNamespace_Manifest_Signature.add(namespace_Manifest_Signature_SAP);
                manifestMessagePart_Signature.setNamespaces(vNamespace_Manifest_Signature);
                URI manifestMessagePart_Signature_URI = new URI();
                // The reference is entry 1 of the signature message-part array.
                manifestMessagePart_Signature_URI.setvalue(manifestPart_Signature);
                manifestMessagePart_Signature.setURI(manifestMessagePart_Signature_URI);

        // Signature: Merging
        Vector vMessageParts_Signature = new Vector();
        vMessageParts_Signature.add(mainHeaderMessagePart_Signature);
        vMessageParts_Signature.add(manifestMessagePart_Signature);
        integrity.setMessagePartss(vMessageParts_Signature);

        // This confidentiality section matches the first builder's in content, but its key view
        // and alias come from element 1.
        Confidentiality confidentiality = new Confidentiality();

            EncryptionType encryptionType = new EncryptionType();
            encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
            confidentiality.setEncryptionType(encryptionType);

            Algorithm algorithm_AlgEncryption = new Algorithm(); // Single!!!
            algorithm_AlgEncryption.setType("wsse:AlgEncryption");
            algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
            confidentiality.setAlgorithm(algorithm_AlgEncryption);

            // The encryption token again names exactly one key by view and alias, with no issuer
            // or trust constraints.
            SecurityToken securityToken_Encryption = new SecurityToken();

                TokenType tokenType_Encryption = new TokenType();
                tokenType_Encryption.setvalue("wsse:X509v3");
                securityToken_Encryption.setTokenType(tokenType_Encryption);

                KeystoreKey keystoreKey = new KeystoreKey(); // Single!!!
                Vector vKeystoreKey = new Vector();
                keystoreKey.setView(view_Encryption);
                keystoreKey.setAlias(alias_Encryption);
                vKeystoreKey.add(keystoreKey);
                securityToken_Encryption.setKeystoreKeys(vKeystoreKey);

        confidentiality.setSecurityToken(securityToken_Encryption);

        // Both sections go into the same All, so this single alternative carries both the
        // encryption and the signature requirement.
        all.addConfidentiality(confidentiality);

        all.addIntegrity(integrity);

        // As in the first builder, the policy holds exactly one All.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        // The model is built anew on each call from the current policyObject values.
        return policy;
    }
}
