package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.gui.xiitem.XiItem;

/**
 * Document key for a cross reference list: the item and whether the extended query is used.
 */
public class CrossReferenceKey {
    private XiItem item;
    private boolean extended = false;

    public CrossReferenceKey(XiItem item, boolean extended) {
        this.item = item;
        this.extended = extended;
    }

    public XiItem getItem() {
        return item;
    }

    public boolean extended() {
        return extended;
    }

    public void setItem(XiItem item) {
        this.item = item;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CrossReferenceKey)) {
            return false;
        }
        
        // Equal when the items are equal and both keys use the same query kind;
        // hashCode uses the item alone.
        return item.equals(((CrossReferenceKey) obj).getItem()) && ((CrossReferenceKey) obj).extended == this.extended;
    }

    public int hashCode() {
        return item.hashCode();
    }

}
