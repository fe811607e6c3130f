/*
 * Renders a log record as one text entry of level, logger short name, then message, followed by
 * the formatted throwable when the record carries one.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.LogUtil;

public class SimpleFormatter extends Formatter
{
  private static String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Constructor.
   */
  public SimpleFormatter()
  {
  }


  @Override
  public String format(LogRecord rec)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(rec.getLevel());
    sb.append(" ");
    sb.append(rec.getLogger().getShortName());
    sb.append(": ");
    sb.append(rec.getMessage());
    Throwable t = rec.getThrown();
    if (t != null) {
      // The throwable text is appended directly after the message, with no separator added here.
      sb.append( LogUtil.formatThrowable(t) );
    }
    return sb.toString();
  }
}
