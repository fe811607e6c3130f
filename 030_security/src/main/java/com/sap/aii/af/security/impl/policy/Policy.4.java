/*
 * Turns the settings held in policyObject into a WS-Security policy model
 * (com.sap.aii.messaging.mo.wsp.Policy) for one of two fixed layouts: header and manifest signed
 * with a keystore view/alias plus payloads encrypted with another keystore entry, or header and
 * manifest signed with a PKCS12 file and no encryption. Each builder first checks the shape of the
 * policy elements by count and position and throws PolicyException on the first mismatch. Only
 * after all checks pass does it build Policy, then one All holding the security header, an
 * Integrity and, for the first layout, a Confidentiality. Both builders only read policyObject,
 * and both return null when it is null.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.keystore.PKCS12Object;
import com.sap.aii.messaging.mo.wsp.Algorithm;
import com.sap.aii.messaging.mo.wsp.All;
import com.sap.aii.messaging.mo.wsp.Confidentiality;
import com.sap.aii.messaging.mo.wsp.EncryptionType;
import com.sap.aii.messaging.mo.wsp.Integrity;
import com.sap.aii.messaging.mo.wsp.KeystoreCertificate;
import com.sap.aii.messaging.mo.wsp.KeystoreKey;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.mo.wsp.P12Key;
import com.sap.aii.messaging.mo.wsp.SecurityHeader;
import com.sap.aii.messaging.mo.wsp.SecurityToken;
import com.sap.aii.messaging.mo.wsp.TokenType;
import com.sap.aii.messaging.mo.wsp.URI;
import com.sap.aii.messaging.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

/**
 * Builds WS-Security policy objects for signature and encryption setups,
 * based on keystore or PKCS12 settings.
 */
public class Policy implements Serializable {

  //Location
  static final Location    LOCATION = Location.getLocation(Policy.class);
	//Category
	static final Category    CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Input shared by both builders. A null value makes each builder log at info level and return
	 * null rather than throw, so callers must expect a null result.
	 */
	private PolicyObject     policyObject = null;



//  ////////////////////////////////////////////////////////////////////////////////////////////  //
//  //  Policy A:  Header and Manifest are signed (keystore view/alias) and the Payloads are   //  //
//  //             encrypted (keystore view/alias).                                            //  //
//  ////////////////////////////////////////////////////////////////////////////////////////////  //

  //  Policy set-method.  //
  private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1() throws PolicyException {

    //  Method-name (for trace).
    final String cMETHOD = "setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1()";

    // A missing policy object is not treated as an error. The caller gets null, not a
    // PolicyException, and only the info trace records it.
    if (this.policyObject == null) {

        if (CATEGORY.beInfo()) {CATEGORY.infoT(Policy.LOCATION, "Policy." + "setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1()", "The Policy-Object == NULL --> Return NULL.", new Object[0]);}
        return null;
    }

    //  Policy-elements.
    PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

    // Policy A needs exactly two elements, read by position. Index 0 is the signature (parts plus
    // keystore entry) and index 1 is the encryption. Any other count, such as 1 or 3, is rejected
    // as unsupported.
    if (aPolicyElements == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Policy-Element[] == NULL.");
    }
    else if (aPolicyElements.length != 2) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length));
    }

    //  Signature-message-parts.
    String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();

    // The signature must cover exactly two parts, read by position: [0] is the main header
    // reference and [1] is the manifest reference. The order matters because the two parts get
    // different canonicalization algorithms below.
    if (aMessageParts_Signature == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Signature Message-Part[] == NULL.");
    }
    else if (aMessageParts_Signature.length != 2) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Policy is not supported. Signature Message-Part-Length: " + new Integer(aMessageParts_Signature.length));
    }

    //  Signature-certificate-key-spezification.
    KeystoreObject keystoreObject_Signature = null;

    // Only a keystore view/alias specification is accepted for signing. The cast in the else
    // branch depends on this check.
    if (!(aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreObject)) {

      throw new PolicyException("Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
    }
    else {

      keystoreObject_Signature = (KeystoreObject) aPolicyElements[0].getCertificateKeySpecification();
    }

    //  Signature-view.
    String view_Signature = keystoreObject_Signature.getView();

    // View and alias together name the keystore entry for the signature token. Both are copied
    // into a KeystoreKey below, so neither may be null.
    if (view_Signature == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Signature View == NULL.");
    }

    //  Signature-alias.
    String alias_Signature = keystoreObject_Signature.getAlias();

    if (alias_Signature == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Signature Alias == NULL.");
    }

    //  Signature-main-header-message-part-reference.
    String headerPart_Signature = aMessageParts_Signature[0];

    // Each slot is null-checked separately because the length test above only counts entries. An
    // array such as {null, ref} has length 2 but still fails here.
    if (headerPart_Signature == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Signature Main-Header-Part-Reference == NULL.");
    }

    //  Signature-manifest-message-part-reference.
    String manifestPart_Signature = aMessageParts_Signature[1];

    if (manifestPart_Signature == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Signature Manifest-Part-Reference == NULL.");
    }

    //  Encryption-message-parts.
    String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();

    // Unlike the signature list, the encryption list may hold one or more entries. Each becomes
    // one attachment message part in the loop further down. An empty array is rejected here,
    // because it would otherwise produce a confidentiality block with no parts.
    if (aMessageParts_Encryption == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Encryption Message-Part[] == NULL.");
    }
    else if (aMessageParts_Encryption.length == 0) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Encryption Message-Part[] == \"\".");
    }

    //  Encryption-certificate-key-spezification.
    KeystoreObject keystoreObject_Encryption = null;

    // Since instanceof is false for null, a missing specification also lands in this branch, and
    // the message then reports "null" instead of a class name.
    if (!(aPolicyElements[1].getCertificateKeySpecification() instanceof KeystoreObject)) {

      throw new PolicyException("Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: " + (aPolicyElements[1].getCertificateKeySpecification() == null ? "null" : aPolicyElements[1].getCertificateKeySpecification().getClass().getName()));
    }
    else {

      keystoreObject_Encryption = (KeystoreObject) aPolicyElements[1].getCertificateKeySpecification();
    }

    //  Encryption-view.
    String view_Encryption = keystoreObject_Encryption.getView();

    // The encryption view and alias go into a KeystoreCertificate. The signature side uses a
    // KeystoreKey instead, so the two entries are referenced differently.
    if (view_Encryption == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Encryption View == NULL.");
    }

    //  Encryption-alias.
    String alias_Encryption = keystoreObject_Encryption.getAlias();

    if (alias_Encryption == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The Encryption Alias == NULL.");
    }

    //  WSSecurity-version.
    String wSSecurity_Version = this.policyObject.getWSSecurityVersion();

    // Only Policy A requires a WS-Security version. Policy B checks the namespace but never reads
    // or sets a version.
    if (wSSecurity_Version == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The WSSecurity-Version == NULL.");
    }

    //  WSSE-Namespace.
    String wSSENamespace = this.policyObject.getWSSENamespace();

    if (wSSENamespace == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1(). The WSSE-Namespace == NULL.");
    }

    // The trace runs only after every check has passed, so it never shows partial settings. The
    // eight placeholders {0} to {7} map in order to the array entries.
    if (LOCATION.beDebug()) {LOCATION.debugT(Policy.CATEGORY, "Policy." + "setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1()", "Signature-View: {0}, Signature-Alias: {1}, Signature-Main-Header-Part-Reference: {2}, Signature-Manifest-Part-Reference: {3}, Encryption-View: {4}, Encryption-Alias: {5}, WSSecurity-Version: {6} and WSSE-Namespace: {7}.", new Object[] {view_Signature, alias_Signature, headerPart_Signature, manifestPart_Signature, view_Encryption, alias_Encryption, wSSecurity_Version, wSSENamespace});}

    //  WS-Security-policy (with the required message-parts).
    com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();

    //  SAP namespace.
    policy.setSAPNamespace(true);

    // The namespace is passed through unchanged from the policy object. The SAP namespace flag
    // above is fixed to true regardless of input.
    policy.setWSSENamespace(wSSENamespace);

    // One All groups the security header, the version, the integrity and the confidentiality
    // settings. It ends up as the only entry of the Vector given to setAlls.
    All     all     = new All();

    ////  ws-security header.   //
    SecurityHeader securityHeader = new SecurityHeader();

    //  Set the mustUnderstand attribute.
    securityHeader.setMustUnderstand("1");

    // mustUnderstand is fixed to "1" on the header before it is attached. No input value can
    // change it.
    all.setSecurityHeader(securityHeader);

    //  Set the ws-security-version.
    WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
    wSSecurityVersion.setVersion(wSSecurity_Version);
    // The version string is taken as given, after the null check. Its content is not validated
    // here.
    all.setWSSecurityVersion(wSSecurityVersion);

    ////  ws-security header.   //

    ////  ws-security header integrity part(s).   //
    Integrity integrity = new Integrity();

    //  Signature: security-token.
    SecurityToken securityToken_Signature = new SecurityToken();

    TokenType tokenType_Signature = new TokenType();
    // Both tokens in Policy A use the same X.509 v3 token type. Only the kind of key reference
    // differs: KeystoreKey here, KeystoreCertificate for encryption.
    tokenType_Signature.setvalue("wsse:X509v3");

    securityToken_Signature.setTokenType(tokenType_Signature);

    // The token takes a Vector of keystore keys, but exactly one entry is added, built from the
    // validated signature view and alias.
    KeystoreKey   keystoreKey      = new KeystoreKey();
    Vector           vKeystoreKey  = new Vector();
                   keystoreKey.setView(view_Signature);
                   keystoreKey.setAlias(alias_Signature);
                 vKeystoreKey.add(keystoreKey);

    securityToken_Signature.setKeystoreKeys(vKeystoreKey);

    integrity.setSecurityToken(securityToken_Signature);

    //  Signature: message-part: header: algorithm(s).
    MessageParts messageParts_HeaderPart = new MessageParts();
    // Header and manifest are referenced in the same ID dialect. The encrypted payloads below use
    // a different, attachment-ID dialect.
    messageParts_HeaderPart.setDialect("http://security.sap.com/ID");

    // The header part gets a single algorithm: exclusive XML canonicalization, typed as a
    // canonicalization algorithm.
    Algorithm  messageParts_HeaderPart_Algorithm_c14n = new Algorithm();
    messageParts_HeaderPart_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    messageParts_HeaderPart_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

    Vector vMessageParts_HeaderPart_Algorithm = new Vector();
    vMessageParts_HeaderPart_Algorithm.add(messageParts_HeaderPart_Algorithm_c14n);

    messageParts_HeaderPart.setAlgorithms(vMessageParts_HeaderPart_Algorithm);

    //  Signature: message-part: header: uri.
    URI messageParts_HeaderPart_URI = new URI();
    // The URI value is the raw header reference from slot [0] of the signature parts.
    messageParts_HeaderPart_URI.setvalue(headerPart_Signature);

    messageParts_HeaderPart.setURI(messageParts_HeaderPart_URI);

    //  Signature: message-part: manifest: algorithm(s).
    MessageParts messageParts_ManifestPart = new MessageParts();
    messageParts_ManifestPart.setDialect("http://security.sap.com/ID");

    // The manifest gets two canonicalization entries in a fixed order. The XLinkDigestTransform
    // entry is added first and exclusive c14n second, and the Vector keeps that order.
    Algorithm   messageParts_ManifestPart_Algorithm_XLinkDigestTransform = new Algorithm();
    messageParts_ManifestPart_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
    messageParts_ManifestPart_Algorithm_XLinkDigestTransform.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");

    Algorithm  messageParts_ManifestPart_Algorithm_c14n = new Algorithm();
    messageParts_ManifestPart_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    messageParts_ManifestPart_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

    Vector vMessageParts_ManifestPart_Algorithm = new Vector();
    vMessageParts_ManifestPart_Algorithm.add(messageParts_ManifestPart_Algorithm_XLinkDigestTransform);
    vMessageParts_ManifestPart_Algorithm.add(messageParts_ManifestPart_Algorithm_c14n);

    messageParts_ManifestPart.setAlgorithms(vMessageParts_ManifestPart_Algorithm);

    //  Signature: message-part: manifest: uri.
    URI messageParts_ManifestPart_URI = new URI();
    // The URI value is the raw manifest reference from slot [1].
    messageParts_ManifestPart_URI.setvalue(manifestPart_Signature);

    messageParts_ManifestPart.setURI(messageParts_ManifestPart_URI);

    //  Signature: message-parts: header and manifest.
    Vector vMessageParts_Signature = new Vector();
    // The Vector order follows the input array, header first and manifest second, and is attached
    // to the Integrity as its message parts.
    vMessageParts_Signature.add(messageParts_HeaderPart);
    vMessageParts_Signature.add(messageParts_ManifestPart);

    integrity.setMessagePartss(vMessageParts_Signature);

    ////  ws-security header integrity part(s).   //
    all.addIntegrity(integrity);

    ////  ws-security header confidentiality part(s).   //
    Confidentiality confidentiality = new Confidentiality();

    // The encryption type (XML Encryption "Content") and the algorithm (Triple DES in CBC mode)
    // are both fixed here. Neither comes from the policy object.
    EncryptionType encryptionType = new EncryptionType();
    encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
    confidentiality.setEncryptionType(encryptionType);

    Algorithm algorithm_AlgEncryption = new Algorithm();
    algorithm_AlgEncryption.setType("wsse:AlgEncryption");
    algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");

    confidentiality.setAlgorithm(algorithm_AlgEncryption);

    //  Encryption: security-token.
    SecurityToken securityToken_Encryption = new SecurityToken();

    TokenType tokenType_Encryption = new TokenType();
    tokenType_Encryption.setvalue("wsse:X509v3");

    securityToken_Encryption.setTokenType(tokenType_Encryption);

    // A single KeystoreCertificate is built from the encryption view and alias, following the same
    // one-entry-Vector pattern as the signature key.
    KeystoreCertificate   keystoreCertificate      = new KeystoreCertificate();
    Vector                   vKeystoreCertificate  = new Vector();
                           keystoreCertificate.setView(view_Encryption);
                           keystoreCertificate.setAlias(alias_Encryption);
                         vKeystoreCertificate.add(keystoreCertificate);

    securityToken_Encryption.setKeystoreCertificates(vKeystoreCertificate);

    confidentiality.setSecurityToken(securityToken_Encryption);

    Vector vMessageParts_Encryption = new Vector();

    // i is declared outside the loop, but it is only used as the loop index.
    int i = 0;

    // Each encryption reference becomes its own MessageParts, in input order. For example, three
    // references yield three parts, each with the attachment dialect and that reference as its URI
    // value. No algorithms are set on these parts.
    for (i = 0; i < aMessageParts_Encryption.length; i++) {

      //  Encryption: attachment message-part(s).
      MessageParts messageParts_Manifest = new MessageParts();
      messageParts_Manifest.setDialect("http://security.sap.com/AttachmentID");

      //  Encryption: attachment message-part: uri.
      URI messageParts_Manifest_URI = new URI();
      messageParts_Manifest_URI.setvalue(aMessageParts_Encryption[i]);

      messageParts_Manifest.setURI(messageParts_Manifest_URI);

      vMessageParts_Encryption.add(messageParts_Manifest);
    }

    //  Encryption: attachment message-part(s).
    confidentiality.setMessagePartss(vMessageParts_Encryption);

    ////  ws-security header confidentiality part(s).   //
    all.addConfidentiality(confidentiality);

    // setAlls takes a Vector, and the policy gets exactly one alternative: the All assembled
    // above.
    Vector vAll = new Vector();
           vAll.add(all);

    policy.setAlls(vAll);

    // Every object in the returned tree is created during this call. Nothing is cached on the
    // instance, so each call builds a new policy.
    return policy;
  }




//  ///////////////////////////////////////////////////////////////////////////////////////////////  //
//  //  Policy B:  Header and Manifest are signed with a PKCS12 key, without encryption.         //  //
//  ///////////////////////////////////////////////////////////////////////////////////////////////  //

  //  Policy set-method.  //
  private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplySignaturePKCS12HeaderManifest_1() throws PolicyException {

    //  Method-name (for trace).
    final String cMETHOD = "setPolicyApplySignaturePKCS12HeaderManifest_1()";

    // Same null handling as Policy A: an info trace and a null result, not an exception.
    if (this.policyObject == null) {

        if (CATEGORY.beInfo()) {CATEGORY.infoT(Policy.LOCATION, "Policy." + "setPolicyApplySignaturePKCS12HeaderManifest_1()", "The Policy-Object == NULL --> Return NULL.", new Object[0]);}
        return null;
    }

    //  Policy-elements.
    PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

    // Policy B takes exactly one element, the signature. There is no encryption element and
    // therefore no confidentiality block.
    if (aPolicyElements == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Policy-Element[] == NULL.");
    }
    else if (aPolicyElements.length != 1) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length));
    }

    //  Message-parts.
    String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();

    // Exactly two parts again, read by position: [0] is the header reference and [1] is the
    // manifest reference.
    if (aMessageParts == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Message-Part[] == NULL.");
    }
    else if (aMessageParts.length != 2) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length));
    }

    //  Certificate-key-spezification.
    PKCS12Object pKCS12Object = null;

    // Only a PKCS12 file specification is accepted here. A keystore view/alias specification,
    // which Policy A requires, is rejected.
    if (!(aPolicyElements[0].getCertificateKeySpecification() instanceof PKCS12Object)) {

      throw new PolicyException("Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.PKCS12Object. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
    }
    else {

      pKCS12Object = (PKCS12Object) aPolicyElements[0].getCertificateKeySpecification();
    }

    //  PKCS12-file-location.
    String fileLocation = pKCS12Object.getFileLocation();

    // File location and password are both copied into the P12Key below, so a null in either is
    // rejected before any policy object is built.
    if (fileLocation == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The File-Location == NULL.");
    }

    //  PKCS12-password.
    String password = pKCS12Object.getPassword();

    if (password == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Password == NULL.");
    }

    //  Main-header-message-part-reference.
    String headerPart = aMessageParts[0];

    if (headerPart == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Main-Header-Part-Reference == NULL.");
    }

    //  Manifest-message-part-reference.
    String manifestPart = aMessageParts[1];

    if (manifestPart == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The Manifest-Part-Reference == NULL.");
    }

    //  WSSE-Namespace.
    String wSSENamespace = this.policyObject.getWSSENamespace();

    // Only the namespace is read from the policy object here. No WS-Security version is checked or
    // set, so the All built below carries no WSSecurityVersion.
    if (wSSENamespace == null) {

      throw new PolicyException("IllegalArgumentException in Method: setPolicyApplySignaturePKCS12HeaderManifest_1(). The WSSE-Namespace == NULL.");
    }

    //  The password is masked in the trace.
    if (LOCATION.beDebug()) {LOCATION.debugT(Policy.CATEGORY, "Policy." + "setPolicyApplySignaturePKCS12HeaderManifest_1()", "File-Location: {0}, Password: {1}, Main-Header-Part-Reference: {2}, The Manifest-Part-Reference: {3} and WSSE-Namespace: {4}.", new Object[] {fileLocation, "********", headerPart, manifestPart, wSSENamespace});}

    //  WS-Security-policy (with the required message-parts).
    com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();

    //  SAP namespace.
    policy.setSAPNamespace(true);

    policy.setWSSENamespace(wSSENamespace);

    // Same structure as Policy A without the version and confidentiality: the All holds only the
    // security header and one Integrity.
    All     all     = new All();

    ////  ws-security header.   //
    SecurityHeader securityHeader = new SecurityHeader();

    //  Set the mustUnderstand attribute.
    securityHeader.setMustUnderstand("1");

    all.setSecurityHeader(securityHeader);

    ////  ws-security header.   //

    ////  ws-security header integrity part(s).   //
    Integrity integrity = new Integrity();

    //  Security-token.
    SecurityToken securityToken = new SecurityToken();

    TokenType tokenType = new TokenType();
    // The token type is the same fixed X.509 v3 value as in Policy A.
    tokenType.setvalue("wsse:X509v3");

    securityToken.setTokenType(tokenType);

    // The P12Key receives the file location and the password exactly as returned by the PKCS12
    // object. Only the trace above masks the password.
    P12Key   p12Key      = new P12Key();
    Vector      vP12Key  = new Vector();
              p12Key.setFile(fileLocation);
              p12Key.setPassword(password);
            vP12Key.add(p12Key);

    securityToken.setP12Keys(vP12Key);

    integrity.setSecurityToken(securityToken);

    //  Signature: message-part: header: algorithm(s).
    MessageParts messageParts_HeaderPart = new MessageParts();
    // The same ID dialect and canonicalization setup as Policy A's signature is used, so both
    // layouts sign header and manifest identically and differ only in the key source.
    messageParts_HeaderPart.setDialect("http://security.sap.com/ID");

    Algorithm  messageParts_HeaderPart_Algorithm_c14n = new Algorithm();
    messageParts_HeaderPart_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    messageParts_HeaderPart_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

    Vector vMessageParts_HeaderPart_Algorithm = new Vector();
    vMessageParts_HeaderPart_Algorithm.add(messageParts_HeaderPart_Algorithm_c14n);

    messageParts_HeaderPart.setAlgorithms(vMessageParts_HeaderPart_Algorithm);

    //  Signature: message-part: header: uri.
    URI messageParts_HeaderPart_URI = new URI();
    messageParts_HeaderPart_URI.setvalue(headerPart);

    messageParts_HeaderPart.setURI(messageParts_HeaderPart_URI);

    //  Signature: message-part: manifest: algorithm(s).
    MessageParts messageParts_ManifestPart = new MessageParts();
    messageParts_ManifestPart.setDialect("http://security.sap.com/ID");

    // The manifest again gets two canonicalization entries in a fixed order, XLinkDigestTransform
    // followed by exclusive c14n.
    Algorithm   messageParts_ManifestPart_Algorithm_XLinkDigestTransform = new Algorithm();
    messageParts_ManifestPart_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
    messageParts_ManifestPart_Algorithm_XLinkDigestTransform.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");

    Algorithm  messageParts_ManifestPart_Algorithm_c14n = new Algorithm();
    messageParts_ManifestPart_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    messageParts_ManifestPart_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

    Vector vMessageParts_ManifestPart_Algorithm = new Vector();
    vMessageParts_ManifestPart_Algorithm.add(messageParts_ManifestPart_Algorithm_XLinkDigestTransform);
    vMessageParts_ManifestPart_Algorithm.add(messageParts_ManifestPart_Algorithm_c14n);

    messageParts_ManifestPart.setAlgorithms(vMessageParts_ManifestPart_Algorithm);

    //  Signature: message-part: manifest: uri.
    URI messageParts_ManifestPart_URI = new URI();
    messageParts_ManifestPart_URI.setvalue(manifestPart);

    messageParts_ManifestPart.setURI(messageParts_ManifestPart_URI);

    //  Signature: message-parts: header and manifest.
    Vector vMessageParts = new Vector();
    vMessageParts.add(messageParts_HeaderPart);
    vMessageParts.add(messageParts_ManifestPart);

    integrity.setMessagePartss(vMessageParts);

    ////  ws-security header integrity part(s).   //

    all.addIntegrity(integrity);

    // One All is wrapped in a Vector for setAlls, as in Policy A.
    Vector vAll = new Vector();
           vAll.add(all);

    policy.setAlls(vAll);

    // A newly built policy is returned with a signature only; no Confidentiality was added.
    return policy;
  }

}
