/*
 * Represents a plant item that loads its two child collections, storage locations and MRP groups,
 * on first use and for every plant of its parent collection at once. getChild maps position 0 and
 * 1 to the two getters, and the index and code lookups go through those same getters. Each getter
 * locks the shared parent collection and gives every sibling plant an empty child collection. One
 * retrieveData call then fills them all, with WERKS as the dependent property, and the getter sets
 * a volatile loaded flag on every sibling.
 */
package com.sap.mdi;

/**
    This class represents a plant with its dependent business objects.
*/
public final class Plant extends SpecificItem {

    StorageLocations storageLocations = null;
    MRPGroups mrpGroups = null;
    /**
     * Each flag is set true on every plant of the parent after a completed read. The flag is
     * tested before taking the lock, so calls after loading return the field without
     * synchronizing.
     */
    private volatile boolean storageLocationsLoaded = false;
    private volatile boolean mrpGroupsLoaded = false;

    Plant() {}

    Plant(String internalCodeP,
                                                String descriptionP, 
                                                GenericCollection genericCollectionP) {
        super(internalCodeP,
            descriptionP, 
            genericCollectionP);

    }


    /**
     The child at the specific position.
    
     @param childIndex  Position (0..1) of the child. 
                        0 = storage locations, 1 = MRP groups.
     @return The child collection, or null for any other position.
     */
    public SpecificCollection getChild(int childIndex)
        throws GenericCollectionException
        {
        // Any position other than 0 or 1 returns null rather than throwing.
        if (childIndex == 0){
            return getStorageLocations();
            } else if (childIndex == 1) {
            return getMRPGroups();
            }
        return null;
    }

    /**
     Gets a MRP group by index.
     
     @param  MRPGroupIndexP The MRP group's index.
     */
    public MRPGroup getMRPGroup(int MRPGroupIndexP) throws GenericCollectionException{
        // The lookup first triggers the shared lazy load, so even a plain index lookup can throw
        // GenericCollectionException from the host read.
        return (MRPGroup) getMRPGroups().getItem(MRPGroupIndexP);
    }


    /**
     Gets a MRP group by code.
     
     @param  MRPGroupCodeP The MRP group's code.
     */
    public MRPGroup getMRPGroup(String MRPGroupCodeP) throws GenericCollectionException{
        return (MRPGroup) getMRPGroups().getInternalItem(MRPGroupCodeP);
    }


    /**
     The MRP groups assigned to the plant.
   
    */
    public MRPGroups getMRPGroups() throws GenericCollectionException {
        if (!mrpGroupsLoaded){
            // The lock is the parent, not this plant, because the load writes fields of every
            // sibling. Rechecking the field inside the lock stops a thread that waited from
            // reading again once another thread has finished.
            synchronized(getParent()){
                if (mrpGroups == null){

                    Plant countryL = null;
                    Plants countriesL = (Plants) getParent();
                    // Every sibling needs an empty collection before the read, since retrieveData
                    // fills the collections of all plants in the parent in a single call.
                    for (int i = 0; i < getParent().getSize(); i++){
                        countryL = countriesL.getPlant(i);
                        countryL.mrpGroups = new MRPGroups (getParent().bof);
                    } 

                    // loadedL turns true only if retrieveData returns normally. The finally block
                    // then either marks every plant loaded or resets every mrpGroups to null. If
                    // the read throws, the exception still propagates and the next call reads
                    // again.
                    boolean loadedL = false;
                    try {
                    getParent().bof.retrieveData(
                        "T438M", 
                        0, 
                        "RetailMaterial",
                        "Clone",
                        "PlantData",
                        "MRP_GROUP", 
                        "MTART",
                        "TEXT40", 
                        (SpecificCollection)getParent(), 
                        MRPGroup                    .class, 
                        MRPGroups                 .class,
                        new String[]     {"WERKS"},
                        new int[]       {1});
                    loadedL = true;
                    } finally {
                        for (int i = 0; i < getParent().getSize(); i++){
                            countryL = countriesL.getPlant(i);
                            if (loadedL){
                                countryL.mrpGroupsLoaded = true;
                            } else {
                                countryL.mrpGroups = null;
                            }
                        }
                    }

                }
            }
        }
        return mrpGroups;
    }

    /**
     Gets a storage location by index.
     
     @param  storageLocationIndexP The storage location's index.
     */
    public StorageLocation getStorageLocation(int storageLocationIndexP) throws GenericCollectionException{
        return (StorageLocation) getStorageLocations().getItem(storageLocationIndexP);
    }


    /**
     Gets a storage location by code.
     
     @param  storageLocationCodeP The storage location's code.
     */
    public StorageLocation getStorageLocation(String storageLocationCodeP) throws GenericCollectionException{
        return (StorageLocation) getStorageLocations().getInternalItem(storageLocationCodeP);
    }


    /**
     The storage locations assigned to the plant.
   
    */
    public StorageLocations getStorageLocations() throws GenericCollectionException {
        if (!storageLocationsLoaded){
            synchronized(getParent()){
                if (storageLocations == null){

                    Plant countryL = null;
                    Plants countriesL = (Plants) getParent();
                    for (int i = 0; i < getParent().getSize(); i++){
                        countryL = countriesL.getPlant(i);
                        countryL.storageLocations = new StorageLocations (getParent().bof);
                    } 

                    getParent().bof.retrieveData(
                        "T001L", 
                        0, 
                        "CustomerInquiry",
                        "CreateFromData", 
                        "OrderItemsIn",
                        "STORE_LOC", 
                        "LGORT", 
                        "LGOBE", 
                        (SpecificCollection)getParent(), 
                        StorageLocation             .class, 
                        StorageLocations          .class,
                        new String[]     {"WERKS"},
                        new int[]       {0});
                    // The flags are set only after retrieveData has returned, so the lock-free
                    // check at the top passes only once this read has completed.
                    for (int i = 0; i < getParent().getSize(); i++){
                        countryL = countriesL.getPlant(i);
                        countryL.storageLocationsLoaded = true;
                    }

                }
            }
        }
        return storageLocations;
    }

}
