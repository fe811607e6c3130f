/*
 * A PolicyElement subclass adding no members; only its type differs.
 */
package com.sap.aii.security.lib.policy;

public class PolicyElementPKCS12IssuerToken extends PolicyElement {
}
// =====================================================================================================================
