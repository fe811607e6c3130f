/*
 * Base for per-type services that turn server items into GUI items. For each item it builds a
 * presentation set with the type's default icon, lets the subclass fill it in through
 * fillInPresentationSet, and pairs it with the type item's presentation set. Subclasses supply the
 * supported types, the type item and the fill-in logic. It also caches type information per type
 * id and creates links whose key elements are all empty.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

public abstract class InternalXiItemService implements InternalService {
    // Default implementation of GUI presentation for business objects

    // TypeInformation access caching
    private static TypeService tservice =
        TypeServiceProvider.getTypeService();
    private static Object ACCESS_FAILED_MARK = new Object();
   /**
    * Same caching scheme as BaseTooltipProvider; because this is a Hashtable, a null type id makes
    * get throw NullPointerException.
    */
   private Hashtable typeInfoTable = new Hashtable();
    
   protected XiTypeInformation getTypeInfo(XiTypeId typeId) {
      Object info = typeInfoTable.get(typeId);
      if (info == ACCESS_FAILED_MARK)
         return null;

      if (info == null) {
         try {
            info = tservice.getTypeInformation(typeId);
            if (info == null) {
               typeInfoTable.put(typeId, ACCESS_FAILED_MARK);
            } else {
               typeInfoTable.put(typeId, info);
            }
         } catch (Exception ex) {
             ExceptionUtil.handleIgnoredException(ex);
             typeInfoTable.put(typeId, ACCESS_FAILED_MARK);
         }
      }
      return (XiTypeInformation) info;
   }
   
    /**
     * Falls back to XiIcons.SAP when there is no type item or its presentation set is null.
     */
    protected SAPIcon getDefaultIcon(XiTypeId typeId) {
        XiItem tItem = getTypeXiItem(typeId);
        if (tItem != null) {
            PresentationSet tpset = tItem.getPresentationSet();
            if (tpset != null) {
                return tpset.getIcon();
            }
        }
        return XiIcons.SAP;
    }

    public abstract XiTypeId[] getSupportedTypes();

    /**
     * The result always has the input's length; an item with a null link leaves a null slot rather
     * than being skipped.
     */
    public final XiItem[] createXiItems(XiServerItem[] items) {
        if (items == null || items.length == 0) {
            return new XiItem[0];
        }
        XiItem[] result = new XiItem[items.length];
        Map attrMap = null;
        for (int i = 0; i < items.length; i++) {
            Link link = items[i].getLink();
            if (link != null) {
               XiTypeId linkTypeId= link.getTypeId();
               XiItem typeItem= getTypeXiItem(linkTypeId);
               PresentationSet typePSet=
                  typeItem!=null?typeItem.getPresentationSet().getCopy():null;
               attrMap= items[i].getAttributeMap();
               PresentationSet pset=
                    new PresentationSet(
                        getDefaultIcon(linkTypeId),
                        (String) null,
                        (String) null,
                        (String) null);
                // Goes through the three-argument overload, which by default drops attrMap and
                // calls the abstract two-argument form; subclasses that need the attributes
                // override the overload.
                fillInPresentationSet(link, pset, attrMap);
                result[i] = new XiItem(pset, link, linkTypeId, typePSet, attrMap);
            }//of if
        }
        return result;
    }

    public abstract void fillInPresentationSet(Link lnk, PresentationSet pset);

    public void fillInPresentationSet(
        Link lnk,
        PresentationSet pset,
        Map attrMap) {
        fillInPresentationSet(lnk, pset);
    }

    /**
     * The link can be null when no type information is available, because createEmptyLink returns
     * null in that case.
     */
    public XiItem createEmptyXiItem(XiTypeId typeId) {
       XiItem typeItem= getTypeXiItem(typeId);
       PresentationSet typePSet=
          typeItem!=null?typeItem.getPresentationSet().getCopy():null;
        return new XiItem(
            new PresentationSet(getDefaultIcon(typeId), "", ""),
            createEmptyLink(typeId),typeId,typePSet,null);
    }

    /**
     * Builds a key with one empty string per key attribute; for example, a type with three key
     * attributes gets the key "", "", "".
     */
    public Link createEmptyLink(XiTypeId typeId) {
       XiTypeInformation typeInfo= getTypeInfo(typeId);
       if (typeInfo == null) {
          return null;
       }
       String[] keyElements= typeInfo.getKeyAttributeIds();
       String[] emptyKey = new String[keyElements.length];
       Arrays.fill(emptyKey, "");
       
       XiKey key= XiKey.getInstance(typeId, emptyKey);
       return XiReference.Factory.getInstance(key);
    }

    public abstract XiItem getTypeXiItem(XiTypeId typeId);
    
}
