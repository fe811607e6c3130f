/*
 * Stand-in for the application server's XML-encryption library (not available): an
 * xenc:EncryptedKey element in a document.
 */
package com.sap.engine.lib.xml.signature.encryption;

import com.sap.engine.lib.xml.signature.elements.KeyInfo;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EncryptedKey {

    private final Element element;

    public EncryptedKey(Element element) {
        this.element = element;
    }

    /** Puts the key info before the cipher data, as the schema orders them. */
    public void appendChild(KeyInfo keyInfo) {
        Node cipherData = null;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("CipherData".equals(n.getLocalName())) {
                cipherData = n;
            }
        }
        element.insertBefore(keyInfo.getDomRepresentation(), cipherData);
    }

    public Node getDomRepresentation() {
        return element;
    }
}
