package com.sap.aii.security.lib.policy;

import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Location;

/**
 * Defines predefined policies and default settings 
 * necessary for defining various policies for XI/SP-Messages.
 *<p>
 * In the Web-Service-Framework Policies have been introduced to describe
 * various parts of a soap-message and how they should be treated.
 *</p>
 */
public class Policy implements java.io.Serializable
{

/**
 * Location for Logging and Tracing
*/
    private static final Location LOCATION = Location.getLocation(Policy.class);
/**
 * MessageCategory for Logging and Tracing
*/
    private static final com.sap.tc.logging.Category CATEGORY = Categories.SECURITY_ROOT;

/**
 * Object which includes default values and policy-elements required for defining the policy-usage
 */
    private PolicyObject policyObject = null;


/**
 * Defined to verify-signatures of special XI message-parts.<br>
 * These XI message-parts are defined as follows (Please note that all of them must be included):
 *<ul>
 *    <li><code>XI-Main-Header (Mandatory)</code></li>
 *    <li><code>XI-Manifest (Mandatory)</code></li>
 *</ul>
 * <p>
 * Each of the two policy-elements must hold exactly one message-part reference and a
 * {@link PKCS12IssuerToken} whose file-location, issuer and subject are written into the policy.
 * </p>
 * @return the policy, or <code>null</code> if no Policy-Object has been set
 * @throws PolicyException if the policy-elements do not fit this policy
 */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2() throws PolicyException
    {
    final String METHOD = "setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2()";

        // If the Policy-Object is null -> return null
        if (this.policyObject == null)
        {
            // A missing policy object is not treated as an error: the method logs at info level
            // and returns null, and no policy is built. Callers must be able to handle a null
            // result. Everything after this point throws a PolicyException instead of returning
            // null.
            if (Policy.CATEGORY.beInfo())
                Policy.CATEGORY.infoT(Policy.LOCATION, "Policy." + METHOD,
                                         "The Policy-Object == NULL --> Return NULL.", new Object[] { });

            return null;
        }

    // From here on, every value written into the policy is first checked for null, and the check
    // stops at the first missing value. Each exception names the missing field, for example
    // "Issuer-Manifest", so the log shows which input was absent.
    PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

        if (aPolicyElements == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]" }, null);
        }

            // We support up to (without a body part) 2 MessageParts, so the array of elements should have a length of 2
            // --> One Policy-Element for verifying a signature of the SAP-XI-Main-Header part and one for verifying a signature of the SAP-XI-Manifest part
        else if (aPolicyElements.length != 2)
        {
            // The element count is fixed at exactly two: element 0 must describe the main header
            // and element 1 the manifest. The code finds each part by its index, so the order of
            // the elements decides which part gets which token. An array with one or three
            // elements is rejected here, before anything is indexed.
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null);
        }

    // Message Part MAIN Header
    String[] aMessageParts_MainHeader = aPolicyElements[0].getMessagePartsArray();
        // Each element must carry exactly one message-part reference, because only index 0 becomes
        // the URI of that part. A null array and a wrong length throw with different message keys:
        // 0101 for null and 0103 for an unsupported length.
        if (aMessageParts_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Message-Part-Main-Header[]" }, null);
        }
        else if (aMessageParts_MainHeader.length != 1)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Main-Header-Length: " + new Integer(aMessageParts_MainHeader.length) }, null);
        }

    // Message Part MANIFEST
    String[] aMessageParts_Manifest = aPolicyElements[1].getMessagePartsArray();
        if (aMessageParts_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Message-Part-Manifest[]" }, null);
        }
        else if (aMessageParts_Manifest.length != 1)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Manifest-Length: " + new Integer(aMessageParts_Manifest.length) }, null);
        }

    // KEY -> for MAIN_HEADER
    PKCS12IssuerToken pKCS12IssuerToken_MainHeader = null;
        // Only a PKCS12IssuerToken is accepted, because its file location, issuer DN and subject
        // DN are all read below. Any other key type ends the method with a PolicyException whose
        // text names the class that was actually found.
        if (aPolicyElements[0].getKey() instanceof PKCS12IssuerToken)
        {
            pKCS12IssuerToken_MainHeader = (PKCS12IssuerToken)aPolicyElements[0].getKey();
        } else {
            throw new PolicyException(Policy.LOCATION,
                                         "PolicyResourceAccessor_0103",
                                         new Object[] { "IllegalArgumentException",
                                                        METHOD,
                                                        "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12IssuerToken. Instead: " + aPolicyElements[0].getKey().getClass().getName() }, null);
        }

    // KEY -> for MANIFEST
    PKCS12IssuerToken pKCS12IssuerToken_Manifest = null;

        if (aPolicyElements[1].getKey() instanceof PKCS12IssuerToken)
        {
            pKCS12IssuerToken_Manifest = (PKCS12IssuerToken)aPolicyElements[1].getKey();
        } else {
            throw new PolicyException(Policy.LOCATION,
                                         "PolicyResourceAccessor_0103",
                                         new Object[] { "IllegalArgumentException",
                                                        METHOD,
                                                        "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12IssuerToken. Instead: " + aPolicyElements[1].getKey().getClass().getName() }, null);
        }

    // File Location -> MAIN_HEADER
    String fileLocation_MainHeader = pKCS12IssuerToken_MainHeader.getFileLocation();
        // All token values for the main header are checked before any values for the manifest, so
        // a fault in both elements reports only the main-header field. No object of the generated
        // policy is created until every check has passed, so a failure never leaves a half-built
        // policy behind.
        if (fileLocation_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "File-Location-Main-Header" }, null);
        }

    // Issuer -> MAIN_HEADER
    String issuer_MainHeader = pKCS12IssuerToken_MainHeader.getIssuerDN();
        if (issuer_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Issuer-Main-Header" }, null);
        }

    // Subject -> MAIN_HEADER
    String subject_MainHeader = pKCS12IssuerToken_MainHeader.getSubjectDN();
        if (subject_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Subject-Main-Header" }, null);
        }

    // MessageParts -> MAIN_HEADER
    String mainHeaderPart = aMessageParts_MainHeader[0];
        // The array length was already checked to be one, but the single entry itself may still be
        // null, so it is checked separately.
        if (mainHeaderPart == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Main-Header-Part-Reference" }, null);
        }

    // File Location -> MANIFEST
    String fileLocation_Manifest = pKCS12IssuerToken_Manifest.getFileLocation();

        if (fileLocation_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "File-Location-Manifest" }, null);
        }

    // Issuer -> MANIFEST
    String issuer_Manifest = pKCS12IssuerToken_Manifest.getIssuerDN();
        if (issuer_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Issuer-Manifest" }, null);
        }

    // Subject -> MANIFEST
    String subject_Manifest = pKCS12IssuerToken_Manifest.getSubjectDN();
        if (subject_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Subject-Manifest" }, null);
        }

    // MessageParts -> MANIFEST
    String manifestPart = aMessageParts_Manifest[0];

        if (manifestPart== null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Manifest-Part-Reference" }, null);
        }


    // WSSE namespace
    String wSSENamespace = this.policyObject.getWSSENamespace();
        // The WSSE namespace comes from the policy object, not from the policy elements, and it is
        // passed on unchanged. It is required even though none of the values in the policy built
        // below refer to it directly.
        if (wSSENamespace == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" }, null);
        }

        // The debug text is built only when debug tracing is enabled. The nine parameters are
        // mapped to placeholders by their index, {0} to {8}, so the array order must match the
        // order in the text.
        if (Policy.LOCATION.beDebug())
        {
            Policy.LOCATION.debugT(Policy.CATEGORY, "Policy." + METHOD,
                                         "File-Location-Main-Header: {0}, " +
                                         "Issuer-Main-Header: {1}, " +
                                         "Subject-Main-Header: {2}, " +
                                         "Main-Header-Part-Reference: {3}, " +
                                         "File-Location-Manifest: {4}, " +
                                         "Issuer-Manifest: {5}, " +
                                         "Subject-Manifest: {6}," +
                                         "Manifest-Part-Reference: {7} and " +
                                         "WSSE-Namespace: {8}.", new Object[] { fileLocation_MainHeader,
                                        issuer_MainHeader,
                                        subject_MainHeader,
                                        mainHeaderPart,
                                        fileLocation_Manifest,
                                        issuer_Manifest,
                                        subject_Manifest,
                                        manifestPart,
                                        wSSENamespace,
                                                                                                               });
        }

    // The result has this shape: a single All holding the security header and two Integrity
    // entries. Each Integrity has one SecurityToken and one MessageParts entry.
    com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        // SAP Namespace
        policy.setSAPNamespace(true);

        // WSS Namespace
        policy.setWSSENamespace(wSSENamespace);

        // All
        com.sap.aii.af.sdk.xi.mo.wsp.All all = new com.sap.aii.af.sdk.xi.mo.wsp.All();

            // XI Security-Header properties
            com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader();
            // mustUnderstand is given as the string "1", not as a boolean, because
            // setMustUnderstand takes the literal value that is written into the header.
            securityHeader.setMustUnderstand("1");
            all.setSecurityHeader(securityHeader);

            // Integrity
            // MAIN_HEADER
            com.sap.aii.af.sdk.xi.mo.wsp.Integrity integrity_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.Integrity();
                // SecurityToken
                com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken securityToken_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken();
                com.sap.aii.af.sdk.xi.mo.wsp.TokenType tokenType_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.TokenType();
                // Both tokens are declared as X.509 v3 tokens. The token issuer, the subject claim
                // and the certificate file for each token come only from that part's own
                // PKCS12IssuerToken.
                tokenType_MainHeader.setvalue("wsse:X509v3");
                securityToken_MainHeader.setTokenType(tokenType_MainHeader);
                    // TokenIssuer
                    com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer tokenIssuer_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer();
                    // The setter methods take Vectors even where only one entry is possible. Each
                    // Vector here always holds exactly one item.
                    java.util.Vector vTokenIssuer_MainHeader = new java.util.Vector();
                    tokenIssuer_MainHeader.setvalue(issuer_MainHeader);
                    vTokenIssuer_MainHeader.add(tokenIssuer_MainHeader);
                    securityToken_MainHeader.setTokenIssuers(vTokenIssuer_MainHeader);
                    // Claims
                    com.sap.aii.af.sdk.xi.mo.wsp.Claims claims_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.Claims();
                    java.util.Vector vClaims_MainHeader = new java.util.Vector();
                        // SubjectName
                        com.sap.aii.af.sdk.xi.mo.wsp.SubjectName subjectName_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SubjectName();
                        subjectName_MainHeader.setvalue(subject_MainHeader);
                        claims_MainHeader.setSubjectName(subjectName_MainHeader);
                    vClaims_MainHeader.add(claims_MainHeader);
                    securityToken_MainHeader.setClaimss(vClaims_MainHeader);
                    // TrustedCAList
                    com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList trustedCAList_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList();
                    java.util.Vector vTrustedCAList_MainHeader = new java.util.Vector();
                        // Base64Certificate
                        com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate base64Certificate_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate();
                    // The certificate is referenced by its file location. The file is not read at
                    // this point; only the path string is stored in the policy.
                    java.util.Vector vBase64Certificate_MainHeader = new java.util.Vector();
                            // File
                            base64Certificate_MainHeader.setFile(fileLocation_MainHeader);
                        vBase64Certificate_MainHeader.add(base64Certificate_MainHeader);
                    trustedCAList_MainHeader.setBase64Certificates(vBase64Certificate_MainHeader);
                    vTrustedCAList_MainHeader.add(trustedCAList_MainHeader);
                    securityToken_MainHeader.setTrustedCALists(vTrustedCAList_MainHeader);
                integrity_MainHeader.setSecurityToken(securityToken_MainHeader);

                // MessageParts BEGIN (MAIN-HEADER)
                com.sap.aii.af.sdk.xi.mo.wsp.MessageParts mainHeaderMessagePart = new com.sap.aii.af.sdk.xi.mo.wsp.MessageParts();
                // The same path dialect is used for both parts. The URI set below is therefore
                // read as a path expression under that dialect, using the soap and sap prefixes
                // declared in the namespaces.
                mainHeaderMessagePart.setDialect("http://security.sap.com/Path");

                    // Algorithm (canonicalization)
                    com.sap.aii.af.sdk.xi.mo.wsp.Algorithm mainHeaderMessagePartAlgorithm_c14n = new com.sap.aii.af.sdk.xi.mo.wsp.Algorithm();
                    // The main header gets only exclusive canonicalization. The manifest instead
                    // gets an additional transform placed in front of it.
                    mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                    mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                java.util.Vector vMainHeaderMessagePartAlgorithm = new java.util.Vector();
                    vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
                mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);

                    // Namespace
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_MainHeader_SOAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_MainHeader_SAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    // The namespace values use the form prefix=URI. The prefixes soap and sap must
                    // match the prefixes used in the part references coming from the policy
                    // elements.
                    namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
                    namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
                java.util.Vector vNamespace_MainHeader = new java.util.Vector();
                    vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
                    vNamespace_MainHeader.add(namespace_MainHeader_SAP);
                mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);

                    // URI
                    com.sap.aii.af.sdk.xi.mo.wsp.URI mainHeaderMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
                    mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
                mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);

                java.util.Vector vMessageParts_MainHeader = new java.util.Vector();
                vMessageParts_MainHeader.add(mainHeaderMessagePart);

            // The Vector of message parts holds only the one part checked above, so each Integrity
            // covers exactly one message part.
            integrity_MainHeader.setMessagePartss(vMessageParts_MainHeader);

            // MANIFEST
            com.sap.aii.af.sdk.xi.mo.wsp.Integrity integrity_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.Integrity();
                // SecurityToken
                com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken securityToken_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken();
                com.sap.aii.af.sdk.xi.mo.wsp.TokenType tokenType_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.TokenType();
                tokenType_Manifest.setvalue("wsse:X509v3");
                securityToken_Manifest.setTokenType(tokenType_Manifest);
                    // TokenIssuer
                    com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer tokenIssuer_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer();
                java.util.Vector vTokenIssuer_Manifest = new java.util.Vector();
                    tokenIssuer_Manifest.setvalue(issuer_Manifest);
                vTokenIssuer_Manifest.add(tokenIssuer_Manifest);
                securityToken_Manifest.setTokenIssuers(vTokenIssuer_Manifest);
                    // Claims
                    com.sap.aii.af.sdk.xi.mo.wsp.Claims claims_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.Claims();
                java.util.Vector vClaims_Manifest = new java.util.Vector();
                        // SubjectName
                        com.sap.aii.af.sdk.xi.mo.wsp.SubjectName subjectName_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.SubjectName();
                        subjectName_Manifest.setvalue(subject_Manifest);
                    claims_Manifest.setSubjectName(subjectName_Manifest);
                vClaims_Manifest.add(claims_Manifest);
                securityToken_Manifest.setClaimss(vClaims_Manifest);
                    // TrustedCAList
                    com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList trustedCAList_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList();
                java.util.Vector vTrustedCAList_Manifest = new java.util.Vector();
                        // Base64Certificate
                        com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate base64Certificate_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate();
                java.util.Vector vBase64Certificate_Manifest = new java.util.Vector();
                            // File
                            base64Certificate_Manifest.setFile(fileLocation_Manifest);
                        vBase64Certificate_Manifest.add(base64Certificate_Manifest);
                    trustedCAList_Manifest.setBase64Certificates(vBase64Certificate_Manifest);
                vTrustedCAList_Manifest.add(trustedCAList_Manifest);
                securityToken_Manifest.setTrustedCALists(vTrustedCAList_Manifest);
            integrity_Manifest.setSecurityToken(securityToken_Manifest);

                // MessageParts BEGIN (MANIFEST)
                com.sap.aii.af.sdk.xi.mo.wsp.MessageParts manifestMessagePart = new com.sap.aii.af.sdk.xi.mo.wsp.MessageParts();
                manifestMessagePart.setDialect("http://security.sap.com/Path");

                    // Algorithm Main-Manifest-Part-Case (canonicalization)
                    com.sap.aii.af.sdk.xi.mo.wsp.Algorithm manifestMessagePartAlgorithm_c14n = new com.sap.aii.af.sdk.xi.mo.wsp.Algorithm();
                    com.sap.aii.af.sdk.xi.mo.wsp.Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new com.sap.aii.af.sdk.xi.mo.wsp.Algorithm();

                    // Exchange-Transform (first Algorithm to be set within the MessageParts-Element)
                    manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                    manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");

                    // Dsig-Transform (second Algorithm to be set within the MessageParts-Element)
                    manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
                    manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                // The list order is the order in which the two algorithms are written into the
                // MessageParts element. Swapping the two add calls changes the generated policy
                // even though both entries have the same type.
                java.util.Vector vManifestMessagePartAlgorithm = new java.util.Vector();
                    vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
                    vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);

                manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);

                    // Namespace
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_Manifest_SOAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_Manifest_SAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
                    namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");

                java.util.Vector vNamespace_Manifest = new java.util.Vector();
                    vNamespace_Manifest.add(namespace_Manifest_SOAP);
                    vNamespace_Manifest.add(namespace_Manifest_SAP);

                manifestMessagePart.setNamespaces(vNamespace_Manifest);

                    // URI
                    com.sap.aii.af.sdk.xi.mo.wsp.URI manifestMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
                    manifestMessagePart_URI.setvalue(manifestPart);
                manifestMessagePart.setURI(manifestMessagePart_URI);

                java.util.Vector vMessageParts_Manifest = new java.util.Vector();
                vMessageParts_Manifest.add(manifestMessagePart);

            integrity_Manifest.setMessagePartss(vMessageParts_Manifest);

        // The main-header Integrity is added before the manifest Integrity, so the output keeps
        // the same order as the input elements.
        all.addIntegrity(integrity_MainHeader);
        all.addIntegrity(integrity_Manifest);



    // The policy holds a single All, wrapped in a Vector because setAlls takes a Vector.
    java.util.Vector vAll = new java.util.Vector();
        vAll.add(all);
    policy.setAlls(vAll);

    return policy;
    }

/**
 * Returns the WS-Security-Utility namespace that belongs to the given WSSE namespace.
 *
 * @param     wSSENamespace (WS-Security-Extension namespace)
 *
 * @return    wSUNamespace (WS-Security-Utility namespace)
 * <ul>
 *   <li><code>http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd</code> --&gt; <code>http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd</code></li>
 *   <li><code>http://schemas.xmlsoap.org/ws/2002/07/secext</code> --&gt; <code>http://schemas.xmlsoap.org/ws/2002/07/utility</code></li>
 *   <li>any other value --&gt; <code>http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd</code></li>
 * </ul>
 *
 */
    public static String getWSUNamespace(String wSSENamespace)
    {
    String wSUNamespace = null;


        // The lookup compares exact strings and is case-sensitive. A null argument, and any value
        // not listed here, falls through to the default utility namespace. The method never
        // returns null.
        if ("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals(wSSENamespace))
        {
            wSUNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }
        else if ("http://schemas.xmlsoap.org/ws/2002/07/secext".equals(wSSENamespace))
        {
            // Older WSSE namespaces are mapped to their own utility namespace of the same version.
            wSUNamespace = "http://schemas.xmlsoap.org/ws/2002/07/utility";
        } else {
            // default
            wSUNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }

    return wSUNamespace;
    }



/**
 * Returns the current policy as an XML-String, prefixed with "Policy: ".
 * If the policy cannot be rendered, the exception text is returned instead.
 * @return POLICY (String)
 */
    public String toString()
    {
    final String METHOD = "toString()";
    String _policy = null;

        try
        {
            // Any exception raised while rendering the policy, including a runtime exception, is
            // caught here. It is logged at ERROR level together with its stack trace, and its text
            // becomes the result, so toString never throws.
            _policy = this.getPolicyAsXMLString();
        }
        catch (Exception e)
        {
            Policy.CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
                                             Policy.LOCATION,
                                             "Policy." + METHOD,
                                             "Exception. To-String: {0}.", new Object[] { e.toString() }, e);
            _policy = e.toString();
        }

    // The result always starts with "Policy: ", and this is true on failure as well. If rendering
    // fails, the exception text follows the prefix instead of the XML.
    return "Policy: " + _policy;
    }

}
