/*
 * Represents a single text value as one XML element in the rnif namespace, marshalled through the
 * XMLMarshallableObject base. The public constructor delegates to the protected one, which gives
 * the base the namespace, local name and prefix. It then throws the library
 * IllegalArgumentException for a null value, otherwise traces the value at debug level and keeps
 * it. writeContent outputs the kept string as character data and readContent replaces it with
 * character data from the scanner, so getValue reflects the last constructor or read that set it.
 */
package com.sap.aii.security.lib.mo.rnif;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

/**
 * XML-Marshallable object representing <b>XiEncryptionAlgorithm</b> of the <i>Reliable Network
 * Interface Profile (RNIF)</i>.
 * 
 * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject
 */
public class XiEncryptionAlgorithm extends XMLMarshallableObject {

  /*--- Static constants -------------------------------------------------------------------------*/

  // For logging & tracing:
  // ======================
  private static final Location LOCATION = Location.getLocation(XiEncryptionAlgorithm.class);

  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  // Element namespace, local name and prefix:
  // -----------------------------------------
  public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";

  public static final String LCNAME = "XiEncryptionAlgorithm";

  public static final String PREFIX = "rnif";

  /*--- Fields -----------------------------------------------------------------------------------*/

  private String value = null;

  /*--- Constructor ------------------------------------------------------------------------------*/

  public XiEncryptionAlgorithm(String value) throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    // Running first, this call settles the element identity before the argument is examined.
    this(NSURI, LCNAME, PREFIX);

    final String METHOD = "XiEncryptionAlgorithm( String )";

    // The exception carries the method signature, "NULL" and this class name as message arguments;
    // any non-null string, including an empty one, is accepted.
    if (value == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                                                                            "IllArgResourceAccessor_0100",
                                                                            new Object[] { "IllegalArgumentException",
                                                                                          METHOD,
                                                                                          "NULL",
                                                                                          XiEncryptionAlgorithm.class.getName() },
                                                                            null);
    } else {
      // Tracing runs only when debug is enabled, which avoids building the message arguments
      // otherwise.
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "XiEncryptionAlgorithm " + METHOD, "Value: {0}.", new Object[] { value });
      }

      this.value = value;
    }
  }

  protected XiEncryptionAlgorithm(String nsURI, String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /*--- Methods: com.sap.aii.af.sdk.xi.util.XMLMarshallableObject --------------------------------*/

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // Without character data at the scanner position, for example an empty element, the value is
    // not touched and the scanner stays where it is.
    if (scanner.atCharacters()) {
      this.value = scanner.getValue();
      // Advancing here consumes the text so the caller resumes on the node after it.
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException {
    // With a null value, which only the protected constructor path can leave, the element gets no
    // text content.
    if (this.value != null) {
      writer.characters(this.value);
    }
  }

  /*--- Getter methods ---------------------------------------------------------------------------*/

  public String getValue() {
    // Returns null only for an instance built through the protected constructor that has read no
    // character data.
    return this.value;
  }
}
