// Stands in for the S/MIME signed content of the outside crypto toolkit (iaik.smime.SignedContent); see SMimeContent.
// A multipart/signed: part 0 the content, part 1 the detached CMS signature. The signature is made by
// BouncyCastle when the multipart is written (over part 0 exactly as written), and verified over part 0
// exactly as received, line endings made CRLF unless a BinaryCanonicalizer leaves them as they are.
package iaik.smime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSSignatureException;
import iaik.cms.SignerInfo;
import iaik.x509.X509Certificate;

public class SignedContent extends MimeMultipart {

  private DataHandler dataHandler;
  private Header[] contentHeaders;
  private String contentTransferEncoding;
  private Certificate[] certificates;
  private PrivateKey signerKey;
  private X509Certificate signerCertificate;
  private AlgorithmID digestAlgorithm;
  private SignaturePart signature;
  private final DataSource source;
  private final boolean binary;

  /**
   * The implicit flag is ignored: this stub always builds a multipart/signed with a detached
   * signature, whereas the toolkit, given true, makes an application/pkcs7-mime signed-data that
   * carries the content inside the signature.
   */
  public SignedContent(boolean implicit) {
    super("signed");
    source = null;
    binary = false;
    setContentTypeParameter("protocol", "application/pkcs7-signature");
  }

  public SignedContent(DataSource source) throws MessagingException {
    this(source, false);
  }

  public SignedContent(DataSource source, BinaryCanonicalizer canonicalizer) throws MessagingException {
    this(source, true);
  }

  private SignedContent(DataSource source, boolean binary) throws MessagingException {
    super(source);
    this.source = source;
    this.binary = binary;
  }

  private void setContentTypeParameter(String name, String value) {
    try {
      ContentType type = new ContentType(contentType);
      type.setParameter(name, value);
      contentType = type.toString();
    } catch (javax.mail.internet.ParseException e) {
      throw new IllegalStateException(e);
    }
  }

  public void setDataHandler(DataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  public void setContentContentHeaders(Header[] headers) {
    this.contentHeaders = headers;
  }

  public void setContentContentTransferEncoding(String encoding) throws MessagingException {
    this.contentTransferEncoding = encoding;
    if (getCount() > 0) {
      getBodyPart(0).setHeader("Content-Transfer-Encoding", encoding);
    }
  }

  public void setCertificates(Certificate[] certificates) {
    this.certificates = certificates;
  }

  public Certificate[] getCertificates() {
    if (source == null) {
      return certificates;
    }
    try {
      List<Certificate> ret = new ArrayList<>();
      for (Object holder : signedData(false).getCertificates().getMatches(null)) {
        ret.add(new X509Certificate(((X509CertificateHolder) holder).getEncoded()));
      }
      return ret.toArray(new Certificate[0]);
    } catch (Exception e) {
      return null;
    }
  }

  public void setHeaders(Part part) throws MessagingException {
  }

  /** Adds the signer: part 0 becomes the content, part 1 the signature, made when this multipart is written. */
  public void addSigner(PrivateKey key, X509Certificate certificate, AlgorithmID digestAlgorithm, AlgorithmID signatureAlgorithm)
      throws java.security.NoSuchAlgorithmException {
    String digest = digestName(digestAlgorithm);
    if (digest == null) {
      throw new java.security.NoSuchAlgorithmException("Unknown digest algorithm " + digestAlgorithm);
    }
    this.signerKey = key;
    this.signerCertificate = certificate;
    this.digestAlgorithm = digestAlgorithm;
    try {
      MimeBodyPart content = new MimeBodyPart();
      content.setDataHandler(SMimeContent.ownHandler(dataHandler));
      if (contentHeaders != null) {
        for (Header h : contentHeaders) {
          content.addHeader(h.getName(), h.getValue());
        }
      }
      if (content.getHeader("Content-Type") == null) {
        content.setHeader("Content-Type", dataHandler.getContentType());
      }
      if (contentTransferEncoding != null) {
        content.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
      }
      InternetHeaders headers = new InternetHeaders();
      headers.addHeader("Content-Type", "application/pkcs7-signature; name=smime.p7s");
      headers.addHeader("Content-Disposition", "attachment; filename=smime.p7s");
      signature = new SignaturePart(headers);
      addBodyPart(content);
      addBodyPart(signature);
    } catch (MessagingException e) {
      throw new IllegalStateException(e);
    }
    setContentTypeParameter("micalg", digest.toLowerCase().startsWith("sha") ? "sha-" + digest.substring(3) : digest.toLowerCase());
  }

  private static String digestName(AlgorithmID digestAlgorithm) {
    String name = new DefaultAlgorithmNameFinder().getAlgorithmName(new ASN1ObjectIdentifier(digestAlgorithm.getAlgorithm().getID()));
    return name == null || name.equals(digestAlgorithm.getAlgorithm().getID()) ? null : name.replace("-", "").toLowerCase();
  }

  /** Signs part 0 as it is written now, then writes the multipart. */
  public void writeTo(OutputStream os) throws IOException, MessagingException {
    if (signerKey != null) {
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      getBodyPart(0).writeTo(content);
      try {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The signature algorithm passed to addSigner is not used here: the name is built from the
        // digest and the key's algorithm, so SHA-256 with an RSA key gives SHA256withRSA, whereas
        // the toolkit signs with the algorithm it was given.
        String algorithm = digestName(digestAlgorithm).toUpperCase() + "with" + signerKey.getAlgorithm();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(SMimeContent.BC).build())
            .build(new JcaContentSignerBuilder(algorithm).setProvider(SMimeContent.BC).build(signerKey), signerCertificate));
        if (certificates != null) {
          generator.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
        }
        signature.setSignature(generator.generate(new CMSProcessableByteArray(content.toByteArray()), false).getEncoded());
      } catch (Exception e) {
        throw new MessagingException("Cannot sign: " + e, e);
      }
    }
    super.writeTo(os);
  }

  /** Verifies the signature over the received content with the certificate's key. */
  public SignerInfo verify(X509Certificate certificate) throws CMSSignatureException {
    try {
      for (SignerInformation signer : signedData(!binary).getSignerInfos().getSigners()) {
        if (signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SMimeContent.BC).build(certificate))) {
          return signerInfo(signer);
        }
      }
    } catch (Exception e) {
      throw new CMSSignatureException("Signature verification failed: " + e.getMessage());
    }
    throw new CMSSignatureException("Signature verification failed");
  }

  public SignerInfo[] getSignerInfos() {
    try {
      List<SignerInfo> ret = new ArrayList<>();
      for (SignerInformation signer : signedData(false).getSignerInfos().getSigners()) {
        ret.add(signerInfo(signer));
      }
      return ret.toArray(new SignerInfo[0]);
    } catch (Exception e) {
      return null;
    }
  }

  private static SignerInfo signerInfo(SignerInformation signer) {
    return new SignerInfo(signer.getSID().getIssuer() + ", serial " + signer.getSID().getSerialNumber(),
        AlgorithmID.fromBC(signer.getDigestAlgorithmID()));
  }

  private CMSSignedData signedData(boolean canonicalize) throws Exception {
    byte[] content = receivedContent();
    try (InputStream in = getBodyPart(1).getInputStream()) {
      return new CMSSignedData(new CMSProcessableByteArray(canonicalize ? canonical(content) : content), in.readAllBytes());
    }
  }

  /** Part 0 exactly as received: the bytes between the first boundary line and the next boundary. */
  private byte[] receivedContent() throws IOException, MessagingException {
    if (source == null) {
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      getBodyPart(0).writeTo(content);
      return content.toByteArray();
    }
    byte[] raw;
    try (InputStream in = source.getInputStream()) {
      raw = in.readAllBytes();
    }
    String text = new String(raw, StandardCharsets.ISO_8859_1);
    String delimiter = "--" + new ContentType(source.getContentType()).getParameter("boundary");
    int start = text.startsWith(delimiter) ? 0 : text.indexOf("\n" + delimiter) + 1;
    if (start < 0 || (start == 0 && !text.startsWith(delimiter))) {
      throw new MessagingException("No boundary " + delimiter);
    }
    start = text.indexOf('\n', start) + 1;
    int end = text.indexOf("\n" + delimiter, start);
    if (start == 0 || end < 0) {
      throw new MessagingException("No end boundary " + delimiter);
    }
    if (end > start && raw[end - 1] == '\r') {
      end--;
    }
    return Arrays.copyOfRange(raw, start, end);
  }

  /** Line endings as CRLF. */
  private static byte[] canonical(byte[] data) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 64);
    for (int i = 0; i < data.length; i++) {
      if (data[i] == '\n' && (i == 0 || data[i - 1] != '\r')) {
        out.write('\r');
      }
      out.write(data[i]);
    }
    return out.toByteArray();
  }

  public InputStream getContentInputStream() throws IOException {
    try {
      return new java.io.ByteArrayInputStream(receivedContent());
    } catch (MessagingException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** The signature part, its content set when the multipart is written. */
  static class SignaturePart extends MimeBodyPart {

    SignaturePart(InternetHeaders headers) throws MessagingException {
      super(headers, new byte[0]);
    }

    void setSignature(byte[] signature) {
      content = signature;
    }
  }
}
