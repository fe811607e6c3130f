package com.sap.aii.af.service.cpa;

/**
 * 
 *    The CPAObject for a SWC relation 
 *
 */
public interface SWCVRelation extends CPAObject {

		    
    /**
     * @return top level SWCV
     */
    public String getTopSWCV();
    
    /**
     * @return lookup priority
     */
    public int getPriority();
    
    /**
     * @return base SWCV
     */
    public String getBaseSWCV();
}
