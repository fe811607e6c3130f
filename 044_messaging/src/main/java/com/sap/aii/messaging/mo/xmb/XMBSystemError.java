/*
 * Models a system error as three optional strings, context, code and text, and converts them to
 * and from XML through the readContent and writeContent hooks of its marshallable base class. Both
 * hooks handle the children in the same fixed order, so the written output has the order that
 * readContent expects.
 */
package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class XMBSystemError extends XMLMarshallableObject
{
  public static final String VERSION = "1.0";
  public static final String NSURI = "http://sap.com/xi/WebService/xi2.0";
  public static final String LCNAME = "SystemError";
  public static final String PREFIX = "s";
  private String context;
  private String code;
  private String text;

  public XMBSystemError()
  {
    // Passes the namespace, local name and prefix to the base class as literals equal to NSURI,
    // LCNAME and PREFIX.
    super("http://sap.com/xi/WebService/xi2.0", "SystemError", "s");
  }

  public String getContext()
  {
    return this.context;
  }

  public void setContext(String Context) {
    this.context = Context;
  }

  public String getCode() {
    return this.code;
  }

  public void setCode(String Code) {
    this.code = Code;
  }

  public String getText() {
    return this.text;
  }

  public void setText(String Text) {
    this.text = Text;
  }

  /**
   * Each child is optional but is recognised only in the order context, code, text; an absent
   * child leaves its field unchanged, which is null on a new object. A child whose end tag does
   * not follow its text raises XMLScanException.
   */
  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    if (scanner.takeStartElement("", "context"))
    {
      this.context = scanner.getValue();
      scanner.takeCharacters();

      if (!scanner.takeEndElement("", "context")) {
        throw new XMLScanException("Unexpected content in {}context");
      }

    }

    if (scanner.takeStartElement("", "code"))
    {
      this.code = scanner.getValue();
      scanner.takeCharacters();

      if (!scanner.takeEndElement("", "code")) {
        throw new XMLScanException("Unexpected content in {}code");
      }

    }

    if (scanner.takeStartElement("", "text"))
    {
      this.text = scanner.getValue();
      scanner.takeCharacters();

      if (!scanner.takeEndElement("", "text"))
        throw new XMLScanException("Unexpected content in {}text");
    }
  }

  /**
   * Null fields produce no element, so a field that was absent when read stays absent when
   * written.
   */
  protected void writeContent(XMLWriter writer) throws IOException
  {
    if (this.context != null) {
      writer.startElement("context");
      writer.characters(this.context);
      writer.endElement("context");
    }

    if (this.code != null) {
      writer.startElement("code");
      writer.characters(this.code);
      writer.endElement("code");
    }

    if (this.text != null) {
      writer.startElement("text");
      writer.characters(this.text);
      writer.endElement("text");
    }
  }
}
