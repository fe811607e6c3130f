package com.sap.aii.utilxi.auth.core.ab;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton Factory for permission objects.
 */
public class AbFactory {
    
    /**
     * The lazy initialisation is not synchronized, so concurrent first calls can create more than
     * one instance; the class holds no state, so every instance behaves the same.
     */
    private static AbFactory sSingleton;
    
    private AbFactory() {
        // EMPTY
    }

    /**
     * Get the singleton instance of this class.
     * 
     */
    public static AbFactory getInstance() {
    
        if (sSingleton == null) {
            sSingleton = new AbFactory();
        }
        return sSingleton;
    }

    /**
     * Creates a permission for an entity.
     * 
     * 
     * @param aEntityAttributes
     *            The attributes of the entity for which the permission is to be created. In this call all keys and values are of type String.
     *            The requested permission must have keys of type AbName and values of type AbValue. Therefore during the creation of the
     *            actual permission the String objects will be wrapped in either an AbName object or in an AbValue object.
     * @param aAction
     *            the action for which the permission is to be created.
     * @return the created permission.
     */
    public AbPermission createRequestedPermission(Map<String, String> aEntityAttributes, String aAction) {

        // A null aAction becomes a one-element array holding null, which the requesting-permission
        // constructor rejects.
        return createRequestedPermission(aEntityAttributes, new String[] { aAction });
    }

    /**
     * Creates a permission for an entity.
     * 
     * 
     * @param aEntityAttributes
     *            The attributes of the entity for which the permission is to be created. In this call all keys and values are of type String.
     *            The requested permission must have keys of type AbName and values of type AbValue. Therefore during the creation of the
     *            actual permission the String objects will be wrapped in either an AbName object or in an AbValue object.
     * @param aActions
     *            the actions for which the permission is to be created.
     * @return the created permission.
     */
    public AbPermission createRequestedPermission(Map<String, String> aEntityAttributes, String[] aActions) {

        Map<AbName, AbValue> lEntityAttributes = new HashMap<AbName, AbValue>();

        // aEntityAttributes must not be null. An empty map gives a key with no elements, and such
        // a key passes every key constraint.
        for (Map.Entry<String, String> lEntityAttribute : aEntityAttributes.entrySet()) {
            AbName lEntityAttributeName = AbName.createInstance(lEntityAttribute.getKey());
            AbValue lEntityAttributeValue = AbValue.createInstance(lEntityAttribute.getValue());
            // AbName rejects a null key. A null value is passed to AbValue.createInstance, and
            // AbKey later refuses a null result.
            lEntityAttributes.put(lEntityAttributeName, lEntityAttributeValue);
        }

        AbKey lKey = AbKey.createInstance(lEntityAttributes);
        // Actions are trimmed, and a null array becomes the empty action set.
        AbPermission lPermission = AbPermission.createInstance(lKey, aActions);

        return lPermission;
    }

}
