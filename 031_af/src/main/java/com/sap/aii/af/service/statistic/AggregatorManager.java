package com.sap.aii.af.service.statistic;

import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticAggregator;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticProfile;
import com.sap.aii.af.service.statistic.impl.XPIStatisticAggregator;
import com.sap.aii.af.service.statistic.impl.XPIStatisticProfile;
import com.sap.aii.af.service.trace.Trace;

import java.sql.Timestamp;
import java.util.Arrays;

/**
 * This class provides methods to allocate an IAggregator to the entered
 * IProfile.
 * @see com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticAggregator
 * @see com.sap.aii.af.service.statistic.impl.XPIStatisticAggregator
 */
public class AggregatorManager {

    final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/AggregatorManager.java#1 $";

    /**
     * Class ID - trace
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Constructs an AggregatorManager
     */
    private AggregatorManager() {
    }

    /**
     * Returns AggregatorManager instance.
     * @return an AggregatorManager instance
     */
    public static AggregatorManager getAggregatorManager() {

        // Each call returns a new instance, since the class holds no state beyond the shared
        // trace.
        return new AggregatorManager();
    }

    /**
     * Returns the IAggregator matching the entered IProfile.
     * @param iProfile - the IProfile e.g. created by user settings
     *        specified by a ProfileRuntime method
     * @param start - Timestamp of start of the processing in the calling
     *        server
     * @return an IAggregator that is used at the calling server side to aggregate
     *         values for a subsequent storage.
     * @throws ProfileException
     */
    public IAggregator getIAggregator(IProfile iProfile, Timestamp start)
        throws ProfileException {

        final String SIGNATURE = "AggregatorManager: ( IProfile, Timestamp )";

        TRACE.debugT(SIGNATURE,
                     "Entered with IProfile: {0} and start timestamp: {1}.",
                     new Object[] { iProfile, start });

        if (iProfile == null){
            TRACE.debugT(SIGNATURE,"The entered IProfile is NULL.", new Object[0]);
            // A null profile yields null rather than an exception, so callers must check the
            // result before aggregating.
            return null;
        }

        /**
         * check for the profile and return the appropriate IAggregator instance
         */
        if(Arrays.equals(XPIStatisticProfile.getIProfileHashKey(),
                         iProfile.getHash())){
            // Profiles are matched by comparing hash byte arrays by content, so an equal hash from
            // a distinct array instance still selects this aggregator.
            return new XPIStatisticAggregator(iProfile, start);
        }else if(Arrays.equals(XPIPerformanceStatisticProfile.getIProfileHashKey(),
                                                              iProfile.getHash())){
            return new XPIPerformanceStatisticAggregator(iProfile, start);
        }else{
            TRACE.debugT(SIGNATURE,
                         "For the specified IProfile is no IAggregator defined!", new Object[0]);

            // A profile whose hash matches neither known key also yields null, not a
            // ProfileException.
            return null;
        }

    }
}
