/*
 * Collection of the sales divisions of one distribution channel. It is created and filled by
 * SalesDistributionChannel's bulk load, and lookups by position or code cast the stored items.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>SalesDivisions</b> represents a collection of sales divisions
 * 
 **************************************************************************
 */
public final class SalesDivisions extends SpecificCollection {

    SalesDivisions() {
        super();
    }

    SalesDivisions(ObjectFactory bof) {
        super(bof);
    }

    public SalesDivision getSalesDivision(int index) {
        return (SalesDivision) getItem(index);
    }

    public SalesDivision getSalesDivision(String code) {
        return (SalesDivision) getInternalItem(code);
    }

    /**
     * Empty, because filling happens in SalesDistributionChannel.getSalesDivisions.
     */
    void init(ObjectFactory bof) throws GenericCollectionException {
    }
}
