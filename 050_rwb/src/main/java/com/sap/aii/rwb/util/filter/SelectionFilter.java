/*
 * Holds one filter: a SelectionFilterHeader plus a HashMap of SelectionFilterAttribute objects
 * keyed by attribute name. Both are kept by reference exactly as passed in, so the map returned by
 * getSelFilterAttributes is the filter's own map. The no-arg constructor leaves both null, and
 * addSelFilterAttribute throws until a map has been set through the constructor or
 * setSelFilterAttributes. setSelFilterHeader copies the header name into every attribute only when
 * both parts are present, so set the attributes first if the names must match.
 */
package com.sap.aii.rwb.util.filter;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class handles name-value pairs (filter attributes) together with a filter header.
 */
public class SelectionFilter {
	
	/**
	 * Used for a debug trace on construction and for error logging when an add is rejected.
	 */
	private final static Logger LOGGER =
		Logger.getLogger( SelectionFilter.class.getName() );
	
	/**
	 * Category strings; nothing in this class reads them.
	 */
	public static final String FILTER_CATEGORY_MM_IE			= "MM_IE";
	public static final String	FILTER_CATEGORY_MM_IE_ARCHIVE	= "MM_IE_ARCHIVE";
	public static final String	FILTER_CATEGORY_MM_IX			= "MM_IX";
	public static final String	FILTER_CATEGORY_MM_IS			= "MM_IS";
	public static final String	FILTER_CATEGORY_MM_AF_DB		= "MM_AF_DB";
	public static final String	FILTER_CATEGORY_MM_AF_ARCHIVE	= "MM_AF_ARCHIVE";
		
	private SelectionFilterHeader 		selFilterHeader;
	/**
	 * Raw map whose values are cast to SelectionFilterAttribute on read; keys are attribute names
	 * when entries come from addSelFilterAttribute.
	 */
	private HashMap 					selFilterAttributes;
		
	/**
	 * Create a new SelectionFilter (empty)
	 *
	 */
	public SelectionFilter() {

	}	
	
	/**
	 * Either argument may be null; a null map makes later adds throw, and a null header leaves
	 * isComplete false.
	 */
	public SelectionFilter( 
			SelectionFilterHeader selFilterHeader, 
			HashMap selFilterAttributes ) 	{		

		final String SIGNATURE = "SelectionFilter( SelectionFilterHeader, HashMap )";
		LOGGER.debug( SIGNATURE + "Entered with SelectionFilterHeader: " + selFilterHeader );

		this.selFilterHeader		= selFilterHeader;
		this.selFilterAttributes	= selFilterAttributes;
	}
		
	/**
	 * Returns null, not an empty array, when the map is null or empty. Order follows HashMap
	 * iteration, not insertion; for example, two attributes give a length-2 array in hash order.
	 * toArray yields Object[], so arraycopy moves the items into a typed array and fails with
	 * ArrayStoreException if any value is not a SelectionFilterAttribute.
	 */
	public SelectionFilterAttribute[] getSelFilterAttributesArray() {
	
		if ( selFilterAttributes == null )
			return null;
		
		Collection cSelFilterAttributes = selFilterAttributes.values();
		if ( cSelFilterAttributes == null )
			return null;
				
		if ( cSelFilterAttributes.isEmpty() )
			return null;
	
		SelectionFilterAttribute aSelFilterAttributes[] =
			new SelectionFilterAttribute[ cSelFilterAttributes.size() ];
		
		System.arraycopy(
			cSelFilterAttributes.toArray(),
			0,
			aSelFilterAttributes,
			0,
			cSelFilterAttributes.size() );
	
		return aSelFilterAttributes;
	}

	/**
	 * Returns the live map, so changes made by the caller change this filter.
	 */
	public HashMap getSelFilterAttributes() {
		return selFilterAttributes;	
	}
	
	/**
	 * False for a null or empty map; otherwise a plain key lookup by attribute name.
	 */
	public boolean hasSelFilterAttribute( String attributeKey ) {
		
		if ( selFilterAttributes == null )
			return false;
		
		if ( selFilterAttributes.isEmpty() )
			return false;
		
		return selFilterAttributes.containsKey( attributeKey );
	}
	
	public void setSelFilterAttributes( HashMap selFilterAttributes ) {		
		this.selFilterAttributes = selFilterAttributes;
	}	
	
	/**
	 * Clears the map in place, so a caller holding the same map sees it emptied; the map stays
	 * non-null, so isComplete is unchanged.
	 */
	public void removeSelFilterAttributes() {		
		
		if ( selFilterAttributes != null )
			selFilterAttributes.clear();
	}	
	
	/**
	 * Zero when no map has been set.
	 */
	public int getNumberOfAttributes() {
		
		if ( selFilterAttributes != null )
			return selFilterAttributes.size();
		else
			return 0;
	}
  
	/**
	 * Null both when no map is set and when the name is absent.
	 */
	public SelectionFilterAttribute getSelFilterAttribute( String name ) {
		if ( selFilterAttributes != null )
			return (SelectionFilterAttribute)selFilterAttributes.get( name );
		else
			return null;
	}
  
	/**
     * Adds the specified selFilterAttribute to the map {@code selFilterAttributes}, keyed by its name.
     *
     * @param selFilterAttribute   the attribute to add.
     * @throws SelectionFilterException if the map or the attribute is null.
     */
	public void addSelFilterAttribute( SelectionFilterAttribute selFilterAttribute )
		throws SelectionFilterException {		
			
		final String SIGNATURE = "SelectionFilter: addSelFilterAttribute( SelectionFilterAttribute )";
		
	  	if (( selFilterAttributes == null ) 
				|| ( selFilterAttribute == null )) {
			
			LOGGER.error( SIGNATURE
				+ "SelectionFilterAttribute was not added! (selFilterAttributes or selFilterAttribute null)");
				
			SelectionFilterException e = new SelectionFilterException(
				"SelectionFilterAttribute was not added! (selFilterAttributes or selFilterAttribute null)");
			
			LOGGER.error( SIGNATURE, e );
			throw e;
		}
		
		// Keyed by the attribute's own name, so adding a second attribute with the same name
		// replaces the first.
		selFilterAttributes.put( selFilterAttribute.getName(), selFilterAttribute );
	}			
	
	public SelectionFilterHeader getSelFilterHeader() {
		return selFilterHeader;
	}
	
	/**
	 * The header is stored even if null; name copying below happens only when isComplete holds.
	 */
	public void setSelFilterHeader(SelectionFilterHeader header) {
		selFilterHeader = header;
		
		// Example: header named "F1" and attributes "a" and "b" leave both attributes with
		// filter_name "F1". Attributes set after this call keep whatever filter name they had.
		if ( isComplete() ) {
			//Set the header's filter name in all attributes
			Iterator ii = selFilterAttributes.keySet().iterator();
			while ( ii.hasNext() ) {
				String key = (String)ii.next();
				SelectionFilterAttribute selFilterAttribute = 
					(SelectionFilterAttribute)selFilterAttributes.get( key );
				selFilterAttribute.setFilter_name( selFilterHeader.getName() );
				// Replacing the value of an existing key is not a structural change, so doing it
				// while iterating keySet does not break the iterator.
				selFilterAttributes.put( key, selFilterAttribute );
			}
		}		
	}

	/**
	 * An empty attribute map still counts as complete; only null references make this false.
	 */
	public boolean isComplete() {
		
		if ( selFilterHeader != null && selFilterAttributes != null )
			return true;
		else
			return false;		
	}
	
	/**
	 * Attributes are left out; only the header's own text appears.
	 */
	public String toString() {

		return 
			"Filter-Header:  " + selFilterHeader ;
	
	}    
}
