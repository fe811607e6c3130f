/*
 * Holds the text content of a single XML element as a string. readContent takes the character data
 * when the scanner is on it, and writeContent writes it back as text. The value starts empty and
 * setValue ignores null, so writeContent always has a string.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class AvgAttributeValue extends XMLMarshallableObject {

  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/AvgAttributeValue.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  public final static String NSURI = "http://sap.com/xi/XI/Message/30";
  public final static String LCNAME = "AvgAttributeValue";
  public final static String PREFIX = "sap";

  private String value = "";

  protected AvgAttributeValue() {
    this(NSURI, LCNAME, PREFIX);
  }

  protected AvgAttributeValue(String nsURI,String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /**
   * An element without text keeps the empty string. scanner.next() steps past the text so the
   * caller then sees the end tag.
   */
  protected void readContent(XMLScanner scanner) throws XMLScanException {
    if (scanner.atCharacters()) {
      value = scanner.getValue();
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException {
    writer.characters(value);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    if (value != null) {
      this.value = value;
    }
  }

  public String toString() {
    return "AvgAttributeValue: " + value;
  }
}
