/*
 * Holds the settings of one navigation request: a cursor, optional parameters, an existence-check
 * flag and an optional query condition, all set only at construction. Each shorter constructor
 * delegates to the four-argument one, passing false and null for what it lacks, and the getters
 * return the stored values unchanged.
 */
package com.sap.aii.ib.core.nav;

import com.sap.aii.ib.core.query.QueryCondition;

import java.io.Serializable;
import java.util.Set;

public abstract class BaseNavigationRequest implements INavigationRequest,Serializable
{
	private static final long serialVersionUID = 42L; // interim serialVersionUID

  private boolean checkOnlyExistence = false;
  private INavigationCursor cursor = null;
  private INavigationParam params;
  private QueryCondition queryCondition;
  
  public BaseNavigationRequest(INavigationCursor cursor)
  {
    this(cursor, null,false,null);    
  }
  
  public BaseNavigationRequest(INavigationCursor cursor, INavigationParam params)
  {
    this(cursor, params,false,null);
  }
  public BaseNavigationRequest(INavigationCursor cursor, INavigationParam params,Set scope)
  {
    this(cursor, params,false,null);
  }  
  /**
   * The queryCondition argument is passed on and returned by getQueryCondition.
   */
  public BaseNavigationRequest(INavigationCursor cursor, INavigationParam params,QueryCondition queryCondition)
  {
    this(cursor, params,false,queryCondition);
  }
  /**
   * The checkOnlyExistence argument is passed on and returned by isExistenceCheck.
   */
  public BaseNavigationRequest(INavigationCursor cursor, INavigationParam params,boolean checkOnlyExistence)
  {
    this(cursor, params,checkOnlyExistence,null);
  }    
  /**
   * Every constructor ends here; no argument is checked, so cursor, params and queryCondition may
   * each be null.
   */
  public BaseNavigationRequest(INavigationCursor cursor, INavigationParam params,boolean checkOnlyExistence,QueryCondition queryCondition)
  {
    super();
    this.cursor = cursor;
    this.params = params;
    this.checkOnlyExistence = checkOnlyExistence;
    this.queryCondition = queryCondition;
  }  
  
  public INavigationCursor getCursor()
  {
    return cursor;
  }
  
  public boolean isExistenceCheck()
  {
    return checkOnlyExistence;
  }
  public INavigationParam getParam()
  {
    return params;
  }
  public QueryCondition getQueryCondition()
  {
    return queryCondition;
  }  
  /**
   * Gives the cursor's text, or an empty string when no cursor was supplied; parameters, flag and
   * condition are left out.
   */
  public String toString()
  {
    StringBuffer tmp = new StringBuffer(40);
    if (cursor != null)
    {
      tmp.append(cursor.toString());
    }
    return tmp.toString();
  }

}
