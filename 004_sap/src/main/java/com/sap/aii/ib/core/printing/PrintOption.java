package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeGroup;
import com.sap.aii.ib.bom.cpa.generic.AttributeReference;
import com.sap.aii.ib.bom.cpa.generic.FixedValue;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Describes the information of an print option. A PrintOption contains a 
 * PrintOptionType, a default value for this type and an attribute-group which defines 
 * the context for this print option.
 */
public final class PrintOption extends AttributeReference {
  private static final long serialVersionUID = 0x2A;
  
  private static final String RB = "com.sap.aii.ib.core.printing.rb_printing.";
  
  /** The print option type */
  private EPrintOptionType printOptionType;

  /**
   * Constructor.
   * @param printOptionType A print option type this print option should be
   * based on.
   * @param defaultValue The default value for this print option.
   * @param attrGrp the attribute group into which this PrintOption should be added.
   * @throws PrintViewServiceException in case the value is not valid for the
   * given print option type.
   */
  public PrintOption(EPrintOptionType printOptionType, EPrintOptionValue defaultValue, AttributeGroup attrGrp) throws PrintViewServiceException {
  	// The check runs before any state is set, so an invalid default value throws before the
  	// attribute is created.
  	checkValue(printOptionType, defaultValue);
    
    this.setAttr(new PrintOptionAttribute(printOptionType, defaultValue));
    this.setGroup(attrGrp);
    // The attribute name is the option code, which matches the corresponding *_KEY constant.
    this.setName(printOptionType.getCode());
    this.printOptionType = printOptionType;
  }

  /**
   * Gets the print option type.
   * @return Returns the printOptionType, e.g. PRINT_HEADER.
   */
  public EPrintOptionType getPrintOptionType() {
    return printOptionType;
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object);
   */
  public boolean equals (Object anotherOption) {
    if (anotherOption==null) return false;
    if (anotherOption instanceof PrintOption) {
    	PrintOption po = (PrintOption) anotherOption;
    	// The printOptionType fields are compared with each other, but the default value is
    	// ignored, so options with different defaults are equal.
    	if (!po.printOptionType.equals(this.printOptionType)) 
    	  return false;
    	else if (!po.getGroup().equals(this.getGroup())) 
    	  return false; 
    	else
    	  return true;
    }
    return false;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Concatenating the code and the group name keeps this consistent with equals, but only if a
    // group's equals agrees with its name. It throws if the group is null.
    return (printOptionType.getCode().concat(this.getGroup().getName())).hashCode();
  }
  

 /**
  * Check if value is allowed for print option type.
  * @param type print option type
  * @param value value to check
  * @throws PrintViewServiceException Exception will be thrown in case of check fails.
  */  
  private void checkValue(EPrintOptionType type, EPrintOptionValue value) throws PrintViewServiceException {
  	EPrintOptionValue allowedValues[] = type.getAllowedValues();
  	for (int i=0, n=allowedValues.length; i<n; i++) {
  		// Values are compared with equals, so a null value finds no match and throws.
  		if (allowedValues[i].equals(value)) return;
  	}
  	// A null value is reported in the message as-is.
  	throw new PrintViewServiceException(
  			new BabelMessage(RB + "ERR_PRINTOPTION_VALUE_NOTALLOWED", new Object[] {value}));
  	}
  

 /**
  * Creation of RT Attributes for definition of attribute group
  */
  private static class PrintOptionAttribute extends Attribute {
    private static final long serialVersionUID = 0x2A;

    /**
     * Constructor
     * @param poType
     * @param defaultValue
     */
    private PrintOptionAttribute(EPrintOptionType poType, EPrintOptionValue defaultValue) {
      // Boolean options map to xsd:boolean and all others to xsd:string. The remaining arguments
      // are passed to Attribute without being interpreted here.
      super(poType.getCode(), /* name */ 
              (poType.hasBooleanValue() ? "xsd:boolean" : "xsd:string"), 
              0, 
              true, 
              false 
              ); 
      setDefaultValue(defaultValue.getCode());
      setBabelMessage(poType.getLabel());
      
      // Only non-boolean options get an enumerated list of fixed values; the boolean ones rely on
      // the xsd type.
      if (!poType.hasBooleanValue()) {
      	EPrintOptionValue allowedValues[] = poType.getAllowedValues();
      	for (int i=0, n=allowedValues.length; i<n; i++) {
      		addFixedValue(new PrintOptionFixedValue(allowedValues[i]));
      	}
      }
    }

    private static class PrintOptionFixedValue extends FixedValue {
      private static final long serialVersionUID = 0x2A;

      private PrintOptionFixedValue(EPrintOptionValue allowedValue) {
        super(allowedValue.getCode());
        setBabelMessage(allowedValue.getLabel());
      }    	
    }
  }

}
