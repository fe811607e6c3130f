/*
 * Static helpers for exceptions. The two trace-and-throw methods record the exception on the given
 * XITrace under the method name and then rethrow the same object. getStacktrace formats the stack
 * frames as tab-indented lines.
 */
package com.sap.aii.adapter.as2.ra.jca;

public class LogUtil
{
  public static void traceThrowRTE(XITrace trace, String methodName, RuntimeException rte)
    throws RuntimeException
  {
    trace.throwing(methodName, rte);
    throw rte;
  }

  public static void traceThrowE(XITrace trace, String methodName, Exception e)
    throws Exception
  {
    trace.throwing(methodName, e);
    throw e;
  }

  public static String getStacktrace(Exception ex)
  {
    String ret = "Stacktrace: \t";
    StackTraceElement[] stackTrace = ex.getStackTrace();
    if (stackTrace == null) {
      return ret;
    }

    for (int i = 0; i < stackTrace.length; i++) {
      ret = ret + "\n\t" + stackTrace[i].toString();
    }

    return ret;
  }
}
