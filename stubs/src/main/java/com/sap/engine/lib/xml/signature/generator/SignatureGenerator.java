/*
 * Stand-in for the application server's XML-signature library (not available): writes an
 * enveloped XML signature over the referenced elements, signed by Apache Santuario.
 */
package com.sap.engine.lib.xml.signature.generator;

import com.sap.engine.lib.xml.signature.transform.Transformation;
import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.crypto.SecretKey;

public class SignatureGenerator {

    public boolean showKeyInfo = true;

    private final List<Object[]> references = new ArrayList<>();
    private String idName = "Id";
    private String idNamespace;
    private Key key;
    private Certificate certificate;
    private String c14n = "http://www.w3.org/2001/10/xml-exc-c14n#";
    private String signatureAlgorithm = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
    private String digestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";

    public void setIDAttribute(String name, String namespace) {
        idName = name;
        idNamespace = namespace;
    }

    public void addReference(String uri, Transformation[] transforms, String digestAlgorithm) {
        references.add(new Object[] {uri, transforms, digestAlgorithm});
    }

    public void setSharedKey(SecretKey key) {
        this.key = key;
    }

    public void setPrivateKey(PrivateKey key) {
        this.key = key;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public void setCanonicalizationAlgorithm(String uri) {
        c14n = uri;
    }

    public void setSignatureAlgorithmURI(String uri) {
        signatureAlgorithm = uri;
    }

    public void setDigestAlgorithm(String uri) {
        digestAlgorithm = uri;
    }

    public void setKeyName(String name) {
    }

    public void showKeyValue(boolean show) {
    }

    /** Signs the references and appends the ds:Signature to parent. */
    public void generate(Element parent) throws Exception {
        Init.init();
        Document doc = parent.getOwnerDocument();
        markIds(doc.getDocumentElement());
        XMLSignature sig = new XMLSignature(doc, "", signatureAlgorithm, c14n);
        parent.appendChild(sig.getElement());
        for (Object[] ref : references) {
            Transforms transforms = new Transforms(doc);
            for (Transformation t : (Transformation[]) ref[1]) {
                transforms.addTransform(t.getURI());
            }
            String digest = ref[2] != null ? (String) ref[2] : digestAlgorithm;
            sig.addDocument((String) ref[0], transforms, digest);
        }
        if (showKeyInfo && certificate instanceof X509Certificate) {
            sig.addKeyInfo((X509Certificate) certificate);
        }
        sig.sign(key);
    }

    private void markIds(Element e) {
        if (e.hasAttributeNS(idNamespace, idName)) {
            e.setIdAttributeNS(idNamespace, idName, true);
        }
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                markIds((Element) children.item(i));
            }
        }
    }
}
