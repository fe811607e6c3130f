/*
 * Factory that ties the process step type id to its object class: newInstance wraps the key in a
 * new ProcessStep, and getTypeId names the id it serves.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * <p>Title: ProcessStepInternalTypeStaticMethodsService</p>
 * <p>Description: Integration Repository Business Object Model (R3): Framework</p>
 */
public class ProcessStepInternalTypeStaticMethodsService implements InternalTypeStaticMethodsService {

  //////////////////////////////////////////////////////////////////////////
  // InternalTypeStaticMethodsService implementation
  //////////////////////////////////////////////////////////////////////////

  public XiTypeId getTypeId() {
    return (XiTypeId.processStepID);
  }

  /**
   * ProcessStep reads its name and namespace from key elements 0 and 1, the layout
   * ProcessStep.createKey builds.
   */
  public XiObject newInstance(XiKey key) {
    return new ProcessStep(key);
  }
};
