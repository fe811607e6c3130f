package com.sap.mdi;

/**
 Collection of MRP groups.
*/
public final class MRPGroups extends SpecificCollection {

    MRPGroups() {}
    MRPGroups(ObjectFactory bof) {super (bof);}


    /**
     Gets an MRP group by index.
     
     @param  MRPGroupIndexP The MRP group's index.
     */
    public MRPGroup getMRPGroup(int MRPGroupIndexP){
        return (MRPGroup) getItem(MRPGroupIndexP);
    }


    /**
     Gets an MRP group by code.
     
     @param  MRPGroupCodeP The MRP group's code.
     */
    public MRPGroup getMRPGroup(String MRPGroupCodeP){
        return (MRPGroup) getInternalItem(MRPGroupCodeP);
    }

    /**
     Does nothing; the MRP groups are read by the owning plant.
    */

    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
    }

}
