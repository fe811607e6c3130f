package com.sap.mdi;

/**
 Collection of POReleaseCodes
*/
public final class POReleaseCodes extends SpecificCollection {

    POReleaseCodes() {}
    POReleaseCodes(ObjectFactory bof) {super (bof);}


    /**
     Gets a PO release code by index.
     
     @param  POReleaseCodeIndexP The PO release code's index.
     */
    public POReleaseCode getPOReleaseCode(int POReleaseCodeIndexP){
        return (POReleaseCode) getItem(POReleaseCodeIndexP);
    }


    /**
     Gets a PO release code by code.
     
     @param  POReleaseCodeCodeP The PO release code's code.
     */
    public POReleaseCode getPOReleaseCode(String POReleaseCodeCodeP){
        return (POReleaseCode) getInternalItem(POReleaseCodeCodeP);
    }

    /**
     Does nothing; the PO release codes are read by the owning PO release group.
    */

    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
    }

}
