package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMValueObjectWithPathList;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.cimclient.CIMOMHandle;
import com.sap.lcr.api.cimclient.LcrException;

/**
 * The class represents a client to the XI SLD.
 */
public class DirectSldProxy extends CimClientProxy {

  private final Logger log = Logger.getLogger(DirectSldProxy.class.getName());

  /** 
   * Constructs an instance wrapping the given CIM client.
   *
   * @param a_cimClient wrapped CIM client
   */
  public DirectSldProxy(CIMClientHandle a_cimClient) {
    super(a_cimClient);
  }

  /** 
   * Constructs an instance wrapping a given subsystem. It constructs a CIM client handle if necessary.
   *
   * @param subsys subsystem providingthe client
   */
  public DirectSldProxy(XISubSystem subsys) throws ResourceException {
    super(subsys);
  }

  /**
   * Loads the full system landscape from the SLD.
   * An exception identifing the reason why the load has been failed is thrown. <br>
   * 'Full' in this context essentially signifies all elements of the landscape which are
   * of interest. It is possible that the returned landscape is empty if no 
   * appropriate entities are in the SLD.
   *
   * @param sld landscape representation object to be filled with object from SLD
   */
  public void loadSld(SystemLandscapeDirectory sld) throws XISldException
  {
    // The landscape object does the loading itself and calls back into this proxy, so the failure
    // reasons come from syncFromSld.
    sld.syncFromSld(this);
  }

  /**
   * Returns for the provided business system instance name the associated software components.
   *
   * @param bcSysInstName identifying instance name for business system
   */
  protected CIMValueObjectWithPathList getSWComponents(CIMInstancename bcSysInstName)
                                                            throws LcrException,  CIMClientException
  {
    // A new CIMOM handle is taken from the wrapped client on every call.
    CIMOMHandle ch = getCimClient().getCIMOMHandle();
    // Follows the installed-component association from the business system and fetches only Name,
    // CreationClassName and Version; the two false flags leave out qualifiers and class origin.
    return ch.associators(bcSysInstName, CIMNames.C_SAP_InstalledSWComponentOnApplicationSystem, CIMNames.C_SAP_InstalledSoftwareComponent, 
                          null, null, false, false, new String[] {"Name","CreationClassName", "Version"} );
  }
}
