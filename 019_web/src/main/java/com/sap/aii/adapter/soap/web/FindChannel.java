package com.sap.aii.adapter.soap.web;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Message item for the FindChannel root element: a required channel element followed by an
 * optional type element.
 */
public class FindChannel extends ItemObject {
  /**
   * NSURI must match that in the root element.
   */
  public static final String NSURI = "http://sap.com/xi/WebService/xi30";

  /**
   * LCNAME is the local name for the root element.
   */
  public static final String LCNAME = "FindChannel";

  /**
   * PREFIX is the default namespace prefix for additional elements..
   */
  public static final String PREFIX = "sws";

  private String echannel;

  private QName etype;

  /**
   * Create an uninitialized FindChannel object.
   */
  public FindChannel() {
    this(NSURI, LCNAME, PREFIX);
  }

  /**
   * Create an uninitialized typed item of a message object.
   *
   * @param nsuri Namespace URI for this message object.
   * @param lcname Local name for the root element of this message in this namespace.
   * @param defaultPrefix default prefix for additional namespaces.
   */
  public FindChannel(final String nsuri, final String lcname, final String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * channel is required and must come first. type may be absent, in which case etype keeps its
   * previous value.
   */
  protected void readContent(final XMLScanner in) throws XMLScanException {
    if (in.atStartElement("", "channel")) {
      if (in.atStartElement("", "channel")) {
        // Step past the start tag so getValue reads the text, then consume the characters before
        // matching the end tag.
        in.next();
        echannel = in.getValue();
        in.takeCharacters();
        if (!in.takeEndElement("", "channel")) {
          throw new XMLScanException("Unexpected content in {}channel");
        }
        if (in.atStartElement("", "type")) {
          in.next();
          etype = new QName(in.getValue());
          // The prefix in the type text must be resolved while the scanner is still inside this
          // element, where its declarations are in scope.
          etype.setNamespaceURI(in.mapNamespacePrefixToURI(etype.getDefaultPrefix()));
          in.takeCharacters();
          if (!in.takeEndElement("", "type")) {
            throw new XMLScanException("Unexpected content in {}type");
          }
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

  protected void writeContent(final XMLWriter out) throws IOException {
    String pechannel = out.mapNamespaceURIToPrefix("");
    boolean nschannel = false;
    if (pechannel == null) {
      pechannel = "";
      // The length of "" is zero, so no xmlns attribute is written.
      nschannel = ("").length() > 0;
    }
    String qchannel = (pechannel.length() > 0) ? pechannel + ":channel" : "channel";
    out.startElement(qchannel);
    if (nschannel) {
      out.attribute((pechannel.length() > 0) ? "xmlns:" + pechannel : "xmlns", "");
    }
    out.characters(echannel);
    out.endElement(qchannel);
    // type is written only when set, matching its optional handling on read.
    if (etype != null) {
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
      // If the URI has no bound prefix, the default prefix is declared on this element, unless it
      // is already bound.
      String petype2 = out.mapNamespaceURIToPrefix(etype.getNamespaceURI());
      if (petype2 == null) {
        petype2 = etype.getDefaultPrefix();
        if (out.mapNamespacePrefixToURI(petype2) == null) {
          out.attribute("xmlns:" + petype2, etype.getNamespaceURI());
        }
      }
      out.characters(petype2 + ':' + etype.getLocalName());
      out.endElement(qtype);
    }
  }

  /**
   * Return the value of the channel property.
   */
  public String getchannel() {
    return echannel;
  }

  /**
   * Set the value of the channel property.
   * @param echannel the value to set.
   */
  public void setchannel(final String echannel) {
    this.echannel = echannel;
  }

  /**
   * Return the value of the type property.
   * @optional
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
}
