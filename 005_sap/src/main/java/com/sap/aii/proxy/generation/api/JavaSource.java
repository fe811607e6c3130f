package com.sap.aii.proxy.generation.api;

/**
 * One Java source file produced by the proxy generator.
 */
public interface JavaSource {

    /** The package of the class, e.g. "com.example.proxy". */
    String getPackage();

    /** The simple name of the class (the file is named after it). */
    String getJavaName();

    /** The source text. */
    String getContent();

    /** The source text as bytes. */
    byte[] getBytes();
}
