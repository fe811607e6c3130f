package com.sap.aii.ib.core.check;

import com.sap.aii.ib.core.util.Enum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  Enumeration of component check objects/namespaces selection scopes..
 *
 */
public final class ComponentCheckSelectionEnum extends Enum 
{

    private static final long serialVersionUID = 1L;    

    /** The SWCV object selection scope. Check will be executed on all objects from SWC.*/
    public static final ComponentCheckSelectionEnum SWCV = new ComponentCheckSelectionEnum("SWCV");
    
    /** The OBJECTS object selection scope. Check will be executed on selected objects.*/
    public static final ComponentCheckSelectionEnum OBJECTS = new ComponentCheckSelectionEnum("OBJECTS");
    
    /** The NAMESPACES object selection scope. Check will be executed on selected namespaces.*/
    public static final ComponentCheckSelectionEnum NAMESPACES = new ComponentCheckSelectionEnum("NAMESPACES");
    
    /** The DIR_SEL_FOLDER object selection scope. Check will be executed on selected folders.*/
    public static final ComponentCheckSelectionEnum DIR_SEL_FOLDER = new ComponentCheckSelectionEnum("DIR_SEL_FOLDER");

    /** The DIR_SEL_PARTNER object selection scope. Check will be executed on selected partner components.*/
    public static final ComponentCheckSelectionEnum DIR_SEL_PARTNER = new ComponentCheckSelectionEnum("DIR_SEL_PARTNER");
    
    /** The DIR_SEL_SCENARIO object selection scope. Check will be executed for business scenarios.*/
    public static final ComponentCheckSelectionEnum DIR_SEL_SCENARIO = new ComponentCheckSelectionEnum("DIR_SEL_SCENARIO");
    
    /** The DIR_SEL_SERVICE object selection scope. Check will be executed for business services.*/
    public static final ComponentCheckSelectionEnum DIR_SEL_SERVICE = new ComponentCheckSelectionEnum("DIR_SEL_SERVICE");
    


    /** Private Constructor. */
    private ComponentCheckSelectionEnum(String pCode) 
    {
        // The resource key is the code appended to a fixed prefix, e.g. "SWCV" gives a key ending
        // in ".SWCV".
        super(pCode, "com.sap.aii.ib.core.check.rb_ComponentCheckSelectionEnum." + pCode);
    }

    /**
     * Returns the selection values that are supported by a Repository component check
     * 
     * @return List of selection values
     */
    public static List<ComponentCheckSelectionEnum> getSelectionForRepository()
    {
        // A new list is built on every call, and the caller receives it as a read-only view.
        List<ComponentCheckSelectionEnum> vResult = new ArrayList<ComponentCheckSelectionEnum>();
        // The Repository offers SWCV, OBJECTS and NAMESPACES, in this order.
        vResult.add(SWCV);
        vResult.add(OBJECTS);
        vResult.add(NAMESPACES);
        
        return Collections.unmodifiableList(vResult);
    }

    /**
     * Returns the selection values that are supported by a Directory component check
     * 
     * @return List of selection values
     */
    public static List<ComponentCheckSelectionEnum> getSelectionForDirectory()
    {
        // The Directory shares only OBJECTS with the Repository, plus the four DIR_SEL scopes.
        List<ComponentCheckSelectionEnum> vResult = new ArrayList<ComponentCheckSelectionEnum>();
        vResult.add(OBJECTS);
        vResult.add(DIR_SEL_FOLDER);
        vResult.add(DIR_SEL_PARTNER);
        vResult.add(DIR_SEL_SCENARIO);
        vResult.add(DIR_SEL_SERVICE);
        
        return Collections.unmodifiableList(vResult);
    }
}
