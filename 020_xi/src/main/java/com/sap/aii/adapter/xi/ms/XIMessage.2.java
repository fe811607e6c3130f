package com.sap.aii.adapter.xi.ms;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class XIMessage extends AbstractMessage {

    /** default Trace object used for logging and writing traces */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");

    /** message context allowing access to the content of the XMB message. */
    private MessageContext messageContext = null;

    /**
     * flag indicating whether fields of the transport headers have been modified and need to be
     * written back into the XMB message
     */
    protected boolean dirtyheader;
    
    //eoio trace
    private boolean traceEOIO = false;

    /**
     * Returns the sending <code>Party</code>.
     * 
     * @return sending <code>Party</code>
     */
    public Party getFromParty() {
        final String SIGNATURE = "getFromParty()";
        TRACE.entering(SIGNATURE);

        Party fromParty = null;
        // A missing sender party yields a Party with an empty name rather than null.
        XMBParty xmbParty = XMBMessageOperator.getSenderParty(messageContext.getMessage());
        if (xmbParty != null)
            fromParty = new Party(xmbParty.getName());
        else
            fromParty = new Party("");

        TRACE.exiting(SIGNATURE, fromParty);
        return fromParty;
    }

    /**
     * Returns the receiving <code>Party</code>.
     * 
     * @return receiving <code>Party</code>
     */
    public Party getToParty() {
        final String SIGNATURE = "getToParty()";
        TRACE.entering(SIGNATURE);

        Party toParty = null;
        XMBParty xmbParty = XMBMessageOperator.getReceiverParty(messageContext.getMessage());
        if (xmbParty != null)
            toParty = new Party(xmbParty.getName());
        else
            toParty = new Party("");

        TRACE.exiting(SIGNATURE, toParty);
        return toParty;
    }

    /**
     * Returns the sending <code>Service</code>.
     * 
     * @return sending <code>Service</code>
     */
    public Service getFromService() {
        final String SIGNATURE = "getFromService()";
        TRACE.entering(SIGNATURE);

        Service fromService = null;
        String service = XMBMessageOperator.getSenderService(messageContext.getMessage());
        // A missing service yields a Service with an empty name rather than null.
        if (service != null)
            fromService = new Service(service, null);
        else
            fromService = new Service("");
        TRACE.exiting(SIGNATURE, fromService);
        return fromService;
    }

    /**
     * Returns the receiving <code>Service</code>.
     * 
     * @return receiving <code>Service</code>
     */
    public Service getToService() {
        final String SIGNATURE = "getToService()";
        TRACE.entering(SIGNATURE);

        Service toService = null;
        String service = XMBMessageOperator.getReceiverService(messageContext.getMessage());
        if (service != null)
            toService = new Service(service, null);
        else
            toService = new Service("");
        TRACE.exiting(SIGNATURE, toService);
        return toService;
    }

    /**
     * Returns the <code>Action</code> that characterizes the message being processed by the
     * adapter.
     * 
     * @return message <code>Action</code>
     */
    public synchronized Action getAction() {
        // Synchronized, unlike the other getters; interface name and namespace are read from the
        // same XMB message.
        final String SIGNATURE = "getAction()";
        TRACE.entering(SIGNATURE);

        Message xmbMessage = this.messageContext.getMessage();

        String interfaceName = XMBMessageOperator.getInterfaceName(xmbMessage);
        String interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(xmbMessage);

        Action action = new Action(interfaceName, interfaceNamespace);

        TRACE.exiting(SIGNATURE, action);
        return action;
    }

    /**
     * Returns the number of attachments to the <code>Messsage</code>. This value will not
     * include the main payload.
     * 
     * @return number of attachments
     */
    public int countAttachments() {
        final String SIGNATURE = "countAttachments()";
        TRACE.entering(SIGNATURE);

        // -1 is only a placeholder; both branches below overwrite it.
        int count = -1;
        if (XMBMessageOperator.getApplicationPayload(messageContext.getMessage()) != null) {
            // main payload exists; it is not counted
            count = XMBMessageOperator.numberOfPayloads(messageContext.getMessage()) - 1;
        } else
            count = XMBMessageOperator.numberOfPayloads(messageContext.getMessage());

        // A negative count can only come from subtracting the main payload from a total of zero;
        // it is clamped so callers never see a negative number.
        if (count < 0) {
            TRACE.warningT(SIGNATURE, "Number of payloads = 0.");
            count = 0;
        }
        TRACE.exiting(SIGNATURE, new Integer(count));
        return count;
    }

    /**
     * Returns an <code>Iterator</code> over the attachments of the <code>Message</code>.
     * 
     * @return <code>Iterator</code> over the <code>Attachment</code>s of the
     *         <code>Message</code>
     */
    public Iterator getAttachmentIterator() {
        final String SIGNATURE = "getAttachmentIterator()";
        TRACE.entering(SIGNATURE);
        Iterator iterator = new Iterator() {
            Enumeration payloads = XMBMessageOperator.getPayloads(messageContext.getMessage());
            XMBPayload nextPayload = null;

            public boolean hasNext() {
                final String SIGNATURE = "Iterator.hasNext()";
                TRACE.entering(SIGNATURE);

                boolean hasNext;
                // A payload already fetched and held in nextPayload is returned by the next call
                // to next(); hasNext() may be called repeatedly without advancing.
                if (nextPayload != null) {
                    hasNext = true;
                } else if (payloads.hasMoreElements()) {
                    XMBPayload p = (XMBPayload) payloads.nextElement();
                    XMBPayload applicationPayload = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
                    // Payloads are matched to the main payload by name, so an attachment sharing
                    // the main payload's name is skipped as well.
                    if (applicationPayload != null && applicationPayload.getPayloadName().equals(p.getPayloadName()))
                        hasNext = payloads.hasMoreElements(); // skip main payload
                    else {
                        nextPayload = p;
                        hasNext = true;
                    }
                } else {
                    hasNext = false;
                }

                TRACE.exiting(SIGNATURE, new Object[] { new Boolean(hasNext) });
                return hasNext;
            }

            public Object next() throws NoSuchElementException {
                final String SIGNATURE = "Iterator.next()";
                TRACE.entering(SIGNATURE);

                Payload payload = null;
                XMBPayload xmbPayload;
                if (nextPayload != null) {
                    xmbPayload = nextPayload;
                    nextPayload = null;
                } else {
                    // Reached when next() is called without a prior hasNext(); this path neither
                    // skips the main payload nor checks for exhaustion, so the enumeration's own
                    // exception propagates.
                    xmbPayload = (XMBPayload) payloads.nextElement();
                }

                // type 1 denotes a text payload
                if (xmbPayload.getType() == 1) {
                    payload = new XITextPayload(xmbPayload);
                } else {
                    payload = new XIPayload(xmbPayload);
                }

                TRACE.exiting(SIGNATURE, payload);
                return payload;
            }

            // Attachments cannot be removed through the iterator; use removeAttachment.
            public void remove() throws java.lang.UnsupportedOperationException {
                final String SIGNATURE = "Iterator.remove()";
                TRACE.entering(SIGNATURE);

                UnsupportedOperationException e = new UnsupportedOperationException();
                TRACE.throwing(SIGNATURE, e);

                throw e;
            }
        };

        TRACE.exiting(SIGNATURE, iterator);
        return iterator;
    }

    /**
     * Adds an Payload of type <code>Binary</code>, <code>XML</code> or <code>Text</code> to
     * the <code>Message</code>
     * 
     * @param pld payload to be added
     * @param type type of the attachment
     * 
     */
    private void addPayload(XMBPayload pld, PayloadType type) {
        // The payload type is set before the payload is added, so the stored payload is already
        // marked as main or attachment.
        pld.setPayloadType(type);

        // Extract MIME ID and add "cid:" prefix
        String cid = pld.getContentAttribute("Content-ID");
        if (cid != null) {
            // Content-ID values are usually written in angle brackets; e.g. "<att1@host>" becomes
            // location "cid:att1@host", while "att1" becomes "cid:att1".
            if (cid.startsWith("<") && cid.endsWith(">"))
                pld.setLocation("cid:" + cid.substring(1, cid.length() - 1));
            else
                pld.setLocation("cid:" + cid);
        }

        XMBMessageOperator.addPayload(messageContext.getMessage(), pld);
    }

    /**
     * Adds an attachment to the <code>Message</code>
     * 
     * @param attachment, <code>Attachment</code> to be added
     */
    public void addAttachment(Payload attachment) throws PayloadFormatException {
        final String SIGNATURE = "addAttachment(Payload)";
        if (TRACE.beLogged(200)) {
            TRACE.entering(SIGNATURE, new Object[] { attachment });
        }

        String documentName = attachment.getName();
        // A null name is replaced by a default before the payload is stored; a failure to rename
        // is ignored and the payload is added unnamed.
        if (documentName == null) {
            try {
                attachment.setName("Attachment");
            } catch (Exception e) {
            }
        }

        if (attachment instanceof XIPayload) {
            addPayload(((XIPayload) attachment).xmbPayload, PayloadType.APPLICATION_ATTACHMENT);
        } else {
            XMBMessageOperator.addPayload(messageContext.getMessage(), new Binary(attachment.getContent()), attachment.getContentType(), attachment.getName(),
                    attachment.getDescription(), PayloadType.APPLICATION_ATTACHMENT);
        }

        // Any change to payloads invalidates a previously rendered form of the message.
        isRendered = false;

        if (TRACE.beLogged(200)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Sets the <code>Document</code> associated with the <code>Message</code>
     * 
     * @param document document to be attached
     */
    public void setDocument(XMLPayload document) throws PayloadFormatException {
        setMainPayload(document);
    }

    /**
     * Sets the <code>Payload</code> or main associated with the <code>Message</code>
     * 
     * @param payload, main document to be attached
     */
    public void setMainPayload(Payload payload) throws PayloadFormatException {
        final String SIGNATURE = "setMainPayload(Payload)";
        if (TRACE.beLogged(200)) {
            TRACE.entering(SIGNATURE, new Object[] { payload });
        }

        String documentName = payload.getName();
        // Same default-naming rule as addAttachment, with "MainDocument" as the name.
        if (documentName == null) {
            try {
                payload.setName("MainDocument");
            } catch (Exception e) {
            }
        }

        if (payload instanceof XIPayload) {
            // replace an existing main payload
            XMBPayload oldpld = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
            if (oldpld != null) {
                XMBMessageOperator.deletePayload(messageContext.getMessage(), oldpld.getPayloadName());
            }
            addPayload(((XIPayload) payload).xmbPayload, PayloadType.APPLICATION);
        } else {
            XMBMessageOperator.setApplicationPayload(messageContext.getMessage(), new Binary(payload.getContent()), payload.getContentType(), payload.getName(),
                    payload.getDescription());
        }

        isRendered = false;

        if (TRACE.beLogged(200)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Returns the <code>Document</code> associated with the <code>Message</code>
     * 
     * @return <code>Document</code> associated with the <code>Message</code>
     *         in case one is set;
     *         otherwise <tt>null</tt>
     */
    public XMLPayload getDocument() {
        final String SIGNATURE = "getDocument()";
        TRACE.entering(SIGNATURE);

        XMLPayload xmlPayload = null;
        XMBPayload applicationPayload = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
        if (applicationPayload != null) {
            xmlPayload = new XIXMLPayload(applicationPayload);
        }

        TRACE.exiting(SIGNATURE, xmlPayload);
        return xmlPayload;
    }

    /**
     *  Returns the main <code>Payload</code> which has been associated to the
     * <code>Message</code> using one of the setMainPayload operations.
     * 
     * @return main <code>Payload</code> if one is set, <tt>null</tt> otherwise
     */
    public Payload getMainPayload() {
        final String SIGNATURE = "getMainPayload()";
        TRACE.entering(SIGNATURE);

        Payload payload = null;
        XMBPayload applicationPayload = XMBMessageOperator.getApplicationPayload(messageContext.getMessage());
        if (applicationPayload != null) {
            payload = new XIPayload(applicationPayload);
        }

        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * Returns the attachment <code>Payload</code> which belongs to this
     * <code>Message</code>.
     * 
     * @param name
     *            name of the attachment to be found in this Message.
     * @return the <code>Attachment</code> which matches the given name, or <tt>null</tt>.
     */
    public Payload getAttachment(String name) {

        final String SIGNATURE = "getAttachment(String)";
        TRACE.entering(SIGNATURE, new Object[] { name });

        Payload payload;
        XMBPayload xmbPayload = XMBMessageOperator.getPayload(messageContext.getMessage(), name);
        if (xmbPayload != null) {
            // type 1 denotes a text payload
            if (xmbPayload.getType() == 1) {
                payload = new XITextPayload(xmbPayload);
            } else {
                payload = new XIPayload(xmbPayload);
            }
        } else {
            payload = null;
        }

        TRACE.exiting(SIGNATURE, payload);
        return payload;
    }

    /**
     * Removes an <code>Attachment</code> from the Message if such <code>Attachment</code> is
     * appended to it.
     * 
     * @param location
     *            name of the Attachment to be removed.
     */
    public void removeAttachment(String location) {
        final String SIGNATURE = "removeAttachment(String)";
        TRACE.entering(SIGNATURE, new Object[] { location });

        XMBMessageOperator.deletePayload(messageContext.getMessage(), location);

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Get the delivery semantics of this message.
     * 
     * @return the delivery semantics
     */
    public DeliverySemantics getDeliverySemantics() {
        final String SIGNATURE = "getDeliverySemantics()";
        TRACE.entering(SIGNATURE);

        DeliverySemantics deliverySemantics;
        QualityOfService xmbQoS = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
        TRACE.debugT(SIGNATURE, "QualityOfServcice: {0}", new Object[] { xmbQoS });
        // Any quality of service not listed, including null, is reported as BestEffort.
        if (xmbQoS == QualityOfService.EXACTLY_ONCE)
            deliverySemantics = DeliverySemantics.ExactlyOnce;
        else if (xmbQoS == QualityOfService.EXACTLY_ONCE_IN_ORDER)
            deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
        else if (xmbQoS == QualityOfService.BEST_EFFORT)
            deliverySemantics = DeliverySemantics.BestEffort;
        else
            deliverySemantics = DeliverySemantics.BestEffort;

        TRACE.exiting(SIGNATURE, deliverySemantics);
        return deliverySemantics;
    }

    /**
     * Set the delivery semantics of this message. BestEffort sets the processing mode to
     * synchronous, all other delivery semantics set it to asynchronous.
     * 
     * @param deliverySemantics
     *            one of the delivery semantics constants defined in the <code>DeliverySemantics</code>
     *            interface
     * @throws InvalidParamException
     *             if a delivery semantics other than the one listed in the
     *             <code>DeliverySemantics</code> interface is passed.
     */
    public void setDeliverySemantics(DeliverySemantics deliverySemantics) throws InvalidParamException {
        final String SIGNATURE = "setDeliverySemantics(DeliverySemantics)";
        TRACE.entering(SIGNATURE, new Object[] { deliverySemantics });
        
        //trace EOIO messages with new delivery semantics
        if(traceEOIO &&
            deliverySemantics != DeliverySemantics.ExactlyOnceInOrder && 
            TRACE.beLogged(400)) {
            DeliverySemantics oldDeliverySemantics = getDeliverySemantics();
            if(oldDeliverySemantics == DeliverySemantics.ExactlyOnceInOrder) {
                TRACE.warningT(SIGNATURE, "Delivery Semantics of message {0} changed from EOIO to {1}", 
                    new Object[] {getMessageKey(), deliverySemantics});
                TRACE.traceThrowable(400, "Delivery Semantics changed for EOIO message...", new Exception("EOIO trace"));
            }
        }

        QualityOfService xmbQoS;

        // The processing mode follows the quality of service: BestEffort becomes synchronous,
        // every other value asynchronous.
        if (deliverySemantics == DeliverySemantics.BestEffort)
            xmbQoS = QualityOfService.BEST_EFFORT;
        else if (deliverySemantics == DeliverySemantics.ExactlyOnce)
            xmbQoS = QualityOfService.EXACTLY_ONCE;
        else if (deliverySemantics == DeliverySemantics.ExactlyOnceInOrder)
            xmbQoS = QualityOfService.EXACTLY_ONCE_IN_ORDER;
        else {
            // A null argument fails here with a NullPointerException from toString() rather than
            // an InvalidParamException.
            InvalidParamException e = new InvalidParamException(deliverySemantics.toString());
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        ProcessingMode pm = null;
        if (xmbQoS == QualityOfService.BEST_EFFORT) {
            pm = ProcessingMode.SYNCHRONOUS;
        } else {
            pm = ProcessingMode.ASYNCHRONOUS;
        }

        TRACE.debugT(SIGNATURE, "ProcessingMode: {0}", new Object[] { pm });
        Message xmbMessage = messageContext.getMessage();
        // Processing mode is written before the quality of service; both land in the same XMB
        // message.
        XMBMessageOperator.setProcessingMode(xmbMessage, pm);
        TRACE.debugT(SIGNATURE, "QualityOfServcice: {0}", new Object[] { xmbQoS });
        XMBMessageOperator.setQualityOfService(xmbMessage, xmbQoS);
        isRendered = false;

        TRACE.exiting(SIGNATURE);
    }

    /*
     * Synchronizes Content-Type and Content-Length between the message context and the
     * transport headers; if neither has a value, it is taken from the serialized message.
     */
    private void updateHeaders() {

        // Attribute scope 1 holds the values kept in step with the transport headers;
        // createMessageContext copies Content-Type into it from scope 0.
        String mctype = (String) messageContext.getAttribute("Content-Type", 1);
        TransportHeaders headers = properties.headers;
        Object htype = headers.getHeaderIgnoreCase("Content-Type");
        // Only when both sides lack a value is the message serialized to obtain one; if
        // serialization fails the map is empty and null is stored on both sides.
        if ((mctype == null) && (htype == null)) {
            Map map = getHeaderMap();
            // Keys are looked up in upper case, as produced by MIMEOutputSource.serialize.
            String type = (String) map.get("CONTENT-TYPE");
            messageContext.setAttribute("Content-Type", type, 1);
            headers.setHeader("Content-Type", type);
        } else if (mctype == null) {
            messageContext.setAttribute("Content-Type", htype.toString(), 1);
        } else if (htype == null) {
            headers.setHeader("Content-Type", mctype);
        }

        String mclength = (String) messageContext.getAttribute("Content-Length", 1);
        // Unlike Content-Type, Content-Length is looked up case-sensitively in the transport
        // headers.
        Object hlength = headers.getHeader("Content-Length");
        if ((mclength == null) && (hlength == null)) {
            Map map = getHeaderMap();
            String length = (String) map.get("CONTENT-LENGTH");
            messageContext.setAttribute("Content-Length", length, 1);
            headers.setHeader("Content-Length", length);
        } else if (mclength == null) {
            messageContext.setAttribute("Content-Length", hlength.toString(), 1);
        } else if (hlength == null) {
            headers.setHeader("Content-Length", mclength);
        }
        // After both headers are synchronized the transport headers no longer need writing back.
        this.dirtyheader = false;
    }

    
    /*
     * Serializes the message context and returns the resulting MIME headers.
     */
    private Map getHeaderMap() {
        final String SIGNATURE = "getHeaderMap()";
        // Serialization errors are logged and an empty map is returned, so callers see missing
        // headers instead of an exception.
        Map map = new HashMap();
        try {
            MIMEOutputSource mos = new MIMEOutputSource();
            mos.serialize(messageContext, map, null);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "unable to generate the header map");
        }

        return map;
    }

    /**
     * Parses a message context from a Map of headers and an InputStream. The stream is closed
     * afterwards.
     * 
     *@param headerMap <code>Map</code> containing the headers of the message.
     *@param in <code>Stream</code> containing the message body.
     *@exception MessagingException if the message cannot be parsed
     */
     
    protected static MessageContext createMessageContext(Map headerMap, InputStream in) throws MessagingException {
        final String SIGNATURE = "createMessageContext(Map, InputStream)";
        MessageContext mc = null;

        TRACE.debugT(SIGNATURE, "Parsing XMB Message object.");
        try {
            // The XI 3.0 message profile is obtained before parsing.
            Profile.getInstance("http://sap.com/xi/XI/Message/30");
            MIMEInputSource mis = new MIMEInputSource();
            mc = mis.parse(headerMap, in);

            // A parse that yields no XMB message is treated as a parsing error, with the same
            // category and code as an exception during parsing.
            if (mc.getMessage() != null) {
                String c = (String) mc.getAttribute("Content-Type", 0);
                if (c != null) {
                    mc.setAttribute("Content-Type", c, 1);
                }
            } else {
                String error = "Could not parse XMBMessage.";
                TRACE.errorT(SIGNATURE, error);
                MessagingException me = new MessagingException(error);
                me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                me.setErrorCode("PARSING_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.debugT(SIGNATURE, "Could not parse XMBMessage due to {0}.", new Object[] { e });
            MessagingException me = new MessagingException("Could not parse XMBMessage due to " + e.getMessage());
            me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
            me.setErrorCode("PARSING_ERROR");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "unable to close the stream");
                }
            }
        }
        TRACE.debugT(SIGNATURE, "XMBMessage successfully parsed.");
        return mc;
    }

}
