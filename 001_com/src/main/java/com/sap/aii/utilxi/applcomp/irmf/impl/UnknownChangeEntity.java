/*
 * Represents a change entity of type UNKNOWN, defined only by its non-null property set. The hash
 * is built from the properties in sorted key order, with keys and values lowercased. Equality
 * compares only those hashes, so instances whose properties differ only in letter case are equal.
 */
package com.sap.aii.utilxi.applcomp.irmf.impl;

import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Locale;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 *Class which can be used as a Replacement for null.
 *This class will be returned when a particular changeEntity does not have
 *any entry in the change.xml
 *
 */

public class UnknownChangeEntity implements IChangeEntity{
    private final ChangeType ctype = ChangeType.UNKNOWN;
    private final Properties changeProperties;
    private static final Logger log= Logger.getLogger(UnknownChangeEntity.class.getName());

    public UnknownChangeEntity(Properties prop) throws IRMException{
        // Null properties are rejected, since hashCode and toString read them.
        if(prop==null)
            throw new IRMException("Input parameter : Properties are null");
        this.changeProperties=prop;
        log.finest("Unknown change entity created");
    }

    public ChangeType getChangeType(){
        return ctype;
    }

    public Properties getProperties(){
        return changeProperties;
    }

    @Override
    public boolean equals(Object entity){
        if(!(entity instanceof UnknownChangeEntity))return false;
        // Equal hashes count as equal entities; the properties are not compared further.
        return(hashCode()==entity.hashCode());
    }

    @Override
    public int hashCode(){
        String keys;
        String key = "";
        String value;
        //get the keys in sorted order
        SortedSet<Object> entryList = new TreeSet<Object>(changeProperties.keySet());
        for(Object entry:entryList){
            keys = (String)entry;
            value = changeProperties.getProperty(keys);
            key=key+" ("+keys.toLowerCase(Locale.ENGLISH)+"="+value.toLowerCase(Locale.ENGLISH)+")";
        }
        return key.hashCode();
    }

    @Override
    public String toString(){
        return "UnknownChangeEntity with "+ changeProperties.size()+"number of properties";
    }

}
