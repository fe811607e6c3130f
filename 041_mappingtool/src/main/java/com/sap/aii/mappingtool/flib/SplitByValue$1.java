/*
 * Declares a package-private class with no members beyond the implicit default constructor.
 */
package com.sap.aii.mappingtool.flib;

class SplitByValue$1 {}
