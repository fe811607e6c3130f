package com.sap.aii.util.log.impl;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Handler that writes each log message as a line to an output stream.
 */
public class StreamHandler extends Handler
{
  private OutputStream out;
  private PrintStream pout;


  /**
   * Constructor.
   */
  public StreamHandler(String name, OutputStream out)
  {
    super(name);
    setOutputStream(out);
  }


  /**
   * Constructor.
   */
  public StreamHandler(OutputStream out)
  {
    this(null, out);
  }


  /**
   * Writes the message as a line to the stream.
   */
  @Override
  public void publish(String message)
  {
    pout.println(message);
  }


  /**
   * On close the stream will get closed too!
   */
  @Override
  public void close()
  {
    // Closing also closes the wrapped stream, so a StreamHandler on System.out would close
    // System.out.
    pout.close();
  }


  /**
   * Sets the output stream (with autoflush).
   */
  protected void setOutputStream(OutputStream out)
  {
    this.out = out;
    // Each println is flushed to the stream at once.
    pout = new PrintStream(out, true);
  }


  /**
   * Get the output stream.
   */
  protected OutputStream getOutputStream()
  {
    return out;
  }
}
