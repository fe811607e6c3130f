package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Link in a chain of consumers; with no following consumer the default decide() returns false and
 * consume() does nothing.
 */
public abstract class XdomConsumer
{
    private XdomConsumer consumer = null;

    /**
     * Creates a new XdomConsumer without a following consumer.
     * Such a consumer decides <CODE>false<CODE> and consumes nothing unless a subclass overrides this.
     */
    protected XdomConsumer()
    {
    }

    /**
     * create a new XdomConsumer
     *  
     * @param c XdomConsumer that {@link #decide} and {@link #consume} are delegated to;
     *        used to build up a "chain of consumers"
     */
    protected XdomConsumer(XdomConsumer c)
    {
        this.consumer = c;
    }

    /**
     * Decides whether the given SAXElement is to be consumed.
     * By default the decision is delegated to the following consumer, if any.
     */
    protected boolean decide(SAXElement element) throws XiSAXException
    {
        return consumer == null ? false : consumer.decide(element);
    }

    /**
     * Consumes the built XElement together with its SAXElement.
     * By default it is passed on to the following consumer, if any.
     */
    protected void consume(XElement xElement, SAXElement saxElement) throws XiSAXException
    {
        if (consumer != null)
            consumer.consume(xElement, saxElement);
    }
}
