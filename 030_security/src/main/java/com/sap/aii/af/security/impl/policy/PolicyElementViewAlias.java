/*
 * Adds no members to PolicyElement, so instances behave exactly like it.
 */
package com.sap.aii.af.security.impl.policy;

public class PolicyElementViewAlias extends PolicyElement {
}
