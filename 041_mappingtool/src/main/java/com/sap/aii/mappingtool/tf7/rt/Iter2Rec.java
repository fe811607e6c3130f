package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.ib.bom.flib.types.MTRecord;
import com.sap.aii.mapping.api.StreamTransformationException;

/* Class helper to put iterators into record. */

public class Iter2Rec extends AbstractFunctionWrapper {
  public Iter2Rec(int _argCount, GlobalContainer _global) {
    super(_argCount, _global);
  }

  /**
   * calculates the current value as a record of the current values of all arguments
   */
  protected void calculateCurrentValue() throws StreamTransformationException {
    // prepare expected record object
    MTRecord tmpRecord = new MTRecord(argn);
    // Record slot i holds the current value of pin i. getValue is only read here, so no iterator
    // is advanced.
    for (int i = 0; i < args.length; i++) {
      IResIterator arg = args[i];
      tmpRecord.setValue(i, arg.getValue());
    }
    lastValue = tmpRecord;
  }
}
