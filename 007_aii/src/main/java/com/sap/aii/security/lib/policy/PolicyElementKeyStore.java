package com.sap.aii.security.lib.policy;

// ==============================================================================================================
/**
* This class provides a specific {@link com.sap.aii.security.lib.policy.PolicyElement PolicyElement} to configure
* a Keystore.
*/
public class PolicyElementKeyStore extends PolicyElement {
}
