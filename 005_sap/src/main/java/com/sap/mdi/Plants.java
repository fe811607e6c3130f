package com.sap.mdi;

/**
 Collection of plants.
*/

public final class Plants extends SpecificCollection {

    Plants(){}

    /**
     Gets a plant by index.
    
     @param plantIndexP Plant index (0-based).
     */
    public Plant getPlant(int plantIndexP){
        return (Plant)  getItem(plantIndexP);
    }


    /**
     Gets a plant by code.
    
     @param plantCodeP Plant code.
     */
    public Plant getPlant(String plantCodeP)
        {
        return (Plant)  getInternalItem(plantCodeP);
    }


    /**
     Reads plants from the host system and caches them in the collection's
     objects.
    */
    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
        
        // The initialized flag is only checked here; nothing in this method sets it.
        if (initialized == true){
            return;
        }
        bof = bofP;

        // Fills this collection with one Plant per row, keyed by WERKS and described by NAME1.
        bof.retrieveData("T001W",
                        1,
                        "AcctngServices",
                        "CheckAccountAssignment",
                        "ChangedCodingblock",
                        "PLANT",
                        "WERKS",
                        "NAME1",
                        this,
                        Plant         .class,
                       Plants.class);
    }
}
