package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.UserNotAuthorizedException;
import com.sap.aii.repclient.api.query.QueryResult;

/**
 * service interface to get data from HMI Goa-Service
 *
 */
public interface IGoaService {

    /**
     * invocation of navigation request
     * @param request holds the parameters used for navigation
     * @return the children for given request
     * @throws QueryServiceException
     * @throws RepNotAvailableException
     * @throws UserNotAuthorizedException
     */
    public QueryResult getChildren(NavigationRequest request) throws QueryServiceException, RepNotAvailableException, UserNotAuthorizedException;


    /**
     * invocation of given read request to repository
     * @param keyList the keys to be read
     * @return the repository objects for given keys
     * @throws QueryServiceException
     * @throws RepNotAvailableException
     * @throws UserNotAuthorizedException
     */
    public QueryResult readObjects(RepObjectKey[] keyList)throws QueryServiceException, RepNotAvailableException, UserNotAuthorizedException;
}
