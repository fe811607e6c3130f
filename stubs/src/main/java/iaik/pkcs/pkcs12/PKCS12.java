// Stands in for the PKCS#12 file of the outside crypto toolkit (iaik.pkcs.pkcs12.PKCS12):
// reads and writes the file with the JDK's PKCS12 KeyStore.
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PKCS12 {

  private byte[] encoded;
  private final List<KeyBag> keyBags = new ArrayList<>();
  private final List<CertificateBag> certificateBags = new ArrayList<>();

  public PKCS12(KeyBag keyBag, CertificateBag[] certificateBags) {
    this.keyBags.add(keyBag);
    Collections.addAll(this.certificateBags, certificateBags);
  }

  public PKCS12(InputStream in) throws PKCSParsingException, IOException {
    // Only the raw bytes are kept and only empty input is rejected, so malformed data fails later
    // in verify or decrypt, whereas the IAIK class decodes the ASN.1 structure while it is
    // constructed.
    this.encoded = in.readAllBytes();
    if (encoded.length == 0) {
      throw new PKCSParsingException("Empty PKCS#12 input.");
    }
  }

  /** Writes the bags into a password protected PKCS#12 encoding. */
  public void encrypt(char[] password) throws PKCSException {
    try {
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      // Only the first key bag is written and any further ones are dropped, unlike the IAIK class,
      // which encodes every bag it holds.
      KeyBag keyBag = keyBags.get(0);
      X509Certificate[] chain = CertificateBag.getCertificates(certificateBags.toArray(new CertificateBag[0]));
      String alias = certificateBags.isEmpty() || certificateBags.get(0).getFriendlyName() == null
          ? "key" : certificateBags.get(0).getFriendlyName();
      store.setKeyEntry(alias, keyBag.getPrivateKey(), password, chain);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      store.store(out, password);
      encoded = out.toByteArray();
    } catch (GeneralSecurityException | IOException | RuntimeException e) {
      throw new PKCSException("Cannot create the PKCS#12 object: " + e.getMessage(), e);
    }
  }

  /** True if the password opens the file (its integrity check passes). */
  public boolean verify(char[] password) throws PKCSException {
    try {
      load(password);
      return true;
    } catch (IOException e) {
      if (e.getCause() instanceof UnrecoverableKeyException) {
        return false;
      }
      throw new PKCSException("Cannot read the PKCS#12 object: " + e.getMessage(), e);
    } catch (GeneralSecurityException e) {
      throw new PKCSException("Cannot read the PKCS#12 object: " + e.getMessage(), e);
    }
  }

  /** Reads the keys and certificates with the password. */
  public void decrypt(char[] password) throws PKCSException {
    try {
      KeyStore store = load(password);
      keyBags.clear();
      certificateBags.clear();
      for (String alias : Collections.list(store.aliases())) {
        if (store.isKeyEntry(alias)) {
          Key key = store.getKey(alias, password);
          if (key instanceof PrivateKey) {
            keyBags.add(new KeyBag((PrivateKey) key, alias, alias.getBytes("UTF-8")));
            Certificate[] chain = store.getCertificateChain(alias);
            if (chain != null) {
              for (int i = 0; i < chain.length; i++) {
                CertificateBag bag = addCertificate((X509Certificate) chain[i], alias);
                if (i == 0) {
                  bag.setLocalKeyID(alias.getBytes("UTF-8"));
                }
              }
            }
          }
        } else if (store.isCertificateEntry(alias)) {
          addCertificate((X509Certificate) store.getCertificate(alias), alias);
        }
      }
    } catch (GeneralSecurityException | IOException e) {
      throw new PKCSException("Cannot decrypt the PKCS#12 object: " + e.getMessage(), e);
    }
  }

  private CertificateBag addCertificate(X509Certificate certificate, String alias) throws GeneralSecurityException {
    for (CertificateBag bag : certificateBags) {
      if (bag.getCertificate().equals(certificate)) {
        return bag;
      }
    }
    CertificateBag bag = new CertificateBag(iaik.x509.X509Certificate.of(certificate));
    bag.setFriendlyName(alias);
    certificateBags.add(bag);
    return bag;
  }

  private KeyStore load(char[] password) throws GeneralSecurityException, IOException {
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(new ByteArrayInputStream(encoded), password);
    return store;
  }

  /** The first key bag, or null. */
  public KeyBag getKeyBag() {
    return keyBags.isEmpty() ? null : keyBags.get(0);
  }

  public KeyBag[] getKeyBags() {
    return keyBags.toArray(new KeyBag[0]);
  }

  public CertificateBag[] getCertificateBags() {
    return certificateBags.toArray(new CertificateBag[0]);
  }

  public void writeTo(OutputStream out) throws IOException {
    if (encoded == null) {
      throw new IOException("The PKCS#12 object has not been encrypted.");
    }
    out.write(encoded);
  }

  public String toString() {
    return "PKCS#12: " + keyBags.size() + " key(s), " + certificateBags.size() + " certificate(s)";
  }
}
