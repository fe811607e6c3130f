// Stand-in for an HTTP header of the application server's HTTP client library.
package com.sap.httpclient.http;

public class Header {

    private String name;
    private String value;

    public Header() {
    }

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return name + ": " + value;
    }
}
