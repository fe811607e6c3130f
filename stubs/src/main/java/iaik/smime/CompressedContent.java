// Stands in for the S/MIME compressed content of the outside crypto toolkit (iaik.smime.CompressedContent); see SMimeContent.
package iaik.smime;

import iaik.asn1.structures.AlgorithmID;

public class CompressedContent extends SMimeContent {

  private AlgorithmID algorithm;

  public CompressedContent() {
  }

  public void setCompressionAlgorithm(AlgorithmID algorithm) {
    this.algorithm = algorithm;
  }

  public String getContentType() {
    return "application/pkcs7-mime; smime-type=compressed-data; name=\"smime.p7z\"";
  }
}
