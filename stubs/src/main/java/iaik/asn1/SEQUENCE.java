// Stands in for the ASN.1 SEQUENCE of the outside crypto toolkit (iaik.asn1.SEQUENCE).
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Sequence;

public class SEQUENCE extends ASN1Object {

  public SEQUENCE(ASN1Sequence sequence) {
    super(sequence);
  }

  public ASN1Object getComponentAt(int index) {
    return ASN1Object.wrap(((ASN1Sequence) value).getObjectAt(index));
  }
}
