/*
 * Defines the two component check visibility values, EXTERNAL and INTERNAL, as the only instances
 * of a class built on the project's Enum base.
 */
package com.sap.aii.ib.core.check;

import com.sap.aii.ib.core.util.Enum;

public final class ComponentCheckVisibilityEnum extends Enum 
{

    private static final long serialVersionUID = 1L;    
    
    public static final ComponentCheckVisibilityEnum EXTERNAL = new ComponentCheckVisibilityEnum("EXTERNAL");    
    
    public static final ComponentCheckVisibilityEnum INTERNAL = new ComponentCheckVisibilityEnum("INTERNAL");    

    /** Private Constructor. */
    private ComponentCheckVisibilityEnum(String pCode) {
        // The second argument is the fixed prefix plus the code, so INTERNAL passes
        // "com.sap.aii.ib.core.check.rb_ComponentCheckVisibilityEnum.INTERNAL".
        super(pCode, "com.sap.aii.ib.core.check.rb_ComponentCheckVisibilityEnum." + pCode);
    }

}
