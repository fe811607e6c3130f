/*
 * Wraps version set integration failures in one exception type, built from either a message or a
 * root cause; createFromException turns any exception into this type.
 */
package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exception raised during version set integration.
 */
public class VersionSetIntegrationException extends ClientServerException
{
   private static final long serialVersionUID = 420L;

   protected VersionSetIntegrationException(Throwable rootCause)
   {
      super(rootCause);
   }

   public VersionSetIntegrationException(BabelMessage msg)
   {
      super(msg);
   }
   
   /**
    * Creates VersionSetIntegrationException from Exception.
    * @param e
    * @return VersionSetIntegrationException
    */
   public static VersionSetIntegrationException createFromException(Exception e)
   {
      // An exception already of this type is returned as is, so converting twice never nests one
      // inside another.
      if (e instanceof VersionSetIntegrationException) {
         return (VersionSetIntegrationException)e;
      }
      else {
         // Any other exception becomes the root cause of a new instance.
         return new VersionSetIntegrationException(e);
      }
   }
}
