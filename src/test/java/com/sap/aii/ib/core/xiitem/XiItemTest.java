/*
 * Merges a query result built with a null type map with one holding an empty FOLDER list, and
 * checks that the merged result still has the FOLDER key, so an empty list still counts as a type.
 */
package com.sap.aii.ib.core.xiitem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Query results of items are combined. */
class XiItemTest {

    /**
     * The receiver has no map at all, so the merged map can only have come from the argument.
     */
    @Test
    void resultBuiltWithoutMapTakesTheOtherResultsTypes() {
        Map<XiTypeId, List<XiServerItem>> other = new HashMap<>();
        other.put(XiTypeId.FOLDER, new ArrayList<XiServerItem>());

        IComplexXiItemQueryResult merged = new ComplexXitemQueryresult(null)
                .merge(new ComplexXitemQueryresult(other));

        assertTrue(merged.getType2ItemMap().containsKey(XiTypeId.FOLDER));
    }
}
