/*
 * Converts between the text of an input box and a typed value, using the class of the current
 * value as the target type for parsing and plain toString for display. A current value that is
 * itself a converter is handed the string directly.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.log.api.Logger;

/**
 *
 * Default object converter for value help.
 * 
 * @see TextComponentInputBox.ObjectConverter
 *
 */
public class DefaultObjectConverter implements TextComponentInputBox.ObjectConverter
{
   protected Logger logger = Logger.getLogger(DefaultObjectConverter.class.getName());
  
   public DefaultObjectConverter()
   {
   }

   public Object convertToObject(Object o, String s)
   {
      Object modified = o;
      // A null string always yields null, whatever the current value.
      if (s == null)
         return null;
      if (o instanceof TextComponentInputBox.ObjectConverter)
         return ((TextComponentInputBox.ObjectConverter)o).convertToObject(o, s);
      
      try
      {
         // With no current value the text is kept as a String.
         if (o == null)
            modified = s;
         else if (o instanceof String)
         {
            modified = s;
         }
         else if (o instanceof Integer)
         {
            modified = new Integer(s);
         }
         else if (o instanceof Long)
         {
            modified = new Long(s);
         }
         else if (o instanceof Short)
         {
            modified = new Short(s);
         }
         else if (o instanceof Float)
         {
            modified = new Float(s);
         }
         else if (o instanceof Double)
         {
            modified = new Double(s);
         }
         else if (o instanceof Boolean)
         {
            modified = new Boolean(s);
         }
         else if (o instanceof Character)
         {
            // An empty string leaves a Character value unchanged, as it does for Byte below;
            // otherwise the first character is taken, so "xyz" becomes 'x'.
            if (s.length()>0)
            {
               modified = new Character(s.charAt(0));
            }
         }
         else if (o instanceof Byte)
         {
            if (s.length()>0)
            {
               modified = new Byte(s);
            }
         }
      }
      catch (Exception e)
      {
         // A parse failure, such as "abc" for an Integer, is only logged, and the previous value o
         // is returned unchanged.
         logger.warning("Object conversion", e);
      }
      return modified;
   }   

   /*
    *  (non-Javadoc)
    * @see com.sap.aii.ib.gui.shelp.TextComponentInputBox.ObjectConverter#convertToString(java.lang.Object)
    */
   public String convertToString(Object o)
   {
      if (o == null)
         return null;
      return o.toString();
   }

}
