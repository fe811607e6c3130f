package com.sap.aii.adapter.sftp.ra.rar.jca;

/**
 * Logging and exception utility.
 * 
 */
public class LogUtil {

  /**
   * Puts exception into trace, then calls <tt>throw</tt>.
   * 
   * @param trace the trace instance
   * @param signature the method signature
   * @param rte RuntimeException to throw
   * @throws RuntimeException the <tt>rte</tt>
   */
  public static void traceThrowRTE(XITrace trace, String signature, RuntimeException rte) throws RuntimeException {

    // Traces the exception before rethrowing, so the trace always records where it left. The
    // method never returns normally.
    trace.throwing(signature, rte);
    throw rte;
  }

  /**
   * Puts exception into trace, then calls <tt>throw</tt>.
   * 
   * @param trace the trace instance
   * @param signature the method signature
   * @param e Exception to throw
   * @throws Exception the <tt>e</tt>
   */
  public static void traceThrowE(XITrace trace, String signature, Exception e) throws Exception {

    // Same as traceThrowRTE, for checked exceptions; callers must declare or handle Exception.
    trace.throwing(signature, e);
    throw e;
  }

  /**
   * Gets a <tt>String</tt> representation of the stack trace for the <tt>Exception</tt>.
   * 
   * @param ex <tt>Exception</tt> to get stack trace from
   * @return String with "Stacktrace:" in the beginning of the string
   */
  public static String getStacktrace(Exception ex) {
    String ret = "Stacktrace: \t"; //$NON-NLS-1$

    StackTraceElement[] stackTrace = ex.getStackTrace();
    // Guards against a null stack trace array; the result is then just the prefix.
    if (stackTrace == null) {
      return ret; // no stack trace available
    }
    // Each frame is added on a new, tab-indented line after the prefix.
    for (int i = 0; i < stackTrace.length; i++) {
      ret += "\n\t" + stackTrace[i].toString(); //$NON-NLS-1$
    }

    return ret;
  }

}
