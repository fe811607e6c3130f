// Stands in for the S/MIME compressed content of the outside crypto toolkit (iaik.smime.CompressedContent); see SMimeContent.
// Compresses (CMS compressed-data, ZLIB) and decompresses through BouncyCastle.
package iaik.smime;

import java.io.IOException;
import java.io.OutputStream;

import javax.mail.MessagingException;

import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.CMSCompressedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;

import iaik.asn1.structures.AlgorithmID;

/**
 * Always compresses with ZLIB through BouncyCastle and never reads the algorithm given to
 * setCompressionAlgorithm, whereas the toolkit compresses with the algorithm set there.
 */
public class CompressedContent extends SMimeContent {

  private AlgorithmID algorithm;

  public CompressedContent() {
  }

  /** A received compressed-data structure, decompressed. */
  public CompressedContent(byte[] der) throws IOException {
    try {
      content = new CMSCompressedData(der).getContent(new ZlibExpanderProvider());
    } catch (org.bouncycastle.cms.CMSException e) {
      throw new IOException("Cannot decompress: " + e.getMessage(), e);
    }
  }

  public void setCompressionAlgorithm(AlgorithmID algorithm) {
    this.algorithm = algorithm;
  }

  public String getContentType() {
    return "application/pkcs7-mime; smime-type=compressed-data; name=\"smime.p7z\"";
  }

  public void writeTo(OutputStream os) throws IOException, MessagingException {
    try {
      os.write(new CMSCompressedDataGenerator().generate(new CMSProcessableByteArray(entity()), new ZlibCompressor()).getEncoded());
    } catch (org.bouncycastle.cms.CMSException e) {
      throw new IOException("Cannot compress: " + e.getMessage(), e);
    }
  }
}
