/*
 * A schema node that reports a source value.
 */
package com.sap.aii.utilxi.xsd.api;

public interface IXsdSource {
    String getSource();
}
