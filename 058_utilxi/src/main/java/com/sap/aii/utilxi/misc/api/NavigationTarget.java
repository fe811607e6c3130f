/*
 * Marker interface with no methods; implementers only need to be serializable.
 */
package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;

public interface NavigationTarget extends Serializable {
    // empty
}
