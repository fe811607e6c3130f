/*
 * Detects a Unicode byte order mark in the first bytes of a document and records an encoding
 * family name and the mark's length. The constructor keeps at most four bytes and runs the private
 * getEncodingFamily(byte[]) once, which sets encodingFamily and length; the public methods only
 * report those fields. When no mark matches, encodingFamily stays null and length stays -1, so
 * detected() returns false. isEncodingFamilySupported() asks Charset whether the detected name is
 * supported.
 */
package com.sap.aii.security.lib.xml;

import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Charset;
import com.sap.aii.security.lib.util.Hex;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

public class ByteOrderMark
{
	//-----------------------
	// LOGGING
	//-----------------------
	private static final Location LOCATION = Location.getLocation ( ByteOrderMark.class );
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * The caller's array itself when it has four bytes or fewer, otherwise a four-byte copy.
	 */
	private byte[] header = null;
	/**
	 * -1 while no mark is found, otherwise the number of leading bytes the mark takes, from 2 to
	 * 4.
	 */
	private int length = -1;
	private String encodingFamily = null;

	/**
	 * Family names reported for the two mixed-order four-byte marks, matched under a leading zero
	 * byte and a leading _FE byte.
	 */
	private static final String UTF32_ORDER_2143 = "UTF-32_2143";
	private static final String UTF32_ORDER_3412 = "UTF-32_3412";
	/**
	 * Public so callers can compare the result of getEncodingFamily() against it.
	 */
	public static final String UTF_EBCDIC = "UTF-EBCDIC";

	/**
	 * Signed byte values compared directly with the header entries in getEncodingFamily(byte[]).
	 */
	private static final byte _FF = -1;
	private static final byte _FE = -2;
	private static final byte _FB = -5;
	private static final byte _EF = -17; 
	private static final byte _EE = -18; 
	private static final byte _DD = -35; 
	private static final byte _BB = -69;
	private static final byte _BF = -65; 	
	private static final byte _76 = 118; 
	private static final byte _73 = 115; 
	private static final byte _66 = 102; 
	private static final byte _39 = 57; 
	private static final byte _38 = 56; 
	private static final byte _2F = 47; 
	private static final byte _2D = 45; 
	private static final byte _2B = 43;
	private static final byte _28 = 40; 
	private static final byte _0E = 14; 
	private static final byte _00 = 00; 
	
	public
	ByteOrderMark ( byte[] HEADER )
	{
		if ( HEADER != null  ) {
			// No mark checked is longer than four bytes, so only those are kept.
			if ( HEADER.length > 4 ) {
				header = new byte[ 4 ];
				System.arraycopy ( HEADER, 0, header, 0, 4 );
			} else header = HEADER;
		}
		// With a null header nothing is matched and the object reports no mark.
		getEncodingFamily ( header );
	}

	public
	boolean
	detected()
	{
		// True exactly when a branch of getEncodingFamily(byte[]) set a family name.
		if ( encodingFamily != null  ) return ( true );
		else return ( false );
	}

	public
	int
	getLength()
	{
		// For example 3 after a UTF-8 mark, 2 after a UTF-16 mark, or -1 when nothing was
		// detected.
		return ( length );
	}

	public
	boolean
	isEncodingFamilySupported()
	{
		// Without a detected name there is nothing to look up in Charset.
		if ( encodingFamily == null )
		{
			return ( false );
		}
		else
		{
			Charset CHARSET = Charset.getInstance();
			return ( CHARSET.isSupported ( encodingFamily ) );
		}
	}

	public
	String
	getEncodingFamily()
	{
		return ( encodingFamily );
	}

	/**
	 * Branches on the header length, since a short array can only hold a short mark: two bytes are
	 * checked for the 16-bit marks only, three bytes add the three-byte marks, and four bytes add
	 * the 32-bit, EBCDIC and UTF-7 marks. Arrays of 0 or 1 bytes only produce a debug message.
	 */
	private
	void
	getEncodingFamily ( byte[] HEADER )
	{
		String METHOD = "ByteOrderMark: getEncodingFamily( byte[] )";

		if ( LOCATION.beDebug()  ) LOCATION.debugT (
			CATEGORY, "ByteOrderMark." + METHOD,
			"Entered with byte array in hex encoding: {0}.",
			new Object[]
			{
				Hex.encode ( HEADER )
			}
		);

		if ( HEADER != null )
		{
			if ( HEADER.length == 2 )
			{
				// Example: {_FF, _FE} gives UTF-16LE with length 2; any other second byte leaves
				// nothing detected.
				if ( HEADER[ 0 ] == _FF )
				{
					if ( HEADER[ 1 ] == _FE )
					{
						encodingFamily = "UTF-16LE";
						length = 2;
					}
				}
				else
				if ( HEADER[ 0 ] == _FE )
				{
					if ( HEADER[ 1 ] == _FF )
					{
						encodingFamily = "UTF-16BE";
						length = 2;
					}
				}
			}
			else
			if ( HEADER.length == 3 )
			{
				/*
				 * UTF 16LE
				 * UTF 16BE
				 * UTF 8
				 * SCSU
				 * BOCU 1
				 */
				if ( HEADER[ 0 ] == _FF )
				{
					if ( HEADER[ 1 ] == _FE )
					{
						encodingFamily = "UTF-16LE";
						length = 2;
					}

				}
				else if ( HEADER[ 0 ] == _FE )
				{
					if ( HEADER[ 1 ] == _FF )
					{
						encodingFamily = "UTF-16BE";
						length = 2;
					}
				}
				else if ( HEADER[ 0 ] == _EF ) 
				{
					if ( HEADER[ 1 ] == _BB )
					{
						if ( HEADER[ 2 ] == _BF )
						{
							encodingFamily = "UTF-8";
							length = 3;
						}
					}
				}
				else if ( HEADER[ 0 ] == _0E )
				{
					if ( HEADER[ 1 ] == _FE )
					{
						if ( HEADER[ 2 ] == _FF )
						{
							encodingFamily = "SCSU";
							length = 3;
						}
					}
				}
				else if ( HEADER[ 0 ] == _FB )
				{
					if ( HEADER[ 1 ] == _EE )
					{
						if ( HEADER[ 2 ] == _28 )
						{
							encodingFamily = "BOCU-1";
							length = 3;
						}
					}
				}
			}
			else if ( HEADER.length > 3 )
			{
				/*
				 * Byte Order Marks
				 * UTF 32LE
				 * UTF 3412
				 * UTF 2143
				 * UTF 32BE
				 * UTF 16LE
				 * UTF 16BE
				 * UTF EBCDIC
				 * UTF 7
				 * UTF 8
				 * SCSU
				 * BOCU 1
				 */
				if ( HEADER[ 0 ] == _FF )
				{
					if ( HEADER[ 1 ] == _FE )
					{
						// {_FF, _FE, 0, 0} is read as UTF-32LE with length 4; any other third or
						// fourth byte falls back to UTF-16LE with length 2, so the four-byte test
						// must come first.
						if ( HEADER[ 2 ] == 0 )
						{
							if ( HEADER[ 3 ] == 0 )
							{
								encodingFamily = "UTF-32LE";				
								length = 4;
							}
							else
							{
								encodingFamily = "UTF-16LE";				
								length = 2;
							}
						}
						else
						{
							encodingFamily = "UTF-16LE";				
							length = 2;
						}
					}
				}
				else if ( HEADER[ 0 ] == 0 )
				{
					// A leading zero byte only matches the two 32-bit orders with zero second
					// byte; other patterns leave nothing detected.
					if ( HEADER[ 1 ] == 0 )
					{
						if ( HEADER[ 2 ] == _FE )
						{
							if ( HEADER[ 3 ] == _FF )
							{
								encodingFamily = "UTF-32BE";
								length = 4;
							}
						}
						else if ( HEADER[ 2 ] == _FF )
						{
							if ( HEADER[ 3 ] == _FE )
							{
								encodingFamily = UTF32_ORDER_2143;
								length = 4;
							}
						}
					}
				}
				else if ( HEADER[ 0 ] == _FE )
				{
					if ( HEADER[ 1 ] == _FF )
					{
						// Mirrors the _FF branch: two zero bytes after _FE _FF select the 3412
						// order with length 4, anything else UTF-16BE with length 2.
						if ( HEADER[ 2 ] == 0 )
						{
							if ( HEADER[ 3 ] == 0 )
							{
								encodingFamily = UTF32_ORDER_3412;
								length = 4;
							}
							else
							{
								encodingFamily = "UTF-16BE";
								length = 2;
							}
						}
						else
						{
							encodingFamily = "UTF-16BE";
							length = 2;
						}
					}
				}
				else if ( HEADER[ 0 ] == _DD )
				{
					if ( HEADER[ 1 ] == _73 )
					{
						if ( HEADER[ 2 ] == _66 )
						{
							if ( HEADER[ 3 ] == _73 )
							{
								encodingFamily = UTF_EBCDIC;
								length = 4;
							}
						}
					}
				}
				else if ( HEADER[ 0 ] == _2B )
				{
					if ( HEADER[ 1 ] == _2F )
					{
						if ( HEADER[ 2 ] == _76 )
						{
							if ( ( HEADER[ 3 ] == _38 ) || ( HEADER[ 3 ] == _39 ) || ( HEADER[ 3 ] == _2B ) || ( HEADER[ 3 ] == _2F ) || ( ( HEADER[ 3 ] == _38 ) && ( HEADER[ 3 ] == _2D ) ) )
							{
								// The whole four-byte prefix counts as the mark for UTF-7.
								encodingFamily = "UTF-7";
								length = 4;
							}
						}
					}
				}
				else if ( HEADER[ 0 ] == _EF )
				{
					// The three-byte marks are matched on the first three bytes, so the fourth
					// byte is ignored and the length is 3.
					if ( HEADER[ 1 ] == _BB )
					{
						if ( HEADER[ 2 ] == _BF )
						{
							encodingFamily = "UTF-8";
							length = 3;
						}
					}
				}
				else if ( HEADER[ 0 ] == _0E )
				{
					if ( HEADER[ 1 ] == _FE )
					{
						if ( HEADER[ 2 ] == _FF )
						{
							encodingFamily = "SCSU";
							length = 3;
						}
					}
				}
				else if ( HEADER[ 0 ] == _FB )
				{
					if ( HEADER[ 1 ] == _EE )
					{
						if ( HEADER[ 2 ] == _28 )
						{
							encodingFamily = "BOCU-1";
							length = 3;
						}
					}
				}
			}
			else 
			{
				// Only arrays of 0 or 1 bytes reach this branch.
				if ( LOCATION.beDebug() )
				{
					LOCATION.debugT(
						CATEGORY, "ByteOrderMark." + METHOD,
						"The entered byte array is too short to determine " +
						"the Byte Order Mark. " +
						"Length: {0}.",
						new Object[]
						{
							Integer.toString ( HEADER.length )
						}
					);
				}
			}
		}

		// Logs the outcome whether or not a mark was found, showing null and -1 when none matched.
		if ( LOCATION.beDebug() )
		{
			LOCATION.debugT(
				CATEGORY, "ByteOrderMark." + METHOD,
				"Encoding family: {0}; " + 
				"BOM length: {1}.",
				new Object[]
				{
					encodingFamily,
					Integer.toString ( length )
				}
			);
		}
	}

	public
	String toString()
	{
		// Two lines joined by CR LF; shows -1 and null when no mark was detected.
		return
		(
			"BOM length: " + Integer.toString ( length ) + "\r\n" + 
			"Encoding family: " + encodingFamily
		);
	}

}
