// Stands in for the S/MIME signed stream of the outside crypto toolkit (iaik.security.smime.SMimeSigned):
// PKCS#7 SignedData over a stream, written and read through the SignedData stand-in.
package iaik.security.smime;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.SignedData;
import iaik.pkcs.pkcs7.SignerInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;

public class SMimeSigned {

  private final InputStream contentInput;
  private byte[] content;
  private int mode;
  private int blockSize = -1;
  private iaik.x509.X509Certificate[] certificates;
  private SignedData signedData;

  /** Signs the content of the stream; mode 1 carries the content inside, mode 2 signs it apart. */
  public SMimeSigned(InputStream content, int mode) {
    this.contentInput = content;
    this.mode = mode;
  }

  /** Reads a signed object that carries its content. */
  public SMimeSigned(InputStream signed) throws IOException {
    this.contentInput = null;
    try {
      signedData = SignedData.fromContentInfo(SMimeUtil.readAll(signed), null);
    } catch (PKCSParsingException e) {
      throw new IOException("Cannot read the signed data: " + e.getMessage(), e);
    }
    this.content = signedData.getContent();
    this.mode = SignedData.IMPLICIT;
  }

  /** Prepares the check of a signature sent apart from its content; the signature comes through decode. */
  public SMimeSigned(InputStream content, AlgorithmID[] digestAlgorithms) {
    // The digest algorithms are ignored in this stub, which reads the content whole when needed,
    // unlike the toolkit, which digests the content as it is read.
    this.contentInput = content;
    this.mode = SignedData.EXPLICIT;
  }

  private byte[] content() throws IOException {
    if (content == null) {
      content = contentInput == null ? new byte[0] : contentInput.readAllBytes();
    }
    return content;
  }

  /** The content: read it all before writing or checking an explicit signature. */
  public InputStream getInputStream() throws IOException {
    return new ByteArrayInputStream(content());
  }

  /** Reads the signature that belongs to the content given to the constructor. */
  public void decode(InputStream signature) throws IOException {
    try {
      signedData = SignedData.fromContentInfo(SMimeUtil.readAll(signature), content());
    } catch (PKCSParsingException e) {
      throw new IOException("Cannot read the signed data: " + e.getMessage(), e);
    }
  }

  public void setCertificates(iaik.x509.X509Certificate[] certificates) {
    this.certificates = certificates;
  }

  public iaik.x509.X509Certificate[] getCertificates() {
    return signedData != null ? signedData.getCertificates() : certificates;
  }

  public void addSigner(RSAPrivateKey privateKey, IssuerAndSerialNumber signer)
      throws NoSuchAlgorithmException, InvalidKeyException, IOException {
    if (signedData == null) {
      signedData = new SignedData(content(), mode);
      if (certificates != null) {
        signedData.setCertificates(certificates);
      }
    }
    signedData.addSignerInfo(new SignerInfo(signer, AlgorithmID.sha256, privateKey));
  }

  public void writeTo(OutputStream out, int blockSize) throws IOException, SignatureException {
    // The block size is only kept for getBlockSize, and the encoding is written in one piece,
    // unlike the toolkit, which encodes the content in blocks of that size.
    this.blockSize = blockSize;
    if (signedData == null) {
      throw new SignatureException("No signer has been added.");
    }
    try {
      out.write(signedData.getEncoded());
    } catch (PKCSException e) {
      throw new SignatureException(e.getMessage(), e);
    }
  }

  public ObjectID getContentType() {
    return ObjectID.pkcs7_signedData;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public int getMode() {
    return mode;
  }

  public int getVersion() {
    return signedData == null ? 1 : signedData.getVersion();
  }

  public AlgorithmID[] getDigestAlgorithms() {
    return signedData == null ? null : signedData.getDigestAlgorithms();
  }

  public SignerInfo[] getSignerInfos() {
    return signedData == null ? null : signedData.getSignerInfos();
  }

  public java.security.cert.X509Certificate verify() throws SignatureException {
    if (signedData == null) {
      throw new SignatureException("No signed data.");
    }
    return signedData.verify();
  }

  public SignerInfo verify(PublicKey publicKey) throws SignatureException {
    if (signedData == null) {
      throw new SignatureException("No signed data.");
    }
    return signedData.verify(publicKey);
  }
}
