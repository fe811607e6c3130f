package com.sap.aii.util.xml.api;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xml.sax.Attributes;

/**
 * This ControlledSAXHandler provides element objects to the registered XdomConsumer objects when
 *          consumers want element and argument is {@link com.sap.aii.util.xml.xdom.XElement}.
 */
public class XdomProviderHandler extends ControlledSAXHandler {

    private static final Logger log = Logger.getLogger(XdomProviderHandler.class.getName());

    /**
     * Constructs the XdomProviderHandler
     */
    public XdomProviderHandler() {
        // The control handler is created once per provider, so its consumer set and inUse flag
        // belong to this provider instance.
        super(new XdomControlHandler());
    }

    /**
     * registers an XdomConsumer as a consumer for parts of the SAX events.
     */
    final public void registerConsumer(XdomConsumer consumer) {
        ((XdomControlHandler)getControler()).addConsumer(consumer);
    }

    /**
     * unregisters the XdomConsumer
     */
    final public void unregisterConsumer(XdomConsumer consumer) {
        ((XdomControlHandler)getControler()).removeConsumer(consumer);
    }

    /**
     * ControlHandler for XdomProviderHandler
     */
    private static class XdomControlHandler extends XdomHandler {

        /**
         * The set of Consumers to be ask for elements to be serviced.
         */
        Set /* of XdomConsumer */ consumers = new HashSet();

        /**
         * a flag to find concurrent use of a XDomProviderHandler instance.
         */
        private boolean inUse = false;

        /**
         * the thread that set the <code>inUse</code> flag.
         */
        private Thread owner;

        /**
         * Map containing all SAXElements which have to
         * be serviced and the related Consumer sets.
         */
        private Map /* SAXElement -> Set<XdomConsumer> */ consumers4Elements;

        /**
         * behaves just as the overloaded method, except it has static access on the Controller Object.
         *
         * @throws XiSAXException if the Document instance was used concurrently by different
         *            threads.
         */
        @Override
        public void startDocument() throws XiSAXException {
            // The flag is set here and cleared only in endDocument. A parse that stops without
            // endDocument leaves the flag set, so a new document from the owning thread is accepted.
            if (inUse && owner != Thread.currentThread()) {
                log.error("IBF.aiiutil.001518","Document is in use: ",(Throwable) null);
                throw new XiSAXException(new BaseException(new BabelMessage("com.sap.aii.util.xml.api.rb_exception.HANDLER_CONC")));
            }
            inUse = true;
            owner = Thread.currentThread();

            // The table is recreated for each document, so entries from an earlier parse never
            // leak into the next one. Weak keys let SAXElements the parser has let go of drop out.
            consumers4Elements = new WeakHashMap();

            super.startDocument();
        }

        /**
         * behaves just as the overloaded method, except it has static access on the Controller Object.
         * <br>
         * The method collects for all consumers which are interested in the current element
         * the related SAXElement and adds all consumers to a special Map collecting consumers for an element.
         */
        @Override
        public void startElement(String namespaceURI,
                                String lName,
                                String qName,
                                Attributes attrs)
                throws XiSAXException {
            SAXElement element = getElement();
            Iterator iter = consumers.iterator();
            boolean required = false;
            Set/* of XdomConsumer */ targets = null;
            XdomConsumer consumer;
            while (iter.hasNext()) {
                consumer = (XdomConsumer)iter.next();
                // Each consumer decides at start time, while only the SAXElement is known, whether
                // it wants this element's finished XElement.
                if (consumer.decide(element)) {
                    if (required == false) {
                        required = true;
                        targets = new HashSet();
                    }
                    targets.add(consumer);
                }
            }
            if (required) {
                // The XElement must exist from the start tag, so the element's content gets
                // collected into it for delivery at endElement.
                getXElement();    // make sure the XElement object exists
                consumers4Elements.put(element, targets);
            }
            super.startElement(namespaceURI, lName, qName, attrs);
        }

        /**
         * behaves just as the overloaded method, except it has static access on the Controller Object.
         * <br>
         * provides for all consumers responsible for the specific element the
         * corresponding XElement together with the SAXElement.
         */
        @Override
        public void endElement(String namespaceURI,
                               String lName,
                               String qName)
                throws XiSAXException {
            SAXElement saxElement = getElement();
            // The lookup uses the SAXElement instance from startElement, so getElement() must
            // return the same object at the matching end.
            Set targets = (Set)consumers4Elements.get(saxElement);
            if (targets != null) {
                XElement element = getXElement();
                Iterator iter = targets.iterator();
                XdomConsumer consumer;
                while (iter.hasNext()) {
                    consumer = (XdomConsumer)iter.next();

                    // Consumers receive the element before super.endElement runs, while the
                    // SAXElement is still the current one.
                    consumer.consume(element, saxElement);
                }
            }

            super.endElement(namespaceURI, lName, qName);
        }

        /**
         * behaves just as the overloaded method, except it has static access on the Controller Object.
         * <br>
         * At end of document the <code>inUse</code> flag is reset and therefore the instance can
         * be used for the next run.
         */
        @Override
        public void endDocument() throws XiSAXException {
            inUse = false;
            super.endDocument();
        }

        /**
         * Add a XdomConsumer object to the set of Consumers asking for activation.
         *
         * @param consumer the XdomConsumer to register.
         */
        void addConsumer(XdomConsumer consumer) {
            // Backed by a HashSet, so registering the same consumer twice keeps one entry and gets
            // one callback per element. Changing the set during a parse could break the iteration
            // in startElement.
            consumers.add(consumer);
        }

        /**
         * Remove a XdomConsumer from the set of Consumers asking for activation.
         *
         * @param consumer the XdomConsumer to unregister.
         */
        void removeConsumer(XdomConsumer consumer) {
            consumers.remove(consumer);
        }

    }

}
