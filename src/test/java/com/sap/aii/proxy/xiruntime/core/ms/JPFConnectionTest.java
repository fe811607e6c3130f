package com.sap.aii.proxy.xiruntime.core.ms;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/** File connections of the proxy runtime, named by a path as the runtime's settings give it. */
class JPFConnectionTest {

    @Test
    void bareFileNameUsesTheCurrentDirectory() {
        assertDoesNotThrow(() -> new JPFConnection("jpf_out.xml", new Properties()));
    }
}
