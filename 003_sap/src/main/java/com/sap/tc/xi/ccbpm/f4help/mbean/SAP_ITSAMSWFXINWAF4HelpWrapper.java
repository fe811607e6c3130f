package com.sap.tc.xi.ccbpm.f4help.mbean;

/**
 * The value help MBean as the host registers it: its implementation reading the process engine's data
 * over RFC, through the RFC destination {@value #DESTINATION_NAME} of the destination service.
 */
public class SAP_ITSAMSWFXINWAF4HelpWrapper extends SAP_ITSAMSWFXINWAF4HelpDev_Impl {

  /** Name of the RFC destination (destination service) of the back end running the processes. */
  public static final String DESTINATION_NAME = "SWF_XI_NWA";

  public SAP_ITSAMSWFXINWAF4HelpWrapper() {
    // The destination is fixed here, so the host can create the bean with no arguments.
    super(DESTINATION_NAME);
  }
}
