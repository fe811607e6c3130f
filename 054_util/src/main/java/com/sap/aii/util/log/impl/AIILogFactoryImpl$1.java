/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.sap.aii.util.log.impl;

class AIILogFactoryImpl$1 {
}
