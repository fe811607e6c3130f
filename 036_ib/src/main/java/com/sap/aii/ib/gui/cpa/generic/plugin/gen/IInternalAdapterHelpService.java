package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.core.service.InternalService;

/**
 * This interface provides access to the methods of an internal service that
 * is responsible to deliver help about an individual field of an adapter
 * configuration. The implementation of this service depends upon the adapter
 * that is wanted to configure.
 **/
public interface IInternalAdapterHelpService extends InternalService {

//-----------------------
// Attribute Help services
//-----------------------

  /**
   * Looks up the implementation of the internal adapter attribute help service
   * associated with the given attribute key.
   * If there is no specific internal help service for the given parameter,
   * the method returns <code>null</code>.
   * @param  anAttributeKey  the key of the attribute to get the help service for
   * @return  the internal adapter attribute help service (method may return <code>null</code>)
   **/
  public IInternalAdapterAttributeHelpService getHelpServiceForAdapterAttribute(
    AttributeKey anAttributeKey);

}
