/*
 * Holds HMI specification version ids; HMI_CURRENT carries the same value as HMI_02_000, and main
 * only prints it.
 */
package com.sap.aii.util.hmi.core;

import com.sap.aii.util.log.api.Logger;

public abstract class HmiCore
{
  private static final Logger sLogger =
    Logger.getLogger(HmiCore.class.getName());

  public static final String HMI_CURRENT = "2.0";

  public interface SpecVersionIds
  {
    public static final String HMI_01_000 = "1.0";
    public static final String HMI_02_000 = "2.0";
  }

  public static void main(java.lang.String[] args)
  {
    System.out.println("HMI specification " + HmiCore.HMI_CURRENT);

  }
}
