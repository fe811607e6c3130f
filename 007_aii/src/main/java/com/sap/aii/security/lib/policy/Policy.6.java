package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Claims;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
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
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy
	implements Serializable
{
    /**
     * This Variable holds the policy's logging Location.
     */
    private static final Location LOCATION = Location.getLocation(Policy.class);

    /**
     * This Variable holds the policy's logging Category.
     */
    private static final Category CATEGORY = Categories.SECURITY_ROOT;
    private PolicyObject policyObject = null;
    
    /**
     * This method sets an WS Security policy: Signature, View, Issuer,
     * Subject, Header and Manifest, SAP defined.
     * 
     * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy This parameter returns an WS Security policy.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()
        throws PolicyException
    {
        final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()";
        
        // With no policy object the method logs at info level and returns null instead of
        // throwing. Callers must handle a null result.
        if(policyObject == null)
        {
	        if(CATEGORY.beInfo())
	        {
	            CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()", "The Policy-Object == NULL --> Return NULL.", new Object[]{});
	        }
	
	        return null;
        }
        
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
        
        if(aPolicyElements == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"
            }, null);
        }

        // Only a policy with exactly one element is supported. An empty array is rejected here
        // too, so the code can read index 0 without a bounds check.
        if(aPolicyElements.length != 1)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{
                "IllegalArgumentException", METHOD,
                "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)
            }, null);
        }

        // The message parts are read by position. Index 0 must be the main header reference and
        // index 1 the manifest reference; the later checks and the two MessageParts built below
        // rely on this.
        String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();

        if(aMessageParts == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"
            }, null);
        }

        // Exactly two message-part references are required, one for the main header and one for
        // the manifest. Any other count, including zero, ends in a PolicyException.
        if(aMessageParts.length != 2)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{
                "IllegalArgumentException", METHOD,
                "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)
            }, null);
        }

        KeyStoreIssuerToken keyStoreIssuerToken;
        
        // The element key must be a KeyStoreIssuerToken, because view, issuer and subject all come
        // from it. If the key is null, calling getClass() in the message throws a
        // NullPointerException instead of the PolicyException.
        if(!(aPolicyElements[0].getKey() instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken))
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{
                "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: " + aPolicyElements[0].getKey().getClass().getName()
            }, null);
        }
        else
        {
            keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
        }

        // View, issuer, subject and both part references must all be non-null. Each missing value
        // throws its own PolicyException that names the missing field. Empty strings are not
        // rejected here.
        String view = keyStoreIssuerToken.getView();

        if(view == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "KeyStore-View"
            }, null);
        }

        String issuer = keyStoreIssuerToken.getIssuerDN();

        if(issuer == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Issuer-DN"
            }, null);
        }

        String subject = keyStoreIssuerToken.getSubjectDN();

        if(subject == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Subject-DN"
            }, null);
        }

        String mainHeaderPart = aMessageParts[0];

        if(mainHeaderPart == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Main-Header-Part-Reference"
            }, null);
        }

        String manifestPart = aMessageParts[1];

        if(manifestPart == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Manifest-Part-Reference"
            }, null);
        }

        String wSSecurity_Version = policyObject.getWSSecurityVersion();

        if(wSSecurity_Version == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"
            }, null);
        }

        String wSSENamespace = policyObject.getWSSENamespace();

        if(wSSENamespace == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"
            }, null);
        }
        
        // The debug trace logs every resolved input in one line. This is useful when a caller
        // reports a policy that does not match the message.
        if(LOCATION.beDebug())
        {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD, "View: {0}, Issuer: {1}, Subject: {2}, Main-Header-Part-Reference: {3}, Manifest-Part-Reference: {4}, WSSecurity-Version: {5} and WSSE-Namespace: {6}.", new Object[]{
                view, issuer, subject, mainHeaderPart, manifestPart, wSSecurity_Version, wSSENamespace
            });
        }

        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        // The SAP namespace flag and the WSSE namespace from the policy object are set on the root
        // policy before its content is built.
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);

        All all = new All();

        SecurityHeader securityHeader = new SecurityHeader();
        // mustUnderstand "1" marks the security header as one the receiver has to process.
        securityHeader.setMustUnderstand("1");

        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);

        all.setWSSecurityVersion(wSSecurityVersion);

        Integrity integrity = new Integrity();

        SecurityToken securityToken = new SecurityToken();

        TokenType tokenType = new TokenType();
        // The token type is fixed to X.509v3, whatever key the element holds.
        tokenType.setvalue("wsse:X509v3");

        securityToken.setTokenType(tokenType);

        TokenIssuer tokenIssuer = new TokenIssuer();

        Vector vTokenIssuer = new Vector();

        // Each vector below holds exactly one entry: one issuer, one claims set with one subject
        // name, and one trusted CA list with one keystore certificate.
        tokenIssuer.setvalue(issuer);

        vTokenIssuer.add(tokenIssuer);

        securityToken.setTokenIssuers(vTokenIssuer);

        Claims claims = new Claims();

        Vector vClaims = new Vector();

        SubjectName subjectName = new SubjectName();
        subjectName.setvalue(subject);

        claims.setSubjectName(subjectName);

        vClaims.add(claims);

        securityToken.setClaimss(vClaims);

        TrustedCAList trustedCAList = new TrustedCAList();

        Vector vTrustedCAList = new Vector();

        KeystoreCertificate keystoreCertificate = new KeystoreCertificate();

        Vector vKeystoreCertificate = new Vector();

        keystoreCertificate.setView(view);
        // The alias "*" trusts every certificate in the view, not one named entry.
        keystoreCertificate.setAlias("*");

        vKeystoreCertificate.add(keystoreCertificate);

        trustedCAList.setKeystoreCertificates(vKeystoreCertificate);

        vTrustedCAList.add(trustedCAList);

        securityToken.setTrustedCALists(vTrustedCAList);

        integrity.setSecurityToken(securityToken);

        MessageParts mainHeaderMessagePart = new MessageParts();

        mainHeaderMessagePart.setDialect("http://security.sap.com/Path");

        Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();

        mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        // The main header part is canonicalized only with exclusive XML canonicalization.
        mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

        Vector vMainHeaderMessagePartAlgorithm = new Vector();

        vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);

        mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);

        Namespace namespace_MainHeader_SOAP = new Namespace();
        Namespace namespace_MainHeader_SAP = new Namespace();

        // Both parts declare the same two prefixes, soap and sap, which their path references can
        // use.
        namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
        namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");

        Vector vNamespace_MainHeader = new Vector();

        vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
        vNamespace_MainHeader.add(namespace_MainHeader_SAP);

        mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);

        URI mainHeaderMessagePart_URI = new URI();
        // The URI takes the raw reference string from the policy element, unchanged.
        mainHeaderMessagePart_URI.setvalue(mainHeaderPart);

        mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);

        MessageParts manifestMessagePart = new MessageParts();

        manifestMessagePart.setDialect("http://security.sap.com/Path");

        Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
        Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();

        manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        // The manifest part lists two algorithms in this order: first the XLinkDigestTransform
        // URI, then exclusive canonicalization. The order of adding them to the vector is the
        // order they end up in the policy, so changing it changes the policy.
        manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");

        manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

        Vector vManifestMessagePartAlgorithm = new Vector();

        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);

        manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);

        Namespace namespace_Manifest_SOAP = new Namespace();
        Namespace namespace_Manifest_SAP = new Namespace();

        namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
        namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");

        Vector vNamespace_Manifest = new Vector();

        vNamespace_Manifest.add(namespace_Manifest_SOAP);
        vNamespace_Manifest.add(namespace_Manifest_SAP);

        manifestMessagePart.setNamespaces(vNamespace_Manifest);

        URI manifestMessagePart_URI = new URI();
        manifestMessagePart_URI.setvalue(manifestPart);

        manifestMessagePart.setURI(manifestMessagePart_URI);

        Vector vMessageParts = new Vector();

        // The parts are added main header first, then manifest, matching their order in the input
        // array.
        vMessageParts.add(mainHeaderMessagePart);
        vMessageParts.add(manifestMessagePart);

        integrity.setMessagePartss(vMessageParts);

        // All integrity settings sit in one All block, and that block is the only entry of the
        // policy.
        all.addIntegrity(integrity);

        Vector vAll = new Vector();

        vAll.add(all);

        policy.setAlls(vAll);

        return policy;
    }
}
