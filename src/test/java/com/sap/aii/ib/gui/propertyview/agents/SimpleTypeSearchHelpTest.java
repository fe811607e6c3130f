package com.sap.aii.ib.gui.propertyview.agents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

/**
 * The value help of a property searches the objects of one type in the software component of the
 * context; mappings are also filtered by their category.
 */
class SimpleTypeSearchHelpTest {

    @Test
    void aNewMappingCategoryReplacesTheOldCondition() {
        SimpleTypeSearchHelp help = new SimpleTypeSearchHelp(null,
                VersionContext.Factory.getSwcInstance(GUIDFactory.getInstance().createGUID()), XiTypeId.MAPPING);

        // The category is set before setCondition, which builds the conditions from it.
        help.setMappingAttribute(Mapping.Category.SOURCE_OUTBOUND_TARGET_INBOUND);
        help.setCondition();

        ISearchCondition[] conditions = help.getUsedConditions();
        // Two conditions mean the new category took the place of the earlier category condition
        // rather than being added beside it.
        assertEquals(2, conditions.length);
        assertEquals(Mapping.Category.SOURCE_OUTBOUND_TARGET_INBOUND, ((QuerySearchCondition) conditions[1]).getValue());
    }
}
