/*
 * Subtype of SelectionFilterException declared by the save methods of FilterPersistenceService;
 * each constructor only passes its arguments to the parent.
 */
package com.sap.aii.rwb.util.filter;

public class SelectionFilterDuplicateKeyException extends SelectionFilterException {
		
	public SelectionFilterDuplicateKeyException( Exception e ) {
		super( e );	
	}		

	public SelectionFilterDuplicateKeyException( String s ) {
		super( s );	
	}

	public SelectionFilterDuplicateKeyException( String s, Exception e ) {
		super( s, e );	
	}

}
