/*
 * Stateless marker whose one shared instance, reached through getInstance, serves as the
 * notification document key.
 */
package com.sap.aii.ib.gui.cache;

public class CacheNotificationKey
{
   private static final CacheNotificationKey singleton = new CacheNotificationKey();

   public static final CacheNotificationKey getInstance()
   {
      return singleton;
   }

   private CacheNotificationKey()
   {
   }
}
