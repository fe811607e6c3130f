package com.sap.aii.rwb.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The monitoring link of an adapter framework is built from its admin URL.
 */
class XIAdapterFrameworkTest {

    @Test
    void anAdminUrlWithoutPortGivesALinkWithoutPort() {
        XIAdapterFramework af = new XIAdapterFramework("XI1", "af.xi1.host", null, "host", "", null, null) {
            @Override
            public String getAdminURL() {
                return "http://host/mdt/amtServlet";
            }
        };
        af.setXIDomain(new XIDomain("domain.00.host"));

        String url = af.getMonitoringUrl();

        assertTrue(url.startsWith("http://host/mdt_soa/amtServlet/monitorservlet?"), url);
    }
}
