package com.sap.aii.repclient.api.query;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.UserNotAuthorizedException;

/**
 * Interface for the Query service proxy. 
 *
 */
public interface IQueryService 
{
	/**
	 * General query function supporting sql-like requests over all objects. 
	 *
	 * @param ldef 	The definition (types, software component versions, ...) that
	 * 			  	specifies the request.	
	 * @return		A <code>QueryResult</code> object.
	 * @throws 		RepNotAvailableException The repository is not available.
	 * @throws 		UserNotAuthorizedException Authorization error.
	 * @throws 		QueryServiceException Any error in the query.
	 *
	 */
	public QueryResult generalQuery(QueryDefinition ldef) throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;

}
