/*
 * Bridges the Apache commons-logging Log interface to an SAP logging Location named by the
 * category, so libraries that log through commons-logging write into the server's trace. Each log
 * method checks the matching severity on the Location before formatting, and trace-level calls map
 * to debug. A message that comes with a Throwable is flattened into one text: the message line
 * followed by the stack trace.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;

public class ApacheHTTPLogger
  implements Log
{
  /**
   * Every level check and write goes through this one Location, and setSeverity changes it
   * directly.
   */
  private Location location;
  
  public ApacheHTTPLogger(String category)
  {
    this.location = Location.getLocation(category);
  }
  
  public boolean isDebugEnabled()
  {
    return this.location.beDebug();
  }
  
  public boolean isErrorEnabled()
  {
    return this.location.beError();
  }
  
  public boolean isFatalEnabled()
  {
    return this.location.beFatal();
  }
  
  public boolean isInfoEnabled()
  {
    return this.location.beInfo();
  }
  
  /**
   * There is no separate trace level; trace is enabled exactly when debug is.
   */
  public boolean isTraceEnabled()
  {
    return this.location.beDebug();
  }
  
  public boolean isWarnEnabled()
  {
    return this.location.beWarning();
  }
  
  public void trace(Object message)
  {
    debug(message);
  }
  
  public void trace(Object message, Throwable t)
  {
    debug(message, t);
  }
  
  public void debug(Object message)
  {
    if (this.location.beDebug()) {
      // Callers must pass a non-null message, since toString is called on it here and in the other
      // single-argument methods.
      this.location.debugT(message.toString());
    }
  }
  
  public void debug(Object message, Throwable t)
  {
    if (this.location.beDebug()) {
      this.location.debugT(createString(message, t));
    }
  }
  
  public void info(Object message)
  {
    if (this.location.beInfo()) {
      this.location.infoT(message.toString());
    }
  }
  
  public void info(Object message, Throwable t)
  {
    if (this.location.beInfo()) {
      this.location.infoT(createString(message, t));
    }
  }
  
  public void warn(Object message)
  {
    if (this.location.beWarning()) {
      this.location.warningT(message.toString());
    }
  }
  
  public void warn(Object message, Throwable t)
  {
    if (this.location.beWarning()) {
      this.location.warningT(createString(message, t));
    }
  }
  
  public void error(Object message)
  {
    if (this.location.beError()) {
      this.location.errorT(message.toString());
    }
  }
  
  public void error(Object message, Throwable t)
  {
    if (this.location.beError()) {
      this.location.errorT(createString(message, t));
    }
  }
  
  public void fatal(Object message)
  {
    if (this.location.beFatal()) {
      this.location.fatalT(message.toString());
    }
  }
  
  public void fatal(Object message, Throwable t)
  {
    if (this.location.beFatal()) {
      this.location.fatalT(createString(message, t));
    }
  }
  
  /**
   * Prints the message on its own line, then the throwable's stack trace, into an in-memory
   * buffer, and returns the buffer as text in the platform default charset. The message goes
   * through println(Object), so a null message shows as "null".
   */
  private static String createString(Object message, Throwable t)
  {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    PrintStream po = new PrintStream(bo);
    po.println(message);
    t.printStackTrace(po);
    return bo.toString();
  }
  
  /**
   * Sets the Location's effective severity, which drives every is...Enabled check above.
   */
  public void setSeverity(int seveirty)
  {
    this.location.setEffectiveSeverity(seveirty);
  }
  
  public int getSeverity()
  {
    return this.location.getEffectiveSeverity();
  }
}
