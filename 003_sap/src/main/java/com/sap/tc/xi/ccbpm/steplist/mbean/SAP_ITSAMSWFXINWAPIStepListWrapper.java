package com.sap.tc.xi.ccbpm.steplist.mbean;

/**
 * The process step list MBean as the host registers it: its implementation reading the process engine's data
 * over RFC, through the RFC destination {@value #DESTINATION_NAME} of the destination service.
 */
public class SAP_ITSAMSWFXINWAPIStepListWrapper extends SAP_ITSAMSWFXINWAPIStepListDev_Impl {

  /** Name of the RFC destination (destination service) of the back end running the processes. */
  public static final String DESTINATION_NAME = "SWF_XI_NWA";

  /**
   * The public no-argument constructor fixes the destination, so the class can be created without
   * being told one. Changing the constant points the MBean at another back end.
   */
  public SAP_ITSAMSWFXINWAPIStepListWrapper() {
    super(DESTINATION_NAME);
  }
}
