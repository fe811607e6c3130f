package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Enum for interface security profiles
 */
public enum InterfaceSecurityProfile implements IEnum {
    /** Profile none */
    NONE("N", "NONE"),
    /** Profile low.basic */
    LOW_BASIC("", "LOW"),
    /** Profile medium */
    MEDIUM("M", "MEDIUM"),
    /** Profile high.strong */
    HIGH_STRONG("H", "HIGH");
    
    /** Serial UID */
    private static final long serialVersionUID = 420L;
    
    private final String code;
    
    private final BabelMessage label;
    
    /** Label */
    public static final BabelMessage LABEL = 
      new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.SECPROFILE", new Object[0]);  
    
    /**
     * Returns value with matching code.
     * @param code code
     * @return value with matching code
     */
    public static InterfaceSecurityProfile getFromCode(String code)
      throws EnumException
    {
      // The shared Enum registry maps a code to its constant; an unknown code raises
      // EnumException.
      return com.sap.aii.ib.core.util.Enum.getFromCode(InterfaceSecurityProfile.class, code);
    }
    
    /**
     * The label argument is a resource key suffix, not display text; the bundle prefix is
     * prepended to it.
     */
    private InterfaceSecurityProfile(String code, String label)
    {
        this.code = code;
        this.label = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels." + label, new Object[0]);
    }

    public String getCode() 
    {
        return code;
    }

    public BabelMessage getLabel() 
    {
        return label;
    }

    /**
     * Returns the default value.
     * @return default value
     */
    public static InterfaceSecurityProfile getDefault() {
        // Note that the default, LOW_BASIC, has the empty code "", so getFromCode("") resolves to
        // it.
        return LOW_BASIC;
    }

}
