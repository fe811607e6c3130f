package com.sap.tc.xi.ccbpm.poverview.mbean;

/**
 * The process overview MBean as the host registers it: its implementation reading the process engine's data
 * over RFC, through the RFC destination {@value #DESTINATION_NAME} of the destination service.
 */
public class SAP_ITSAMSWFXINWAProcessOverviewWrapper extends SAP_ITSAMSWFXINWAProcessOverviewDev_Impl {

  /** Name of the RFC destination (destination service) of the back end running the processes. */
  public static final String DESTINATION_NAME = "SWF_XI_NWA";

  /**
   * The host uses this no-argument constructor, so the destination is fixed here and must exist in
   * the destination service.
   */
  public SAP_ITSAMSWFXINWAProcessOverviewWrapper() {
    super(DESTINATION_NAME);
  }
}
