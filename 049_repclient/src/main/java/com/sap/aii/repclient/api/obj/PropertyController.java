/*
 * Tracks the property models of one business object in two views: a flat list in insertion order
 * and a map from owner key to that owner's PropertyModelMap. addProperty writes to both, and
 * getProperty reads through the owner's map, which getPropertyMapForOwner creates on first use.
 */
package com.sap.aii.repclient.api.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropertyController  {
    
    private List<PropertyModel> allProperties;
    
    private HashMap<RepObjectKey, PropertyModelMap> ownerMap;
    private BusinessObject businessObject;
    
    public PropertyController(BusinessObject businessObject){

        allProperties = new ArrayList<PropertyModel>();
    
        this.ownerMap = new HashMap<RepObjectKey, PropertyModelMap>();
        
        this.businessObject = businessObject;
    }
    
    /**
     * Adds a property to the model if no property for it is registered for its owner yet.
     * 
     * @param propertyModel
     */
    void addProperty(PropertyModel propertyModel){

        RepObjectKey owner = propertyModel.getOwner();

        // If the owner's map already holds an entry for this model, neither the list nor the map
        // changes, so the first model registered under that key stays in place.
        PropertyModel existingProperty = this.getPropertyMapForOwner(owner).get(propertyModel);
        if(existingProperty!=null)
        {
            existingProperty = propertyModel;
        }
        else
        {
            this.allProperties.add(propertyModel);
            this.getPropertyMapForOwner(owner).put(propertyModel);
        }        
    }
    
    public PropertyModel getProperty(RepObjectKey owner, DeepXPathObject deepXPathObject, String propertyAttribute){
        // Asking about an owner that has no entry yet also stores a new, empty map for that owner.
        return this.getPropertyMapForOwner(owner).get(new PropertyKey(deepXPathObject, propertyAttribute));
    }
    
    void removeProperty(PropertyModel propertyModel){
    }
    
    public List<PropertyModel> getAllProperties() {
        // Returns the field itself, so callers see properties added later and any change they make
        // affects this controller.
        return allProperties;
    }
    PropertyModelMap getPropertyMapForOwner(RepObjectKey owner)
    {
        PropertyModelMap propertyModelMap = ownerMap.get(owner);
        
        if(propertyModelMap == null)
        {
            propertyModelMap = new PropertyModelMap();
            ownerMap.put(owner, propertyModelMap);
        }
        
        return propertyModelMap;
    }
   
}
