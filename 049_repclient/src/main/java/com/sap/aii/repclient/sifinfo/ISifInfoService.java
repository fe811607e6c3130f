package com.sap.aii.repclient.sifinfo;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.UserNotAuthorizedException;

/**
 * Interface for the SIF info service, e.g. for getting the list of interfaces matching a given interface.
 */

public interface ISifInfoService {

  /**
   * Find out all interfaces matching the interface given in aInterfaceKey.
   * 
   * @param aInterfaceKey The object key of the interface used for calculating the matching interfaces.
   * @return The keys of the matching interfaces.
   * @throws RepNotAvailableException Exception for repository not available.
   * @throws UserNotAuthorizedException Exception for insufficient authorization.
   * @throws QueryServiceException Exception for query service failure.
   */
  RepObjectKey[] getMatchingInterfaces(RepObjectKey aInterfaceKey) throws RepNotAvailableException,
      UserNotAuthorizedException, QueryServiceException;

}
