/*
 * Lists trusted CA certificates, given as KeystoreCertificate children followed by
 * Base64Certificate children, both in this class's own NSURI. Reading collects each group in
 * document order into its own vector, and writing marshals the keystore group first and then the
 * Base64 group. The getters return the live vectors that marshalling uses.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class TrustedCAList extends XMLMarshallableObject {

  public static final String NSURI = "http://sap.com/wssec";
  public static final String LCNAME = "TrustedCAList";
  public static final String PREFIX = "sap";
  private Vector eKeystoreCertificates = new Vector();
  private Vector eBase64Certificates = new Vector();

  public TrustedCAList() {
    this(NSURI, LCNAME, PREFIX);
  }

  public TrustedCAList(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    if(scanner.atStartElement(NSURI, "KeystoreCertificate")
    || scanner.atStartElement(NSURI, "Base64Certificate")) {
      // All KeystoreCertificate children must come before any Base64Certificate; for the sequence
      // keystore, base64, keystore, the first two are read and reading stops at the second
      // keystore element.
      while (scanner.atStartElement(NSURI, "KeystoreCertificate")) {
        KeystoreCertificate eKeystoreCertificate = new KeystoreCertificate(NSURI, "KeystoreCertificate", "sap");
        eKeystoreCertificate.unmarshal(scanner);
        eKeystoreCertificates.addElement(eKeystoreCertificate);
      }
      while (scanner.atStartElement(NSURI, "Base64Certificate")) {
        Base64Certificate eBase64Certificate = new Base64Certificate(NSURI, "Base64Certificate", "sap");
        eBase64Certificate.unmarshal(scanner);
        eBase64Certificates.addElement(eBase64Certificate);
      }
    }
  }

  /**
   * Output order is fixed, keystore certificates first; a vector set to null is skipped, so that
   * group is left out.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    if(eKeystoreCertificates!=null) {
      for(int i=0; i<eKeystoreCertificates.size(); i++) {
        KeystoreCertificate eKeystoreCertificate = (KeystoreCertificate)eKeystoreCertificates.elementAt(i);
        eKeystoreCertificate.marshal(writer);
      }
    }
    if(eBase64Certificates!=null) {
      for(int i=0; i<eBase64Certificates.size(); i++) {
        Base64Certificate eBase64Certificate = (Base64Certificate)eBase64Certificates.elementAt(i);
        eBase64Certificate.marshal(writer);
      }
    }
  }

  public Vector getKeystoreCertificates() {
    return eKeystoreCertificates;
  }

  public void setKeystoreCertificates(Vector eKeystoreCertificates) {
    this.eKeystoreCertificates = eKeystoreCertificates;
  }

  public Vector getBase64Certificates() {
    return eBase64Certificates;
  }

  public void setBase64Certificates(Vector eBase64Certificates) {
    this.eBase64Certificates = eBase64Certificates;
  }
}
