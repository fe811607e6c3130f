/*
 * Builds XElement trees from a SAX event stream on demand. XdomHandler hands its events to a
 * private XdomControler and offers subclasses getXElement(). Calling getXElement() materializes an
 * XElement for the current SAX element. From then on, each descendant that starts is built and
 * attached under its already-built parent, and it receives its text when it ends. Built elements
 * are cached in a WeakHashMap keyed by SAXElement, so each one is constructed at most once, and
 * only requested elements and their descendants become XElements.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xml.sax.Attributes;

public abstract class XdomHandler
	extends ControlledSAXHandler {
	public XdomHandler() {
		super(new XdomControler());
	}

	/**
	 * Returns the cached XElement for the current element, or builds one and attaches it to a
	 * built parent when one exists.
	 */
	protected final XElement getXElement() {
		return ((XdomControler) getControler()).getXElement();
	}

	private static class XdomControler extends SAXHandler {
		private static final XDOMFactory factory = new XDOMFactory();
		/**
		 * Maps each SAXElement to its XElement; the weak keys let an entry go once nothing else
		 * references the SAXElement.
		 */
		private Map elements = new WeakHashMap();

		public XdomControler() {
			super();
		}

		public void startElement(
			String uri,
			String localName,
			String qName,
			Attributes attributes)
			throws XiSAXException {
			super.startElement(uri, localName, qName, attributes);
			SAXElement element = getElement();
			// Builds here only an element that is not cached yet and whose parent was built; an
			// element with no built parent stays unbuilt until getXElement asks for it.
			if (elements.get(element) == null) {
				XElement father = getFather(element);
				if (father != null) constructXElement(element, father);
			}
		}

		public void endElement(String uri, String localName, String qName)
			throws XiSAXException {
			SAXElement element = getElement();
			XElement x = (XElement) elements.get(element);
			if (x != null) x.add(element.getText());
			super.endElement(uri, localName, qName);
		}

		XElement getXElement() {
			return getXElement(getElement());
		}

		private XElement getXElement(SAXElement element) {
			XElement ret;
			ret = (XElement) elements.get(element);
			if (ret == null) {
				ret = constructXElement(element, getFather(element));
			}
			return ret;
		}

		private XElement constructXElement(SAXElement element, XElement father) {
			Iterator nsm = element.getPrefixMapping(false).entrySet().iterator();
			Set namespaces = new HashSet();
			XNamespace nsp = null;
			XElement ret;
			String elementNsp = element.getNamespace();
			while (nsm.hasNext()) {
				Map.Entry entry = (Map.Entry) nsm.next();
				String prefix = (String) entry.getKey();
				String url = (String) entry.getValue();
				XNamespace next = factory.newXNamespace(prefix, url);
				// The URLs are compared by reference: a mapping whose URL is the same String
				// object as the element's namespace becomes the element's own XNamespace, and
				// every other mapping is added as an extra declaration.
				if (elementNsp == url) {
					nsp = next;
				} else {
					namespaces.add(next);
				}
			}
			if (nsp == null) {
				ret = factory.newXElement(element.getName(), elementNsp);
			} else {
				ret = factory.newXElement(element.getName(), nsp);
			}
			Iterator nsps = namespaces.iterator();
			while (nsps.hasNext()) {
				ret.add((XNamespace) nsps.next());
			}


			Attributes attributes = element.getAttributes();
			int num = attributes.getLength();
			XName name;
			XAttribute att;
			for (int i = 0; i < num; i++) {
				name = factory.newXName(attributes.getLocalName(i), attributes.getURI(i));
				att = factory.newXAttribute(name, attributes.getValue(i));
				ret.add(att);
			}
			// With a null father the new element is the top of its own tree.
			if (father != null) father.add(ret);
			elements.put(element, ret);
			return ret;
		}

		private XElement getFather(SAXElement element) {
			return (XElement) elements.get(element.getParent());
		}

	}
}
