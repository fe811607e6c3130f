/*
 * Holds one text value as a single XML element in the rnif namespace, so it can be written and
 * read back through the XMLMarshallableObject base. The public constructor first chains to the
 * protected one, which hands the namespace, local name and prefix to the base. It then rejects
 * null, traces the value at debug level and stores it. writeContent emits the stored string as
 * character data, and readContent fills the same field from character data under the scanner, so
 * getValue returns whichever was set last.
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
 * XML-Marshallable object representing <b>TrustModel</b> of the <i>Reliable
 * Network Interface Profile (RNIF)</i>.
 * 
 * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject
 */
public class TrustModel extends XMLMarshallableObject {

  /*--- Static constants -------------------------------------------------------------------------*/

  // For logging & tracing:
  // ======================
  private static final Location LOCATION = Location.getLocation(TrustModel.class);

  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  // Element namespace, local name and prefix:
  // -----------------------------------------
  public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";

  public static final String LCNAME = "TrustModel";

  public static final String PREFIX = "rnif";

  /*--- Fields -----------------------------------------------------------------------------------*/

  private String value = null;

  /*--- Constructor ------------------------------------------------------------------------------*/

  public TrustModel(String value) throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    // Java requires this delegation first, so the element identity is fixed before the null check
    // runs.
    this(NSURI, LCNAME, PREFIX);

    final String METHOD = "TrustModel( String )";

    // An empty string passes this check; only null is refused, with the message arguments naming
    // the method, the "NULL" cause and this class.
    if (value == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                                                                            "IllArgResourceAccessor_0100",
                                                                            new Object[] { "IllegalArgumentException",
                                                                                          METHOD,
                                                                                          "NULL",
                                                                                          TrustModel.class.getName() },
                                                                            null);
    } else {
      // The beDebug guard keeps the argument array from being built when debug tracing is off.
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "TrustModel " + METHOD, "Value: {0}.", new Object[] { value });
      }

      this.value = value;
    }
  }

  protected TrustModel(String nsURI, String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /*--- Methods: com.sap.aii.af.sdk.xi.util.XMLMarshallableObject --------------------------------*/

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // When the scanner is not on character data, as with an empty element, the value is left
    // unchanged and the scanner does not move.
    if (scanner.atCharacters()) {
      this.value = scanner.getValue();
      // Advancing past the consumed text leaves the scanner on whatever follows it for the caller.
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException {
    // A null value, possible for an instance from the protected constructor that read no text,
    // writes no character data at all.
    if (this.value != null) {
      writer.characters(this.value);
    }
  }

  /*--- Getter methods ---------------------------------------------------------------------------*/

  public String getValue() {
    return this.value;
  }
}
