/*
 * Stand-in for the application server's XML-signature library (not available): hands out the
 * transform named by an algorithm URI.
 */
package com.sap.engine.lib.xml.signature.transform;

public class TransformationFactory {

    public static TransformationFactory newInstance() {
        return new TransformationFactory();
    }

    public Transformation getInstance(String uri, Object[] parameters) {
        return new Transformation(uri);
    }
}
