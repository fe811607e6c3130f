package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;

/**
 *  This abstract class represents blobs.
 *  A blob is a binary large object consisting of a sequence of bytes.
 *  This sequence can be accessed by an InputStream, which is returned by the method <code>getBinaryStream</code>.
 */
public abstract class AIIBlob {

  public static final String MIMETYPE_ANY = "any",
                             MIMETYPE_TEXT = "text/plain",
                             MIMETYPE_HTML = "text/html",
                             MIMETYPE_XML = "xml",
                             MIMETYPE_XSD = "xsd",
                             MIMETYPE_XSL = "xsl",
                             MIMETYPE_JAVA = "java",
                             MIMETYPE_JAR = "jar",
                             MIMETYPE_CLASS = "class",
                             MIMETYPE_ZIP = "zip";

  /**
   * The class object is looked up once by name and cached in aiiBlobClass.
   */
  private final static Logger logger = Logger.getLogger ((AIIBlob.aiiBlobClass != null ? AIIBlob.aiiBlobClass : (aiiBlobClass=classForName ("com.sap.aii.utilxi.blob.api.AIIBlob"))).getName());
  /**
   * When set, every public method delegates to this blob; when null, subclasses must override them
   * or calls fail with a null dereference.
   */
  AIIBlob blob = null;

  
  AIIBlob() {
  }


  public AIIBlob(AIIBlob blob) {
    this.blob = blob;
  }


  /**
   * Returns an <code>InputStream</code> object that contains the blob data.
   * @exception <code>ResourceException</code>
   */
  public InputStream getBinaryStream() throws ResourceException {
    return blob.getBinaryStream();
  }


  /**
   * Returns the length of this <code>Blob</code> object in bytes.
   * @exception <code>ResourceException</code>
   */
  public int length() throws ResourceException {
    return blob.length();
  }


  /**
   * Returns the MIME type of the data in this <code>Blob</code> object.
   * @return MIME type
   */
  public String getMimeType() {
    return blob.getMimeType();
  }


  /**
   * Frees all resources belonging to this <code>Blob</code> object.
   */
  public void close() {
    blob.close();
  }

  
  /**
   * The blob data are read and returned in a byte array.
   * <p>
   * Please note: in-memory blobs return the underlying byte array.
   * You do not get a copy, so be careful with modifications.
   */
  byte[] getByteArray() throws ResourceException {
    // A null delegate means the data has to be read from getBinaryStream into a new array of
    // length() bytes.
    if (blob==null) { // this is a stream-based blob ?
      int         length = length(),
                  offset = 0;
      byte[]      array  = new byte[length];
      InputStream in     = getBinaryStream();
      // read may return fewer bytes than asked, so the loop continues until the whole array is
      // filled.
      while (length > 0) {
        int l;
        try   { l = in.read (array, offset, length); }
        catch (IOException  iox)
                 {
                   throw new ResourceException (iox);
                 }
        if (l > 0) {
          offset  += l;
          length  -= l;
        }
        else {
          logger.error ("Could not read last " + length + " bytes of totally "
                         + array.length + " bytes from " + in);
          throw new BlobResourceException ("READ");
        }
      }
      return array;
    }
    else
      return blob.getByteArray();
  }
  

  /**
   * Turns a missing class into NoClassDefFoundError, so the static logger setup fails as a
   * class-loading error.
   */
  static Class classForName (String s) {
    Class cl = null;
    try {
      cl = Class.forName (s);
    }
    catch (ClassNotFoundException cx) {
      throw new NoClassDefFoundError (cx.getMessage());
    }
    return cl;
  }

  static Class aiiBlobClass;
 } // end class AIIBlob
