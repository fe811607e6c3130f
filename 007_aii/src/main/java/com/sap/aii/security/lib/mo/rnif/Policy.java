package com.sap.aii.security.lib.mo.rnif;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * XML-Marshallable object representing the <b>Policy</b> of the <i>Reliable Network Interface
 * Profile (RNIF)</i> carried in the security envelope. Of its children this library binds the
 * encryption algorithm, the digest algorithm and the trust model; each is optional and stays null
 * when absent. Other RNIF children are read over and not kept.
 *
 * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject
 */
public class Policy extends XMLMarshallableObject {

  public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";

  public static final String LCNAME = "Policy";

  public static final String PREFIX = "rnif";

  private XiEncryptionAlgorithm xiEncryptionAlgorithm = null;

  private XiDigestAlgorithm xiDigestAlgorithm = null;

  private TrustModel trustModel = null;

  public Policy() {
    this(NSURI, LCNAME, PREFIX);
  }

  /**
   * Lets the same content model be bound under another element name or namespace.
   */
  public Policy(String nsURI, String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /**
   * Reads the children up to the end tag of the policy; a known child read again replaces the
   * earlier one.
   */
  protected void readContent(XMLScanner scanner) throws XMLScanException {
    while (scanner.atStartElement()) {
      if (scanner.atStartElement(NSURI, XiEncryptionAlgorithm.LCNAME)) {
        this.xiEncryptionAlgorithm = new XiEncryptionAlgorithm(NSURI, XiEncryptionAlgorithm.LCNAME, PREFIX);
        this.xiEncryptionAlgorithm.unmarshal(scanner);
      } else if (scanner.atStartElement(NSURI, XiDigestAlgorithm.LCNAME)) {
        this.xiDigestAlgorithm = new XiDigestAlgorithm(NSURI, XiDigestAlgorithm.LCNAME, PREFIX);
        this.xiDigestAlgorithm.unmarshal(scanner);
      } else if (scanner.atStartElement(NSURI, TrustModel.LCNAME)) {
        this.trustModel = new TrustModel(NSURI, TrustModel.LCNAME, PREFIX);
        this.trustModel.unmarshal(scanner);
      } else {
        skipElement(scanner);
      }
      while (scanner.atCharacters()) {
        scanner.next();
      }
    }
  }

  private static void skipElement(XMLScanner scanner) throws XMLScanException {
    int depth = 0;
    do {
      int state = scanner.state();
      if (state == XMLScanner.STATE_START_ELEMENT) {
        depth++;
      } else if (state == XMLScanner.STATE_END_ELEMENT) {
        depth--;
      } else if (state == XMLScanner.STATE_TERMINATED) {
        return;
      }
      scanner.next();
    } while (depth > 0);
  }

  /**
   * Writes the present children in the order encryption algorithm, digest algorithm, trust model.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    if (this.xiEncryptionAlgorithm != null) {
      this.xiEncryptionAlgorithm.marshal(writer);
    }
    if (this.xiDigestAlgorithm != null) {
      this.xiDigestAlgorithm.marshal(writer);
    }
    if (this.trustModel != null) {
      this.trustModel.marshal(writer);
    }
  }

  public XiEncryptionAlgorithm getXiEncryptionAlgorithm() {
    return this.xiEncryptionAlgorithm;
  }

  public XiDigestAlgorithm getXiDigestAlgorithm() {
    return this.xiDigestAlgorithm;
  }

  public TrustModel getTrustModel() {
    return this.trustModel;
  }
}
