/*
 * Carries one text value as an XML element in the rnif namespace, read and written through the
 * XMLMarshallableObject base. Construction runs in a fixed order: the protected constructor passes
 * namespace, local name and prefix to the base, then the public one refuses null, traces the value
 * at debug level and stores it. writeContent and readContent move that one field to and from
 * character data, and getValue returns it. A subclass can use the protected constructor with its
 * own element identity and leave the value null until content is read.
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
 * XML-Marshallable object representing <b>XiDigestAlgorithm</b> of the <i>Reliable Network
 * Interface Profile (RNIF)</i>.
 * 
 * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject
 */
public class XiDigestAlgorithm extends XMLMarshallableObject {

  /*--- Static constants -------------------------------------------------------------------------*/

  // For logging & tracing:
  // ======================
  private static final Location LOCATION = Location.getLocation(XiDigestAlgorithm.class);

  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  // Element namespace, local name and prefix:
  // -----------------------------------------
  public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";

  public static final String LCNAME = "XiDigestAlgorithm";

  public static final String PREFIX = "rnif";

  /*--- Fields -----------------------------------------------------------------------------------*/

  private String value = null;

  /*--- Constructor ------------------------------------------------------------------------------*/

  public XiDigestAlgorithm(String value) throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    // This delegation must be the first statement, so a null value throws only after the base has
    // already received the element identity.
    this(NSURI, LCNAME, PREFIX);

    final String METHOD = "XiDigestAlgorithm( String )";

    // Only null triggers the library IllegalArgumentException; an empty string is stored like any
    // other text.
    if (value == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                                                                            "IllArgResourceAccessor_0100",
                                                                            new Object[] { "IllegalArgumentException",
                                                                                          METHOD,
                                                                                          "NULL",
                                                                                          XiDigestAlgorithm.class.getName() },
                                                                            null);
    } else {
      // Checking beDebug first avoids the string concatenation and array allocation when debug
      // output is disabled.
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "XiDigestAlgorithm " + METHOD, "Value: {0}.", new Object[] { value });
      }

      this.value = value;
    }
  }

  protected XiDigestAlgorithm(String nsURI, String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /*--- Methods: com.sap.aii.af.sdk.xi.util.XMLMarshallableObject --------------------------------*/

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // Content other than character data leaves the field as it was and does not advance the
    // scanner.
    if (scanner.atCharacters()) {
      this.value = scanner.getValue();
      // Moving past the text is needed so that reading continues after this element's content.
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException {
    // When the field is still null, nothing is emitted as content.
    if (this.value != null) {
      writer.characters(this.value);
    }
  }

  /*--- Getter methods ---------------------------------------------------------------------------*/

  public String getValue() {
    return this.value;
  }
}
