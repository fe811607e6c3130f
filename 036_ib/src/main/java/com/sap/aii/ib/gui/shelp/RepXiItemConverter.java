package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;

/**
 * This class encapsulates the logic to retrieve Xi Items or objects from an XiItem.
 *
 */
public class RepXiItemConverter extends DefaultObjectConverter {

    /**
     * Retrieve the object for the xitem. For an XiItem a new item is created whose
     * first key element is replaced by s.
     *
     * @param o - an object instance to return the result object for - namely an instance
     * of <code>XiITem</code>
     * @param s - the new value of the first key element
     * @return - depend on o, xi item case -> the modified xi item
     */
    public Object convertToObject(Object o, String s) {

        Object modified=o;

        if (o instanceof XiItem)
             modified=modifyXiItem( (XiItem) o , s);
        else
             modified= super.convertToObject(o, s);

        return modified;
    }


    /**
     * Converts an object to a string.
     *
     * @param o
     * @return the name of the key for an XiItem, otherwise toString()
     */
    public String convertToString (Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof XiItem) {
            return xitemAsString((XiItem) o);
        } else {
            // hoepfully all objects know their toString() representation
            return o.toString();
        }
    }

    private String xitemAsString(XiItem item) {
        // The string form is the key name, not the first key element that modifyXiItem replaces.
        XiKey xiKey = item.getLink().getKey();
        return xiKey.getName();
    }


    private XiItem modifyXiItem(XiItem item, String s) {
        XiKey oldKey = item.getLink().getKey();
        // The key element array returned here is changed in place; element 0 must exist.
        String[] elems = oldKey.getKeyElements();
        elems[0]=s;

        XiKey newKey=XiKeyImpl.getInstance(item.getTypeId(), elems) ;

        // The new reference keeps the software component of the original link, with only the key
        // changed.
        VersionContext vc = VersionContext.Factory.getSwcInstance(item.getLink().getSwc());
        XiReference xiLink=XiReference.Factory.getInstance(newKey , vc);

        XiItem newItem=null;
        try{
           newItem=XiItemServiceProvider.getXiItemService().createXiItems(new XiReference[]{xiLink}, null)[0];
        }catch(Exception e)  {
            logger.warning("Object conversion", e);
            e.printStackTrace();
        }

        // Returns null if item creation failed; callers must handle a null result.
        return newItem;
   }



}
