/*
 * Holds the fields of an ebXML message header and converts them to and from XML through an
 * XMLScanner and an XMLWriter. unmarshal walks the header's child elements in a fixed order and
 * throws XMLScanException when a required element is missing or followed by unexpected content. It
 * appends parsed party ids and descriptions to what the object already holds. marshal writes the
 * same elements back in that order, declaring the eb and SOAP namespaces itself when the writer
 * has no prefix for them. Quality-of-service and sequence status values are kept as int codes that
 * double as indexes into parallel name arrays, with static hashtables giving the reverse lookup
 * used while parsing.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Value object to represent the eb:MessageHeader element in an ebXML SOAP message.
 */
public class EbXMLMessageHeader extends ItemObject {
  /**
   * Written as eb:version on every marshal; unmarshal accepts a version attribute only if it
   * equals this exactly, and also accepts a header with no version attribute at all.
   */
  public static final String VERSION = "1.0";
  
  /**
   * Optional eb:id; when it is null, marshal omits the attribute.
   */
  private String idAttribute;
  /**
   * Both parties are created up front so unmarshal can append PartyId entries straight into them;
   * marshal and unmarshal dereference them without checks, so the setters must not be given null.
   */
  private EbXMLParty fromParty = new EbXMLParty("From");
  private EbXMLParty toParty = new EbXMLParty("To");
  private String cpaId;
  private String conversationId;
  private String service;
  private String serviceType;
  private String action;
  private String messageId;
  /**
   * Required for marshal, which calls toString on it without a null check; timeToLive below is
   * optional and is skipped when null.
   */
  private Datetime timestamp;
  private String refToMessageId;
  private Datetime timeToLive;
  /**
   * Set true by unmarshal when the element is present and by any setter given a non-zero code;
   * nothing in this class sets it back to false, so once it is set, marshal writes all three
   * attributes, with zero codes appearing under their default names such as BestEffort.
   */
  private boolean qualityOfServiceInfo;  // information present
  private int deliverySemantics = 0;
  private int messageOrderSemantics = 0;
  private int deliveryReceiptRequested = 0;
  /**
   * Raw Vector of EbXMLDescription objects; unmarshal appends to it without clearing, so parsing
   * twice into one object keeps the earlier descriptions.
   */
  private Vector descriptions = new Vector();
  /**
   * Only written when sequenceNumberStatus is non-zero, so a number set while the status is
   * SEQUENCE_UNSET is dropped on marshal.
   */
  private int sequenceNumber;
  private int sequenceNumberStatus = 0;

  /**
   * Namespace URI of XML tag for eb message header: {@value}.
   */
  public static final String NSURI =
    "http://www.ebxml.org/namespaces/messageHeader";
  /**
   * Local name of XML tag for eb message header: {@value}.
   */
  public static final String LCNAME = "MessageHeader";
  /**
   * Namespace URI of SOAP attributes: {@value}.
   */
  public static final String SOAP_NSURI =
    "http://schemas.xmlsoap.org/soap/envelope/";

  /** Quality of service delivery code: {@value}. */
  public static final int DELIVERY_BEST_EFFORT = 0;
  /** Quality of service delivery code: {@value}. */
  public static final int DELIVERY_ONCE_AND_ONLY_ONCE = 1;

  /**
   * Reverse lookup from attribute name to code, filled from MAP_DELIVERY_NAME so that each name
   * maps to its own array index; for example OnceAndOnlyOnce maps to 1, the value of
   * DELIVERY_ONCE_AND_ONLY_ONCE.
   */
  private static Hashtable MAP_DELIVERY_CODE;
  private static String[] MAP_DELIVERY_NAME =
    {"BestEffort", "OnceAndOnlyOnce"};
  static {
    // Static initializers run in textual order, so this block must stay below the array it reads;
    // placed above it, the array would still be null and class initialization would fail.
    MAP_DELIVERY_CODE = new Hashtable();
    for (int i = 0; i < MAP_DELIVERY_NAME.length; ++i) {
      MAP_DELIVERY_CODE.put(MAP_DELIVERY_NAME[i], new Integer(i));
    }
  }

  /** Quality of service message order code: {@value}. */
  public static final int ORDER_NOT_GUARANTEED = 0;
  /** Quality of service message order code: {@value}. */
  public static final int ORDER_GUARANTEED = 1;

  /**
   * Name-to-code table for messageOrderSemantics, built the same way, so NotGuaranteed maps to 0
   * and Guaranteed to 1.
   */
  private static Hashtable MAP_ORDER_CODE;
  private static String[] MAP_ORDER_NAME =
    {"NotGuaranteed", "Guaranteed"};
  static {
    MAP_ORDER_CODE = new Hashtable();
    for (int i = 0; i < MAP_ORDER_NAME.length; ++i) {
      MAP_ORDER_CODE.put(MAP_ORDER_NAME[i], new Integer(i));
    }
  }

  /** Quality of service receipt requested code: {@value}. */
  public static final int RECEIPT_NONE = 0;
  /** Quality of service receipt requested code: {@value}. */
  public static final int RECEIPT_UNSIGNED = 1;
  /** Quality of service receipt requested code: {@value}. */
  public static final int RECEIPT_SIGNED = 2;

  /**
   * Name-to-code table for deliveryReceiptRequested: None gives 0, Unsigned 1 and Signed 2,
   * matching the RECEIPT_ constants.
   */
  private static Hashtable MAP_RECEIPT_CODE;
  private static String[] MAP_RECEIPT_NAME =
    {"None", "Unsigned", "Signed"};
  static {
    MAP_RECEIPT_CODE = new Hashtable();
    for (int i = 0; i < MAP_RECEIPT_NAME.length; ++i) {
      MAP_RECEIPT_CODE.put(MAP_RECEIPT_NAME[i], new Integer(i));
    }
  }

  /** Sequence number status code: {@value}. */
  public static final int SEQUENCE_UNSET = 0;
  /** Sequence number status code: {@value}. */
  public static final int SEQUENCE_RESET = 1;
  /** Sequence number status code: {@value}. */
  public static final int SEQUENCE_CONTINUE = 2;
  
  private static Hashtable MAP_SEQUENCE_CODE;
  /**
   * Code 0 has the empty name, so a Status attribute with an empty value parses to SEQUENCE_UNSET;
   * marshal never writes this name because it skips the element whenever the status is 0.
   */
  private static String[] MAP_SEQUENCE_NAME =
    {"", "Reset", "Continue"};
  static {
    MAP_SEQUENCE_CODE = new Hashtable();
    for (int i = 0; i < MAP_SEQUENCE_NAME.length; ++i) {
      MAP_SEQUENCE_CODE.put(MAP_SEQUENCE_NAME[i], new Integer(i));
    }
  }


  /**
   * Get eb:id value.
   * @return eb:id value
   */
  public String getIdAttribute() {
    return idAttribute;
  }

  /**
   * Set eb:id value.
   * @param idAttribute eb:id value
   */
  public void setIdAttribute(String idAttribute) {
    this.idAttribute = idAttribute;
  }

  /**
   * Get eb:MessageHeader/eb:From.
   * @return eb:From
   */
  public EbXMLParty getFromParty() {
    // Returns the party object itself, so PartyIds added to it through this reference change what
    // marshal writes.
    return fromParty;
  }

  /**
   * Set eb:MessageHeader/eb:From.
   * @param party eb:From
   */
  public void setFromParty(EbXMLParty party) {
    fromParty = party;
  }

  /**
   * Get eb:MessageHeader/eb:To.
   * @return eb:To
   */
  public EbXMLParty getToParty() {
    return toParty;
  }

  /**
   * Set eb:MessageHeader/eb:To.
   * @param party eb:To
   */
  public void setToParty(EbXMLParty party) {
    toParty = party;
  }

  /**
   * Get eb:MessageHeader/eb:CPAId.
   * @return eb:CPAId
   */
  public String getCPAId() {
    return cpaId;
  }

  /**
   * Set eb:MessageHeader/eb:CPAId.
   * @param cpaId eb:CPAId
   */
  public void setCPAId(String cpaId) {
    this.cpaId = cpaId;
  }

  /**
   * Get eb:MessageHeader/eb:ConversationId.
   * @return eb:ConversationId
   */
  public String getConversationId() {
    return conversationId;
  }

  /**
   * Set eb:MessageHeader/eb:ConversationId.
   * @param conversationId eb:ConversationId
   */
  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  /**
   * Get eb:MessageHeader/eb:Service.
   * @return eb:Service
   */
  public String getService() {
    return service;
  }

  /**
   * Get eb:MessageHeader/eb:Service/@type.
   * @return eb:Service/@type
   */
  public String getServiceType() {
    return serviceType;
  }

  /**
   * Set eb:MessageHeader/eb:Service.
   * @param service eb:Service
   * @param serviceType eb:Service/@type
   */
  public void setService(String service, String serviceType) {
    this.service = service;
    this.serviceType = serviceType;
  }

  /**
   * Get eb:MessageHeader/eb:Action.
   * @return eb:Action
   */
  public String getAction() {
    return action;
  }

  /**
   * Set eb:MessageHeader/eb:Action.
   * @param action eb:Action
   */
  public void setAction(String action) {
    this.action = action;
  }

  /**
   * Get eb:MessageHeader/eb:MessageData/eb:MessageId.
   * @return eb:MessageId
   */
  public String getMessageId() {
    return messageId;
  }

  /**
   * Set eb:MessageHeader/eb:MessageData/eb:MessageId.
   * @param messageId eb:MessageId
   */
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  /**
   * Get eb:MessageHeader/eb:MessageData/eb:Timestamp.
   * @return eb:Timestamp
   */
  public Datetime getTimestamp() {
    return timestamp;
  }

  /**
   * Set eb:MessageHeader/eb:MessageData/eb:Timestamp.
   * @param timestamp eb:Timestamp
   */
  public void setTimestamp(Datetime timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Get eb:MessageHeader/eb:MessageData/eb:RefToMessageId.
   * @return eb:RefToMessageId
   */
  public String getRefToMessageId() {
    return refToMessageId;
  }

  /**
   * Set eb:MessageHeader/eb:MessageData/eb:RefToMessageId.
   * @param refToMessageId eb:RefToMessageId
   */
  public void setRefToMessageId(String refToMessageId) {
    this.refToMessageId = refToMessageId;
  }

  /**
   * Get eb:MessageHeader/eb:MessageData/eb:TimeToLive.
   * @return eb:TimeToLive
   */
  public Datetime getTimeToLive() {
    return timeToLive;
  }

  /**
   * Set eb:MessageHeader/eb:MessageData/eb:TimeToLive.
   * @param timeToLive eb:TimeToLive
   */
  public void setTimeToLive(Datetime timeToLive) {
    this.timeToLive = timeToLive;
  }

  /**
   * Get eb:MessageHeader/eb:SequenceNumber.
   * @return eb:SequenceNumber
   */
  public int getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * Set eb:MessageHeader/eb:SequenceNumber.
   * @param sequenceNumber eb:SequenceNumber
   */
  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  /** Get eb:MessageHeader/eb:SequenceNumber/@Status code.
   * @return sequence number status code
   */
  public int getSequenceNumberStatus() {
    return sequenceNumberStatus;
  }

  /**
   * Set eb:MessageHeader/eb:SequenceNumber/@Status code.
   * @param statusCode sequence number status code
   */
  public void setSequenceNumberStatus(int statusCode) {
    // No range check here; any non-zero value makes marshal write the SequenceNumber element and
    // index MAP_SEQUENCE_NAME with it.
    sequenceNumberStatus = statusCode;
  }

  /**
   * Get eb:QualityOfServiceInfo/@deliverySemantics.
   * @return deliverySemantics code
   */
  public int getDeliverySemantics() {
    return deliverySemantics;
  }

  /**
   * Set eb:QualityOfServiceInfo/@deliverySemantics.
   * @param code deliverySemantics code
   */
  public void setDeliverySemantics(int code) {
    // A zero code leaves the flag as it was rather than clearing it, so going back to
    // DELIVERY_BEST_EFFORT after a non-zero code still writes the QualityOfServiceInfo element.
    if (code != 0) {
      qualityOfServiceInfo = true;
    }
    deliverySemantics = code;
  }

  /**
   * Get eb:QualityOfServiceInfo/@messageOrderSemantics.
   * @return messageOrderSemantics code
   */
  public int getMessageOrderSemantics() {
    return messageOrderSemantics;
  }

  /**
   * Set eb:QualityOfServiceInfo/@messageOrderSemantics.
   * @param code messageOrderSemantics code
   */
  public void setMessageOrderSemantics(int code) {
    // Same flag rule as setDeliverySemantics: only a non-zero code turns it on.
    if (code != 0) {
      qualityOfServiceInfo = true;
    }
    messageOrderSemantics = code;
  }

  /**
   * Get eb:QualityOfServiceInfo/@deliveryReceiptRequested.
   * @return deliveryReceiptRequested code
   */
  public int getDeliveryReceiptRequested() {
    return deliveryReceiptRequested;
  }

  /**
   * Set eb:QualityOfServiceInfo/@deliveryReceiptRequested.
   * @param code deliveryReceiptRequested code
   */
  public void setDeliveryReceiptRequested(int code) {
    // Same flag rule as setDeliverySemantics: only a non-zero code turns it on.
    if (code != 0) {
      qualityOfServiceInfo = true;
    }
    deliveryReceiptRequested = code;
  }

  /**
   * Get eb:MessageHeader/eb:Description at index <code>index</code>.
   * @param index index of description in vector
   * @return nth description
   */
  public EbXMLDescription getDescription(int index) {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index below 0 or at or past
    // the current size.
    return (EbXMLDescription)descriptions.elementAt(index);
  }

  /**
   * Add a eb:MessageHeader/eb:Description to the vector.
   * @param description
   *        description to add
   */
  public void addDescription(EbXMLDescription description) {
    descriptions.addElement(description);
  }

  /**
   * Insert a eb:MessageHeader/eb:Description at index <code>index</code>
   * of the vector.
   * @param description Description to add
   * @param index       index at which to insert into the vector
   */
  public void insertDescription(EbXMLDescription description, int index) {
    // Valid indexes run from 0 up to the current size inclusive; inserting at the size appends,
    // and any later elements shift up by one.
    descriptions.insertElementAt(description, index);
  }

  /**
   * Get enumeration of eb:MessageHeader/eb:Description.
   * @return enumeration of description elements
   */
  public Enumeration getDescriptions() {
    // The enumeration walks the vector itself rather than a copy, so descriptions added or removed
    // while enumerating affect what it returns.
    return descriptions.elements();
  }

  /**
   * Delete a eb:MessageHeader/eb:Description from the vector.
   * @param index
   *        index of description in vector
   */
  public void deleteDescription(int index) {
    // Later elements shift down by one, so deleting inside a forward loop skips the next entry
    // unless the index is adjusted.
    descriptions.removeElementAt(index);
  }

  /**
   * Clear the vector of eb:MessageHeader/eb:Description objects.
   */
  public void clearDescriptions() {
    descriptions.clear();
  }

  /**
   * {@inheritDoc}
   */
  public void unmarshal(XMLScanner scanner) throws XMLScanException {
    // The scanner must be positioned on the eb:MessageHeader start tag itself, because its
    // attributes are read before anything is consumed.
    if (!scanner.atStartElement(NSURI, LCNAME)) {
      throw new XMLScanException("scanner not at start element");
    }
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    // Only eb-namespace version and id and SOAP-namespace mustUnderstand and actor are used;
    // attributes in any other namespace or with other names are ignored.
    for (int ai = 0; ai < attrs.size(); ++ai) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      if (ansuri.equals(NSURI)) {
        if (alcname.equals("version")) {
          if (!VERSION.equals(avalue)) {
            throw new XMLScanException(
              "Wrong version eb:ErrorList/@eb:version");
          }
        } else if (alcname.equals("id")) {
          idAttribute = avalue;
        }
      } else if (ansuri.equals(SOAP_NSURI)) {
        if (alcname.equals("mustUnderstand")) {
          // Sets the inherited mustUnderstand flag true only for the exact text 1; any other value
          // sets it false.
          mustUnderstand = avalue.equals("1");
        } else if (alcname.equals("actor")) {
          actor = avalue;
        }
      }
    }
    // Steps past the start tag only after its attributes have been read; the children that follow
    // must appear in the order checked below, and each required one that is absent throws.
    scanner.next();
    if (scanner.takeStartElement(NSURI, "From")) {
      // Collects zero or more PartyId children; each EbXMLPartyId.unmarshal call is relied on to
      // move the scanner past its element, or this loop would keep seeing the same start tag.
      while (scanner.atStartElement(NSURI, "PartyId")) {
        EbXMLPartyId pid = new EbXMLPartyId();
        pid.unmarshal(scanner);
        // Appends to whatever fromParty already holds, so ids from an earlier parse or added by
        // the caller are kept.
        fromParty.addPartyId(pid);
      }
      if (!scanner.takeEndElement(NSURI, "From")) {
        throw new XMLScanException("Unexpected content in eb:From");
      }
    } else {
      throw new XMLScanException("Missing eb:From");
    }
    if (scanner.takeStartElement(NSURI, "To")) {
      while (scanner.atStartElement(NSURI, "PartyId")) {
        EbXMLPartyId pid = new EbXMLPartyId();
        pid.unmarshal(scanner);
        toParty.addPartyId(pid);
      }
      if (!scanner.takeEndElement(NSURI, "To")) {
        throw new XMLScanException("Unexpected content in eb:To");
      }
    } else {
      throw new XMLScanException("Missing eb:To");
    }
    if (scanner.takeStartElement(NSURI, "CPAId")) {
      // The text is read while the scanner is on it and takeCharacters then moves past it, leaving
      // the closing CPAId tag for the end-tag check; the same read-then-take pattern is used for
      // each text element below.
      cpaId = scanner.getValue();
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "CPAId")) {
        throw new XMLScanException("Unexpected content in eb:CPAId");
      }
    } else {
      throw new XMLScanException("Missing eb:CPAId");
    }
    if (scanner.takeStartElement(NSURI, "ConversationId")) {
      conversationId = scanner.getValue();
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "ConversationId")) {
        throw new XMLScanException("Unexpected content in eb:ConversationId");
      }
    } else {
      throw new XMLScanException("Missing eb:ConversationId");
    }
    // Uses atStartElement plus next rather than takeStartElement, because the optional eb:type
    // attribute has to be read while the scanner is still on the start tag.
    if (scanner.atStartElement(NSURI, "Service")) {
      attrs = scanner.getAttributes();
      for (int ai = 0; ai < attrs.size(); ++ai) {
        String ansuri = attrs.getNSURI(ai);
        String alcname = attrs.getLCName(ai);
        String avalue = attrs.getValue(ai);
        if (ansuri.equals(NSURI)) {
          if (alcname.equals("type")) {
            serviceType = avalue;
          }
        }
      }
      scanner.next();
      service = scanner.getValue();
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "Service")) {
        throw new XMLScanException("Unexpected content in eb:Service");
      }
    } else {
      throw new XMLScanException("Missing eb:Service");
    }
    if (scanner.takeStartElement(NSURI, "Action")) {
      action = scanner.getValue();
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "Action")) {
        throw new XMLScanException("Unexpected content in eb:Action");
      }
    } else {
      throw new XMLScanException("Missing eb:Action");
    }
    // Inside MessageData, MessageId and Timestamp are required and must come first, followed by
    // RefToMessageId and TimeToLive, each optional but accepted only in that order.
    if (scanner.takeStartElement(NSURI, "MessageData")) {
      if (scanner.takeStartElement(NSURI, "MessageId")) {
        messageId = scanner.getValue();
        scanner.takeCharacters();
        if (!scanner.takeEndElement(NSURI, "MessageId")) {
          throw new XMLScanException("Unexpected content in eb:MessageId");
        }
      } else {
        throw new XMLScanException("Missing eb:MessageId");
      }
      if (scanner.takeStartElement(NSURI, "Timestamp")) {
        try {
          // A timestamp that the Datetime parser rejects becomes an XMLScanException; the
          // DatetimeFormatException is not attached as its cause.
          timestamp = new Datetime(scanner.getValue());
        } catch (DatetimeFormatException e) {
          throw new XMLScanException("Wrong format eb:Timestamp");
        }
        scanner.takeCharacters();
        if (!scanner.takeEndElement(NSURI, "Timestamp")) {
          throw new XMLScanException("Unexpected content in eb:Timestamp");
        }
      } else {
        throw new XMLScanException("Missing eb:Timestamp");
      }
      if (scanner.takeStartElement(NSURI, "RefToMessageId")) {
        refToMessageId = scanner.getValue();
        scanner.takeCharacters();
        if (!scanner.takeEndElement(NSURI, "RefToMessageId")) {
          throw new XMLScanException("Unexpected content in eb:RefToMessageId");
        }
      }
      if (scanner.takeStartElement(NSURI, "TimeToLive")) {
        try {
          timeToLive = new Datetime(scanner.getValue());
        } catch (DatetimeFormatException e) {
          throw new XMLScanException("Wrong format eb:TimeToLive");
        }
        scanner.takeCharacters();
        if (!scanner.takeEndElement(NSURI, "TimeToLive")) {
          throw new XMLScanException("Unexpected content in eb:TimeToLive");
        }
      }
      if (!scanner.takeEndElement(NSURI, "MessageData")) {
        throw new XMLScanException("Unexpected content in eb:MessageData");
      }
    } else {
      throw new XMLScanException("Missing eb:MessageData");
    }
    // The element's presence alone turns the flag on; any of the three attributes left out keeps
    // its current value, which is 0 on a fresh object.
    if (scanner.atStartElement(NSURI, "QualityOfServiceInfo")) {
      qualityOfServiceInfo = true;
      attrs = scanner.getAttributes();
      for (int ai = 0; ai < attrs.size(); ++ai) {
        String ansuri = attrs.getNSURI(ai);
        String alcname = attrs.getLCName(ai);
        String avalue = attrs.getValue(ai);
        if (ansuri.equals(NSURI)) {
          if (alcname.equals("deliverySemantics")) {
            // For example deliverySemantics="OnceAndOnlyOnce" yields 1, while a name missing from
            // the table throws XMLScanException.
            deliverySemantics = mapStringToCode(avalue, MAP_DELIVERY_CODE, "eb:deliverySemantics");
          } else if (alcname.equals("messageOrderSemantics")) {
            messageOrderSemantics = mapStringToCode(avalue, MAP_ORDER_CODE, "eb:messageOrderSemantics");
          } else if (alcname.equals("deliveryReceiptRequested")) {
            deliveryReceiptRequested = mapStringToCode(avalue, MAP_RECEIPT_CODE, "eb:deliveryReceiptRequested");
          }
        }
      }
      // QualityOfServiceInfo must be empty: the event right after its start tag has to be its end
      // tag.
      scanner.next();
      if (!scanner.takeEndElement(NSURI, "QualityOfServiceInfo")) {
        throw new XMLScanException("Unexpected content in eb:QualityOfService");
      }
    }
    // Optional; without a Status attribute the number is still read, but the status keeps its
    // current value, and if that is 0 marshal leaves the element out.
    if (scanner.atStartElement(NSURI, "SequenceNumber")) {
      attrs = scanner.getAttributes();
      for (int ai = 0; ai < attrs.size(); ++ai) {
        String ansuri = attrs.getNSURI(ai);
        String alcname = attrs.getLCName(ai);
        String avalue = attrs.getValue(ai);
        if (ansuri.equals(NSURI)) {
          if (alcname.equals("Status")) {
            // A Status value not in the table is rejected.
            sequenceNumberStatus = mapStringToCode(avalue, MAP_SEQUENCE_CODE, "eb:SequenceNumber/@eb:Status");
          }
        }
      }
      scanner.next();
      try {
        // parseInt rejects null, empty text, surrounding whitespace and values outside the int
        // range, and each of these is reported as a wrong format.
        sequenceNumber = Integer.parseInt(scanner.getValue());
      } catch (NumberFormatException e) {
        throw new XMLScanException("Wrong format eb:SequenceNumber");
      }
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "SequenceNumber")) {
        throw new XMLScanException("Unexpected content in eb:SequenceNumber");
      }
    }
    // Zero or more Descriptions close the header, each appended after any descriptions already
    // held.
    while (scanner.atStartElement(NSURI, "Description")) {
      EbXMLDescription desc = new EbXMLDescription();
      desc.unmarshal(scanner);
      descriptions.addElement(desc);
    }
    // Anything left after the recognized children, such as an unknown element or elements out of
    // order, ends here with an exception.
    if (!scanner.takeEndElement(NSURI, LCNAME)) {
      throw new XMLScanException("Unexpected content in eb:MessageHeader");
    }
  }

  /**
   * {@inheritDoc}
   */
  public void marshal(XMLWriter writer) throws IOException {
    // A null prefix means the writer has no mapping for the SOAP namespace, so this element falls
    // back to SOAP and declares it itself; an empty prefix means a default namespace, and names
    // are then written without a colon.
    String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
    boolean soapnsdecl = false;
    if (soapprefix == null) {
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    // Example: prefix SOAP gives SOAP:, so the attribute becomes SOAP:mustUnderstand, while an
    // empty prefix gives the bare name mustUnderstand.
    String soappf = (soapprefix.length() > 0) ? soapprefix + ':' : soapprefix;
    String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean ebnsdecl = false;
    if (ebprefix == null) {
      ebprefix = "eb";
      ebnsdecl = true;
    }
    String ebpf = (ebprefix.length() > 0) ? ebprefix + ':' : ebprefix;
    writer.startElement(ebpf + LCNAME);
    // Written right after startElement and before the other attributes; the SOAP declaration is
    // added whenever the writer had no prefix, even when neither mustUnderstand nor actor follows.
    if (soapnsdecl) {
      // Declare namespace
      writer.attribute((soapprefix.length() > 0) ?
        "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
    }
    if (ebnsdecl) {
      // Declare namespace
      writer.attribute((ebprefix.length() > 0) ?
        "xmlns:" + ebprefix : "xmlns", NSURI);
    }
    // version is always written, matching the exact-value check in unmarshal.
    writer.attribute(ebpf + "version", VERSION);
    if (mustUnderstand) {
      writer.attribute(soappf + "mustUnderstand", "1");
    }
    if (actor != null) {
      writer.attribute(soappf + "actor", actor);
    }
    if (idAttribute != null) {
      writer.attribute(ebpf + "id", idAttribute);
    }
    // An empty party still produces an empty From or To element, which unmarshal accepts because
    // it loops over zero or more PartyIds.
    writer.startElement(ebpf + "From");
    for (int i = 0; i < fromParty.size(); ++i) {
      EbXMLPartyId pid = fromParty.getPartyId(i);
      pid.marshal(writer);
    }
    writer.endElement(ebpf + "From");
    writer.startElement(ebpf + "To");
    for (int i = 0; i < toParty.size(); ++i) {
      EbXMLPartyId pid = toParty.getPartyId(i);
      pid.marshal(writer);
    }
    writer.endElement(ebpf + "To");
    writer.startElement(ebpf + "CPAId");
    writer.characters(cpaId);
    writer.endElement(ebpf + "CPAId");
    writer.startElement(ebpf + "ConversationId");
    writer.characters(conversationId);
    writer.endElement(ebpf + "ConversationId");
    writer.startElement(ebpf + "Service");
    if (serviceType != null) {
      writer.attribute(ebpf + "type", serviceType);
    }
    writer.characters(service);
    writer.endElement(ebpf + "Service");
    writer.startElement(ebpf + "Action");
    writer.characters(action);
    writer.endElement(ebpf + "Action");
    writer.startElement(ebpf + "MessageData");
    writer.startElement(ebpf + "MessageId");
    writer.characters(messageId);
    writer.endElement(ebpf + "MessageId");
    writer.startElement(ebpf + "Timestamp");
    // timestamp must be non-null here; an unset timestamp throws NullPointerException before
    // MessageData is closed.
    writer.characters(timestamp.toString());
    writer.endElement(ebpf + "Timestamp");
    if (refToMessageId != null) {
      writer.startElement(ebpf + "RefToMessageId");
      writer.characters(refToMessageId);
      writer.endElement(ebpf + "RefToMessageId");
    }
    if (timeToLive != null) {
      writer.startElement(ebpf + "TimeToLive");
      writer.characters(timeToLive.toString());
      writer.endElement(ebpf + "TimeToLive");
    }
    writer.endElement(ebpf + "MessageData");
    // Code values index straight into the MAP_*_NAME arrays, so a code outside the array range
    // (for example 3 for receipts) throws ArrayIndexOutOfBoundsException here while writing.
    if (qualityOfServiceInfo) {
      writer.startElement(ebpf + "QualityOfServiceInfo");
      writer.attribute(ebpf + "deliverySemantics",
        MAP_DELIVERY_NAME[deliverySemantics]);
      writer.attribute(ebpf + "messageOrderSemantics",
        MAP_ORDER_NAME[messageOrderSemantics]);
      writer.attribute(ebpf + "deliveryReceiptRequested",
        MAP_RECEIPT_NAME[deliveryReceiptRequested]);
      writer.endElement(ebpf + "QualityOfServiceInfo");
    }
    // Status 0 suppresses the whole element, including the number; codes 1 and 2 write Reset and
    // Continue.
    if (sequenceNumberStatus != 0) {
      writer.startElement(ebpf + "SequenceNumber");
      writer.attribute(ebpf + "Status",
        MAP_SEQUENCE_NAME[sequenceNumberStatus]);
      writer.characters(Integer.toString(sequenceNumber));
      writer.endElement(ebpf + "SequenceNumber");
    }
    // Descriptions are written in vector order, the same order in which unmarshal added them.
    for (int i = 0; i < descriptions.size(); ++i) {
      EbXMLDescription desc = (EbXMLDescription)descriptions.elementAt(i);
      desc.marshal(writer);
    }
    writer.endElement(ebpf + LCNAME);
  }

  /**
   * Maps an attribute string to its code through one of the MAP_*_CODE tables; a null value or a
   * name not in the table is rejected with an XMLScanException naming the attribute.
   */
  private int mapStringToCode(String value, Hashtable table, String name) throws XMLScanException {
    // Hashtable.get throws NullPointerException for a null key, so the null check comes before the
    // lookup and a null value falls through to the exception.
    if (value != null) {
      Integer ival = (Integer)table.get(value);
      if (ival != null) {
        // Auto-unboxing turns the stored Integer into the int code; for example Signed looked up
        // in MAP_RECEIPT_CODE gives 2.
        return ival;
      }
    }
    throw new XMLScanException("Wrong value " + name);
  }
}
