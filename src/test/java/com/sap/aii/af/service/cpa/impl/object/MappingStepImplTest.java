package com.sap.aii.af.service.cpa.impl.object;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A mapping step renders each of its values once into the cache update XML. */
class MappingStepImplTest {

    @Test
    void cacheUpdateXmlHoldsTheInboundFaultNamespaceOnce() throws Exception {
        MappingStepImpl step = new MappingStepImpl("d1", "e1", -1, 1, 1, 2, "JAVA_JDK", "urn:shop", null, "e1", -1,
                "com.shop.OrderMapping", "urn:shop", "OrderMapping", "urn:shop:faults", "OrderFault", null, null);

        String xml = step.renderToCacheUpdateXML();

        assertEquals(1, xml.split("<cp:IFMNS>", -1).length - 1, xml);
    }
}
