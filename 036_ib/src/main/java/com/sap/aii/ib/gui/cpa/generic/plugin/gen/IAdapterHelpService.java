package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.cpa.generic.plugin.gen.AdapterKey;
import com.sap.aii.ib.core.service.Service;

/**
 * This interface provides access to the service that is responsible for adapter
 * specific help services.
 **/
public interface IAdapterHelpService extends Service {

//------------------------
// Adapter Registration
//------------------------

  /**
   * Registers an instance of an internal adapter help service.
   * @param  anAdapterKey  the key of the adapter that provides the help service
   * @param  anInternalAdapterHelpService  the instance to register
   **/
  public void registerInternalAdapterHelpService(
    AdapterKey anAdapterKey,
    IInternalAdapterHelpService anInternalAdapterHelpService);

//-----------------------
// Adapter lookup
//-----------------------

  /**
   * Retrieves the instance of the internal adapter help service
   * for the given adapter.
   * @param  anAdapterKey  the key of the adapter for which the help service should be retrieved
   * @return  the adapter's internal help service
   **/
  public IInternalAdapterHelpService getInternalAdapterHelpService(AdapterKey anAdapterKey);

}
