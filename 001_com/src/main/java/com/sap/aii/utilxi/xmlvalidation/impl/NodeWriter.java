package com.sap.aii.utilxi.xmlvalidation.impl;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Writes a DOM node (with its subtree) as an XML document to a stream.
 */
class NodeWriter {

    private OutputStream out;
    /**
     * Used when setOutput gets a null encoding; a non-null one replaces it for later writes.
     */
    private String encoding = "UTF-8";

    /**
     * Sets where the node is written to.
     * @param out the stream
     * @param encoding the encoding, null for UTF-8
     */
    void setOutput(OutputStream out, String encoding) {
        this.out = out;
        if (encoding != null) {
            this.encoding = encoding;
        }
    }

    /**
     * Writes a node.
     * @param node the node
     * @throws DOMException if the node cannot be written
     */
    void write(Node node) throws DOMException {
        try {
            // A new identity transformer on each call, which copies the node unchanged.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            // Always writes the XML declaration, so the output names its encoding.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            t.transform(new DOMSource(node), new StreamResult(out));
        } catch (TransformerException e) {
            // Only the message of the transformer error is kept.
            throw new DOMException(DOMException.INVALID_STATE_ERR, e.getMessage());
        }
    }
}
