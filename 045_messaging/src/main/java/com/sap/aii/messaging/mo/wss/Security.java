/*
 * Models a security header element and converts it to and from XML. readContent walks the children
 * in document order and recognises five element types: Timestamp, BinarySecurityToken, xmlenc
 * EncryptedKey and EncryptedData, and xmldsig Signature. Each recognised child goes into its own
 * typed Vector and also into eElements, which keeps the combined order. writeContent first writes
 * any temporary tokens and then replays eElements. The setters keep eElements in step with the
 * typed Vectors; the token and signature setters first remove the entries they replace.
 */
package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.mo.dsig.Signature;
import com.sap.aii.messaging.mo.wsu.Timestamp;
import com.sap.aii.messaging.mo.xenc.EncryptedData;
import com.sap.aii.messaging.mo.xenc.EncryptedKey;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Security extends ItemObject {
  public static String NSURI =
    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  /**
   * Alternative namespace URIs for the same header; a caller can pass one to the three-argument
   * constructor or to setNamespaceURI.
   */
  public static String NSURI0 =
    "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

  public static String NSURI_2002_MS7 =
    "http://schemas.xmlsoap.org/ws/2002/07/secext";
  public static String NSURI_MS4 =
    "http://schemas.xmlsoap.org/ws/2003/04/secext";
  public static String NSURI_MS6 =
    "http://schemas.xmlsoap.org/ws/2003/06/secext";
  public static String NSURI_MS7 =
    "http://schemas.xmlsoap.org/ws/2003/07/secext";
  
  public static final String LCNAME = "Security";
  public static final String PREFIX = "wsse";

  private Timestamp eTimestamp;
  private Vector eBinarySecurityTokens = new Vector();
  /**
   * Tokens added through addTempBinarySecurityTokens; they are kept apart from eElements and are
   * written ahead of every other child.
   */
  private Vector eTempBinarySecurityTokens = new Vector();
  private Vector eEncryptedKeys = new Vector();
  private Vector eEncryptedDatas = new Vector();
  private Vector eSignatures = new Vector();

  /**
   * Every child in read or insertion order; writeContent emits from this list alone, so the typed
   * Vectors only serve the getters.
   */
  private Vector eElements = new Vector();

  // namespace of the Timestamp last read
  private String wsu_ns =
    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

  public Security() {
    this(NSURI, Security.LCNAME, Security.PREFIX);
  }

  public Security(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * readContent matches tokens against nsuri, so the parsed tokens are moved to the new namespace
   * too, keeping them consistent with this element.
   */
  public void setNamespaceURI(String  nsuri) {
    super.setNamespaceURI(nsuri);
    for (int i = 0; i < eBinarySecurityTokens.size(); i++) {
      BinarySecurityToken eBinarySecurityToken = (BinarySecurityToken)eBinarySecurityTokens.elementAt(i);
      eBinarySecurityToken.setNamespaceURI(nsuri);
    }
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // Each unmarshal call moves the scanner past one child element; continue restarts the checks
    // on the next sibling.
    while (!scanner.atEndElement()) {

      // The "*" matches a Timestamp in any namespace; wsu_ns records that namespace so the new
      // object is built in the same namespace it came from.
      if (scanner.atStartElement("*", "Timestamp")) {
        wsu_ns = scanner.getNSURI();
        eTimestamp = new Timestamp(wsu_ns, "Timestamp", "wsu");
        eTimestamp.unmarshal(scanner);
        eElements.add(eTimestamp);
        continue;
      }

      // Only tokens in this element's own namespace are recognised; a token in another namespace
      // falls through to the generic branch below.
      if (scanner.atStartElement(nsuri, "BinarySecurityToken")) {
        BinarySecurityToken eBinarySecurityToken =
          new BinarySecurityToken(nsuri, "BinarySecurityToken", "wsse");
        eBinarySecurityToken.unmarshal(scanner);
        eBinarySecurityTokens.addElement(eBinarySecurityToken);
        eElements.add(eBinarySecurityToken);
        continue;
      }

      if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey")) {
        EncryptedKey eEncryptedKey =
          new EncryptedKey("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey", "xenc");
        eEncryptedKey.unmarshal(scanner);
        eEncryptedKeys.addElement(eEncryptedKey);
        eElements.add(eEncryptedKey);
        continue;
      }

      if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptedData")) {
        EncryptedData eEncryptedData =
          new EncryptedData("http://www.w3.org/2001/04/xmlenc#", "EncryptedData", "xenc");
        eEncryptedData.unmarshal(scanner);
        eEncryptedDatas.addElement(eEncryptedData);
        eElements.add(eEncryptedData);
        continue;
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Signature")) {
        Signature eSignature =
          new Signature("http://www.w3.org/2000/09/xmldsig#", "Signature", "ds");
        eSignature.unmarshal(scanner);
        eSignatures.addElement(eSignature);
        eElements.add(eSignature);
        continue;
      }

      // An unrecognised child is unmarshalled into a local node only to move the scanner past it;
      // it is not added to eElements, so writeContent does not emit it.
      XMLMarshallable any = new XMLMarshallableNode(scanner.getNSURI(), scanner.getLCName(), "dummy");
      any.unmarshal(scanner);
    }
  }

  /**
   * Output order is: temporary tokens first, then eElements in the order it holds, e.g.
   * [Timestamp, Signature] after parsing.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    for (int i = 0; i < eTempBinarySecurityTokens.size(); i++) {
      BinarySecurityToken eBinarySecurityToken =
        (BinarySecurityToken)eTempBinarySecurityTokens.elementAt(i);
        eBinarySecurityToken.marshal(writer);
    }

    for (int i = 0; i < eElements.size(); i++) {
      XMLMarshallableObject xMLMarshallableObject = (XMLMarshallableObject ) eElements.elementAt(i);
      xMLMarshallableObject.marshal(writer);
    }
  }

  public Timestamp getTimestamp() {
    return eTimestamp;
  }

  /**
   * A non-null value is appended to eElements, so it is written after any children already held.
   */
  public void setTimestamp(Timestamp eTimestamp) {
    this.eTimestamp = eTimestamp;
    if (eTimestamp != null) eElements.add(eTimestamp);
  }

  public Vector getEncryptedKeys() {
    return eEncryptedKeys;
  }

  /**
   * The caller's Vector is kept by reference, and each entry is appended to eElements; entries
   * must be EncryptedKey or the cast fails.
   */
  public void setEncryptedKeys(Vector eEncryptedKeys) {
    this.eEncryptedKeys = eEncryptedKeys;
    if (eEncryptedKeys != null) {
      for (int i = 0; i < eEncryptedKeys.size(); i++) {
        eElements.add((EncryptedKey) eEncryptedKeys.elementAt(i));
      }
    }
  }

  public Vector getEncryptedDatas() {
    return eEncryptedDatas;
  }

  public void setEncryptedDatas(Vector eEncryptedDatas) {
    this.eEncryptedDatas = eEncryptedDatas;
    if (eEncryptedDatas != null) {
      for (int i = 0; i < eEncryptedDatas.size(); i++) {
        eElements.add((EncryptedData) eEncryptedDatas.elementAt(i));
      }
    }
  }

  public Vector getBinarySecurityTokens() {
    return eBinarySecurityTokens;
  }

  /**
   * Removing the previous tokens from eElements first stops replaced tokens from still being
   * written; the new ones go to the end of the output order.
   */
  public void setBinarySecurityTokens(Vector eBinarySecurityTokens) {
    if (this.eBinarySecurityTokens != null) {
      eElements.removeAll(this.eBinarySecurityTokens);
    }
    this.eBinarySecurityTokens = eBinarySecurityTokens;
    if (eBinarySecurityTokens != null) {
      for (int i = 0; i < eBinarySecurityTokens.size(); i++) {
        eElements.add((BinarySecurityToken) eBinarySecurityTokens.elementAt(i));
      }
    }
  }

  /**
   * Entries are copied one by one into the temporary list, so later changes to the argument Vector
   * do not affect it; a null argument adds nothing.
   */
  public void addTempBinarySecurityTokens(Vector eBinarySecurityTokens) {
    if(eBinarySecurityTokens == null) return;
    if(eBinarySecurityTokens == null) return;
    for (int i = 0; i < eBinarySecurityTokens.size(); i++) {
      this.eTempBinarySecurityTokens.add((BinarySecurityToken) eBinarySecurityTokens.elementAt(i));
    }
  }

  public void clearTempBinarySecurityTokens() {
    // A fresh Vector is assigned, so the next writeContent emits no temporary tokens.
    this.eTempBinarySecurityTokens = new Vector();
  }

  public Vector getSignatures() {
    return eSignatures;
  }

  /**
   * As with setBinarySecurityTokens, the old signatures leave eElements before the new ones are
   * appended at the end.
   */
  public void setSignatures(Vector eSignatures) {
    if (this.eSignatures != null) {
      eElements.removeAll(this.eSignatures);
    }
    this.eSignatures = eSignatures;
    if (eSignatures != null) {
      for (int i = 0; i < eSignatures.size(); i++) {
      eElements.add((Signature) eSignatures.elementAt(i));
      }
    }
  }

}
