/*
 * Carries the SOAP attributes mustUnderstand, actor and encodingStyle for an item with no content
 * of its own. readAttributes fills them from SOAP 1.1 or SOAP 1.2 attributes. writeAttributes
 * writes them back in whichever version getSOAPNSURI picks from the writer's current prefix
 * bindings. readContent and writeContent are empty hooks that DefaultItem overrides.
 */
package com.sap.aii.messaging.mo;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class ItemObject extends XMLMarshallableObject implements Item {

  // === tracing code ===

  private static final String VERSION_ID =
      "$Id: //tc/xi/NW04S_19_REL/"
    + "src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/"
    + "ItemObject.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  // ==============> member variables

  protected boolean mustUnderstand;
  protected String actor;
  protected String encodingStyle;

  public static final String SOAP_NSURI =
    "http://schemas.xmlsoap.org/soap/envelope/";

  public static final String SOAP12_NSURI =
    "http://www.w3.org/2003/05/soap-envelope";

  public static final String SOAP_PREFIX = "SOAP";

  // ==============> construction

  public ItemObject() {

  }

  public ItemObject(
    String nsuri,
    String lcname,
    String defaultPrefix) {

    super(nsuri, lcname, defaultPrefix);

  }

  // ==============> protected

  protected void readAttributes(
    XMLScanner scanner) throws XMLScanException {

    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    String ansuri;
    String alcname;
    String avalue;

    // Only attributes in the two SOAP namespaces are read, and SOAP 1.2 role fills the same field
    // as SOAP 1.1 actor. Fields are not reset first, so a value absent from the input keeps its
    // earlier contents.
    for (int ai = 0; ai < attrs.size(); ai++) {

      ansuri = attrs.getNSURI(ai);
      alcname = attrs.getLCName(ai);
      avalue = attrs.getValue(ai);

      // SOAP 1.1 expresses mustUnderstand as "1" and SOAP 1.2 as "true" or "1"; any other value,
      // including "0" or "false", reads as false.
      if (ansuri.equals(SOAP_NSURI)) {

        if (alcname.equals("mustUnderstand")) {

          mustUnderstand = avalue.equals("1");

        } else if (alcname.equals("actor")) {

          actor = avalue;

        } else if (alcname.equals("encodingStyle")) {

          encodingStyle = avalue;

        }

      } else if (ansuri.equals(SOAP12_NSURI)) {

        if (alcname.equals("mustUnderstand")) {

          mustUnderstand = avalue.equals("true") || avalue.equals("1");

        } else if (alcname.equals("role")) {

          actor = avalue;

        } else if (alcname.equals("encodingStyle")) {

          encodingStyle = avalue;

        }

      }

    }

  }

  protected void writeAttributes(
    XMLWriter writer) throws IOException {

    // If the chosen SOAP URI has no prefix yet, it is declared on this element under the prefix
    // SOAP, even when no SOAP attribute follows.
    String soapns = getSOAPNSURI(writer);
    String soapprefix = writer.mapNamespaceURIToPrefix(soapns);

    if (soapprefix == null) {

      soapprefix = SOAP_PREFIX;
      writer.attribute("xmlns:" + SOAP_PREFIX, soapns);

    }

    // An empty prefix means SOAP is the default namespace and names stay unprefixed; otherwise the
    // prefix SOAP gives SOAP:mustUnderstand.
    String soappf = soapprefix.length() > 0 ? (soapprefix + ":") : soapprefix;

    // SOAP 1.2 writes "true" and role, while SOAP 1.1 writes "1" and actor. mustUnderstand is
    // written only when true, and the other two only when non-null.
    if (SOAP12_NSURI.equals(soapns)) {

      if (mustUnderstand) {

        writer.attribute(soappf + "mustUnderstand", "true");

      }

      if (actor != null) {

        writer.attribute(soappf + "role", actor);

      }

      if (encodingStyle != null) {

        writer.attribute(soappf + "encodingStyle", encodingStyle);

      }

    } else {

      if (mustUnderstand) {

        writer.attribute(soappf + "mustUnderstand", "1");

      }

      if (actor != null) {

        writer.attribute(soappf + "actor", actor);

      }

      if (encodingStyle != null) {

        writer.attribute(soappf + "encodingStyle", encodingStyle);

      }

    }

  }

  protected void readContent(
    XMLScanner scanner) throws XMLScanException {

    /* no content here; subclasses override */

  }

  protected void writeContent(
    XMLWriter writer) throws IOException {

    /* no content here; subclasses override */

  }

  // ==============> Accessors

  public boolean getMustUnderstand() {

    return mustUnderstand;

  }

  public void setMustUnderstand(
    boolean mustUnderstand) {

    this.mustUnderstand = mustUnderstand;

  }

  public String getActor() {

    return actor;

  }

  public void setActor(
    String actor) {

    this.actor = actor;

  }

  public String getEncodingStyle() {

    return encodingStyle;

  }

  public void setEncodingStyle(
    String encodingStyle) {

    this.encodingStyle = encodingStyle;

  }

  // ==============> internal

  protected String getSOAPNSURI(
    XMLWriter writer) {

    // SOAP 1.1 wins if the writer has a prefix for it, then SOAP 1.2 if that is bound, and with
    // neither bound the result falls back to SOAP 1.1. A writer with only the 1.2 URI bound yields
    // the 1.2 URI.
    String soapnsuri = SOAP_NSURI;
    String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);

    if (soapprefix == null) {

      soapnsuri = SOAP12_NSURI;
      soapprefix = writer.mapNamespaceURIToPrefix(SOAP12_NSURI);

      if (soapprefix == null) {

        soapnsuri = SOAP_NSURI;

      }

    }

    return soapnsuri;

  }

}
