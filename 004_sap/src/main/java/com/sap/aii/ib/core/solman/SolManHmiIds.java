/*
 * Holds the string identifiers for the remote "solman" HMI service: the service id, the parameter
 * names used as method-input map keys, and the method ids turned into URIs when a method is
 * invoked.
 */
package com.sap.aii.ib.core.solman;

public class SolManHmiIds
{
  public static final String ServiceId = "solman";
  public interface ParameterIds
  {
    String SolManPimInput     = "pim";
    String RoaInput           = "roa";
    String oidmap             = "oidmap";
    String referenceMode      = "referenceMode";
    String b2bPcimMode        = "b2bPcimMode";
    String bcePcimMode        = "bcePcimMode";
    String pcimMode           = "pcimMode";
  }
  public interface MethodIds
  {
    String Pim2Process        = "pim2process";
    String HelloWorld         = "hello";
    String ROA                = "roa";
    String LOAD               = "loadmodels";
  }
}
