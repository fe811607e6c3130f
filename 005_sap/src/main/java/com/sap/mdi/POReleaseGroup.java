package com.sap.mdi;

/**
  PO release group
*/
public final class POReleaseGroup extends SpecificItem {

    POReleaseCodes poReleaseCodes = null;
    POReleaseStrategies poReleaseStrategies = null;

    POReleaseGroup() {}

    POReleaseGroup(String internalCodeP,
                                                        String descriptionP, 
                                                        GenericCollection genericCollectionP) {
        super(internalCodeP,
            descriptionP, 
            genericCollectionP);

    }



    /**
     The child at the specific position.
    
     @param childIndex  Position (0..1) of the child. 0 = PO release codes, 1 = PO release strategies.
     @return The child collection, or null for any other position.
     */
    public SpecificCollection getChild(int childIndex)
        throws GenericCollectionException
        {
        if (childIndex == 0){
            return getPOReleaseCodes();
            } else if (childIndex == 1) {
            return getPOReleaseStrategies();
            }
        return null;
    }


    /**
     Gets a PO release code by index.
     
     @param  POReleaseCodeIndexP The PO release code's index.
     */
    public POReleaseCode getPOReleaseCode(int POReleaseCodeIndexP) throws GenericCollectionException{
        return (POReleaseCode) getPOReleaseCodes().getItem(POReleaseCodeIndexP);
    }


    /**
     Gets a PO release code by code.
     
     @param  POReleaseCodeCodeP The PO release code's code.
     */
    public POReleaseCode getPOReleaseCode(String POReleaseCodeCodeP) throws GenericCollectionException{
        return (POReleaseCode) getPOReleaseCodes().getInternalItem(POReleaseCodeCodeP);
    }


    /**
     The PO release codes assigned to the PO release group.
   
    */
    public POReleaseCodes getPOReleaseCodes() throws GenericCollectionException {
        // Double-checked load under the parent's lock; the inner check stops a second thread from
        // reading the table again.
        if (poReleaseCodes == null){
            synchronized(getParent()){
                if (poReleaseCodes == null){

                    POReleaseGroup prpReleaseGroupL = null;
                    POReleaseGroups poReleaseGroupsL = (POReleaseGroups) getParent();
                    // Every group gets an empty collection first, so groups without rows end with
                    // an empty collection, not null.
                    for (int i = 0; i < getParent().getSize(); i++){
                        prpReleaseGroupL = poReleaseGroupsL.getPOReleaseGroup(i);
                        prpReleaseGroupL.poReleaseCodes = new POReleaseCodes (getParent().bof);
                    } 

                    boolean loadedL = false;
                    try {
                    // One read fills the codes of all groups; rows are matched to groups by FRGGR.
                    getParent().bof.retrieveData(
                        "T16FC", 
                        0, 
                        "PurchaseOrder",
                        "GetReleaseInfo", 
                        "GeneralReleaseInfo",
                        "REL_CODE", 
                        "FRGCO",
                        new String[]      {"FRGCT",  "_TEXT"                  }, 
                        (SpecificCollection)getParent(), 
                        POReleaseCode                    .class,
                        POReleaseCodes                 .class,
                        new String[]     {"FRGGR"},
                        new int[]       {0});
                    loadedL = true;
                    } finally {
                        if (!loadedL){
                            for (int i = 0; i < getParent().getSize(); i++){
                                poReleaseGroupsL.getPOReleaseGroup(i).poReleaseCodes = null;
                            }
                        }
                    }

                }
            }
        }
        // If the read throws, the fields are reset so a later call reads again.
        synchronized(getParent()){
            return poReleaseCodes;
        }
    }

    /**
     Gets a PO release strategy by index.
     
     @param  POReleaseStrategyIndexP The PO release strategy's index.
     */
    public POReleaseStrategy getPOReleaseStrategy(int POReleaseStrategyIndexP) throws GenericCollectionException{
        return (POReleaseStrategy) getPOReleaseStrategies().getItem(POReleaseStrategyIndexP);
    }


    /**
     Gets a PO release strategy by code.
     
     @param  POReleaseStrategyCodeP The PO release strategy's code.
     */
    public POReleaseStrategy getPOReleaseStrategy(String POReleaseStrategyCodeP) throws GenericCollectionException{
        return (POReleaseStrategy) getPOReleaseStrategies().getInternalItem(POReleaseStrategyCodeP);
    }


    /**
     The PO release strategies assigned to the PO release group.
   
    */
    public POReleaseStrategies getPOReleaseStrategies() throws GenericCollectionException {
        // Same bulk pattern as getPOReleaseCodes, for the strategies table.
        if (poReleaseStrategies == null){
            synchronized(getParent()){
                if (poReleaseStrategies == null){

                    POReleaseGroup prpReleaseGroupL = null;
                    POReleaseGroups poReleaseGroupsL = (POReleaseGroups) getParent();
                    for (int i = 0; i < getParent().getSize(); i++){
                        prpReleaseGroupL = poReleaseGroupsL.getPOReleaseGroup(i);
                        prpReleaseGroupL.poReleaseStrategies = new POReleaseStrategies (getParent().bof);
                    } 

                    // Dependent property index is 1 here versus 0 for release codes, so the group
                    // key sits at a different position.
                    getParent().bof.retrieveData(
                        "T16FS", 
                        0, 
                        "PurchaseOrder",
                        "GetReleaseInfo", 
                        "GeneralReleaseInfo",
                        "REL_STRAT", 
                        "FRGSX",
                        new String[]      {"FRGXT",  "_TEXT"                    }, 
                        (SpecificCollection)getParent(), 
                        POReleaseStrategy                .class,
                        POReleaseStrategies              .class,
                        new String[]     {"FRGGR"},
                        new int[]       {1});

                }
            }
        }
        synchronized(getParent()){
            return poReleaseStrategies;
        }
    }


}
