package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.cpa.generic.PasswordValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class representing a simple attribute to be
 * shown on the CPA GUI.
 */
public class Attribute extends LabelOwner implements BasicAttributeInterface {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 42;

    /**
     * attribute key, never <code>null</code>
     */
    private final AttributeKey key;

    /**
     * Possible datatypes for the value are string, integer and boolean.
     */
    private String dataType;

    /**
     * length of the attribute
     */
    private int length;

    /**
     * true if attribute must be filled, otherwise false.
     */
    private boolean required;

    /**
     * true if attribute is of type 'password'
     */
    private boolean isPassword;

    /**
     * list of fixed values for this attribute, never <code>null</code>
     */
    private List<FixedValue> fixedValues = new LinkedList<FixedValue>();

    /**
     * default value, maybe <code>null</code>
     */
    private Object defaultValue;

    /**
     * arbitrary business application flags like 'encryption'. Never <code>null</code>
     */
    private Set<String> flags = new HashSet<String>();

    /**
     * service name for value-help processing if this attribute is 'valueHelpEnabled'
     */
    private String helpServiceName = null;

    /**
     * attributes, which are to be transfered to the value-help engine service
     * as additional parameter for searching
     */
    private Map<String, String> helpServiceQueryAttributes = null;
    
    /**
     * indicates that attribute can be transported
     */
    private boolean isTransportable = true;

    /**
     * Specifies the condition to evaluate the Context of the object i.e. the channel
     */
    private ContextCondition contextCondition;

    /**
     * constructor
     *
     * @param aName      name of attribute
     * @param unnamespace namespace of attribute
     * @param type       string, integer or boolean
     * @param aLength    length of attribute
     * @param required   <code>true</code> if attribute must be set, otherwise <code>false</code>
     * @param isPassword <code>true</code> if this is a password field, otherwise <code>false</code>
     */
    public Attribute(
            String aName,
            String unnamespace,
            String type,
            int aLength,
            boolean required,
            boolean isPassword) {
        super();
        this.key = new AttributeKey(aName, unnamespace);
        this.dataType = type;
        this.length = aLength;
        this.required = required;
        this.isPassword = isPassword;
    }

    /**
     * constructor
     *
     * @param aName      name of attribute
     * @param type       string, integer or boolean
     * @param aLength    length of attribute
     * @param required   <code>true</code> if attribute must be set, otherwise <code>false</code>
     * @param isPassword <code>true</code> if this is a password field, otherwise <code>false</code>
     */
    public Attribute(
            String aName,
            String type,
            int aLength,
            boolean required,
            boolean isPassword) {
        // Uses the empty namespace.
        this(aName, "", type, aLength, required, isPassword);
    }

    /**
     * Creates an <code>Attribute</code> object
     * with a key which holds empty Strings as name and unnamespace.
     */
    Attribute() {
        // Leaves the data type null and the length and flags at false/zero for later setters.
        super();
        this.key = new AttributeKey();
    }

    /**
     * Standard getter (bean conform: <code>dataType</code>)
     *
     * @return String data type (integer, string or boolean)
     */
    public final String getDataType() {
        return dataType;
    }

    /**
     * @return boolean
     */
    public final boolean isRequired() {
        return required;
    }

    /**
     * Returns the length (FieldValue) or minimum length (WildcardValue)
     * of an attribute.
     *
     * @return the length (FieldValue) or minimum length (WildcardValue)
     */
    public final int getLength() {
        return length;
    }

    /**
     * sets the data type of this attribute
     *
     * @param type data type
     */
    protected void setDataType(String type) {
        dataType = type;
    }

    /**
     * sets the length of this attribute
     *
     * @param length maximum length
     */
    protected void setLength(int length) {
        this.length = length;
    }

    /**
     * sets this attribute to be required
     *
     * @param required <code>true</code> if required, otherwise <code>false</code>
     */
    protected void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * @return <code>true</code> if this is a password field, otherwise <code>false</code>
     */
    public final boolean isPassword() {
        return isPassword;
    }

    /**
     * returns the name of the service to be used for value help
     *
     * @return service name
     */
    public final String getHelpServiceName() {
        return helpServiceName;
    }

    /**
     * marks this as password field (default: <code>false</code>)
     * @param flag true i f a password, otherwise false
     */
    protected void setPassword(boolean flag) {
        isPassword = flag;
    }

    /**
     * sets the value-help service name; <code>null</code> keeps the current one
     *
     * @param newHelpServiceName service name
     */
    public final void setHelpServiceName(String newHelpServiceName) {
        // A null argument keeps the current name, so value help cannot be switched off through
        // this setter.
        helpServiceName = (newHelpServiceName == null) ? helpServiceName : newHelpServiceName;
    }

    /**
     * @return <code>true</code> if there are fixed values for this attribute,
     * 		otherwise <code>false</code>
     */
    public final boolean hasFixedValues() {
        return !fixedValues.isEmpty();
    }

    /**
     * @return <code>true</code> if this attribute is a 'value-help' attribute
     */
    public final boolean isValueHelpEnabled() {
        // Value help is on exactly when a service name has been set.
        return (this.helpServiceName != null);
    }

    /**
     * @param fv fixed value to add
     */
    public final void addFixedValue(FixedValue fv) {
        fixedValues.add(fv);
    }

    /**
     * @return a <b>copy</b> of the internal list of fixed values, never <code>null</code>
     */
    public final List<FixedValue> getFixedValues() {
        // Changes to the returned list do not affect the attribute; use addFixedValue instead.
        return new ArrayList<FixedValue>(this.fixedValues);
    }

    /**
     * @return if a default value was set or not
     */
    public final boolean hasDefaultValue() {
        return defaultValue != null;
    }

    /**
     * @return default value of the attribute
     */
    public final Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * sets the default value of the attribute.
     * if attribute is a password, it will be converted himself into a 'Password',
     * otherwise the value is stored as it is.
     * @param newDefaultValue default value as <code>String</code>
     * @see PasswordValue
     */
    public final void setDefaultValue(Object newDefaultValue) {
        // Password defaults are wrapped in a PasswordValue, so the value passed must be a String.
        // getScalarPropertyValue cannot read such defaults as strings.
        if (isPassword && newDefaultValue != null)
            defaultValue = new PasswordValue((String) newDefaultValue);
        else
            defaultValue = newDefaultValue;
    }

    /**
     * adds a flag; the flag 'nonTransportable' marks this attribute as not transportable
     * @param theFlag a valid flag
     */
    public final void addFlag(String theFlag) {
    	// This flag also clears isTransportable, and it cannot be set back again.
    	if("nonTransportable".equals(theFlag)) {
    		isTransportable = false;
    	}
        flags.add(theFlag);
    }

    /**
     * @return a copy of the flags of this attribute
     */
    public final Set<String> getFlags() {
        return new HashSet<String>(flags);
    }
    /** 
     * @return Map with unvisible attributes which are needed to be transfered to the 
     * 			value-help engine for preselection 
     */
    public final Map<String, String> getHelpServiceQueryAttributes() {
        // May be null; the map is returned as is, not copied.
        return this.helpServiceQueryAttributes;
    }

    /**
     * stores a set of attributes needed for the value help to be executed. These attributes
     * CAN be visible in the attribute list but they don't need to be.
     * @param newHelpServiceQueryAttributes 
     */
    public final void setHelpServiceQueryAttributes(Map<String, String> newHelpServiceQueryAttributes) {
       // The map is stored by reference without copying.
       this.helpServiceQueryAttributes = newHelpServiceQueryAttributes;
    }
    
    /**
     * @return <code>false</code>if this attribute is marked before as <code>nonTransportable</code>
     */
    public final boolean isTransportable() {
    	return isTransportable;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.BasicAttributeInterface#getKey()
     */
    final public AttributeKey getKey() {
        return key;
    }

    /**
     * @param name the new name for this attribute
     */
    final public void setName(String name) {
        // Changes the shared key in place, so hash-based collections holding this key become
        // stale.
        key.setName(name);
    }

    /**
     * @param nameSpace the new namespace for this attribute
     */
    final public void setNamespace(String nameSpace) {
        key.setNamespace(nameSpace);
    }

    public final ContextCondition getContextCondition() {
        return contextCondition;
    }

    public final void setContextCondition(ContextCondition contextCondition) {
        this.contextCondition = contextCondition;
    }

}
