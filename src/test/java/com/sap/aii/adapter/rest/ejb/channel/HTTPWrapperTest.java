/*
 * Checks that a wrapper built from an https URL alone has host name verification switched on.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** TLS settings of a REST call. */
class HTTPWrapperTest {

    @Test
    void hostNameIsVerifiedUnlessSwitchedOff() {
        assertTrue(new HTTPWrapper("https://127.0.0.1/orders").doVerifyHostname());
    }
}
