/*
 * Splits a slash-separated path into its non-empty steps and records how many there are, e.g.
 * "/a//b/c/" gives {"a", "b", "c"} and length 3. All parsing happens once in the constructor; the
 * getters only return the stored results. A null path leaves elements null and the length at -1.
 */
package com.sap.aii.security.lib.xml;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Vector;

public class XPath
{
	//-----------------------
	// LOGGING
	//-----------------------
	private static final Location LOCATION = Location.getLocation ( XPath.class );
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	private static final String SEPARATOR = "/";

	private String[] elements = null;
	private int xPathLength = -1;

	public
	XPath ( String XPATH )
	{
		String METHOD = "XPath: XPath( String )";

		if ( LOCATION.beDebug() ) LOCATION.debugT (
			CATEGORY, "XPath." + METHOD,
			"Entered with XPath: {0}.",
			new Object[]
			{
				XPATH
			}
		);

		String xPath = XPATH;
		if ( xPath != null  )
		{
			int i = - 1;
			Vector elementList = new Vector();

			// Stripping outer separators first keeps the first and last pieces from being empty.
			while ( xPath.startsWith ( SEPARATOR ) )
			{
				xPath = xPath.substring ( 1 );
			}

			while ( xPath.endsWith ( SEPARATOR ) )
			{
				xPath = xPath.substring ( 0, ( xPath.length() - 1 ) );
			}

			// Each pass cuts off the text before the first separator, then drops the separators
			// that follow, so repeated slashes add no empty elements. Example "a//b/c": "a" is
			// taken and "b/c" remains, then "b" with "c" remaining, and the loop ends.
			while ( ( i = xPath.indexOf ( SEPARATOR ) ) != -1 )
			{
				elementList.add ( xPath.substring ( 0, i ) );
				xPath = xPath.substring ( ( i + 1 ), xPath.length() );
				while ( xPath.startsWith ( SEPARATOR ) )
				{
					xPath = xPath.substring ( 1 );
				}
				while ( xPath.endsWith ( SEPARATOR ) )
				{
					xPath = xPath.substring ( 0, ( xPath.length() - 1 ) );
				}
			}
	
			// The text after the last separator is the final element; for "" or "/" nothing is
			// added, giving an empty array and length 0.
			if ( xPath.length() > 0 ) elementList.add ( xPath );
	
			elements = new String[ elementList.size() ];

			for ( int k = 0; k < elementList.size(); k ++  )
			{
				elements[ k ] = ( String ) elementList.get ( k );
				if ( LOCATION.beDebug()  ) LOCATION.debugT (
					CATEGORY, "XPath." + METHOD,
					"XPath element {0}, " + 
					"element {1}.",
					new Object[]
					{
						Integer.toString ( k ),
						elements[ k ]
					}
				);
			}

			xPathLength = elements.length;

			if ( LOCATION.beDebug()  ) LOCATION.debugT (
				CATEGORY, "XPath." + METHOD,
				"XPath length {0}.",
				new Object[]
				{
					Integer.toString ( xPathLength )
				}
			);
		}
	}

	public
	String[]
	getElements()
	{
		// Returns the stored array itself, so a caller's changes to it show in later calls.
		return ( elements );
	}

	public
	int getXPathLength()
	{
		// Equals the element count, or -1 only when the path was null.
		return ( xPathLength );
	}
}
