/*
 * Declares reading state from an InputStream or a Reader and writing it through an InputStream or
 * a Writer; package-private, so only this package can implement it.
 */
package com.sap.aii.util.hmi.core.gdi2;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

abstract interface Streamable
{
  public abstract void readState(InputStream paramInputStream);

  public abstract void writeState(InputStream paramInputStream);

  public abstract void readState(Reader paramReader);

  public abstract void writeState(Writer paramWriter);
}
