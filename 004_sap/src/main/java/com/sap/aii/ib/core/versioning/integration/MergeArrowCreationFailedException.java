package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Represents the exception generated when the creation of a MergeArrow fails
 */
public class MergeArrowCreationFailedException
    extends VersionSetIntegrationException
{
  static final private long serialVersionUID = 420L;

  /**
   * Constructor
   */
  public MergeArrowCreationFailedException( Throwable rootCause )
  {
    // Both constructors pass straight to VersionSetIntegrationException without adding any
    // information.
    super( rootCause );
  }

  /**
   * Constructor
   */
  public MergeArrowCreationFailedException( BabelMessage msg )
  {
    super( msg );
  }
}
