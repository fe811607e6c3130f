// Stands in for the object identifier of the outside crypto toolkit (iaik.asn1.ObjectID).
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectID extends ASN1Object {

  public static final ObjectID pkcs7 = new ObjectID("1.2.840.113549.1.7", "pkcs7");
  public static final ObjectID pkcs7_data = new ObjectID("1.2.840.113549.1.7.1", "Data");
  public static final ObjectID pkcs7_signedData = new ObjectID("1.2.840.113549.1.7.2", "SignedData");
  public static final ObjectID pkcs7_envelopedData = new ObjectID("1.2.840.113549.1.7.3", "EnvelopedData");
  public static final ObjectID pkcs7_signedAndEnvelopedData = new ObjectID("1.2.840.113549.1.7.4", "SignedAndEnvelopedData");
  public static final ObjectID pkcs7_digestedData = new ObjectID("1.2.840.113549.1.7.5", "DigestedData");
  public static final ObjectID pkcs7_encryptedData = new ObjectID("1.2.840.113549.1.7.6", "EncryptedData");
  public static final ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3", "contentType");
  public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5", "signingTime");
  public static final ObjectID cms_compressedData = new ObjectID("1.2.840.113549.1.9.16.1.9", "CompressedData");

  private final String id;
  private final String name;

  public ObjectID(String id) {
    this(id, null);
  }

  public ObjectID(String id, String name) {
    super(new ASN1ObjectIdentifier(id));
    this.id = id;
    this.name = name;
  }

  public String getID() {
    return id;
  }

  public String getName() {
    if (name != null) {
      return name;
    }
    ObjectID known = known(id);
    return known != null && known.name != null ? known.name : id;
  }

  public String getNameAndID() {
    return getName() + " (" + id + ")";
  }

  /**
   * Only the ten constants above supply names here, so any other identifier built without a name
   * is shown as its dotted id. IAIK's ObjectID knows a much larger set of named identifiers.
   */
  private static ObjectID known(String id) {
    ObjectID[] all = { pkcs7, pkcs7_data, pkcs7_signedData, pkcs7_envelopedData, pkcs7_signedAndEnvelopedData,
        pkcs7_digestedData, pkcs7_encryptedData, contentType, signingTime, cms_compressedData };
    for (ObjectID o : all) {
      if (o != null && o.id.equals(id)) {
        return o;
      }
    }
    return null;
  }

  public boolean equals(Object o) {
    return o instanceof ObjectID && ((ObjectID) o).id.equals(id);
  }

  public int hashCode() {
    return id.hashCode();
  }

  public String toString() {
    return getName();
  }
}
