package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;

/**
 * Provider and static registry for {@link HelpService} instances.
 * 
 */
public final class HelpServiceProvider
{
   /** F4 Keyword: software component versions for search help **/
   public final static String VALUE_HELP_SWCV_FOR_SEARCHHELP = "VALUEHELPSWCVFORSEARCHHELP";
   
   /** F4 Keyword: newest namespaces **/
   public final static String VALUE_HELP_NEWEST_NAMESPACES = "VALUEHELPNEWESTNAMESPACES";
   

   /**
    * One shared registry for all callers, created when the class loads.
    */
   private static HelpServiceImpl singleton = new HelpServiceImpl();

   private HelpServiceProvider()
   {
   }


   /**
    * Returns a new instance of the help service registered under the given
    * key, or <code>null</code> if none can be created.<br>
    * <u>Note</u>:<br>
    * Keys of type {@link XiTypeId} must be requested from
    * {@link SearchHelpProvider}.
    * 
    * @param key
    *           the key under which the help service has been registered.
    * @return the registered help service instance.
    */
   public static HelpService getHelpService(Object key)
   {
      // XiTypeId keys are rejected here and must go through SearchHelpProvider.
      if (key instanceof XiTypeId)
         throw new InternalErrorException(BabelMessage
            .createFromString("Search helps registered for XiTypeIds must be requested from SearchHelpProvider!"));      
      return singleton.getHelpService(key);
   }


   /**
    * Register the default help service for the given key. The defined service
    * implementation is instantiated every time when {@link #getHelpService}
    * is called.
    * 
    * @param keyword
    *           the key under which the help service will be registered.
    * @param service
    *           fully qualified class name of the service implementation.
    */
   public static void registerInternalHelpService(String keyword, String service)
   {
      // Registering a keyword again hands it to the service base, which decides whether it
      // replaces the old one.
      singleton.registerInternalService(keyword, service);
   }


}
