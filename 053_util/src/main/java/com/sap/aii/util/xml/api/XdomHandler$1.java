/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.sap.aii.util.xml.api;

class XdomHandler$1
{
}
