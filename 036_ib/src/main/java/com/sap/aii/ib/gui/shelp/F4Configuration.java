package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.gui.f4.SearchHelpSettings;

import javax.swing.Icon;

/**
 * A data container for all parameters necessary to configure an 
 * F4TriggerButton.
 * 
 */
public class F4Configuration
{

   /**
    * Name of the F4 function.
    */
   protected String f4Name;
   protected String uiName;
   protected Icon icon;
   protected String toolTip;
   /**
    * Key under which the F4 function's service is registered.
    */
   protected Object f4Key;
   protected SearchHelpSettings shSettings;  
   
   /**
    * Any argument may be null. The shorter constructors leave the parts they omit as null.
    */
   public F4Configuration(String f4Name, String uiName, Icon icon, String toolTip, Object f4Key, SearchHelpSettings shSettings)
   {
      this.f4Name = f4Name;
      this.uiName = uiName;
      this.icon = icon;
      this.toolTip = toolTip;
      this.f4Key = f4Key;
      this.shSettings = shSettings;
   }
   
   /**
    * Text-only form, without icon and tooltip.
    */
   public F4Configuration(String f4Name, String uiName, Object f4Key, SearchHelpSettings shSettings)
   {
      this(f4Name, uiName, null, null, f4Key, shSettings);
   }

   /**
    * Icon form, without a UI name.
    */
   public F4Configuration(String f4Name, Icon icon, String toolTip, Object f4Key, SearchHelpSettings shSettings)
   {
      this(f4Name, null, icon, toolTip, f4Key, shSettings);
   }
   
   /**
    * Minimal form, with name, key and settings only.
    */
   public F4Configuration(String f4Name, Object f4Key, SearchHelpSettings shSettings)
   {
      this(f4Name, null, null, null, f4Key, shSettings);
   }

   /**
    * @return Returns the icon.
    */
   public Icon getIcon()
   {
      return icon;
   }
   
   /**
    * @return Returns the toolTip.
    */
   public String getToolTip()
   {
      return toolTip;
   }

   /**
    * @param icon The icon to set.
    */
   public void setIcon(Icon icon)
   {
      this.icon = icon;
   }

   /**
    * @param toolTip The toolTip to set.
    */
   public void setToolTip(String toolTip)
   {
      this.toolTip = toolTip;
   }

   /**
    * @return Returns the name of the F4 function.
    */
   public String getF4Name()
   {
      return f4Name;
   }

   /**
    * @param name The name of the F4 function.
    */
   public void setF4Name(String name)
   {
      f4Name = name;
   }     
      
   /**
    * @return Returns the key used for service registration of the F4 function.
    */
   public Object getF4Key()
   {
      return f4Key;
   }
   
   /**
    * @return Returns the settings of the search help.
    */
   public SearchHelpSettings getSearchHelpSettings()
   {
      return shSettings;
   }   

   /**
    * @param f4Key The key used for service registration of the F4 function.
    */
   public void setF4Key(Object f4Key)
   {
      this.f4Key = f4Key;
   }

   /**
    * @param shSettings the settings of the search help.
    */
   public void setSearchHelpSettings(SearchHelpSettings shSettings)
   {
      this.shSettings = shSettings;
   }

   /**
    * Returns the uiName.
    * 
    * @return String The uiName
    */
   public String getUiName()
   {
      return uiName;
   }
      /**
    * Sets the uiName.
    * 
    * @param uiName The uiName to set
    */
   public void setUiName(String uiName)
   {
      this.uiName = uiName;
   }

}
