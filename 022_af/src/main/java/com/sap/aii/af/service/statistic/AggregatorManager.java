package com.sap.aii.af.service.statistic;

import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticAggregator;
import com.sap.aii.af.service.statistic.impl.XPIPerformanceStatisticProfile;
import com.sap.aii.af.service.statistic.impl.XPIStatisticAggregator;
import com.sap.aii.af.service.statistic.impl.XPIStatisticProfile;
import com.sap.aii.af.service.trace.Trace;

import java.sql.Timestamp;
import java.util.Arrays;

/**
 * The Class AggregatorManager manages all the IAggregator objects.
 */
public class AggregatorManager {

  /** The String constant contains the version id of the class. */
  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/AggregatorManager.java#1 $";

  // Constants
  /////////////////////////////////////////////////

  /** R3 Trace. */
  private static final Trace TRACE = new Trace(VERSION_ID);

  // Constructor
  ////////////////////////////////////////////////////////////

  /**
   * Instantiates a new aggregator manager.
   */
  private AggregatorManager() {
  }

  /**
   * Gets the aggregator manager.
   * 
   * @return returns an instance of the AggregatorManager.
   */
  public static AggregatorManager getAggregatorManager() {
    // Holds no state, so each call returns a fresh instance instead of a shared one.
    return new AggregatorManager();
  }

  /**
   * Execute a defined IAggregator for the entered IProfile.
   * 
   * @param iProfile IProfile descriptor.
   * @param start begin Timestamp.
   * 
   * @return defined aggregator.
   * 
   * @throws com.sap.aii.af.service.statistic.ProfileException
   */
  public IAggregator getIAggregator(IProfile iProfile, Timestamp start) throws ProfileException {
    final String SIGNATURE = "AggregatorManager: ( IProfile, Timestamp )";

    TRACE.debugT(SIGNATURE, "Entered with IProfile: {0} and start timestamp: {1}.",
        new Object[] { iProfile, start });

    // A null profile yields null rather than an exception; callers must check the result.
    if (iProfile == null) {
      TRACE.debugT(SIGNATURE, "The entered IProfile is NULL.", new Object[0]);
      return null;
    }

    // Profiles are matched by comparing their hash bytes by content, because byte arrays compared
    // with equals would only match the same array object.
    if (Arrays.equals(XPIStatisticProfile.getIProfileHashKey(), iProfile.getHash())) {
      return new XPIStatisticAggregator(iProfile, start);
    }

    if (Arrays.equals(XPIPerformanceStatisticProfile.getIProfileHashKey(), iProfile.getHash())) {
      return new XPIPerformanceStatisticAggregator(iProfile, start);
    }

    // A profile whose hash matches neither known key also yields null, the same as a null profile.
    TRACE.debugT(SIGNATURE, "For the specified IProfile is no IAggregator defined!", new Object[0]);

    return null;
  }
}
