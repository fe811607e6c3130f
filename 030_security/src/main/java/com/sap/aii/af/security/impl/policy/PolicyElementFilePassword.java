/*
 * Empty PolicyElement subclass; it inherits every field and method without change.
 */
package com.sap.aii.af.security.impl.policy;

public class PolicyElementFilePassword extends PolicyElement {
}
