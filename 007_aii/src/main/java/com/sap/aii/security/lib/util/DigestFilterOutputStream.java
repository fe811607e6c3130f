package com.sap.aii.security.lib.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Title: DigestFilterOutputStream</p>
 * <p>Description: DigestFilterOutputStream extends the FilterOutputStream class.</p>
 */
public class DigestFilterOutputStream extends FilterOutputStream {

  /**
   * The digest/HMAC receives exactly the bytes written while updating is on.
   */
  private IDigest iDigest = null;

  // indicator, if updating is turned on
  private boolean on = true;


  /**
   * Constructor.<p>
   *
   * @param aOutputStream OutputStream
   * @param aIDigest      IDigest
   *
   * @see Digest Digest
   * @see IDigest IDigest
   */
  public DigestFilterOutputStream( OutputStream aOutputStream, IDigest aIDigest ) {

    // Stores the wrapped stream in the inherited field out, which every write below uses directly.
    super( aOutputStream );
    this.iDigest = aIDigest;
  }


  /**
   * Writes byte array aBuffer into the OutputStream and update the digest/HMAC.
   * This method is implemented to write buffer directly to the underlying stream.
   *
   * <p>@param aBuffer     byte array.
   * <p>@param aOffset     start offset of the data.
   * <p>@param aLength     number of bytes to write.
   *
   * <p>@throws IOException   -  if an I/O error occurs.
   */
  @Override
  public void write( byte[] aBuffer, int aOffset, int aLength ) throws IOException {

    // The bytes are written before the digest is updated. If the write throws, the digest is left
    // unchanged for that buffer.
    out.write( aBuffer, aOffset, aLength );

    // Bytes written while updating is off still reach the output but are excluded from the digest.
    if ( on ) {

      iDigest.update( aBuffer, aOffset, aLength ); // update digest/HMAC
    }
  }


  /**
   * Writes byte array buffer into the OutputStream and update the digest/HMAC.
   * This method is implemented to write buffer directly to the underlying stream.
   *
   * <p>@param buffer     byte array.
   *
   * <p>@throws IOException   -  if an I/O error occurs.
   */
  @Override
  public void write( byte[] buffer ) throws IOException {

    // Writing the whole array to out directly avoids FilterOutputStream's byte-by-byte loop, which
    // would also call write(int) and hash each byte again.
    out.write( buffer );

    if ( on ) {

      iDigest.update( buffer ); // update digest/HMAC
    }
  }


  /**
   * Writes byte b into the OutputStream and update the digest/HMAC.
   * This method is implemented to write a byte directly to the underlying stream.
   *
   * <p>@param b          byte to be written.</p>
   *
   * <p>@throws IOException   -  if an I/O error occurs.
   */
  @Override
  public void write( int b ) throws IOException {

    // Same order as above: write first, then update.
    out.write( b );                                 // b is truncated to the low order 8 bits

    if ( on ) {

      // The cast keeps the same low 8 bits the stream writes, so the digest matches the output.
      iDigest.update( ( byte ) b ); // update digest/HMAC
    }
  }


  /**
   * Flushes the OutputStream.
   * This method calls the flush method of the underlying output stream.
   *
   * <p>@throws IOException   -  if an I/O error occurs.
   */
  @Override
  public synchronized void flush() throws IOException {

    out.flush();                                    // flush the underlying output stream
  }


  /**
   * This method closes this OutputStream and releases any system resources associated with the stream.
   * <p>This methods closes the underlying OutputStream.</p>
   *
   * <p>@throws IOException   -  if an I/O error occurs.
   *
   * @see java.io.FilterOutputStream FilterOutputStream
   */
  @Override
  public void close() throws IOException {

    // Closes out directly, without the flush that FilterOutputStream.close would perform first.
    // The digest is not finalized here.
    out.close();                                    // close the underlying output stream
  }


  /**
   * If parameter "on" is set to true, turns on updating, otherwise off.
   *
   * At initialization, updating is turned on.
   *
   * @param on indicating if updating the digest/HMAC is turned on or off
   */
  public void on( boolean on ) {

    // Lets a caller exclude part of the output from the digest while still writing it.
    this.on = on;
  }


  /**
   * Creates a string representation of the digest/HMAC.
   *
   * @return String a string representation of the digest/HMAC.
   */
  @Override
  public String toString() {

    return iDigest.toString();
  }

}
