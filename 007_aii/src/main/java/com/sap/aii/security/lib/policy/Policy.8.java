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

public class Policy implements Serializable
{
   private static final Location LOCATION = Location.getLocation(Policy.class);
   private static final Category CATEGORY = Categories.SECURITY_ROOT;

   private PolicyObject policyObject = null;

/**
 * Builds the WS-Security policy for a signature and an encryption part.
 * The encryption key is taken by keystore view and alias, the signature is verified
 * by keystore view, issuer and subject. Both parts are placed in one policy together
 * with a security header.
 *
 * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy the populated policy
 * @throws PolicyException
 */
private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1 () throws PolicyException
{
   final String METHOD = "setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1()";
   PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
   if (aPolicyElements == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Policy-Element[]"}, null);
   if (aPolicyElements.length != 2)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length)}, null);
   String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
   if (aMessageParts_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Signature MessagePart-Array"}, null);
   if (aMessageParts_Signature.length != 1)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The Policy is not supported. Message-Part-Length: "+new Integer(aMessageParts_Signature.length)}, null);
   KeyStoreIssuerToken keyStoreIssuerToken = null;
   if (!(aPolicyElements[0].getKey() instanceof KeyStoreIssuerToken))
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: "+aPolicyElements[0].getKey().getClass().getName()}, null);
   else
      keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
   String view_Signature = keyStoreIssuerToken.getView();
   if (view_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","KeyStore-View"}, null);
   String issuer_Signature = keyStoreIssuerToken.getIssuerDN();
   if (issuer_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Issuer"}, null);
   String subject_Signature = keyStoreIssuerToken.getSubjectDN();
   if (subject_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Subject"}, null);
   String bodyPart_Signature = aMessageParts_Signature[0];
   if (bodyPart_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Signature-Body-Part-Reference"}, null);
   String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();
   if (aMessageParts_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Encryption MessagePart-Array"}, null);
   if (aMessageParts_Encryption.length != 1)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The Policy is not supported. Message-Part-Length: "+new Integer(aMessageParts_Encryption.length)}, null);
   KeyStore keyStore_Encryption = null;
   if (!(aPolicyElements[1].getKey() instanceof KeyStore))
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: "+(aPolicyElements[1].getKey() == null ? "null" : aPolicyElements[1].getKey().getClass().getName())}, null);
   else
      keyStore_Encryption = (KeyStore)aPolicyElements[1].getKey();
   String view_Encryption = keyStore_Encryption.getView();
   if (view_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","KeyStore-View"}, null);
   String alias_Encryption = keyStore_Encryption.getAlias();
   if (alias_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","KeyStore-Alias"}, null);
   String bodyPart_Encryption = aMessageParts_Encryption[0];
   if (bodyPart_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Encryption-Body-Part-Reference"}, null);
   String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
   if (wSSecurity_Version == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","WSSecurity-Version"}, null);
   String wSSENamespace = this.policyObject.getWSSENamespace();
   if (wSSENamespace == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","WSSE-Namespace"}, null);

   if (LOCATION.beDebug())
      LOCATION.debugT(CATEGORY, "Policy."+METHOD, "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, Signature-Body-Part-Reference: {3}, Encryption-View: {4}, Encryption-Alias: {5}, WSSecurity-Version: {6} and WSSE-Namespace: {7}.",
      new Object[]{ view_Signature, issuer_Signature, subject_Signature, bodyPart_Signature, view_Encryption, alias_Encryption, wSSecurity_Version, wSSENamespace });

   
   //////////// START POLICY //////////////////////////////////////////////
   
   
   //----> SET POLICY (starting with Policy Element) ----------------------
   
   com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
   policy.setSAPNamespace(true);
   policy.setWSSENamespace(wSSENamespace);

   
   //----> SET ALL ----------------------------------------------------
   
   All all = new All();
   SecurityHeader securityHeader = new SecurityHeader();
   all.setSecurityHeader(securityHeader);
   WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
   wSSecurityVersion.setVersion(wSSecurity_Version);
   all.setWSSecurityVersion(wSSecurityVersion);


   //----> SET CONFIDENTIALITY (encryption) ----------------------------------------------------
   
   Confidentiality confidentiality = new Confidentiality();
   EncryptionType encryptionType = new EncryptionType();
   encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
   confidentiality.setEncryptionType(encryptionType);


   //----> SET CONFIDENTIALITY 1 ALGORITHM ENCRYPTION------------------------------------------------
   
   Algorithm algorithm_AlgEncryption = new Algorithm();
   algorithm_AlgEncryption.setType("wsse:AlgEncryption");
   algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
   confidentiality.setAlgorithm(algorithm_AlgEncryption);


   //----> SET CONFIDENTIALITY 1 SECURITY TOKEN ----------------------------------------------------
   
   SecurityToken securityToken_Encryption = new SecurityToken();
   TokenType tokenType_Encryption = new TokenType();
   tokenType_Encryption.setvalue("wsse:X509v3");
   securityToken_Encryption.setTokenType(tokenType_Encryption);
   KeystoreKey keystoreKey_Encryption = new KeystoreKey();
   Vector vKeystoreKey_Encryption = new Vector();
   keystoreKey_Encryption.setView(view_Encryption);
   keystoreKey_Encryption.setAlias(alias_Encryption);
   vKeystoreKey_Encryption.add(keystoreKey_Encryption);
   securityToken_Encryption.setKeystoreKeys(vKeystoreKey_Encryption);
   confidentiality.setSecurityToken(securityToken_Encryption);


   //----> SET CONFIDENTIALITY FINALIZE ----------------------------------------
   
   all.addConfidentiality(confidentiality);
  
   
   //----> SET MESSAGE-AGE ---------------------------------------------------------------
   
   // only check expiration of timestamp (= "Message Age") - if set 
   if (this.policyObject.getWSUTimestamp())     // if Timestamp
   {
      MessageAge messageAge = new MessageAge();
      messageAge.setAge(Integer.toString(this.policyObject.getWSUTimestampExpiresTime()));
      all.setMessageAge(messageAge);
   }

   
   //----> SET INTEGRITY (signature) ----------------------------------------------------
   
   Integrity integrity = new Integrity();
   
   
   //----> SET SECURITY TOKEN ----------------------------------------------------
   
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
   KeystoreCertificate keystoreCertificate_Signature = new KeystoreCertificate();
   Vector vKeystoreCertificate_Signature = new Vector();
   keystoreCertificate_Signature.setView(view_Signature);
   keystoreCertificate_Signature.setAlias("*");
   vKeystoreCertificate_Signature.add(keystoreCertificate_Signature);
   trustedCAList_Signature.setKeystoreCertificates(vKeystoreCertificate_Signature);
   vTrustedCAList_Signature.add(trustedCAList_Signature);
   securityToken_Signature.setTrustedCALists(vTrustedCAList_Signature);
   integrity.setSecurityToken(securityToken_Signature);


   //----> SET MESSAGE PART OF BODY, ALGORITHM CANONICALIZATION & NAMESPACE SOAP FOR BODY ------------------------------
   
   Vector vMessageParts = new Vector();
   MessageParts bodyMessagePart_Signature = new MessageParts();
   bodyMessagePart_Signature.setDialect("http://security.sap.com/Path");
   Algorithm bodyMessagePartAlgorithm_c14n_Signature = new Algorithm();
   bodyMessagePartAlgorithm_c14n_Signature.setType("wsse:AlgCanonicalization");
   bodyMessagePartAlgorithm_c14n_Signature.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
   Vector vBodyMessagePartAlgorithm = new Vector();
   vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n_Signature);
   bodyMessagePart_Signature.setAlgorithms(vBodyMessagePartAlgorithm);
   Namespace namespace_Body_SOAP_Signature = new Namespace();
   namespace_Body_SOAP_Signature.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
   Vector vNamespace_Body_Signature = new Vector();
   vNamespace_Body_Signature.add(namespace_Body_SOAP_Signature);
   bodyMessagePart_Signature.setNamespaces(vNamespace_Body_Signature);
   URI bodyMessagePart_URI_Signature = new URI();
   bodyMessagePart_URI_Signature.setvalue(bodyPart_Signature);
   bodyMessagePart_Signature.setURI(bodyMessagePart_URI_Signature);
   vMessageParts.add(bodyMessagePart_Signature);


   if (this.policyObject.getWSUTimestamp())     // if Timestamp
   {
      //----> SET MESSAGE PART OF TIMESTAMP HEADER ------------------------------------------------------------
   
      MessageParts timestampMessagePart = new MessageParts();
      timestampMessagePart.setDialect("http://security.sap.com/Path");
      Algorithm timestampMessagePartAlgorithm_c14n = new Algorithm();
      timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
      timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
      Vector vTimestampMessagePartAlgorithm = new Vector();
      vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
      timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);
      Namespace namespace_Timestamp_SOAP = new Namespace();
      namespace_Timestamp_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
      Namespace namespace_Timestamp_WSSE = new Namespace();
      namespace_Timestamp_WSSE.setvalue("wsse="+wSSENamespace);
      Namespace namespace_Timestamp_WSU = new Namespace();
      namespace_Timestamp_WSU.setvalue("wsu="+getWSUNamespace(wSSENamespace));
      Vector vNamespace_Timestamp = new Vector();
      vNamespace_Timestamp.add(namespace_Timestamp_SOAP);
      vNamespace_Timestamp.add(namespace_Timestamp_WSSE);
      vNamespace_Timestamp.add(namespace_Timestamp_WSU);
      timestampMessagePart.setNamespaces(vNamespace_Timestamp);
      URI timestampMessagePart_URI = new URI();
      timestampMessagePart_URI.setvalue("/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp");
      timestampMessagePart.setURI(timestampMessagePart_URI);
      vMessageParts.add(timestampMessagePart);
   }
      

   //----> SET MESSAGE-PARTS --------------------------------------------------------------

   integrity.setMessagePartss(vMessageParts);

   
   //----> SET INTEGRITY FINALIZE ----------------------------------------
   
   all.addIntegrity(integrity);
   
   
   //----> FINALIZE POLICY MO ---------------------------------
   
   Vector vAll = new Vector();
   vAll.add(all);
   policy.setAlls(vAll);
   
   
//////////// END POLICY - the policy is ready //////////////////////////////////////
   

   return policy;
}

} // class
