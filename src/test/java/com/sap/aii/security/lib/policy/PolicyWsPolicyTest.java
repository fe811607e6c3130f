/*
 * Builds a policy object holding one keystore element, which lists message parts and a signing
 * key, and turns it with Policy into a WS-Policy tree and XML. The header-and-manifest type yields
 * one All and XML that holds the key name, its view DEFAULT, the parts in the order added, the
 * X509v3 token type and the WSS version. An unknown type, or this type with only one part, is
 * refused with PolicyException.
 */
package com.sap.aii.security.lib.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;

import org.junit.jupiter.api.Test;

class PolicyWsPolicyTest {

  private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

  /**
   * Parts are added in the order given, and the first test checks that order in the XML. Every
   * policy built here gets WSS1.0 and the WSSE namespace, so the tests differ only in type and
   * parts.
   */
  private static PolicyObject signHeaderAndManifest(String type, String... parts) throws Exception {
    PolicyElementKeyStore element = new PolicyElementKeyStore();
    for (String part : parts) {
      element.addMessagePart(part);
    }
    element.setKey(new KeyStore("DEFAULT", "signing-key", false));
    PolicyObject policyObject = new PolicyObject(new PolicyElement[] { element }, type);
    policyObject.setWSSecurityVersion("WSS1.0");
    policyObject.setWSSENamespace(WSSE);
    return policyObject;
  }

  @Test
  void signaturePolicyBecomesWsPolicyTree() throws Exception {
    Policy policy = new Policy(signHeaderAndManifest("applySignatureHeaderAndManifestWithSameKey", "#MainHeader", "#Manifest"));

    com.sap.aii.af.sdk.xi.mo.wsp.Policy tree = policy.getPolicy();
    assertEquals(1, tree.getAlls().size());
    String xml = policy.getPolicyAsXMLString();
    assertTrue(xml.startsWith("<?xml"), xml);
    assertTrue(xml.contains("signing-key") && xml.contains("DEFAULT"), xml);
    // Comparing the first positions shows that #MainHeader comes before #Manifest in the output,
    // just as they were added.
    assertTrue(xml.indexOf("#MainHeader") < xml.indexOf("#Manifest"), xml);
    assertTrue(xml.contains("wsse:X509v3") && xml.contains("WSS1.0"), xml);
  }

  @Test
  void unsupportedPolicyTypeIsRejected() throws Exception {
    // The parts are valid; only the type name differs from the accepted one, so the refusal comes
    // from the type.
    assertThrows(PolicyException.class, () -> new Policy(signHeaderAndManifest("signEverything", "#MainHeader", "#Manifest")));
  }

  @Test
  void headerAndManifestPolicyNeedsExactlyTwoParts() throws Exception {
    assertThrows(PolicyException.class,
        () -> new Policy(signHeaderAndManifest("applySignatureHeaderAndManifestWithSameKey", "#MainHeader")));
  }
}
