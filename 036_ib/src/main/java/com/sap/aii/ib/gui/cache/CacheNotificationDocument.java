/*
 * Backs the notifications tab with a localized title and the status overview icon; load and save
 * do nothing, so it keeps no persisted state.
 */
package com.sap.aii.ib.gui.cache;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import javax.swing.ImageIcon;

public class CacheNotificationDocument
   extends Document
{
   /**
    * The tab title.
    */
   private String title = BabelMessage.createString(CacheUtilities.RB + "MENU_NOTIFICATIONS");

   @Override
   public String getTitle()
   {
      return title;
   }

   @Override
   public void load() throws PersistenceException
   {
      // nothing
   }

   public void save()
      throws PersistenceException, SilentCancellationException
   {
      // nothing.
   }

   public boolean suppressComment()
   {
      // The answer is fixed; it does not depend on any document state.
      return true;
   }

   @Override
   public ImageIcon getIcon()
   {
      return IconFactory.getInstance().getIconByName("ICON_STATUS_OVERVIEW");
   }
}
