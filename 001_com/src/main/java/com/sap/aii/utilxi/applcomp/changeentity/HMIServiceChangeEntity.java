/*
 * Identifies a change on one method of one monitoring service, keyed by a service id and a method
 * id. It is built either from the two ids or from a Properties object with the "serviceId" and
 * "methodId" keys, which is how HMIServiceChangeEntityManager creates it. Both constructors store
 * the ids and the properties, and precompute the hash and the string form. Equality and hashing
 * look only at the two ids, so entities whose properties differ in other keys still compare equal.
 */
package com.sap.aii.utilxi.applcomp.changeentity;

import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Properties;

/**
 * Defines a monitoring information Change Entity for which a change trigger can
 * be added to a change interest. It is of methodType invocation.
 * 
 */

public class HMIServiceChangeEntity implements IChangeEntity {

    private final String serviceId;

    private final String methodId;

    /**
     * Computed once in the constructor because both ids never change; for example ids "a" and "b"
     * give 7 * 97 + 13 * 98 = 679 + 1274 = 1953.
     */
    private final int hashCode;

    private final IRMFConstants.ChangeType ctype = IRMFConstants.ChangeType.HMI_SERVICE_METHOD;

    private Properties prop;

    private static final Logger log = Logger.getLogger(HMIServiceChangeEntity.class
            .getName());

    private String toString = null;
    
    public HMIServiceChangeEntity(String serviceId, String methodId)
            throws IRMException {

        // Both ids must be non-null, which lets equals and the hash computation call methods on
        // them without further checks.
        if (serviceId == null || methodId == null) {
            throw new IRMException("Null service Id [" + serviceId
                    + "] or methodId [" + methodId + "] values");
        }

        // Holds just the two keys that the Properties constructor reads back, so the result of
        // getProperties can rebuild an equal entity through that constructor.
        prop = new Properties();

        prop.setProperty("serviceId", serviceId);
        prop.setProperty("methodId", methodId);

        this.serviceId = serviceId;
        this.methodId = methodId;

        hashCode = 7 * serviceId.hashCode() + 13 * methodId.hashCode();

        log.finest("HMI Change Entity of type:(serv=" + serviceId
                + " , methodId=" + methodId + " created");

        this.toString = "HMIChange:(service=" + serviceId + ",method="
                + methodId + ")";
    }

    public HMIServiceChangeEntity(Properties properties) throws IRMException {

        if (properties == null) {
            throw new IRMException("Invalid Input , Properties cannot be null");
        }
        
        // The caller's object is stored by reference, so later edits to it show up in
        // getProperties but not in the ids, hash or string already taken from it.
        this.prop = properties;

        String serviceId = null;
        String methodId = null;
        
        serviceId = properties.getProperty("serviceId");
        methodId = properties.getProperty("methodId");

        // A missing key is rejected the same way as a null id in the other constructor; empty
        // strings are accepted.
        if (serviceId == null || methodId == null) {
            throw new IRMException("Null service Id [" + serviceId
                    + "] or methodId [" + methodId + "] values");
        }

        this.serviceId = serviceId;
        this.methodId = methodId;

        hashCode = 7 * serviceId.hashCode() + 13 * methodId.hashCode();

        log.finest("HMI Change Entity of type:(serv=" + serviceId
                + " , methodId=" + methodId + " created");


        this.toString = "HMIChange:(service=" + serviceId + ",method="
                + methodId + ")";
    }

    public String getMethodId() {
        return methodId;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Compares by id values only, matching the hash, which is built from the same two ids.
     */
    public boolean equals(Object obj) {

        if (obj == null || !(obj instanceof HMIServiceChangeEntity)) {
            return false;
        }

        HMIServiceChangeEntity sObj = (HMIServiceChangeEntity) obj;

        if (this.getServiceId().equals(sObj.getServiceId())
                && this.getMethodId().equals(sObj.getMethodId())) {
            return true;
        }

        return false;
    }

    public int hashCode() {
        return hashCode;
    }

    //Return change type as HMI_SERVICE_METHOD
    public IRMFConstants.ChangeType getChangeType() {
        return ctype;
    }

    public Properties getProperties() {
        return prop;
    }

    public String toString() {
        return this.toString;
    }
}
