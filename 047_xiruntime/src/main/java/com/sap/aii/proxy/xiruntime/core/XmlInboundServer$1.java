/*
 * Declares an empty package-private class that has no fields and no methods.
 */
package com.sap.aii.proxy.xiruntime.core;

class XmlInboundServer$1 { }
