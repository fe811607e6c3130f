package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.core.service.ServiceBase;

/**
 * This class is responsible to register attribute specific help services for adapters.
 **/
final class AdapterAttributeHelpServiceImpl implements IAdapterAttributeHelpService {

//-----------
// Attributes
//-----------

  /**
   * The base service.
   **/
  private ServiceBase adapterAttributeHelpServiceBase = null;

//------------
// Constructor
//------------

  /**
   * Creates an instance of this class.
   **/
  AdapterAttributeHelpServiceImpl() {
    // One shared base holds every attribute help service, looked up by the help service name given
    // at registration.
    adapterAttributeHelpServiceBase =
      ServiceBase.createServiceBase("AdapterAttributeHelpService", null, null);
  }

//------------------
// Service Interface
//------------------

  /**
   * Registers an instance of an internal adapter attribute help service.
   * @param  anAdapterAttributeHelpServiceName  the name of the adapter attribut help service
   * @param  anInternalAdapterAttributeHelpService  the instance to be registered
   **/
  public void registerInternalAdapterAttributeHelpService(
    String anAdapterAttributeHelpServiceName,
    IInternalAdapterAttributeHelpService anInternalAdapterAttributeHelpService) {

    // A null service is ignored without error, so a later lookup under that name finds only what
    // was registered before, if anything.
    if (anInternalAdapterAttributeHelpService != null) {
      adapterAttributeHelpServiceBase.registerServiceImpl(
        anAdapterAttributeHelpServiceName,
        anInternalAdapterAttributeHelpService);
    }
  }


  /**
   * Retrieves the instance of an internal adapter attribute help service for the given
   * adapter attribute help service name.
   * @param  anAdapterAttributeHelpServiceName  the key of the helpservice to retrieve
   * @return  the helpservice for adapter's attribute
   **/
  public IInternalAdapterAttributeHelpService getInternalAdapterAttributeHelpService(
    String anAdapterAttributeHelpServiceName) {

    // The cast holds only because the register method accepts nothing but
    // IInternalAdapterAttributeHelpService instances.
    return (IInternalAdapterAttributeHelpService) adapterAttributeHelpServiceBase
      .getServiceImpl(anAdapterAttributeHelpServiceName);
  }

}
