// Stands in for the content type interface of the outside crypto toolkit (iaik.pkcs.pkcs7.Content):
// a PKCS#7 content that a ContentInfo can carry.
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSException;

import org.bouncycastle.asn1.ASN1Encodable;

public interface Content {

  ObjectID getContentType();

  /** The ASN.1 structure of this content, built with BouncyCastle. */
  ASN1Encodable toContentBC() throws PKCSException;
}
