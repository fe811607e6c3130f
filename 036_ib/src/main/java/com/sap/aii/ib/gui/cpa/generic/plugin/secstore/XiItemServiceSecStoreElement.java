/*
 * Provides item handling for the SEC_STORE_EXT_TYPE type: the constructor binds the base service
 * to that type, per-link presentation sets are left unchanged, and the type-level item carries
 * only a plural caption from the resource bundle.
 */
package com.sap.aii.ib.gui.cpa.generic.plugin.secstore;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemServiceBase;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

public final class XiItemServiceSecStoreElement extends InternalXiItemServiceBase {
    public XiItemServiceSecStoreElement() {
        super(XiTypeId.SEC_STORE_EXT_TYPE, null);
    }

    @Override
    public void fillInPresentationSet(Link aLink, PresentationSet aPresentationSet) {
    }

    @Override
    public XiItem getTypeXiItem(XiTypeId typeId) {
        BabelMessage pluralCaption = new BabelMessage(
                "com.sap.aii.ib.bom.cpa.generic.plugin.secstore.rb_all.SEC_STORE_ELEMENTS_LABEL", new Object[0]);
        // Only the third argument, the plural caption, is filled; the same PresentationSet
        // instance is passed in two XiItem slots, so both share it.
        PresentationSet typePresentationSet = new PresentationSet(null, null, pluralCaption, null);
        return new XiItem(typePresentationSet, null, null, typePresentationSet, null);
    }
}
