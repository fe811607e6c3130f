// Part of the application-server stand-in (see EngineHost): the keystore service, in-memory
// keystore views. The view "TrustedCAs" exists from the start. The file the setting host.keystores
// names fills views at start, as an administrator fills them, each from a PKCS#12 file and its
// password (a file named relative to that file's folder; several files may fill one view):
//   <keystores>
//     <view name="AS2" file="engine.p12" password="changeit"/>
//     <view name="AS2" file="partners.p12" password="changeit"/>
//   </keystores>
// Each key entry becomes the view's private key with its certificate chain, each certificate entry
// a trusted certificate, under its alias; as the server's keystore hands them out, through the
// crypto toolkit's provider (the host installs it first): iaik.security.rsa.RSAPrivateKey for an
// RSA key, iaik.x509.X509Certificate.
package com.sap.engine.boot;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;

import org.w3c.dom.Element;

import com.sap.engine.interfaces.keystore.KeystoreManager;

final class Keystores implements KeystoreManager {

    private final Map<String, KeyStore> views = new ConcurrentSkipListMap<>();

    Keystores() throws RemoteException {
        createKeystoreView("TrustedCAs", new Properties());
        String file = System.getProperty("host.keystores");
        if (file != null) {
            try {
                for (Element v : Descriptors.children(Descriptors.parse(new File(file).toURI().toURL()).getDocumentElement(), "view")) {
                    load(v.getAttribute("name"), new File(file).toPath().resolveSibling(v.getAttribute("file")),
                            v.getAttribute("password").toCharArray());
                }
            } catch (Exception e) {
                throw new RemoteException("cannot fill the keystore views of " + file + ": " + e.getMessage(), e);
            }
        }
    }

    /** the entries of a PKCS#12 file into the view, in the toolkit's key and certificate types */
    private void load(String viewName, Path file, char[] password) throws Exception {
        createKeystoreView(viewName, new Properties());
        KeyStore view = views.get(viewName);
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            p12.load(in, password);
        }
        CertificateFactory x509 = CertificateFactory.getInstance("X.509", "IAIK");
        for (String alias : Collections.list(p12.aliases())) {
            if (p12.isKeyEntry(alias)) {
                Key key = p12.getKey(alias, password);
                Certificate[] chain = p12.getCertificateChain(alias);
                for (int i = 0; chain != null && i < chain.length; i++) {
                    chain[i] = x509.generateCertificate(new ByteArrayInputStream(chain[i].getEncoded()));
                }
                view.setKeyEntry(alias, KeyFactory.getInstance(key.getAlgorithm(), "IAIK").translateKey(key), new char[0], chain);
            } else {
                view.setCertificateEntry(alias,
                        x509.generateCertificate(new ByteArrayInputStream(p12.getCertificate(alias).getEncoded())));
            }
        }
    }

    public String[] getKeystoreViewAliases() {
        return views.keySet().toArray(new String[0]);
    }

    public boolean existKeystoreView(String viewName) {
        return views.containsKey(viewName);
    }

    public synchronized boolean createKeystoreView(String viewName, Properties properties) throws RemoteException {
        if (views.containsKey(viewName)) {
            return false;
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            views.put(viewName, ks);
            return true;
        } catch (Exception e) {
            throw new RemoteException("cannot make keystore view " + viewName, e);
        }
    }

    public KeyStore getKeystore(String viewName) {
        return views.get(viewName);
    }
}
