/*
 * Collection of the distribution channels of one sales organization. Items are fetched by position
 * or by code and cast to SalesDistributionChannel. It is filled by the sales organization's lazy
 * load, not by its own init.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>SalesDistributionChannels</b> represents a collection of
 * distribution channels.
 * 
 **************************************************************************
 */
public final class SalesDistributionChannels extends SpecificCollection {

    SalesDistributionChannels() {
        super();
    }

    SalesDistributionChannels(ObjectFactory bof) {
        super(bof);
    }

    public SalesDistributionChannel getSalesDistributionChannel(int index) {
        return (SalesDistributionChannel) getItem(index);
    }

    public SalesDistributionChannel getSalesDistributionChannel(String code) {
        return (SalesDistributionChannel) getInternalItem(code);
    }

    /**
     * Empty on purpose: the owning SalesOrganization creates and fills this collection.
     */
    void init(ObjectFactory bof) throws GenericCollectionException {
    }
}
