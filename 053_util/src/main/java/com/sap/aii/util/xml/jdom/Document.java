/*
 * Wraps an XDocument behind a JDOM-style Document API. The constructors create the XDocument
 * through an XDOMFactory, and root access goes through Element.wrap and unwrap. clone, equals and
 * hashCode delegate to the wrapped document, and loading the class logs the implementation name at
 * debug level.
 */
package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;

import java.io.Serializable;

public class Document implements Serializable, Cloneable {
    private static final long serialVersionUID = 42L;
    private XDocument doc;

    static {
        Logger
                .getLogger(Document.class.getName()).debug(
                        "using " + implementationName()
                                + " as xml implementation");
    }

    private Document(XDocument doc) {
        this.doc = doc;
    }

    public static Document wrap(XDocument doc) {
        if (doc == null) {
            return null;
        } else {
            return new Document(doc);
        }
    }

    public XDocument unwrap() {
        return doc;
    }

    /**
     * Creates an empty XDocument and makes the given element's XElement its root.
     */
    public Document(Element root) {
        XDOMFactory f = new XDOMFactory();
        doc = f.newXDocument();
        doc.setRoot(root.unwrap());
    }

    public Document() {
        XDOMFactory f = new XDOMFactory();
        doc = f.newXDocument();
    }

    /**
     * Always returns the same fixed name, which the static initializer logs.
     */
    public static String implementationName() {

        return "xdom";
    }

    /**
     * Returns null when the document has no root, because wrap maps null to null.
     */
    public Element getRootElement() {
        return Element.wrap(doc.getRoot());
    }

    public Document setRootElement(Element elem) {
        doc.setRoot(elem.unwrap());
        return this;
    }

    public Object clone() {
        return wrap((XDocument) doc.clone());
    }

    public final boolean equals(Object obj) {
        return obj instanceof Document && doc.equals(((Document) obj).doc);
    }

    public final int hashCode() {
        return doc.hashCode();
    }

}
