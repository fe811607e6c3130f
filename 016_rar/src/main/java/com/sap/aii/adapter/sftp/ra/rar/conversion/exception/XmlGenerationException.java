/*
 * Checked exception that forwards an optional message and optional wrapped exception to Exception;
 * like its siblings here it adds no fields of its own.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.exception;

public class XmlGenerationException extends Exception
{

	private static final long serialVersionUID = 1L;

  public XmlGenerationException()
  {
    super();
  }

  public XmlGenerationException(String error)
  {
    super(error);
  }
  
  public XmlGenerationException(Exception error)
  {
    super(error);
  }
  
  public XmlGenerationException(String error, Exception e)
  {
    super(error, e);
  }

}
