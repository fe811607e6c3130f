package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.cpa.generic.AttributeKey;

/**
 * Enumerator class. Contains the definition of all available print options for BOTypes.
 */
public class EBOPrintOptionType extends EPrintOptionType {
	private static final long serialVersionUID = 42L;
	/**
	 * This prefix names the ibrep bundle, while the options in EPrintOptionType use the ib.core
	 * bundle.
	 */
	private static final String RB = "com.sap.aii.ibrep.core.printing.rb_printing.";

	/**
	 * Constructor.
	 */
	private EBOPrintOptionType(String name, int ordinal, String resourceID) { // NOPMD
    // The ordinal is accepted but the superclass does not store it, so ordinals may repeat values
    // used in other option classes.
    super (name, ordinal, resourceID);    
  }

  /** Print option: print how often the BONode will be used/referenced. */      
  public static final EBOPrintOptionType PRINT_BONODES = new EBOPrintOptionType("print_bonodes", 1,RB + "OPTION_PRINT_BONODES");
  /** Attribute key for print how often the BONode will be used/referenced. */        
  public static final AttributeKey PRINT_BONODES_KEY = new AttributeKey(PRINT_BONODES.getCode());
  
  /** Print option: print details of how often the BONodetype will be used/referenced ? */
  public static final EBOPrintOptionType PRINT_BONODE_DETAILS = new EBOPrintOptionType("print_bonode_details", 2, RB + "OPTION_PRINT_BONODE_DETAILS");
  /** Attribute key for print how often the BONodetype will be used/referenced. */        
  public static final AttributeKey PRINT_BONODE_DETAILS_KEY = new AttributeKey(PRINT_BONODE_DETAILS.getCode());
  
  /** Print option: print BONode structure ? */
  public static final EBOPrintOptionType PRINT_BONODE_STRUCTURE = new EBOPrintOptionType("print_bonode_structure", 3, RB + "OPTION_PRINT_BONODE_STRUCTURE");
  /** Attribute key for print BONode structure. */                
  public static final AttributeKey PRINT_BONODE_STRUCTURE_KEY = new AttributeKey(PRINT_BONODE_STRUCTURE.getCode());
  
  /** Print option: print BONode Action ? */
  public static final EBOPrintOptionType PRINT_BONODE_ACTION = new EBOPrintOptionType("print_bonode_action", 4, RB + "OPTION_PRINT_BONODE_ACTION");
  /** Attribute key for print BONode action. */                        
  public static final AttributeKey PRINT_BONODE_ACTION_KEY = new AttributeKey(PRINT_BONODE_ACTION.getCode());
  
  /** Print option: print BONode Association ? */
  public static final EBOPrintOptionType PRINT_BONODE_ASSOCIATION = new EBOPrintOptionType("print_bonode_association", 5, RB + "OPTION_PRINT_BONODE_ASSOCIATION");
  /** Attribute key for print BONode Association. */                
  public static final AttributeKey PRINT_BONODE_ASSOCIATION_KEY = new AttributeKey(PRINT_BONODE_ASSOCIATION.getCode());
  
  /** Print option: print BONode Query ? */
  public static final EBOPrintOptionType PRINT_BONODE_QUERY = new EBOPrintOptionType("print_bonode_query", 6, RB + "OPTION_PRINT_BONODE_QUERY");
  /** Attribute key for print BONode Query. */                        
  public static final AttributeKey PRINT_BONODE_QUERY_KEY = new AttributeKey(PRINT_BONODE_QUERY.getCode());

      /** Print option: print BONode status */
   public static final EBOPrintOptionType PRINT_BONODE_DISABLE = new EBOPrintOptionType("print_bonode_status", 7, RB + "PRINT_BONODE_ONLY_ENABLE");
   /** Attribute key for print BONode status. */
   public static final AttributeKey PRINT_BONODE_ONLY_ENABLE_KEY = new AttributeKey(PRINT_BONODE_DISABLE.getCode());
  
  /** Print option: print BONode Property ? */
  public static final EBOPrintOptionType PRINT_BONODE_PROPERTY = new EBOPrintOptionType("print_bonode_property", 8, RB + "OPTION_PRINT_BONODE_PROPERTY");
  /** Attribute key for print BONode Property. */                        
  public static final AttributeKey PRINT_BONODE_PROPERTY_KEY = new AttributeKey(PRINT_BONODE_PROPERTY.getCode());



} // end of class EBOPrintOptionType
