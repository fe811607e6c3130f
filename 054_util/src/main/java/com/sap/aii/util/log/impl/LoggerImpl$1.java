/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.sap.aii.util.log.impl;

class LoggerImpl$1 {
}
