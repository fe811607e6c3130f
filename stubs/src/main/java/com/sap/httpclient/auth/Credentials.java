// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): credentials.
package com.sap.httpclient.auth;

public interface Credentials {
}
