/*
 * Builds the printing package's localized messages, each keyed by the prefix RB followed by the
 * member's own name. Constants without arguments are created once when the class loads and are
 * then shared by all callers. The two methods build a new message on each call so that they can
 * carry the values passed in.
 */
package com.sap.aii.ib.core.printing;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle for the com.sap.aii.ib.core.printing package. 
 */
public class RB_printing {

  /**
   * Every key below starts with this prefix, so changing it changes all keys at once;
   * PrintViewServiceUtil uses its own copy of the same prefix string.
   */
  public static final String RB = "com.sap.aii.ib.core.printing.rb_printing.";
   
    /**
     * The single argument is the message's only parameter, so the text can show the option value
     * that was rejected.
     */
    public static final com.sap.aii.utilxi.misc.api.BabelMessage ERR_PRINTOPTION_VALUE_NOTALLOWED(Object par) {
    return new com.sap.aii.utilxi.misc.api.BabelMessage(RB+"ERR_PRINTOPTION_VALUE_NOTALLOWED",new Object[] { par });
  }

/**
 * Argument order matters: PrintViewServiceUtil.checkObjectType builds this key itself with the
 * checked type first and the required type second.
 */
public static final BabelMessage ERR_WRONG_TYPE(Object par, Object par1) {
    return new BabelMessage(RB+"ERR_WRONG_TYPE",new Object[] { par, par1 });
  }

/**
 * The empty argument array means the text takes no parameters.
 */
public static final BabelMessage GEN_LABEL_LOADED_LANG = new BabelMessage(RB+"GEN_LABEL_LOADED_LANG",new Object[] {  });

  public static final BabelMessage GEN_LABEL_OBJECT_ACTIVE = new BabelMessage(RB+"GEN_LABEL_OBJECT_ACTIVE",new Object[] {  });

  public static final BabelMessage GEN_LABEL_OBJECT_ID = new BabelMessage(RB+"GEN_LABEL_OBJECT_ID",new Object[] { });

  public static final BabelMessage GEN_LABEL_OBJECT_IN_USE = new BabelMessage(RB+"GEN_LABEL_OBJECT_IN_USE",new Object[] {  });

public static final BabelMessage GEN_LABEL_OBJECT_STATUS = new BabelMessage(RB+"GEN_LABEL_OBJECT_STATUS",new Object[] {  });

public static final BabelMessage GEN_LABEL_TITLE = new BabelMessage(RB+"GEN_LABEL_TITLE",new Object[] {  });

  public static final BabelMessage GEN_LABEL_VERSION_ID = new BabelMessage(RB+"GEN_LABEL_VERSION_ID",new Object[] { });

  public static final BabelMessage OPTION_PRINT_DETAIL = new BabelMessage(RB+"OPTION_PRINT_DETAIL",new Object[] { });

  public static final BabelMessage OPTION_PRINT_DOCU = new BabelMessage(RB+"OPTION_PRINT_DOCU",new Object[] {  });

  public static final BabelMessage OPTION_PRINT_HEADER = new BabelMessage(RB+"OPTION_PRINT_HEADER",new Object[] {  });

  public static final BabelMessage OPTION_PRINT_REFS = new BabelMessage(RB+"OPTION_PRINT_REFS",new Object[] {  });

  public static final BabelMessage OPTION_PRINT_VERSIONINF = new BabelMessage(RB+"OPTION_PRINT_VERSIONINF",new Object[] { });

  public static final BabelMessage PRINT_OPTIONS = new BabelMessage(RB+"PRINT_OPTIONS",new Object[] { });

  public static final BabelMessage REFERENCES = new BabelMessage(RB+"REFERENCES",new Object[] {  });

    public static final BabelMessage DESCRIPTION = new BabelMessage(RB+"DESCRIPTION",new Object[] {  });

    public static final BabelMessage VALUE_DETAILED_INFO = new BabelMessage(RB+"VALUE_DETAILED_INFO",new Object[] { });

public static final BabelMessage VALUE_NO_DETAILS = new BabelMessage(RB+"VALUE_NO_DETAILS",new Object[] { });

public static final BabelMessage VALUE_SHORT_INFO = new BabelMessage(RB+"VALUE_SHORT_INFO",new Object[] { });

}
