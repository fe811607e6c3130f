package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * Internal counterpart of IFilterService.
 */
public interface IInternalFilterService extends InternalService
{
  /**
   * Finds all filter definitions the user having logged into the service is allowed to use.
   * 
   * @return a list of the filter definitions
   * @throws QueryServiceException if executing the query failed
   * @throws ResourceException if a resource was not available
   * @throws UserAuthorizationException if accessing the usage profiles is not allowed
   * @throws MissingUsageProfileException if not all allowed usage profiles could be loaded
   */
  public List<IFilterDefinition> findAllowedFilterDefinitions() throws QueryServiceException,
          ResourceException, UserAuthorizationException, MissingUsageProfileException;

  /**
   * Returns a user's preferred filter definition.
   * 
   * @return the preferred filter definition, or <code>null</code> if there is no preferred filter 
   * definition specified
   */
  public IFilterDefinition getPreferredFilterDefinition();

  /**
   * Specifies a new preferred filter definition.
   * 
   * @param filterDefinition the new preferred filter definition to set (may be 
   * <code>null</code>)
   */
  public void setPreferredFilterDefinition(IFilterDefinition filterDefinition);

  /**
   * Returns the currently active filter definition
   * 
   * @return the currently active filter definition, <code>null</code> if no filter definition is
   * currently active
   */
  public IFilterDefinition getFilterDefinition();

  /**
   * Modifies the current filter definition.
   *
   * @param filterDefinition the new filter definition to use, may be <code>null</code>
   * @throws OaPermissionException if the user is not authorized to use the new filter definition
   * @throws ObjectAccessException if access to the new filter definition fails
   * @throws NotFoundException if the new filter definition was not found
   * @throws LoginServiceException if the user is not logged in
   * @throws VetoFilterChangeException if the change of the filter definition was vetoed
   */
  public void setFilterDefinition(IFilterDefinition filterDefinition)
    throws OaPermissionException, ObjectAccessException, NotFoundException,
           LoginServiceException, VetoFilterChangeException;

  /**
   * Returns the current filter.
   * 
   * @return the current filter, or <code>null</code> if no filter is currently active
   */
  public IFilter getFilter();

  /**
   * Provides the Aris filter ID so that external applications are able to integrate the 
   * filter based views. If no Aris filter ID is known, the method will return <code>null</code>.
   * 
   * @return the Aris filter ID
   */
  public Object getArisFilterId();
}
