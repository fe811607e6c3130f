package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Claims;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageAge;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.Namespace;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.SubjectName;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList;
import com.sap.aii.af.sdk.xi.mo.wsp.URI;
import com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {
    /** Location for log and trace */
    private static final Location LOCATION = Location.getLocation(Policy.class);

    /** Security root category for log and trace */
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    // private member variables
    private PolicyObject policyObject = null;

    /**
     * set the WSSecurityPolicy (sets the policy for view, issuerDN and subjectDN).
     *
     * @return a WSSecurity Policy element modell, could be null.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectBody_1() throws PolicyException {
        // for log and trace
        final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectBody_1()";

        // if the policy object is null, do nothing
        if (this.policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD,
                    "The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }

            return null;
        }

        // get the policy elements
        final PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

        // check the policy element array
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        } else if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }

        // get the message parts of the body
        final String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();

        // check the message part array
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null);
        } else if (aMessageParts.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)}, null);
        }

        // get view, issuer- and subject-DN of the asymmetric signature
        final KeyStoreIssuerToken keyStoreIssuerToken;
        // check the instance
        if (aPolicyElements[0].getKey() instanceof KeyStoreIssuerToken) {
            keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
        } else {
            // the instance is not correct --> throw an exception
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }

        // get the KeyStore-View
        final String view = keyStoreIssuerToken.getView();

        // check the KeyStore-View
        if (view == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
        }

        // get the issuer-DN
        final String issuer = keyStoreIssuerToken.getIssuerDN();

        // check the issuer-DN
        if (issuer == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Issuer-DN"}, null);
        }

        // get the subject-DN
        final String subject = keyStoreIssuerToken.getSubjectDN();

        // check the subject-DN
        if (subject == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Subject-DN"}, null);
        }

        // get the Body-Part-Reference
        final String bodyPart = aMessageParts[0];

        // check the Body-Part
        if (bodyPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Body-Part-Reference"}, null);
        }

        // get the WS-Security-Version
        final String wSSecurity_Version = this.policyObject.getWSSecurityVersion();

        // check the WS-Security-Version
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }

        // get the WSSE-Namespace
        final String wSSENamespace = this.policyObject.getWSSENamespace();

        // check the WSSE-Namespace
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        // log and trace
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD,
                "View: {0}, Issuer: {1}, Subject: {2}, Body-Part-Reference: {3}, WSSecurity-Version: {4} and WSSE-Namespace: {5}.", new Object[]{view, issuer, subject, bodyPart, wSSecurity_Version, wSSENamespace});
        }

        // create a new policy
        final com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        // set the SAP-Namespace for WS-Security
        policy.setSAPNamespace(true);

        // set the WSSE-Namespace
        policy.setWSSENamespace(wSSENamespace);

        // create a all element
        final All all = new All();

            // create a security header
            final SecurityHeader securityHeader = new SecurityHeader();

            // set the must-understand parameter of the security header
            // "1" = wsse:mustUnderstand="1"
            securityHeader.setMustUnderstand("1");

            // append the sercurity header to the all element
            all.setSecurityHeader(securityHeader);

            // create a WS-Security-Version
            final WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

            // set the version
            wSSecurityVersion.setVersion(wSSecurity_Version);

            // append the WS-Security-Version to the all element
            all.setWSSecurityVersion(wSSecurityVersion);

            // test if the WSU-Timestamp should be signed
            if (this.policyObject.getWSUTimestamp()) {
                // create a message age
                final MessageAge messageAge = new MessageAge();

                // set the WSU-Timestamp expires time
                messageAge.setAge(Integer.toString(this.policyObject.getWSUTimestampExpiresTime()));

                // append the messageAge to the all element
                all.setMessageAge(messageAge);
            }

            // create a integrity element
            final Integrity integrity = new Integrity();

                // create a security token
                final SecurityToken securityToken = new SecurityToken();

                    // create a token type
                    final TokenType tokenType = new TokenType();

                    // set the type of the security element
                    tokenType.setvalue("wsse:X509v3");

                    // append the token type to the security token element
                    securityToken.setTokenType(tokenType);

                    // create a token issuers vector
                    final Vector vTokenIssuer = new Vector();

                        // create a token issuer
                        final TokenIssuer tokenIssuer = new TokenIssuer();

                        // set the value of the token issuer element
                        tokenIssuer.setvalue(issuer);

                        // add the token issuer to the token issuer vector
                        vTokenIssuer.add(tokenIssuer);

                    // append the token issuer vector to the security token
                    securityToken.setTokenIssuers(vTokenIssuer);

                    // create a claims vector
                    final Vector vClaims = new Vector();

                        // create a claims
                        final Claims claims = new Claims();

                            // create a subject name
                            final SubjectName subjectName = new SubjectName();

                            // set the value of the subject name
                            subjectName.setvalue(subject);

                            // set the subject name to the claims element
                            claims.setSubjectName(subjectName);

                            // add the claims element to the claims vector
                            vClaims.add(claims);

                    // append the claims vector to the security token
                    securityToken.setClaimss(vClaims);

                    // create a trusted ca list vector
                    final Vector vTrustedCAList = new Vector();

                        // create a trusted ca list
                        final TrustedCAList trustedCAList = new TrustedCAList();

                            // create a keystore certficate vector
                            final Vector vKeystoreCertificate = new Vector();

                                // create a keystore certificate
                                final KeystoreCertificate keystoreCertificate = new KeystoreCertificate();

                                // set the KeyView to the keystore certificate
                                keystoreCertificate.setView(view);

                                // set the key alias to the keystore certificate
                                keystoreCertificate.setAlias("*");

                                // add the keystore certificate to the keystore certificate vector
                                vKeystoreCertificate.add(keystoreCertificate);

                            // append the keystore certficate vector to the trusted ca list vector
                            trustedCAList.setKeystoreCertificates(vKeystoreCertificate);

                        // add the trusted ca list to the trused ca lists vector
                        vTrustedCAList.add(trustedCAList);

                    // append the trusted ca lists vector to the security token
                    securityToken.setTrustedCALists(vTrustedCAList);

                // append the security token element to the integrity element
                integrity.setSecurityToken(securityToken);

                // create a vector message parts
                final Vector vMessageParts = new Vector();

                    // create a message part
                    final MessageParts bodyMessagePart = new MessageParts();

                        // set the dialect
                        bodyMessagePart.setDialect("http://security.sap.com/Path");

                        // create a algorithm canonization
                        final Algorithm bodyMessagePartAlgorithm_c14n = new Algorithm();

                        // set the type
                        bodyMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");

                        // set the URI
                        bodyMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                        // create a algorithm vector
                        final Vector vBodyMessagePartAlgorithm = new Vector();

                        // add the algorithm element to the vector
                        vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n);

                        // append the algorithm vector to the message part element
                        bodyMessagePart.setAlgorithms(vBodyMessagePartAlgorithm);

                        // create a namespace SOAP
                        final Namespace namespace_Body_SOAP = new Namespace();

                            // set the value of the namespace SOAP
                            namespace_Body_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");

                        // create a namespace vector
                        final Vector vNamespace_Body = new Vector();

                        // add the namespace SOAP to the namespace vector
                        vNamespace_Body.add(namespace_Body_SOAP);

                        // append the namespace vector to the message part element
                        bodyMessagePart.setNamespaces(vNamespace_Body);

                        // create a URI
                        final URI bodyMessagePart_URI = new URI();

                        // set the value of the URI
                        bodyMessagePart_URI.setvalue(bodyPart);

                        // append the URI to the message part
                        bodyMessagePart.setURI(bodyMessagePart_URI);

                    // add body message part to the vector message parts
                    vMessageParts.add(bodyMessagePart);

                    // test if the WSU Timestamp of the WS-Security Header is signed
                    if (this.policyObject.getWSUTimestamp()) {
                        // create a timestamp message part
                        final MessageParts timestampMessagePart = new MessageParts();

                            // set the dialect
                            timestampMessagePart.setDialect("http://security.sap.com/Path");

                            // create a algorithm canonization
                            final Algorithm timestampMessagePartAlgorithm_c14n = new Algorithm();

                            // set the type
                            timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");

                            // set the URI
                            timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                            // create a algorithm vector
                            final Vector vTimestampMessagePartAlgorithm = new Vector();

                            // add the algorithm element to the vector
                            vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);

                            // append the algorithm vector to the message part element
                            timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);

                            // create a namespace SOAP
                            final Namespace namespace_Timestamp_SOAP = new Namespace();

                                // set the value of the namespace SOAP
                                namespace_Timestamp_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");

                            // create a namespace WSSE
                            final Namespace namespace_Timestamp_WSSE = new Namespace();

                                // set the value of the namespace WSSE
                                namespace_Timestamp_WSSE.setvalue("wsse=" + wSSENamespace);

                            // create a namespace WSU
                            final Namespace namespace_Timestamp_WSU = new Namespace();

                                // set the value of the namespace WSU
                                namespace_Timestamp_WSU.setvalue("wsu=" + getWSUNamespace(wSSENamespace));

                            // create a namespace vector
                            final Vector vNamespace_Timestamp = new Vector();

                            // add the namespace SOAP to the namespace vector
                            vNamespace_Timestamp.add(namespace_Timestamp_SOAP);

                            // add the namespace WSSE to the namespace vector
                            vNamespace_Timestamp.add(namespace_Timestamp_WSSE);

                            // add the namespace WSU to the namespace vector
                            vNamespace_Timestamp.add(namespace_Timestamp_WSU);

                            // append the namespace vector to the message part element
                            timestampMessagePart.setNamespaces(vNamespace_Timestamp);

                            // create a URI
                            final URI timestampMessagePart_URI = new URI();

                            // set the value of the URI
                            timestampMessagePart_URI.setvalue("/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp");

                            // append the URI to the message part
                            timestampMessagePart.setURI(timestampMessagePart_URI);

                        // add timestamp message part to the vector message parts
                        vMessageParts.add(timestampMessagePart);
                    }

                // append the vector message parts to the integrity element
                integrity.setMessagePartss(vMessageParts);

            // append the integrity element to the all element
            all.addIntegrity(integrity);

        // create a vector with all elements
        final Vector vAll = new Vector();

        // add the all element to the all vector
        vAll.add(all);

        // set the vector with all elements to the security policy
        policy.setAlls(vAll);

        // return the policy
        return policy;
    }

    /**
     * set the WSSecurityPolicy (sets the key for view and alias).
     *
     * @return a WSSecurity Policy element modell, could be null.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasBody_1() throws PolicyException {
        // for log and trace
        final String METHOD = "setPolicyVerifyEncryptionViewAliasBody_1()";

        // if the policy object is null, do nothing
        if (this.policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD,
                    "The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }

            return null;
        }

        // get the policy elements
        final PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

        // check the policy element array
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        } else if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }

        // get view and alias of the encryption key
        final KeyStore keyStore;
        // check the instance
        if (aPolicyElements[0].getKey() instanceof KeyStore) {
            keyStore = (KeyStore)aPolicyElements[0].getKey();
        } else {
            // the instance is not correct --> throw an exception
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }

        // get the KeyStore-View
        final String view = keyStore.getView();

        // check the KeyStore-View
        if (view == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
        }

        // get the KeyStore-Alias
        final String alias = keyStore.getAlias();

        // check the KeyStore-Alias
        if (alias == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null);
        }

        // get the WS-Security-Version
        final String wSSecurity_Version = this.policyObject.getWSSecurityVersion();

        // check the WS-Security-Version
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }

        // get the WSSE-Namespace
        final String wSSENamespace = this.policyObject.getWSSENamespace();

        // check the WSSE-Namespace
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        // log and trace
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD,
                "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[]{view, alias, wSSecurity_Version, wSSENamespace});
        }

        // create a new policy
        final com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        // set the SAP-Namespace for WS-Security
        policy.setSAPNamespace(true);

        // set the WSSE-Namespace
        policy.setWSSENamespace(wSSENamespace);

        // create a all element
        final All all = new All();

            // create a security header
            final SecurityHeader securityHeader = new SecurityHeader();

            // append the sercurity header to the all element
            all.setSecurityHeader(securityHeader);

            // create a WS-Security-Version
            final WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

            // set the version
            wSSecurityVersion.setVersion(wSSecurity_Version);

            // append the WS-Security-Version to the all element
            all.setWSSecurityVersion(wSSecurityVersion);

            // create a confidentiality element
            final Confidentiality confidentiality = new Confidentiality();

                // create a encryption type element
                final EncryptionType encryptionType = new EncryptionType();

                // set the value of the encryption type
                encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");

                // append the encryption type element to the confidentiality element
                confidentiality.setEncryptionType(encryptionType);

                // create a encryption algorithm
                final Algorithm algorithm_AlgEncryption = new Algorithm();

                // set the algorithm type
                algorithm_AlgEncryption.setType("wsse:AlgEncryption");

                // set the algorithm URI to 3DES
                algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");

                // append the encryption algorithm element to the confidentiality element
                confidentiality.setAlgorithm(algorithm_AlgEncryption);

                // create a security token
                final SecurityToken securityToken = new SecurityToken();

                    // create a token type
                    final TokenType tokenType = new TokenType();

                        // set the type of the security element
                        tokenType.setvalue("wsse:X509v3");

                    // append the token type to the security token element
                    securityToken.setTokenType(tokenType);

                    // create a keystore keys vector
                    final Vector vKeystoreKey = new Vector();

                        // create a keystore keys
                        final KeystoreKey keystoreKey = new KeystoreKey();

                        // set the KeyView
                        keystoreKey.setView(view);

                        // set the key alias
                        keystoreKey.setAlias(alias);

                        // add the keystore key to the keystore keys vector
                        vKeystoreKey.add(keystoreKey);

                    // append the keystore keys vector to the security token
                    securityToken.setKeystoreKeys(vKeystoreKey);

                // append the security token element to the confidentiality element
                confidentiality.setSecurityToken(securityToken);

            // append the confidentiality element to the all element
            all.addConfidentiality(confidentiality);

        // create a vector with all elements
        final Vector vAll = new Vector();

        // add the all element to the all vector
        vAll.add(all);

        // set the vector with all elements to the security policy
        policy.setAlls(vAll);

        // return the policy
        return policy;
    }
}
