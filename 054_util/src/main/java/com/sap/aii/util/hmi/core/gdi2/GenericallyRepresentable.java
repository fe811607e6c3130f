/*
 * A contract for objects that write their fields into a GenericDataInstance and restore them from
 * one.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.hmi.api.HmiCoreException;

public abstract interface GenericallyRepresentable
{
  public abstract void setState(GenericDataInstance aState)
    throws HmiCoreException;

  public abstract GenericDataInstance getState()
    throws HmiCoreException;
}
