package com.sap.aii.utilxi.xml.xdom;

/**
 * The Class XNSChecker.
 */
public class XNSChecker {
}
