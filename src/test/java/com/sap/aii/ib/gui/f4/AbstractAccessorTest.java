/*
 * Builds an accessor over NAME and TYPE conditions, each with its own renderer. It then passes
 * used conditions that repeat NAME and bring a new TYPE object, and checks that the TYPE renderer
 * reaches that later object.
 */
package com.sap.aii.ib.gui.f4;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The used conditions of an accessor get the renderers the accessor was built with.
 */
class AbstractAccessorTest {

    @Test
    void everyUsedConditionGetsItsRendererWhenAnIdIsUsedTwice() {
        AttributeRenderer nameRenderer = new DefaultAttributeRenderer("caption");
        // Both renderers have the same caption, so only identity tells them apart, which is why
        // the test uses assertSame.
        AttributeRenderer typeRenderer = new DefaultAttributeRenderer("caption");
        ISearchCondition name = new NameValueSearchCondition("NAME");
        name.setAttributeRenderer(nameRenderer);
        ISearchCondition type = new NameValueSearchCondition("TYPE");
        type.setAttributeRenderer(typeRenderer);
        AbstractAccessor accessor = new AbstractAccessor(new ISearchCondition[] { name, type }, null) {
            public List getData() {
                return Collections.EMPTY_LIST;
            }

            public Object getRenderingValue(String attributeId, Object parentObject) {
                return parentObject;
            }
        };
        ISearchCondition laterType = new NameValueSearchCondition("TYPE");

        // NAME appears twice here, and this must not stop the TYPE renderer from reaching the
        // condition after it.
        accessor.setUsedConditions(new ISearchCondition[] { new NameValueSearchCondition("NAME"),
                new NameValueSearchCondition("NAME"), laterType });

        assertSame(typeRenderer, laterType.getAttributeRenderer());
    }
}
