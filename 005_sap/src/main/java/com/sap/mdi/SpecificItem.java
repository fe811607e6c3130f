package com.sap.mdi;

/**
 * An item of a SpecificCollection; an item may have child collections (e.g. the regions of a
 * country), read on demand.
 */
public class SpecificItem extends GenericItem {

    SpecificItem() {
        super();
    }

    SpecificItem(String internalCodeP, String descriptionP, GenericCollection parentP) {
        super(internalCodeP, descriptionP, parentP);
    }

    /**
     * The child collection at the position, or null when the item has none there.
     */
    public SpecificCollection getChild(int childIndex) throws GenericCollectionException {
        // Base items have no children, so null is the normal answer; subclasses with child
        // collections override this.
        return null;
    }
}
