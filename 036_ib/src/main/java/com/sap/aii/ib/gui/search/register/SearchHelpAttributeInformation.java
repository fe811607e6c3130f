/*
 * Base class describing how one search attribute behaves in the search help for one or more object
 * types. It covers the attribute's label, how its value is read from an item, whether it is
 * mandatory, and how entered values become a query condition; subclasses supply the operators and
 * the editor. SearchHelpInformationProvider registers each instance under every pair of its object
 * types and its attribute id.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.gui.search.condition.AttributeEditor;
import com.sap.aii.ib.gui.search.misc.ArbitraryValue;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class SearchHelpAttributeInformation {
    
    public SearchHelpAttributeInformation(XiTypeId objectType, String attributeId) {
        this.objectTypes = Collections.singletonList(objectType);
        this.attributeId = attributeId;
    }

    public SearchHelpAttributeInformation(XiTypeId[] objectTypes, String attributeId) {
        // Arrays.asList keeps the caller's array as backing storage, so later changes to that
        // array show up through getObjectTypes.
        this.objectTypes = Arrays.asList(objectTypes);
        this.attributeId = attributeId;
    }
    
    public Iterator getObjectTypes() {
        return objectTypes.iterator();
    }
    
    public String getAttributeId() {
        return attributeId;
    }
    
    /**
     * If the type has no such attribute, the label falls back to a localized invalid-attribute
     * text.
     */
    public String getAttributeLabel(XiTypeId objectType, String attributeId) {
        XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(objectType, attributeId);
        if (attributeInfo == null) {
            return BabelMessage.createString("com.sap.aii.ib.gui.search.condition.rb_condition_labels.INVALID_ATTRIBUTE", new Object[0]);
        }
        
        return attributeInfo.getLabel().toString();
    }
    
    public Object getAttributeValue(XiItem item, String attributeId) {
        XiTypeId objectType = item.getTypeId();
        
        // Key elements are not kept in the item's attribute map; they are read by position from
        // the key of the item's link.
        if (SearchUtil.isKeyElement(item.getTypeId(), attributeId)) {
            XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
                        
            int keyElementIndex;
            
            // For classification attributes, the position comes from the key layout of the
            // classification type, not from the item's own type.
            if (SearchUtil.isClassificationAttribute(item.getTypeId(), attributeId)) {
                keyElementIndex = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.CLASSIFICATION).getKeyElementIndex(attributeId);
            }
            else {
                keyElementIndex = typeInfo.getKeyElementIndex(attributeId);
            }
            try {
                return item.getLink().getKey().getKeyElement(keyElementIndex);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }
        else {
            return item.getAttributeMap().get(attributeId);
        }
    }
    public abstract Collection getQueryOperators();
    
    public abstract AttributeEditor getAttributeEditor(XiTypeId objectType);
    
    public String getLabelForValue(Object value) {
        if (value != null) {
            return value.toString();
        }
        else {
            return "";
        }
    }
    
    public boolean isCaseInsensitive() {
        return false;
    }
    
    /**
     * By default an attribute is mandatory exactly when it is a key element of the given type.
     */
    public boolean isObligatoryAttribute(XiTypeId objectType, String attributeId) {
        return SearchUtil.isKeyElement(objectType, attributeId);
    }
    
    /**
     * When value2 is null, a single-value condition is built; otherwise an interval from value1 to
     * value2 is built, for example "A" and "M". Case handling comes from isCaseInsensitive, which
     * subclasses may override.
     */
    public QueryCondition createQueryCondition(XiTypeId objectType, String attributeId, String operator, Object value1, Object value2) {
        try {
            if (value2 == null) {
                // Conditions on CONFIGURATIONNAME are built against the TEXT attribute instead.
                if("CONFIGURATIONNAME".equals(attributeId)){
					return new SingleValueCondition("TEXT", operator, value1, this.isCaseInsensitive());                	
                } else {
                	return new SingleValueCondition(attributeId, operator, value1, this.isCaseInsensitive());
                }
            }
            else {
                return new IntervalCondition(attributeId, operator, value1, value2, this.isCaseInsensitive());
            }
        }
        catch (WrongOperatorException e) {
            // If the condition class rejects the operator, the result is null.
            return null;
        }
    }
    
    public boolean isValidValue(Object attributeValue) {
        // Null, the empty string and any ArbitraryValue all count as having no value.
        return ((attributeValue != null) && (!"".equals(attributeValue)) && !(attributeValue instanceof ArbitraryValue));
    }
    
    /**
     * These are the XiTypeId entries the provider iterates when it registers this information.
     */
    protected List objectTypes;
    
    protected String attributeId;
    
    private static final String RB = "com.sap.aii.ib.gui.search.condition.rb_condition_labels.";
}
