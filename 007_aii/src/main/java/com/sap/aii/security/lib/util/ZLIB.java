/*
 * Compresses and decompresses byte arrays in the zlib format using java.util.zip Deflater and
 * Inflater, and returns null for null input. Each call creates its own Deflater or Inflater and
 * output buffer and releases both in a finally block, so an instance holds no state between calls.
 * A decompression failure reaches the caller as an IOException, and a data format error is also
 * logged to the security category first.
 */
package com.sap.aii.security.lib.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZLIB
{
	//-----------------------
	// LOGGING
	//-----------------------
	private static final Location LOCATION = Location.getLocation ( ZLIB.class );
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private
	ZLIB()
	{
	}

	public static
	ZLIB getInstance()
	{
		// Each call returns a new object; instances have no fields, so any of them behaves the
		// same.
		return ( new ZLIB() );
	}

	public
	byte[] zlibByteToByte ( byte[] SRC )
		throws
			IOException
	{
		if ( SRC != null )
		{
			Deflater deflater = new Deflater();
			ByteArrayOutputStream byteArrayOutputStream = null;
			// The input length is only the starting capacity; the stream grows when the output is
			// larger.
			byteArrayOutputStream = new ByteArrayOutputStream ( SRC.length );
			try
			{
				deflater.setInput( SRC );
				// finish() must come before the loop; without it the deflater waits for more
				// input, finished() never turns true and the loop does not end.
				deflater.finish();
				byte buffer[] = new byte[ 4096 ];
				// Each pass writes at most 4096 bytes, e.g. 10000 compressed bytes take three
				// passes of 4096, 4096 and 1808.
				while ( ! deflater.finished() )
				{
					int len = deflater.deflate ( buffer );
					byteArrayOutputStream.write ( buffer, 0, len );
				}
				byteArrayOutputStream.flush();
			}
			finally
			{
				// Closing a ByteArrayOutputStream keeps its content, so toByteArray() after the
				// finally block still returns the data; end() frees the native memory the deflater
				// holds.
				if ( byteArrayOutputStream != null ) byteArrayOutputStream.close();
				if ( deflater != null ) deflater.end();
			}
			return ( byteArrayOutputStream.toByteArray() );
		}
		else return ( null );
	}

	public
	byte[] unzlibByteToByte ( byte[] SRC )
		throws
			IOException
	{
		String METHOD = "unzlibByteToByte( byte[] )";

		if ( SRC != null )
		{
			Inflater inflater = new Inflater();
			ByteArrayOutputStream byteArrayOutputStream = null;
			byteArrayOutputStream = new ByteArrayOutputStream ( SRC.length );
			try
			{
				inflater.setInput( SRC );
				byte[] buffer = new byte[ 4096 ];
				// The loop stops at the end of the zlib stream, so bytes after that end are left
				// unread and ignored.
				while ( ! inflater.finished() )
				{
					int len = inflater.inflate ( buffer );
					// Truncated input would otherwise never reach the finished state
					if ( len == 0 && ( inflater.needsInput() || inflater.needsDictionary() ) )
					{
						// A stream that asks for a preset dictionary is rejected here as well,
						// since no dictionary is ever set.
						throw
							new IOException
							( "IOException in " + METHOD + " " +
								"Incomplete or truncated compressed data."
							);
					}
					byteArrayOutputStream.write ( buffer, 0, len );
				}
				byteArrayOutputStream.flush();
			}
			catch ( DataFormatException DFE )
			{
				// The error is logged with its throwable and then rethrown as an IOException, so
				// callers only handle IOException; the new exception carries the original only as
				// text.
				CATEGORY.logThrowableT (
					Severity.ERROR, LOCATION, "ZLIB." + METHOD,
					"DataFormatException. " +
						"Signals that a data format error has occurred! " +
						"LocalizedMessage: {0}; " + "To-String: {1}.",
					new Object[]
					{
						DFE.getLocalizedMessage(), DFE.toString()
					},
					DFE
				);
				throw
					new IOException
					( "IOException in " + METHOD + " " +
						"Signals that a data format error has occurred! " +
						"LocalizedMessage " + DFE.getLocalizedMessage() + " " +
						"To-String: " + DFE.toString()
					);
			}
			finally
			{
				if ( byteArrayOutputStream != null ) byteArrayOutputStream.close();
				if ( inflater != null ) inflater.end();
			}
			return ( byteArrayOutputStream.toByteArray() );
		}
		else return ( null );
	}
}
