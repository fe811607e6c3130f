/*
 * Declares how selection filters are stored and fetched: listing filter names or headers for a
 * logon user, opening one filter by name, and saving or deleting a filter's header, its
 * attributes, or both at once. Each save method can also throw
 * SelectionFilterDuplicateKeyException, which is a SelectionFilterException, so callers can catch
 * that case on its own before the general one.
 */
package com.sap.aii.rwb.util.filter;

import java.util.ArrayList;

/**
 *  This interface has to be implemented so that a filter can be saved in different kinds
 *  of persistence.
 */
public interface FilterPersistenceService {

	public ArrayList getFilterNames( String logonUserName, boolean bForceFetch )
		throws SelectionFilterException;
	
	public ArrayList getSelFilterHeaders( String logonUserName, boolean bForceFetch )
	throws SelectionFilterException;
  
	public SelectionFilter openSelFilter( String name )
		throws SelectionFilterException;
	
	public void saveSelFilterHeader( SelectionFilterHeader header )
		throws SelectionFilterException,
			   SelectionFilterDuplicateKeyException;
		
	public void saveSelFilterAttributes( SelectionFilterAttribute[] attributes )
		throws SelectionFilterException,
			   SelectionFilterDuplicateKeyException;
	
	/**
	 * SelectionFilter exposes its header and its attribute array on their own, matching the two
	 * separate save methods above.
	 */
	public void saveSelFilter( SelectionFilter filter )
		throws SelectionFilterException,
			   SelectionFilterDuplicateKeyException;
		
	public void deleteSelFilterAttributes( String filter )
		throws SelectionFilterException;
	
	public void deleteSelFilterHeader( String filter )
		throws SelectionFilterException;
	
	public void deleteSelFilter( String filter )
		throws SelectionFilterException;
	
}
