package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.core.service.Service;

/**
 * This interface provides access to the service that is responsible for adapter
 * attribute specific help services.
 **/
public interface IAdapterAttributeHelpService extends Service {

//------------------------
// Adapter Registration
//------------------------

  /**
   * Registers an instance of an internal adapter attribute help service.
   * @param  anAdapterAttributeHelpServiceName  the name of the adapter attribute help service.
   * @param  anInternalAdapterAttributeHelpService  the instance to be registered
   **/
  public void registerInternalAdapterAttributeHelpService(
    String anAdapterAttributeHelpServiceName,
    IInternalAdapterAttributeHelpService anInternalAdapterAttributeHelpService);

//-----------------------
// Adapter lookup
//-----------------------

  /**
   * Retrieves the instance of the internal adapter attribute help service
   * for the given adapter attribute help service name.
   * @param  anAdapterAttributeHelpServiceName  the key of the attribute help service to retrieve
   * @return  the adapter attribute help service
   **/
  public IInternalAdapterAttributeHelpService getInternalAdapterAttributeHelpService(
    String anAdapterAttributeHelpServiceName);

}
