/*
 * Empty marker interface that declares no methods for implementors.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

public interface IFilteredDomain {
}
