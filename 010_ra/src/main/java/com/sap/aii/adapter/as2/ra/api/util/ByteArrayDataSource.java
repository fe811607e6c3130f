/*
 * Wraps an in-memory byte array as a read-only javax.activation DataSource with a name and an
 * optional content type. Every method traces its entry and exit.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Data is managed in a byte array
 */
public class ByteArrayDataSource
  implements DataSource
{
  private static final ITrace TRACE = TraceFactory.getTrace(ByteArrayDataSource.class.getName());
  private String name;
  protected String contentType;
  /**
   * The array is kept by reference, not copied. Later changes to the caller's array appear in
   * streams opened after the change.
   */
  protected byte[] content;

  /**
   * With this constructor contentType stays null, so getContentType returns null.
   */
  public ByteArrayDataSource(String name, byte[] content)
  {
    String SIGNATURE = "ByteArrayDataSource(String name, byte[] content)";
    TRACE.entering(SIGNATURE, new Object[] { name, content });
    this.name = name;
    this.content = content;
    TRACE.exiting(SIGNATURE);
  }

  public ByteArrayDataSource(String name, byte[] content, String contentType)
  {
    String SIGNATURE = "ByteArrayDataSource(String name, byte[] content, String contentType)";
    TRACE.entering(SIGNATURE, new Object[] { name, content, contentType });
    this.name = name;
    this.content = content;
    this.contentType = contentType;
    TRACE.exiting(SIGNATURE);
  }

  public String getContentType()
  {
    String SIGNATURE = "getContentType()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, this.contentType);
    return this.contentType;
  }
  
  public InputStream getInputStream()
    throws IOException
  {
    String SIGNATURE = "getInputStream()";
    TRACE.entering(SIGNATURE);
    // Each call opens a new stream at position 0 over the same array, so the content can be read
    // repeatedly. A null array makes the ByteArrayInputStream constructor throw
    // NullPointerException.
    InputStream ret = new ByteArrayInputStream(this.content);
    TRACE.exiting(SIGNATURE, ret);
    return ret;
  }

  public String getName()
  {
    String SIGNATURE = "getName()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, this.name);
    return this.name;
  }

  /**
   * Always throws UnsupportedOperationException after the entry trace, so no exit trace is
   * written.
   */
  public OutputStream getOutputStream()
    throws IOException
  {
    String SIGNATURE = "getOutputStream()";
    TRACE.entering(SIGNATURE);
    throw new UnsupportedOperationException("this ByteArrayDataSource does not support output");
  }
}
