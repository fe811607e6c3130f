package com.sap.aii.ib.gui.nav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * Tree items are found again by key: an item without context equals one with the same key and a
 * context, also in a hash set.
 */
class XiDomainItemTest {

    @Test
    void anItemWithoutContextIsFoundInASetHoldingTheSameKeyWithContext() {
        XiKey key = XiKey.getInstance(XiTypeId.VIRTUAL_FOLDER, new String[] { "Rates" });
        XiDomainItem withContext = new XiDomainItem(key, "swc");
        XiDomainItem withoutContext = new XiDomainItem(key);
        Set<XiDomainItem> items = new HashSet<>();
        items.add(withContext);

        assertEquals(withContext, withoutContext);
        assertTrue(items.contains(withoutContext));
    }
}
