/*
 * Stores generic properties in one PropertyContainer keyed by AttributeKey, holding trimmed
 * strings, PasswordValue objects and TableValue tables whose rows are column-id maps. Subclasses
 * supply getAttribute. The setters use it to copy an attribute definition's flags onto the stored
 * value, and the scalar getter uses it to fill in a default on first read. getData and
 * getPropertyContainer both return the same container the methods write to, so callers share its
 * state. Table reads return an empty string instead of failing when a property, row or column is
 * absent.
 */
package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.cpa.generic.PasswordValue;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base implementation for generic property exchange objects using a map to store all information
 */
public abstract class AbstractMapPropertyExchange implements GenericPropertyExchange {
    /**
     * all data in a attribute-key -> value map
     */
    protected PropertyContainer data = new PropertyContainer();
    
    /**
     * constructor initializing the data-map
     *
     * @param map properties to merge into the data-map; may be <code>null</code>
     */
    public AbstractMapPropertyExchange(PropertyContainer map) {
        super();
        // A null map leaves the container empty; otherwise entries are copied in through merge, so
        // a subclass override of merge already runs during construction.
        if (map != null) {
        	merge(map);
        }
    }

    public AbstractMapPropertyExchange() {
    }    

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 		#merge(com.sap.aii.ib.bom.cpa.generic.PropertyContainer)
     */
    public void merge(PropertyContainer map) {
        data.putAll(map);
    }
  
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange#getData()
     */
    public PropertyContainer getData() {
        return data;
    }
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 		#setScalarProperty(com.sap.aii.ib.bom.cpa.generic.AttributeKey,
     * 		java.lang.String)
     */
    public void setScalarProperty(AttributeKey attributeKey, String value) {
        // The value is trimmed before storage, so " abc " is kept as "abc". A null value throws
        // NullPointerException here. When the key has an attribute definition, its flags are then
        // attached to the key.
        data.put(attributeKey, value.trim());
        Attribute attr = getAttribute(attributeKey);
        if (attr != null) {
            Set<String> s = attr.getFlags();
            if (s != null) {
				data.setFlags(attributeKey, s);
            }
        }
    }
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 			#getPasswordPropertyValue(com.sap.aii.ib.bom.cpa.generic.AttributeKey)
     */
    public PasswordValue getPasswordPropertyValue(AttributeKey attributeKey){
        return (PasswordValue) data.get(attributeKey);
    }
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 		#setPasswordProperty(com.sap.aii.ib.bom.cpa.generic.AttributeKey,
     * 		com.sap.aii.utilxi.cpa.generic.PasswordValue)
     */
    public void setPasswordProperty(AttributeKey attributeKey, PasswordValue value){
        PasswordValue passwordValue;
        
        // For a first-time key a new PasswordValue is built with a fresh GUID hex string as
        // secure-store id and encryption type "secStore". For an existing key the stored object is
        // updated in place, so its store id is kept. Only the password text of the passed value is
        // used in either case.
        if(data.get(attributeKey) == null){  
           passwordValue = new PasswordValue(value.getPassword());
           passwordValue.setSecStoreId( GUIDFactory.getInstance().createGUID().toHexString() );
           passwordValue.setEncryptionType("secStore");
        } else {
           passwordValue = (PasswordValue) data.get(attributeKey);    
           passwordValue.setPassword(value.getPassword());
        }
        
        // The put is needed for a new entry; for an existing one it stores the same object again.
        data.put(attributeKey, passwordValue);      
        Attribute attr = getAttribute(attributeKey);
        if (attr != null) {
            Set<String> s = attr.getFlags();
            if (s != null) {
                data.setFlags(attributeKey, s);
            }
        }
    }
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 		#deleteProperty(com.sap.aii.ib.bom.cpa.generic.AttributeKey)
     */
    public void deleteProperty(AttributeKey name) {
        data.removeProperty(name);
    }
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 			#getScalarPropertyValue(com.sap.aii.ib.bom.cpa.generic.AttributeKey)
     */
    public String getScalarPropertyValue(AttributeKey attributeKey) {
        // Default values are filled in lazily. If the key is absent and the definition has a
        // default, it is written through setScalarProperty, so it is trimmed and flagged, and the
        // first read changes the container.
        if (!data.containsProperty(attributeKey)) {
            Attribute attr = getAttribute(attributeKey);
            if (attr != null && attr.hasDefaultValue()) {
                String svalue = (String) attr.getDefaultValue();
                setScalarProperty(attributeKey, svalue);
            }
        }
        // Only String values are returned; an absent key, a PasswordValue or a TableValue all
        // yield null.
        if (data.get(attributeKey) instanceof String)        
            return (String) data.get(attributeKey);
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 		#getTablePropertyValue(com.sap.aii.ib.bom.cpa.generic.AttributeKey,
     * 			int, java.lang.String)
     */
    public String getTablePropertyValue(AttributeKey attributeKey, int row,
            String columnId) {
        // An absent property, a row for which getRow gives null, or an absent column all give ""
        // rather than null. A present property must hold a TableValue for the cast below.
        if (!data.containsProperty(attributeKey))
            return "" ;
        Map columns = ((TableValue) data.get(attributeKey)).getRow(row);
        if (columns != null && columns.containsKey(columnId)) {
            return (String) columns.get(columnId);
        }
        return "" ;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange#getPropertyContainer()
     */
    public PropertyContainer getPropertyContainer() {
        return data;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange#getTablePropertyRowCount(com.sap.aii.ib.bom.cpa.generic.AttributeKey)
     */
    public int getTablePropertyRowCount(AttributeKey aKey) {
        // An absent property counts as a table with zero rows.
        if (!data.containsProperty(aKey)) {
            return 0 ;
        }
        return ((TableValue)data.get(aKey)).getNumberOfRows();
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange#setTableProperty(com.sap.aii.ib.bom.cpa.generic.AttributeKey, com.sap.aii.ib.bom.cpa.generic.TableValue)
     */
    public void setTableProperty(AttributeKey attributeKey, TableValue value) {
        data.put(attributeKey, value);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange
     * 		#setTablePropertyValue(com.sap.aii.ib.bom.cpa.generic.AttributeKey,
     * 		int, java.lang.String, java.lang.String)
     */
    public void setTablePropertyValue(AttributeKey attributeKey, int row,
          String columnId, String value) {
       
        if (!data.containsProperty(attributeKey)) 
            data.put(attributeKey, new TableValue());
        TableValue tableValue = (TableValue) data.get(attributeKey);
        // Empty rows are appended until index row exists. For example, row 3 on a one-row table
        // gives missingRows = 3 + 1 - 1 = 3, so rows 1 to 3 are added and the value lands in row
        // 3. If the row already exists, missingRows is zero or less and nothing is added.
        int missingRows = row + 1 - tableValue.getNumberOfRows();
        while(missingRows > 0){
            tableValue.addRow(new HashMap());
            missingRows--;
        }
        tableValue.getRow(row).put(columnId, value);
    } 

    /**
     * Returns the definition for a key, or null. With null, the setters skip flag copying and the
     * scalar getter skips default values.
     */
    protected abstract Attribute getAttribute(AttributeKey key);
    /**
     * deletes all properties
     */
    public void clear() {
        // Empties the shared container, so earlier holders of getData see it empty as well.
        data.clear();
    }
}
