/*
 * Registers the ebXML header item classes once, when the class loads, then serializes Message
 * objects into Parts and parses Parts back into messages using helpers from ProfileImpl. Parsing
 * always starts from an empty ebXML message that parsePart fills.
 */
package com.sap.aii.messaging.pkg;

import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.ebxml.EbXMLMessageOperator;
import com.sap.aii.messaging.net.Part;

import java.io.IOException;

class ProfileEbXMLImpl extends ProfileImpl {

    /*
     * namespace for ebXML header
     */
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";

    static {

        // Each header local name under NSURI is bound to a class loaded by name. If any class is
        // missing, the InternalError aborts class initialization, so the profile cannot be used at
        // all.
        try {
            // EbXML Headers
            itemregistry.bind(NSURI, "MessageHeader", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLMessageHeader"));
            itemregistry.bind(NSURI, "TraceHeaderList", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLTraceHeaderList"));
            itemregistry.bind(NSURI, "ErrorList", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLErrorList"));
            itemregistry.bind(NSURI, "Acknowledgement", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLAcknowledgement"));
            itemregistry.bind(NSURI, "Via", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLVia"));
            itemregistry.bind(NSURI, "Manifest", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLManifest"));
            itemregistry.bind(NSURI, "StatusRequest", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLStatusRequest"));
            itemregistry.bind(NSURI, "StatusResponse", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLStatusResponse"));
            itemregistry.bind(NSURI, "DeliveryReceipt", Class.forName("com.sap.aii.messaging.mo.ebxml.EbXMLDeliveryReceipt"));
        } catch (ClassNotFoundException cnf) {
            throw new InternalError(cnf.toString());
        }

    }

    /**
     Serializes a ebXML-Message Object into a ebXML-Message Part.
     @param intMessage  ebXML-Message to be serialized
     @return a                   ebXML-Message-Part
     */
    public Part serialize(Message intMessage) {
        // Serializing without a capability string is the same as passing null.
        return serialize(intMessage, null);
    }

    public Part serialize(Message intMessage, String capableOf) {
        Part part = new Part();
        try {
            // An IOException is ignored, and the Part is returned as it stands after
            // serializeMessage stopped.
            serializeMessage(intMessage, part, capableOf, true);
        } catch (IOException ioe) {}

        return part;
    }

    /**
     Creates a Message Object from of this protocol by parsing a Part.
     @param extMessage message to be parsed
     @return a                   Message Object
     @throws                     MalformedMessageException
     */
    public Message parse(Part extMessage) throws MalformedMessageException {

        // Parsing fills a fresh empty ebXML message; a MalformedMessageException from parsePart
        // reaches the caller, and no message is returned.
        Message message = (Message) EbXMLMessageOperator.createEmptyEbXMLMessage();
        parsePart(extMessage, message, false);
        return message;
    }
}
