/*
 * Offers a JDOM-style element API over an XElement. Each Element holds one XElement, and every
 * query reads the live XElement, while lists come back as fresh LinkedList copies whose members
 * wrapList has rewrapped. Child lookups scan getMixedContent and match an XName built from the
 * local name and a Namespace, so the name-only variants find only children in NO_NAMESPACE.
 * Mutators change the wrapped XElement in place, and most of them return this for chaining.
 */
package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.xml.xdom.InvalidArgumentException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XData;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;
import com.sap.aii.util.xml.xdom.XText;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class Element implements Serializable, Cloneable {
    private static final long serialVersionUID = 42L;
    /**
     * Factory shared by the constructors and by the lookups that build names.
     */
    private static XDOMFactory f = new XDOMFactory();
    private XElement elem;

    private Element(XElement elem) {
        this.elem = elem;
    }

    public Element(String name) {
        elem = f.newXElement(name);
    }

    public Element(String name, String uri) {
        elem = f.newXElement(name, uri);
    }

    public Element(String name, String prefix, String uri) {
        elem = f.newXElement(name, f.newXNamespace(prefix, uri));
    }

    public Element(String name, Namespace namespace) {
        elem = f.newXElement(name, namespace.unwrap());
    }

    public static Element wrap(XElement elem) {
        if (elem == null) {
            return null;
        } else {
            return new Element(elem);
        }
    }

    public XElement unwrap() {
        return elem;
    }

    /**
     * Keeps the current namespace and replaces only the local name.
     */
    public Element setName(String name) {
        elem.setName(f.newXName(name, elem.getNamespace()));
        return this;
    }

    public String getName() {
        return elem.getName().getLocalName();
    }

    public Namespace getNamespace() {
        return Namespace.wrap(elem.getNamespace());
    }

    public Namespace getNamespace(String prefix) {
        XNamespace ns = null;
        ns = elem.getNamespace(prefix);
        return Namespace.wrap(ns);
    }

    public String getNamespacePrefix() {
        return elem.getNamespace().getPrefix();
    }

    public String getNamespaceURI() {
        return elem.getNamespace().getURI();
    }

    public Element getParent() {
        return wrap(elem.getParent());
    }

    public String getQualifiedName() {
        return elem.getQualifiedName();
    }

    public Element addContent(String text) {

        elem.add(text);
        return this;
    }

    public Element addContent(Element e) {
        elem.add(e.unwrap());
        return this;
    }

    /**
     * Reports true when the XElement's remove returns a non-null result.
     */
    public boolean removeContent(Element e) {
        return null != elem.remove(e.unwrap());
    }


    public void addNamespaceDeclaration(Namespace namespace) {
        elem.add(namespace.unwrap());
        return;
    }

    public Element addAttribute(String name, String value) {
        elem.setAttribute(name, value);
        return this;
    }

    public Element addAttribute(Attribute attr) {
        elem.add(attr.unwrap());
        return this;
    }

    public Attribute getAttribute(String name) {
        return Attribute.wrap(elem.getAttribute(name));
    }

    public Attribute getAttribute(String name, Namespace ns) {
        XName xname = null;
        try {
            xname = f.newXName(name, ns.unwrap());
        } catch (InvalidArgumentException ex) {
        }

        return Attribute.wrap(elem.getAttribute(xname));
    }

    public List getAttributes() {
        return wrapList(elem.getAttributes());
    }

    public String getAttributeValue(String name) {
        return elem.getAttributeValue(name);
    }

    public String getAttributeValue(String name, Namespace ns) {
        String value = null;
        value = elem.getAttributeValue(f.newXName(name, ns.unwrap()));
        return value;
    }

    public boolean removeAttribute(String name) {
        elem.removeAttribute(name);
        return true;
    }

    /**
     * Returns true only when the content holds at least one XElement and at least one XData, and
     * the loop stops as soon as both kinds have been seen. For example, content [text, child]
     * gives true and [child, child] gives false.
     */
    public boolean hasMixedContent() {
        boolean elems = false;
        boolean data = false;
        for (Iterator i = elem.getMixedContent().iterator(); i.hasNext();) {
            Object o = i.next();
            if (!elems && o instanceof XElement) {
                elems = true;
            }
            if (!data && o instanceof XData) {
                data = true;
            }
            if (data && elems) {
                break;
            }
        }
        return data && elems;
    }

    /**
     * Finds only a child that has no namespace; a child with the same name in some namespace does
     * not match.
     */
    public Element getChild(String name) {
        return getChild(name, Namespace.NO_NAMESPACE);
    }

    /**
     * Returns the first matching XElement in document order, or null when none matches.
     */
    public Element getChild(String name, Namespace ns) {
        XElement el = null;
        XName n = f.newXName(name, ns.unwrap());
        for (Iterator it = elem.getMixedContent().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof XElement)) {
                continue;
            }
            XElement e = (XElement) o;
            if (n.equals(e.getName())) {
                el = e;
                break;
            }
        }
        return wrap(el);
    }

    /**
     * Gives null when no such child exists, otherwise that child's text.
     */
    public String getChildText(String name) {
        Element e = getChild(name);
        return (e == null) ? null : e.getText();
    }

    public String getChildText(String name, Namespace ns) {
        Element e = getChild(name, ns);
        return (e == null) ? null : e.getText();
    }

    public String getChildTextTrim(String name) {
        String s = getChildText(name);
        return (s == null) ? null : s.trim();
    }

    public String getChildTextTrim(String name, Namespace ns) {
        String s = getChildText(name, ns);
        return (s == null) ? null : s.trim();
    }

    /**
     * Returns a snapshot, so adding to or removing from the list does not change the element.
     */
    public List getChildren() {
        return wrapList(elem.getSubElements());
    }

    public List getChildren(String name) {
        return getChildren(name, Namespace.NO_NAMESPACE);
    }

    /**
     * Collects every matching direct child in document order; the list is empty when none match.
     */
    public List getChildren(String name, Namespace ns) {
        Vector v = new Vector();
        XDOMFactory f = new XDOMFactory();
        XName n = f.newXName(name, ns.unwrap());
        for (Iterator it = elem.getMixedContent().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof XElement)) {
                continue;
            }
            XElement e = (XElement) o;
            if (n.equals(e.getName())) {
                v.add(e);
            }
        }
        return wrapList(v);
    }

    public List getMixedContent() {
        return wrapList(elem.getMixedContent());
    }

    /**
     * Removes only the first child without a namespace that has this name, and returns false when
     * there is none.
     */
    public boolean removeChild(String name) {
        Element child = getChild(name);
        if (child != null) {
            return null != elem.remove(child.unwrap());
        } else {
            return false;
        }
    }

    /**
     * Clears all content, text included, and always reports true.
     */
    public boolean removeChildren() {
        elem.removeAll();
        return true;
    }

    /**
     * True for any element without a parent, a detached one included.
     */
    public boolean isRootElement() {
        return null == elem.getParent();
    }

    /**
     * Counts any content, so an element that holds only text also counts as having children.
     */
    public boolean hasChildren() {
        return elem.getMixedContent().size() != 0;
    }

    public String getText() {
        return elem.getText();
    }

    public String getTextTrim() {
        return elem.getText().trim();
    }


    /**
     * Existing children and text are removed first, so the text becomes the only content.
     */
    public Element setText(String text) {
        elem.removeAll();
        elem.add(text);
        return this;
    }

    /**
     * Any Throwable from the clone is rethrown unchanged through rethrow, without wrapping.
     */
    public Object clone() {
        try {
            return wrap((XElement) elem.clone());
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final boolean equals(Object obj) {
        return obj instanceof Element && elem.equals(((Element) obj).elem);
    }

    public final int hashCode() {

        return elem.hashCode();
    }


    public List getAdditionalNamespaces() {
        return wrapList(elem.getAdditionalNamespaces());
    }

    public List getAllNamespaces() {
        return wrapList(elem.getAllNamespaces());
    }

    /**
     * Goes through toArray, so the result shares no storage with the source list.
     */
    private static List wrapList(List list) {
        return wrapList(list.toArray());
    }

    /**
     * XElement, XAttribute and XNamespace become their wrappers, XText becomes its String, and any
     * other object is copied as it is. For example, [XText a, XElement b] becomes [the text of a,
     * Element b].
     */
    private static List wrapList(Object[] list) {

        List nl = new LinkedList();
        for (int i = 0; i < list.length; i++) {
            Object obj = list[i];
            if (obj instanceof XElement) {
                obj = wrap((XElement) obj);
            } else if (obj instanceof XAttribute) {
                obj = Attribute.wrap((XAttribute) obj);
            } else if (obj instanceof XNamespace) {
                obj = Namespace.wrap((XNamespace) obj);
            } else if (obj instanceof XText) {
                obj = ((XText) obj).getText();
            }
            nl.add(obj);
        }
        return nl;
    }

    @SuppressWarnings("unused")
    private static List unwrapList(List list) {
        List nl = new LinkedList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof Element) {
                obj = ((Element) obj).unwrap();
            } else if (obj instanceof Attribute) {
                obj = ((Attribute) obj).unwrap();
            } else if (obj instanceof Namespace) {
                obj = ((Namespace) obj).unwrap();
            }
            nl.add(obj);
        }
        return nl;
    }

    /**
     * Declared to return RuntimeException so that callers can write throw rethrow(e). It never
     * returns, and the unchecked cast to T lets a checked Throwable escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
