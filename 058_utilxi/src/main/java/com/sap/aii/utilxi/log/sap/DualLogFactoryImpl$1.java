/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sap.aii.utilxi.log.sap;

class DualLogFactoryImpl$1 {
}
