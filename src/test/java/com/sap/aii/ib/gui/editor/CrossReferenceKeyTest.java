/*
 * Stores a value in a HashMap under a where-used key made from a namespace item with the flag
 * false, and looks it up with a second, separately built key for the same item and flag. The
 * lookup only finds the value if the key class's equals and hashCode treat the two keys as the
 * same.
 */
package com.sap.aii.ib.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/**
 * The where-used list's document key: the plain list opened for an object is found again by a key
 * for the same object.
 */
class CrossReferenceKeyTest {

    @Test
    void thePlainListOfAnObjectIsFoundAgainByItsKey() {
        XiReference namespace = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.NAMESPACE, new String[] {"urn:example:orders"}));
        XiItem item = new XiItem(new PresentationSet(null, "urn:example:orders", "urn:example:orders"),
                namespace, XiTypeId.NAMESPACE, null, null);
        Map<CrossReferenceKey, String> openLists = new HashMap<CrossReferenceKey, String>();
        openLists.put(new CrossReferenceKey(item, false), "where-used list");

        // A new key object, not the one passed to put, so the lookup cannot succeed by identity.
        assertEquals("where-used list", openLists.get(new CrossReferenceKey(item, false)));
    }
}
