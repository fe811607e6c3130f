package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

public class XsiNilConstant extends Constant
{
  public XsiNilConstant(GlobalContainer _global)
  {
    super(_global);
  }
  
  /**
   * Always returns the marker that ValueMapping passes through unmapped as nil.
   */
  public Object getValue()
  {
    return "_!xSi#NiL$_";
  }

}
