/*
 * Subclass of Container that adds no fields or methods of its own.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class MPContainer extends Container
{

}
