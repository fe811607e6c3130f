/*
 * Factory that ties the process type id to its object class: newInstance wraps the given key in a
 * new Process, and getTypeId reports the id this factory serves.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * <p>Title: ProcessInternalTypeStaticMethodsService</p>
 * <p>Description: Integration Repository Business Object Model (R3): Framework</p>
 */
public class ProcessInternalTypeStaticMethodsService implements InternalTypeStaticMethodsService {

  ///////////////////////////////////////////////////////////////////////////
  // InternalTypeStaticMethodsService implementation
  ///////////////////////////////////////////////////////////////////////////

  public XiTypeId getTypeId() {
    return (XiTypeId.processID);
  }

  /**
   * Process reads its name and namespace from key elements 0 and 1, the layout Process.createKey
   * builds.
   */
  public XiObject newInstance(XiKey key) {
    return new Process(key);
  }
};
