// Stands in for the application server's login callback that hands over a value to set in the
// HTTP exchange (type 2: a cookie) by name.
package com.sap.engine.lib.security.http;

import javax.security.auth.callback.Callback;

public class HttpSetterCallback implements Callback {

    private final byte type;
    private final String name;
    private final Object value;

    public HttpSetterCallback(byte type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public byte getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
