/*
 * Dispatches parts of a SAX stream as XElements to registered XdomConsumer objects. When an
 * element starts, every registered consumer is asked decide(element). If at least one accepts, the
 * element's XElement is materialized through XdomHandler.getXElement, so its descendants get built
 * under it, and the accepting consumers are remembered for that element. When the element ends,
 * each remembered consumer receives consume(xElement, saxElement). An inUse flag rejects a second
 * startDocument until endDocument has run, and the per-element consumer map is created afresh for
 * each document.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xml.sax.Attributes;


public class XdomProviderHandler extends ControlledSAXHandler {

	public XdomProviderHandler() {
		super(new XdomControlHandler());
	}

	public final void registerConsumer(XdomConsumer consumer) {
		((XdomControlHandler) getControler()).addConsumer(consumer);
	}

	public final void unregisterConsumer(XdomConsumer consumer) {
		((XdomControlHandler) getControler()).removeConsumer(consumer);
	}

	private static class XdomControlHandler extends XdomHandler {
		/**
		 * A HashSet, so registering the same consumer twice keeps one entry, and the order in
		 * which consumers are asked is not defined.
		 */
		Set consumers = new HashSet();
		private boolean inUse = false;
		private Map consumers4Elements;

		public XdomControlHandler() {
			super();
		}

		public void startDocument() throws XiSAXException {
			if (inUse)
				throw new XiSAXException(
					new BaseException(new BabelMessage("com.sap.aii.util.xml.api.rb_exception.HANDLER_CONC")));
			inUse = true;
			consumers4Elements = new WeakHashMap();
			super.startDocument();
		}

		public void startElement(
			String uri,
			String localName,
			String qName,
			Attributes attributes)
			throws XiSAXException {


			SAXElement element = getElement();
			Iterator it;
			it = consumers.iterator();
			XdomConsumer consumer;
			boolean required = false;
			Set targets = null;
			while (it.hasNext()) {
				consumer = (XdomConsumer) it.next();
				if (consumer.decide(element)) {
					// The target set is created only when the first consumer accepts, so an
					// element that no consumer wants costs neither a set nor an XElement.
					if (!required) {
						required = true;
						targets = new HashSet();
					}
					targets.add(consumer);
				}
			}
			if (required) {
				// Called for its side effect of building and caching the XElement, so that
				// children starting later attach beneath it.
				getXElement();
				consumers4Elements.put(element, targets);
			}
			super.startElement(uri, localName, qName, attributes);
		}

		public void endElement(String uri, String localName, String qName)
			throws XiSAXException {
			SAXElement saxElement = getElement();
			Set targets = (Set) consumers4Elements.get(saxElement);
			if (targets != null) {
				XElement element = getXElement();
				Iterator it = targets.iterator();
				while (it.hasNext()) {
					XdomConsumer consumer = (XdomConsumer) it.next();
					consumer.consume(element, saxElement);
				}
			}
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
	}
}
