/*
 * Holds one process-wide map from storage class to persistence service, created eagerly with two
 * MuffinResourcePersistor instances that differ only in suffix. Client-side and server-side data
 * therefore land in separately named entries. Callers look up a service by class, fall back to the
 * server-side one, or replace an entry by registering a new service.
 */
package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService.StorageClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the notion of different persist providers
 */
public class PersonalPersistProvider {
    
    private static PersonalPersistProvider instance = new PersonalPersistProvider(); 
    
    private Map<StorageClass,IPersonalPersistService> serviceBase = new HashMap<StorageClass,IPersonalPersistService>();
    
    private PersonalPersistProvider() {
        
        this.serviceBase.put(StorageClass.CLIENT_SIDE, new MuffinResourcePersistor(StorageClass.CLIENT_SIDE.name()));
        
        this.serviceBase.put(StorageClass.SERVER_SIDE, new MuffinResourcePersistor(StorageClass.SERVER_SIDE.name())); // DEFAULT persist mechanism
    }

    public static PersonalPersistProvider getInstance() {
        
        return instance; 
    }
    
    /**
     * Returns null for a storage class that has no entry.
     */
    public IPersonalPersistService getPersistService(StorageClass storageClass) {
        
        return serviceBase.get(storageClass);
        
    }

    public IPersonalPersistService getPersistService() {
        
        return serviceBase.get(StorageClass.SERVER_SIDE);
    }
    
    public void registerPersistService(StorageClass storageClass, IPersonalPersistService ps) {
        
        serviceBase.put(storageClass, ps);
    }
}
