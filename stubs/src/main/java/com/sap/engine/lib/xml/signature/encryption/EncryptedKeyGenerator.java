/*
 * Stand-in for the application server's XML-encryption library (not available): wraps a
 * symmetric key for a public key into an xenc:EncryptedKey, encrypted by Apache Santuario.
 */
package com.sap.engine.lib.xml.signature.encryption;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Element;

import java.security.Key;
import java.security.PublicKey;

public class EncryptedKeyGenerator {

    private static final String XENC = "http://www.w3.org/2001/04/xmlenc#";

    private Element parent;
    private Element last;
    private String type;

    public void init(Element parent) {
        this.parent = parent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EncryptedKey getEncryptedKey(String algorithm, PublicKey publicKey, Key key) throws Exception {
        Init.init();
        XMLCipher cipher = XMLCipher.getInstance(algorithm);
        cipher.init(XMLCipher.WRAP_MODE, publicKey);
        org.apache.xml.security.encryption.EncryptedKey ek = cipher.encryptKey(parent.getOwnerDocument(), key);
        if (type != null) {
            ek.setType(type);
        }
        last = cipher.martial(parent.getOwnerDocument(), ek);
        parent.appendChild(last);
        return new EncryptedKey(last);
    }

    /** Appends an empty xenc:ReferenceList to the last encrypted key. */
    public void startNewReferenceList() {
        last.appendChild(last.getOwnerDocument().createElementNS(XENC, "xenc:ReferenceList"));
    }
}
