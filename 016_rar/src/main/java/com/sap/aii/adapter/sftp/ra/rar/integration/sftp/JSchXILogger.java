/*
 * Routes JSch's internal log output into the adapter trace, mapping JSch levels 0 to 4 (debug to
 * fatal) onto trace severities 100 to 600.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.Logger;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;

public class JSchXILogger implements Logger {
  private static final ITrace TRACE = TraceFactory.getTrace(JSchXILogger.class.getName());

  public JSchXILogger(){};
  // Maps JSch log levels to trace severities
  @Override
  public boolean isEnabled(int logLevel) {
    switch(logLevel){
      // JSch asks isEnabled before it builds a message, so each level is logged only when the
      // trace would record its severity.
      case 0: return TRACE.beLogged(100);

      case 1: return TRACE.beLogged(300);

    case 2: return TRACE.beLogged(400);
        
    case 3: return TRACE.beLogged(500);

      case 4: return TRACE.beLogged(600);
        
    // Unknown levels report as disabled here.
    default: return false;
    }
  }

  @Override
  public void log(int logLevel, String message) {
    switch(logLevel) {
      case 0: TRACE.debug("log", message);
        break;
      case 1: TRACE.info("log", message);
        break;
      case 2: TRACE.warning("log", message);
        break;
      case 3: TRACE.error("log", message);
        break;
    case 4: TRACE.fatal("log", message);
        break;
      // Unknown levels are still written at debug if log is called for them.
      default: TRACE.debug("log", message);
        break;
    }
  }
}
