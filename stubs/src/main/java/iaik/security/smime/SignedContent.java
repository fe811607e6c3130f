// Stands in for the S/MIME signed content of the outside crypto toolkit (iaik.security.smime.SignedContent):
// a message content (a multipart, as javax.mail wants for multipart/signed) that signs its MIME entity (multipart/signed or application/pkcs7-mime signed-data)
// through the PKCS#7 SignedData stand-in, and reads and verifies such a content again.
package iaik.security.smime;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.SignedData;
import iaik.pkcs.pkcs7.SignerInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;

public class SignedContent extends javax.mail.internet.MimeMultipart {

  private final boolean implicit;
  private String smimeType;
  private DataHandler dataHandler;
  private iaik.x509.X509Certificate[] certificates;
  private SignedData signedData;
  private byte[] entity;
  private byte[] encoded;
  private String contentType;

  public SignedContent(boolean implicit) {
    this(implicit, implicit ? "signed-data" : null);
  }

  public SignedContent(boolean implicit, String smimeType) {
    this.implicit = implicit;
    this.smimeType = smimeType;
  }

  /** Reads a signed content from its data source (multipart/signed or application/pkcs7-mime). */
  SignedContent(DataSource source) throws IOException, MessagingException {
    ContentType type = new ContentType(source.getContentType());
    this.contentType = source.getContentType();
    byte[] raw = SMimeUtil.readAll(source.getInputStream());
    try {
      if (type.match("multipart/signed")) {
        implicit = false;
        readMultipart(raw, type.getParameter("boundary"));
      } else {
        implicit = true;
        smimeType = type.getParameter("smime-type");
        signedData = SignedData.fromContentInfo(raw, null);
        entity = signedData.getContent();
      }
    } catch (PKCSParsingException e) {
      throw new MessagingException("Cannot read the signed content: " + e.getMessage(), e);
    }
    this.encoded = raw;
  }

  SignedContent(byte[] der, String contentType) throws MessagingException {
    this.implicit = true;
    this.contentType = contentType;
    this.encoded = der;
    try {
      this.smimeType = new ContentType(contentType).getParameter("smime-type");
      this.signedData = SignedData.fromContentInfo(der, null);
    } catch (PKCSParsingException e) {
      throw new MessagingException("Cannot read the signed content: " + e.getMessage(), e);
    }
    this.entity = signedData.getContent();
  }

  private void readMultipart(byte[] raw, String boundary) throws MessagingException, PKCSParsingException, IOException {
    if (boundary == null) {
      throw new MessagingException("multipart/signed without boundary");
    }
    byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
    int first = SMimeUtil.indexOf(raw, delimiter, 0);
    if (first < 0) {
      throw new MessagingException("multipart/signed without parts");
    }
    int start = SMimeUtil.nextLine(raw, first);
    int second = SMimeUtil.indexOf(raw, ("\n--" + boundary).getBytes("ISO-8859-1"), start);
    if (second < 0) {
      throw new MessagingException("multipart/signed without signature part");
    }
    int end = second > start && raw[second - 1] == '\r' ? second - 1 : second;
    entity = java.util.Arrays.copyOfRange(raw, start, end);
    int sigStart = SMimeUtil.nextLine(raw, second + 1);
    int third = SMimeUtil.indexOf(raw, ("\n--" + boundary).getBytes("ISO-8859-1"), sigStart);
    if (third < 0) {
      third = raw.length;
    }
    MimeBodyPart signaturePart = new MimeBodyPart(new ByteArrayInputStream(java.util.Arrays.copyOfRange(raw, sigStart, third)));
    byte[] signature = SMimeUtil.readAll(signaturePart.getInputStream());
    signedData = SignedData.fromContentInfo(signature, entity);
  }

  public void setDataHandler(DataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  /** The content that is (or was) signed. */
  public DataHandler getDataHandler() throws MessagingException {
    if (dataHandler == null && entity != null) {
      return SMimeUtil.dataHandler(entity);
    }
    return dataHandler;
  }

  public void setCertificates(iaik.x509.X509Certificate[] certificates) {
    this.certificates = certificates;
  }

  public iaik.x509.X509Certificate[] getCertificates() {
    if (signedData != null) {
      return signedData.getCertificates();
    }
    return certificates;
  }

  /** Signs the content set before with the given key; the certificate names the signer. */
  public void setSigner(PrivateKey privateKey, iaik.x509.X509Certificate certificate)
      throws InvalidKeyException, SignatureException {
    // The signature is made here at once from the data handler set so far, so a later
    // setDataHandler call leaves the signed body unchanged, whereas the toolkit signs when the
    // content is written out.
    if (dataHandler == null) {
      throw new SignatureException("No content to sign.");
    }
    try {
      entity = SMimeUtil.entity(dataHandler);
      SignedData data = new SignedData(entity, implicit ? SignedData.IMPLICIT : SignedData.EXPLICIT);
      if (certificates != null) {
        data.setCertificates(certificates);
      }
      data.addSignerInfo(new SignerInfo(new IssuerAndSerialNumber(certificate), AlgorithmID.sha256, privateKey));
      byte[] der = data.getEncoded();
      signedData = data;
      if (implicit) {
        encoded = der;
        contentType = SMimeParameters.pkcs7Mime() + "; smime-type=" + (smimeType == null ? "signed-data" : smimeType)
            + "; name=\"smime.p7m\"";
      } else {
        String boundary = "----=_Signed_" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + boundary + "\r\n").getBytes("ISO-8859-1"));
        out.write(entity);
        out.write(("\r\n--" + boundary + "\r\n").getBytes("ISO-8859-1"));
        out.write(("Content-Type: " + SMimeParameters.pkcs7Signature() + "; name=\"smime.p7s\"\r\n"
            + "Content-Transfer-Encoding: base64\r\n"
            + "Content-Disposition: attachment; filename=\"smime.p7s\"\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(SMimeUtil.base64Lines(der));
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
        encoded = out.toByteArray();
        contentType = "multipart/signed; protocol=\"" + SMimeParameters.pkcs7Signature() + "\"; micalg=sha-256; boundary=\""
            + boundary + "\"";
      }
    } catch (NoSuchAlgorithmException e) {
      throw new SignatureException(e.getMessage(), e);
    } catch (PKCSException e) {
      if (e.getCause() instanceof org.bouncycastle.operator.OperatorCreationException) {
        throw new InvalidKeyException(e.getMessage(), e);
      }
      throw new SignatureException(e.getMessage(), e);
    } catch (IOException | MessagingException e) {
      throw new SignatureException("Cannot read the content to sign: " + e.getMessage(), e);
    }
  }

  public SignerInfo[] getSignerInfos() {
    return signedData == null ? null : signedData.getSignerInfos();
  }

  public String getContentType() {
    return contentType;
  }

  public String getSMimeType() {
    return smimeType;
  }

  /** Sets the headers an S/MIME content needs on the part that carries it. */
  public void setHeaders(Part part) throws MessagingException {
    if (implicit) {
      part.setHeader("Content-Disposition", "attachment; filename=\"smime.p7m\"");
      part.setHeader("Content-Transfer-Encoding", "base64");
    }
  }

  /** Verifies the signature with the signer's certificate carried in the content and returns it. */
  public java.security.cert.X509Certificate verify() throws SignatureException {
    return signedData().verify();
  }

  /** Verifies the signature with the given public key. */
  public java.security.cert.X509Certificate verify(PublicKey publicKey) throws SignatureException {
    signedData().verify(publicKey);
    iaik.x509.X509Certificate[] certs = getCertificates();
    if (certs != null) {
      for (iaik.x509.X509Certificate c : certs) {
        if (c.getPublicKey().equals(publicKey)) {
          return c;
        }
      }
    }
    return null;
  }

  private SignedData signedData() throws SignatureException {
    if (signedData == null) {
      throw new SignatureException("The content is not signed.");
    }
    return signedData;
  }

  /** Writes the S/MIME body (the multipart or the DER encoding). */
  public void writeTo(OutputStream out) throws IOException {
    if (encoded == null) {
      throw new IOException("The content has not been signed.");
    }
    out.write(encoded);
  }

  /** The S/MIME body bytes. */
  byte[] getEncoded() {
    return encoded;
  }

  boolean isImplicit() {
    return implicit;
  }
}
