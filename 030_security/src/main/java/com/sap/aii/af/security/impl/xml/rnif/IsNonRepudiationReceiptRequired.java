/*
 * Keeps the text of a fixed-name XML element in the rnif namespace as a plain string, filled by
 * readContent from an XMLScanner and emitted by writeContent to an XMLWriter. The content is not
 * parsed or checked beyond a null test, so any string, for example "true" or "", is stored and
 * written as given.
 */
package com.sap.aii.af.security.impl.xml.rnif;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

/**
 * Used for IsNonRepudiationReceiptRequired.
 */
public class IsNonRepudiationReceiptRequired extends XMLMarshallableObject {

  // Location
  final static Location LOCATION = Location.getLocation(IsNonRepudiationReceiptRequired.class);
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";

  /**
   * Local name paired with NSURI and PREFIX by the no-arg and value constructors.
   */
  public static final String LCNAME = "IsNonRepudiationReceiptRequired";

  public static final String PREFIX = "rnif";

  private String value = "";


  /**
   * Delegates to the three-argument constructor first, then throws if value is null; on success
   * the given string replaces the "" default.
   */
  public IsNonRepudiationReceiptRequired(String value) throws IllegalArgumentException {
    this(NSURI, LCNAME, PREFIX);
    final String METHOD = "IsNonRepudiationReceiptRequired( String )";
    // check the value
    if (value == null) {
      throw new IllegalArgumentException("IllegalArgumentException in Method: " +
                                         METHOD +
                                         ". The Is-Non-Repudiation-Receipt-Required == NULL.");
    }
    // assign the value
    this.value = value;
  }

  public IsNonRepudiationReceiptRequired() {
    this( NSURI, LCNAME, PREFIX );
  }

  public IsNonRepudiationReceiptRequired(String nsuri, String lcname, String prefix) {
    super( nsuri, lcname, prefix );
  }



  // Reading in the element content
  protected void readContent(XMLScanner scr) throws XMLScanException {
    // Only character data is consumed; a scanner on any other token is left untouched and value
    // keeps its current content.
    if (scr.atCharacters()) {
      value = scr.getValue();
      scr.next();
    }
  }

  // Writing out the element content
  protected void writeContent(XMLWriter wtr) throws IOException {
    wtr.characters(value);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) throws IllegalArgumentException {
    final String METHOD = "setValue()";
    if (value == null) {
      throw new IllegalArgumentException("IllegalArgumentException in Method: " +
                                         METHOD +
                                         ". The Value == NULL.");
    }

    this.value = value;
  }

}
