package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class {@code BasicCondition} contains the attribute-value pair of an  equality based condition.
 */
public final class BasicCondition extends EditCondition{

    /**
     * The key is final, but its name and namespace can still change through setName and
     * setNamespace.
     */
    private final AttributeKey attributeKey;    
    /**
     * Raw list that holds only Strings added through addValue. Duplicates and null entries are
     * kept as they are.
     */
    private List values = new ArrayList();
    
    /** Creates a new instance of {@code BasicCondition}. */
    public BasicCondition() {
        this.attributeKey = new AttributeKey();        
    }
    
    /**
     * Creates a new instance of {@code BasicCondition}.
     * @param name is the name of the attribute for which the value entries are valid.
     */
    public BasicCondition(String name) {
        this.attributeKey = new AttributeKey(name);
    }
      
    /**
     * Adds a string as value entry.
     * @param value is a new  value entry
     */
    public void addValue(String value){
        // No check for duplicates or null. A null entry never matches in isTrue, because the
        // comparison is made from the property value.
        values.add(value);
    }
    
    
    /**
     * Returns a list containing the string values of type {@code String} for a condition.
     * @return a list containing the string values of type {@code String} for a condition
     */
    public List getValues(){
        // Returns the live list, so changes made by the caller alter what isTrue matches against.
        return values;
    }

    /**
     * Returns whether the scalar value of the attribute of this condition in the given
     * property exchange equals one of the values of this condition.
     * @param ptr is the property exchange holding the values to check.
     * @return {@code true} if the value matches one of the values of this condition,
     *         {@code false} otherwise or if the attribute has no value.
     */
    public boolean isTrue(GenericPropertyExchange ptr){
        // Get value in real world model.
        String evalue = ptr.getScalarPropertyValue(this.attributeKey);
        // Compare value with expected values.
        if(evalue != null){
            // Linear scan with an early return on the first match. An empty value list always
            // yields false.
            final Iterator it = this.values.iterator();
            while (it.hasNext()) {
                final String cval = (String) it.next();

                // The comparison is case-sensitive String.equals, called on the non-null property
                // value, so null entries in the list are harmless.
                if (evalue.equals(cval)) {
                    return true;
                }
            }
        }
        // ... no match found ==> false.
        return false;
    }

    /**
     * Returns the attribute key ({@link AttributeKey}) of the attribute attached to this condition.
     * @return the attribute key of the attribute attached to this condition
     */
    public AttributeKey getAttributeKey() {
        return this.attributeKey;
    }

    /**
     * Sets the name of the attribute attached to this condition.
     * @param name is the new value of the property {@code Name}
     */
    public void setName(String name) {
        this.attributeKey.setName(name);
    }
    
    /**
     * Sets the namespace of the attribute attached to this condition.
     * @param name is the new value of the property {@code Namespace}
     */
    public void setNamespace(String name) {
        this.attributeKey.setNamespace(name);
    }
    
    /**
     * <p> Returns a string representation of this object; which makes this
     * class suitable for printing to System.out.
     * @return a string representation of this object.
     */
    public String toString() {
      final StringBuffer stringBuffer = new StringBuffer(this.getConditionType());
      stringBuffer.append("[").append(DataTags.TAG_ATTRIBUTENAME)
                                .append("=").append(this.attributeKey.getName());
      
      final String attributeNamespace = this.attributeKey.getNamespace();
      
      // The namespace part is appended only when the namespace is non-empty, e.g.
      // "EditCondition[AttributeName=x, AttributeValue=a]".
      if(!StringUtil.isStringEmpty(attributeNamespace)) {
          stringBuffer.append("|").append(DataTags.ATTR_NAMESPACE).append("=").append(attributeNamespace);              
      }      
      
      // A single value prints bare and several print in list form, e.g. "a" versus "[a, b]". An
      // empty list prints "[]".
      stringBuffer.append(", ").append(DataTags.TAG_ATTRIBUTEVALUE).
                                  append("=").append(this.values.size() == 1 ? this.values.get(0) : this.values.toString()).append("]");
      
      return stringBuffer.toString();
    }
    
    /** 
     * <p> 
     * Returns the type of the edit condition expressed by this instance of the class 
     * <code>EditCondition</code>.
     * </p>
     */
    public String getConditionType() {
        return DataTags.TAG_EDITCONDITION;
    }
}
