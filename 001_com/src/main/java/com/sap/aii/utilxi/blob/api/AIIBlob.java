package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Represents a lazy retrieving container for (big) filesystem based
 * resources. Calling <code>getBinaryStream()</code> indeed does open a resource,
 * like a file or URL, but does not read it into memory. This is useful,
 * if some medium sized amount of data should be processed consequently.
 * <br>
 * The data contained in the container cannot be changed here.
 * However it is possible to call close() for some preliminary releasing
 * of resources or internalize() to create a duplicate in the local memory.
 * Also, there is a method of creating new blobs from an InputStream.
 * <br>
 * The BlobServices contains several methods to create AIIBlobs.
 * <br>
 * A blob created with another blob delegates all calls to that blob.
 *
 */
public abstract class AIIBlob {

  /**
   * Wrapped blob, null when built by the no-argument constructor. Every public method here
   * delegates to it, so a subclass created without a wrapped blob has to override them.
   */
  final AIIBlob blob;
  /**
   *  Constant for unknown or unset mime type.
   */
  public final static String MIMETYPE_ANY = "any";
  /**
   *  MIME type, when nothing else fits.
   */
  public final static String MIMETYPE_TEXT = "text/plain";
  /**
   *  MIME type for HTML.
   */
  public final static String MIMETYPE_HTML = "text/html";
  /**
   *  Mime type for XML of arbitrary content.
   */
  public final static String MIMETYPE_XML = "xml";
  /**
   *  MIME type for XML schema.
   */
  public final static String MIMETYPE_XSD = "xsd";
  /**
   *  MIME type for extensible style sheet.
   */
  public final static String MIMETYPE_XSL = "xsl";
  /**
   *  Constant for Java source files.
   */
  public final static String MIMETYPE_JAVA = "java";
  /**
   *  Constant for JAR files.
   */
  public final static String MIMETYPE_JAR = "jar";
  /**
   *  Constant for Java class files.
   */
  public final static String MIMETYPE_CLASS = "class";
  /**
   *  Constant for ZIP files.
   */
  public final static String MIMETYPE_ZIP = "zip";


  private static final Logger logger = Logger.getLogger(AIIBlob.class.getName());

  /**
   *  Returns a stream for reading the content, here taken from the wrapped
   * blob. <br>
   *  Implementations should take care of the following:
   *  <ul>
   *  <li>the stream should allow <code>mark()</code> and <code>reset()</code>
   *  <li>the stream should not be usable any more after the
   * <code>close()</code> method has been called.
   *  <li>The stream should not allow concurrent access, as data will be read
   * from (external) consecutive medium.
   *  </ul>
   *
   * @throws ResourceException If it was not possible to open the stream for
   * some reason.
   * @return The InputStream for reading the content.
   */
  public InputStream getBinaryStream() throws ResourceException { return blob.getBinaryStream(); }

  /**
   *  This method is used to find out the length of an AIIBlob.
   *
   * @throws ResourceException If it was not possible to determine the size.
   * This exception should be wrapping their own exception.
   * @return The number of bytes in the binary stream.
   */
  public int length() throws ResourceException { return blob.length(); }

  /**
   *  This method returns the MIME type of the blob. This might be a wrong
   * statement, but it is assumed that all files contain just one type of
   * data.
   *
   * @return The mime type. If it is not known, this is
   * <code>MIMETYPE_ANY</code>.
   */
  public String getMimeType() { return blob.getMimeType(); }

  /**
   *  The method is used to force releasing external resources as fast as
   * possible. It should be safe to call <code>close()</code> more than once,
   * a second call will simply be ignored.
   */
  public void close() { blob.close(); }

  /**
   * Without a wrapped blob, reads exactly length() bytes from getBinaryStream(); otherwise the
   * wrapped blob answers. A length of 0 gives an empty array without reading.
   */
  byte[] getByteArray() throws ResourceException {
    if (blob == null) {
      byte[] byteArray = new byte[length()];
      int length  = byteArray.length;
      int off = 0;
      InputStream is = getBinaryStream();
      // A read may return fewer bytes than asked, so the loop continues at the new offset until
      // the count is met. Bytes beyond length() are left unread.
      while(length > 0) {
        int read;
        try {
          read = is.read(byteArray,off,length);
        } catch(IOException e) {
          logger.error("IBF.lib_cor.001501", "AIIBlob getByteArray() throws Exception:",e);
          throw new ResourceException(e);
        }
        // A result of 0 counts as end of stream, so a stream that stops delivering ends in
        // BlobResourceException instead of looping forever.
        if (read <= 0) {
          // length holds the bytes still missing: with 100 expected and 60 read, this reports 40
          // of 100.
          logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.001500", "Could not read last {0} bytes of totally {1} bytes from {2}",null,new Integer(length),new Integer(byteArray.length),is);
          throw new BlobResourceException("READ");
        }
        length -=read;
        off += read;
      }
      return byteArray;
    } else
      return blob.getByteArray();
  }

  /**
   *  Constructor for blobs without a wrapped blob.
   */
  AIIBlob() {
    blob = null;
  }

  /**
   *  Constructor for blobs delegating to the given blob.
   */
  public AIIBlob(AIIBlob blob) {
    // Public calls are forwarded to this blob; getByteArray forwards only when it is not null.
    this.blob = blob;
  }


  /**
   *  Reads the content into memory, so the underlying resources are no
   * longer needed. The method has to take care for concurrency.
   *
   * @return The number of bytes read into memory during this call.
   * @throws ResourceException An error occured during internalization.
   */
  public int internalize() throws ResourceException { return blob.internalize(); }

}
