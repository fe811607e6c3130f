/*
 * Keeps a software component's attributes in a string map keyed by the CIM property names, filled
 * either by copying a fixed list of properties from a CIM instance or by setting the four key
 * attributes directly. Its SLD instance name is simply its Name value, and instances sort by GUID.
 * It reports no contained instances and gets its owner only through setOwner.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.sapmodel.JavaCIMObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Prepresents a sap model's SoftwareComponent.
 */
public class SoftwareComponent extends XIEntityInSld implements Comparable {

    protected static final String CAPTION = "Caption";
    protected static final String DESCRIPTION = "Description";
    protected static final String ELEMENT_TYPE_ID = "ElementTypeID";

    // TODO: define a normalize method and use in instance name construction.
    protected static final String GUID = "GUID";

    protected static final String NAME = "Name";
    protected static final String VENDOR = "Vendor";
    protected static final String VERSION = "Version";

    /**
     * compareTo orders components by this attribute, so components without a GUID cannot be told
     * apart by sorting.
     */
    private final static String comparisonKey = GUID;

    /**
     * setFromCimInstance copies exactly these properties; a new attribute added here is then
     * filled from the CIM instance too.
     */
    private String[] attrNames = { NAME, CAPTION, DESCRIPTION,
      VENDOR, VERSION, ELEMENT_TYPE_ID, GUID
    };
    /**
     * Maps attribute name to String value; a name never set reads back as null.
     */
    private Map attributes = new HashMap();

    /** Null as long as not assigned */
    private XISubSystem owner = null;

    public SoftwareComponent() {
        super();
    }

    /**
     * Requires a non-null instance, since setFromCimInstance dereferences it.
     */
    public SoftwareComponent(CIMInstance aCimInstance) {
        this();
        setFromCimInstance(aCimInstance);
    }

    /**
     * Leaves Caption, Description and GUID unset, so such a component sorts before any component
     * that has a GUID.
     */
    public SoftwareComponent(String name, String vendor, String version, String elementTypeId) {
        this();
        setKeyAttributes(name, vendor, version, elementTypeId);
    }

    /**
     * Casts the argument, so a non-SoftwareComponent throws ClassCastException; for example GUIDs
     * "a" and "b" give a negative result.
     */
    public int compareTo(Object otherSwComponent) {
        // Assumption: caller will pass only instances of SoftwareComponent
        SoftwareComponent osc = (SoftwareComponent) otherSwComponent;

        // Typically the objects involved are conformable i.e. they will
        // possess the same attribute keys set.
        String thisValue = get(comparisonKey);
        String thatValue = osc.get(comparisonKey);
        // A null GUID sorts first; two GUID-less components compare as 0.
        if (thisValue == null) {
            return thatValue == null ? 0 : -1;
        }
        if (thatValue == null) {
            return 1;
        }
        return thisValue.compareTo(thatValue);
    }

    public XIEntityInSld getOwner() {
        return owner;
    }

    public void setOwner(XISubSystem system) {
        owner = system;
    }

    /**
     * Returns null until a Name has been set.
     */
    public String getSldInstanceName() {
        return getName();
    }

    public String constructSldInstanceName() {
        return getName();
    }

    public String getSldClassName() {
        return CIMNames.C_SAP_SoftwareComponent.getName();
    }


    /**
     * Returning null means callers must not iterate this result without checking it.
     */
    protected Collection getContainedInsts() {
        return null;
    }

    protected Map getContainedInstsFromSld(CimClientProxy proxy)
            throws ResourceException {
        return null;
    }

    protected XIEntityInSld createContainedInst(JavaCIMObject cimObject) {
        return null;
    }


    /**
     * Replaces each listed attribute with the value read from the instance, so existing values are
     * overwritten even where the read value is null.
     */
    public void setFromCimInstance(CIMInstance aCimInstance) {
        for (int i = 0; i < attrNames.length; i++) {
            set(attrNames[i], aCimInstance.getPropertyValue(attrNames[i]));
        }
    }

    /**
     * Accepts any key, not only those in attrNames; values must be Strings or the cast fails.
     */
    public String get(String attrName) {
        return (String) attributes.get(attrName);
    }

    /**
     * Keys outside attrNames are stored and readable but are not refreshed by setFromCimInstance.
     */
    public void set(String attrName, String attrValue) {
        attributes.put(attrName, attrValue);
    }

    public String getCaption() {
        return (String) attributes.get(CAPTION);
    }

    public String getDescription() {
        return (String) attributes.get(DESCRIPTION);
    }

    public String getElementTypeId() {
        return (String) attributes.get(ELEMENT_TYPE_ID);
    }

    public String getGuid() {
        return (String) attributes.get(GUID);
    }

    public String getName() {
        return (String) attributes.get(NAME);
    }

    public String getVendor() {
        return (String) attributes.get(VENDOR);
    }

    public String getVersion() {
        return (String) attributes.get(VERSION);
    }

    public void setCaption(String string) {
        attributes.put(CAPTION, string);
    }

    public void setDescription(String string) {
        attributes.put(DESCRIPTION, string);
    }

    public void setElementTypeId(String string) {
        attributes.put(ELEMENT_TYPE_ID, string);
    }

    public void setGuid(String string) {
        attributes.put(GUID, string);
    }

    public void setName(String string) {
        attributes.put(NAME, string);
    }

    public void setVendor(String string) {
        attributes.put(VENDOR, string);
    }

    public void setVersion(String string) {
        attributes.put(VERSION, string);
    }

    /**
     * Only these four attributes are touched; any other stored values stay as they were.
     */
    protected void setKeyAttributes(String name, String vendor, String version, String elementTypeId) {
        setName(name);
        setVendor(vendor);
        setVersion(version);
        setElementTypeId(elementTypeId);
    }
}
