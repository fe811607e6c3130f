package com.sap.aii.adapter.soap.web;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Message item for the ChannelInfo root element. Its six children are unqualified and must appear
 * in the fixed order channelID, name, type, direction, party, service.
 */
public class ChannelInfo extends ItemObject {
  /**
   * NSURI must match that in the root element.
   */
  public static final String NSURI = "http://sap.com/xi/WebService/xi30";

  /**
   * LCNAME is the local name for the root element.
   */
  public static final String LCNAME = "ChannelInfo";

  /**
   * PREFIX is the default namespace prefix for additional elements..
   */
  public static final String PREFIX = "sws";

  private String echannelID;

  private String ename;

  private QName etype;

  private String edirection;

  private String eparty;

  private String eservice;

  /**
   * Create an uninitialized ChannelInfo object.
   */
  public ChannelInfo() {
    this(NSURI, LCNAME, PREFIX);
  }

  /**
   * Create an uninitialized typed item of a message object.
   *
   * @param nsuri Namespace URI for this message object.
   * @param lcname Local name for the root element of this message in this namespace.
   * @param defaultPrefix default prefix for additional namespaces.
   */
  public ChannelInfo(final String nsuri, final String lcname, final String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Every child is required and must come in order. A missing or out-of-order element throws an
   * error naming the element the scanner is positioned on.
   */
  protected void readContent(final XMLScanner in) throws XMLScanException {
    if (in.atStartElement("", "channelID")) {
      if (in.atStartElement("", "channelID")) {
        // Step past the start tag so getValue reads the text. takeCharacters must consume that
        // text before the end tag can be matched.
        in.next();
        echannelID = in.getValue();
        in.takeCharacters();
        if (!in.takeEndElement("", "channelID")) {
          throw new XMLScanException("Unexpected content in {}channelID");
        }
        if (in.atStartElement("", "name")) {
          in.next();
          ename = in.getValue();
          in.takeCharacters();
          if (!in.takeEndElement("", "name")) {
            throw new XMLScanException("Unexpected content in {}name");
          }
          if (in.atStartElement("", "type")) {
            in.next();
            // The text is a prefixed name such as "p:Local". Its prefix is resolved against the
            // namespace declarations in scope at this element, so this must happen before the end
            // tag is taken.
            etype = new QName(in.getValue());
            etype.setNamespaceURI(in.mapNamespacePrefixToURI(etype.getDefaultPrefix()));
            in.takeCharacters();
            if (!in.takeEndElement("", "type")) {
              throw new XMLScanException("Unexpected content in {}type");
            }
            if (in.atStartElement("", "direction")) {
              in.next();
              edirection = in.getValue();
              in.takeCharacters();
              if (!in.takeEndElement("", "direction")) {
                throw new XMLScanException("Unexpected content in {}direction");
              }
              if (in.atStartElement("", "party")) {
                in.next();
                eparty = in.getValue();
                in.takeCharacters();
                if (!in.takeEndElement("", "party")) {
                  throw new XMLScanException("Unexpected content in {}party");
                }
                if (in.atStartElement("", "service")) {
                  in.next();
                  eservice = in.getValue();
                  in.takeCharacters();
                  if (!in.takeEndElement("", "service")) {
                    throw new XMLScanException("Unexpected content in {}service");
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
            else {
              throw new XMLScanException("Unexpected element: {" + in.getNSURI() + "}" + in.getLCName());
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
      else {
        throw new XMLScanException("Unexpected element: {" + in.getNSURI() + "}" + in.getLCName());
      }
    }
    else {
      throw new XMLScanException("Unexpected element: {" + in.getNSURI() + "}" + in.getLCName());
    }
  }

  /**
   * Writes the children in the same order readContent requires, so the output can be read back.
   * Each child uses the prefix the writer has bound to the empty namespace, or no prefix if none
   * is bound.
   */
  protected void writeContent(final XMLWriter out) throws IOException {
    String pechannelID = out.mapNamespaceURIToPrefix("");
    boolean nschannelID = false;
    if (pechannelID == null) {
      pechannelID = "";
      // The length of "" is zero, so the flag stays false and no xmlns attribute is written for
      // the child.
      nschannelID = ("").length() > 0;
    }
    String qchannelID = (pechannelID.length() > 0) ? pechannelID + ":channelID" : "channelID";
    out.startElement(qchannelID);
    if (nschannelID) {
      out.attribute((pechannelID.length() > 0) ? "xmlns:" + pechannelID : "xmlns", "");
    }
    out.characters(echannelID);
    out.endElement(qchannelID);
    String pename = out.mapNamespaceURIToPrefix("");
    boolean nsname = false;
    if (pename == null) {
      pename = "";
      nsname = ("").length() > 0;
    }
    String qname = (pename.length() > 0) ? pename + ":name" : "name";
    out.startElement(qname);
    if (nsname) {
      out.attribute((pename.length() > 0) ? "xmlns:" + pename : "xmlns", "");
    }
    out.characters(ename);
    out.endElement(qname);
    String petype = out.mapNamespaceURIToPrefix("");
    boolean nstype = false;
    if (petype == null) {
      petype = "";
      nstype = ("").length() > 0;
    }
    String qtype = (petype.length() > 0) ? petype + ":type" : "type";
    out.startElement(qtype);
    if (nstype) {
      out.attribute((petype.length() > 0) ? "xmlns:" + petype : "xmlns", "");
    }
    // etype must be set before writing, because its namespace URI is read here. The value is
    // written as prefix:local. If no prefix is bound to the URI, the QName's default prefix is
    // used and declared on this element, unless that prefix is already bound.
    String petype2 = out.mapNamespaceURIToPrefix(etype.getNamespaceURI());
    if (petype2 == null) {
      petype2 = etype.getDefaultPrefix();
      if (out.mapNamespacePrefixToURI(petype2) == null) {
        out.attribute("xmlns:" + petype2, etype.getNamespaceURI());
      }
    }
    out.characters(petype2 + ':' + etype.getLocalName());
    out.endElement(qtype);
    String pedirection = out.mapNamespaceURIToPrefix("");
    boolean nsdirection = false;
    if (pedirection == null) {
      pedirection = "";
      nsdirection = ("").length() > 0;
    }
    String qdirection = (pedirection.length() > 0) ? pedirection + ":direction" : "direction";
    out.startElement(qdirection);
    if (nsdirection) {
      out.attribute((pedirection.length() > 0) ? "xmlns:" + pedirection : "xmlns", "");
    }
    out.characters(edirection);
    out.endElement(qdirection);
    String peparty = out.mapNamespaceURIToPrefix("");
    boolean nsparty = false;
    if (peparty == null) {
      peparty = "";
      nsparty = ("").length() > 0;
    }
    String qparty = (peparty.length() > 0) ? peparty + ":party" : "party";
    out.startElement(qparty);
    if (nsparty) {
      out.attribute((peparty.length() > 0) ? "xmlns:" + peparty : "xmlns", "");
    }
    out.characters(eparty);
    out.endElement(qparty);
    String peservice = out.mapNamespaceURIToPrefix("");
    boolean nsservice = false;
    if (peservice == null) {
      peservice = "";
      nsservice = ("").length() > 0;
    }
    String qservice = (peservice.length() > 0) ? peservice + ":service" : "service";
    out.startElement(qservice);
    if (nsservice) {
      out.attribute((peservice.length() > 0) ? "xmlns:" + peservice : "xmlns", "");
    }
    out.characters(eservice);
    out.endElement(qservice);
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

  /**
   * Return the value of the name property.
   */
  public String getname() {
    return ename;
  }

  /**
   * Set the value of the name property.
   * @param ename the value to set.
   */
  public void setname(final String ename) {
    this.ename = ename;
  }

  /**
   * Return the value of the type property.
   */
  public QName gettype() {
    return etype;
  }

  /**
   * Set the value of the type property.
   * @param etype the value to set.
   */
  public void settype(final QName etype) {
    this.etype = etype;
  }

  /**
   * Return the value of the direction property.
   */
  public String getdirection() {
    return edirection;
  }

  /**
   * Set the value of the direction property.
   * @param edirection the value to set.
   */
  public void setdirection(final String edirection) {
    this.edirection = edirection;
  }

  /**
   * Return the value of the party property.
   */
  public String getparty() {
    return eparty;
  }

  /**
   * Set the value of the party property.
   * @param eparty the value to set.
   */
  public void setparty(final String eparty) {
    this.eparty = eparty;
  }

  /**
   * Return the value of the service property.
   */
  public String getservice() {
    return eservice;
  }

  /**
   * Set the value of the service property.
   * @param eservice the value to set.
   */
  public void setservice(final String eservice) {
    this.eservice = eservice;
  }
}
