/*
 * Wraps failures of version history lookups in one exception type: createFromException returns an
 * existing VersionHistoryException unchanged and wraps any other exception as the root cause
 * through the private constructor.
 */
package com.sap.aii.ib.core.versioning.history;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exception class for the version history
 */
public class VersionHistoryException extends ClientServerException
{
  static final private long serialVersionUID = 420L;

  /**
   * Constructor
   */
  private VersionHistoryException( Throwable rootCause )
  {
    super( rootCause );
  }

  /**
   * Constructor
   */
  public VersionHistoryException( BabelMessage babelMsg )
  {
    super( babelMsg );
  }

  /**
   * Converts generic exception into a version history exception.
   */
  static public VersionHistoryException createFromException( Exception e )
  {
    // Passing the same instance through keeps a VersionHistoryException from being nested inside
    // another.
    if ( e instanceof VersionHistoryException )
    {
      return (VersionHistoryException) e;
    }
    else
    {
      return new VersionHistoryException( e );
    }
  }
}
