package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.cpa.generic.plugin.gen.AdapterKey;
import com.sap.aii.ib.core.service.ServiceBase;

/**
 * This class is responsible to register/retrieve an implementation of the
 * service responsible for the adapter specific help of the XI generic UI.
 **/
final class AdapterHelpServiceImpl implements IAdapterHelpService {

//-----------
// Attributes
//-----------

  /**
   * The base service.
   **/
  private ServiceBase adapterHelpServiceBase = null;

//------------
// Constructor
//------------

  /**
   * Creates an instance of this class.
   **/
  AdapterHelpServiceImpl() {
    // The base is keyed by AdapterKey, so each adapter has at most one help service that can be
    // found.
    adapterHelpServiceBase = ServiceBase.createServiceBase("AdapterHelpService", null, null);
  }

//------------------
// Service Interface
//------------------

  /**
   * Registers an instance of an internal adapter help service.
   * @param  anAdapterKey  the key of the adapter that provides the help service
   * @param  anInternalAdapterHelpService  the instance to register
   **/
  public void registerInternalAdapterHelpService(
    AdapterKey anAdapterKey, IInternalAdapterHelpService anInternalAdapterHelpService) {

    // A null service is skipped instead of registered, so it can never replace an earlier entry
    // for the same key.
    if (anInternalAdapterHelpService != null) {
      adapterHelpServiceBase.registerServiceImpl(anAdapterKey, anInternalAdapterHelpService);
    }
  }


  /**
   * Retrieves the instance of the internal adapter help service
   * for the given adapter.
   * @param  anAdapterKey  the key of the adapter for which the help service should be retrieved
   * @return  the adapter's internal help service
   **/
  public IInternalAdapterHelpService getInternalAdapterHelpService(
    AdapterKey anAdapterKey) {

    // The cast is safe only because registration accepts nothing but IInternalAdapterHelpService
    // instances.
    return (IInternalAdapterHelpService) adapterHelpServiceBase.getServiceImpl(anAdapterKey);
  }

}
