/*
 * Decides whether a log record passes by checking up to three criteria: a minimum level, a logger
 * (through its contains check on the record's logger), and an exact thread name; a criterion left
 * null is skipped, so with all three null every record passes.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

public class SimpleFilter implements Filter
{
  private Logger logger = null;
  private Level level = null;
  private String thread = null;


  public SimpleFilter (Logger logger, Level level, String threadName)
  {
    this.logger = logger;
    this.level = level;
    this.thread = threadName;
  }


  public boolean isLoggable (LogRecord rec)
  {
    // A record whose priority equals the filter level's priority passes; only a strictly lower
    // priority is rejected.
    if ( (level != null && rec.getLevel().getPriority() < level.getPriority())
      || (logger != null && ! logger.contains(rec.getLogger()))
      || (thread != null && ! rec.getThreadName().equals(thread)) ) {
      return false;
    }
    return true;
  }


  @Override
  public String toString()
  {
    // With logger "com.foo", level INFO and thread "main" this gives "com.foo" [INFO], main in
    // quotes as built; all three null gives an empty string.
    StringBuffer sb = new StringBuffer();
    if (logger != null) sb.append("\"").append(logger.getName()).append("\"");
    if (level != null) sb.append(" [").append(level.getName()).append("]");
    if (thread != null) sb.append(", ").append(thread);
    return sb.toString();
  }
}
