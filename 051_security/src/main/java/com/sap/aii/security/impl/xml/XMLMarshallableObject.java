/*
 * Template base for objects that write themselves as XML: marshal calls the four protected hooks
 * in fixed order (start tag, attributes, content, end tag), and each hook writes nothing until a
 * subclass overrides it.
 */
package com.sap.aii.security.impl.xml;

import java.io.IOException;
import java.io.Serializable;

public class XMLMarshallableObject implements Serializable {

  protected XMLMarshallableObject() {
  }

  protected void writeAttributes(XMLWriter writer) throws IOException {
  }

  protected void writeContent(XMLWriter writer) throws IOException {
  }

  protected void writeStartElement(XMLWriter writer) throws IOException {
  }

  protected void writeEndElement(XMLWriter writer) throws IOException {
  }

  public void marshal(XMLWriter writer) throws IOException {
    writeStartElement(writer);
    writeAttributes(writer);
    writeContent(writer);
    writeEndElement(writer);
  }
}
