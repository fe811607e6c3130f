package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

/**
 * This class provides an instance of the adapter help service.
 **/
final class AdapterHelpServiceProvider {

//------
// Class
//------

  /**
   * The singleton instance of the adapter help service.
   **/
  private static final AdapterHelpServiceImpl singleton = new AdapterHelpServiceImpl();

//------------
// Constructor
//------------

  /**
   * Creates an instance of this class.
   **/
  private AdapterHelpServiceProvider() {
  }

//--------------------
// Default Service
//--------------------

  /**
   * Retrieves the instance of the adapter help service.
   * @return  the instance of the adapter help service.
   **/
  public static IAdapterHelpService getAdapterHelpService() {
    // Every caller gets the same instance, so a help service registered through any caller is
    // visible to all of them.
    return singleton;
  }

}
