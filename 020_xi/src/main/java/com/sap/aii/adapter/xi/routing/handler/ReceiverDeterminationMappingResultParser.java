/*
 * SAX handler that turns a receiver-determination result document into Receiver objects. Flags set
 * in startElement tell characters() whether text belongs to a Party or a Service element.
 * endElement on Receiver builds the object from the collected values and then clears them for the
 * next one. Receivers without service text are dropped, and elements are matched by their exact
 * qualified name.
 */
package com.sap.aii.adapter.xi.routing.handler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReceiverDeterminationMappingResultParser extends DefaultHandler {

  private boolean inReceiver = false;
  private boolean inParty = false;
  private boolean inService = false;
  private String partyName;
  private String partyAgency;
  private String partyScheme;
  private String serviceName;
  private List<Receiver> receivers = new ArrayList<Receiver>();

  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    // Party attributes are read here because SAX exposes them only on start; a missing agency or
    // scheme attribute yields null.
    if ("Receiver".equals(qName)) {
      this.inReceiver = true;
    } else if ("Party".equals(qName)) {
      this.inParty = true;
      this.partyAgency = attributes.getValue("agency");
      this.partyScheme = attributes.getValue("scheme");
    } else if ("Service".equals(qName)) {
      this.inService = true;
    }
  }

  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    // Each characters() call appends to the value kept so far, so text that the parser hands over in
    // several chunks is kept whole.
    if (this.inParty) {
      this.partyName = (this.partyName == null) ? new String(ch, start, length) : this.partyName + new String(ch, start, length);
    } else if (this.inService) {
      this.serviceName = (this.serviceName == null) ? new String(ch, start, length) : this.serviceName + new String(ch, start, length);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    if ("Receiver".equals(qName)) {
      // Whitespace-only service text still counts as present, because the length is checked
      // without trimming.
      if ((serviceName != null) && (serviceName.length() > 0)) { // serviceName
                                                                 // is
                                                                 // mandatory
        receivers.add(new Receiver(partyName, partyAgency, partyScheme,
            serviceName));
      }
      // The values are cleared whether or not a receiver was added, so a skipped receiver's party
      // data cannot carry into the next Receiver element.
      partyName = null;
      partyAgency = null;
      partyScheme = null;
      serviceName = null;
      this.inReceiver = false;
    } else if ("Party".equals(qName)) {
      this.inParty = false;
    } else if ("Service".equals(qName)) {
      this.inService = false;
    }
  }

  /**
   * Returns the handler's own list in document order, with duplicates kept; it is empty until
   * parsing has run.
   */
  public List<Receiver> getReceivers() {
    return receivers;
  }
}
