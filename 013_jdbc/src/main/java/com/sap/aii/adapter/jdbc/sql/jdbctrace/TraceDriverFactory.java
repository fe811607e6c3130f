package com.sap.aii.adapter.jdbc.sql.jdbctrace;

import com.sap.aii.af.lib.trace.Trace;

import java.sql.Driver;

/**
 * Factory for JDBC drivers with tracing capabilities. The JDBC driver proxy
 * returned by this class writes trace statements for each JDBC API call.
 */
public class TraceDriverFactory
{
  private static final String VERSION_ID = "$Id" + ": " + "//tc/xpi.adapters/NW750EXT_16_REL/src/" + "_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/sql/jdbctrace/TraceDriverFactory.java" + "#1 $"; //$NON-NLS-1$
  
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Stateless singleton, created eagerly at class load.
   */
  private static final TraceDriverFactory INSTANCE = new TraceDriverFactory();
  
  private TraceDriverFactory()
  {
  }
  
  public static TraceDriverFactory getInstance()
  {
    return INSTANCE;
  }
  
  /**
   * Create a JDBC driver that traces its invocations, while delegating to a
   * real driver.
   *
   * @param jdbcDriver
   *          The driver to delegate to.
   * @param traceArguments
   *          <code>true</code> if the values of the parameters of the JDBC API
   *          calls should be traced.
   */
  public Driver createDriverTracingProxy(Driver jdbcDriver, boolean traceArguments)
  {
    final String SIGNATURE = "createDriverTracingProxy(Driver, boolean)";
    
    TRACE.entering(SIGNATURE, new Object[] { jdbcDriver, new Boolean(traceArguments) });
    
    // Only the Driver interface is exposed by the proxy; objects it returns through JDBC
    // interfaces are wrapped in turn by TraceInvocationHandler.
    Driver result = (Driver) TraceInvocationHandler.createProxy(jdbcDriver, Driver.class, traceArguments);
    
    TRACE.exiting(SIGNATURE, result);
    
    return result;
  }
}
