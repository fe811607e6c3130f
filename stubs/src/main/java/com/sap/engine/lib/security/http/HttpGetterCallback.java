// Stands in for the application server's login callback that asks for a value of the HTTP
// exchange (type 2: a cookie) by name.
package com.sap.engine.lib.security.http;

import javax.security.auth.callback.Callback;

public class HttpGetterCallback implements Callback {

    private final byte type;
    private final String name;
    private Object value;

    public HttpGetterCallback(byte type, String name) {
        this.type = type;
        this.name = name;
    }

    public byte getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
