package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.util.WarnMessageCategory;
import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.ib.core.util.WarnMessageOptions;

import java.io.Serializable;

/**
 * Reader and deltachecker ignore all warnings and take the default options
 * <p>
 *
 */
public class WarnMessageOptionForceAll
    extends WarnMessageOptions
{
  private static final long serialVersionUID = 42;

  /**
   * returns an option with the option category's default value for any category.
   */
  public WarnMessageOption getOption(
                                     WarnMessageCategory confirmedViaOptionCategory,
                                     XiReference ref)
  {
    // A new option per call, carrying the category's default value for the given reference.
    return new WarnMessageOption(confirmedViaOptionCategory, ref, confirmedViaOptionCategory.getDefaultValue());
  }

  /**
   * for any expectedValue this returns true!
   * so questions are never sent to the client so warnings are ignored
   */
  public boolean containsValue(Serializable expectedValue)
  {
    // Answers true for every value, even null, so every option counts as confirmed.
    return true;
  }
}
