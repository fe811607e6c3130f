/*
 * Holds one error record for the system status: its source, code, text, category, connection name
 * and cause, stamped with the creation time in milliseconds. The status starts at 1. The first
 * setStatus call replaces it, and later calls OR new bits into it. Both status methods are
 * synchronized, so changes are seen across threads. getSize gives a rough byte count of the
 * record's text.
 */
package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector;

import java.util.Date;

public class SystemMatrixVectorImpl implements SystemMatrixVector
{
  static final long serialVersionUID = 4487579398809581499L;
  private String sourceClass;
  private String errorCode;
  private String errorText;
  private int errorCategory;
  private String connectionName;
  private Throwable cause;
  private long time;
  private int status;
  
  SystemMatrixVectorImpl(String sourceClass, String errorCode, String errorText, int errorCategory, String connectionName, Throwable cause)
  {
    this.sourceClass = sourceClass;
    this.errorCode = errorCode;
    this.errorText = errorText;
    this.errorCategory = errorCategory;
    this.connectionName = connectionName;
    this.cause = cause; 
    Date date = new Date();
    this.time = date.getTime();
    // Status 1 is the marker that setStatus checks to choose between replacing the status and
    // combining with it.
    status = 1;
  }

  public String getSource()
  {
    return sourceClass;
  }

  public String getErrorCode()
  {
    return errorCode;
  }

  public String getErrorText()
  {
    return errorText;
  }

  public int getErrorCategory()
  {
    return errorCategory;
  }

  public String getConnectionName()
  {
    return connectionName;
  }

  public Throwable getCause()
  {
    return cause;
  }

  public long getTimestamp()
  {
    return time;
  }

  // Rough memory estimate: 2 bytes per character of each string plus a fixed overhead.
  int getSize()
  {
    int size = 0;
    
    if (sourceClass != null)
    {
      size += 2*sourceClass.length();
    }

    if (errorCode != null)
    {
      size += 2*errorCode.length();
    }
    
    if (errorText != null)
    {
      size += 2*errorText.length();
    }
    
    if (connectionName != null)
    {
      size += 2*connectionName.length();
    }
    
    if (cause != null)
    {
      // The cause counts by the length of its toString text, so a cause with a long message makes
      // the estimate larger.
      size += 2*cause.toString().length();
    }
    
    size += 16;

    
    return size;
  }
  
  public synchronized int getStatus()
  {
    return this.status;
  }
  
  public synchronized void setStatus(int status)
  {
    // Example: from 1, setStatus(4) gives 4, and then setStatus(2) gives 4|2 = 6. Once the status
    // leaves 1, bits can only be added, never cleared.
    if (this.status == 1)
    {
      this.status = status;
    }
    else
    {
      this.status = this.status | status;
    }
  }
}
