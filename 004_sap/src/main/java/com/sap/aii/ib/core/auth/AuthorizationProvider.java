/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.sap.aii.ib.core.auth;

public class AuthorizationProvider {
}
