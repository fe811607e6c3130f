/*
 * A schema node that reports its schemaLocation value.
 */
package com.sap.aii.utilxi.xsd.api;

public interface IXsdSchemaLocation {
    String getSchemaLocation();
}
