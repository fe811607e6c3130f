package com.sap.aii.af.sdk.xi.util;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * This abstract class defines the interface of a DOMXMLWriter.
 * An instance of this class may be used to build a DOM tree from
 * an XMLWriter source.
 */
public abstract class DOMXMLWriter implements XMLWriter {

    public abstract void open(Document nodeFactory,
                              DocumentFragment documentFragment);

    public abstract void close();

    /**
     * Create a new DOMXMLWriter instance
     */
    public static DOMXMLWriter createInstance(){
        return new DOMXMLWriterImpl();
    }

}
