package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.Application;

/**
 * Implementation of HelpService registration and provisioning. This class 
 * should not be referenced by dialog services but solely by the input box 
 * implementation.
 * 
 * 
 */
final class HelpServiceImpl
{
   private ServiceBase helpServiceBase;
   
   protected static final Logger logger = Logger.getLogger(HelpServiceImpl.class.getName());

   HelpServiceImpl()
   {
      helpServiceBase = ServiceBase.createServiceBase("HelpService", null, null);
   }

   HelpService getHelpService(Object key)
   {
      try
      {
         // A new instance of the registered class is made on each call, through its public no-arg
         // constructor. Any failure, including an unknown key, gives null.
         return (HelpService)helpServiceBase.getServiceImpl(key).getClass().newInstance();
      }
      catch (Exception ex)
      {
         ExceptionUtil.handleIgnoredException(ex);
         return null;
      }
   }
   
   void registerInternalService(Object key, String service)
   {
      // --- Check if the classname is valid
      if (Application.isDebugMode() && (!Application.checkClassName(service)))
      {
         logger.log(Level.ERROR, (Category)null, "IBF.clntlib.000464",
            "SearchHelp Service {0} has invalid classname!", (Throwable)null, new Object[]
            {
               service});
         }
      // --- Delegation to service base
      helpServiceBase.registerServiceImpl(key, service);

   }
}
