package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.misc.XiCategoryInfo;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.ICategoryInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A collection of {@link XiDocumentClassInfo} collected by category type.
 * 
 */
public class DocumentClassInfoCollection extends ItemCollection {
    /**
     * Empty value
     */
    public static final String NULL_VALUE = "*";

    /**
     * isAll decides only the initial "means all" flag; adding any item clears it.
     */
    public DocumentClassInfoCollection( boolean isAll ) {
        super(isAll);
    }

    public DocumentClassInfoCollection( Collection c ) {
        super(c);
    }

    /**
     * Chains to this(false), so the collection starts as "not all" before the types are scanned.
     */
    public DocumentClassInfoCollection( boolean exclusive, Collection types ) {
        this(false);
        setExclusive(exclusive);
        Collection allInfos = Application.getInstance().getDocumentClassInfos();
        Iterator i = types.iterator();
        while (i.hasNext()) {
            DocumentClassInfo info = null;
            Object ob = i.next();
            // A "*" entry sets "all", but the scan still goes on, so later real types are added as
            // items too.
            if (ob.toString().equals("*")) { // means arbitrary
                setAll(true);
            }
            // Strings longer than 16 characters are skipped and never passed to
            // XiTypeId.getInstance, so such entries add nothing.
            if (ob.toString().length() <= 16) {
                XiTypeId typeId = XiTypeId.getInstance(ob.toString());
                Iterator j = allInfos.iterator();
                while (j.hasNext()) {
                    Object current = j.next();
                    // The first registered info whose type id matches wins. Types without a
                    // registered XiDocumentClassInfo are silently dropped.
                    if ((current instanceof XiDocumentClassInfo) && ((XiDocumentClassInfo) current).getTypeId().equals(typeId)) {
                        info = (XiDocumentClassInfo) current;
                        break;
                    }
                }
            }
            if (info != null) {
                addItem(info);
            }
        }
        // Items are sorted by their natural order, so every element must be Comparable with the
        // others.
        Collections.sort(getItems());
    }

    /**
     * Returns a vector containing the object's {@link XiTypeId} (as String) representations
     * 
     * @return Vector containing object's XiTypeId string representation
     */
    public Vector getStringVector() {
        // Items that are not XiDocumentClassInfo are skipped rather than rejected.
        Vector result = new Vector();
        Vector v = getItems();
        Iterator i = v.iterator();
        while (i.hasNext()) {
            Object ob = i.next();
            if (ob instanceof XiDocumentClassInfo) {
                result.add((((XiDocumentClassInfo) ob).getTypeId()).toString());
            }
        }
        return result;
    }

    /**
     * Returns a vector containing the object's {@link XiTypeId} representations
     * 
     * @return Vector containing object's XiTypeId
     */
    public Vector getXiTypesVector() {
        Vector result = new Vector();
        Vector v = getItems();
        Iterator i = v.iterator();
        while (i.hasNext()) {
            Object ob = i.next();
            if (ob instanceof XiDocumentClassInfo) {
                result.add((((XiDocumentClassInfo) ob).getTypeId()));
            }
        }
        return result;
    }

    /**
     * Returns a newline separated translated (see {@link XiDocumentClassInfo#getDescription()}) list of object's {@link XiTypeId} representations. Returns "*" if contained collection is
     * empty.
     * 
     * @return Translated representation of the object
     */
    public String toString() {
        // Unlike the superclass, the empty and all flags are ignored here. The result depends only
        // on the item list, and every item must be an XiDocumentClassInfo or the cast fails.
        String result = null;
        Vector items = getItems();
        Iterator i = items.iterator();
        while (i.hasNext()) {
            if (result == null) {
                result = (((XiDocumentClassInfo) i.next()).getDescription());
            } else {
                result += "\n" + (((XiDocumentClassInfo) i.next()).getDescription());
            }
        }
        if (result == null) {
            result = NULL_VALUE;
        }
        return result;
    }

    /**
     * Return a list of {@link XiDocumentClassInfo}s in this collection having the specified category (@see {@link XiDocumentClassInfo#getCategoryInfo()})
     */
    public List getList( XiTypeId categoryTypeId ) {
        // getList() returns the raw item vector, which is null if nothing was ever added, and the
        // loop then throws.
        List result = new ArrayList();
        Iterator iter = getList().iterator();
        while (iter.hasNext()) {
            XiDocumentClassInfo element = (XiDocumentClassInfo) iter.next();
            ICategoryInfo catInfo = element.getCategoryInfo();
            // Only elements whose category is an XiCategoryInfo can match; other category kinds
            // are never returned.
            if (catInfo instanceof XiCategoryInfo && ((XiCategoryInfo) catInfo).getXiTypeId().equals(categoryTypeId)) {
                result.add(element);
            }
        }
        return result;
    }

}
