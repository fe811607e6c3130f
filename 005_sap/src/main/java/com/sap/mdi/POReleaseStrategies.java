package com.sap.mdi;

/**
 Collection of POReleaseStrategies
*/
public final class POReleaseStrategies extends SpecificCollection {

    POReleaseStrategies() {}
    POReleaseStrategies(ObjectFactory bof) {super (bof);}


    /**
     Gets a PO release strategy by index.
     
     @param  POReleaseStrategyIndexP The PO release strategy's index.
     */
    public POReleaseStrategy getPOReleaseStrategy(int POReleaseStrategyIndexP){
        return (POReleaseStrategy) getItem(POReleaseStrategyIndexP);
    }


    /**
     Gets a PO release strategy by code.
     
     @param  POReleaseStrategyCodeP The PO release strategy's code.
     */
    public POReleaseStrategy getPOReleaseStrategy(String POReleaseStrategyCodeP){
        return (POReleaseStrategy) getInternalItem(POReleaseStrategyCodeP);
    }

    /**
     Does nothing; the PO release strategies are read by the owning PO release group.
    */

    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
    }

}
