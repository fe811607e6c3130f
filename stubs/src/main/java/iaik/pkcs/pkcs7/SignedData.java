// Stands in for the PKCS#7 SignedData of the outside crypto toolkit (iaik.pkcs.pkcs7.SignedData):
// signs and verifies through BouncyCastle's CMS classes.
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SignedData implements Content {

  /** The content is carried inside the signed data. */
  public static final int IMPLICIT = 1;
  /** The content is sent apart from the signed data. */
  public static final int EXPLICIT = 2;

  private byte[] content;
  private int mode;
  private int version = 1;
  private AlgorithmID[] digestAlgorithms;
  private final List<X509Certificate> certificates = new ArrayList<>();
  private final List<SignerInfo> signerInfos = new ArrayList<>();
  private CMSSignedData signed;

  public SignedData(byte[] content, int mode) {
    this.content = content;
    this.mode = mode;
  }

  /** For an explicit signature: the content is given, the signed data comes later through decode. */
  public SignedData(byte[] content, AlgorithmID[] digestAlgorithms, int version) throws NoSuchAlgorithmException {
    if (digestAlgorithms != null) {
      for (AlgorithmID a : digestAlgorithms) {
        if (a.getKeyAlgorithm() != null) {
          throw new NoSuchAlgorithmException("Not a digest algorithm: " + a);
        }
      }
    }
    this.content = content;
    this.digestAlgorithms = digestAlgorithms;
    this.version = version;
    this.mode = EXPLICIT;
  }

  SignedData(ASN1Encodable bc) throws PKCSParsingException {
    this.mode = IMPLICIT;
    read(bc);
  }

  /** Reads the DER encoded SignedData (not wrapped in a ContentInfo). */
  public void decode(InputStream in) throws PKCSParsingException, IOException {
    try {
      read(ASN1Primitive.fromByteArray(in.readAllBytes()));
    } catch (IOException e) {
      throw new PKCSParsingException("Not a DER encoding: " + e.getMessage(), e);
    }
  }

  /** Reads a DER encoded ContentInfo holding SignedData; for an explicit signature give the content. */
  public static SignedData fromContentInfo(byte[] encoded, byte[] detachedContent) throws PKCSParsingException {
    ContentInfoStream info = new ContentInfoStream(ContentInfoStream.decode(encoded));
    if (!ObjectID.pkcs7_signedData.equals(info.getContentType())) {
      throw new PKCSParsingException("Not SignedData: " + info.getContentType().getNameAndID());
    }
    SignedData data;
    if (detachedContent == null) {
      data = new SignedData(info.contentBC);
    } else {
      data = new SignedData(detachedContent, EXPLICIT);
      data.read(info.contentBC);
    }
    return data;
  }

  private void read(ASN1Encodable bc) throws PKCSParsingException {
    try {
      org.bouncycastle.asn1.cms.ContentInfo info = new org.bouncycastle.asn1.cms.ContentInfo(
          new ASN1ObjectIdentifier(ObjectID.pkcs7_signedData.getID()), bc);
      signed = content != null && mode == EXPLICIT ? new CMSSignedData(new CMSProcessableByteArray(content), info)
          : new CMSSignedData(info);
      if (signed.getSignedContent() != null && (content == null || mode == IMPLICIT)) {
        content = (byte[]) signed.getSignedContent().getContent();
        mode = IMPLICIT;
      }
      version = signed.getVersion();
      certificates.clear();
      JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
      for (X509CertificateHolder holder : signed.getCertificates().getMatches(null)) {
        certificates.add(iaik.x509.X509Certificate.of(converter.getCertificate(holder)));
      }
      signerInfos.clear();
      List<AlgorithmID> digests = new ArrayList<>();
      for (SignerInformation si : signed.getSignerInfos().getSigners()) {
        signerInfos.add(new SignerInfo(si));
        digests.add(AlgorithmID.fromBC(si.getDigestAlgorithmID()));
      }
      digestAlgorithms = digests.toArray(new AlgorithmID[0]);
    } catch (CMSException | CertificateException | RuntimeException e) {
      throw new PKCSParsingException("Not a SignedData: " + e.getMessage(), e);
    }
  }

  public ObjectID getContentType() {
    return ObjectID.pkcs7_signedData;
  }

  public void setCertificates(X509Certificate[] certificates) {
    this.certificates.clear();
    this.certificates.addAll(Arrays.asList(certificates));
  }

  public iaik.x509.X509Certificate[] getCertificates() {
    try {
      return iaik.x509.X509Certificate.of(certificates.toArray(new X509Certificate[0]));
    } catch (CertificateException e) {
      throw new IllegalStateException(e);
    }
  }

  public void addSignerInfo(SignerInfo signerInfo) throws NoSuchAlgorithmException {
    if (signerInfo.getDigestAlgorithm().getKeyAlgorithm() != null) {
      throw new NoSuchAlgorithmException("Not a digest algorithm: " + signerInfo.getDigestAlgorithm());
    }
    signerInfos.add(signerInfo);
    signed = null;
  }

  public SignerInfo[] getSignerInfos() {
    return signerInfos.toArray(new SignerInfo[0]);
  }

  public AlgorithmID[] getDigestAlgorithms() {
    if (digestAlgorithms == null) {
      List<AlgorithmID> digests = new ArrayList<>();
      for (SignerInfo s : signerInfos) {
        digests.add(s.getDigestAlgorithm());
      }
      return digests.toArray(new AlgorithmID[0]);
    }
    return digestAlgorithms;
  }

  public int getMode() {
    return mode;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getVersion() {
    return version;
  }

  public byte[] getContent() {
    return content;
  }

  /** Verifies the signature of the signer the certificate names. */
  public SignerInfo verify(X509Certificate certificate) throws SignatureException {
    SignerInformation si = signer(new SignerId(
        org.bouncycastle.asn1.x500.X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()),
        certificate.getSerialNumber()));
    try {
      if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate))) {
        throw new SignatureException("Signature verification failed.");
      }
    } catch (CMSException | OperatorCreationException e) {
      throw new SignatureException("Signature verification failed: " + e.getMessage(), e);
    }
    return new SignerInfo(si);
  }

  /** Verifies the first signature with the given public key. */
  public SignerInfo verify(PublicKey key) throws SignatureException {
    SignerInformation si = signer(null);
    try {
      if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(key))) {
        throw new SignatureException("Signature verification failed.");
      }
    } catch (CMSException | OperatorCreationException e) {
      throw new SignatureException("Signature verification failed: " + e.getMessage(), e);
    }
    return new SignerInfo(si);
  }

  /** Verifies the first signature with the signer's certificate carried in the signed data. */
  public X509Certificate verify() throws SignatureException {
    SignerInformation si = signer(null);
    for (X509Certificate c : certificates) {
      if (si.getSID().match(holder(c))) {
        verify(c);
        return c;
      }
    }
    throw new SignatureException("The signer's certificate is not included.");
  }

  private static X509CertificateHolder holder(X509Certificate c) throws SignatureException {
    try {
      return new X509CertificateHolder(c.getEncoded());
    } catch (IOException | java.security.cert.CertificateEncodingException e) {
      throw new SignatureException(e.getMessage(), e);
    }
  }

  private SignerInformation signer(SignerId id) throws SignatureException {
    if (signed == null) {
      try {
        signed = generate();
      } catch (PKCSException e) {
        throw new SignatureException(e.getMessage(), e);
      }
    }
    Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
    for (SignerInformation si : signers) {
      if (id == null || si.getSID().equals(id)) {
        return si;
      }
    }
    throw new SignatureException("No signer info for the given signer.");
  }

  private CMSSignedData generate() throws PKCSException {
    try {
      CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
      for (SignerInfo s : signerInfos) {
        if (s.getPrivateKey() == null) {
          throw new PKCSException("A signer info without private key cannot sign.");
        }
        X509Certificate cert = s.getIssuerAndSerialNumber().getCertificate();
        for (X509Certificate c : certificates) {
          if (cert == null && s.getIssuerAndSerialNumber().isIssuerOf(c)) {
            cert = c;
          }
        }
        if (cert == null) {
          throw new PKCSException("The signer's certificate is not known.");
        }
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
            .build(new JcaContentSignerBuilder(s.getSignatureAlgorithm()).build(s.getPrivateKey()), cert));
      }
      if (!certificates.isEmpty()) {
        generator.addCertificates(new JcaCertStore(certificates));
      }
      return generator.generate(new CMSProcessableByteArray(content == null ? new byte[0] : content), mode == IMPLICIT);
    } catch (CMSException | OperatorCreationException | java.security.cert.CertificateEncodingException e) {
      throw new PKCSException("Cannot create the signature: " + e.getMessage(), e);
    }
  }

  /** The DER encoding of the whole ContentInfo. */
  public byte[] getEncoded() throws PKCSException {
    if (signed == null) {
      signed = generate();
    }
    try {
      return signed.getEncoded();
    } catch (IOException e) {
      throw new PKCSException(e.getMessage(), e);
    }
  }

  public ASN1Encodable toContentBC() throws PKCSException {
    if (signed == null) {
      signed = generate();
    }
    return signed.toASN1Structure().getContent();
  }
}
