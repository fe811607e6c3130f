/*
 * Error type thrown by SelectionFilter.addSelFilterAttribute and declared by
 * FilterPersistenceService; each constructor passes its message, cause or both to BaseException.
 */
package com.sap.aii.rwb.util.filter;

import com.sap.aii.utilxi.misc.api.BaseException;

public class SelectionFilterException extends BaseException {
		
	public SelectionFilterException( Exception e ) {
		super( e );
	}
		

	public SelectionFilterException( String s ) {
		super( s );	
	}

	public SelectionFilterException( String s, Exception e ) {
		super( s, e );
	}

}
