/*
 * Checked exception offering no-argument, message, cause and message-plus-cause constructors, each
 * delegating directly to the matching Exception constructor.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.exception;

public class SegmentException extends Exception
{

	private static final long serialVersionUID = 1L;

  public SegmentException()
  {
    super();
  }

  public SegmentException(String error)
  {
    super(error);
  }
  
  public SegmentException(Exception error)
  {
    super(error);
  }
  
  public SegmentException(String error, Exception e)
  {
    super(error, e);
  }

}
