package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.URI;
import com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {
    // Tracing/Logging
    private static final Location LOCATION = Location.getLocation(Policy.class);
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    // Policy-Object with Policy-Elements and additional properties like WSSE-Namespace and WSSecurity-Version.
    private PolicyObject policyObject = null;

    /***************************************************************************************************************************/

    /**
     * setPolicyApplyEncryptionViewAliasPayloads_1.
     *
     * Description: Builds the policy that encrypts the payload attachments with the certificate
     *              of one View-Alias.
     *              The returned com.sap.aii.af.sdk.xi.mo.wsp.Policy holds one All-element with:
     *                - a Security-Header and the WSSecurity-Version
     *                - a Confidentiality-element:
     *                  * encryption type "http://www.w3.org/2001/04/xmlenc#Content"
     *                  * algorithm wsse:AlgEncryption "http://www.w3.org/2001/04/xmlenc#tripledes-cbc"
     *                  * security token wsse:X509v3 with the keystore certificate (view, alias)
     *                  * one message part per payload attachment (dialect "http://security.sap.com/AttachmentID")
     *
     *                 +-----------------policyObject-incl-all-necessary-information--------------+
     *                 | PolicyObject
     *                 | {
     *                 |   - PolicyElement[]
     *                 |     -- [] Policy-Element
     *                 |       --- Key (KeyStore with View and Alias)
     *                 |       --- Message-Part-Array
     *                 |         ---- Message-Part
     *                 |         ----  ...
     *                 |   WSSecurity-Version
     *                 |   Namespace WSSE-Headers
     *                 | }
     *                 +----------------------------------------------------------------------------+
     *
     * Prerequisites:
     * The policyObject contains:
     * - exactly 1 Policy-Element with
     *   * a KeyStore key with view (technical name of keystore) and alias set
     *   * more than 0 message parts (one identifier per payload, i.e. cid:xyz)
     * - WSSE-Namespace for the wssecurity-Header
     * - WSSecurity-Version
     *
     * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy the built policy, or null if no policy object is set
     * @exception PolicyException Will be thrown if any basic-parameter is not available or any value
     *            is not set as expected
     *
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplyEncryptionViewAliasPayloads_1() throws PolicyException {
        final String METHOD = "setPolicyApplyEncryptionViewAliasPayloads_1()";

        // Check 1: Exists Policy-Object?
        if (policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[] { });
            }
            return null;
        }

        // Check 2: Exists exactly one PolicyElement?
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Policy-Element[]" }, null );
        }
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null );
        }

        // Check 3: Exists MessagePart-Array with contents?
        String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "MessagePart-Array" }, null );
        }
        if (aMessageParts.length == 0) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Message-Part-Length== 0." }, null );
        }

        // Check 4: Key is a KeyStore?
        KeyStore keyStore = null;
        if (!(aPolicyElements[0].getKey() instanceof KeyStore)) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() } , null);
        }
        keyStore = (KeyStore) aPolicyElements[0].getKey();

        // Check 5: KeyStore-View set?
        String view = keyStore.getView();
        if (view == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "KeyStore-View" }, null );
        }
        // Check 6: KeyStore-Alias set?
        String alias = keyStore.getAlias();
        if (alias == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "KeyStore-Alias" }, null );
        }

        // Check 7: WSSecurity-Version set?
        String wSSecurity_Version = policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSecurity-Version" }, null );
        }

        // Check 8: WSSE-Namespace set?
        String wSSENamespace = policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSE-Namespace" }, null );
        }

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD, "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[] { view, alias, wSSecurity_Version, wSSENamespace });
        }



        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        // Set WSSE-Namespace 
        policy.setWSSENamespace(wSSENamespace);
       
        All all = new All();

        SecurityHeader securityHeader = new SecurityHeader();
        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);


        // Encryption policy with "content" encryption
        Confidentiality confidentiality = new Confidentiality();

        EncryptionType encryptionType = new EncryptionType();
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);

        Algorithm algorithm_AlgEncryption = new Algorithm();
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        confidentiality.setAlgorithm(algorithm_AlgEncryption);

        SecurityToken securityToken = new SecurityToken();
        TokenType tokenType = new TokenType();
        tokenType.setvalue("wsse:X509v3");
        securityToken.setTokenType(tokenType);
        KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
        Vector vKeystoreCertificate = new Vector();
        keystoreCertificate.setView(view);
        keystoreCertificate.setAlias(alias);
        vKeystoreCertificate.add(keystoreCertificate);
        securityToken.setKeystoreCertificates(vKeystoreCertificate);
        confidentiality.setSecurityToken(securityToken);

        Vector vMessageParts = new Vector();
        for (int i = 0; i < aMessageParts.length; i++) {
            MessageParts manifestMessagePart = new MessageParts();
            manifestMessagePart.setDialect("http://security.sap.com/AttachmentID");
            URI manifestMessagePart_URI = new URI();
            manifestMessagePart_URI.setvalue(aMessageParts[i]);
            manifestMessagePart.setURI(manifestMessagePart_URI);
            vMessageParts.add(manifestMessagePart);
        }
        confidentiality.setMessagePartss(vMessageParts);
        
        all.addConfidentiality(confidentiality);


        // Set in policy.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        return policy;
    }

    /***************************************************************************************************************************/

    /**
     * setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1.
     *
     * Description: Builds the policy that signs the main header and the manifest with the private key
     *              of one View-Alias and encrypts the payload attachments with the certificate of
     *              another View-Alias.
     *              The returned com.sap.aii.af.sdk.xi.mo.wsp.Policy holds one All-element with:
     *                - a Security-Header (mustUnderstand="1") and the WSSecurity-Version
     *                - an Integrity-element:
     *                  * security token wsse:X509v3 with the keystore key (view, alias)
     *                  * message part for the main header (dialect "http://security.sap.com/ID"),
     *                    canonicalization "http://www.w3.org/2001/10/xml-exc-c14n#"
     *                  * message part for the manifest (dialect "http://security.sap.com/ID"),
     *                    canonicalization "http://sap.com/exchange/2003/07/XLinkDigestTransform"
     *                    followed by "http://www.w3.org/2001/10/xml-exc-c14n#"
     *                - a Confidentiality-element:
     *                  * encryption type "http://www.w3.org/2001/04/xmlenc#Content"
     *                  * algorithm wsse:AlgEncryption "http://www.w3.org/2001/04/xmlenc#tripledes-cbc"
     *                  * security token wsse:X509v3 with the keystore certificate (view, alias)
     *                  * one message part per payload attachment (dialect "http://security.sap.com/AttachmentID")
     *
     *                 +-----------------policyObject-incl-all-necessary-information--------------+
     *                 | PolicyObject
     *                 | {
     *                 |   - PolicyElement[]                                                      |
     *                 |     -- [] Policy-Element                                                 |
     *                 |         (Signature)                                                      |
     *                 |       --- Key (KeyStore with View and Alias)                             |
     *                 |       --- Message-Part-Array -- exact 2 [] Message-Parts Entries --      |
     *                 |         ---- [] Messages-Part[Header-Attachement] --- i.e. Header0        |
     *                 |         ---- [] Messages-Part[Manifest-Attachement] --- i.e. Manifest0   |
     *                 |     -- [] Policy-Element                                                 |
     *                 |         (Encryption)                                                     |
     *                 |       --- Key (KeyStore with View and Alias)                             |
     *                 |       --- Message-Part-Array -- <MoreThanZero> [] Message-Parts Entries  |
     *                 |         ---- [] Messages-Part[Payload-Attachement] ---                   |
     *                 |         ----  ...                                                        |
     *                 |   WSSecurity-Version                                                     |
     *                 |   Namespace WSSE-Headers                                                 |
     *                 | }
     *                 +----------------------------------------------------------------------------+
     *
     * Prerequisites:
     * The policyObject contains:
     * - exactly 2 Policy-Elements: [0] Signature, [1] Encryption
     *   (1) Signature:
     *     * a KeyStore key with view (technical name of keystore) and alias set
     *     * exactly 2 message parts, 1st Header, 2nd Manifest
     *   (2) Encryption:
     *     * a KeyStore key with view and alias set
     *     * more than 0 message parts (one identifier per payload, i.e. cid:xyz)
     * - WSSE-Namespace for the wssecurity-Header
     * - WSSecurity-Version
     *
     * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy the built policy, or null if no policy object is set
     * @exception PolicyException Will be thrown if any basic-parameter is not available or any value
     *            is not set as expected
     *
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1() throws PolicyException {
        final String METHOD = "setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1()";

        // Check 1: Exists Policy-Object?
        if (policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[] { });
            }
            return null;
        }


        // Check 2: PolicyElement[] != null
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Policy-Element[]" }, null );
        }
        // Check 3: PolicyElement[].length must = 2
        if (aPolicyElements.length != 2) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null );
        }



        // Checks Signature-Input.
        // Check 4: PolicyElement[0] - Message-Part[] != null ?
        String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Message-Part[]" }, null );
        }
        // Check 5: Signature Message-Part[].length must == 2
        if (aMessageParts_Signature.length != 2) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Signature Message-Part-Length: " + new Integer(aMessageParts_Signature.length) }, null );
        }
        // Check 6: Signature key is a KeyStore?
        KeyStore keyStore_Signature = null;
        if (!(aPolicyElements[0].getKey() instanceof KeyStore)) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() } , null);
        }
        keyStore_Signature = (KeyStore) aPolicyElements[0].getKey();
        // Check 7: KeyStore@Private-Key for Signature-View set?
        String view_Signature = keyStore_Signature.getView();
        if (view_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature View" }, null );
        }
        // Check 8: KeyStore@Private-Key for Signature-Alias set?
        String alias_Signature = keyStore_Signature.getAlias();
        if (alias_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Alias" }, null );
        }
        // Check 9: Main-Header-Part-Reference not null?
        String mainHeaderPart_Signature = aMessageParts_Signature[0];
        if (mainHeaderPart_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Main-Header-Part-Reference" }, null );
        }
        // Check 10: Manifest-Part-Reference not null?
        String manifestPart_Signature = aMessageParts_Signature[1];
        if (manifestPart_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Manifest-Part-Reference" }, null );
        }



        // Checks Encryption.
        // Check 11: PolicyElement[1] - Message-Part[] != null ?
        String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();
        if (aMessageParts_Encryption == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Encryption Message-Part[]" }, null );
        }
        // Check 12: Encryption Message-Part[].length must > 0
        if (aMessageParts_Encryption.length == 0) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Message-Part-Length== 0." }, null );
        }
        // Check 13: Encryption key is a KeyStore?
        KeyStore keyStore_Encryption = null;
        if (!(aPolicyElements[1].getKey() instanceof KeyStore)) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() } , null);
        }
        keyStore_Encryption = (KeyStore) aPolicyElements[1].getKey();
        // Check 14: KeyStore for Encryption-View set?
        String view_Encryption = keyStore_Encryption.getView();
        if (view_Encryption == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Encryption View" }, null );
        }
        // Check 15: KeyStore for Encryption-Alias set?
        String alias_Encryption = keyStore_Encryption.getAlias();
        if (alias_Encryption == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Encryption Alias" }, null );
        }



        // Checks General.
        // Check 16: WSSecurity-Version set?
        String wSSecurity_Version = policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSecurity-Version" }, null );
        }

        // Check 17: WSSE-Namespace set?
        String wSSENamespace = policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSE-Namespace" }, null );
        }

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD, "Signature-View: {0}, Signature-Alias: {1}, Signature-Main-Header-Part-Reference: {2}, Signature-Manifest-Part-Reference: {3}, Encryption-View: {4}, Encryption-Alias: {5}, WSSecurity-Version: {6} and WSSE-Namespace: {7}.", new Object[] { view_Signature, 
                                                                                                                                                                                                                                                                            alias_Signature,
                                                                                                                                                                                                                                                                            mainHeaderPart_Signature,
                                                                                                                                                                                                                                                                            manifestPart_Signature,
                                                                                                                                                                                                                                                                            view_Encryption,
                                                                                                                                                                                                                                                                            alias_Encryption,
                                                                                                                                                                                                                                                                            wSSecurity_Version, 
                                                                                                                                                                                                                                                                            wSSENamespace });
        }



        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        // Set WSSE-Namespace 
        policy.setWSSENamespace(wSSENamespace);

        
        All all = new All();

        SecurityHeader securityHeader = new SecurityHeader();
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);



        // First Policy = Signature of Header and Manifest.
        Integrity integrity = new Integrity();

        //  v- PolicyElement[0] = Signature
        SecurityToken securityToken_Signature = new SecurityToken();
        TokenType tokenType_Signature = new TokenType();
        tokenType_Signature.setvalue("wsse:X509v3");
        securityToken_Signature.setTokenType(tokenType_Signature);

        KeystoreKey keystoreKey = new KeystoreKey();
        Vector vKeystoreKey = new Vector();
        keystoreKey.setView(view_Signature);
        keystoreKey.setAlias(alias_Signature);
        vKeystoreKey.add(keystoreKey);
        securityToken_Signature.setKeystoreKeys(vKeystoreKey);
        integrity.setSecurityToken(securityToken_Signature);

        //  v- PolicyElement[0] - Messages-Part[0] 
        MessageParts mainHeaderMessagePart_Signature = new MessageParts();
        mainHeaderMessagePart_Signature.setDialect("http://security.sap.com/ID");
        // > canonicalization.
        Algorithm mainHeaderMessagePart_Signature_Algorithm_c14n = new Algorithm();
        mainHeaderMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
        mainHeaderMessagePart_Signature_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        Vector vMainHeaderMessagePart_Signature_Algorithm = new Vector();
        vMainHeaderMessagePart_Signature_Algorithm.add(mainHeaderMessagePart_Signature_Algorithm_c14n);
        mainHeaderMessagePart_Signature.setAlgorithms(vMainHeaderMessagePart_Signature_Algorithm);
        // > URI = header.
        URI mainHeaderMessagePart_Signature_URI = new URI();
        mainHeaderMessagePart_Signature_URI.setvalue(mainHeaderPart_Signature);
        mainHeaderMessagePart_Signature.setURI(mainHeaderMessagePart_Signature_URI);

        //  v- PolicyElement[0] - Messages-Part[1] 
        MessageParts manifestMessagePart_Signature = new MessageParts();
        manifestMessagePart_Signature.setDialect("http://security.sap.com/ID");
        // > XLinkDigestTransform first, then exclusive canonicalization.
        Algorithm manifestMessagePart_Signature_Algorithm_c14n = new Algorithm();
        Algorithm manifestMessagePart_Signature_Algorithm_XLinkDigestTransform = new Algorithm();
        manifestMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
        manifestMessagePart_Signature_Algorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
        manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        Vector vManifestMessagePart_Signature_Algorithm = new Vector();
        vManifestMessagePart_Signature_Algorithm.add(manifestMessagePart_Signature_Algorithm_c14n);
        vManifestMessagePart_Signature_Algorithm.add(manifestMessagePart_Signature_Algorithm_XLinkDigestTransform);
        manifestMessagePart_Signature.setAlgorithms(vManifestMessagePart_Signature_Algorithm);
        // > URI = manifest.
        URI manifestMessagePart_Signature_URI = new URI();
        manifestMessagePart_Signature_URI.setvalue(manifestPart_Signature);
        manifestMessagePart_Signature.setURI(manifestMessagePart_Signature_URI);

        
        //  v- PolicyElement[0] - Messages-Part[0-1]
        Vector vMessageParts_Signature = new Vector();
        vMessageParts_Signature.add(mainHeaderMessagePart_Signature);
        vMessageParts_Signature.add(manifestMessagePart_Signature);
        integrity.setMessagePartss(vMessageParts_Signature);

        all.addIntegrity(integrity);

      
    
        // Second Policy for CONFIDENTIALITY of Payload.
        Confidentiality confidentiality = new Confidentiality();

        //  v- PolicyElement[1] = Encryption
        EncryptionType encryptionType = new EncryptionType();
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);

        //  v- PolicyElement[1]
        Algorithm algorithm_AlgEncryption = new Algorithm();
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        confidentiality.setAlgorithm(algorithm_AlgEncryption);

        //  v- PolicyElement[1]
        SecurityToken securityToken_Encryption = new SecurityToken();
        TokenType tokenType_Encryption = new TokenType();
        tokenType_Encryption.setvalue("wsse:X509v3");
        securityToken_Encryption.setTokenType(tokenType_Encryption);
        KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
        Vector vKeystoreCertificate = new Vector();
        keystoreCertificate.setView(view_Encryption);
        keystoreCertificate.setAlias(alias_Encryption);
        vKeystoreCertificate.add(keystoreCertificate);
        securityToken_Encryption.setKeystoreCertificates(vKeystoreCertificate);
        confidentiality.setSecurityToken(securityToken_Encryption);

        //  v- PolicyElement[1]
        Vector vMessageParts_Encryption = new Vector();
        for (int i = 0; i < aMessageParts_Encryption.length; i++) {
            MessageParts manifestMessagePart_Encryption = new MessageParts();
            manifestMessagePart_Encryption.setDialect("http://security.sap.com/AttachmentID");
            URI manifestMessagePart_Encryption_URI = new URI();
            manifestMessagePart_Encryption_URI.setvalue(aMessageParts_Encryption[i]);
            manifestMessagePart_Encryption.setURI(manifestMessagePart_Encryption_URI);
            vMessageParts_Encryption.add(manifestMessagePart_Encryption);
        }
        confidentiality.setMessagePartss(vMessageParts_Encryption);
        
        all.addConfidentiality(confidentiality);


        // Set in policy.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        return policy;
    }
}
