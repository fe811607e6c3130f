package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xml.sax.Attributes;

/**
 * <p> 
 * Publisher - registers {@link XdomConsumer}s and in the proper moment (depending on a XdomConsumer. 
 * {@link XdomConsumer#decide(SAXElement) decision}) causes the construction of corresponding subtree,
 * which will be {@link XdomConsumer#consume(XElement, SAXElement) provided} together with
 * the {@link SAXElement}.
 * </p> 
 *
 */
public class XdomProviderHandler extends ControlledSAXHandler {

    /**
     * Basic constructor
     */
    public XdomProviderHandler() { super(new XdomControlHandler()); }

    /**
     * This method registers an consumer for notification.
     * @param consumer reference to object that wants to consume the XElements.
     */
    public final void registerConsumer(XdomConsumer consumer) {
        ((XdomControlHandler)getControler()).addConsumer(consumer);
    }

    /**
     * This method unregisters an consumer from notification.
     * @param consumer reference to object that has been registered to consume the XElements.
     */
    public final void unregisterConsumer(XdomConsumer consumer) {
        ((XdomControlHandler)getControler()).removeConsumer(consumer);
    }
    
    /**
     * Controller that asks each registered consumer about every opened element and hands the built
     * subtree to the chosen consumers on close.
     */
    private static class XdomControlHandler extends XdomHandler {
        
        /**
         * Consumers registered here apply from the next element event on, including during a
         * running parse.
         */
        Set consumers = new HashSet();
        private boolean inUse = false;
        private Thread owner;
        private Map consumers4Elements; 

        public void startDocument() throws XiSAXException {
            // One instance serves one document at a time. inUse is cleared only in endDocument, so
            // after a parse that stopped without it a new document from the owning thread is accepted.
            if (inUse && owner != Thread.currentThread()) {
                throw new XiSAXException(new BaseException(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.HANDLER_CONC")));
            }
            inUse = true;
            owner = Thread.currentThread();
            // A fresh map per document, so consumer choices never carry over between documents.
            consumers4Elements = new WeakHashMap();
            super.startDocument(); 
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException {
            SAXElement element = getElement();
            Iterator it = consumers.iterator();
            boolean required = false;
            Set targets = null;
            XdomConsumer consumer;
            while (it.hasNext()) {
                consumer = (XdomConsumer)it.next();
                // Every consumer is asked for every element, even after another one has accepted.
                if (consumer.decide(element)) {
                    if (required == false) {
                        required = true;
                        // The set is created only when some consumer accepts, so elements no
                        // consumer wants add no map entry.
                        targets = new HashSet();
                    }
                    targets.add(consumer);
                }
            }
            
            if (required == true) {
                // Forces the XElement to exist now, so every descendant is built and attached as
                // it opens.
                getXElement();
                consumers4Elements.put(element, targets);
            }
            // The consumer decision and build happen before the superclass sees the start event.
            super.startElement(uri, localName, qName, attributes);
        }

        public void endElement(String uri, String localName, String qName) throws XiSAXException {
            SAXElement saxElement = getElement();
            // Only elements chosen in startElement have a target set. The same set is used even if
            // consumers are unregistered in between.
            Set targets = (Set)consumers4Elements.get(saxElement);
            if (targets != null) {
                XElement element = getXElement();
                Iterator it = targets.iterator();
                XdomConsumer consumer;
                while (it.hasNext()) {
                    consumer = (XdomConsumer)it.next();
                    // Each chosen consumer receives the same XElement instance together with its
                    // SAXElement.
                    consumer.consume(element, saxElement);
                }
            }
            // Consumers run before the superclass handles the end event.
            super.endElement(uri, localName, qName);
        }
        
        public void endDocument() throws XiSAXException {
            inUse = false;
            super.endDocument(); 
        }

        void addConsumer(XdomConsumer consumer) {
            consumers.add(consumer);
        }

        void removeConsumer(XdomConsumer consumer) {
            consumers.remove(consumer);
        }

    };

}
