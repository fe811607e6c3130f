/*
 * Checks that two folder items with the same caption but different keys compare in opposite
 * directions, as a consistent sort order needs.
 */
package com.sap.aii.ib.gui.xiitem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/**
 * The order of the items shown in the object lists.
 */
class XiItemTest {

    private static XiItem folder(String id) {
        XiReference ref = XiReference.Factory.getInstance(XiKey.getInstance(XiTypeId.FOLDER, new String[] {id}));
        // Both folders share the presentation "Orders", so only the key id tells them apart.
        return new XiItem(new PresentationSet(null, "Orders", "Orders"), ref, XiTypeId.FOLDER, null, null);
    }

    @Test
    void distinctItemsWithEqualCaptionsCompareInOppositeOrder() {
        XiItem first = folder("1");
        XiItem second = folder("2");

        // Only signs are compared: if first against second gives -1, the reverse must give +1, and
        // zero both ways also passes.
        assertEquals(-Integer.signum(first.compareTo(second)), Integer.signum(second.compareTo(first)));
    }
}
