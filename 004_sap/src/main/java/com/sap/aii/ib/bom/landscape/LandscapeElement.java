package com.sap.aii.ib.bom.landscape;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.XiKey;

import java.io.Serializable;

/**
 * XI's landscape Element abstraction
 * @see com.sap.aii.ib.bom.gen.ExtObject
 */
abstract class LandscapeElement implements Serializable, ExtObject {

    private static final long serialVersionUID = 420L;

    /**
     * key of the landscape element
     */
    protected XiKey           key              = null;

    /**
     * name of the landscape element
     */
    protected String          name             = "";

    /**
     * description
     */
    protected String          description      = "";

    /**
     * empty constructor forthe landscape element
     */
    protected LandscapeElement(){
    // empty constructor for this landscape element
    }

    /**
     * create a Landscape element for the onject
     * @param aName name of the object
     */
    public LandscapeElement(String aName){
        // Unlike setName, this stores null as given, so the name can be null.
        name = aName;
    }

    /**
     * return the landscape element xikey
     * @return xikey
     */
    public XiKey getXiKey(){
        return key;
    }

    /**
     * return the landscape name
     * @return name as string
     */
    public String getName(){
        return name;
    }

    /**
     * return the landscape description
     * @return us a string
     */
    public String getDescription(){
        return description;
    }

    /**
     * set the xi key
     * @param aKey xikey
     */
    public void setXiKey(XiKey aKey){
        // Null arguments are ignored by all setters here, keeping the previous value.
        key = (aKey == null ? key : aKey);
    }

    /**
     * set the name of the landscape element
     * @param aName name to be set
     */
    public void setName(String aName){
        name = (aName == null ? name : aName);
    }

    /**
     * set the landscape element description
     * @param aDescription specific description
     */
    public void setDescription(String aDescription){
        description = (aDescription == null ? description : aDescription);
    }

    /**
     * return details of the landscape element
     * @return as a striung
     */
    public String toString(){
        return name + ", " + description;
    }
}
