/*
 * A command, built on OpenCommand, whose only document key is the shared CacheNotificationKey
 * instance; its icon is the status overview icon and both text arguments use the same
 * MENU_NOTIFICATIONS resource text.
 */
package com.sap.aii.ib.gui.cache;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

public final class CacheNotificationCommand
	extends OpenCommand
{
   public CacheNotificationCommand()
   {
      super(IconFactory.getInstance().getIconByName("ICON_STATUS_OVERVIEW"), BabelMessage.createString(CacheUtilities.RB + "MENU_NOTIFICATIONS"), BabelMessage.createString(CacheUtilities
         .RB + "MENU_NOTIFICATIONS"), null, true);
   }

   @Override
   protected Object[] getDocumentKeys()
   {
      // The singleton is returned, so every command instance names the same key object.
      return new Object[]
      {
         CacheNotificationKey.getInstance(),
      };
   }
}
