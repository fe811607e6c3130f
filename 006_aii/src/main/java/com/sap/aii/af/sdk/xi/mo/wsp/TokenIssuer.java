/*
 * Wraps a single issuer string carried as the element's character data, with no attributes or
 * children.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class TokenIssuer extends XMLMarshallableObject {

  public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
  public static final String LCNAME = "TokenIssuer";
  public static final String PREFIX = "wsp";
  private String cvalue;

  public TokenIssuer() {
    this(NSURI, LCNAME, PREFIX);
  }

  public TokenIssuer(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // Reads the text only if character data comes next, then moves the scanner on; an element with
    // no text leaves cvalue as it was, null by default.
    if(scanner.atCharacters()) {
      cvalue = scanner.getValue();
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException {
    writer.characters(cvalue);
  }

  public String getvalue() {
    return cvalue;
  }

  public void setvalue(String cvalue) {
    this.cvalue = cvalue;
  }
}
