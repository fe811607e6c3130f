/*
 * Declares an empty page class with no fields or methods.
 */
package com.sap.aii.utilxi.web.cachemonitoring.pages;

public class SWCV_DynPage {
}
