// Stand-in for user name and password credentials of the application server's HTTP client library.
package com.sap.httpclient.auth;

public class UserPassCredentials implements Credentials {

    private final String userName;
    private final String password;

    public UserPassCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
