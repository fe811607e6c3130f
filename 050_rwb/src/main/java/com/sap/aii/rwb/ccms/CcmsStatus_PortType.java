package com.sap.aii.rwb.ccms;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * Proxy for the JCo function SXMB_MON_COMP_GET_STATUS of CcmsStatus.PortType.
 * Do not modify this file.
 */
public class CcmsStatus_PortType extends AbstractProxy {


  /**
   * Object with static meta data
   */
  private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor("urn:sap-com:document:sap:rfc:functions:CcmsStatus.PortType", new Object[][][]{{{"SXMB_MON_COMP_GET_STATUS","sxmb_Mon_Comp_Get_Status","SXMB_MON_COMP_GET_STATUS"},{"urn:sap-com:document:sap:rfc:functions:SXMB_MON_COMP_GET_STATUS.Input","com.sap.aii.rwb.ccms.Sxmb_Mon_Comp_Get_Status_Input"},{"urn:sap-com:document:sap:rfc:functions:SXMB_MON_COMP_GET_STATUS.Output","com.sap.aii.rwb.ccms.Sxmb_Mon_Comp_Get_Status_Output"},{"urn:sap-com:document:sap:rfc:functions:SXMB_MON_COMP_GET_STATUS.Exception","com.sap.aii.rwb.ccms.Sxmb_Mon_Comp_Get_Status_Fault_Exception","com.sap.aii.rwb.ccms.Sxmb_Mon_Comp_Get_Status_Fault"}}},1,CcmsStatus_PortType.class); //$NON-NLS-1$ //$NON-NLS-2$
  

  /**
   * Object with static meta data
   */
  private static final GenerationInfo staticGenerationInfo = new GenerationInfo("2.0",1064925594739L);
  

  /**
   * Default constructor
   */
  public CcmsStatus_PortType() {
    // The proxy descriptor maps the function to its Input, Output and Fault classes; the
    // constructor must keep passing this static descriptor.
    super(staticDescriptor, staticGenerationInfo,1);
  }
  
  
  /**
   * Synchronous execution of SXMB_MON_COMP_GET_STATUS. This call blocks until a return value is received.
   * Returns Sxmb_Mon_Comp_Get_Status_Output
   * @throws SystemFaultException in case of a system fault
   * @throws ApplicationFaultException in case of an application fault of an unexpected type
   * @throws Sxmb_Mon_Comp_Get_Status_Fault_Exception in case the function module raises a known exception
   * @param Sxmb_Mon_Comp_Get_Status_Input input parameters for the sxmb_Mon_Comp_Get_Status call.
   */
  public Sxmb_Mon_Comp_Get_Status_Output sxmb_Mon_Comp_Get_Status(Sxmb_Mon_Comp_Get_Status_Input Sxmb_Mon_Comp_Get_Status_Input) throws
      SystemFaultException, ApplicationFaultException, Sxmb_Mon_Comp_Get_Status_Fault_Exception {
    // Stays null if send$ returns null, and then null is returned to the caller.
    BaseType result = null;
    try {
      result = send$(Sxmb_Mon_Comp_Get_Status_Input,"urn:sap-com:document:sap:rfc:functions","CcmsStatus.PortType", "SXMB_MON_COMP_GET_STATUS",new Sxmb_Mon_Comp_Get_Status_Output()); //$NON-NLS-1$ //$NON-NLS-2$
    }
    catch (ApplicationFaultException e) { 
      // Only the declared fault type passes through unchanged; any other application fault is
      // wrapped in the wrong-type exception.
      if(e instanceof Sxmb_Mon_Comp_Get_Status_Fault_Exception) {
	   	throw (Sxmb_Mon_Comp_Get_Status_Fault_Exception)e;
      }
      throw createExceptionWrongExceptionType$( e); //throw the exception if exception type is not the expected one
    } 
    // A non-null result of another type is rejected here so the cast below cannot throw
    // ClassCastException.
    if ((result!=null) && !(result instanceof Sxmb_Mon_Comp_Get_Status_Output)) {
      throw createExceptionWrongType$(result);
    }
    
    return (Sxmb_Mon_Comp_Get_Status_Output) result;
  }

  
}
