package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents an instance of the eb:MessageHeader element.
 * This is an ebXML header entry and SOAP extension element,
 * so this class also represents the associated "version",
 * "mustUnderstand" and "actor" attributes.
 * It includes classes representing the eb:From element
 * ({@link EbXMLParty}) and the eb:To element ({@link EbXMLParty}),
 * so their contents are also represented as instances of those classes.
 * (All other elements within eb:MessageHeader are represented
 * using Java base types.)
 */
public  class EbXMLMessageHeader extends ItemObject {

    /**
     * This value is always written by marshal and must match exactly on unmarshal, or the header
     * is rejected.
     */
    public static final String VERSION = "1.0";

    /**
     * The value of the "id" attribute, if present.
     */
    private String idAttribute;

    /**
     * The content of eb:From element.
     */
    private EbXMLParty fromParty = new EbXMLParty("From");

    /**
     * The content of eb:To element.
     */
    private EbXMLParty toParty = new EbXMLParty("To");

    /**
     * The content of eb:CPAId element.
     */
    private String cpaId;

    /**
     * The content of eb:ConversationId element.
     */
    private String conversationId;

    /**
     * The content of eb:Service element.
     */
    private String service;

    /**
     * The value of "type" attribute on the eb:Service element.
     */
    private String serviceType;

    /**
     * The content of eb:Action element.
     */
    private String action;

    /**
     * The content of eb:MessageId element.
     */
    private String messageId;

    /**
     * The content of eb:Timestamp element.
     */
    private Datetime timestamp;

    /**
     * The content of eb:RefToMessageId element, if present.
     */
    private String refToMessageId;

    /**
     * The content of eb:TimeToLive element, if present.
     */
    private Datetime timeToLive;

    /**
     * If true, an eb:QualityOfServiceInfo element is present.
     */
    private  boolean qualityOfServiceInfo;

    /**
     * The code specified by the value of
     * the "deliverySemantics" attribute. One of the
     * static <tt>DELIVERY_XXX</tt> constants.
     */
    private int deliverySemantics = DELIVERY_BEST_EFFORT;

    /**
     * The code specified by the value of
     * the "messageOrderSemantics" attribute. One of the
     * static <tt>ORDER_XXX</tt> constants.
     */
    private int messageOrderSemantics = ORDER_NOT_GUARANTEED;

    /**
     * The code specified by the value of
     * the "deliveryReceiptRequested" attribute. One of the
     * static <tt>RECEIPT_XXX</tt> constants.
     */
    private int deliveryReceiptRequested = RECEIPT_NONE;

    /**
     * The eb:Description elements found in this message header
     * (Vector of {@link EbXMLDescription} objects).
     */
    private Vector descriptions = new Vector();

    /**
     * The content of the eb:SequenceNumber element.
     * (0 initially)
     */
    private int sequenceNumber;

    /**
     * The value of the "Status" attribute on the eb:SequenceNumber element.
     * (0 initially)
     */
    private int sequenceNumberStatus = SEQUENCE_UNSET;


    /**
     * The namespace URI for ebXML Message Service Header elements.
     */
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";

    /**
     * The local name for the MessageHeader element in the ebXML Messaging
     * Service namespace.
     */
    public static final String LCNAME = "MessageHeader";


    /**
     * SOAP namespace URI.
     */
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Code for delivery semantics: deliveryBestEffort.
     */
    public static final int DELIVERY_BEST_EFFORT = 0;

    /**
     * Code for delivery semantics: deliveryOnceAndOnlyOnce.
     */
    public static final int DELIVERY_ONCE_AND_ONLY_ONCE = 1;

    /**
     * Mapping from code for delivery semantics to its string value.
     */
    private static String[] MAP_DELIVERY_NAME = new String[] {
        "BestEffort",
        "OnceAndOnlyOnce"
    };

    /**
     * Mapping from string value of delivery semantics attribute
     * to code.
     */
    private static Hashtable MAP_DELIVERY_CODE = new Hashtable();
    static {
        // Each code is its array index, so DELIVERY_BEST_EFFORT (0) maps to "BestEffort" and
        // DELIVERY_ONCE_AND_ONLY_ONCE (1) to "OnceAndOnlyOnce". The order of MAP_DELIVERY_NAME
        // must stay in step with the constants, because marshal indexes the array by code.
        for (int dsi = 0; dsi < MAP_DELIVERY_NAME.length; dsi++) {
            MAP_DELIVERY_CODE.put(MAP_DELIVERY_NAME[dsi], new Integer(dsi));
        }
    }


    /**
     * Code for message order semantics: messageOrderNotGuaranteed.
     */
    public static final int ORDER_NOT_GUARANTEED = 0;

    /**
     * Code for message order semantics: messageOrderGuaranteed.
     */
    public static final int ORDER_GUARANTEED = 1;


    /**
     * Mapping from code for order semantics to its string value.
     */
    private static String[] MAP_ORDER_NAME = new String[] {
        "NotGuaranteed",
        "Guaranteed"
    };

    /**
     * Mapping from string value of order semantics attribute
     * to code.
     */
    private static Hashtable MAP_ORDER_CODE = new Hashtable();
    static {
        // The codes are array indexes here too, so MAP_ORDER_NAME must keep the same order as the
        // ORDER_ constants for the lookups in both directions to agree.
        for (int osi = 0; osi < MAP_ORDER_NAME.length; osi++) {
            MAP_ORDER_CODE.put(MAP_ORDER_NAME[osi], new Integer(osi));
        }
    }


    /**
     * Code for delivery receipt requested: receiptNone.
     */
    public static final int RECEIPT_NONE = 0;

    /**
     * Code for delivery receipt requested: receiptUnsigned.
     */
    public static final int RECEIPT_UNSIGNED = 1;

    /**
     * Code for delivery receipt requested: receiptSigned.
     */
    public static final int RECEIPT_SIGNED = 2;


    /**
     * Mapping from code for delivery receipt requested 
     * to its string value.
     */
    private static String[] MAP_RECEIPT_NAME = new String[] {
        "None",				// receiptNone
        "Unsigned",			// receiptUnsigned
        "Signed"			// receiptSigned
    };

    /**
     * Mapping from string value of delivery receipt requested 
     * attribute to code.
     */
    private static Hashtable MAP_RECEIPT_CODE = new Hashtable();
    static {
        // Code 0 is "None", 1 is "Unsigned" and 2 is "Signed". The array order is what defines the
        // RECEIPT_ constants on the wire.
        for (int rsi = 0; rsi < MAP_RECEIPT_NAME.length; rsi++) {
            MAP_RECEIPT_CODE.put(MAP_RECEIPT_NAME[rsi], new Integer(rsi));
        }
    }


    /**
     * Code for sequence number status: sequenceStatusUnset 
     * (no sequence number).
     */
    public static final int SEQUENCE_UNSET = 0;

    /**
     * Code for sequence number status: sequenceStatusReset.
     */
    public static final int SEQUENCE_RESET = 1;

    /**
     * Code for sequence number status: sequenceStatusContinue.
     */
    public static final int SEQUENCE_CONTINUE = 2;


    /**
     * Mapping from code for sequence number status
     * to its string value.
     */
    private static String[] MAP_SEQUENCE_NAME = new String[] {
        "",				// sequenceStatusUnset (no sequence number)
        "Reset",			// sequenceStatusReset
        "Continue"			// sequenceStatusContinue
    };

    /**
     * Mapping from string value of sequence number status 
     * attribute to code.
     */
    private static Hashtable MAP_SEQUENCE_CODE = new Hashtable();
    static {
        // SEQUENCE_UNSET, SEQUENCE_RESET and SEQUENCE_CONTINUE are the array positions 0, 1 and 2.
        // marshal never writes the position-0 name, because it skips the element when the status
        // is unset.
        for (int ssi = 0; ssi < MAP_SEQUENCE_NAME.length; ssi++) {
            MAP_SEQUENCE_CODE.put(MAP_SEQUENCE_NAME[ssi], new Integer(ssi));
        }
    }


    /**
     * Gets the value of the eb:MessageHeader "id" attribute.
     *
     * @return id attribute value (null if none)
     */
    public String getIdAttribute() {return this.idAttribute;}

    /**
     * Sets the value of the eb:MessageHeader "id" attribute.
     *
     * @param v new id attribute value
     */
    public void setIdAttribute(String v) 
        {this.idAttribute = v;}


    /**
     * Gets the <tt>From</tt> representing the content
     * of the <tt>&lt;eb:From&gt;</tt> element.
     *
     * @return From object (EbXMLParty object representing content
     * of that element)
     */
    public EbXMLParty getFromParty() 
        {return this.fromParty;}

    /**
     * Sets the object representing the content
     * of the <tt>&lt;eb:From&gt;</tt> element.
     *
     * @param val EbXMLParty object
     */
    public void setFromParty(EbXMLParty val) 
        {this.fromParty = val;}

    /**
     * Gets the <tt>To</tt> representing the content
     * of the <tt>&lt;eb:To&gt;</tt> element.
     *
     * @return To object (EbXMLParty object representing content
     * of that element)
     */
    public EbXMLParty getToParty() 
        {return this.toParty;}

    /**
     * Sets the object representing the content
     * of the <tt>&lt;eb:To&gt;</tt> element.
     *
     * @param val EbXMLParty object
     */
    public void setToParty(EbXMLParty val) 
        {this.toParty = val;}


    /**
     * Gets the content of the <tt>&lt;eb:CPAId&gt;</tt> element.
     *
     * @return CPAId content
     */
    public String getCPAId() 
        {return this.cpaId;}

    /**
     * Sets the content of the <tt>&lt;eb:CPAId&gt;</tt> element.
     *
     * @param val CPAId content
     */
    public void setCPAId(String val) 
        {this.cpaId = val;}

    /**
     * Gets the content of the <tt>&lt;eb:ConversationId&gt;</tt> element.
     *
     * @return ConversationId content
     */
    public String getConversationId() 
        {return this.conversationId;}

    /**
     * Sets the content of the <tt>&lt;eb:ConversationId&gt;</tt> element.
     *
     * @param val ConversationId content
     */
    public void setConversationId(String val) 
        {this.conversationId = val;}

    /**
     * Gets the content of the <tt>&lt;eb:Service&gt;</tt> element.
     *
     * @return Service content
     */
    public String getService() 
        {return this.service;}

    /**
     * Gets the value of the <tt>"type"</tt> attribute
     * on the <tt>&lt;eb:Service&gt;</tt> element, if any.
     *
     * @return Service element type attribute value
     * (<tt>null</tt> if none)
     */
    public String getServiceType() 
        {return this.serviceType;}

    /**
     * Sets the content of the <tt>&lt;eb:Service&gt;</tt> element
     * and optionally the value of the <tt>"type"</tt> attribute.
     *
     * @param val Service content
     * @param type Service element type attribute value 
     * (<tt>null</tt> if none)
     */
    public void setService(String val,String type) {
        // Type and content are set together. Passing null as type means marshal writes no type
        // attribute.
        this.service = val;
        this.serviceType = type;
    }

    /**
     * Gets the content of the <tt>&lt;eb:Action&gt;</tt> element.
     *
     * @return Action content
     */
    public String getAction() 
        {return this.action;}

    /**
     * Sets the content of the <tt>&lt;eb:Action&gt;</tt> element.
     *
     * @param val Action content
     */
    public void setAction(String val) 
        {this.action = val;}

    /**
     * Gets the content of the <tt>&lt;eb:MessageId&gt;</tt> element.
     *
     * @return MessageId content
     */
    public String getMessageId() 
        {return this.messageId;}

    /**
     * Sets the content of the <tt>&lt;eb:MessageId&gt;</tt> element.
     *
     * @param val MessageId content
     */
    public void setMessageId(String val) 
        {this.messageId = val;}

    /**
     * Gets the content of the <tt>&lt;eb:Timestamp&gt;</tt> element.
     *
     * @return Timestamp content
     */
    public Datetime getTimestamp() 
        {return this.timestamp;}

    /**
     * Sets the content of the <tt>&lt;eb:Timestamp&gt;</tt> element.
     *
     * @param val Timestamp content
     */
    public void setTimestamp(Datetime val) 
        {this.timestamp = val;}

    /**
     * Gets the content of the <tt>&lt;eb:RefToMessageId&gt;</tt>
     * element, if any.
     *
     * @return RefToMessageId element content (null if none)
     */
    public String getRefToMessageId() 
        {return this.refToMessageId;}

    /**
     * Sets the content of the <tt>&lt;eb:RefToMessageId&gt;</tt>
     * element.
     *
     * @param val RefToMessageId element content
     */
    public void setRefToMessageId(String val) 
        {this.refToMessageId = val;}

    /**
     * Gets the content of the <tt>&lt;eb:TimeToLive&gt;</tt>
     * element, if any.
     *
     * @return TimeToLive element content (null if none)
     */
    public Datetime getTimeToLive() 
        {return this.timeToLive;}

    /**
     * Sets the content of the <tt>&lt;eb:TimeToLive&gt;</tt>
     * element.
     *
     * @param val TimeToLive element content
     */
    public void setTimeToLive(Datetime val) 
        {this.timeToLive = val;}

    /**
     * Gets the content of the <tt>&lt;eb:SequenceNumber&gt;</tt>
     * element. (0 if no sequence number.)
     *
     * @return SequenceNumber element content
     */
    public int getSequenceNumber() 
        {return this.sequenceNumber;}

    /**
     * Sets the content of the <tt>&lt;eb:SequenceNumber&gt;</tt>
     * element.
     *
     * @param val SequenceNumber element content
     */
    public void setSequenceNumber(int val) 
        {this.sequenceNumber = val;}

    /**
     * Gets the <tt>Status</tt> attribute value for the
     * <tt>&lt;SequenceNumber&gt;</tt> element.
     *
     * @return SequenceNumber status code. One of the static
     * <tt>SEQUENCE_XXX</tt> constants.
     */
    public int getSequenceNumberStatus() 
        {return this.sequenceNumberStatus;}

    /**
     * Sets the <tt>Status</tt> attribute value for the
     * <tt>&lt;SequenceNumber&gt;</tt> element.
     *
     * @param val SequenceNumber status code. One of the static
     * <tt>SEQUENCE_XXX</tt> constants.
     */
    public void setSequenceNumberStatus(int val) 
        {this.sequenceNumberStatus = val;}


    /**
     * Gets the value of the <tt>deliverySemantics</tt> attribute
     * value. One of the <tt>static DELIVERY_XXX</tt> constants.
     * 
     * @return deliverySemantics attribute code
     */
    public int getDeliverySemantics()
          {return this.deliverySemantics;}

    /**
     * Sets the value of the <tt>deliverySemantics</tt> attribute
     * value. One of the <tt>static DELIVERY_XXX</tt> constants.
     * Sets value of <tt>qualityOfServiceInfo</tt> to true
     * if this is different from <tt>DELIVERY_BEST_EFFORT</tt>.
     * 
     * @param code deliverySemantics attribute code
     */
    public void setDeliverySemantics(int code) {
        // The flag is only ever switched on here. Setting the code back to DELIVERY_BEST_EFFORT
        // later leaves qualityOfServiceInfo true, so the element is still written.
        if (code != DELIVERY_BEST_EFFORT) {
            this.qualityOfServiceInfo = true;
        }
        this.deliverySemantics = code;
    }


    /**
     * Gets the value of the <tt>messageOrderSemantics</tt> attribute
     * value. One of the <tt>static ORDER_XXX</tt> constants.
     * 
     * @return messageOrderSemantics attribute code
     */
    public int getMessageOrderSemantics()
          {return this.messageOrderSemantics;}

    /**
     * Sets the value of the <tt>messageOrderSemantics</tt> attribute
     * value. One of the <tt>static ORDER_XXX</tt> constants.
     * Sets value of <tt>qualityOfServiceInfo</tt> to true
     * if this is different from <tt>ORDER_NOT_GUARANTEED</tt>.
     * 
     * @param code messageOrderSemantics attribute code
     */
    public void setMessageOrderSemantics(int code) {
        // As with delivery semantics, going back to ORDER_NOT_GUARANTEED does not clear
        // qualityOfServiceInfo once it has been set.
        if (code != ORDER_NOT_GUARANTEED) {
            this.qualityOfServiceInfo = true;
        }
        this.messageOrderSemantics = code;
    }


    /**
     * Gets the value of the <tt>deliveryReceiptRequested</tt> attribute
     * value. One of the <tt>static RECEIPT_XXX</tt> constants.
     * 
     * @return deliveryReceiptRequested attribute code
     */
    public int getDeliveryReceiptRequested()
          {return this.deliveryReceiptRequested;}

    /**
     * Sets the value of the <tt>deliveryReceiptRequested</tt> attribute
     * value. One of the <tt>static RECEIPT_XXX</tt> constants.
     * Sets value of <tt>qualityOfServiceInfo</tt> to true
     * if this is different from <tt>RECEIPT_NONE</tt>.
     * 
     * @param code deliveryReceiptRequested attribute code
     */
    public void setDeliveryReceiptRequested(int code) {
        // A later call with RECEIPT_NONE keeps qualityOfServiceInfo true, so the element stays in
        // the output.
        if (code != RECEIPT_NONE) {
            this.qualityOfServiceInfo = true;
        }
        this.deliveryReceiptRequested = code;
    }


    /**
     * Gets the <tt>eb:Description</tt> element at the specified 
     * index.
     *
     * @param index Description element index.
     * @return Description
     */
    public EbXMLDescription getDescription(int index) 
        {return (EbXMLDescription)this.descriptions.elementAt(index);}

    /**
     * Appends an eb:Description element to this message header's
     * collection of Description elements.
     *
     * @param desc Description to add
     */
    public void addDescription(EbXMLDescription desc) 
        {this.descriptions.addElement(desc);}

    /**
     * Inserts an eb:Description element at the index
     * indicated in this message header's collection of
     * Description elements.
     *
     * @param desc Description to insert
     * @param beforeIndex index position to insert it
     */
    public void insertDescription(EbXMLDescription desc,
            int beforeIndex) 
        {this.descriptions.insertElementAt(desc,beforeIndex);}

    /**
     * Gets all of this ebXML message header's collection of
     * Description elements.
     *
     * @return Enumeration of descriptions (objects of class
     * EbXMLDescription)
     */
    public Enumeration getDescriptions() 
        {return this.descriptions.elements();}

    /**
     * Removes the eb:Description element at the specified 
     * index.
     *
     * @param index Description element index.
     */
    public void deleteDescription(int index) 
        {this.descriptions.removeElementAt(index);}

    /**
     * Removes all eb:Description elements.
     */
    public void clearDescriptions() 
        {this.descriptions.clear();}


    /**
     * Unmarshals this object from the specified <tt>XMLScanner</tt>.
     * The scanner must be positioned on the start element tag
     * when this method is called, and must be positioned after
     * the corresponding end element tag before it returns.
     *
     * @param in XMLScanner to read from
     * @exception XMLScanException if an error occurs reading from the XML 
     * input source
     */
    public  void unmarshal(XMLScanner in) throws XMLScanException {
        if (!in.atStartElement(NSURI,LCNAME))
            throw new XMLScanException("scanner not at start element");

        // Process attributes.
        XMLScanner.AttributeSet attrs = in.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            // Only attributes in the ebXML and SOAP namespaces are examined. Any others, and
            // unknown names within those two namespaces, are ignored.
            if (ansuri.equals(NSURI)) {
                /* This is an attribute from the ebXML namespace. */
                if (alcname.equals("version")) {
                    // A version other than VERSION rejects the whole header, so the check covers
                    // the value written by marshal as well.
                    if (!VERSION.equals(avalue))
                        throw new XMLScanException(
                            "Wrong version eb:ErrorList/@eb:version");
                } else if (alcname.equals("id")) {
                    this.idAttribute = avalue;
                }
            } else if (ansuri.equals(SOAP_NSURI)) {
                if (alcname.equals("mustUnderstand")) {
                    // Only the exact text "1" sets mustUnderstand, so any other value, such as
                    // "true", reads as false.
                    this.mustUnderstand = (avalue.equals("1"));
                } else if (alcname.equals("actor")) {
                    this.actor = avalue;
                }
            }
        }

        // This steps past the MessageHeader start tag once its attributes have been taken. The
        // children are then matched strictly in the order From, To, CPAId, ConversationId,
        // Service, Action, MessageData.
        in.next();

        // Process eb:From element.
        if (in.takeStartElement(NSURI,"From")) {
            while (in.atStartElement(NSURI,"PartyId")) {
                EbXMLPartyId pid = new EbXMLPartyId();
                pid.unmarshal(in);
                // PartyIds are appended to the existing fromParty. Calling unmarshal on a header
                // that already holds parties therefore adds to them instead of replacing them.
                this.fromParty.addPartyId(pid);
            }
            if (!in.takeEndElement(NSURI,"From"))
                throw new XMLScanException("Unexpected content in eb:From");
        } else throw new XMLScanException("Missing eb:From");

        // Process eb:To element.
        if (in.takeStartElement(NSURI,"To")) {
            while (in.atStartElement(NSURI,"PartyId")) {
                EbXMLPartyId pid = new EbXMLPartyId();
                pid.unmarshal(in);
                // Like From, this appends to the parties already in toParty.
                this.toParty.addPartyId(pid);
            }
            if (!in.takeEndElement(NSURI,"To"))
                throw new XMLScanException("Unexpected content in eb:To");
        } else throw new XMLScanException("Missing eb:To");

        // Process eb:CPAId element.
        if (in.takeStartElement(NSURI,"CPAId")) {
            // The text is read with getValue before takeCharacters consumes it. Reversing the two
            // would read the end tag's position instead of the content.
            this.cpaId = in.getValue();
            in.takeCharacters();
            if (!in.takeEndElement(NSURI,"CPAId"))
                throw new XMLScanException("Unexpected content in eb:CPAId");
        } else throw new XMLScanException("Missing eb:CPAId");

        // Process eb:ConversationId element.
        if (in.takeStartElement(NSURI,"ConversationId")) {
            this.conversationId = in.getValue();
            in.takeCharacters();
            if (!in.takeEndElement(NSURI,"ConversationId"))
                throw new XMLScanException("Unexpected content in eb:ConversationId");
        } else throw new XMLScanException("Missing eb:ConversationId");


        // Process eb:Service element.
        if (in.atStartElement(NSURI,"Service")) {
            // Check for "type" attribute.
            attrs = in.getAttributes();
            for (int ai = 0; ai < attrs.size(); ai++) {
                String ansuri = attrs.getNSURI(ai);
                String alcname = attrs.getLCName(ai);
                String avalue = attrs.getValue(ai);
                if (ansuri.equals(NSURI) && alcname.equals("type")) {
                    this.serviceType = avalue;
                }
            }
            // Service uses atStartElement rather than takeStartElement because its attributes must
            // be read while the scanner is still on the start tag. Only then does next move to the
            // content.
            in.next();
            this.service = in.getValue();
            in.takeCharacters();
            if (!in.takeEndElement(NSURI,"Service"))
                throw new XMLScanException("Unexpected content in eb:Service");
        } else throw new XMLScanException("Missing eb:Service");


        // Process eb:Action element.
        if (in.takeStartElement(NSURI,"Action")) {
            this.action = in.getValue();
            in.takeCharacters();
            if (!in.takeEndElement(NSURI,"Action"))
                throw new XMLScanException("Unexpected content in eb:Action");
        } else throw new XMLScanException("Missing eb:Action");

        // MessageData is mandatory. Inside it, MessageId and Timestamp are required and come
        // first, while RefToMessageId and TimeToLive are optional but must appear in that order.
        if (in.takeStartElement(NSURI,"MessageData")) {

            // Process eb:MessageId element.
            if (in.takeStartElement(NSURI,"MessageId")) {
                this.messageId = in.getValue();
                in.takeCharacters();
                if (!in.takeEndElement(NSURI,"MessageId"))
                    throw new XMLScanException("Unexpected content in eb:MessageId");
            } else throw new XMLScanException("Missing eb:MessageId");

            // Process eb:Timestamp element.
            if (in.takeStartElement(NSURI,"Timestamp")) {
                try {
                    // A timestamp that Datetime cannot parse is reported as an XMLScanException,
                    // so callers only have to handle one exception type.
                    this.timestamp = new Datetime(in.getValue());
                } catch (DatetimeFormatException e) {
                    throw new XMLScanException("Wrong format eb:Timestamp");
                }
                in.takeCharacters();
                if (!in.takeEndElement(NSURI,"Timestamp"))
                    throw new XMLScanException("Unexpected content in eb:Timestamp");
            } else throw new XMLScanException("Missing eb:Timestamp");

            // Process eb:RefToMessageId element.
            if (in.takeStartElement(NSURI,"RefToMessageId")) {
                this.refToMessageId = in.getValue();
                in.takeCharacters();
                if (!in.takeEndElement(NSURI,"RefToMessageId"))
                    throw new XMLScanException("Unexpected content in eb:RefToMessageId");
            }

            // Process eb:TimeToLive element.
            if (in.takeStartElement(NSURI,"TimeToLive")) {
                try {
                    this.timeToLive = new Datetime(in.getValue());
                } catch (DatetimeFormatException e) {
                    throw new XMLScanException("Wrong format eb:TimeToLive");
                }
                in.takeCharacters();
                if (!in.takeEndElement(NSURI,"TimeToLive"))
                    throw new XMLScanException("Unexpected content in eb:TimeToLive");
            }

            if (!in.takeEndElement(NSURI,"MessageData"))
                throw new XMLScanException("Unexpected content in eb:MessageData");

        } else throw new XMLScanException("Missing eb:MessageData");

        // Process eb:QualityOfService element.
        if (in.atStartElement(NSURI,"QualityOfServiceInfo")) {
            // The element's presence alone turns the flag on, even with no attributes. Attributes
            // it does not carry keep their current values, which are the defaults on a fresh
            // object.
            this.qualityOfServiceInfo = true;
            // Process attributes.
            attrs = in.getAttributes();
            for (int ai = 0; ai < attrs.size(); ai++) {
                String ansuri = attrs.getNSURI(ai);
                String alcname = attrs.getLCName(ai);
                String avalue = attrs.getValue(ai);
                if (ansuri.equals(NSURI)) {
                    /* This is an attribute from the ebXML namespace. */
                    if (alcname.equals("deliverySemantics")) {
                        // Unrecognised attribute text is rejected. The same holds for
                        // the other two semantics below.
                        this.deliverySemantics = 
                            mapStringToCode(avalue,MAP_DELIVERY_CODE,"eb:deliverySemantics");
                    } else if (alcname.equals("messageOrderSemantics")) {
                        this.messageOrderSemantics = 
                            mapStringToCode(avalue,MAP_ORDER_CODE,"eb:messageOrderSemantics");
                    } else if (alcname.equals("deliveryReceiptRequested")) {
                        this.deliveryReceiptRequested = 
                            mapStringToCode(avalue,MAP_RECEIPT_CODE,"eb:deliveryReceiptRequested");
                    }
                }
            }
            // QualityOfServiceInfo is expected to be empty. After stepping past the start tag, the
            // end tag must follow directly.
            in.next();
            if (!in.takeEndElement(NSURI,"QualityOfServiceInfo"))
                throw new XMLScanException("Unexpected content in eb:QualityOfService");
        }

        // Process eb:SequenceNumber element.
        if (in.atStartElement(NSURI,"SequenceNumber")) {
            // Check for "Status" attribute.
            attrs = in.getAttributes();
            for (int ai = 0; ai < attrs.size(); ai++) {
                String ansuri = attrs.getNSURI(ai);
                String alcname = attrs.getLCName(ai);
                String avalue = attrs.getValue(ai);
                if (ansuri.equals(NSURI) && alcname.equals("Status")) {
                    // A Status value outside the table is rejected. A SequenceNumber element with
                    // no Status attribute leaves the previous status in place.
                    this.sequenceNumberStatus = 
                        mapStringToCode(avalue,MAP_SEQUENCE_CODE,"eb:SequenceNumber/@eb:Status");
                }
            }
            // The scanner is moved past the start tag only after its Status attribute has been
            // read, because getAttributes reads the current start tag.
            in.next();
            try {
                // Integer.parseInt accepts a leading sign, so negative numbers are read without
                // error. Surrounding whitespace or an empty value leads to the format exception
                // instead.
                this.sequenceNumber = Integer.parseInt(in.getValue());
            } catch (NumberFormatException e) {
                throw new XMLScanException("Wrong format eb:SequenceNumber");
            }
            in.takeCharacters();
            if (!in.takeEndElement(NSURI,"SequenceNumber"))
                throw new XMLScanException("Unexpected content in eb:SequenceNumber");
        }

        // Process eb:Description elements (if any).
        while (in.atStartElement(NSURI,"Description")) {
            EbXMLDescription desc = new EbXMLDescription();
            desc.unmarshal(in);
            // Descriptions are appended, so unmarshalling twice into one object accumulates them.
            this.descriptions.addElement(desc);
        }

        // The optional parts are tried in a fixed order: QualityOfServiceInfo, SequenceNumber,
        // then Descriptions. Anything out of that order, or any unknown element, leaves the
        // scanner off the end tag and fails here.
        if (!in.takeEndElement(NSURI,LCNAME))
            throw new XMLScanException("Unexpected content in eb:MessageHeader");

    }

    /**
     * Marshals this object to the specified <tt>XMLWriter</tt>.
     *
     * @param out XMLWriter to write to
     * @exception IOException if an error occurs writing to the XML output
     * destination
     */
    public  void marshal(XMLWriter out) throws IOException {
        // Output a MessageHeader element.
        // If there is not already a prefix for the SOAP namespace, we
        // declare one ("SOAP"). If there is not already a prefix for
        // the ebXML Message Header namespace, we also declare a prefix
        // for that ("eb").

        // Get or create a prefix for the SOAP namespace.
        String soapprefix = out.mapNamespaceURIToPrefix(SOAP_NSURI);
        boolean soapnsdecl = false;
        if (soapprefix == null) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        // An empty prefix means the namespace is the default one, so no colon is added. A bound
        // prefix such as "SOAP" gives "SOAP:".
        String soappf = (soapprefix.length() > 0)
            ? soapprefix + ":" : soapprefix;

        // Get or create a prefix for the ebXML Message Header namespace.
        String ebprefix = out.mapNamespaceURIToPrefix(NSURI);
        boolean ebnsdecl = false;
        if (ebprefix == null) {
            ebprefix = "eb";
            ebnsdecl = true;
        }
        String ebpf = (ebprefix.length() > 0)
            ? ebprefix + ":" : ebprefix;

        // The namespace declarations below are written as attributes, so they have to follow this
        // start tag before any child element is written.
        out.startElement(ebpf + LCNAME);

        // Add namespace declarations if they are needed.
        if (soapnsdecl) {
            // With an empty prefix, the declaration is written as a plain xmlns attribute instead
            // of xmlns:prefix.
            out.attribute((soapprefix.length() > 0)
                ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
        }
        if (ebnsdecl) {
            out.attribute((ebprefix.length() > 0)
                ? "xmlns:" + ebprefix : "xmlns", NSURI);
        }

        // Output a "version" attribute.
        out.attribute(ebpf + "version",VERSION);

        // Output a "mustUnderstand" attribute (only if true).
        if (this.mustUnderstand) {
            // mustUnderstand is written only when true, and as "1", which matches what unmarshal
            // accepts.
            out.attribute(soappf + "mustUnderstand","1");
        }

        // Output any "actor" attribute (only if present).
        if (this.actor != null) {
            out.attribute(soappf + "actor",this.actor);
        }

        // Output an "id" attribute (if present).
        if (this.idAttribute != null) {
            out.attribute(ebpf + "id",this.idAttribute);
        }

        // Output a From element.
        out.startElement(ebpf + "From");
        // Party order is kept in the output, so PartyIds are written in the order they were added
        // or read.
        for (int i = 0; i < this.fromParty.size(); i++) {
            EbXMLPartyId pid = this.fromParty.getPartyId(i);
            pid.marshal(out);
        }
        out.endElement(ebpf + "From");

        // Output a To element.
        out.startElement(ebpf + "To");
        for (int i = 0; i < this.toParty.size(); i++) {
            EbXMLPartyId pid = this.toParty.getPartyId(i);
            pid.marshal(out);
        }
        out.endElement(ebpf + "To");

        // Output a CPAId element.
        out.startElement(ebpf + "CPAId");
        out.characters(this.cpaId);
        out.endElement(ebpf + "CPAId");

        // Output a ConversationId element.
        out.startElement(ebpf + "ConversationId");
        out.characters(this.conversationId);
        out.endElement(ebpf + "ConversationId");

        // Output a Service element.
        out.startElement(ebpf + "Service");
        // If serviceType is present, output a type="xxx" attribute.
        if (this.serviceType != null) {
            out.attribute(ebpf + "type", this.serviceType);
        }
        out.characters(this.service);
        out.endElement(ebpf + "Service");

        // Output an Action element.
        out.startElement(ebpf + "Action");
        out.characters(this.action);
        out.endElement(ebpf + "Action");

        // Output MessageData element.
        out.startElement(ebpf + "MessageData");

        // Output a MessageId element.
        out.startElement(ebpf + "MessageId");
        out.characters(this.messageId);
        out.endElement(ebpf + "MessageId");

        // Output a Timestamp element.
        out.startElement(ebpf + "Timestamp");
        // marshal needs timestamp to be set, because it is always written and its text comes from
        // toString.
        out.characters(this.timestamp.toString());
        out.endElement(ebpf + "Timestamp");

        // Output a RefToMessageId element (if present).
        if (this.refToMessageId != null) {
            // RefToMessageId and TimeToLive are written only when non-null. Their order matches
            // what unmarshal expects inside MessageData.
            out.startElement(ebpf + "RefToMessageId");
            out.characters(this.refToMessageId);
            out.endElement(ebpf + "RefToMessageId");
        }

        // Output a TimeToLive element (if present).
        if (this.timeToLive != null) {
            out.startElement(ebpf + "TimeToLive");
            out.characters(this.timeToLive.toString());
            out.endElement(ebpf + "TimeToLive");
        }

        // End MessageData element
        out.endElement(ebpf + "MessageData");

        // Output a QualityOfService element only if present.

        if (this.qualityOfServiceInfo) {
            // When the flag is set, all three attributes are written, including ones still at
            // their defaults. A header that only asked for OnceAndOnlyOnce is therefore written
            // with NotGuaranteed and None as well.
            out.startElement(ebpf + "QualityOfServiceInfo");

            // Write attributes for QualityOfService element.
            out.attribute(ebpf + "deliverySemantics",
                    MAP_DELIVERY_NAME[this.deliverySemantics]);
            out.attribute(ebpf + "messageOrderSemantics",
                    MAP_ORDER_NAME[this.messageOrderSemantics]);
            out.attribute(ebpf + "deliveryReceiptRequested",
                    MAP_RECEIPT_NAME[this.deliveryReceiptRequested]);
            out.endElement(ebpf + "QualityOfServiceInfo");
        }

        // Output a SequenceNumber element (only if sequenceNumberStatus is
        // nonzero).
        if (this.sequenceNumberStatus != SEQUENCE_UNSET) {
            // Output depends only on the status. A sequence number set while the status is
            // SEQUENCE_UNSET is not written at all.
            out.startElement(ebpf + "SequenceNumber");
            // Add a Status attribute.
            out.attribute(ebpf + "Status",
                MAP_SEQUENCE_NAME[this.sequenceNumberStatus]);
            out.characters(Integer.toString(this.sequenceNumber));
            out.endElement(ebpf + "SequenceNumber");
        }

        // Output any eb:Description elements in their original order.
        for (int i = 0; i < this.descriptions.size(); i++) {
            // Descriptions are written last and in Vector order, matching where unmarshal looks
            // for them.
            EbXMLDescription desc = 
                (EbXMLDescription)this.descriptions.elementAt(i);
            desc.marshal(out);
        }

        out.endElement(ebpf + LCNAME);
    }


    /**
     * Finds key for specified string value in specified map table
     * and returns integer code for that key.
     * 
     * @param value string to be mapped
     * @param table mapping table to search
     * @param name attribute name for the error message
     * @return integer code corresponding to found key
     * @throws XMLScanException if no mapping is found
     */
    private int mapStringToCode(String value,Hashtable table,String name) throws XMLScanException {
        // A null value is treated the same as an unknown string.
        if (value != null) {
            Integer ival = (Integer)table.get(value);
            if (ival != null) {
                return ival.intValue();
            }
        }
        // Both a null value and a string missing from the table end up here.
        throw new XMLScanException("Wrong value " + name);
    }


}
