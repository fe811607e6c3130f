/*
 * Stand-in for the application server's XML-signature library (not available): a ds:KeyInfo
 * holding the value of a public key, written by Apache Santuario.
 */
package com.sap.engine.lib.xml.signature.elements;

import com.sap.engine.lib.xml.signature.encryption.EncryptedKey;
import org.apache.xml.security.Init;
import org.w3c.dom.Element;

import java.security.PublicKey;

public class KeyInfo {

    private final org.apache.xml.security.keys.KeyInfo keyInfo;
    private PublicKey publicKey;

    public KeyInfo(EncryptedKey owner) {
        Init.init();
        keyInfo = new org.apache.xml.security.keys.KeyInfo(owner.getDomRepresentation().getOwnerDocument());
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void addKeyValue(String algorithm) {
        keyInfo.addKeyValue(publicKey);
    }

    public Element getDomRepresentation() {
        return keyInfo.getElement();
    }
}
