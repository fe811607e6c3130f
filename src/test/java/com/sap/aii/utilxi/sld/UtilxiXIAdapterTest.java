package com.sap.aii.utilxi.sld;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sap.lcr.api.cimclient.CIMClientHandle;

/**
 * Contained instances of an adapter are read from the SLD.
 */
class UtilxiXIAdapterTest {

    @Test
    void adapterNotYetInSldHasNoContainedInstancesThere() throws Exception {
        // readFromSld is overridden to return the adapter's own representation, as if the SLD held
        // no instance for it yet.
        XIAdapterFramework adapter = new XIAdapterFramework() {
            @Override
            protected SldRepresentation readFromSld(SldProxy proxy) {
                // the SLD holds no instance for this adapter yet
                return getSldRepObject();
            }
        };

        // The proxy wraps a null handle. The result must still be an empty map rather than null or
        // an exception.
        Map found = adapter.getContainedInstsFromSld(new MRSldProxy((CIMClientHandle) null));

        assertTrue(found.isEmpty());
    }
}
