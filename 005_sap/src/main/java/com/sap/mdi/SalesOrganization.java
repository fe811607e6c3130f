/*
 * Represents a sales organization whose distribution channels are loaded lazily for all
 * organizations at once. getSalesDistributionChannels locks the parent SalesOrganizations
 * collection. It re-checks the flag, gives every organization an empty channel collection and
 * fills them with one retrieveData call keyed by VKORG. Only then does it mark every organization
 * as loaded. The channel lookups and getChild call that loader first.
 */
package com.sap.mdi;

/*
 **************************************************************************
 * Class <b>SalesOrganization</b> represents a sales organization
 * 
 **************************************************************************
 */
public final class SalesOrganization extends SpecificItem {

    SalesDistributionChannels distributionChannels = null;

    /**
     * Volatile so that the first, unlocked check sees the value another thread wrote after
     * loading.
     */
    volatile boolean channelsLoaded = false;

    SalesOrganization() {
        super();
    }

    SalesOrganization(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    public SpecificCollection getChild(int index) throws GenericCollectionException {
        switch (index) {
            case 0:
                return getSalesDistributionChannels();
            default:
                return null;
        }
    }

    public SalesDistributionChannel getSalesDistributionChannel(int index) throws GenericCollectionException {
        return (SalesDistributionChannel) getSalesDistributionChannels().getItem(index);
    }

    public SalesDistributionChannel getSalesDistributionChannel(String code) throws GenericCollectionException {
        return (SalesDistributionChannel) getSalesDistributionChannels().getInternalItem(code);
    }

    public SalesDistributionChannels getSalesDistributionChannels() throws GenericCollectionException {
        if (!channelsLoaded) {
            // The parent collection is the shared lock, so concurrent first calls on different
            // organizations run one load, not several.
            synchronized (getParent()) {
                // Double check: another thread may have finished the load while this one waited
                // for the lock.
                if (!channelsLoaded) {
                    SalesOrganization salesOrg = null;
                    for (int i = 0; i < getParent().getSize(); i++) {
                        salesOrg = ((SalesOrganizations) getParent()).getSalesOrganization(i);
                        // Every sibling gets a fresh collection, since the single retrieval fills
                        // the channels of all organizations.
                        salesOrg.distributionChannels = new SalesDistributionChannels(getParent().bof);
                    }
                    getParent().bof.retrieveData("TVKOV", 1, "SalesOrder", "CreateFromDat1", "OrderHeaderIn", "DISTR_CHAN",
                            "VTWEG", "VTEXT", (SpecificCollection) getParent(), SalesDistributionChannel.class, SalesDistributionChannels.class,
                            new String[] { "VKORG" }, new int[] { 0 });
                    // The flags are set only after all channels are in place, so no thread skips
                    // the lock and sees a half-filled collection.
                    for (int i = 0; i < getParent().getSize(); i++) {
                        ((SalesOrganizations) getParent()).getSalesOrganization(i).channelsLoaded = true;
                    }
                } else {
                    return distributionChannels;
                }
            }
        }
        return distributionChannels;
    }
}
