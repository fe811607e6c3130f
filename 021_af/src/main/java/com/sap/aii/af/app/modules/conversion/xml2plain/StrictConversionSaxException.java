package com.sap.aii.af.app.modules.conversion.xml2plain;

import org.xml.sax.SAXException;

/**
 * Class to encapsulate exception thrown during parsing of the input XML.
 */
public class StrictConversionSaxException extends SAXException {

  private static final long serialVersionUID = -1462977304507616771L;

  // holds the original cause
  private ConversionException cause_;

  /**
   * Constructor.
   */
  protected StrictConversionSaxException(ConversionException e) {
    cause_ = e;
  }

  /**
   * Getter for the cause.
   */
  public ConversionException getConversionException() {
    return cause_;
  }

}
