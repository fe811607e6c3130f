/*
 * Implements ICopyContext while declaring no fields or methods of its own.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.ICopyContext;

public class DummyCopyContext implements ICopyContext {
}
