// Stands in for the CMS algorithm identifiers of the outside crypto toolkit (iaik.cms.CMSAlgorithmID).
package iaik.cms;

import iaik.asn1.structures.AlgorithmID;

public final class CMSAlgorithmID {

  public static final AlgorithmID zlib_compress = AlgorithmID.fromBC(
      new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.840.113549.1.9.16.3.8")));
  public static final AlgorithmID sha224 = AlgorithmID.fromBC(
      new org.bouncycastle.asn1.x509.AlgorithmIdentifier(new org.bouncycastle.asn1.ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.4")));

  private CMSAlgorithmID() {
  }
}
