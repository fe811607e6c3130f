package com.sap.aii.af.sdk.xi.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Authority parts of an endpoint URI. */
class SdkEndpointTest {

    @Test
    void userInfoWithPasswordAndNoPortLeavesPlainHost() throws Exception {
        EndpointHTTPImpl endpoint = new EndpointHTTPImpl("http://user:secret@host.example/xi");
        assertEquals("host.example", endpoint.getHost());
        assertEquals("user:secret", endpoint.getUserInfo());
    }
}
