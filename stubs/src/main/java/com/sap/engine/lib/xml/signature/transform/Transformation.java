/*
 * Stand-in for the application server's XML-signature library (not available): a transform of a
 * signature reference, named by its algorithm URI. The signing itself is done by Apache Santuario.
 */
package com.sap.engine.lib.xml.signature.transform;

public class Transformation {

    private final String uri;

    public Transformation(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }
}
