/*
 * Hands out one lazily created SolManServiceImpl through the SolManService interface; it is built
 * on the first getSolManService call and returned on later calls.
 */
package com.sap.aii.ib.core.solman;

public class SolManServiceProvider
{
  private static SolManServiceImpl sSingleton;

  private static SolManServiceImpl getSingleton()
  {
    if (sSingleton == null)
    {
      sSingleton = new SolManServiceImpl();
    }
    return sSingleton;
  }

  public static SolManService getSolManService()
  {
    return getSingleton();
  }
}
