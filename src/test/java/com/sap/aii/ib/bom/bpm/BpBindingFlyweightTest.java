/*
 * Registers a container access whose getContainer always throws ContainerAccessException and
 * builds a flyweight on an alert category reference. The test expects update with CONFIG_PARAMS to
 * return false, reporting no change when the container can't be read.
 */
package com.sap.aii.ib.bom.bpm;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccess;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccessException;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccessProvider;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.property.PropertySet;

import org.junit.jupiter.api.Test;

class BpBindingFlyweightTest {

    @Test
    void updateReportsNoChangeWhenContainerAccessFails() {
        ContainerAccessProvider.register(new ContainerAccess() {
            public Container getContainer(XiReference ref, ContainerDefaultsFilters filter)
                    throws ContainerAccessException {
                throw new ContainerAccessException(new IllegalStateException("repository not reachable"));
            }
        });
        XiReference ref = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.ALERT_CATEGORY, "Alerts", "urn:example:bpm"));
        BpBindingFlyweight flyweight = new BpBindingFlyweight(ref);
        // The property set is new and empty, so the false result is checked with no input values
        // at all.
        assertFalse(flyweight.update(new PropertySet(), BpBindingFlyweight.CONFIG_PARAMS));
    }
}
