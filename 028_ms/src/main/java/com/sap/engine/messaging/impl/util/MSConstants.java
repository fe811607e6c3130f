package com.sap.engine.messaging.impl.util;

import com.sap.engine.messaging.impl.util.Trace;

/**
 *  This class holds global constants for the Aii Messaging System
 */

public class MSConstants
{
  public final static String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/MSConstants.java#1 $";

  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Holds constants only and is never instantiated.
   */
  private MSConstants() {}

  /**
   * 60,000 ms per minute; for example, 5 minutes times this is 300,000 ms.
   */
  public final static int MINUTES_2_MILLISECS = 1000 * 60;

  // default EOIO lock timeout
  public static final int EOIO_LOCK_TIMEOUT_DEFAULT = 5;

  // default wait time for the faulty node check
  public static final long REASSIGN_CHECK_WAITTIME_DEFAULT = 30;

  // Should faulty node be changed automatically :  default is true
  public static final boolean REASSIGN_ON_NODE_LOSS_DEFAULT = true;

  // maximum thread pool size for parallel message processing
  public static final int QUEUE_PARALLELISM_MAX_RECV_DEFAULT = 0;

  // comma separated list of queue types to switch on parallel processing with
  // default value "Recv";
  public static final String QUEUE_PARALLELISM_QUEUE_TYPES_DEFAULT = "Recv";

  /*
   * ThreadLocals for performance tracing: message start time and sync stop key
   */
  public static ThreadLocal THREAD_LOCAL_PERFORMANCE_START_TIME = new ThreadLocal();
  /**
   * Each thread sees only its own value. These are raw types, so readers must cast what they get.
   */
  public static ThreadLocal THREAD_LOCAL_PERFORMANCE_SYNC_STOP_KEY = new ThreadLocal();

}
