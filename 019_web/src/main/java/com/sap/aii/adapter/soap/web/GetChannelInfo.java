package com.sap.aii.adapter.soap.web;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Message item for the GetChannelInfo root element, holding a single required, unqualified
 * channelID.
 */
public class GetChannelInfo extends ItemObject {
  /**
   * NSURI must match that in the root element.
   */
  public static final String NSURI = "http://sap.com/xi/WebService/xi30";

  /**
   * LCNAME is the local name for the root element.
   */
  public static final String LCNAME = "GetChannelInfo";

  /**
   * PREFIX is the default namespace prefix for additional elements..
   */
  public static final String PREFIX = "sws";

  private String echannelID;

  /**
   * Create an uninitialized GetChannelInfo object.
   */
  public GetChannelInfo() {
    this(NSURI, LCNAME, PREFIX);
  }

  /**
   * Create an uninitialized typed item of a message object.
   *
   * @param nsuri Namespace URI for this message object.
   * @param lcname Local name for the root element of this message in this namespace.
   * @param defaultPrefix default prefix for additional namespaces.
   */
  public GetChannelInfo(final String nsuri, final String lcname, final String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Anything other than channelID as the first child throws. Any content after it is left to the
   * caller.
   */
  protected void readContent(final XMLScanner in) throws XMLScanException {
    if (in.atStartElement("", "channelID")) {
      if (in.atStartElement("", "channelID")) {
        // Step past the start tag to read the text. takeCharacters must run before the end tag is
        // expected.
        in.next();
        echannelID = in.getValue();
        in.takeCharacters();
        if (!in.takeEndElement("", "channelID")) {
          throw new XMLScanException("Unexpected content in {}channelID");
        }
      }
      else {
        throw new XMLScanException("Unexpected element: {" + in.getNSURI() + "}" + in.getLCName());
      }
    }
    else {
      throw new XMLScanException("Unexpected element: {" + in.getNSURI() + "}" + in.getLCName());
    }
  }

  /**
   * Writes only channelID, using any prefix the writer has bound to the empty namespace.
   */
  protected void writeContent(final XMLWriter out) throws IOException {
    String pechannelID = out.mapNamespaceURIToPrefix("");
    boolean nschannelID = false;
    if (pechannelID == null) {
      pechannelID = "";
      // The length of "" is zero, so the flag stays false.
      nschannelID = ("").length() > 0;
    }
    String qchannelID = (pechannelID.length() > 0) ? pechannelID + ":channelID" : "channelID";
    out.startElement(qchannelID);
    if (nschannelID) {
      out.attribute((pechannelID.length() > 0) ? "xmlns:" + pechannelID : "xmlns", "");
    }
    out.characters(echannelID);
    out.endElement(qchannelID);
  }

  /**
   * Return the value of the channelID property.
   */
  public String getchannelID() {
    return echannelID;
  }

  /**
   * Set the value of the channelID property.
   * @param echannelID the value to set.
   */
  public void setchannelID(final String echannelID) {
    this.echannelID = echannelID;
  }
}
