/*
 * Keeps a non-null string as the text content of an XML element with a fixed name in the mls
 * namespace, reading it from an XMLScanner and writing it with an XMLWriter.
 */
package com.sap.aii.af.security.impl.xml.mls;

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
 * Used for Version.
 */
public class Version extends XMLMarshallableObject {

  // Location
  final static Location LOCATION = Location.getLocation(Version.class);
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Namespace, local name and prefix used by the no-arg and value constructors; the three-argument
   * constructor lets the same text holder be bound to another element.
   */
  public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";

  public static final String LCNAME = "Version";

  public static final String PREFIX = "mls";

  private String value = "";


  public Version(String value) throws IllegalArgumentException {
    this(NSURI, LCNAME, PREFIX);
    // this(...) must be the first statement, so the null check can only run after the base element
    // is set up; a null still aborts construction with an exception.
    final String METHOD = "Version( String )";
    // check the value
    if (value == null) {
      throw new IllegalArgumentException("IllegalArgumentException in Method: " +
                                         METHOD +
                                         ". The Version == NULL.");
    }
    // assign the value
    this.value = value;
  }

  public Version() {
    this( NSURI, LCNAME, PREFIX );
  }

  public Version(String nsuri, String lcname, String prefix) {
    super( nsuri, lcname, prefix );
  }



  // Reading in the element content
  protected void readContent(XMLScanner scr) throws XMLScanException {
    // If the scanner is not at character data, value is unchanged and the scanner stays in place;
    // a new Version therefore keeps "".
    if (scr.atCharacters()) {
      value = scr.getValue();
      scr.next();
    }
  }

  // Writing out the element content
  protected void writeContent(XMLWriter wtr) throws IOException {
    wtr.characters(value);
  }

  public String getValue() throws IllegalArgumentException {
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

  /**
  * Creates a description for this object.
  *
  * @return String representation of the object
  */
  public String toString() {
    // For value "1.0" this yields "Version: 1.0"; the null branch needs readContent to have stored
    // null, since the constructor and setValue refuse it.
    if (value == null) {
      return "Initialized state!";
    } else {
      return "Version: " + value;
    }
  }

}
