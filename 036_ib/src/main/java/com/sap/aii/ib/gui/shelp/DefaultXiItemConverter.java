/*
 * Extends the default conversion to XiItem values. An item is shown by its presentation caption,
 * and typed text is turned back into an item by building a reference with the text as the single
 * key value and asking the XiItem service to create the item. Every other value falls back to the
 * parent converter.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;

/**
 * 
 * Converter for XiItem objects.
 * 
 */
public class DefaultXiItemConverter extends DefaultObjectConverter
{


   public DefaultXiItemConverter()
   {
      super();
      
   }

   /* (non-Javadoc)
    * @see com.sap.aii.ib.gui.shelp.DefaultObjectConverter#convertToObject(java.lang.Object, java.lang.String)
    */
   public Object convertToObject(Object o, String s)
   {
      Object modified = o;
      if (o instanceof XiItem)
         modified = modifyXiItem((XiItem)o, s);
      else
         // invoke super method
         modified = super.convertToObject(o, s);
      return modified;
   }

   /* (non-Javadoc)
    * @see com.sap.aii.ib.gui.shelp.DefaultObjectConverter#convertToString(java.lang.Object)
    */
   public String convertToString(Object o)
   {
      if (o == null)
         return null;
      if (o instanceof XiItem)
         return xitemAsString((XiItem)o);
      else
         return super.convertToString(o);
   }
   
   protected String xitemAsString(XiItem item)
   {
      return item.getPresentationSet().getCaption();
   }
   
   protected XiItem modifyXiItem(XiItem item, String s)
   {
      if (item==null)
         return null;
      XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(item.getTypeId());
      // Only types with exactly one key attribute can be rebuilt from one string; a type with two
      // key attributes throws UnsupportedOperationException.
      if (xti.getKeyAttributeIds().length != 1)
         throw new UnsupportedOperationException("Conversion from String to XiItem with multiple key " +
         "elements not supported");
      // for enumeration-like types (single key element), we call the service
      Link oldLink = item.getLink();
      // The version context of the old reference is carried over, so the new key is resolved in
      // the same context; a Link that is not an XiReference gives a null context.
      VersionContext oldCtx = null;
      if (oldLink instanceof XiReference)
      {
         XiReference oldXiRef = (XiReference)oldLink;
         oldCtx = oldXiRef.getContext();
      }
      XiKey newKey = XiKey.getInstance(oldLink.getTypeId(), new String[]{s});
      Link newLink = XiReference.Factory.getInstance(newKey, oldCtx);
      try
      {
         item = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{newLink}, null)[0];
      }
      catch (Exception e)
      {
         // If the service call fails, the exception is logged and printed, and the original item
         // is returned unchanged.
         logger.warning("Object conversion", e);
         e.printStackTrace();
         
      }
      return item;
   }
   

}
