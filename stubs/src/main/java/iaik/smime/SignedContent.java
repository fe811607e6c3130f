// Stands in for the S/MIME signed content of the outside crypto toolkit (iaik.smime.SignedContent); see SMimeContent.
package iaik.smime;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeMultipart;

import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSSignatureException;
import iaik.cms.SignerInfo;
import iaik.x509.X509Certificate;

public class SignedContent extends MimeMultipart {

  private final SMimeContent content = new SMimeContent() {
    public String getContentType() {
      return SignedContent.this.getContentType();
    }
  };
  private Certificate[] certificates;

  public SignedContent(boolean implicit) {
    super("signed");
  }

  public SignedContent(DataSource source) throws MessagingException {
    super(source);
  }

  public SignedContent(DataSource source, BinaryCanonicalizer canonicalizer) throws MessagingException {
    super(source);
  }

  public void setDataHandler(DataHandler dataHandler) {
    content.setDataHandler(dataHandler);
  }

  public void setContentContentHeaders(Header[] headers) {
    content.setContentContentHeaders(headers);
  }

  public void setContentContentTransferEncoding(String encoding) {
  }

  public void setCertificates(Certificate[] certificates) {
    this.certificates = certificates;
  }

  public Certificate[] getCertificates() {
    return certificates;
  }

  public void setHeaders(Part part) throws MessagingException {
  }

  public void addSigner(PrivateKey key, X509Certificate certificate, AlgorithmID digestAlgorithm, AlgorithmID signatureAlgorithm)
      throws java.security.NoSuchAlgorithmException {
    throw SMimeContent.refused();
  }

  public SignerInfo verify(X509Certificate certificate) throws CMSSignatureException {
    throw SMimeContent.refused();
  }

  public SignerInfo[] getSignerInfos() {
    return null;
  }

  public InputStream getContentInputStream() throws java.io.IOException {
    return content.getContentInputStream();
  }
}
