package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;

/**
 * Objects that can write their state to a GenericDataInstance and restore it from one.
 */
public abstract interface GenericallyRepresentable
{
  public abstract void setState(GenericDataInstance paramGenericDataInstance)
    throws HmiCoreException;

  public abstract GenericDataInstance getState()
    throws HmiCoreException;
}
