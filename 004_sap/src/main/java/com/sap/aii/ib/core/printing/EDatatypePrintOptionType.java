package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.cpa.generic.AttributeKey;

/**
 * Enumerator class. Contains the definition of all available datatype print options.
 */
public final class EDatatypePrintOptionType extends EPrintOptionType {
    private static final long serialVersionUID = 42L;
  
    /**
     * Datatype options take their labels from the ibrep bundle, not from the ib.core bundle that
     * the base options use.
     */
    private static final String RB = "com.sap.aii.ibrep.core.printing.rb_printing.";

    /**
     * Constructor.
     * @param name Name.
     * @param ordinal Ordinal.
     * @param resourceID ResourceID.
     */
    private EDatatypePrintOptionType(String name, int ordinal, String resourceID) { // NOPMD
        super (name, ordinal, resourceID);    
    }

      /** Print option: print XMLSchema definition document ?*/      
      public static final EDatatypePrintOptionType PRINT_XMLSCHEMADEF = new EDatatypePrintOptionType("print_xsd", 1, RB + "OPTION_PRINT_XMLSCHEMADEF");
      /** Attribute key for PRINT_XMLSCHEMADEF option. */        
      public static final AttributeKey PRINT_XMLSCHEMADEF_KEY = new AttributeKey(PRINT_XMLSCHEMADEF.getCode());
      
      /** Print option: print item definition in expanded representaion ?*/      
      public static final EDatatypePrintOptionType PRINT_EXPAND = new EDatatypePrintOptionType("print_expanded", 2, RB + "OPTION_PRINT_EXPANDED"); 
      /** Attribute key for PRINT_EXPAND option. */          
      public static final AttributeKey PRINT_EXPAND_KEY = new AttributeKey(PRINT_EXPAND.getCode());
      
      /** Print option: print datatype definition itself ?*/     
      public static final EDatatypePrintOptionType PRINT_DT_DEFINITION = new EDatatypePrintOptionType("print_dt_definiton", 3, RB + "OPTION_PRINT_DEFINITION");
      /** Attribute key for PRINT_DT_DEFINITION option. */        
      public static final AttributeKey PRINT_DT_DEFINITION_KEY = new AttributeKey(PRINT_DT_DEFINITION.getCode());
      
  

} // end of class EDatatypePrintOptionType
