package com.sap.aii.adapter.file.util;

import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.Locale;

/**
 * Util class for Exception handling.
 */
public class ExceptionUtil
{
   /**
    * CTOR
    */
   private ExceptionUtil()
   {}

   /**
    * Handles Exceptions thrown by ResourcePool for file transfer.
    * @param e Exception to handle
    * @param maxConcurrency Replacement - Resource Pool Size
    * @param timeout Replacement used depending on the type of exception provided - Resource Pool timeout
    * @throws AAMAwareException replacement for e
    */
   public static void handleFileResourcePoolException(ResourcePoolException e, final int maxConcurrency, final long timeout)
      throws AAMAwareException
   {
      // Category 0 is no resource and 1 is timeout, as the case comments say. Any other category
      // passes the original exception as the only parameter. Every path throws, so this method
      // never returns normally.
      switch (e.getCategory())
      {
         case 0: // no resource
            throw new AAMAwareException("ERROR_RESOURCEPOOL_FILE_NO_RES", new Object[] {new Integer(maxConcurrency)});
         case 1: // timeout
            // For file transfers the pool size comes first and the timeout second.
            throw new AAMAwareException("ERROR_RESOURCEPOOL_FILE_TIMEOUT", new Object[] {new Integer(maxConcurrency), new Long(timeout)});
         default:
            throw new AAMAwareException("ERROR_RESOURCEPOOL_FILE_OTHER", new Object[] {e});
      }
   }

   /**
    * Handles Exceptions thrown by ResourcePool for ftp transfer.
    * @param e Exception to handle
    * @param maxConcurrency Replacement - Resource Pool Size
    * @param timeout Replacement used depending on the type of exception provided - Resource Pool timeout
    * @throws AAMAwareException replacement for e
    */
   public static void handleFtpResourcePoolException(ResourcePoolException e, final int maxConcurrency, final long timeout)
      throws AAMAwareException
   {
      switch (e.getCategory())
      {
         case 0: // no resource
            throw new AAMAwareException("ERROR_RESOURCEPOOL_FTP_NO_RES", new Object[] {new Integer(maxConcurrency)});
         case 1: // timeout
            // For FTP the order is reversed: timeout first, pool size second. Keep each order as
            // is when editing, since the parameter positions differ between the two keys.
            throw new AAMAwareException("ERROR_RESOURCEPOOL_FTP_TIMEOUT", new Object[] {new Long(timeout), new Integer(maxConcurrency)});
         default:
            throw new AAMAwareException("ERROR_RESOURCEPOOL_FTP_OTHER", new Object[] {e});
      }
   }

   /**
    * Throws a ModuleException that gets converted into a delivery exception
    * 
    * @param text
    *            description of the exception
    * @param code
    *            unique error code for the exception
    * @throws ModuleException
    */
   public static void throwRecoverModuleException(String text, String code)
         throws ModuleException
   {
      // Same as the three-argument form with no cause attached.
      throwRecoverModuleException(text, code, null);
   }

   /**
    * Throws a ModuleException that gets converted into a delivery exception
    * 
    * @param text
    *            description of the exception
    * @param code
    *            unique error code for the exception
    * @param cause
    *            the inner exception that actually caused the problem
    * @throws ModuleException
    */

   public static void throwRecoverModuleException(String text, String code, Exception cause)
         throws ModuleException
   {
      MessagingException me;
      if (cause != null)
      {
         me = new MessagingException(text, cause);
      }
      else
      {
         me = new MessagingException(text);
      }
      // Category and source are fixed for the file adapter.
      me.setErrorCategory("XI_J2EE_ADAPTER_FILE");
      // Upper-casing with Locale.ENGLISH keeps the result independent of the default locale, for
      // example "err_io" becomes "ERR_IO". A null code fails here with a NullPointerException
      // instead of the ModuleException.
      me.setErrorCode(code.toUpperCase(Locale.ENGLISH));
      me.setErrorSource("File");
      throw new ModuleException(me);
   }
}
