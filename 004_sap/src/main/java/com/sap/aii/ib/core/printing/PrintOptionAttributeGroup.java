/*
 * Attribute group named "print_options" whose label is a shared BabelMessage with no arguments,
 * taken from the printing resource bundle and set on every instance when it is built.
 */
package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.cpa.generic.AttributeGroup;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Attribute group for print options
 */ 
public class PrintOptionAttributeGroup extends AttributeGroup {
    private static final long serialVersionUID = 42L;
    
    private static final String RB = 
      "com.sap.aii.ib.core.printing.rb_printing.";  
    
    private static final BabelMessage attrGrpLabel = 
      new BabelMessage(RB + "PRINT_OPTIONS", new Object[0]);
    
    private static final String name = "print_options";
    {
      // Runs after the AttributeGroup constructor, so each instance ends up with this fixed name
      // and label.
      this.setName(name);
      this.setBabelMessage(attrGrpLabel);
    }  
} // end of class PrintOptionAttributeGroup
