/*
 * Identifies a change to XI objects of one type, keyed only by a type id. One constructor reads
 * the id from the "typeId" key of a Properties object and keeps that object; the other takes the
 * id directly and starts with empty properties. Equality and hash depend only on the type id, and
 * nothing here is synchronised.
 */
package com.sap.aii.utilxi.applcomp.changeentity;

import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Properties;

/**
 * Defines an XI object Change entity for which an Event can be subscribed
 * and is identified by its type id
 * 
 * Not synchronised
 *
 */
public class XIObjectChangeEntity implements IChangeEntity {

    private final String typeId;
    
    private IRMFConstants.ChangeType ctype = IRMFConstants.ChangeType.XI_OBJECT;
    
    private int hashcode;
    
    private Properties prop = null;
    
    private static final Logger log = Logger
    .getLogger(XIObjectChangeEntity.class.getName());
    
    /**
     * Only a missing "typeId" key is rejected here; an empty or blank value is accepted, unlike in
     * the String constructor.
     */
    public XIObjectChangeEntity(Properties properties) throws IRMException {
        if(properties == null) {
            throw new IRMException("Null Properties");
        }
        this.prop = properties;
        
        String typeId = null;
        
        typeId = properties.getProperty("typeId");
        
        if(typeId == null) {
            throw new IRMException("Null Type id");
        }
        this.typeId = typeId;
        // Uses the id's own String hash, which keeps hashCode consistent with equals comparing the
        // ids.
        this.hashcode = typeId.hashCode();
        
        log.finest("XI Change Entity of type:(typeId= "+ typeId + " created");
    }
    
    public XIObjectChangeEntity(String typeId) throws IRMException {
        if(typeId == null) {
            throw new IRMException("Null typeId");
        }
        
        // Rejects ids made only of whitespace: "  " trims to "" and fails, while " A " passes and
        // is stored untrimmed.
        if(typeId.trim().equalsIgnoreCase("")) {
            throw new IRMException("Type Id is empty");
        }
        
        prop = new Properties();
        
        this.typeId = typeId;
        this.hashcode = typeId.hashCode();
        
        log.finest("XI Change Entity of type:(typeId= "+ typeId + " created");
    }
    public String getTypeId() {
        return typeId;
    }

    /**
     * Two entities with the same type id are equal whichever constructor built them and whatever
     * their properties hold.
     */
    public boolean equals(Object obj) {
        if((obj == null) || !(obj instanceof XIObjectChangeEntity)) {
            return false;
        }
        
        XIObjectChangeEntity sObj = (XIObjectChangeEntity) obj;
        if (this.getTypeId().equals(sObj.getTypeId()) ) {
            return true;
        }
        return false;
    }       
    
    public int hashCode() {
        return hashcode;
    }
    
    //Return change type as XI_OBJECT
    public IRMFConstants.ChangeType getChangeType() {
        return ctype;
    }
    
    public Properties getProperties() {
        return prop;
    }
    
    public String toString() {
        return "ChangeEntity:"+typeId;
    }
}
