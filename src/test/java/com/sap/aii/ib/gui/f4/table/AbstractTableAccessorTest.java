/*
 * Builds an accessor from a NAME and a TYPE condition, each with its own renderer. It then sets
 * used conditions that name NAME twice, followed by a new TYPE condition, and checks that the new
 * condition gets the TYPE renderer. Because of the duplicate, TYPE is at index 2 in the used list
 * but at index 1 in the original array, so pairing conditions by position instead of by id would
 * give it the wrong renderer.
 */
package com.sap.aii.ib.gui.f4.table;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.DefaultAttributeRenderer;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.NameValueSearchCondition;

/**
 * The used conditions of a table accessor get the renderers the accessor was built with.
 */
class AbstractTableAccessorTest {

    @Test
    void everyUsedConditionGetsItsRendererWhenAnIdIsUsedTwice() {
        // The two renderers have the same caption; assertSame compares identity, so it still tells
        // them apart.
        AttributeRenderer nameRenderer = new DefaultAttributeRenderer("caption");
        AttributeRenderer typeRenderer = new DefaultAttributeRenderer("caption");
        ISearchCondition name = new NameValueSearchCondition("NAME");
        name.setAttributeRenderer(nameRenderer);
        ISearchCondition type = new NameValueSearchCondition("TYPE");
        type.setAttributeRenderer(typeRenderer);
        // getData returns an empty list and getRenderingValue passes values through unchanged; the
        // test never fetches data.
        AbstractTableAccessor accessor = new AbstractTableAccessor(new ISearchCondition[] { name, type }, null) {
            public List getData() {
                return Collections.EMPTY_LIST;
            }

            public Object getRenderingValue(String attributeId, Object fetchedValue) {
                return fetchedValue;
            }
        };
        // Created without a renderer; after setUsedConditions it must hold typeRenderer itself.
        ISearchCondition laterType = new NameValueSearchCondition("TYPE");

        accessor.setUsedConditions(new ISearchCondition[] { new NameValueSearchCondition("NAME"),
                new NameValueSearchCondition("NAME"), laterType });

        assertSame(typeRenderer, laterType.getAttributeRenderer());
    }
}
