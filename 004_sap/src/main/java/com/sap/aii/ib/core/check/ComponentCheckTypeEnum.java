package com.sap.aii.ib.core.check;

import com.sap.aii.ib.core.util.Enum;

/**
 * Component check types; each executor registers under one of these values.
 */
public final class ComponentCheckTypeEnum extends Enum 
{

    private static final long serialVersionUID = 1L; 
    
    /** The SAMPLE type. Component checks of this category are run for testing only */
    public static final ComponentCheckTypeEnum SAMPLE_CHECK = new ComponentCheckTypeEnum("SAMPLE_CHECK");
    
    /**
     * Object Translation Complete Check - the check if all objects are assigned to a translation request 
     */
    public static final ComponentCheckTypeEnum OBJECT_TRANSLATIONS_COMPLETE_CHECK = new ComponentCheckTypeEnum("OBJ_TRANSLATION_COMPLETE_CHECK");

    /**
     * Object Translation Original Language Check - the check if all original languages are maintained correctly 
     */
    public static final ComponentCheckTypeEnum WORKSPACE_ORIGINAL_LANGUAGE_CHECK = new ComponentCheckTypeEnum("WRKSP_ORIGINAL_LANGUAGE_CHECK");
    
    /** Check if all objects from the import scope have a complete object profile.
    */
    public static final ComponentCheckTypeEnum  OBJECT_PROFILE_CHECK = new ComponentCheckTypeEnum("OBJECT_PROFILE_CHECK");
    
    /**
     * Checks if every schema interface has a assigned a IDOC/RFC object code-page
     */
    public static final ComponentCheckTypeEnum CODEPAGE_CHECK = new ComponentCheckTypeEnum("CODEPAGE_CHECK");

    /**
     * Checks if any objects exist which are marked for deletion (end object is deleted) 
     */
    public static final ComponentCheckTypeEnum DELETED_OBJECTS_CHECK = new ComponentCheckTypeEnum("DELETED_OBJECTS_CHECK");

    /**
     * Checks if all objects of the corrent SW comp. version are within the namespace prefixes assigned to the SW comp. version
     */
    public static final ComponentCheckTypeEnum OUTSIDE_NSP_CHECK = new ComponentCheckTypeEnum("OUTSIDE_NSP_CHECK");    
    
    /**
     * Checks if any objects have been modified 
     */
    public static final ComponentCheckTypeEnum MODIFIED_OBJECTS_CHECK = new ComponentCheckTypeEnum("MODIFIED_OBJECTS_CHECK");
    
    /** The F7 component check.
    */
    public static final ComponentCheckTypeEnum  F7_CHECK = new ComponentCheckTypeEnum("F7_CHECK");    
    
    /**
     * Check if there are open changelists on the objects of the component check scope.
     */
    public static final ComponentCheckTypeEnum  OPEN_CL_CHECK = new ComponentCheckTypeEnum("OPEN_CL_CHECK");
    
    /**
     * Checks if any objects were not transported yet (compared with last corresponding transport)
     */
    public static final ComponentCheckTypeEnum NOT_TRANSPORTED_CHECK = new ComponentCheckTypeEnum("NOT_TRANSPORTED_CHECK");

    
    /**
     * Checks if there are any namespace prefixes without objects (namespace roots) 
     */
    public static final ComponentCheckTypeEnum EMPTY_NSP_CHECK = new ComponentCheckTypeEnum("EMPTY_NSP_CHECK");
    
    /**
     * Checks if there are any non-empty namespace-prefix folders for a software component version that are not assigned to the version  
     */
    public static final ComponentCheckTypeEnum UNSATISFIED_FOLDER_CHECK = new ComponentCheckTypeEnum("UNSATISFIED_FOLDER_CHECK");

    /**
     * Checks if the names of all interfaces are identical with the schema types defined in the interface.  
     */
    public static final ComponentCheckTypeEnum INTERFACE_NAME_CHECK = new ComponentCheckTypeEnum("INTERFACE_NAME_CHECK");
    
    /**
     * Checks datatype references
     */
    public static final ComponentCheckTypeEnum DATATYPE_REF_CHECK = new ComponentCheckTypeEnum("DATATYPE_REF_CHECK");

    /**
     * The component check for MME.
     */
    public static final ComponentCheckTypeEnum MME_COMP_CHECK = new ComponentCheckTypeEnum("MME_COMPONENT_CHECK");
    
    /** Private Constructor. */
    private ComponentCheckTypeEnum(String pCode)
    {
        // The code can differ from the field name, e.g. OBJECT_TRANSLATIONS_COMPLETE_CHECK uses
        // "OBJ_TRANSLATION_COMPLETE_CHECK".
        super(pCode, "com.sap.aii.ib.core.check.rb_ComponentCheckTypeEnum." + pCode);
    }
}
