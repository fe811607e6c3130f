package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.core.ejbutil.EJBUtil;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * The service may be used to set up the filter as soon as the service is activated.
 * 
 * <br>
 * 
 * ONLY cross-server internal filter. For cross application purpose use {@link IFilterService}
 * 
 */
public class DefaultInternalFilterService implements IInternalFilterService {
  /**
   * This stays null until the protected setter runs; the public setter leaves it as it is.
   */
  private IFilterDefinition filterEntry = null;

  private Object arisFilterId = null;

  /**
   * The starting filter has no restrictions, so every type is allowed.
   */
  private IFilter filter = new DefaultFilter(new DefaultFilterInformation(null));

  /**
   * Default ctor for the default availability of the filter feature. After the ctor, all types will
   * be available for all workspaces. Other implementations create their own kind of default
   * implementation class.
   */
  protected DefaultInternalFilterService() {
  }

  protected DefaultInternalFilterService(Object arisFilterId) {
    this.arisFilterId = arisFilterId;
  }

  public List<IFilterDefinition> findAllowedFilterDefinitions() throws QueryServiceException,
      ResourceException, UserAuthorizationException, MissingUsageProfileException {
    // without usage profiles the one allowed definition is the unrestricted filter
    return java.util.Collections.<IFilterDefinition>singletonList(
        new com.sap.aii.ib.core.login.FilterEntry(null, "*"));
  }

  public IFilterDefinition getPreferredFilterDefinition() {
    throw new UnsupportedOperationException(
        "getPreferredFilterDefinition in DefaultInternalFilterService");
  }

  /**
   * In this class the call does nothing, so the preferred definition is never stored.
   */
  public void setPreferredFilterDefinition(IFilterDefinition filterEntry) {

  }

  final public IFilterDefinition getFilterDefinition() {
    return filterEntry;
  }

  /**
   * The public setter does nothing here. Subclasses use the protected overload to change the
   * state.
   */
  public void setFilterDefinition(IFilterDefinition filterEntry) throws OaPermissionException,
      ObjectAccessException, NotFoundException, LoginServiceException, VetoFilterChangeException {

  }

  protected void setFilterDefinition(IFilterDefinition usageProfile, IFilter filter,
      Object arisFilterId) throws VetoFilterChangeException {
    this.filterEntry = usageProfile;
    this.arisFilterId = arisFilterId;
    // A null filter falls back to the unrestricted default, so getFilter never returns null.
    if (filter == null) {
      filter = new DefaultFilter(new DefaultFilterInformation(null));
    }
    this.filter = filter;
  }

  public IFilter getFilter() {
    return filter;
  }

  public Object getArisFilterId() {
    return arisFilterId;
  }

  /**
   * Register an instance of this class at the service provider, unless running in serverless test
   * mode.
   * 
   */
  static public void register() {
    // In serverless test mode the earlier implementation stays in place.
    if (!EJBUtil.serverlessTestMode()) {
      FilterServiceImpl.setImplementation(new DefaultInternalFilterService());
    }
  }

}
