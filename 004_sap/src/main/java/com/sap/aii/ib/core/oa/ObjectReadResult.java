/*
 * Holds the outcome of one object read, either the object or the exception raised while reading
 * it. getXiObject gives it back by returning the object or by rethrowing the exception under its
 * checked type. Each constructor sets one of the two fields and leaves the other null.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.Serializable;

/**
 *
 * Result of an object read.
 *
 */
public class ObjectReadResult implements Serializable, IObjectReadResult
{
  /**
   * Leaves the exception null, so getXiObject returns this object, even if it is null.
   */
  public ObjectReadResult(XiObject i_xiObject)
  {
    this.m_XiObject = i_xiObject;
  }
  public ObjectReadResult(Exception i_exception)
  {
    this.m_exception = i_exception;
  }

  private XiObject m_XiObject = null;
  private Exception m_exception = null;
  private static final long serialVersionUID = 42;

  public XiObject getXiObject() throws
    ObjectLockedException,
    OaPermissionException,
    ChangeListException,
    NotFoundException,
    ObjectAccessException,
    WarnMessageException
  {
    // The types are tested in a fixed order and the first match is thrown, so an exception
    // matching several types is thrown under the earliest one. Any other type is wrapped in
    // UnexpectedException.
    if (this.m_exception != null)
    {
      if(this.m_exception instanceof ObjectLockedException)
        throw (ObjectLockedException)this.m_exception;
      else
        if(this.m_exception instanceof ChangeListException)
          throw (ChangeListException)this.m_exception;
        else
          if(this.m_exception instanceof WarnMessageException)
            throw (WarnMessageException)this.m_exception;
          else
            if(this.m_exception instanceof OaPermissionException)
              throw (OaPermissionException)this.m_exception;
            else
              if(this.m_exception instanceof NotFoundException)
                throw (NotFoundException)this.m_exception;
              else
                if(this.m_exception instanceof ObjectAccessException)
                  throw (ObjectAccessException)this.m_exception;
                else // should never happen
                  throw new UnexpectedException(this.m_exception);
    }
    else
    {
      return this.m_XiObject;
    }
  }
}
