// Stands in for a CMS signer info of the outside crypto toolkit (iaik.cms.SignerInfo): signer and digest algorithm.
package iaik.cms;

import iaik.asn1.structures.AlgorithmID;

public class SignerInfo {

  private final Object signerIdentifier;
  private final AlgorithmID digestAlgorithm;

  public SignerInfo(Object signerIdentifier, AlgorithmID digestAlgorithm) {
    this.signerIdentifier = signerIdentifier;
    this.digestAlgorithm = digestAlgorithm;
  }

  public Object getSignerIdentifier() {
    return signerIdentifier;
  }

  public AlgorithmID getDigestAlgorithm() {
    return digestAlgorithm;
  }

  public String toString() {
    return String.valueOf(signerIdentifier);
  }
}
