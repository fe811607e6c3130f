/*
 * A schema node that reports a language value.
 */
package com.sap.aii.utilxi.xsd.api;

public interface IXsdLanguage {
    String getLanguage();
}
