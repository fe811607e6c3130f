/*
 * Doubles each dot that follows a CRLF pair in outgoing SMTP data. Both array writes loop into
 * write(int), which tracks the last two bytes and sends every byte straight to the wrapped stream.
 */
package com.sap.aii.messaging.net;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * A filter for outgoing SMTP data streams that doubles dots
 * at the start of a line.
 */
public class SMTPFilterOutputStream
  extends BufferedOutputStream {
  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/SMTPFilterOutputStream.java#2 $";

  private static final com.sap.aii.af.service.trace.Trace TRACE = 
    new com.sap.aii.af.service.trace.Trace(VERSION_ID);

  /**
   * The tracked bytes start as CR LF, so a dot as the very first byte is doubled too.
   */
  private int prev1 = '\r';
  private int prev = '\n';

  public SMTPFilterOutputStream(OutputStream out) {
    super(out);
  }

  public void write(byte[] b)
    throws java.io.IOException {
    final String SIGNATURE =
      "write(byte[])";
    TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "Entering method SMTPFilterOutputStream.write(byte[])");
    write(b, 0, b.length);
    TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "Exiting method SMTPFilterOutputStream.write(byte[])");
  }

  public void write(int b)
    throws java.io.IOException {

    // Only a full CRLF counts as a line start; a dot after a bare LF goes out once. Example: CR LF
    // '.' is written as CR LF '.' '.'.
    if (b == '.' && prev1 == '\r' && prev == '\n')
      out.write('.');

    out.write(b);
    prev1 = prev;
    prev = b;

  }

  public void write(byte[] b, int off, int len)
    throws java.io.IOException {
    final String SIGNATURE =
      "write(byte[],int,int)";

    TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "Entering method SMTPFilterOutputStream.write(byte[],int,int)");
    int n = off + len;
    for (int i = off; i < n; i++) {

      // The byte is sign-extended, but the compared characters are ASCII and out.write keeps the
      // low eight bits.
      write(b[i]);

    }
    TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "Exiting method SMTPFilterOutputStream.write(byte[],int,int)");
  }

  public void flush()
    throws java.io.IOException {

    // The inherited buffer is never filled, so passing the flush on is enough.
    out.flush();

  }

  public void close()
    throws java.io.IOException {

    if (out != null) {
      out.close();
    }

  }

}
