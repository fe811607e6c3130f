/*
 * Passes the stream and encoding to the tf3 PWriter. The one-argument constructor passes a null
 * encoding.
 */
package com.sap.aii.mappingtool.tf;

import java.io.OutputStream;

public class PWriter
  extends com.sap.aii.mappingtool.tf3.PWriter
{
	public PWriter(OutputStream stream)
	{
		this(stream, null);
	}
  public PWriter(OutputStream ous, String encoding)
  {
    super(ous, encoding);
  }
}
