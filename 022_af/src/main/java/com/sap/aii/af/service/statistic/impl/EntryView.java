/*
 * Holds two flags of an EntryView element: value from its text content and default from an
 * unqualified "default" attribute. Each parses as true only for "true" in any letter case, and as
 * false for any other text. Both flags are always written back, so an element read without the
 * attribute is written with default="false".
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class EntryView extends XMLMarshallableObject {

  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/EntryView.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  public final static String NSURI = "http://sap.com/xi/XI/Message/30";
  public final static String LCNAME = "EntryView";
  public final static String PREFIX = "sap";

  private boolean value = false;
  private boolean aDefault = false;

  protected EntryView() {
    this(NSURI, "EntryView", PREFIX);
  }

  protected EntryView(String nsURI,String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /**
   * Only an attribute with no namespace and local name "default" is used, and all others are
   * ignored. If it is absent, aDefault keeps its previous value.
   */
  protected void readAttributes(XMLScanner scanner) throws XMLScanException {
    XMLScanner.AttributeSet attributeSet = scanner.getAttributes();
    for (int i = 0; i < attributeSet.size(); i++) {
      String aNsURI = attributeSet.getNSURI(i);
      String aLcName = attributeSet.getLCName(i);
      String aValue = attributeSet.getValue(i);

      if ("".equals(aNsURI) && "default".equals(aLcName)) {
        if ("true".equalsIgnoreCase(aValue)) {
          aDefault = true;
        } else {
          aDefault = false;
        }
      }
    }
  }

  /**
   * The default flag is written on every element, whether or not it was present when read.
   */
  protected void writeAttributes(XMLWriter writer) throws IOException {
    writer.attribute("default", (new Boolean(aDefault)).toString());
  }

  /**
   * Text "TRUE" becomes true and "yes" becomes false. An element with no text leaves value
   * unchanged.
   */
  protected void readContent(XMLScanner scanner) throws XMLScanException {
    final String SIGNATURE = "EntryView: readContent( XMLScanner )";

    if (scanner.atCharacters()) {
      String _value = scanner.getValue();

      if ("true".equalsIgnoreCase(_value)) {
        value = true;
      } else {
        value = false;
      }
      scanner.next();
    }
  }

  /**
   * Writes the flag as the text "true" or "false".
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    writer.characters(new Boolean(value).toString());
  }

  public boolean getValue() {
    return value;
  }

  public void setValue(boolean value) {
    this.value = value;
  }

  public void setDefault(boolean aDefault) {
    this.aDefault = aDefault;
  }

  public boolean getDefault() {
    return aDefault;
  }

  public String toString() {
    return "EntryView: " + (new Boolean(value)).toString() + "\r\n" +
           "Default: " + (new Boolean(aDefault)).toString();
  }
}
