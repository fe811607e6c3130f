/*
 * Collection of valuation areas. ObjectFactory.initValuationAreas fills it, and lookups by
 * position or code cast the items to ValuationArea.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>ValuationAreas</b> represents a collection of valuation areas
 * 
 **************************************************************************
 */
public final class ValuationAreas extends SpecificCollection {

    ValuationAreas() {
        super();
    }

    public ValuationArea getValuationArea(int index) {
        return (ValuationArea) getItem(index);
    }

    public ValuationArea getValuationArea(String code) {
        return (ValuationArea) getInternalItem(code);
    }

    /**
     * There is no initialized guard here, so each call delegates to the factory again.
     */
    void init(ObjectFactory bof) throws GenericCollectionException {
        this.bof = bof;
        bof.initValuationAreas(this);
    }
}
