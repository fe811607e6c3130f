package com.sap.aii.proxy.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Server URLs completed with the default port and service. */
class ProxyXmlSystemAccessTest {

    @Test
    void pathAfterHostWithoutPortKeepsItsSlash() {
        assertEquals("http://host:1080/sap/xi/engine", XmlSystemAccess.checkURL("http://host/sap/xi/engine"));
    }
}
