package com.sap.aii.ib.bom.gen.property;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A property complies with a definition that has the same settings. */
class PropertyTest {

    @Test
    void propertyWithTheSameFilterComplies() {
        Property defined = new Property("Title", "xsd:string");
        defined.setValueFilter(new PropertyValueFilter());
        Property used = new Property("Title", "xsd:string");
        // Two separately created, empty filters: compliance must compare their settings, not the
        // filter instances.
        used.setValueFilter(new PropertyValueFilter());

        assertTrue(defined.complies(used));
    }
}
