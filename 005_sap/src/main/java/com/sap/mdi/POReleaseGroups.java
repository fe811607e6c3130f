package com.sap.mdi;

/**
 Collection of POReleaseGroups
*/

public final class POReleaseGroups extends SpecificCollection {

    POReleaseGroups() {}


    /**
     Gets a PO release group by index.
     
     @param  POReleaseGroupIndexP The PO release group's index.
     */
    public POReleaseGroup getPOReleaseGroup(int POReleaseGroupIndexP){
        return (POReleaseGroup) getItem(POReleaseGroupIndexP);
    }


    /**
     Gets a PO release group by code.
     
     @param  POReleaseGroupCodeP The PO release group's code.
     */
    public POReleaseGroup getPOReleaseGroup(String POReleaseGroupCodeP){
        return (POReleaseGroup) getInternalItem(POReleaseGroupCodeP);
    }

    /**
     Reads PO release groups from the host system and caches them in the collection's
     objects.
    */

    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
        // The initialized flag is only checked here; it is set elsewhere, not in this method.
        if (initialized == true){
            return;
        }
        bof = bofP;

        // The second argument is 2 here, unlike the 0 used by the group's child reads.
        bof.retrieveData(
            "T16FG", 
            2, 
            "PurchaseOrder",
            "GetReleaseInfo", 
            "GeneralReleaseInfo",
            "REL_GROUP", 
            "FRGGR",
            new String[]      {"FRGGT",  "_TEXT"}, 
            this, 
            POReleaseGroup            .class, 
            POReleaseGroups          .class);

    }

}
