package com.sap.aii.util.xml.api;

/**
 * Declares an empty package-private class that has no fields or methods.
 */
class XdomProviderHandler$1
{
}
