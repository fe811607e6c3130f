package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import com.sap.aii.utilxi.web.rwb.IVMC_Constants;

import java.util.Map;

/**
 * Provides the input for calling an ABAP report in form of a map of
 * form parameters.
 */
public interface IFormInput extends IVMC_Constants.HmiConstants,InputConstants {
  /**
   * Keys are the ABAP report's form parameter names and values are their string values.
   */
  Map<String, String> toMap();
}
