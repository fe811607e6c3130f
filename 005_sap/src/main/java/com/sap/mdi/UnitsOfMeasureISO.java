/*
 * Collection of ISO units of measure. It is filled once by a generic retrieveData call, and
 * lookups by position or code cast the items to UnitOfMeasureISO.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>UnitsOfMeasureISO</b> represents a collection of ISO units of
 * measure
 * 
 **************************************************************************
 */
public final class UnitsOfMeasureISO extends SpecificCollection {

    UnitsOfMeasureISO() {
        super();
    }

    public UnitOfMeasureISO getUnitOfMeasureISO(int index) {
        return (UnitOfMeasureISO) getItem(index);
    }

    public UnitOfMeasureISO getUnitOfMeasureISO(String code) {
        return (UnitOfMeasureISO) getInternalItem(code);
    }

    void init(ObjectFactory bof) throws GenericCollectionException {
        // Guard so that repeated init calls do not retrieve again after the collection is marked
        // initialized.
        if (initialized)
            return;
        this.bof = bof;
        // The same generic retrieval as for sales organizations, but with level argument 0 and the
        // ISO code and text columns.
        bof.retrieveData("T006I", 0, "Material", "GetDetail", "MaterialGeneralData", "BASE_UOM_ISO", "ISOCODE", "ISOTXT",
                this, UnitOfMeasureISO.class, UnitsOfMeasureISO.class);
    }
}
