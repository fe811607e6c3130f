package com.sap.aii.ib.bom.gen;

import com.sap.guid.IGUID;

/**
 * Inferfaces for context based on a SWC-GUID and optional level.
 */
public interface SwcContext extends VersionContext {


  /**
   * Sentinel that getSupportPackage may return; compare against this constant rather than the
   * literal.
   */
  public static final int CURRENT_DEV = -1;

  public int getSupportPackage();

  /**
   * The guid of the software componentent this context is based on.
   * 
   */
  public IGUID getSwcGuid();

}
