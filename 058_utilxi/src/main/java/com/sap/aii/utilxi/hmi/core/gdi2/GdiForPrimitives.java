/*
 * Converts common values to and from the generic attribute model in matched render and parse pairs
 * held in static nested classes. An ApplCompLevel becomes a GenericDataInstance with Release and
 * SupportPackage attributes; a String-to-String map becomes a multivalue of EntryStringString
 * states; a String array maps directly to a multivalue; a byte array becomes one Base64 string;
 * and an IGUID array becomes hex strings routed through the String array converter. Each parse
 * expects the shape its render produces.
 */
package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class GdiForPrimitives
{
	static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static final Logger sLogger = Logger.getLogger( GdiForPrimitives.class.getName() );


	//================================================================

	public abstract static class GdiApplCompLevel
	{

		/**
		 * Render and parse both index into this array, so its order fixes which attribute holds
		 * which value.
		 */
		private static String[] sAttributeNames = {"Release","SupportPackage"};
		
		// render
		
		//--------------------------------------------------------------------------

		public static GenericDataInstance render( ApplCompLevel aLevel ) 
		{
			// null renders to null and parse maps null back, so a missing level survives a round
			// trip.
			if( aLevel == null ) return null;
			
			GenericAttributeMultivalue lRelease = new GenericAttributeMultivalue( aLevel.getRelease() );
			GenericAttributeMultivalue lSupportPackage = new GenericAttributeMultivalue( aLevel.getSupportPackage() );
			GenericAttributes lAttributes = new GenericAttributes( sAttributeNames, new GenericAttributeMultivalue[] { lRelease, lSupportPackage } );
			
			// The type id is the runtime class name of the level; parse does not read it and
			// always builds an ApplCompLevel.
			return new GenericDataInstance( aLevel.getClass().getName(), lAttributes );						
		}

		//--------------------------------------------------------------------------
		// parse
		
		public static ApplCompLevel parse( GenericDataInstance aLevel )
		{
			if( aLevel == null ) return null;
			
			String lRelease = aLevel.getAttributes().getValue( sAttributeNames[0] ).getString(0);
			String lSupportPackage = aLevel.getAttributes().getValue( sAttributeNames[1] ).getString(0);
			
			return new ApplCompLevel( lRelease, lSupportPackage );
		}
		
	}

	//================================================================

    public abstract static class GdiMapStringString
	{
	    
	    //----------------------------------------------------------------
	    // render
	    
	    public static GenericAttributeMultivalue render( Map aMapStringString )
	    {
	        // The array is sized from the map and filled in its iteration order; the
	        // EntryStringString constructor casts each key and value to String, so other types
	        // throw ClassCastException.
	        GenericDataInstance[] lEntries = new GenericDataInstance[ aMapStringString.size() ];            
	        Iterator lEntryIterator = aMapStringString.entrySet().iterator();
	        int i = 0;
	        
	        while ( lEntryIterator.hasNext() )
	        {
	            Map.Entry lMapEntry = (Map.Entry)lEntryIterator.next();
	            EntryStringString lEntry = new EntryStringString( lMapEntry.getKey(), lMapEntry.getValue() );
	            lEntries[i++] = lEntry.getState();                 
	        }
	        
	        return new GenericAttributeMultivalue( lEntries );
	    }
	    
	    //----------------------------------------------------------------
	    // parse
	    
	    public static Map parse( GenericAttributeMultivalue aMapStringString )
	    {
	        // Always builds a HashMap, so the rendered order is not kept, and if two entries share
	        // a key the later one wins.
	        Map lMap = new HashMap();
	        
	        for( int i = 0; i < aMapStringString.getSize(); i++ )
	        {
	            EntryStringString lEntry = new EntryStringString();
	            lEntry.setState( aMapStringString.getGenericDataInstance( i ) );
	            
	            lMap.put( lEntry.getKey(), lEntry.getValue() );
	        }            
	        
	        return lMap;
	    }
	    
	}

	//================================================================

    public abstract static class GdiArrayString
	{
	    
	    //----------------------------------------------------------------
	    // render
	    
	    public static GenericAttributeMultivalue render( String[] aArrayString )
	    {
	        return new GenericAttributeMultivalue( aArrayString );
	    }
	    
	    //----------------------------------------------------------------
	    // parse
	    
	    public static String[] parse( GenericAttributeMultivalue aArrayString )
	    {
	        // Copies value by value, so the result length equals the multivalue size.
	        String[] lArrayString = new String[ aArrayString.getSize() ];
	        
	        for( int i = 0; i < aArrayString.getSize(); i++ )
	        {
	            lArrayString[i] = aArrayString.getString(i);
	        }
	        
	        return lArrayString;
	    }
	    
	}

	//================================================================

    public abstract static class GdiArrayByte
	{
	    
	    //----------------------------------------------------------------
	    // render
	    
	    public static GenericAttributeMultivalue render( byte[] aArrayByte )
	    {
            // A null array is stored as a single null string, which parse turns back into null;
            // example: bytes 1, 2, 3 encode to "AQID".
            String lBytesAsString = (aArrayByte == null) ? null : Base64.encode(aArrayByte);
	        return new GenericAttributeMultivalue( lBytesAsString );
	    }
	    
	    //----------------------------------------------------------------
	    // parse
	    
	    public static byte[] parse( GenericAttributeMultivalue aArrayByte )
	    {
            // Only element 0 is read, since render puts the whole byte array into that one string.
            String lBytesAsString = aArrayByte.getString(0);
	        return (lBytesAsString == null) ? null : Base64.decode( lBytesAsString );
	    }
	    
	}

	//================================================================

    public abstract static class GdiArrayGuid
	{
	    
	    //----------------------------------------------------------------
	    // render
	    
	    public static GenericAttributeMultivalue render( IGUID[] aArrayGuid )
	    {
	        String[] lArrayString = new String[ aArrayGuid.length ];
	        
	        for( int i = 0; i < aArrayGuid.length; i++ )
	        {
	            // Each GUID is written as its hex string; a null element throws
	            // NullPointerException.
	            lArrayString[i] = aArrayGuid[i].toHexString();
	        }
	        
	        return GdiArrayString.render( lArrayString );
	    }
	    
	    //----------------------------------------------------------------
	    // parse
	    
	    public static IGUID[] parse( GenericAttributeMultivalue aArrayGuid )
	    {
	        String[] lArrayString = GdiArrayString.parse( aArrayGuid );
	        // Sized from the multivalue, which matches lArrayString because GdiArrayString.parse
	        // also uses getSize.
	        IGUID[] lArrayGuid = new IGUID[ aArrayGuid.getSize() ];
	        
	        for( int i = 0; i < aArrayGuid.getSize(); i++ )
	        {
	            // Rebuilds each GUID from the hex text render wrote.
	            lArrayGuid[i] = HelperFunctions.createGuidFromHexString( lArrayString[i] );
	        }
	        
	        return lArrayGuid;
	    }
	    
	}

	//================================================================

}
