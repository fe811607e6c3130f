/*
 * Keeps upload objects in a process-wide map keyed by UploadKey. Lookups depend on the key's
 * equals and hashCode. The single instance is created lazily on the first getInstance call and
 * lives as long as the class.
 */
package com.sap.aii.upload.api;

import com.sap.aii.util.log.api.Logger;

import java.util.HashMap;
import java.util.Map;

public class MemoryStorage implements StorageInterface {
    /**  Logger  */
    private static final Logger log = Logger.getLogger(MemoryStorage.class.getName());
    
    private static MemoryStorage instance = null;
    private Map data = new HashMap();

    /**
     * <CODE>MemoryStorage<CODE> is singleton and created only by
     * <BR/>{@link #getInstance <CODE>}</BR>
     */    
    private MemoryStorage() {}

    public static MemoryStorage getInstance() {
        if (instance == null)
            instance = new MemoryStorage();
        return instance;
    }
    
    public boolean exists(UploadKey key) {
        return data.containsKey(key);
    }

    /**
     * write always stores a non-null object, so a present key never returns null.
     */
    public UploadObject read(UploadKey key) throws NotFoundException {
        if (!data.containsKey(key))
            throw new NotFoundException(key);
        return (UploadObject)data.get(key);
    }

    /**
     * Writing under an existing key replaces the earlier object.
     */
    public void write(UploadObject obj) {
        data.put(obj.getKey(), obj);
        log.debug("store " + obj.getKey());
    }

    public void delete(UploadKey k) {
        data.remove(k);
    }

    /**
     * Swaps in an empty map rather than clearing the old one.
     */
    public void deleteAll() {
        data = new HashMap();
    }
}
