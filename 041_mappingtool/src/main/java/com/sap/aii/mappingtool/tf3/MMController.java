package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializes exclusive mappings against all others: an exclusive mapping runs only when no other
 * mapping is running, and no mapping starts while one is exclusive.
 */
public class MMController {
  private static Logger log = Logger.getLogger(MMController.class);
  private static ICommonTransformerSource exclMapping = null;
  private static final List mappings = new ArrayList();
  private static final Object emptyMarker = new Object();
  private static final Object synchro = new Object();

  /**
   * Invoked at the end of the mapping. Removes the mapping from the running ones, clears the
   * exclusive mapping if it was this one, and notifies waiting threads once no mapping is running.
   *
   * @param _src
   */

  public static void endMapping(ICommonTransformerSource _src) {
    // The same monitor guards the list and the exclusive marker, and wakes threads waiting in
    // startMapping.
    synchronized (emptyMarker) {
      mappings.remove(_src);
      if (getExclMapping() == _src) {
        setExclMapping(null);
      }
      if (mappings.isEmpty()) {
        // wake threads waiting for the end of all mappings
        emptyMarker.notifyAll();
      }
    }
  }

  /**
   * Invoked before the start of execution of each mapping. First waits while an exclusive mapping
   * is running. If the mapping is exclusive, it is marked as the exclusive mapping and waits until
   * all other running mappings have terminated.
   *
   * Afterwards the mapping is put to the set of running mappings.
   *
   * @param _src
   */
  public static void startMapping(ICommonTransformerSource _src) {
    // Only used for log messages; an empty id keeps the text readable.
    Object mappingID = _src.mt$getHeaderObj("MessageId");
    if (mappingID == null) {
      mappingID = "";
    }
    Object excl = _src.mt$getHeaderObj("Exclusive");
    // Any non-null "Exclusive" header value marks the mapping exclusive, whatever its content.
    boolean exclusive = excl != null;
    // Holding synchro lets only one starting thread at a time pass the checks, so two exclusive
    // mappings cannot both claim the marker.
    synchronized (synchro) {
      synchronized (emptyMarker) {
        while (getExclMapping() != null) {
          String runningMapping = "Exlusive mapping " + getExclMapping().mt$getHeaderObj("MessageId");
          log.debug(runningMapping + " is running. " + mappingID + " is waiting in queue");
          try {
            emptyMarker.wait();
          } catch (InterruptedException e) {
            ExceptionUtil.handleIgnoredException(e);
          }
        }
      }
      // The marker is set before waiting, so new mappings queue behind this one while running ones
      // drain.
      if (exclusive) {
        log.debug("Exlusive mapping " + mappingID + " is waiting for execution");
        setExclMapping(_src);
        while (true) {
          synchronized (emptyMarker) {
            if (mappings.isEmpty()) {
              break;
            }
            try {
              emptyMarker.wait();
            } catch (InterruptedException e) {
              ExceptionUtil.handleIgnoredException(e);
            }
          }
        }
      }
    }
    // Registered only after the waits, so an exclusive mapping does not wait on itself.
    synchronized (emptyMarker) {
      log.debug("Starting mapping " + mappingID + " in " + (exclusive ? " exclusive" : "normal") + " mode");
      mappings.add(_src);
    }

  }

  private static ICommonTransformerSource getExclMapping() {
    synchronized (emptyMarker) {
      return exclMapping;
    }
  }

  private static void setExclMapping(ICommonTransformerSource _exclMapping) {
    synchronized (emptyMarker) {
      exclMapping = _exclMapping;
    }
  }
}
