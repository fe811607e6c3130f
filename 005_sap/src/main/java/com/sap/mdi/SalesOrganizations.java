/*
 * Collection of sales organizations, the top level of the organization, channel and division tree.
 * init fills it once from ObjectFactory.retrieveData. The channels and divisions below it are
 * loaded later through its items, which reach the factory through this collection.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>SalesOrganizations</b> represents a collection of sales
 * organizations.
 * 
 **************************************************************************
 */
public final class SalesOrganizations extends SpecificCollection {

    SalesOrganizations() {
        super();
    }

    public SalesOrganization getSalesOrganization(int index) {
        return (SalesOrganization) getItem(index);
    }

    public SalesOrganization getSalesOrganization(String code) {
        return (SalesOrganization) getInternalItem(code);
    }

    void init(ObjectFactory bof) throws GenericCollectionException {
        // A repeated init does nothing once the collection is marked initialized.
        if (initialized)
            return;
        // The factory is stored before retrieval because child loaders reach it later through
        // getParent().bof.
        this.bof = bof;
        bof.retrieveData("TVKO", 1, "SalesOrder", "CreateFromDat1", "OrderHeaderIn", "SALES_ORG", "VKORG", "VTEXT",
                this, SalesOrganization.class, SalesOrganizations.class);
    }
}
