package com.sap.aii.af.lib.util.io;

import java.io.OutputStream;

/**
 * An output stream that discards everything written to it (a response nobody reads).
 */
public class DevNullOutputStream extends OutputStream
{
	public void write(int b)
	{
	}

	/**
	 * Overridden so bulk writes skip the inherited byte-by-byte loop.
	 */
	public void write(byte[] b, int off, int len)
	{
	}
}
