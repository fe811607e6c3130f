/*
 * Proxy for the remote function XI_CCMS_CREATE_GRMG_DEST. A static descriptor ties that function
 * to the Java method and to its Input, Output and Fault classes, and the method sends the input
 * through the inherited send$ and checks the type of the reply. GrmgBuilder creates one proxy,
 * sets its JCo client, and calls it once with all collected destinations.
 */
package com.sap.aii.rwb.ccms.grmg;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

//================= Proxy ===========================
public class GrmgCreateDest_PortType extends AbstractProxy
{

  /**
   * The entries name the operation, the input class, the output class, and the fault exception
   * with its fault class, each keyed by its RFC namespace.
   */
  private static final BaseProxyDescriptor delegate = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
      "urn:sap-com:document:sap:rfc:functions:GrmgCreateDest.PortType", new Object[][][]
      { {
      {
      "XI_CCMS_CREATE_GRMG_DEST", "xi_Ccms_Create_Grmg_Dest",
      "XI_CCMS_CREATE_GRMG_DEST"
      },
      {
      "urn:sap-com:document:sap:rfc:functions:XI_CCMS_CREATE_GRMG_DEST.Input",
      "com.sap.aii.rwb.ccms.grmg.Xi_Ccms_Create_Grmg_Dest_Input"
      },
      {
      "urn:sap-com:document:sap:rfc:functions:XI_CCMS_CREATE_GRMG_DEST.Output",
      "com.sap.aii.rwb.ccms.grmg.Xi_Ccms_Create_Grmg_Dest_Output"
      },
      {
      "urn:sap-com:document:sap:rfc:functions:XI_CCMS_CREATE_GRMG_DEST.Exception",
      "com.sap.aii.rwb.ccms.grmg.Xi_Ccms_Create_Grmg_Dest_Fault_Exception",
      "com.sap.aii.rwb.ccms.grmg.Xi_Ccms_Create_Grmg_Dest_Fault"
      }
      }
      }, 1, GrmgCreateDest_PortType.class
      );

  private static final GenerationInfo generationInfo = new GenerationInfo("2.0",
      1061826692249L);

  /**
   * Each instance shares the same static descriptor and generation info.
   */
  public GrmgCreateDest_PortType(){
	      super(delegate, generationInfo, 1);
  }
  
  public Xi_Ccms_Create_Grmg_Dest_Output xi_Ccms_Create_Grmg_Dest(
      Xi_Ccms_Create_Grmg_Dest_Input input) throws
      Xi_Ccms_Create_Grmg_Dest_Fault_Exception,
      SystemFaultException, ApplicationFaultException
  {
    BaseType result = null;
    try {
      result = send$(input, "urn:sap-com:document:sap:rfc:functions",
    		  "GrmgCreateDest.PortType", "XI_CCMS_CREATE_GRMG_DEST",
    		  new Xi_Ccms_Create_Grmg_Dest_Output());
    } catch (ApplicationFaultException afe) {
      // The declared fault exception is rethrown unchanged, and any other application fault is
      // replaced by the wrong-exception-type error. Callers catching ApplicationFaultException, as
      // GrmgBuilder does, get both.
      if (afe instanceof Xi_Ccms_Create_Grmg_Dest_Fault_Exception)
        throw (Xi_Ccms_Create_Grmg_Dest_Fault_Exception) afe;
      else
        throw createExceptionWrongExceptionType$(afe);
    }
    // A null reply passes through as null, and a reply of any other class raises the wrong-type
    // error.
    if (result != null &&
        !(result instanceof Xi_Ccms_Create_Grmg_Dest_Output))
      throw createExceptionWrongType$(result);
    return (Xi_Ccms_Create_Grmg_Dest_Output) result;
  }
  
}
//================= Proxy ===========================
