package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

/**
 * Interface determination for a sender and receiver pair and an interface. It holds the ordered
 * list of receiving interfaces and a flag for whether that order was changed.
 */
public class InterfaceDetermination extends RD_ID_SA_RA_CommonParts_CacheObject {
    
    /**
     * Package-private and null until setInterfaces runs.
     */
    List interfaces;
    
    /**
     * Defaults to false, so the order counts as unchanged until the setter is called.
     */
    boolean isOrederChanged;
    
    
    List prefixes;
    
    public InterfaceDetermination(String objectId,
                      String fromParty,
                      String fromService,
                      String toParty,
                      String toService,
                      String interf,
                      String interfNs) {
        super(objectId,
              fromParty,
              fromService,
              toParty,
              toService,
              interf,
              interfNs);
    }
    
    
    /**
     * @return Returns the interfaces.
     */
    public List getInterfaces() {
        return interfaces;
    }
    /**
     * @param interfaces The interfaces to set.
     */
    public void setInterfaces(List interfaces) {
        this.interfaces = interfaces;
    }
    /**
     * @return Returns the isOrederChanged.
     */
    public boolean isOrederChanged() {
        return isOrederChanged;
    }
    /**
     * @param isOrederChanged The isOrederChanged to set.
     */
    public void setOrederChanged(boolean isOrederChanged) {
        this.isOrederChanged = isOrederChanged;
    }
    
    
    /**
     * @return Returns the prefixes.
     */
    public List getPrefixes() {
        return prefixes;
    }
    /**
     * @param prefixes The prefixes to set.
     */
    public void setPrefixes(List prefixes) {
        this.prefixes = prefixes;
    }
    
}
