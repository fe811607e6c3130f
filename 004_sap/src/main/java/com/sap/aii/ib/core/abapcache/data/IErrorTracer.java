/*
 * Declares a sink for cache errors that takes failures tied to one XiReference, to a collection of
 * references or ObjectRead entries, or to no object, and gives back entries through getErrors and
 * a set of XiReference through getXiRefs.
 */
package com.sap.aii.ib.core.abapcache.data;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.oa.ObjectRead;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IErrorTracer
{
  public void log(XiReference ref, Throwable cause);
  
  public void log(Collection<ObjectRead> collection, Throwable cause);
  
  public void logCollection(Collection<XiReference> objectCollection, Throwable cause);
  
  public void logCollection(Collection<XiReference> objectCollection, String errMsg, Throwable cause);
  
  public void log(XiReference ref, String errType, String errMsg);
  
  public void log(Throwable cause);
  
  public void log(String errMsgFormat, String errMsgArguments);
  
  public List getErrors();
  
  public Set<XiReference> getXiRefs();
}
