/*
 * Turns the single-element policy held in policyObject into a messaging-layer WS-Policy tree that
 * demands an X.509 signature over two message parts. The builder reads the element's PKCS12 issuer
 * token (file location, issuer, subject), its two message-part references and the WSSE namespace.
 * It checks each value and throws PolicyException on the first one that is missing or has the
 * wrong shape. It then nests Policy, All, SecurityHeader and Integrity, where Integrity carries a
 * SecurityToken and two MessageParts entries. The builder yields null unless policyObject has been
 * set, so callers must handle a null policy.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Only instance data is serialized; the static LOCATION and CATEGORY tracing handles are not part
 * of the serialized state.
 */
public class Policy implements Serializable {
  
  /** Category and Location for tracing. */
  static final com.sap.tc.logging.Location LOCATION = com.sap.tc.logging.Location.getLocation( Policy.class );
  static final com.sap.tc.logging.Category CATEGORY = com.sap.aii.security.lib.util.Categories.SECURITY_ROOT;

  /**
   * Not transient, so serializing a Policy also writes this object; the builder reads it and never
   * changes it.
   */
  private com.sap.aii.af.security.impl.policy.PolicyObject policyObject = null;

  // Builds the WS-Security policy for signature verification with a PKCS12 issuer token,
  // its subject, and the main header and manifest message parts.
  private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1() throws PolicyException {
    String METHOD = "setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()";
    // A missing policy object is not an error here: it is logged at info level and null is
    // returned, so callers must check the result for null.
    if( policyObject==null ) {
      if(CATEGORY.beInfo()) {
        CATEGORY.infoT(  LOCATION, "Policy.setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()"
                       , "The Policy-Object == NULL --> Return NULL."
                       , new Object[] {} 
                       );
      } // EndIf
      return null;
    } // EndIf
    PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
    if( aPolicyElements==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The Policy-Element[] == NULL.");
    // Only a policy with exactly one element is supported; for example, two elements throw with
    // "Policy-Element-Length: 2".
    if( aPolicyElements.length!=1 ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()."
                                                              +" The Policy is not supported."
                                                              +" Policy-Element-Length: "+(new Integer(aPolicyElements.length)));
    String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
    if( aMessageParts==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The Message-Part[] == NULL.");
    // Exactly two references are required, and their positions carry meaning: index 0 is the main
    // header and index 1 is the manifest, as read further down.
    if( aMessageParts.length!=2 ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()."
                                                            +" The Policy is not supported."
                                                            +" Message-Part-Length: "+(new Integer(aMessageParts.length)));
    com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject pKCS12IssuerTokenObject = null;
    // The key specification must be a PKCS12 issuer token, because the trusted certificate file,
    // issuer and subject all come from it; any other key type throws, and the message names the
    // actual class.
    if( (aPolicyElements[0].getCertificateKeySpecification() instanceof com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject)==false )
      throw new PolicyException( "Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject. Instead: "
                                 +aPolicyElements[0].getCertificateKeySpecification().getClass().getName()
                               );
    pKCS12IssuerTokenObject = (com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject) aPolicyElements[0].getCertificateKeySpecification();
    // The checks run in a fixed order (file, issuer, subject, header part, manifest part,
    // namespace), so the first null value found decides the exception text.
    String fileLocation = pKCS12IssuerTokenObject.getFileLocation();
    if( fileLocation==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The File-Location == NULL.");
    String issuer = pKCS12IssuerTokenObject.getIssuer();
    if( issuer==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The Issuer == NULL.");
    String subject = pKCS12IssuerTokenObject.getSubject();
    if( subject==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The Subject == NULL.");
    String mainHeaderPart = aMessageParts[0];
    if( mainHeaderPart==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The Main-Header-Part-Reference == NULL.");
    String manifestPart = aMessageParts[1];
    if( manifestPart==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The Manifest-Part-Reference == NULL.");
    String wSSENamespace = policyObject.getWSSENamespace();
    if( wSSENamespace==null ) throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1(). The WSSE-Namespace == NULL.");
    // The guard keeps the argument array from being built unless debug tracing is on.
    if(LOCATION.beDebug()) {
      LOCATION.debugT(  CATEGORY, "Policy.setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()"
                      , "File-Location: {0}, Issuer: {1}, Subject: {2}, Main-Header-Part-Reference: {3}, The Manifest-Part-Reference: {4} and WSSE-Namespace: {5}."
                      , new Object[] {fileLocation,issuer,subject,mainHeaderPart,manifestPart,wSSENamespace }
                      );
    } // EndIf
    com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
    // The namespace flag and WSSE namespace are set on the root before any children are attached.
    policy.setSAPNamespace(true);
    policy.setWSSENamespace(wSSENamespace);
    com.sap.aii.messaging.mo.wsp.All all = new com.sap.aii.messaging.mo.wsp.All();
    com.sap.aii.messaging.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.messaging.mo.wsp.SecurityHeader();
    // A mustUnderstand value of "1" obliges the receiver to process the security header rather
    // than ignore it.
    securityHeader.setMustUnderstand("1");
    all.setSecurityHeader(securityHeader);
    com.sap.aii.messaging.mo.wsp.Integrity integrity = new com.sap.aii.messaging.mo.wsp.Integrity();
    com.sap.aii.messaging.mo.wsp.SecurityToken securityToken = new com.sap.aii.messaging.mo.wsp.SecurityToken();
    com.sap.aii.messaging.mo.wsp.TokenType tokenType = new com.sap.aii.messaging.mo.wsp.TokenType();
    // The token is declared as an X.509 version 3 certificate.
    tokenType.setvalue("wsse:X509v3");
    securityToken.setTokenType(tokenType);
    com.sap.aii.messaging.mo.wsp.TokenIssuer tokenIssuer = new com.sap.aii.messaging.mo.wsp.TokenIssuer();
    // The model's setters take Vectors; each list here holds exactly one entry (one issuer, one
    // claim, one CA list, one certificate).
    Vector vTokenIssuer = new Vector();
    tokenIssuer.setvalue(issuer);
    vTokenIssuer.add( tokenIssuer );
    securityToken.setTokenIssuers(vTokenIssuer);
    com.sap.aii.messaging.mo.wsp.Claims claims = new com.sap.aii.messaging.mo.wsp.Claims();
    Vector vClaims = new Vector();
    com.sap.aii.messaging.mo.wsp.SubjectName subjectName = new com.sap.aii.messaging.mo.wsp.SubjectName();
    subjectName.setvalue(subject);
    claims.setSubjectName(subjectName);
    vClaims.add(claims);
    securityToken.setClaimss(vClaims);
    // The trusted CA list points at the token's file location as its only Base64 certificate, so
    // verification trusts just that one file.
    com.sap.aii.messaging.mo.wsp.TrustedCAList trustedCAList = new com.sap.aii.messaging.mo.wsp.TrustedCAList();
    Vector vTrustedCAList = new Vector();
    com.sap.aii.messaging.mo.wsp.Base64Certificate base64Certificate = new com.sap.aii.messaging.mo.wsp.Base64Certificate();
    Vector vBase64Certificate = new Vector();
    base64Certificate.setFile(fileLocation);
    vBase64Certificate.add(base64Certificate);
    trustedCAList.setBase64Certificates(vBase64Certificate);
    vTrustedCAList.add(trustedCAList);
    securityToken.setTrustedCALists(vTrustedCAList);
    integrity.setSecurityToken(securityToken);
    com.sap.aii.messaging.mo.wsp.MessageParts mainHeaderMessagePart = new com.sap.aii.messaging.mo.wsp.MessageParts();
    // Both message parts use the same path dialect, and each part's URI value is the reference
    // string taken from aMessageParts.
    mainHeaderMessagePart.setDialect("http://security.sap.com/Path");
    com.sap.aii.messaging.mo.wsp.Algorithm mainHeaderMessagePartAlgorithm_c14n = new com.sap.aii.messaging.mo.wsp.Algorithm();
    mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
    // The main header uses a single algorithm, exclusive XML canonicalization.
    mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    Vector vMainHeaderMessagePartAlgorithm = new Vector();
    vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
    mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
    // The namespace entries use "prefix=uri" strings that bind the soap and sap prefixes for this
    // part.
    com.sap.aii.messaging.mo.wsp.Namespace namespace_MainHeader_SOAP = new com.sap.aii.messaging.mo.wsp.Namespace();
    com.sap.aii.messaging.mo.wsp.Namespace namespace_MainHeader_SAP = new com.sap.aii.messaging.mo.wsp.Namespace();
    namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
    namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
    Vector vNamespace_MainHeader = new Vector();
    vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
    vNamespace_MainHeader.add(namespace_MainHeader_SAP);
    mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);
    com.sap.aii.messaging.mo.wsp.URI mainHeaderMessagePart_URI = new com.sap.aii.messaging.mo.wsp.URI();
    mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
    mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
    com.sap.aii.messaging.mo.wsp.MessageParts manifestMessagePart = new com.sap.aii.messaging.mo.wsp.MessageParts();
    manifestMessagePart.setDialect("http://security.sap.com/Path");
    com.sap.aii.messaging.mo.wsp.Algorithm manifestMessagePartAlgorithm_c14n = new com.sap.aii.messaging.mo.wsp.Algorithm();
    // The manifest gets two algorithms; the variable names do not match the URIs they are given,
    // so the URIs set below decide what each entry is.
    com.sap.aii.messaging.mo.wsp.Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new com.sap.aii.messaging.mo.wsp.Algorithm();
    manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
    manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
    manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
    manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    // The order in the list is the XLink digest transform URI first, then exclusive
    // canonicalization, and both entries are typed as canonicalization algorithms.
    Vector vManifestMessagePartAlgorithm = new Vector();
    vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
    vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
    manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
    // These are separate Namespace objects holding the same two bindings as the main header, so
    // each part owns its own instances.
    com.sap.aii.messaging.mo.wsp.Namespace namespace_Manifest_SOAP = new com.sap.aii.messaging.mo.wsp.Namespace();
    com.sap.aii.messaging.mo.wsp.Namespace namespace_Manifest_SAP = new com.sap.aii.messaging.mo.wsp.Namespace();
    namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
    namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
    Vector vNamespace_Manifest = new Vector();
    vNamespace_Manifest.add(namespace_Manifest_SOAP);
    vNamespace_Manifest.add(namespace_Manifest_SAP);
    manifestMessagePart.setNamespaces(vNamespace_Manifest);
    com.sap.aii.messaging.mo.wsp.URI manifestMessagePart_URI = new com.sap.aii.messaging.mo.wsp.URI();
    manifestMessagePart_URI.setvalue(manifestPart);
    manifestMessagePart.setURI(manifestMessagePart_URI);
    // The parts are added as main header then manifest, matching the index order read from
    // aMessageParts.
    Vector vMessageParts = new Vector();
    vMessageParts.add(mainHeaderMessagePart);
    vMessageParts.add(manifestMessagePart);
    integrity.setMessagePartss(vMessageParts);
    // Integrity is added with addIntegrity, while the header was attached with a setter; the All
    // then holds one security header and one integrity assertion.
    all.addIntegrity(integrity);
    Vector vAll = new Vector();
    vAll.add(all);
    // The policy gets exactly one All alternative, which is returned as the finished tree.
    policy.setAlls(vAll);
    return policy;
  }
}
