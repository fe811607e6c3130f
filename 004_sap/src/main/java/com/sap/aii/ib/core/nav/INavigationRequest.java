/*
 * Declares the read side of a navigation request: cursor, parameters, existence-check flag and
 * query condition.
 */
package com.sap.aii.ib.core.nav;

import com.sap.aii.ib.core.query.QueryCondition;

/**
 * Navigation request of a particular search.
 */
public interface INavigationRequest
{
  public INavigationCursor getCursor();

  public INavigationParam getParam();

  public boolean isExistenceCheck();
  
  public QueryCondition getQueryCondition();

}
