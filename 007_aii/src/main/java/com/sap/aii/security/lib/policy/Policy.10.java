package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Claims;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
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

public class Policy
  implements Serializable {

  /**
   * <b>private</b> constant <b>LOCATION</b>: Location.
   */
  private static final Location LOCATION = Location.getLocation(Policy.class);

  /**
   * <b>private</b> constant <b>CATEGORY</b>: Category.
   */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * <b>private</b> member <b>policyObject</b> with Policy-Object.
   */
  private PolicyObject policyObject = null;

  /**
   * Builds the policy that verifies the signature (view, issuer DN, subject DN, main header part
   * and manifest part) and encrypts the payloads with the key of the given view and alias.
   *
   * @return                          The Policy, or NULL if no Policy-Object is set.
   * @exception PolicyException       If the Policy-Object is incomplete or not supported.
   */
  private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()
  throws PolicyException {
    final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()";

    // Check if the Policy-Object == NULL.
    if (policyObject == null) {
      if (CATEGORY.beInfo()) {
        CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]); }
      return null;
    }

    // Get all the policy elements and check them.
    PolicyElement aPolicyElements[] = policyObject.getPolicyElements();
    if (aPolicyElements == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, 
                                null); }

    if (aPolicyElements.length != 2) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)},
                                null); }

    // Get all the policy message parts for signature and check them.
    String aMessageParts_Signature[] = aPolicyElements[0].getMessagePartsArray();
    if (aMessageParts_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Message-Part[]"}, 
                                null); }

    if (aMessageParts_Signature.length != 2) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts_Signature.length)}, 
                                null); }

    // Get the key of the first policy element and check it.
    KeyStoreIssuerToken keyStoreIssuerToken = null;
    if (!(aPolicyElements[0].getKey() instanceof KeyStoreIssuerToken)) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: " +
                                              aPolicyElements[0].getKey().getClass().getName()}, 
                                null); }

    keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
    String view_Signature = keyStoreIssuerToken.getView();
    if (view_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-View"}, 
                                null); }

    String issuer_Signature = keyStoreIssuerToken.getIssuerDN();
    if (issuer_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Issuer-DN"}, 
                                null); }

    String subject_Signature = keyStoreIssuerToken.getSubjectDN();
    if (subject_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Subject-DN"}, 
                                null); }

    // Get the reference of the first message part of the signature and check it.
    String mainHeaderPart_Signature = aMessageParts_Signature[0];
    if (mainHeaderPart_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Main-Header-Part-Reference"}, 
                                null); }

    // Get the reference of the second message part of the signature and check it.
    String manifestPart_Signature = aMessageParts_Signature[1];
    if (manifestPart_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Manifest-Part-Reference"}, 
                                null); }

    // Get the key of the second policy element and check it.
    KeyStore keyStore_Encryption = null;
    if (!(aPolicyElements[1].getKey() instanceof KeyStore)) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " +
                                              (aPolicyElements[1].getKey() == null ? "NULL" : aPolicyElements[1].getKey().getClass().getName())}, 
                                null); }

    keyStore_Encryption = (KeyStore)aPolicyElements[1].getKey();
    String view_Encryption = keyStore_Encryption.getView();
    if (view_Encryption == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Encryption-View"}, 
                                null); }

    String alias_Encryption = keyStore_Encryption.getAlias();
    if (alias_Encryption == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Encryption-Alias"}, 
                                null); }

    // Get the WSSecurity-Version and check it.
    String wSSecurity_Version = policyObject.getWSSecurityVersion();
    if (wSSecurity_Version == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, 
                                null); }

    // Get the WSSE-Namespace and check it.
    String wSSENamespace = policyObject.getWSSENamespace();
    if (wSSENamespace == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"},
                                null); }

    // Write Debug-Trace Information.
    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "Policy." + METHOD, 
                      "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, " +
                      "Signature-Main-Header-Part-Reference: {3}, Signature-Manifest-Part-Reference: {4}, " +
                      "Encryption-View: {5}, Encryption-Alias: {6}, " +
                      "WSSecurity-Version: {7} and WSSE-Namespace: {8}.",
                      new Object[]{view_Signature, issuer_Signature, subject_Signature,
                                   mainHeaderPart_Signature, manifestPart_Signature, view_Encryption,
                                   alias_Encryption, wSSecurity_Version, wSSENamespace}); }
    
    // Create Policy.
    com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
    policy.setSAPNamespace(true);
    policy.setWSSENamespace(wSSENamespace);
    
    All all = new All();
    
    SecurityHeader securityHeader = new SecurityHeader();
    securityHeader.setMustUnderstand("1");
    
    all.setSecurityHeader(securityHeader);
    
    WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
    wSSecurityVersion.setVersion(wSSecurity_Version);
    
    all.setWSSecurityVersion(wSSecurityVersion);
    
    Integrity integrity = new Integrity();
    SecurityToken securityToken_Signature = new SecurityToken();
    TokenType tokenType_Signature = new TokenType();
    tokenType_Signature.setvalue("wsse:X509v3");
    securityToken_Signature.setTokenType(tokenType_Signature);
    TokenIssuer tokenIssuer_Signature = new TokenIssuer();
    Vector vTokenIssuer_Signature = new Vector();
    tokenIssuer_Signature.setvalue(issuer_Signature);
    vTokenIssuer_Signature.add(tokenIssuer_Signature);
    securityToken_Signature.setTokenIssuers(vTokenIssuer_Signature);
    Claims claims_Signature = new Claims();
    Vector vClaims_Signature = new Vector();
    SubjectName subjectName_Signature = new SubjectName();
    subjectName_Signature.setvalue(subject_Signature);
    claims_Signature.setSubjectName(subjectName_Signature);
    vClaims_Signature.add(claims_Signature);
    securityToken_Signature.setClaimss(vClaims_Signature);
    TrustedCAList trustedCAList_Signature = new TrustedCAList();
    Vector vTrustedCAList_Signature = new Vector();
    KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
    Vector vKeystoreCertificate = new Vector();
    keystoreCertificate.setView(view_Signature);
    keystoreCertificate.setAlias("*");
    vKeystoreCertificate.add(keystoreCertificate);
    trustedCAList_Signature.setKeystoreCertificates(vKeystoreCertificate);
    vTrustedCAList_Signature.add(trustedCAList_Signature);
    securityToken_Signature.setTrustedCALists(vTrustedCAList_Signature);
    integrity.setSecurityToken(securityToken_Signature);
    MessageParts mainHeaderMessagePart_Signature = new MessageParts();
    mainHeaderMessagePart_Signature.setDialect("http://security.sap.com/Path");
    Algorithm mainHeaderMessagePart_Signature_Algorithm_c14n = new Algorithm();
    mainHeaderMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    mainHeaderMessagePart_Signature_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    Vector vMainHeaderMessagePart_Signature_Algorithm = new Vector();
    vMainHeaderMessagePart_Signature_Algorithm.add(mainHeaderMessagePart_Signature_Algorithm_c14n);
    mainHeaderMessagePart_Signature.setAlgorithms(vMainHeaderMessagePart_Signature_Algorithm);
    Namespace namespace_MainHeader_Signature_SOAP = new Namespace();
    Namespace namespace_MainHeader_Signature_SAP  = new Namespace();
    namespace_MainHeader_Signature_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
    namespace_MainHeader_Signature_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
    Vector vNamespace_MainHeader_Signature = new Vector();
    vNamespace_MainHeader_Signature.add(namespace_MainHeader_Signature_SOAP);
    vNamespace_MainHeader_Signature.add(namespace_MainHeader_Signature_SAP);
    mainHeaderMessagePart_Signature.setNamespaces(vNamespace_MainHeader_Signature);
    URI mainHeaderMessagePart_Signature_URI = new URI();
    mainHeaderMessagePart_Signature_URI.setvalue(mainHeaderPart_Signature); 
    mainHeaderMessagePart_Signature.setURI(mainHeaderMessagePart_Signature_URI); 
    MessageParts manifestMessagePart_Signature = new MessageParts();
    manifestMessagePart_Signature.setDialect("http://security.sap.com/Path");
    Algorithm manifestMessagePart_Signature_Algorithm_c14n = new Algorithm();
    Algorithm manifestMessagePart_Signature_Algorithm_XLinkDigestTransform = new Algorithm();
    manifestMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    manifestMessagePart_Signature_Algorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
    manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
    manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    Vector vManifestMessagePartAlgorithm = new Vector();
    vManifestMessagePartAlgorithm.add(manifestMessagePart_Signature_Algorithm_c14n);
    vManifestMessagePartAlgorithm.add(manifestMessagePart_Signature_Algorithm_XLinkDigestTransform);
    manifestMessagePart_Signature.setAlgorithms(vManifestMessagePartAlgorithm);
    Namespace namespace_Manifest_Signature_SOAP = new Namespace();
    Namespace namespace_Manifest_Signature_SAP  = new Namespace();
    namespace_Manifest_Signature_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
    namespace_Manifest_Signature_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
    Vector vNamespace_Manifest_Signature = new Vector();
    vNamespace_Manifest_Signature.add(namespace_Manifest_Signature_SOAP);
    vNamespace_Manifest_Signature.add(namespace_Manifest_Signature_SAP);
    manifestMessagePart_Signature.setNamespaces(vNamespace_Manifest_Signature);
    URI manifestMessagePart_Signature_URI = new URI();
    manifestMessagePart_Signature_URI.setvalue(manifestPart_Signature); 
    manifestMessagePart_Signature.setURI(manifestMessagePart_Signature_URI); 
    Vector vMessageParts_Signature = new Vector();
    vMessageParts_Signature.add(mainHeaderMessagePart_Signature);
    vMessageParts_Signature.add(manifestMessagePart_Signature);
    integrity.setMessagePartss(vMessageParts_Signature);
    
    Confidentiality confidentiality = new Confidentiality();
    EncryptionType encryptionType = new EncryptionType();
    encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
    confidentiality.setEncryptionType(encryptionType);
    Algorithm algorithm_AlgEncryption = new Algorithm();
    algorithm_AlgEncryption.setType("wsse:AlgEncryption");
    algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");  
    confidentiality.setAlgorithm(algorithm_AlgEncryption);
    SecurityToken securityToken_Encryption = new SecurityToken(); 
    TokenType tokenType_Encryption = new TokenType();
    tokenType_Encryption.setvalue("wsse:X509v3");  
    securityToken_Encryption.setTokenType(tokenType_Encryption);
    KeystoreKey keystoreKey = new KeystoreKey();
    Vector vKeystoreKey = new Vector();
    keystoreKey.setView(view_Encryption);
    keystoreKey.setAlias(alias_Encryption);
    vKeystoreKey.add(keystoreKey);
    securityToken_Encryption.setKeystoreKeys(vKeystoreKey);
    confidentiality.setSecurityToken(securityToken_Encryption);
    
    all.addConfidentiality(confidentiality);
    all.addIntegrity(integrity);
    Vector vAll = new Vector();
    vAll.add(all);
    
    policy.setAlls(vAll);

    return policy;
  }
}
