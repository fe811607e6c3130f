package com.sap.mdi;

/**
 Collection of purchasing groups.

 @see PurchasingGroup

*/

public final class PurchasingGroups extends SpecificCollection {

    PurchasingGroups()  {}
    PurchasingGroups(ObjectFactory bof  ) {
        super (bof  );
    }

    /**
     Gets a purchasing group by index.

     @param purchasingGroupIndexP Purchasing group index (0-based).
     */
    public PurchasingGroup getPurchasingGroup(int purchasingGroupIndexP){
        return (PurchasingGroup)  getItem(purchasingGroupIndexP);
    }

    /**
     Gets a purchasing group by code.

     @param purchasingGroupCodeP Purchasing group code.
     */
    public PurchasingGroup getPurchasingGroup(String purchasingGroupCodeP){
        return (PurchasingGroup)  getInternalItem(purchasingGroupCodeP);
    }

    /**
     Reads purchasing groups from the host system and caches them in the collection's
     objects.
    */
    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {

        // The initialized flag is only checked here; nothing in this method sets it, so repeat
        // calls read again.
        if (initialized == true){
            return;
        }
        bof = bofP;

        // Fills this collection with one purchasing group per row, keyed by EKGRP and described by
        // EKNAM.
        bof.retrieveData("T024",
                        0,
                        "MaterialReservation",
                        "GetDetail",
                        "ReservationItems",
                        "PUR_GROUP",
                        "EKGRP",
                        "EKNAM",
                        this,
                        PurchasingGroup         .class,
                       PurchasingGroups.class);

    }
}
