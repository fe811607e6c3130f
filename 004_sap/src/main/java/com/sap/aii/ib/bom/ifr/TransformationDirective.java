/*
 * Defines two transformation directives as constants of a final enum-style class whose private
 * constructor blocks any other instances. Lookup by code and listing of values go through the
 * superclass, with this class as the key.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.List;

/**
 * Enum for transformation options known in the IFR.
 */
public final class TransformationDirective extends com.sap.aii.ib.core.util.Enum {

	private static final long serialVersionUID = 420;

	public static final BabelMessage LABEL =
		new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.TRANSFORMATION_DIRECTIVE", new Object[]{});

  public static final TransformationDirective TRANSFORM_TO_UPPERCASE =
    new TransformationDirective("transformToUpperCase","TRANSFORM_TO_UPPERCASE");
 
  public static final TransformationDirective ALPHANUMERIC =
    new TransformationDirective("alphanumeric","ALPHANUMERIC");
    
  private TransformationDirective(String key, String label) {
    // Unlike the constructor of OperationPattern, this one passes only the code and the prefixed
    // label key; for example, ALPHANUMERIC becomes com.sap.aii.ib.bom.ifr.rb_labels.ALPHANUMERIC.
    super(key, "com.sap.aii.ib.bom.ifr.rb_labels." + label);
  }

  public static List<TransformationDirective> getValues(){
    return getValues(TransformationDirective.class);
  }
  public static TransformationDirective getFromCode(String code) throws EnumException {
    return getFromCode(TransformationDirective.class, code);
  }
  
}
