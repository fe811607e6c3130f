/*
 * Gathers characters written by the SSL client library into lines and writes each finished line as
 * one debug trace entry.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Redirects ssl client library trace output to JAVA trace
 *
 */
public class SSLDebugStream extends OutputStream
{
  private static final Trace TRACE = new Trace("com.sap.security.core.server.https.IAIK");
  private StringBuilder lineBuffer;

  public SSLDebugStream()
  {
    this.lineBuffer = new StringBuilder();
  }

  public void write(int i)
    throws IOException
  {
    // 100 is the debug severity
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      char character = (char)i;
      this.lineBuffer.append(character);
      if (character == '\n') {
        TRACE.debugT("debug", this.lineBuffer.toString());
        this.lineBuffer = new StringBuilder();
      }
    }
  }

  public static boolean isDebugEnabled() {
    return TRACE.beLogged(Trace.SEVERITY_DEBUG);
  }
}
