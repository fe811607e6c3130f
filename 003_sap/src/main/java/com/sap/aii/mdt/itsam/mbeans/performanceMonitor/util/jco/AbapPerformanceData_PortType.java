/*
 * Client proxy for a port type that offers six function calls, each taking a typed input object
 * and returning a typed output object. One static descriptor, built when the class loads, lists
 * every operation with its input, output and fault types, and the constructor hands it with the
 * generation info to the AbstractProxy superclass. Each public method follows the same pattern: it
 * passes its input and a newly created output object to the inherited send$, rethrows its own
 * fault exception, replaces any other application fault with the exception built by
 * createExceptionWrongExceptionType$, and checks the result's type before casting it.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * This class implements the runtime interface of the port type {@code AbapPerformanceData}
 * (Target Namespace: urn:sap-com:document:sap:rfc:functions).
 */
public class AbapPerformanceData_PortType extends AbstractProxy {
  /**
   * Each row describes one operation in four groups: the operation name, the Java method name and
   * the name again; the input URN and class; the output URN and class; and the fault URN,
   * exception class and fault class. The classes are named as strings, so the compiler does not
   * check them, and renaming or moving any of these classes means editing this table to match. The
   * names in the first group match the strings the methods below pass to send$.
   */
  private static final BaseProxyDescriptor staticDescriptor =
      BaseProxyDescriptorFactory
          .createNewBaseProxyDescriptor(
              "urn:sap-com:document:sap:rfc:functions:AbapPerformanceData.PortType",
              new Object[][][] {
                  {{"SXMS_PF_LEVEL12_AGGDATA_OPT", "sxms_Pf_Level12_Aggdata_Opt",
                      "SXMS_PF_LEVEL12_AGGDATA_OPT"},
                      {
                          "urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL12_AGGDATA_OPT.Input",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Input"},
                      {
                          "urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL12_AGGDATA_OPT.Output",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Output"},
                      {
                          "urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL12_AGGDATA_OPT.Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Fault"}},
                  {{"SXMS_PF_LEVEL3_AGGDATA", "sxms_Pf_Level3_Aggdata", "SXMS_PF_LEVEL3_AGGDATA"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL3_AGGDATA.Input",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Input"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL3_AGGDATA.Output",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Output"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL3_AGGDATA.Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Fault_Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Fault"}},
                  {{"SXMS_PF_LEVEL12_RAWDATA", "sxms_Pf_Level12_Rawdata", "SXMS_PF_LEVEL12_RAWDATA"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL12_RAWDATA.Input",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Rawdata_Input"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL12_RAWDATA.Output",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Rawdata_Output"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL12_RAWDATA.Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Rawdata_Fault_Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Rawdata_Fault"}},
                  {{"SXMS_PF_LEVEL3_RAWDATA", "sxms_Pf_Level3_Rawdata", "SXMS_PF_LEVEL3_RAWDATA"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL3_RAWDATA.Input",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Rawdata_Input"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL3_RAWDATA.Output",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Rawdata_Output"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_LEVEL3_RAWDATA.Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Rawdata_Fault_Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Rawdata_Fault"}},
                  {{"SXMS_PF_GET_COMPONENTS", "sxms_Pf_Get_Components", "SXMS_PF_GET_COMPONENTS"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_COMPONENTS.Input",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Input"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_COMPONENTS.Output",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Output"},
                      {"urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_COMPONENTS.Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Fault_Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Fault"}},
                  {{"SXMS_PF_GET_RWB_RESULT_SET_MAX", "sxms_Pf_Get_Rwb_Result_Set_Max",
                      "SXMS_PF_GET_RWB_RESULT_SET_MAX"},
                      {
                          "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_RWB_RESULT_SET_MAX.Input",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Rwb_Result_Set_Max_Input"},
                      {
                          "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_RWB_RESULT_SET_MAX.Output",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Rwb_Result_Set_Max_Output"},
                      {
                          "urn:sap-com:document:sap:rfc:functions:SXMS_PF_GET_RWB_RESULT_SET_MAX.Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Rwb_Result_Set_Max_Fault_Exception",
                          "com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Rwb_Result_Set_Max_Fault"}}},
              1, AbapPerformanceData_PortType.class);
  /**
   * Shared by every instance, like the descriptor, and passed unchanged to the superclass
   * constructor.
   */
  private static final GenerationInfo staticGenerationInfo =
      new GenerationInfo("2.0", 1413205374487l);

  /**
   * Default constructor.
   */
  public AbapPerformanceData_PortType() {
    // Both static objects go to AbstractProxy, so every instance works from the same operation
    // table.
    super(staticDescriptor, staticGenerationInfo, 1);
  }

  /**
   * Executes the business method {@code SXMS_PF_LEVEL12_AGGDATA_OPT}
   */
  public Sxms_Pf_Level12_Aggdata_Opt_Output sxms_Pf_Level12_Aggdata_Opt(
      Sxms_Pf_Level12_Aggdata_Opt_Input Sxms_Pf_Level12_Aggdata_Opt_Input)
      throws SystemFaultException, Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception,
      ApplicationFaultException {
    BaseType $result = null;
    try {
      // The namespace and port type name sent here are the prefix and suffix of the descriptor's
      // URN, and the operation name equals the first entry of this operation's row.
      // SystemFaultException is not caught and reaches the caller unchanged.
      $result =
          send$(Sxms_Pf_Level12_Aggdata_Opt_Input, "urn:sap-com:document:sap:rfc:functions",
              "AbapPerformanceData.PortType", "SXMS_PF_LEVEL12_AGGDATA_OPT",
              new Sxms_Pf_Level12_Aggdata_Opt_Output());
    } catch (ApplicationFaultException e) {
      // Only this operation's own fault exception is rethrown as it is, keeping its declared
      // checked type for the caller.
      if (e instanceof Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception) {
        throw (Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception) e;
      } else {
        // Any other ApplicationFaultException, including a fault exception that belongs to another
        // operation of this port, is not rethrown directly but replaced by what
        // createExceptionWrongExceptionType$ builds.
        throw createExceptionWrongExceptionType$(e);
      }
    }
    // A null result passes this check, so callers can receive null; a non-null result of another
    // type is reported through createExceptionWrongType$ instead of as a ClassCastException at the
    // cast below.
    if ($result != null && !($result instanceof Sxms_Pf_Level12_Aggdata_Opt_Output)) {
      throw createExceptionWrongType$($result);
    }
    // The cast cannot fail here, because the check above has excluded every non-null value of
    // another type.
    return (Sxms_Pf_Level12_Aggdata_Opt_Output) $result;
  }

  /**
   * Executes the business method {@code SXMS_PF_GET_RWB_RESULT_SET_MAX}
   */
  public Sxms_Pf_Get_Rwb_Result_Set_Max_Output sxms_Pf_Get_Rwb_Result_Set_Max(
      Sxms_Pf_Get_Rwb_Result_Set_Max_Input Sxms_Pf_Get_Rwb_Result_Set_Max_Input)
      throws SystemFaultException, Sxms_Pf_Get_Rwb_Result_Set_Max_Fault_Exception,
      ApplicationFaultException {
    BaseType $result = null;
    try {
      // Same call pattern as SXMS_PF_LEVEL12_AGGDATA_OPT, with the operation name from the sixth
      // descriptor row; the order of the methods here does not follow the order of the rows.
      $result =
          send$(Sxms_Pf_Get_Rwb_Result_Set_Max_Input, "urn:sap-com:document:sap:rfc:functions",
              "AbapPerformanceData.PortType", "SXMS_PF_GET_RWB_RESULT_SET_MAX",
              new Sxms_Pf_Get_Rwb_Result_Set_Max_Output());
    } catch (ApplicationFaultException e) {
      if (e instanceof Sxms_Pf_Get_Rwb_Result_Set_Max_Fault_Exception) {
        // Example: a Sxms_Pf_Level3_Rawdata_Fault_Exception raised during this call would not
        // match here and would go to the else branch, even though it is a declared fault of this
        // port.
        throw (Sxms_Pf_Get_Rwb_Result_Set_Max_Fault_Exception) e;
      } else {
        throw createExceptionWrongExceptionType$(e);
      }
    }
    if ($result != null && !($result instanceof Sxms_Pf_Get_Rwb_Result_Set_Max_Output)) {
      // Guards the cast below; a null output passes through, as in the other methods.
      throw createExceptionWrongType$($result);
    }
    return (Sxms_Pf_Get_Rwb_Result_Set_Max_Output) $result;
  }

  /**
   * Executes the business method {@code SXMS_PF_LEVEL3_RAWDATA}
   */
  public Sxms_Pf_Level3_Rawdata_Output sxms_Pf_Level3_Rawdata(
      Sxms_Pf_Level3_Rawdata_Input Sxms_Pf_Level3_Rawdata_Input)
      throws SystemFaultException, Sxms_Pf_Level3_Rawdata_Fault_Exception,
      ApplicationFaultException {
    BaseType $result = null;
    try {
      // Sends the input under SXMS_PF_LEVEL3_RAWDATA, the fourth descriptor row; the
      // Sxms_Pf_Level3_Rawdata_Output created here is the class that row lists as its output.
      $result =
          send$(Sxms_Pf_Level3_Rawdata_Input, "urn:sap-com:document:sap:rfc:functions",
              "AbapPerformanceData.PortType", "SXMS_PF_LEVEL3_RAWDATA",
              new Sxms_Pf_Level3_Rawdata_Output());
    } catch (ApplicationFaultException e) {
      if (e instanceof Sxms_Pf_Level3_Rawdata_Fault_Exception) {
        throw (Sxms_Pf_Level3_Rawdata_Fault_Exception) e;
      } else {
        // Faults that do not belong to SXMS_PF_LEVEL3_RAWDATA leave this method only in the form
        // that createExceptionWrongExceptionType$ gives them.
        throw createExceptionWrongExceptionType$(e);
      }
    }
    if ($result != null && !($result instanceof Sxms_Pf_Level3_Rawdata_Output)) {
      throw createExceptionWrongType$($result);
    }
    // Returns the checked result, or null if send$ returned null.
    return (Sxms_Pf_Level3_Rawdata_Output) $result;
  }

  /**
   * Executes the business method {@code SXMS_PF_LEVEL12_RAWDATA}
   */
  public Sxms_Pf_Level12_Rawdata_Output sxms_Pf_Level12_Rawdata(
      Sxms_Pf_Level12_Rawdata_Input Sxms_Pf_Level12_Rawdata_Input)
      throws SystemFaultException, Sxms_Pf_Level12_Rawdata_Fault_Exception,
      ApplicationFaultException {
    BaseType $result = null;
    try {
      // Operation SXMS_PF_LEVEL12_RAWDATA, the third descriptor row; the name string here and the
      // first entry of that row are the same text, kept in two places.
      $result =
          send$(Sxms_Pf_Level12_Rawdata_Input, "urn:sap-com:document:sap:rfc:functions",
              "AbapPerformanceData.PortType", "SXMS_PF_LEVEL12_RAWDATA",
              new Sxms_Pf_Level12_Rawdata_Output());
    } catch (ApplicationFaultException e) {
      if (e instanceof Sxms_Pf_Level12_Rawdata_Fault_Exception) {
        // The cast only narrows the static type so that the declared
        // Sxms_Pf_Level12_Rawdata_Fault_Exception can be thrown; the object thrown is the same one
        // that was caught.
        throw (Sxms_Pf_Level12_Rawdata_Fault_Exception) e;
      } else {
        throw createExceptionWrongExceptionType$(e);
      }
    }
    if ($result != null && !($result instanceof Sxms_Pf_Level12_Rawdata_Output)) {
      throw createExceptionWrongType$($result);
    }
    return (Sxms_Pf_Level12_Rawdata_Output) $result;
  }

  /**
   * Executes the business method {@code SXMS_PF_GET_COMPONENTS}
   */
  public Sxms_Pf_Get_Components_Output sxms_Pf_Get_Components(
      Sxms_Pf_Get_Components_Input Sxms_Pf_Get_Components_Input) throws SystemFaultException,
      Sxms_Pf_Get_Components_Fault_Exception, ApplicationFaultException {
    BaseType $result = null;
    try {
      // Operation SXMS_PF_GET_COMPONENTS, the fifth descriptor row, following the same send, fault
      // and type-check steps.
      $result =
          send$(Sxms_Pf_Get_Components_Input, "urn:sap-com:document:sap:rfc:functions",
              "AbapPerformanceData.PortType", "SXMS_PF_GET_COMPONENTS",
              new Sxms_Pf_Get_Components_Output());
    } catch (ApplicationFaultException e) {
      if (e instanceof Sxms_Pf_Get_Components_Fault_Exception) {
        throw (Sxms_Pf_Get_Components_Fault_Exception) e;
      } else {
        throw createExceptionWrongExceptionType$(e);
      }
    }
    if ($result != null && !($result instanceof Sxms_Pf_Get_Components_Output)) {
      // A result of the wrong type, for example an output object of another operation, is turned
      // into the exception from createExceptionWrongType$ rather than returned.
      throw createExceptionWrongType$($result);
    }
    return (Sxms_Pf_Get_Components_Output) $result;
  }

  /**
   * Executes the business method {@code SXMS_PF_LEVEL3_AGGDATA}
   */
  public Sxms_Pf_Level3_Aggdata_Output sxms_Pf_Level3_Aggdata(
      Sxms_Pf_Level3_Aggdata_Input Sxms_Pf_Level3_Aggdata_Input) throws SystemFaultException,
      Sxms_Pf_Level3_Aggdata_Fault_Exception, ApplicationFaultException {
    BaseType $result = null;
    try {
      // Operation SXMS_PF_LEVEL3_AGGDATA, the second descriptor row, taking a
      // Sxms_Pf_Level3_Aggdata_Input.
      $result =
          send$(Sxms_Pf_Level3_Aggdata_Input, "urn:sap-com:document:sap:rfc:functions",
              "AbapPerformanceData.PortType", "SXMS_PF_LEVEL3_AGGDATA",
              new Sxms_Pf_Level3_Aggdata_Output());
    } catch (ApplicationFaultException e) {
      if (e instanceof Sxms_Pf_Level3_Aggdata_Fault_Exception) {
        throw (Sxms_Pf_Level3_Aggdata_Fault_Exception) e;
      } else {
        // As in every method of this class, an application fault leaves either through the rethrow
        // of the operation's own type or through createExceptionWrongExceptionType$.
        throw createExceptionWrongExceptionType$(e);
      }
    }
    if ($result != null && !($result instanceof Sxms_Pf_Level3_Aggdata_Output)) {
      throw createExceptionWrongType$($result);
    }
    // Returns null or a Sxms_Pf_Level3_Aggdata_Output; no other type can reach this line.
    return (Sxms_Pf_Level3_Aggdata_Output) $result;
  }

}
