/*
 * Stand-in for the application server's XML-encryption library (not available): replaces an
 * element by its xenc:EncryptedData, encrypted by Apache Santuario.
 */
package com.sap.engine.lib.xml.signature.encryption;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.security.Key;

public class XMLEncryptor {

    private Key key;

    public void setEncryptionKey(Key key) {
        this.key = key;
    }

    /** Returns the xenc:EncryptedData that now stands where the element (or its content) stood. */
    public Node encrypt(Element element, String algorithm, boolean content) throws Exception {
        Init.init();
        XMLCipher cipher = XMLCipher.getInstance(algorithm);
        cipher.init(XMLCipher.ENCRYPT_MODE, key);
        if (content) {
            cipher.doFinal(element.getOwnerDocument(), element, true);
            return element.getFirstChild();
        }
        Node parent = element.getParentNode();
        Node next = element.getNextSibling();
        cipher.doFinal(element.getOwnerDocument(), element, false);
        return next == null ? parent.getLastChild() : next.getPreviousSibling();
    }
}
