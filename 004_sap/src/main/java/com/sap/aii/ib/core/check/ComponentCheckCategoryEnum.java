package com.sap.aii.ib.core.check;

import com.sap.aii.ib.core.util.Enum;

/**
 *  Enumeration of component check categories.
 *
 */
public final class ComponentCheckCategoryEnum extends Enum 
{

    private static final long serialVersionUID = 1L;    

    /** The DEFAULT category. Component checks of this category are run always.*/
    public static final ComponentCheckCategoryEnum DEFAULT = new ComponentCheckCategoryEnum("DEFAULT");

    /** The LANGUAGE_CHECK category. Component checks of this category are optionally to be run.*/
    public static final ComponentCheckCategoryEnum LANGUAGE_CHECK = new ComponentCheckCategoryEnum("LANGUAGE_CHECK");
    
    /** The GOVERNANCE category. Component checks of this category are optionally to be run.*/
    public static final ComponentCheckCategoryEnum GOVERNANCE = new ComponentCheckCategoryEnum("GOVERNANCE");

    /** Private Constructor. */
    private ComponentCheckCategoryEnum(String pCode) {
        // Each code gets its own resource key, made by appending the code to a fixed prefix.
        super(pCode, "com.sap.aii.ib.core.check.rb_ComponentCheckCategoryEnum." + pCode);
    }
}
