package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {


  private static final Location LOCATION = Location.getLocation(Policy.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  private PolicyObject policyObject = null;

  /**
   * This Method resolves the internally available PolicyObject to a web service
   * security Policy that verifies the triple-DES encryption of the payloads with
   * the key store view and alias of the single policy element.
   * 
   * 
   * @return the Policy, or NULL if no PolicyObject is set.
   */
  private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasPayloads_1() throws PolicyException {
    final String METHOD = "setPolicyVerifyEncryptionViewAliasPayloads_1()";
    if ( policyObject == null ) { // No Policy-Object set - NULL to be returned!
      if ( CATEGORY.beInfo() ) {
        CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifyEncryptionViewAliasPayloads_1()", "The Policy-Object == NULL --> Return NULL.", new Object[0]);
      }
      return null;
    }
    PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
    if ( aPolicyElements == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]" }, null);
    }
    if ( aPolicyElements.length != 1 ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0103",new Object[] { "IllegalArgumentException", METHOD,
                                "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
    }
    KeyStore keyStore = null;
    if ( aPolicyElements[0].getKey() instanceof KeyStore ) {
      keyStore = (KeyStore)aPolicyElements[0].getKey();
    } else {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0103",new Object[] { "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
    }
    String view = keyStore.getView();
    if ( view == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-View" }, null);
    }
    String alias = keyStore.getAlias();
    if ( alias == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias" }, null);
    }
    String securityVersion = policyObject.getWSSecurityVersion();
    if ( securityVersion == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version" }, null);
    }
    String wSSENamespace = policyObject.getWSSENamespace();
    if ( wSSENamespace == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" }, null);
    }
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Policy.setPolicyVerifyEncryptionViewAliasPayloads_1()", "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[] { view, alias, securityVersion, wSSENamespace});
    }
    // Fill Object for Web-Service Security:
    com.sap.aii.af.sdk.xi.mo.wsp.Policy po = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
    po.setSAPNamespace(true);
    po.setWSSENamespace(wSSENamespace);
    // All:
    All all = new All();
    // SecurityHeader:
    SecurityHeader securityHeader = new SecurityHeader();
    all.setSecurityHeader(securityHeader);
    // All - WS-Security-Version:
    WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
    wSSecurityVersion.setVersion(securityVersion);
    all.setWSSecurityVersion(wSSecurityVersion);
    // All - Confidentiality:
    Confidentiality confidentiality = new Confidentiality();
    // All - Confidentiality - EncryptionType:
    EncryptionType encryptionType = new EncryptionType();
    encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
    confidentiality.setEncryptionType(encryptionType);
    // All - Confidentiality - Algorithm:
    Algorithm algEncryption = new Algorithm();
    algEncryption.setType("wsse:AlgEncryption");
    algEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
    confidentiality.setAlgorithm(algEncryption);
    // All - Confidentiality - SecurityToken:
    SecurityToken securityToken = new SecurityToken();
    // All - Confidentiality - SecurityToken - TokenType:
    TokenType tokenType = new TokenType();
    tokenType.setvalue("wsse:X509v3");
    securityToken.setTokenType(tokenType);
    // All - Confidentiality - SecurityToken - KeystoreKey (s):
    KeystoreKey keystoreKey = new KeystoreKey();
    Vector keystoreKeyList = new Vector();
    // KeystoreKey 1
    keystoreKey.setView(view);
    keystoreKey.setAlias(alias);
    keystoreKeyList.add(keystoreKey);
    securityToken.setKeystoreKeys(keystoreKeyList);
    confidentiality.setSecurityToken(securityToken);
    all.addConfidentiality(confidentiality);
    Vector allList = new Vector();
    allList.add(all);
    po.setAlls(allList);
    return po;
  }

} // end of class: Policy
