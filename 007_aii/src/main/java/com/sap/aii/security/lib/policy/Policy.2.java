package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageAge;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.URI;
import com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {

        private static final Location LOCATION = Location.getLocation(Policy.class);          // Location

        private static final Category CATEGORY = Categories.SECURITY_ROOT;                    // Category

        private PolicyObject                    policyObject                    = null;       // Policy settings the WS-Policy is built from.


    //====================================================================================================================================================================================================================================
    //== SIGNATURE (BODY)                                                                                                                                                                                                         ==
    //====================================================================================================================================================================================================================================

    /**
     * <p>
     * Sets the Policy for.. Signature WSS1/WSUT/Body
     * </p>
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasBody_1() throws PolicyException {

        //----- Debug -------------------
        final String METHOD = "setPolicyApplySignatureViewAliasBody_1()";
        //------------------------------

        // Policy-Object.
        if (Policy.this.policyObject == null) {
            //----- Information --------
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION,"Policy."+METHOD,"The Policy-Object == NULL --> Return NULL." , new Object[]{});
            }
            //--------------------------
            return null;
        }
        // Policy-Element-Array.
        PolicyElement[]         aPolicyElements         = Policy.this.policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        }
        // Policy-Element-Array --> Length.
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }
        // MessagePart-Array.
        String[]                aMessageParts           = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null);
        }
        // MessagePart-Array --> Length.
        if (aMessageParts.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)}, null);
        }
        // View / Alias.
        String view = null;
        String alias = null;
        KeyStore keyStore = null;
        // Key (--> Alias).
        if ((aPolicyElements[0].getKey() instanceof KeyStore)) {
            keyStore        = (KeyStore)aPolicyElements[0].getKey();
            //
            view            = keyStore.getView();
            if (view == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
            }
            //
            alias        = keyStore.getAlias();
            if (alias == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null);
            }
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }
        // Body-Part-Reference.
        String                  bodyPart                = aMessageParts[0];
        if (bodyPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Body-Part-Reference"}, null);
        }
        // WSSecurity-Version.
        String wSSecurity_Version = Policy.this.policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }
        // WSSE-Namespace.
        String                  wSSENamespace           = Policy.this.policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        //----- Debug -------------------
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,"Policy."+METHOD,"View: {0}, Alias: {1}, Body-Part-Reference: {2}, WSSecurity-Version: {3} and WSSE-Namespace: {4}.", new Object[]{view, alias, bodyPart, wSSecurity_Version, wSSENamespace});
        }
        //--------------------------------


        //----------------------------------------------------------------------------------------
        // Root-Element Policy.
        //----------------------------------------------------------------------------------------
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        //----------------------------------------------------------------------------------------
        // Attributes ==> SAP-Namespace / WSSE-Namespace.
        //----------------------------------------------------------------------------------------
        // SAP-Namespace = true.
        policy.setSAPNamespace(true);

        // WSSE-Namespace = {@link PolicyObject.getWSSENamespace()}.
        policy.setWSSENamespace(wSSENamespace);


        //----------------------------------------------------------------------------------------
        // Policy-Element-All.
        //----------------------------------------------------------------------------------------
        All all = new All();


                //----------------------------------------------------------------------------------------
                // Element-All --> SecurityHeader.
                //----------------------------------------------------------------------------------------
                SecurityHeader securityHeader = new SecurityHeader();

                // Attributes ==> MustUnderstand = "1".
                securityHeader.setMustUnderstand("1");

                //
                all.setSecurityHeader(securityHeader);


                //----------------------------------------------------------------------------------------
                // Element-All --> WSSecurity-Version.
                //----------------------------------------------------------------------------------------
                WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

                // Attributes ==> Version = {@link PolicyObject.getWSSecurityVersion()}.
                wSSecurityVersion.setVersion(wSSecurity_Version);


                //
                all.setWSSecurityVersion(wSSecurityVersion);

                //----------------------------------------------------------------------------------------
                // Element-All --> MessageAge.
                //----------------------------------------------------------------------------------------
                String                  wSUTimestampTargetID    = null;
                if (Policy.this.policyObject.getWSUTimestamp()) {
                    try {
                        // GUID-Objects.
                        IGUIDGeneratorFactory    gUIDGeneratorFactory    = GUIDGeneratorFactory.getInstance();
                        IGUIDGenerator           gUIDGenerator           = gUIDGeneratorFactory.createGUIDGenerator();
                        IGUID                    wsuTargetIdGUID         = gUIDGenerator.createGUID(1);
                        // WS-Security Utility Target-ID.
                        wSUTimestampTargetID                             = "wsu-targetID-".concat(wsuTargetIdGUID.toString());

                        //
                        MessageAge messageAge = new MessageAge();

                        // Attributes ==> TargetID = XML-Reference.
                        messageAge.setTargetID(wSUTimestampTargetID);

                        if (Policy.this.policyObject.getWSUTimestampExpiration()) {
                            // Attributes ==> Age = Timestamp expiration time.
                            messageAge.setAge(Integer.toString(Policy.this.policyObject.getWSUTimestampExpiresTime()));
                        }

                        all.setMessageAge(messageAge);
                    }

                    // GUID-Version not correct.
                    catch (GUIDVersionException gUIDVersionException) {
                        //----- Logging -----------
                        CATEGORY.logThrowableT(500, LOCATION, "Policy."+METHOD, "GUIDVersionException. Couldn't generate a GUID." , new Object[]{}, gUIDVersionException);
                        //-------------------------
                        throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "Couldn't generate a GUID."}, null);
                    }
                }


                //----------------------------------------------------------------------------------------
                // Element-All --> Integrity = SIGNATURE.
                //----------------------------------------------------------------------------------------
                Integrity integrity = new Integrity();


                        //----------------------------------------------------------------------------------------
                        // Element-Signature --> SecurityToken.
                        //----------------------------------------------------------------------------------------
                        SecurityToken securityToken = new SecurityToken();


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> TokenType.
                                //----------------------------------------------------------------------------------------
                                TokenType tokenType = new TokenType();

                                // Value.
                                tokenType.setvalue("wsse:X509v3");

                                //
                                securityToken.setTokenType(tokenType);


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> KeystoreKeys.
                                //----------------------------------------------------------------------------------------
                                KeystoreKey             keystoreKey             = new KeystoreKey();
                                Vector                  vKeystoreKey            = new Vector();

                                // ACF-Keystore-View.
                                keystoreKey.setView(view);
                                // Entry-Alias.
                                keystoreKey.setAlias(alias);

                                //
                                vKeystoreKey.add(keystoreKey);
                                //
                                securityToken.setKeystoreKeys(vKeystoreKey);


                        //
                        integrity.setSecurityToken(securityToken);


                        //----------------------------------------------------------------------------------------
                        // Element-Signature --> Body-MessagePart.
                        //----------------------------------------------------------------------------------------
                        Vector vMessageParts            = new Vector();
                        MessageParts bodyMessagePart    = new MessageParts();

                        // Attributes ==> Dialect = "http://security.sap.com/ID".
                        bodyMessagePart.setDialect("http://security.sap.com/ID");


                                //----------------------------------------------------------------------------------------
                                // Element-Part --> Element-Algorithm.
                                //----------------------------------------------------------------------------------------
                                Algorithm bodyMessagePartAlgorithm_c14n                = new Algorithm();
                                //
                                bodyMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                                //
                                bodyMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                                //
                                Vector vBodyMessagePartAlgorithm        = new Vector();
                                vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n);
                                //
                                bodyMessagePart.setAlgorithms(vBodyMessagePartAlgorithm);


                                //----------------------------------------------------------------------------------------
                                // Element-Part --> Element-URI.
                                //----------------------------------------------------------------------------------------
                                URI bodyMessagePart_URI = new URI();
                                //
                                bodyMessagePart_URI.setvalue(bodyPart);
                                //
                                bodyMessagePart.setURI(bodyMessagePart_URI);

                        //
                        vMessageParts.add(bodyMessagePart);

                        //----------------------------------------------------------------------------------------
                        // Element-Signature --> Timestamp-MessagePart.
                        //----------------------------------------------------------------------------------------
                        if (Policy.this.policyObject.getWSUTimestamp()) {
                            MessageParts timestampMessagePart    = new MessageParts();

                            // Attributes ==> Dialect = "http://security.sap.com/ID".
                            timestampMessagePart.setDialect("http://security.sap.com/ID");


                                    //----------------------------------------------------------------------------------------
                                    // Element-Part --> Element-Algorithm.
                                    //----------------------------------------------------------------------------------------
                                    Algorithm timestampMessagePartAlgorithm_c14n                = new Algorithm();
                                    //
                                    timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                                    //
                                    timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                                    //
                                    Vector vTimestampMessagePartAlgorithm        = new Vector();
                                    vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
                                    //
                                    timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);


                                    //----------------------------------------------------------------------------------------
                                    // Element-Part --> Element-URI.
                                    //----------------------------------------------------------------------------------------
                                    URI timestampMessagePart_URI = new URI();

                                    //
                                    timestampMessagePart_URI.setvalue("#".concat(wSUTimestampTargetID));

                                    //
                                    timestampMessagePart.setURI(timestampMessagePart_URI);

                            vMessageParts.add(timestampMessagePart);
                        }

                integrity.setMessagePartss(vMessageParts);

                all.addIntegrity(integrity);

        //
        Vector vAll = new Vector();
        vAll.add(all);
        //
        policy.setAlls(vAll);


        return policy;
    }


    //====================================================================================================================================================================================================================================
    //== ENCRYPTION (XMLEncryption)                                                                                                                                                                                               ==
    //====================================================================================================================================================================================================================================

    /**
     * <p>
     * Sets the Policy for.. Encryption XMLEncryption/Body
     * </p>
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplyEncryptionViewAliasBody_1() throws PolicyException {

        //----- Debug -------------------
        final String METHOD = "setPolicyApplyEncryptionViewAliasBody_1()";
        //------------------------------

        // Policy-Object.
        if (Policy.this.policyObject == null) {
            //----- Information --------
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION,"Policy."+METHOD,"The Policy-Object == NULL --> Return NULL." , new Object[]{});
            }
            //--------------------------
            return null;
        }
        // Policy-Element-Array.
        PolicyElement[]         aPolicyElements         = Policy.this.policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        }
        // Policy-Element-Array --> Length.
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }
        // MessagePart-Array.
        String[]                aMessageParts           = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null);
        }
        // MessagePart-Array --> Length.
        if (aMessageParts.length == 0) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)}, null);
        }
        // View / Alias.
        String                  view                    = null;
        String                  alias                   = null;
        KeyStore keyStore = null;
        // Key (--> Alias).
        if ((aPolicyElements[0].getKey() instanceof KeyStore)) {
            keyStore = (KeyStore)aPolicyElements[0].getKey();
            //
            view = keyStore.getView();
            if (view == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
            }
            //
            alias = keyStore.getAlias();
            if (alias == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null);
            }
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }
        // WSSecurity-Version.
        String                  wSSecurity_Version      = Policy.this.policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }
        // WSSE-Namespace.
        String                  wSSENamespace           = Policy.this.policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        //----- Debug -------------------
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,"Policy."+METHOD,"View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[]{view, alias, wSSecurity_Version, wSSENamespace});
        }
        //--------------------------------


        //----------------------------------------------------------------------------------------
        // Root-Element Policy.
        //----------------------------------------------------------------------------------------
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        //----------------------------------------------------------------------------------------
        // Attributes ==> SAP-Namespace / WSSE-Namespace.
        //----------------------------------------------------------------------------------------
        // SAP-Namespace = true.
        policy.setSAPNamespace(true);

        // WSSE-Namespace = {@link PolicyObject.getWSSENamespace()}.
        policy.setWSSENamespace(wSSENamespace);


        //----------------------------------------------------------------------------------------
        // Policy-Element-All.
        //----------------------------------------------------------------------------------------
        All all = new All();


                //----------------------------------------------------------------------------------------
                // Element-All --> SecurityHeader.
                //----------------------------------------------------------------------------------------
                SecurityHeader securityHeader = new SecurityHeader();


                //
                all.setSecurityHeader(securityHeader);


                //----------------------------------------------------------------------------------------
                // Element-All --> WSSecurity-Version.
                //----------------------------------------------------------------------------------------
                WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

                // Attributes ==> Version = {@link PolicyObject.getWSSecurityVersion()}.
                wSSecurityVersion.setVersion(wSSecurity_Version);


                //
                all.setWSSecurityVersion(wSSecurityVersion);


                //----------------------------------------------------------------------------------------
                // Element-All --> Confidentiality = ENCRYPTION.
                //----------------------------------------------------------------------------------------
                Confidentiality confidentiality = new Confidentiality();


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> EncryptionType.
                        //----------------------------------------------------------------------------------------
                        EncryptionType encryptionType = new EncryptionType();

                        // Value.
                        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");

                        //
                        confidentiality.setEncryptionType(encryptionType);


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> Algorithm.
                        //----------------------------------------------------------------------------------------
                        Algorithm                       algorithm_AlgEncryption                 = new Algorithm();


                                // Attributes ==> Type / URI.
                                algorithm_AlgEncryption.setType("wsse:AlgEncryption");
                                algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");


                        //
                        confidentiality.setAlgorithm(algorithm_AlgEncryption);


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> SecurityToken.
                        //----------------------------------------------------------------------------------------
                        SecurityToken  securityToken = new SecurityToken();


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> TokenType.
                                //----------------------------------------------------------------------------------------
                                TokenType tokenType = new TokenType();

                                // Value.
                                tokenType.setvalue("wsse:X509v3");

                                //
                                securityToken.setTokenType(tokenType);


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> KeystoreCertificates.
                                //----------------------------------------------------------------------------------------
                                KeystoreCertificate             keystoreCertificate                     = new KeystoreCertificate();
                                Vector                          vKeystoreCertificate                    = new Vector();

                                // ACF-Keystore-View.
                                keystoreCertificate.setView(view);
                                // Entry-Alias.
                                keystoreCertificate.setAlias(alias);

                                //
                                vKeystoreCertificate.add(keystoreCertificate);
                                //
                                securityToken.setKeystoreCertificates(vKeystoreCertificate);


                        //
                        confidentiality.setSecurityToken(securityToken);


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> Body-MessagePart.
                        //----------------------------------------------------------------------------------------
                        Vector vMessageParts = new Vector();
                        MessageParts bodyMessagePart = new MessageParts();

                        // Attributes ==> Dialect = "http://security.sap.com/ID".
                        bodyMessagePart.setDialect("http://security.sap.com/ID");


                                //----------------------------------------------------------------------------------------
                                // Element-Part --> Element-URI.
                                //----------------------------------------------------------------------------------------
                                URI bodyMessagePart_URI = new URI();
                                //
                                bodyMessagePart_URI.setvalue(aMessageParts[0]);
                                //
                                bodyMessagePart.setURI(bodyMessagePart_URI);

                        //
                        vMessageParts.add(bodyMessagePart);
                        //
                        confidentiality.setMessagePartss(vMessageParts);

                //
                all.addConfidentiality(confidentiality);

        //
        Vector vAll = new Vector();
        vAll.add(all);
        //
        policy.setAlls(vAll);


        return policy;
    }
}
