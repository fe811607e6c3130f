package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.core.util.Enum;

/**
 * Class for defining all available types of print options.
 */
public class EPrintOptionType extends Enum {

  private static final long serialVersionUID = 42L;
  
  private static final String RB = "com.sap.aii.ib.core.printing.rb_printing.";


  /**
   * Constructor.
   * @param name Name.
   * @param resourceID Resource ID.
   */
  protected EPrintOptionType(String name, int ordinal, String resourceID) {
    // The ordinal is ignored, so only the name identifies an option through Enum.
    super(name, resourceID);
    
    this.isBooleanType = true;
    // YES and NO must already be initialized at this point. EPrintOptionValue is a separate class,
    // so its static fields are set up before this constructor reads them.
    this.allowedValues = new EPrintOptionValue[]{EPrintOptionValue.YES, EPrintOptionValue.NO};   
  }
  
  
  /**
   * Constructor.
   * @param name Name.
   * @param resourceID Resource ID.
   * @param allowedValues an array of all allowed values for this print option type
   */
  protected EPrintOptionType(String name, int ordinal, String resourceID, final EPrintOptionValue[] allowedValues) {
    super(name, resourceID);
    
    this.isBooleanType = false;
    
    // The caller's array is copied, so changing it later has no effect on this option. A null
    // array throws a NullPointerException.
    this.allowedValues = new EPrintOptionValue[allowedValues.length];
    System.arraycopy(allowedValues, 0, this.allowedValues, 0, allowedValues.length);
  }


  /** all allowed values of this type */ 
  private EPrintOptionValue[] allowedValues;
  /** a boolean flag whether this type has a boolean value */ 
  private boolean isBooleanType; 


  /**
   * Grouping flag : Service specifies link to print header.
   * Interpretation: TRUE --> link will be printed, FALSE --> no link will be printed. 
   * */
  public static final EPrintOptionType PRINT_HEADER = new EPrintOptionType("print_header", 1, RB + "OPTION_PRINT_HEADER");
  /** Attribute key for PRINT_HEADER option. */      
  public static final AttributeKey PRINT_HEADER_KEY = new AttributeKey(PRINT_HEADER.getCode());
      
  /** Grouping flag : Service specifies link to print detail description. 
   * Interpretation: TRUE --> link will be printed, FALSE --> no link will be printed. 
   * */
  public static final EPrintOptionType PRINT_DETAIL = new EPrintOptionType("print_detail", 2, RB + "OPTION_PRINT_DETAIL");    
  /** Attribute key for PRINT_DETAIL option. */          
  public static final AttributeKey PRINT_DETAIL_KEY = new AttributeKey(PRINT_DETAIL.getCode());

      
  /** Grouping flag : Service specifies link to show references. */      
  public static final EPrintOptionType PRINT_REFERENCES = 
    new EPrintOptionType("print_refs", 3, RB + "OPTION_PRINT_REFS",
        new EPrintOptionValue[]{
          EPrintOptionValue.NO_DETAILS,
          EPrintOptionValue.SHORT_INFO,
          EPrintOptionValue.DETAILED_INFO
        });
  /** Attribute key for PRINT_REFERENCES option. */              
  public static final AttributeKey PRINT_REFERENCES_KEY = new AttributeKey(PRINT_REFERENCES.getCode());      

  
  
  /** Grouping flag : Service specifies link to print documentation. 
   * Interpretation: TRUE --> link will be printed, FALSE --> no link will be printed. 
   * */      
   public static final EPrintOptionType PRINT_DOCU = new EPrintOptionType("print_docu", 4, RB + "OPTION_PRINT_DOCU");      
   /** Attribute key for PRINT_DOCU option. */              
   public static final AttributeKey PRINT_DOCU_KEY = new AttributeKey(PRINT_DOCU.getCode());
   
   
   

   /** Grouping flag : Service specifies link to print version information. 
   * Interpretation: TRUE --> link will be printed, FALSE --> no link will be printed. 
   * */      
   public static final EPrintOptionType PRINT_VERSIONINF = new EPrintOptionType("print_versionsinf", 5, RB + "OPTION_PRINT_VERSIONINF");      
   /** Attribute key for PRINT_VERSIONINF option. */                 
   public static final AttributeKey PRINT_VERSIONINF_KEY = new AttributeKey(PRINT_VERSIONINF.getCode());

   
 
   
  /**
   * determines the allowed values for this print option type
   * 
   * @return an array containing all allowed values for this print option type
   */
  public final EPrintOptionValue[] getAllowedValues() {
    // The caller gets a copy so that it cannot change the set of allowed values.
    EPrintOptionValue[] retVal = new EPrintOptionValue[allowedValues.length];
    System.arraycopy(allowedValues, 0, retVal, 0, allowedValues.length);
    return retVal;
  }  
    
  /**
   * determines whether the value of this print option type is of boolean type
   * 
   * @return true if this print option has a boolean value (yes/no). false otherwise.
   */
  public final boolean hasBooleanValue() {
    return isBooleanType;
  }
  
  
} // end of class EPrintOptionType
