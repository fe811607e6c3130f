/*
 * Holds a generic signature object element. Its Id, MimeType and Encoding attributes are stored as
 * strings. Its children of any kind are captured as generic nodes in document order and written
 * back in that order, so unmarshal fills the sequence and marshal replays it.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class ObjectType extends XMLMarshallableObject {
  private String aId;
  private String aMimeType;
  private String aEncoding;
  /**
   * Child nodes in the order read; every entry must be an XMLMarshallableNode, because
   * writeContent casts each element to that class.
   */
  private Vector sequence = new Vector();
  public ObjectType(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri,lcname,defaultPrefix);
  }
  /**
   * Only unqualified attributes with these three names are recognised; the rest are dropped and
   * are not written back.
   */
  protected void readAttributes(XMLScanner scanner) throws XMLScanException {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ++ai) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      if (ansuri.equals("") && alcname.equals("Id")) {
  aId = avalue;
      } else if (ansuri.equals("") && alcname.equals("MimeType")) {
  aMimeType = avalue;
      } else if (ansuri.equals("") && alcname.equals("Encoding")) {
  aEncoding = avalue;
      }
    }
  }
  protected void writeAttributes(XMLWriter writer) throws IOException {
    if (aId != null) writer.attribute("Id",aId);
    if (aMimeType != null) writer.attribute("MimeType",aMimeType);
    if (aEncoding != null) writer.attribute("Encoding",aEncoding);
  }
  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // any content is kept as generic nodes
    while (!scanner.atEndElement()) {
      String uri = scanner.getNSURI();
      // Each node takes the child's namespace and local name, plus the prefix the scanner
      // currently maps to that namespace.
      XMLMarshallable any = new XMLMarshallableNode(uri,scanner.getLCName(),scanner.mapNamespaceURIToPrefix(uri));
      any.unmarshal(scanner);
      sequence.add(any);
    }
  }
  protected void writeContent(XMLWriter writer) throws IOException {
if (sequence != null) {
  Iterator elIter = sequence.iterator();
  while (elIter.hasNext()) {
    ((XMLMarshallableNode) elIter.next()).marshal(writer);
  }
}

  }
  public String getId() {
    return aId;
  }

  public void setId(String aId) {
    this.aId = aId;
  }

  public String getMimeType() {
    return aMimeType;
  }

  public void setMimeType(String aMimeType) {
    this.aMimeType = aMimeType;
  }

  public String getEncoding() {
    return aEncoding;
  }

  public void setEncoding(String aEncoding) {
    this.aEncoding = aEncoding;
  }


}
