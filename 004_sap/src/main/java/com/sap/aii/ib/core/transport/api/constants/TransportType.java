/*
 * Defines nine transport kinds as Enum constants coded by one letter, finds them by code, and
 * derives a kind from three flags: transport through CMS, transport through CTS, and whether
 * language data is carried.
 */
package com.sap.aii.ib.core.transport.api.constants;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
	Possible types of a transport.
 */
public class TransportType extends com.sap.aii.ib.core.util.Enum
{
	private static final long serialVersionUID = 42L;

	private TransportType( String type )
	{
	   super( type );
	}

	// Constants for the transports
	public final static TransportType FILE_TRANSPORT              = new TransportType( "f" );
	public final static TransportType CMS_TRANSPORT               = new TransportType( "c" );
	public final static TransportType CTS_TRANSPORT               = new TransportType( "t" ); 
	public final static TransportType CMS_NOTIFICATION            = new TransportType( "n" );
	public final static TransportType CTS_NOTIFICATION            = new TransportType( "m" );
	public final static TransportType XI_NOTIFICATION             = new TransportType( "x" );
	public final static TransportType LANGUAGE_TRANSPORT_VIA_FILE = new TransportType( "s" );
	public final static TransportType LANGUAGE_TRANSPORT_VIA_CMS  = new TransportType( "l" );
	public final static TransportType LANGUAGE_TRANSPORT_VIA_CTS  = new TransportType( "r" ); 

    
	/**
	  Returns the constant with the specified name
	 */
	public final static TransportType getByName( String type )
	{
		// A null code yields null and is never passed to the lookup.
		if ( type == null )
		{
			return null;
		}
		return com.sap.aii.ib.core.util.Enum.getFromCode( TransportType.class, type );
	}
    
    
	public static TransportType createBy( boolean isCmsTransport, boolean isCtsTransport, boolean isLangTransport ) 
	{
		// Setting both the CMS and the CTS flag is refused with an exception that lists all three
		// flag values, e.g. "true, true, false".
		if ( isCmsTransport && isCtsTransport )
			throw new InvalidArgumentException("isCmsTransport, isCtsTransport, isLangTransport", "" + isCmsTransport + ", " + isCtsTransport + ", " + isLangTransport);
		// For language transports the channel picks the variant, and file is the fallback, so
		// createBy(false, false, true) returns LANGUAGE_TRANSPORT_VIA_FILE.
		if ( isLangTransport )
		{
			if ( isCmsTransport )
				return LANGUAGE_TRANSPORT_VIA_CMS;
			else if ( isCtsTransport )
				return LANGUAGE_TRANSPORT_VIA_CTS;
			else return LANGUAGE_TRANSPORT_VIA_FILE;
		} else
		{
			// Otherwise the same order applies: CMS first, then CTS, else FILE_TRANSPORT; the
			// three notification kinds are never returned here.
			if ( isCmsTransport )
				return CMS_TRANSPORT;
			else if ( isCtsTransport )
				return CTS_TRANSPORT;
			else return FILE_TRANSPORT;
		}
	}
	
}
