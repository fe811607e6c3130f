/*
 * Turns the policyObject held by Policy into a messaging-layer WS-Policy object that signs a main
 * header and a manifest, each with its own PKCS12 key. The private builder reads the two policy
 * elements and checks their shape and required values, throwing PolicyException on any mismatch.
 * It then assembles a Policy holding one All, which carries a SecurityHeader and two Integrity
 * blocks. Element 0 supplies the main-header key and part reference, element 1 the manifest's.
 * policyObject is the only instance state read, and when it is null the builder returns null
 * instead of throwing.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.PKCS12Object;
import com.sap.aii.messaging.mo.wsp.Algorithm;
import com.sap.aii.messaging.mo.wsp.All;
import com.sap.aii.messaging.mo.wsp.Integrity;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.mo.wsp.P12Key;
import com.sap.aii.messaging.mo.wsp.SecurityHeader;
import com.sap.aii.messaging.mo.wsp.SecurityToken;
import com.sap.aii.messaging.mo.wsp.TokenType;
import com.sap.aii.messaging.mo.wsp.URI;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {

  /**
   * Debug traces go through this location, and the null-policy notice goes through CATEGORY at
   * info level.
   */
  static final Location LOCATION = Location.getLocation(Policy.class);
  static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Source of both the policy elements and the WSSE namespace; while it is null the builder
   * produces no policy at all.
   */
  private PolicyObject policyObject        = null;


  /**
   * Builds a signing policy with two <Integrity> elements, each using its own PKCS12 key:
   * one for the main header and one for the manifest.
   * SAP Namespace, one <All> and one <SecurityHeader>.
   * @exception PolicyException
   * @return The Policy-Object, or null if no Policy-Object is set
   */
  private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplySignaturePKCS12HeaderManifest_2() throws PolicyException {

    String METHOD = "setPolicyApplySignaturePKCS12HeaderManifest_2()";

    // A missing policyObject is treated as "no policy configured" and only logged, whereas every
    // malformed policy below ends in a PolicyException.
    if(policyObject == null) {
      if(CATEGORY.beInfo()) {
        CATEGORY.infoT(LOCATION,"Policy.setPolicyApplySignaturePKCS12HeaderManifest_2()",
        "The Policy-Object == NULL --> Return NULL.", 
          new Object[] { });
      }
      return null;
    }

    // The position of each element carries meaning: index 0 is read as the main header and index 1
    // as the manifest. Any other count is rejected; for example, three elements throw with
    // "Policy-Element-Length: 3".
    PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
    if(aPolicyElements == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Policy-Element[] == NULL.");
    }
    if(aPolicyElements.length != 2) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Policy is not supported. Policy-Element-Length: " + aPolicyElements.length);
    }

    // Each element must reference exactly one message part. An element listing two part references
    // is rejected, because only index 0 of each array is used later.
    String[] aMessageParts_MainHeader = aPolicyElements[0].getMessagePartsArray();
    if(aMessageParts_MainHeader == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Message-Part-Main-Header[] == NULL.");
    }
    if(aMessageParts_MainHeader.length != 1) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Policy is not supported. Message-Part-Main-Header-Length: " + aMessageParts_MainHeader.length);
    }

    String[] aMessageParts_Manifest = aPolicyElements[1].getMessagePartsArray();
    if(aMessageParts_Manifest == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Message-Part-Manifest[] == NULL.");
    }
    if(aMessageParts_Manifest.length != 1) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Policy is not supported. Message-Part-Manifest-Length: " + aMessageParts_Manifest.length);
    }

    // Key
    PKCS12Object pKCS12Object_MainHeader = null;
    // Each element's key specification must be a PKCS12Object, since only a file location and
    // password are taken from it.
    if(!(aPolicyElements[0].getCertificateKeySpecification() instanceof PKCS12Object)) {
      throw new PolicyException("Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.PKCS12Object. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
    }
    // After the instanceof check this cast cannot throw ClassCastException.
    pKCS12Object_MainHeader = (PKCS12Object) aPolicyElements[0].getCertificateKeySpecification();

    PKCS12Object pKCS12Object_Manifest = null;
    if(!(aPolicyElements[1].getCertificateKeySpecification() instanceof PKCS12Object)) {
      throw new PolicyException("Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.PKCS12Object. Instead: " + aPolicyElements[1].getCertificateKeySpecification().getClass().getName());
    }
    pKCS12Object_Manifest = (PKCS12Object) aPolicyElements[1].getCertificateKeySpecification();

    // File location, password and part reference are all checked for null before any policy object
    // is created, so a failure never leaves a half-built policy. Empty strings pass these checks
    // unchanged.
    String fileLocation_MainHeader = pKCS12Object_MainHeader.getFileLocation();
    if(fileLocation_MainHeader == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The File-Location-Main-Header == NULL.");
    }
    String password_MainHeader = pKCS12Object_MainHeader.getPassword();
    if(password_MainHeader == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Password-Main-Header == NULL.");
    }
    String mainHeaderPart = aMessageParts_MainHeader[0];
    if(mainHeaderPart == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Main-Header-Part-Reference == NULL.");
    }

    String fileLocation_Manifest = pKCS12Object_Manifest.getFileLocation();
    if(fileLocation_Manifest == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The File-Location-Manifest == NULL.");
    }
    String password_Manifest = pKCS12Object_Manifest.getPassword();
    if(password_Manifest == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Password-Manifest == NULL.");
    }
    String manifestPart = aMessageParts_Manifest[0];
    if(manifestPart == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The Manifest-Part-Reference == NULL.");
    }

    // A single namespace comes from policyObject rather than from either element, and both
    // Integrity blocks share it through the enclosing policy.
    String wSSENamespace = policyObject.getWSSENamespace();
    if(wSSENamespace == null) {
      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_2(). The WSSE-Namespace == NULL.");
    }

    // The fixed mask replaces both passwords in the debug line, so only locations, part references
    // and the namespace appear in the trace.
    if(LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY,"Policy.setPolicyApplySignaturePKCS12HeaderManifest_2()",
      "File-Location-Main-Header: {0}, Password-Main-Header: {1}, Main-Header-Part-Reference: {2}, File-Location-Manifest: {3}, Password-Manifest: {4}, Manifest-Part-Reference: {5} and WSSE-Namespace: {6}.", 
        new Object[] {fileLocation_MainHeader, "********", mainHeaderPart, fileLocation_Manifest, "********", manifestPart, wSSENamespace});
    }

    //Build Policy
    com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
    // The SAP namespace flag and the WSSE namespace are set on the root, so they apply to every
    // element nested below it.
    policy.setSAPNamespace(true);
    policy.setWSSENamespace(wSSENamespace);

      All all = new All();
        SecurityHeader securityHeader = new SecurityHeader();
          // Under SOAP rules, a mustUnderstand value of "1" means a receiver that cannot process
          // this security header must fault instead of ignoring it.
          securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);

        // Main header
        Integrity integrity_MainHeader = new Integrity();
          SecurityToken securityToken_MainHeader = new SecurityToken();
            TokenType tokenType_MainHeader = new TokenType();
              tokenType_MainHeader.setvalue("wsse:X509v3");
            securityToken_MainHeader.setTokenType(tokenType_MainHeader);
              P12Key p12Key_MainHeader = new P12Key();
              Vector vP12Key_MainHeader = new Vector();
                p12Key_MainHeader.setFile(fileLocation_MainHeader);
                p12Key_MainHeader.setPassword(password_MainHeader);
              vP12Key_MainHeader.add(p12Key_MainHeader);
            securityToken_MainHeader.setP12Keys(vP12Key_MainHeader);
          integrity_MainHeader.setSecurityToken(securityToken_MainHeader);
          MessageParts mainHeaderMessagePart = new MessageParts();
            // The part reference placed in the URI below is read under this SAP ID dialect, not as
            // a plain address.
            mainHeaderMessagePart.setDialect("http://security.sap.com/ID");
            Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
              mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
              // The main header gets a single algorithm, exclusive XML canonicalization, unlike
              // the manifest's two.
              mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
            Vector vMainHeaderMessagePartAlgorithm = new Vector();
              vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
            mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
            URI mainHeaderMessagePart_URI = new URI();
              mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
            mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
          Vector vMessageParts_MainHeader = new Vector();
          vMessageParts_MainHeader.add(mainHeaderMessagePart);
        integrity_MainHeader.setMessagePartss(vMessageParts_MainHeader);

        // Manifest
        Integrity integrity_Manifest = new Integrity();
          SecurityToken securityToken_Manifest = new SecurityToken();
            TokenType tokenType_Manifest = new TokenType();
              tokenType_Manifest.setvalue("wsse:X509v3");
            securityToken_Manifest.setTokenType(tokenType_Manifest);
              P12Key p12Key_Manifest = new P12Key();
              Vector vP12Key_Manifest = new Vector();
                p12Key_Manifest.setFile(fileLocation_Manifest);
                p12Key_Manifest.setPassword(password_Manifest);
              vP12Key_Manifest.add(p12Key_Manifest);
            securityToken_Manifest.setP12Keys(vP12Key_Manifest);
          integrity_Manifest.setSecurityToken(securityToken_Manifest);
          MessageParts manifestMessagePart = new MessageParts();
            manifestMessagePart.setDialect("http://security.sap.com/ID");
            // The XLink digest transform is added first, the exclusive c14n second
            Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
            // The names are crossed relative to the values: the object named _c14n receives the
            // XLink digest transform URI, and the one named _XLinkDigestTransform receives the
            // exclusive canonicalization URI. Both carry the type wsse:AlgCanonicalization.
            Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
              manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
              manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
              manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
              manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
            // The Vector keeps insertion order, so the object added first is the first algorithm
            // listed for the manifest part.
            Vector vManifestMessagePartAlgorithm = new Vector();
              vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
              vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
            manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
            URI manifestMessagePart_URI = new URI();
              manifestMessagePart_URI.setvalue(manifestPart);
            manifestMessagePart.setURI(manifestMessagePart_URI);
          Vector vMessageParts_Manifest = new Vector();
          vMessageParts_Manifest.add(manifestMessagePart);
        integrity_Manifest.setMessagePartss(vMessageParts_Manifest);

      // The main-header integrity is added before the manifest's, so the order inside All matches
      // the element order validated above.
      all.addIntegrity(integrity_MainHeader);
      all.addIntegrity(integrity_Manifest);

    // The policy always holds exactly one All, wrapped in a Vector because the setter takes a
    // collection.
    Vector vAll = new Vector();
      vAll.add(all);
    policy.setAlls(vAll);

    // A new policy tree is built on each call and nothing is stored back into policyObject, so
    // repeated calls return separate but equal-content objects.
    return policy;
  }

}
