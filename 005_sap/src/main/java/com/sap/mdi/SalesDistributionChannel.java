/*
 * Represents a sales distribution channel whose divisions are loaded lazily, in one pass for every
 * channel of every sales organization. getSalesDivisions locks the shared SalesOrganizations
 * collection, gives each channel an empty SalesDivisions, fills them all with one retrieveData
 * call keyed by the VKORG and VTWEG columns, and then sets divisionsLoaded on every channel.
 * getChild and both getSalesDivision lookups go through that loader.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>SalesDistributionChannel</b> represents a distribution channel
 * 
 **************************************************************************
 */
public final class SalesDistributionChannel extends SpecificItem {

    SalesDivisions divisions = null;

    /**
     * Volatile so that the unlocked check in getSalesDivisions sees the flag once another thread
     * has finished the load.
     */
    volatile boolean divisionsLoaded = false;

    SalesDistributionChannel() {
        super();
    }

    SalesDistributionChannel(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    /**
     * Divisions are the only child level, at index 0; any other index yields null.
     */
    public SpecificCollection getChild(int index) throws GenericCollectionException {
        switch (index) {
            case 0:
                return getSalesDivisions();
            default:
                return null;
        }
    }

    public SalesDivision getSalesDivision(int index) throws GenericCollectionException {
        return (SalesDivision) getSalesDivisions().getItem(index);
    }

    public SalesDivision getSalesDivision(String code) throws GenericCollectionException {
        return (SalesDivision) getSalesDivisions().getInternalItem(code);
    }

    public SalesDivisions getSalesDivisions() throws GenericCollectionException {
        // Fast path: once loaded, the divisions are returned without taking the lock.
        if (!divisionsLoaded) {
            SalesOrganizations salesOrgs = getParent().bof.getSapData().getSalesOrganizations();
            // The lock is the shared organization collection, so the loads for all channels of all
            // organizations are serialized against each other.
            synchronized(salesOrgs) {
                // Inside the lock, a non-null collection means a load for all channels already ran
                // under this lock, so it is returned as is.
                if (divisions == null) {
                    for (int i = 0; i < salesOrgs.getSize(); i++) {
                        SalesOrganization salesOrg = salesOrgs.getSalesOrganization(i);
                        for (int j = 0; j < salesOrg.getSalesDistributionChannels().getSize(); j++) {
                            SalesDistributionChannel distChan = salesOrg.getSalesDistributionChannel(j);
                            // Each channel needs an empty collection before the single retrieval,
                            // so the fetched divisions can be distributed into every channel's own
                            // collection.
                            distChan.divisions = new SalesDivisions(getParent().bof);
                        }
                    }
        	        getParent().bof.retrieveData("TVTA", 0, "SalesOrder", "CreateFromDat1", "OrderHeaderIn",
	                        "DIVISION", "SPART", "VTEXT_SPA", salesOrgs,
                            SalesDivision.class, SalesDivisions.class,
                            new String[] { "VKORG", "VTWEG" }, new int[] { 0, 0 });
                    // The flags are raised only after retrieveData returns. If it throws, they
                    // stay false while the collections stay non-null, so later calls take the else
                    // branch below.
                    for (int i = 0; i < salesOrgs.getSize(); i++) {
                        SalesOrganization salesOrg = salesOrgs.getSalesOrganization(i);
                        for (int j = 0; j < salesOrg.getSalesDistributionChannels().getSize(); j++) {
                            salesOrg.getSalesDistributionChannel(j).divisionsLoaded = true;
                        }
                    }
                } else {
                    return divisions;
                }
            }
        }
        return divisions;
    }
}
