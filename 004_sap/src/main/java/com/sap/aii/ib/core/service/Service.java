/*
 * Declares no members; implementing it adds no methods to a class.
 */
package com.sap.aii.ib.core.service;

public interface Service {
}
