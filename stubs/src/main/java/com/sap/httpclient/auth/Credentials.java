// Stand-in for credentials of the application server's HTTP client library.
package com.sap.httpclient.auth;

public interface Credentials {
}
