package com.sap.aii.ib.bom.cpa.generic;

/**
 * Group node to structure attributes using a toggle button
 */
public class AttributeGroup extends LabelOwner {
    /**
     * serial number
     */
    private static final long serialVersionUID = 42;

    /**
     * internal name of this group
     */
    private String name;

    /**
     * constructor
     * @param aName internal name of this group
     */
    public AttributeGroup(String aName) {
        super();
        name = aName;
    }

    /**
     * constructor without arguments
     */
    protected AttributeGroup() {
        super();
    }

    public int hashCode() {
        // Throws a NullPointerException for a group built without a name; equals has the same
        // issue.
        return name.hashCode();
    }

    public boolean equals(Object o) {
        if(o instanceof AttributeGroup) {
            AttributeGroup check = (AttributeGroup) o;
            return check.name.equals(name);    
        } else {
            return false;
        }      
    }
    /**
     * @return name of group
     */
    final public String getName() {
        return name;
    };

    /**
     * @param name the new name for this group
     */
    final public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer(getClass().getName());
        stringBuffer.append("(").append(getName()).append(")");
        return stringBuffer.toString();
    }
}
