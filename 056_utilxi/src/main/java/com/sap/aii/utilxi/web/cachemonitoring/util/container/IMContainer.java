/*
 * A Container subtype that adds no members, so it carries only the name and both data types.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class IMContainer extends Container {

}
