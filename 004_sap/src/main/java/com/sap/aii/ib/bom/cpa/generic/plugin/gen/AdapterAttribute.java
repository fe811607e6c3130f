/*
 * Abstract base for adapter attributes, joining XiObject, built from an XiKey that subclasses pass
 * up, with the ExtObject interface.
 */
package com.sap.aii.ib.bom.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;

/**
 * Base class for adapter attributes.
 */
public abstract class AdapterAttribute extends XiObject implements ExtObject
{

  private static final long serialVersionUID = 420;

  protected AdapterAttribute(XiKey anXiKey) { super(anXiKey); }  
  
}
