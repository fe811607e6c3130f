/*
 * Contract for an archive held by a mapping: a read-only name plus settable jar bytes, file name
 * and encoding.
 */
package com.sap.aii.ib.bom.mapping;

public abstract interface Archive
{
  public abstract String getName();
  
  public abstract byte[] getJar();
  
  public abstract void setJar(byte[] paramArrayOfByte);
  
  public abstract String getFileName();
  
  public abstract void setFileName(String paramString);
  
  public abstract String getEncoding();
  
  public abstract void setEncoding(String paramString);
}
