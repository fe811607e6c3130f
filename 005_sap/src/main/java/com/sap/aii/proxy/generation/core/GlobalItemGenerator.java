/*
 * Generator for a top-level item that exposes its package-qualified proxy type class.
 */
package com.sap.aii.proxy.generation.core;

public interface GlobalItemGenerator extends Generator {
    GlobalProxyTypeClass getOuterProxyTypeClass();
}
