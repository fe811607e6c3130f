/*
 * Encodes bytes written to it as Base64 text and sends the characters to a Writer. Bytes are
 * encoded in whole three-byte groups: up to two leftover bytes wait in buffer between calls, and
 * flush encodes whatever is left there. Large writes are encoded straight from the caller's array
 * in blocks.
 */
package com.sap.aii.utilxi.base64.api;

import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class Base64OutputStream extends OutputStream {

  int bufferCount = 0;
  byte[] buffer = new byte[3];
  /**
   * Sized to hold the encoding of one full block: 3000 bytes give 4000 characters.
   */
  char[] charBuffer = new char[4 * BLOCKS];
  private static final int BLOCKS = 1000;
  private static final int BLOCK_LENGTH = 3 * BLOCKS;
  private Writer out;
  private int linelength = 0;

  public Base64OutputStream (Writer out) {
    this.out = out;
  }


  /**
   * Base64 output is pure ASCII, so a US-ASCII writer passes it through byte for byte.
   */
  public Base64OutputStream (OutputStream out) {
    try {
      this.out = new OutputStreamWriter (out, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new UnexpectedException (e);
    }
  }


  public void setLineLength (int length) {
    // The stored value is never read by any method here.
    linelength = length - 3;
  }

  
   public void write (byte[] bytes) throws IOException {
     write (bytes, 0, bytes.length);
   }

   public void write (byte[] bytes, int offset, int length) throws IOException  {
      while (bufferCount > 0 && length > 0) {
        writeByte (bytes[offset++]); // complete the pending partial group first
        --length;
      }
     
      // Example: one byte pending and 3005 bytes written. Two bytes fill the group and 3003
      // remain. One 3000-byte block is encoded, then the last 3 bytes as a multiple of 3, leaving
      // nothing buffered.
      while (length >= BLOCK_LENGTH) {
        int b64length = Base64.encode (bytes, offset, BLOCK_LENGTH, charBuffer, 0);
        out.write (charBuffer, 0, b64length);
        offset += BLOCK_LENGTH;
        length -= BLOCK_LENGTH;
      }

      // At most two bytes are left over, so the buffer never overflows.
      int rest = length % 3;
      length -= rest; // now length is multiple of 3
      int b64length = Base64.encode (bytes, offset, length, charBuffer, 0);
      out.write (charBuffer, 0, b64length);
      offset += length;
      for (int i = 0; i < rest; ++i) // buffer the remaining bytes
        writeByte (bytes[offset++]);
    }
   
    
    public void write (int c) throws IOException {
      writeByte ((byte) c);               
    }
    

    private void writeByte (byte value) throws IOException {
      buffer[bufferCount++] = value;

      // Three bytes encode to four characters.
      if (bufferCount == buffer.length) { // buffer filled?
        int b64length = Base64.encode (buffer, 0, buffer.length, charBuffer, 0);
        out.write (charBuffer, 0, b64length);
        bufferCount = 0;
      }
    }
      

    /**
     * Encodes the partial group, so bytes written afterwards begin a new group.
     */
    public void flush() throws IOException {
      int b64length = Base64.encode (buffer, 0, bufferCount, charBuffer, 0);
      out.write (charBuffer, 0, b64length);
      out.flush();
      bufferCount = 0;
    }


    /**
     * Flushes only; the underlying Writer stays open.
     */
    public void close() throws IOException {
      flush();
    }   
  }
