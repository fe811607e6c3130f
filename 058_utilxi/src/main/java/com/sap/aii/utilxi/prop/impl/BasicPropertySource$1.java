/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.sap.aii.utilxi.prop.impl;

class BasicPropertySource$1 {
}
