// Stand-in for Windows domain credentials of the application server's HTTP client library. The
// stand-in speaks no NTLM: the client sends them as Basic credentials "domain\\user".
package com.sap.httpclient.auth;

public class NTCredentials extends UserPassCredentials {

    private final String host;
    private final String domain;

    public NTCredentials(String userName, String password, String host, String domain) {
        super(userName, password);
        this.host = host;
        this.domain = domain;
    }

    public String getHost() {
        return host;
    }

    public String getDomain() {
        return domain;
    }

    public String getUserName() {
        return domain + "\\" + super.getUserName();
    }
}
