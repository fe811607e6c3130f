/*
 * Holds the text of a DataType element that names the type of an attribute value. The XSD_*
 * constants are three such type names, and getSupportedDataTypes lists the matching Java class
 * names in the same order. readContent takes the element's text if present, and writeContent
 * writes the value back. setValue ignores null, so the value is never null.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**       used to determine what kind of datatype to use
          in an attribute value (xml)
*/
public class DataType extends XMLMarshallableObject {

  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/DataType.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  public final static String NSURI = "http://sap.com/xi/XI/Message/30";
  public final static String LCNAME = "DataType";
  public final static String PREFIX = "sap";

  /**
   * The read path does not check these names; any text is accepted as the value.
   */
  public final static String XSD_STRING = "xsd:string";       //corresponding Java Class java.lang.String
  public final static String XSD_INTEGER = "xsd:integer";     //corresponding Java Class java.lang.Integer
  public final static String XSD_LONG = "xsd:long";           //corresponding Java Class java.lang.Long

  private String value = "";

  protected DataType() {
    this(NSURI, "DataType", PREFIX);
  }

  protected DataType(String nsURI,String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /**
   * An element without text leaves value as the empty string.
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

  /**
   * Builds a new array on each call, ordered to match XSD_STRING, XSD_INTEGER and XSD_LONG.
   */
  public static String[] getSupportedDataTypes() {
    return new String[] {
      "java.lang.String", "java.lang.Integer", "java.lang.Long"
    };
  }

  public String toString() {
    return "DataType: " + value;
  }
}
