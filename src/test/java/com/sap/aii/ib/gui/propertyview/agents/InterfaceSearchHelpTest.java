package com.sap.aii.ib.gui.propertyview.agents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

/**
 * The operation value help filters by the interface category and sync mode of its query key.
 */
class InterfaceSearchHelpTest {

    @Test
    void aSecondSearchWithAnotherKeyUsesOnlyTheNewFilters() {
        InterfaceSearchHelp help = new InterfaceSearchHelp(null,
                VersionContext.Factory.getSwcInstance(GUIDFactory.getInstance().createGUID()));
        // This first call builds the conditions for the default key. The call after the key change
        // must build the list anew instead of adding to it.
        help.getUsedConditions();

        help.setQueryCrieteria(InterfaceSearchHelp.OUTBOUND_SYNC);
        ISearchCondition[] conditions = help.getUsedConditions();

        // the workspace condition, the category and the sync mode
        assertEquals(3, conditions.length);
        // OUTBOUND_SYNC gives category OUTBOUND at index 1 and sync mode TRUE at index 2.
        assertEquals(InterfaceCategory.OUTBOUND, ((QuerySearchCondition) conditions[1]).getValue());
        assertEquals(Boolean.TRUE, ((QuerySearchCondition) conditions[2]).getValue());
    }
}
