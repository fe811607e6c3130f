// Stand-in for the server's WS-Security service (outside code), handing the XML work on to Apache
// Santuario (XML Signature, XML Encryption). Keys and certificates come from the server's keystore
// service (JNDI "keystore") by the view and alias the policy names. What it does with a policy:
//  apply:  MessageAge -> wsu:Timestamp; Integrity -> ds:Signature over the parts "#<wsu:Id>" with
//          the KeystoreKey, its certificate as wsse:BinarySecurityToken; then Confidentiality ->
//          content of the parts encrypted for the KeystoreCertificate (xenc:EncryptedData with the
//          wrapped key inside).
//  verify: Confidentiality -> every xenc:EncryptedData decrypted with the KeystoreKey; then
//          Integrity -> the signature checked, every policy part "#<id>" signed, the signer matched
//          against SubjectName / TokenIssuer; MessageAge -> the timestamp not expired.
// Attachment parts ("cid:") are not handled by this stand-in (ProcessException).
package com.sap.security.core.ws.wss;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.naming.InitialContext;
import javax.security.auth.x500.X500Principal;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.security.core.policy.WSPolicy;
import com.sap.security.core.policy.exceptions.ProcessException;
import com.sap.security.core.policy.exceptions.VerifyException;

public class WSSecurityImpl implements WSSecurity, com.sap.engine.interfaces.wssec.util.WSSecurityUtilityFactory {

    static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    static final String DS_NS = "http://www.w3.org/2000/09/xmldsig#";
    static final String XENC_NS = "http://www.w3.org/2001/04/xmlenc#";
    static final String X509_TOKEN =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";

    static {
        org.apache.xml.security.Init.init();
    }

    public void applyPolicy(Document soap, AttachmentList attachments, WSPolicy policy, WSSecurityContext context)
            throws ProcessException {
        for (Element all : WSPolicy.children(policy.getElement(), "All")) {
            Element security = securityHeader(soap, wsseNamespace(policy), true);
            Element age = WSPolicy.child(all, "MessageAge");
            if (age != null) {
                addTimestamp(soap, security, age);
            }
            registerIds(soap.getDocumentElement());
            for (Element integrity : WSPolicy.children(all, "Integrity")) {
                sign(soap, security, integrity);
            }
            for (Element confidentiality : WSPolicy.children(all, "Confidentiality")) {
                encrypt(soap, confidentiality);
            }
        }
    }

    public void verifyPolicy(Document soap, AttachmentList attachments, WSPolicy policy, WSSecurityContext context)
            throws ProcessException {
        for (Element all : WSPolicy.children(policy.getElement(), "All")) {
            Element security = securityHeader(soap, wsseNamespace(policy), false);
            if (security == null) {
                throw new VerifyException("wssec.verify.no_security_header", "The message has no wsse:Security header", null);
            }
            for (Element confidentiality : WSPolicy.children(all, "Confidentiality")) {
                decrypt(soap, confidentiality);
            }
            registerIds(soap.getDocumentElement());
            for (Element integrity : WSPolicy.children(all, "Integrity")) {
                verify(soap, security, integrity);
            }
            Element age = WSPolicy.child(all, "MessageAge");
            if (age != null) {
                checkTimestamp(security);
            }
        }
    }

    // ---- apply ----------------------------------------------------------------------------

    private void sign(Document soap, Element security, Element integrity) throws ProcessException {
        Element token = WSPolicy.child(integrity, "SecurityToken");
        Element keyRef = WSPolicy.child(token, "KeystoreKey");
        if (keyRef == null) {
            throw new ProcessException("wssec.apply.no_key", "Integrity names no KeystoreKey", null);
        }
        String view = attr(keyRef, "View");
        String alias = attr(keyRef, "Alias");
        PrivateKey key = privateKey(view, alias);
        X509Certificate cert = certificate(view, alias);
        try {
            Element bst = soap.createElementNS(security.getNamespaceURI(), prefix(security) + "BinarySecurityToken");
            String tokenId = "bst-" + java.util.UUID.randomUUID();
            bst.setAttributeNS(WSU_NS, "wsu:Id", tokenId);
            bst.setAttribute("ValueType", X509_TOKEN);
            bst.setAttribute("EncodingType",
                    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
            bst.setTextContent(Base64.getEncoder().encodeToString(cert.getEncoded()));
            security.appendChild(bst);

            String sigAlg = algorithm(integrity, "wsse:AlgSignature", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
            XMLSignature sig = new XMLSignature(soap, "", sigAlg, Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
            security.appendChild(sig.getElement());
            for (String uri : partUris(integrity)) {
                Transforms t = new Transforms(soap);
                t.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
                sig.addDocument(uri, t, algorithm(integrity, "wsse:AlgDigest", "http://www.w3.org/2001/04/xmlenc#sha256"));
            }
            // the signer is named by a reference to its token (X.509 token profile)
            Element str = soap.createElementNS(security.getNamespaceURI(), prefix(security) + "SecurityTokenReference");
            Element ref = soap.createElementNS(security.getNamespaceURI(), prefix(security) + "Reference");
            ref.setAttribute("URI", "#" + tokenId);
            ref.setAttribute("ValueType", X509_TOKEN);
            str.appendChild(ref);
            sig.getKeyInfo().addUnknownElement(str);
            // no line breaks in what is signed: a receiver that re-writes the header keeps no
            // white space between its elements
            dropWhiteSpace(sig.getSignedInfo().getElement());
            sig.sign(key);
        } catch (ProcessException e) {
            throw e;
        } catch (Exception e) {
            throw new ProcessException("wssec.apply.signature_failed", "Signing failed: " + e, e);
        }
    }

    private void encrypt(Document soap, Element confidentiality) throws ProcessException {
        Element token = WSPolicy.child(confidentiality, "SecurityToken");
        Element certRef = WSPolicy.child(token, "KeystoreCertificate");
        if (certRef == null) {
            throw new ProcessException("wssec.apply.no_certificate", "Confidentiality names no KeystoreCertificate", null);
        }
        X509Certificate cert = certificate(attr(certRef, "View"), attr(certRef, "Alias"));
        String dataAlg = algorithm(confidentiality, "wsse:AlgEncryption", XMLCipher.AES_128);
        String type = WSPolicy.text(confidentiality, "EncryptionType");
        boolean content = type == null || type.endsWith("#Content");
        try {
            for (String uri : partUris(confidentiality)) {
                Element part = byId(soap, uri);
                SecretKey dataKey = dataKey(dataAlg);
                XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_OAEP);
                keyCipher.init(XMLCipher.WRAP_MODE, cert.getPublicKey());
                EncryptedKey encryptedKey = keyCipher.encryptKey(soap, dataKey);
                XMLCipher cipher = XMLCipher.getInstance(dataAlg);
                cipher.init(XMLCipher.ENCRYPT_MODE, dataKey);
                EncryptedData data = cipher.getEncryptedData();
                KeyInfo ki = new KeyInfo(soap);
                ki.add(encryptedKey);
                data.setKeyInfo(ki);
                cipher.doFinal(soap, part, content);
            }
        } catch (ProcessException e) {
            throw e;
        } catch (Exception e) {
            throw new ProcessException("wssec.apply.encryption_failed", "Encryption failed: " + e, e);
        }
    }

    private static SecretKey dataKey(String alg) throws Exception {
        if (XMLCipher.TRIPLEDES.equals(alg)) {
            return KeyGenerator.getInstance("DESede").generateKey();
        }
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        kg.init(alg.contains("256") ? 256 : alg.contains("192") ? 192 : 128);
        return kg.generateKey();
    }

    private static void addTimestamp(Document soap, Element security, Element age) {
        Element ts = soap.createElementNS(WSU_NS, "wsu:Timestamp");
        String id = age.getAttribute("TargetID");
        if (id == null || id.isEmpty()) {
            id = "ts-" + java.util.UUID.randomUUID();
        }
        ts.setAttributeNS(WSU_NS, "wsu:Id", id);
        Instant now = Instant.now();
        Element created = soap.createElementNS(WSU_NS, "wsu:Created");
        created.setTextContent(now.toString());
        ts.appendChild(created);
        String seconds = age.getAttribute("Age");
        if (seconds != null && !seconds.isEmpty()) {
            Element expires = soap.createElementNS(WSU_NS, "wsu:Expires");
            expires.setTextContent(now.plusSeconds(Long.parseLong(seconds)).toString());
            ts.appendChild(expires);
        }
        security.insertBefore(ts, security.getFirstChild());
    }

    // ---- verify ---------------------------------------------------------------------------

    private void decrypt(Document soap, Element confidentiality) throws ProcessException {
        Element token = WSPolicy.child(confidentiality, "SecurityToken");
        Element keyRef = WSPolicy.child(token, "KeystoreKey");
        if (keyRef == null) {
            throw new ProcessException("wssec.verify.no_key", "Confidentiality names no KeystoreKey", null);
        }
        PrivateKey key = privateKey(attr(keyRef, "View"), attr(keyRef, "Alias"));
        NodeList nl = soap.getElementsByTagNameNS(XENC_NS, "EncryptedData");
        if (nl.getLength() == 0) {
            throw new VerifyException("wssec.verify.not_encrypted", "The message holds no encrypted part", null);
        }
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        for (Element ed : list) {
            try {
                XMLCipher cipher = XMLCipher.getInstance();
                cipher.init(XMLCipher.DECRYPT_MODE, null);
                cipher.setKEK(key);
                cipher.doFinal(soap, ed);
            } catch (Exception e) {
                throw new VerifyException("wssec.verify.decryption_failed", "A part cannot be decrypted: " + e, e);
            }
        }
    }

    private static void dropWhiteSpace(Node n) {
        for (Node c = n.getFirstChild(); c != null;) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
                n.removeChild(c);
            } else {
                dropWhiteSpace(c);
            }
            c = next;
        }
    }

    /** the certificate of the BinarySecurityToken that the signature's SecurityTokenReference names */
    private static X509Certificate referencedToken(Element security, Element sigEl) throws Exception {
        NodeList refs = sigEl.getElementsByTagNameNS(security.getNamespaceURI(), "Reference");
        String uri = refs.getLength() == 0 ? null : ((Element) refs.item(0)).getAttribute("URI");
        for (Element bst : WSPolicy.children(security, "BinarySecurityToken")) {
            if (uri != null && uri.equals("#" + bst.getAttributeNS(WSU_NS, "Id"))) {
                return (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                        .generateCertificate(new java.io.ByteArrayInputStream(
                                Base64.getMimeDecoder().decode(bst.getTextContent().trim())));
            }
        }
        return null;
    }

    private void verify(Document soap, Element security, Element integrity) throws ProcessException {
        Element sigEl = null;
        for (Element e : WSPolicy.children(security, "Signature")) {
            if (DS_NS.equals(e.getNamespaceURI())) {
                sigEl = e;
            }
        }
        if (sigEl == null) {
            throw new VerifyException("wssec.verify.no_signature", "The message is not signed", null);
        }
        X509Certificate cert;
        Set<String> signed = new HashSet<>();
        try {
            XMLSignature sig = new XMLSignature(sigEl, "", true);
            cert = sig.getKeyInfo() == null ? null : sig.getKeyInfo().getX509Certificate();
            if (cert == null) {
                cert = referencedToken(security, sigEl);
            }
            if (cert == null) {
                throw new VerifyException("wssec.verify.no_signer", "The signature names no certificate", null);
            }
            if (!sig.checkSignatureValue(cert)) {
                throw new VerifyException("wssec.verify.signature_invalid", "The signature or a signed part was changed", null);
            }
            for (int i = 0; i < sig.getSignedInfo().getLength(); i++) {
                Reference r = sig.getSignedInfo().item(i);
                signed.add(r.getURI());
            }
        } catch (ProcessException e) {
            throw e;
        } catch (Exception e) {
            throw new VerifyException("wssec.verify.signature_invalid", "The signature cannot be checked: " + e, e);
        }
        for (String uri : partUris(integrity)) {
            if (uri.startsWith("/")) {
                Element part = byPath(soap, uri);
                String id = part == null ? null : idOf(part);
                uri = id == null ? uri : "#" + id;
            }
            if (!signed.contains(uri)) {
                throw new VerifyException("wssec.verify.part_not_signed", "Part " + uri + " is not signed", null);
            }
        }
        Element token = WSPolicy.child(integrity, "SecurityToken");
        String subject = WSPolicy.text(token, "SubjectName");
        String issuer = WSPolicy.text(token, "TokenIssuer");
        if (subject != null && !subject.isEmpty() && !sameName(subject, cert.getSubjectX500Principal())) {
            throw new VerifyException("wssec.verify.wrong_signer", "Signed by " + cert.getSubjectX500Principal()
                    + ", expected " + subject, null);
        }
        if (issuer != null && !issuer.isEmpty() && !sameName(issuer, cert.getIssuerX500Principal())) {
            throw new VerifyException("wssec.verify.wrong_issuer", "Issued by " + cert.getIssuerX500Principal()
                    + ", expected " + issuer, null);
        }
    }

    private static boolean sameName(String name, X500Principal principal) {
        try {
            return new X500Principal(name).equals(principal);
        } catch (IllegalArgumentException e) {
            return name.equals(principal.getName());
        }
    }

    private static void checkTimestamp(Element security) throws ProcessException {
        NodeList nl = security.getElementsByTagNameNS(WSU_NS, "Expires");
        if (nl.getLength() > 0 && Instant.parse(nl.item(0).getTextContent().trim()).isBefore(Instant.now())) {
            throw new VerifyException("wssec.verify.message_expired", "The message timestamp has expired", null);
        }
    }

    // ---- helpers --------------------------------------------------------------------------

    /** an attribute of the element, or else the text of its child of that name */
    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : WSPolicy.text(e, name);
    }

    private static String wsseNamespace(WSPolicy policy) {
        String ns = policy.getElement().lookupNamespaceURI("wsse");
        return ns != null ? ns : WSSE_NS;
    }

    private static String prefix(Element e) {
        return e.getPrefix() == null ? "" : e.getPrefix() + ":";
    }

    private static Element securityHeader(Document soap, String wsseNs, boolean create) throws ProcessException {
        Element env = soap.getDocumentElement();
        String soapNs = env.getNamespaceURI();
        Element header = null;
        for (Element e : WSPolicy.children(env, "Header")) {
            header = e;
        }
        if (header == null) {
            if (!create) {
                return null;
            }
            header = soap.createElementNS(soapNs, prefix(env) + "Header");
            env.insertBefore(header, env.getFirstChild());
        }
        for (Element e : WSPolicy.children(header, "Security")) {
            return e;
        }
        if (!create) {
            return null;
        }
        Element security = soap.createElementNS(wsseNs, "wsse:Security");
        security.setAttributeNS(soapNs, prefix(env) + "mustUnderstand", "1");
        header.appendChild(security);
        return security;
    }

    /** Marks every attribute named Id (any namespace) as an XML ID, so "#id" references resolve. */
    private static void registerIds(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String local = a.getLocalName() != null ? a.getLocalName() : a.getName();
            if ("Id".equals(local)) {
                e.setIdAttributeNode(a, true);
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                registerIds((Element) n);
            }
        }
    }

    private static Element byId(Document soap, String uri) throws ProcessException {
        registerIds(soap.getDocumentElement());
        Element e = uri.startsWith("#") ? soap.getElementById(uri.substring(1)) : null;
        if (e == null) {
            throw new ProcessException("wssec.apply.part_not_found", "The message has no part " + uri, null);
        }
        return e;
    }

    /** the element a path of qualified names ("/soap:Envelope/soap:Body") points at, or null */
    private static Element byPath(Document soap, String path) {
        Element e = null;
        for (String step : path.substring(1).split("/")) {
            String local = step.substring(step.indexOf(':') + 1);
            if (e == null) {
                e = local.equals(soap.getDocumentElement().getLocalName()) ? soap.getDocumentElement() : null;
            } else {
                e = WSPolicy.child(e, local);
            }
            if (e == null) {
                return null;
            }
        }
        return e;
    }

    private static String idOf(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if ("Id".equals(a.getLocalName() != null ? a.getLocalName() : a.getName())) {
                return a.getValue();
            }
        }
        return null;
    }

    private static List<String> partUris(Element holder) throws ProcessException {
        List<String> list = new ArrayList<>();
        for (Element parts : WSPolicy.children(holder, "MessageParts")) {
            String uri = WSPolicy.text(parts, "URI");
            if (uri == null) {
                uri = parts.getTextContent().trim();
            }
            if (uri.startsWith("cid:")) {
                throw new ProcessException("wssec.attachments_not_supported",
                        "Attachment parts are not handled by this WS-Security stand-in: " + uri, null);
            }
            list.add(uri.startsWith("#") || uri.startsWith("/") ? uri : "#" + uri);
        }
        return list;
    }

    private static String algorithm(Element holder, String type, String dflt) {
        for (Element a : elements(holder.getElementsByTagNameNS("*", "Algorithm"))) {
            if (type.equals(a.getAttribute("Type")) && !a.getAttribute("URI").isEmpty()) {
                return a.getAttribute("URI");
            }
        }
        return dflt;
    }

    private static List<Element> elements(NodeList nl) {
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }

    private static KeyStore view(String view) throws ProcessException {
        try {
            KeystoreManager km = (KeystoreManager) new InitialContext().lookup("keystore");
            KeyStore ks = km.getKeystore(view);
            if (ks == null) {
                throw new ProcessException("wssec.keystore.no_view", "No keystore view " + view, null);
            }
            return ks;
        } catch (ProcessException e) {
            throw e;
        } catch (Exception e) {
            throw new ProcessException("wssec.keystore.unavailable", "The keystore service cannot be reached: " + e, e);
        }
    }

    private static PrivateKey privateKey(String view, String alias) throws ProcessException {
        KeyStore ks = view(view);
        try {
            Key key;
            try {
                key = ks.getKey(alias, new char[0]);
            } catch (java.security.GeneralSecurityException | RuntimeException e) {
                key = ks.getKey(alias, null);
            }
            if (!(key instanceof PrivateKey)) {
                throw new ProcessException("wssec.keystore.no_key", "No private key " + view + "/" + alias, null);
            }
            return (PrivateKey) key;
        } catch (ProcessException e) {
            throw e;
        } catch (Exception e) {
            throw new ProcessException("wssec.keystore.no_key", "No private key " + view + "/" + alias + ": " + e, e);
        }
    }

    private static X509Certificate certificate(String view, String alias) throws ProcessException {
        try {
            java.security.cert.Certificate c = view(view).getCertificate(alias);
            if (!(c instanceof X509Certificate)) {
                throw new ProcessException("wssec.keystore.no_certificate", "No certificate " + view + "/" + alias, null);
            }
            return (X509Certificate) c;
        } catch (java.security.KeyStoreException e) {
            throw new ProcessException("wssec.keystore.no_certificate", "No certificate " + view + "/" + alias, e);
        }
    }

    /** the logins kept for principal propagation, by key */
    private final java.util.Map<String, Object[]> logins = new java.util.concurrent.ConcurrentHashMap<>();

    /** principal propagation: keeps the caller of the current thread under a key, another thread resumes it */
    public com.sap.engine.interfaces.wssec.login.PersistLoginUtility getPersistLoginUtility() {
        return new com.sap.engine.interfaces.wssec.login.PersistLoginUtility() {
            public com.sap.engine.interfaces.wssec.login.LoginDataCollector persistLogin(byte[] key) {
                java.security.Principal p = com.sap.engine.interfaces.security.SecurityThreadContext.getCallerPrincipal();
                String user = p == null ? null : p.getName();
                byte[] hash = new byte[16];
                new java.security.SecureRandom().nextBytes(hash);
                logins.put(new String(key, java.nio.charset.StandardCharsets.UTF_8), new Object[] {user, hash});
                return new com.sap.engine.interfaces.wssec.login.LoginDataCollector() {
                    public String getUser() {
                        return user;
                    }

                    public byte[] getHash() {
                        return hash;
                    }
                };
            }

            public void resumeLogin(byte[] key, String user, byte[] hash) {
                Object[] kept = logins.get(new String(key, java.nio.charset.StandardCharsets.UTF_8));
                if (kept == null || user == null || !user.equals(kept[0]) || !java.util.Arrays.equals((byte[]) kept[1], hash)) {
                    throw new SecurityException("no login kept for " + user);
                }
                com.sap.engine.interfaces.security.SecurityThreadContext.setPrincipals(new java.security.Principal[] {() -> user});
            }
        };
    }
}
