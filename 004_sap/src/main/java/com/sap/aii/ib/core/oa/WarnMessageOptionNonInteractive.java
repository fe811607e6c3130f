package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.core.util.WarnMessageOptions;

/**
 * Warn message options which mark the processing as non-interactive
 *
 */
public class WarnMessageOptionNonInteractive
  extends WarnMessageOptions
{
  private static final long serialVersionUID = 42;

  public WarnMessageOptionNonInteractive()
  {
    super();
  }

  /**
   * Always true, so all processing with these options is non-interactive.
   */
  public boolean isNonInteractive(){return true;}
}
