/*
 * Wraps a JDBC object in a dynamic proxy that forwards each interface call to the wrapped object
 * and writes the call, its return and any exception to a dedicated trace. invoke finds the
 * matching public method on the delegate's class and swaps proxies made here back to their
 * delegates before passing arguments. Results whose declared return type is a java.sql or
 * javax.sql interface are wrapped in a new proxy with the same argument-tracing flag. A traced
 * Driver therefore yields traced Connections, which yield traced statements. Argument values are
 * written only when argument tracing is on, with the password passed to a Driver's connect masked.
 */
package com.sap.aii.adapter.jdbc.sql.jdbctrace;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.ChainedRuntimeException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Driver;
import java.util.Properties;

/**
 * <code>java.lang.reflect.InvocationHandler</code> implementation that traces
 * its invocations.
 */

public class TraceInvocationHandler implements InvocationHandler
{
  @SuppressWarnings("nls")
  private static final String VERSION_ID = "$Id" + ": " + "//tc/xpi.adapters/NW750EXT_16_REL/src/" + "_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/sql/jdbctrace/TraceInvocationHandler.java" + "#1 $";
  
  /**
   * Trace of the handler itself.
   */
  private static final MessageTrace TRACE = new MessageTrace(TraceInvocationHandler.class.getName());
  
  /**
   * Trace to log the JDBC traffic.
   */
  @SuppressWarnings("nls")
  private static final Trace DEBUGTRACE = new Trace("com.sap.aii.adapter.jdbc.sql.jdbctrace.trace.Trace");
  
  /**
   * Proxy interface to detect a dynamic JDBC <code>java.lang.reflect.Proxy</code>
   * instance.
   */
  private static interface TraceProxy
  {
  }
  
  /**
   * The real JDBC object that receives every call; unpackParameters reads this field from other
   * handlers to unwrap proxied arguments.
   */
  private Object delegate_;
  
  /**
   * Decides whether enter and leave write argument values and results. The same value is passed to
   * every proxy created for returned JDBC objects.
   */
  private boolean traceArguments_;
  
  protected TraceInvocationHandler(Object delegate, boolean traceArguments)
  {
    delegate_ = delegate;
    traceArguments_ = traceArguments;
  }
  
  /**
   * Delegate to the JDBC driver stored in this proxy. Trace invocations and
   * exceptions.
   *
   * @param proxy
   *          The proxy instance that the method was invoked on.
   * @param method
   *          The <code>java.lang.reflect.Method</code> instance corresponding
   *          to the interface method invoked on the proxy instance.
   * @param args
   *          An array of objects containing the values of the arguments passed
   *          in the method invocation on the proxy instance.
   */
  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    final String SIGNATURE = "invoke(Object, Method, Object[])"; //$NON-NLS-1$
    
    TRACE.entering(SIGNATURE);
    
    // Built before the call so every wrapped reflection failure names the interface method, e.g.
    // "java.sql.Driver.connect(java.lang.String, java.util.Properties)".
    String errorMsg = "Exception during proxy method delegation to " + getSignature(delegate_, method);
    Object result = null;
    
    // Entry is traced before the delegate method is resolved, so a call that fails still appears.
    // When any exception is thrown, leave is skipped.
    enter(delegate_, method, args);
    
    Method delegateMethod;
    
    try
    {
      // The method is resolved by name and parameter types on the delegate's runtime class; the
      // delegate implements the interface, so a public method with that signature exists there.
      delegateMethod = delegate_.getClass().getMethod(method.getName(), method.getParameterTypes());
    }
    catch (NoSuchMethodException e)
    {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0161", e);
      
      throw new ChainedRuntimeException(errorMsg, e);
    }
    
    try
    {
      // setAccessible allows the call when the delegate's class is not public, where a reflective
      // call from here would otherwise be refused. The finally block resets the flag.
      delegateMethod.setAccessible(true);
      result = delegateMethod.invoke(delegate_, unpackParameters(args));
    }
    catch (SecurityException e)
    {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0162", e);
      throw new ChainedRuntimeException(errorMsg, e);
    }

    catch (IllegalArgumentException e)
    {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0163", e);
      throw new ChainedRuntimeException(errorMsg, e);
    }
    catch (IllegalAccessException e)
    {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0164", e);
      throw new ChainedRuntimeException(errorMsg, e);
    }
    catch (InvocationTargetException e)
    {
      // An exception thrown by the delegate itself is traced as a warning and rethrown unwrapped,
      // so callers see the original exception, such as a SQLException. Only reflection failures
      // become a ChainedRuntimeException.
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0165", e);
      exception(delegate_, method, e.getTargetException());
      throw e.getTargetException();
    }
    finally
    {
      delegateMethod.setAccessible(false);
    }
    
    leave(delegate_, method, result);
    
    // Only the declared return type decides. Driver.connect declares java.sql.Connection, so its
    // result is wrapped, while a value declared as Object stays unwrapped. The new proxy exposes
    // only that declared interface.
    if (result != null && method.getReturnType().isInterface() && isJdbcClass(method.getReturnType()))
    {
      TRACE.debugT(SIGNATURE, "Result implements a JDBC interface, creating proxy");
      result = createProxy(result, method.getReturnType(), traceArguments_);
    }
    
    TRACE.exiting(SIGNATURE);

    return result;
  }
  
  /**
   * Unpack proxied JDBC objects as parameters to the delegate.
   */
  private static Object[] unpackParameters(Object[] args)
  {
    // A no-argument method arrives with null args, and null is passed on as is.
    if (args == null)
      return null;
    Object[] result = new Object[args.length];
    for (int ii = 0; ii < args.length; ++ii)
    {
      // The private TraceProxy marker is implemented only by proxies from createProxy, so the cast
      // to this handler holds and the delegate receives the real object instead of a proxy.
      if (args[ii] instanceof TraceProxy)
      {
        TraceInvocationHandler handler = (TraceInvocationHandler) Proxy.getInvocationHandler(args[ii]);
        result[ii] = handler.delegate_;
      }
      else
      {
        result[ii] = args[ii];
      }
    }
    return result;
  }
  
  /**
   * The proxy implements the given interface plus the TraceProxy marker and is defined in this
   * class's loader. Every call creates a fresh handler around obj.
   */
  protected static Object createProxy(Object obj, Class iface, boolean traceArguments)
  {
    return Proxy.newProxyInstance(TraceInvocationHandler.class.getClassLoader(), new Class[] { iface, TraceProxy.class },
     new TraceInvocationHandler(obj, traceArguments));
  }
  
  /**
   * See if provided parameter refers to a JDBC driver interface.
   */
  private static boolean isJdbcClass(Class clazz)
  {
    // Matches by package prefix: java.sql.ResultSet and javax.sql.RowSet count as JDBC types,
    // while java.lang.Object does not.
    if (clazz.getName().startsWith("java.sql.")) //$NON-NLS-1$
      return true;
    if (clazz.getName().startsWith("javax.sql.")) //$NON-NLS-1$
      return true;
    return false;
  }
  
  /**
   * Trace invocation of method.
   */
  private void enter(Object obj, Method method, Object[] params)
  {
    
    // toString, hashCode and equals, in any letter case, are still forwarded but produce no entry
    // or return trace.
    if (isTraceException(method))
      return;
    
    if (traceArguments_)
    {
      // The message carries MessageFormat placeholders filled from getPrintableParamList; for
      // example, connect("jdbc:x", info) is logged with ("{0}", java.util.Properties[{1}]).
      DEBUGTRACE.infoT(getSignature(obj, method), "Invoking JDBC API method " + getSignature(obj, method) + " as "
       + obj.getClass().getName() + '.' + method.getName() + '(' + getParamPlaceholderList(params) + ')',
       getPrintableParamList(obj, method, params));
    }
    else
    {
      DEBUGTRACE.infoT(getSignature(obj, method), "Invoking JDBC API method " + getSignature(obj, method) + " on " + obj.getClass().getName());
    }
  }
  
  /**
   * Trace return of method.
   */
  private void leave(Object obj, Method method, Object result)
  {
    
    if (isTraceException(method))
      return;
    
    if (traceArguments_)
    {
      // Void methods get no result part. Other methods append formatObject of the raw result,
      // before any proxy wrapping.
      DEBUGTRACE.infoT(getSignature(obj, method), "JDBC API method " + getSignature(obj, method) + " returned"
       + ((method.getReturnType() == void.class) ? "" : " result " + formatObject(result)));
    }
    else
    {
      DEBUGTRACE.infoT(getSignature(obj, method), "JDBC API method " + getSignature(obj, method) + " returned");
    }
  }
  
  private boolean isTraceException(Method method)
  {
    if ("toString".equalsIgnoreCase(method.getName()))
    {
      return true;
    }
    
    if ("hashCode".equalsIgnoreCase(method.getName()))
    {
      return true;
    }
    
    if ("equals".equalsIgnoreCase(method.getName()))
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Trace exception of a method.
   */
  private void exception(Object obj, Method method, Throwable e)
  {
    
    // Only the method name and the exception's toString are written; for a failed call, the entry
    // and this warning are the only lines written.
    DEBUGTRACE.warningT(getSignature(obj, method), "JDBC API method " + method.getName() + " threw an exception: " + e);
    
  }
  
  /**
   * Determine signature of method.
   */
  private static String getSignature(Object obj, Method method)
  {
    // Uses the declaring interface rather than the delegate's class, with fully qualified
    // parameter types; obj is not read.
    StringBuffer result = new StringBuffer();
    
    Class[] paramTypes = method.getParameterTypes();
    
    result.append(method.getDeclaringClass().getName());
    result.append('.');
    result.append(method.getName());
    result.append('(');
    for (int ii = 0; ii < paramTypes.length; ++ii)
    {
      if (ii > 0)
        result.append(", ");
      result.append(paramTypes[ii].getName());
    }
    result.append(')');
    
    return result.toString();
  }
  
  /**
   * Get list of parameters with placeholders, to be used as {@link java.text.MessageFormat}s.
   */
  private static String getParamPlaceholderList(Object[] args)
  {
    StringBuffer result = new StringBuffer();
    
    if (args != null)
    {
      for (int ii = 0; ii < args.length; ++ii)
      {
        if (ii > 0)
        {
          result.append(", ");
        }
        if (args[ii] == null)
        {
          // null, Number and Boolean get a bare {i}, strings are quoted, and anything else, arrays
          // included, is prefixed with its class name. For example, (null, "x", 5L) gives {0},
          // "{1}", {2}.
          result.append("{" + ii + "}");
        }
        else if (args[ii] instanceof String)
        {
          result.append("\"{" + ii + "}\"");
        }
        else if (args[ii] instanceof Number)
        {
          result.append("{" + ii + "}");
        }
        else if (args[ii] instanceof Boolean)
        {
          result.append("{" + ii + "}");
        }
        else if (args[ii] instanceof Object[])
        {
          result.append(args[ii].getClass().getName() + "[{" + ii + "}]");
        }
        else
        {
          result.append(args[ii].getClass().getName() + "[{" + ii + "}]");
        }
      }
    }
    
    return result.toString();
  }
  
  /**
   * Get printable parameters.
   */
  private static Object[] getPrintableParamList(Object obj, Method method, Object[] args)
  {
    
    if (args == null)
    {
      return null;
    }
    
    Object[] result = new Object[args.length];
    
    for (int ii = 0; ii < args.length; ++ii)
    {
      
      // Nulls print as <null>. Object arrays are flattened one level into a comma list with the
      // same quoting, and nested arrays show only their class and toString.
      if (args[ii] == null)
      {
        result[ii] = "<null>";
      }
      else if (args[ii] instanceof Object[])
      {
        
        Object[] array = (Object[]) args[ii];
        
        StringBuffer arrayString = new StringBuffer();
        
        for (int jj = 0; jj < array.length; ++jj)
        {
          if (jj > 0)
          {
            arrayString.append(", ");
          }
          if (array[jj] == null)
          {
            arrayString.append("<null>");
          }
          else if (array[jj] instanceof String)
          {
            arrayString.append('"');
            arrayString.append(array[jj]);
            arrayString.append('"');
          }
          else if (array[jj] instanceof Number)
          {
            arrayString.append(array[jj]);
          }
          else if (array[jj] instanceof Boolean)
          {
            arrayString.append(array[jj]);
          }
          else if (array[jj] instanceof Object[])
          {
            arrayString.append(array[jj].getClass().getName());
            arrayString.append('[');
            arrayString.append(array[jj]);
            arrayString.append(']');
          }
          else
          {
            arrayString.append(array[jj].getClass().getName());
            arrayString.append('[');
            arrayString.append(array[jj]);
            arrayString.append(']');
          }
        }
        result[ii] = arrayString;
      }
      else if (args[ii] instanceof Properties)
      {
        // Only the Properties at index 1 of a Driver's connect is masked, and only in a clone, so
        // the driver still receives the real password. For example, {user=u, password=p} is traced
        // as {user=u, password=***}.
        if ((obj instanceof Driver) && (ii == 1) && "connect".equals(method.getName()))
        {
          Properties info = (Properties) args[ii];
          Properties clone = (Properties) info.clone();
          if (clone.containsKey("password"))
          {
            clone.setProperty("password", "***");
          }
          result[ii] = clone;
        }
        else
        {
          result[ii] = args[ii];
        }
      }
      else
      {
        // Other values, including primitive arrays, which are not Object[], are passed unchanged
        // for MessageFormat to render.
        result[ii] = args[ii];
      }
    }
    
    return result;
  }
  
  private static String formatObject(Object obj)
  {
    // Strings are quoted, and other values are shown as class name plus toString; for example, a
    // returned true prints as java.lang.Boolean[true].
    if (obj == null)
    {
      return "<null>";
    }
    else if (obj instanceof String)
    {
      return "\"" + obj + "\"";
    }
    else
    {
      return obj.getClass().getName() + '[' + obj + ']';
    }
  }
  
}
