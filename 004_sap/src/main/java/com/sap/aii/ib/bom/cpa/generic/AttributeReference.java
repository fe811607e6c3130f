package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;

/**
 * AttributeReference class for use in attribute groups
 *
 */
public class AttributeReference implements Serializable, BasicAttributeInterface {
    /**
     * serial number
     */
    private static final long serialVersionUID = 42;
   
    /**
     * Attribute names are pairs of names and namespaces consisting of
     * the namespace, to which the attribute refers (typically MAIN or 
     * MAPPING or so), and its name.
     */
    private final AttributeKey attributeKey = new AttributeKey();

    /**
     * may be null
     */
    private String tabId;
    
    /**
     * maybe <code>null</code>
     */
    private Attribute attr;
    /**
     * maybe <code>null</code>
     */
    private TabDefinition tab;
    /**
     * may be <code>null</code> if attribute is not necessary part of any group
     */
    private AttributeGroup group;
    
    /**
     * may be <code>null</code>.
     */
    private EditCondition editCondition;    

    /**
     * All fields start null and the key is empty; the package setters fill them.
     */
    protected AttributeReference() {
        super();
    }
  
    /**
     * standard getter (may be null)
     * @return Attribute
     */
    public Attribute getAttr() {
        return attr;
    }
    /**
     * @param theAttr Attribute
     */
    protected void setAttr(Attribute theAttr) {
        this.attr = theAttr;
    }
    /**
     * @return AttributeGroup the group of this definition (may be null)
     */
    public AttributeGroup getGroup() {
        return group;
    }
    /**
     * @param theGroup AttributeGroup
     */
    protected void setGroup(AttributeGroup theGroup) {
        this.group = theGroup;
    }
    /**
     * @param cond set new edit condition
     */
    public void setEditCondition(EditCondition cond) {
        editCondition = cond;
    }
    
    /**
     * @return edit condition (may be NULL) of this attr
     */
    public EditCondition getEditCondition() {
        return editCondition;
    }
        
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.BasicAttributeInterface#getKey()
     */
    final public AttributeKey getKey() {
        // The same mutable key is returned, so callers can rename the reference through it.
        return attributeKey;
    }
    
    final public String getName() {
        return attributeKey.getName();
    }
    
    final public String getNamespace() {
        return attributeKey.getNamespace();
    }
    
    /**
     * Renames in place; a null name is stored as "".
     */
    final public void setName(String name) {
        attributeKey.setName(name);
    }
    
    final public void setNamespace(String nameSpace) {
        attributeKey.setNamespace(nameSpace);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The output includes the full toString of the attribute, group and tab.
        StringBuffer stringBuffer = new StringBuffer(getClass().getName());
        stringBuffer.append("[AttributeKey = ").append(getKey()).append("]");
        stringBuffer.append("[Attribute = ").append(getAttr()).append("]");
        stringBuffer.append("[AttributeGroup = ").append(getGroup()).append("]");
        stringBuffer.append("[TabDefinition = ").append(getTabDefinition()).append("]");
    return stringBuffer.toString();
    }

    /**
     * @return tab definition (may be NULL)
     */
    public TabDefinition getTabDefinition() {
        return this.tab;
    }
    /**
     * @param definition tab definition; may be null
     */
    protected void setTabDefinition(TabDefinition definition) {
        this.tab = definition;
    }

    /**
     * @return the id of the tab (may be <b>null</b>)
     */
    public String getTabId() {
        return tabId;
    }

    /**
     * @param tabId the id of the tab (may be <b>null</b>)
     */
    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}
