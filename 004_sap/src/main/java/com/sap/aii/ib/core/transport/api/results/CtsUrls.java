/*
 * Holds three CTS+ URLs set once in the constructor. There are no setters, so each getter returns
 * the value that was passed in, and toString joins all three into one bracketed line.
 */
package com.sap.aii.ib.core.transport.api.results;

import java.io.Serializable;
import java.net.URL;

/**
 * Transport port: Aggregates CTS+ related URLs.
 *
 */
public class CtsUrls implements Serializable {
  private static final long serialVersionUID = 42L;
  private URL tpOrgnanizerUrl = null;
  private URL tpMaintainanceUrl = null;
  private URL tpRequestDetailsUrl = null;

  /**
   * Arguments are stored without checks, so a null URL stays null and its getter returns null.
   */
  public CtsUrls(URL tpOrgnanizerUrlIn, URL tpMaintainanceUrlIn, URL tpRequestDetailsUrlIn) {
    tpOrgnanizerUrl = tpOrgnanizerUrlIn;
    tpMaintainanceUrl = tpMaintainanceUrlIn;
    tpRequestDetailsUrl = tpRequestDetailsUrlIn;
  }

  public URL getTpMaintainanceUrl() {
    return tpMaintainanceUrl;
  }

  public URL getTpOrgnanizerUrl() {
    return tpOrgnanizerUrl;
  }

  public URL getTpRequestDetailsUrl() {
    return tpRequestDetailsUrl;
  }

  @Override
  public String toString() {
    // String concatenation renders a null URL as the text "null" instead of throwing.
    return "<tpOrgnanizerUrl = " + tpOrgnanizerUrl + ", tpMaintainanceUrl = " + tpMaintainanceUrl + ", tpRequestDetailsUrl = "
        + tpRequestDetailsUrl + ">";
  }
}
