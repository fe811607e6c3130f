// Stands in for the application server's login callback that asks for a new password.
package com.sap.engine.lib.security;

import javax.security.auth.callback.Callback;

public class PasswordChangeCallback implements Callback {

    private char[] password;

    public void setPassword(char[] password) {
        this.password = password == null ? null : password.clone();
    }

    public char[] getPassword() {
        return password == null ? null : password.clone();
    }
}
