/*
 * Base for a chain of consumers in which decide and consume forward to the consumer passed at
 * construction, so subclasses can override either and still delegate.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.xml.xdom.XElement;

/**
 * Interface to DOM-TreeBuilding
 */
public abstract class XdomConsumer
{
  private XdomConsumer consumer = null;

  protected XdomConsumer()
  {
  }

  protected XdomConsumer(XdomConsumer consumer)
  {
    super();
    this.consumer = consumer;
  }

  /**
   * returns if the SAX-Element will be consumed
   */
  protected boolean decide(SAXElement element)    throws XiSAXException
  {
    // With no successor the element is declined here, and consume below does nothing.
    if (consumer == null)
      return false;
    else
      return consumer.decide(element);
  }

  protected void consume(XElement xElement, SAXElement saxElement)
           throws XiSAXException
  {
    if (consumer != null)
      consumer.consume(xElement, saxElement);
  }

}
