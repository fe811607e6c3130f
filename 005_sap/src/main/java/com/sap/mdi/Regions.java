package com.sap.mdi;

/**
 Collection of regions.
*/

public final class Regions extends SpecificCollection {
    

    Regions() {}
    Regions(ObjectFactory bof ) {super (bof );}

    /**
     Gets a region by index.
     
     @param  regionIndexP The region's index.
     */
    public Region getRegion(int regionIndexP){
        return (Region) getItem(regionIndexP);
    }
    

    /**
     Gets a region by code.
     
     @param   regionCodeP The region's code.
     */
    public Region getRegion(String regionCodeP){
        return (Region) getInternalItem(regionCodeP);
    }

    /**
     Does nothing; the regions are read by the owning country.
    */

    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
    }
}
