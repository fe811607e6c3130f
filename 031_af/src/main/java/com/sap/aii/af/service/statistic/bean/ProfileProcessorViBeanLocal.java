package com.sap.aii.af.service.statistic.bean;

import com.sap.aii.af.service.statistic.proxy.types.p1.WSData;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSPeriod;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSProfile;

/**
 * Local view of the profile processor proxy: the performance data of an adapter engine's
 * statistics profile.
 */
public interface ProfileProcessorViBeanLocal {

    /**
     * Must be called before getWSData so that errors can name the engine.
     */
    public void createAndInitializeProfileProcessorViInstance(ConnectionProperties connectionProperties)
        throws ProfileProcessorViBeanException;

    public WSData getWSData(WSProfile profile, WSPeriod period) throws ProfileProcessorViBeanException;

    /**
     * Called when a reading is done; the implementation holds nothing.
     */
    public void clearLock(WSData data);
}
