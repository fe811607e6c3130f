package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.plugin.gen.AdapterKey;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class provides an instance of the adapter attribute help service and supports searching
 * for a specific attribute help service.
 **/
public final class AdapterAttributeHelpServiceProvider {

//------
// Class
//------

  /**
   * The logger of this class.
   **/
  private static final Logger log =
    Logger.getLogger(AdapterAttributeHelpServiceProvider.class.getName());

  /**
   * The singleton instance of the adapter attribute help service.
   **/
  private static final AdapterAttributeHelpServiceImpl singleton =
    new AdapterAttributeHelpServiceImpl();

//------------
// Constructor
//------------

  /**
   * Creates an instance of this class.
   **/
  private AdapterAttributeHelpServiceProvider() {}

//--------------------
// Default Service
//--------------------

  /**
   * Retrieves the instance of the adapter attribute help service.
   * @return  the adapter attribute help service
   **/
  public static IAdapterAttributeHelpService getAdapterAttributeHelpService() {
    return singleton;
  }


//----------------
// Static methods
//----------------

  /**
   * Searches for an internal implementation of the adapter attribute help service.
   * @param  anAdapterKey  the adapter of the attribute
   * @param  anAttribute  the attribute for which the implementation is requested
   * @return  the instance of the found adapter attribute help service or null.
   **/
  public static IInternalAdapterAttributeHelpService searchAdapterAttributeHelpService(
    AdapterKey anAdapterKey, Attribute anAttribute) {

    String method = "searchAdapterAttributeHelpService(AdapterKey, Attribute)";
    IInternalAdapterAttributeHelpService adapterAttributeHelpService = null;

    try {
      // The attribute is dereferenced here, inside the try, so a null attribute ends in a
      // NullPointerException rather than a null result.
      log.path(method + ": entering with (" + anAdapterKey + ", " + anAttribute.getKey() + ")");

      log.debug(method + ": try to get adapter help service");
      // The adapter-specific service is tried first; only if it supplies nothing for this
      // attribute key is the generic service by help service name used.
      IInternalAdapterHelpService adapterHelpService =
        AdapterHelpServiceProvider.getAdapterHelpService()
        .getInternalAdapterHelpService(anAdapterKey);

      if (adapterHelpService != null) {
        log.debug(method + ": adapter help service found: " + adapterHelpService);
        log.debug(method + ": try to get adapter specific attribute help service");
        adapterAttributeHelpService =
          adapterHelpService.getHelpServiceForAdapterAttribute(anAttribute.getKey());
        if (adapterAttributeHelpService != null) {
          log.debug(method + ": adapter attribute specific help service found: "
            + adapterAttributeHelpService);
        } else {
          log.debug(method + ": no adapter attribute specific help service found");
        }
      }
    } catch (TypeNotRegisteredException typeNotRegisteredEx) {
      log.debug(method + ": no adapter help service found");
      log.warning(method + ": " + typeNotRegisteredEx.getMessage(), typeNotRegisteredEx);
    }

    // The result is still null when the adapter has a help service but no attribute-specific one,
    // or when none was found at all; both cases use the fallback.
    if (adapterAttributeHelpService == null) {
      try {
        // Get help handler the standard way...
        log.debug(method + ": try to get generic attribute help service");
        adapterAttributeHelpService =
          getAdapterAttributeHelpService().getInternalAdapterAttributeHelpService(
            anAttribute.getHelpServiceName());

        if (adapterAttributeHelpService != null) {
          log.debug(method + ": generic attribute help service found: "
            + adapterAttributeHelpService);
        } else {
          log.debug(method + ": no generic attribute help service found");
        }
      } catch (TypeNotRegisteredException typeNotRegisteredEx) {
        log.debug(method + ": no generic attribute help service found");
        log.warning(method + ": " + typeNotRegisteredEx.getMessage(), typeNotRegisteredEx);
      }
    }
    log.path(method + ": exiting with (" + adapterAttributeHelpService + ")");
    return adapterAttributeHelpService;
  }

}
