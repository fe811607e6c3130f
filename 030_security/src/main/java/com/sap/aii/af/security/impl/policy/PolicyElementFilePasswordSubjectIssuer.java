/*
 * Subclass of PolicyElement adding nothing; all behavior and state are inherited.
 */
package com.sap.aii.af.security.impl.policy;

public class PolicyElementFilePasswordSubjectIssuer extends PolicyElement {
}
