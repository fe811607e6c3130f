/*
 * Collection of units of measure. Filling is left to ObjectFactory.initUnitsOfMeasure, and lookups
 * by position or code cast the items to UnitOfMeasure.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>UnitsOfMeasure</b> represents a collection of units of measure
 * 
 **************************************************************************
 */
public final class UnitsOfMeasure extends SpecificCollection {

    UnitsOfMeasure() {
        super();
    }

    public UnitOfMeasure getUnitOfMeasure(int index) {
        return (UnitOfMeasure) getItem(index);
    }

    public UnitOfMeasure getUnitOfMeasure(String code) {
        return (UnitOfMeasure) getInternalItem(code);
    }

    /**
     * Unlike the guarded collections, this has no initialized check, so every call hands the
     * collection to the factory again.
     */
    void init(ObjectFactory bof) throws GenericCollectionException {
        this.bof = bof;
        bof.initUnitsOfMeasure(this);
    }
}
