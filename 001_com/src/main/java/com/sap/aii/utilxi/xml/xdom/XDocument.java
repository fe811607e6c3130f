package com.sap.aii.utilxi.xml.xdom;

import java.io.Serializable;

/**
 * An XML document read into XDOM: its root element.
 */
public class XDocument implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form stable.
     */
    private static final long serialVersionUID = 42L;

    private final XElement root;

    /**
     * @param root the root element
     */
    public XDocument(XElement root) {
        // The element is stored as given, so changes to it show through getRoot.
        this.root = root;
    }

    /**
     * @return the root element
     */
    public XElement getRoot() {
        return root;
    }
}
