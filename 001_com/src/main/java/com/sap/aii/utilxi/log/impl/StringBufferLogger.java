package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

/**
 * Tracer writes into a StringBuffer
 */
public class StringBufferLogger extends Logger 
{
	
  private StringBuffer sb;

  public StringBufferLogger() {
      sb = new StringBuffer();
  }

  public void setUseParentHandlers(boolean flag) {
      // do nothing -- always use own handlers in this trace 
  }

  public String getName() {
      return "StringBufferLogger";
  }

    /**
     * @return text buffered in this tracer
     */
  public String getText() {
      return sb.toString();
  }

    /**
     * clear internal buffer
     */
  public void clearText() {
      // A new buffer is created rather than emptied, so a String already returned by getText stays
      // unchanged.
      sb = new StringBuffer();
  }

  public void log( Level level, Category category, String message, 
                   Throwable t, Object... args) 
  {
      // The message is always run through MessageFormat, so a single quote or a brace in plain
      // text is read as format syntax even when no args are given.
      sb.append( MessageFormat.format(message, args) );
      sb.append( "\n" );
      if (t != null) {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          // The stack trace is appended after the message line, with its own newline at the end.
          t.printStackTrace(pw);
          sb.append( sw.getBuffer() );
          sb.append( "\n" );
      }
  }

  public Level getLevel() { 
      // Level and active level are fixed at FINEST, so this logger reports every level as enabled.
      return Level.FINEST;
  }

  public Level getActiveLevel() { 
      return Level.FINEST;
  } 
 
  public void setLevel( Level level ) {
      // do nothing -- trace always enabled 
  } 
}
