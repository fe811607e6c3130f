package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.configuration.ConfigurationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The StatusHistory is an internal companion service to the adapter status mechanism. It
 * keeps a history of reported configuration changes, error conditions, and the last
 * successful message exchange. For efficiency reasons, the maximum history size is limited.
 * Besides information provided by the reportXxx methods, this facility tracks if the
 * adapter is in an error condition or not.
 */
public class StatusHistory implements StatusMonitor
{
  /** version string */
  private static final String VERSION = "2024";

  /** local copy of the unique identifier of the current source version */
  private static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/"
      + "_adapterframework/_afnew/java/com/sap/aii/af/service/util/adapterstatus/StatusHistory.java#1 $";
  
  /** the local tracer */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /** logging and tracing category for this class */
  private static final Category CATEGORY = PublicCategories.SERVICE_UTIL;
  
  /**
   * Entries are kept newest first; index 0 is always the most recently reported status.
   */
  private List history_;
  /**
   * 0 means no error in the history, 1 means an older error survives, 2 means the latest report is
   * an error.
   */
  private int state_;
  /**
   * reportState keeps at most maxSize_ - 1 older entries and then adds the new one, so the history
   * holds at most maxSize_ entries after a report.
   */
  private int maxSize_;
  /**
   * When true, an older entry whose short description equals the new one is dropped, so a
   * repeating error appears once, at the top.
   */
  private boolean evictIdenticalEntries_;
  /**
   * May be null; the state and history are still kept, but no alert is sent.
   */
  private Alerter alerter_;
  
  /**
   * Creates a StatusHistory service instance.
   * @param maxSize the maximum number of entries managed by the history.
   * @param evictIdenticalEntries if <code>true</code>, this instance will remove identical
   *  entriew reported in close sequence from its history. If <code>false</code>, it
   *  will keep the last maxSize entries reported, regardless of the actual error that
   *  occurred.
   * @param alerter the alerter to use to report alarms. May be <code>null</code>, in
   *  which case no alerting is performed (but is nevertheless possible to retrieve the
   *  alert status by inspecting the history service).
   */
  public StatusHistory(int maxSize, boolean evictIdenticalEntries, Alerter alerter)
  {
    final String SIGNATURE = "StatusHistory(int)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(maxSize)});
    
    history_ = new LinkedList();
    state_ = 0;
    maxSize_ = maxSize;
    evictIdenticalEntries_ = evictIdenticalEntries;
    alerter_ = alerter;
    
    TRACE.exiting(SIGNATURE);
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportSuccessfulInitialization(com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportSuccessfulInitialization(AlertContextInformation ctx)
  {
  }
    
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(java.lang.String, com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportError(String message, AlertContextInformation ctx)
  {
    reportState(new RuntimeErrorStatus(message), ctx);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(java.lang.String, java.lang.Throwable, com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportError(String message, Throwable t, AlertContextInformation ctx)
  {
    if (t instanceof ConfigurationException)
      reportState(new ConfigurationErrorStatus(message, t), ctx);
    else
      reportState(new RuntimeErrorStatus(message, t), ctx);
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(java.lang.Throwable, com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportError(Throwable t, AlertContextInformation ctx)
  {
    if(t instanceof ConfigurationException)
      reportState(new ConfigurationErrorStatus(t), ctx);
    else
      reportState(new RuntimeErrorStatus(t), ctx);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(java.lang.String, java.lang.Object[], com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportError(String
    rbKey, Object[] params, AlertContextInformation context)
  {
    // ResourceBundle-based error formatting and notification not supported by this
    // implementation
    throw new UnsupportedOperationException(
      "reportError(String, Object[], AlertContextInformation)"
        + " is not supported by StatusHistory");
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportPollingInterval(long, com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportPollingInterval(long length, AlertContextInformation ctx)
  {
    // Non-error statuses pass a null context because only alerts use it, and these classes are not
    // shown raising alerts.
    reportState(new PollingIntervalStatus(length), null);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportRetryInterval(long, com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportRetryInterval(long length, AlertContextInformation ctx)
  {
    reportState(new RetryIntervalStatus(length), null);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportProcessingStart(com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportProcessingStart(AlertContextInformation ctx)
  {
    reportState(new ProcessingStartedStatus(), null);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportMessageProcessed(com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportMessageProcessed(AlertContextInformation ctx)
  {
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportProcessingSuccess(com.sap.aii.af.service.util.adapterstatus.AlertContextInformation)
   */
  public void reportProcessingSuccess(AlertContextInformation ctx)
  {
    reportState(new ProcessingSuccessStatus(), null);
  }

  /**
   * Reports a new status to this history and adds it to the history if necessary.
   * @param statusInfo the status to report
   * @param ctx (optional) the context information required to issue an alert
   */
  private synchronized void reportState(Status statusInfo, AlertContextInformation ctx)
  {
    final String SIGNATURE = "reportState(Status, AlertContextInformation)";
    TRACE.entering(SIGNATURE, new Object[]{statusInfo, ctx});
    
    // The whole list is rebuilt on every report: transient entries, entries beyond the size limit
    // and duplicates are removed, and the state is recomputed from scratch.
    Iterator i = history_.iterator();
    int count = 0;
    // Reset first so that a removed error does not leave the monitor in an error state.
    state_ = 0;
    
    TRACE.debugT(SIGNATURE, CATEGORY, "Re-organizing status history");
    
    while(i.hasNext())
    {
      Status status = (Status)i.next();
      // Count only surviving entries; once maxSize_ - 1 are kept, all older ones are removed,
      // which leaves a slot for the new entry. With maxSize_ 1 or less, every older entry is
      // removed.
      if(status.isTransient() || count >= maxSize_ - 1
        || (evictIdenticalEntries_
          && status.getStatusDescription(false).equals(
            statusInfo.getStatusDescription(false))))
        
      {
        // Removing through the iterator avoids a ConcurrentModificationException on the
        // LinkedList.
        i.remove();
      }
      else
      {
        ++count;
        // an older error is still kept in the history
        if(status.isError())
          state_ = 1;
      }
    }
    
    // Added only after the pass, so the new entry is never compared with itself or evicted.
    history_.add(0, statusInfo);
    // the newly reported status is an error
    if(statusInfo.isError())
      state_ = 2;
    
    // Alerting happens inside the lock, so a slow alerter blocks other reports and state reads.
    if(statusInfo.reportAlert())
    {
      if(TRACE.beLogged(100))
      {
        TRACE.debugT(SIGNATURE, CATEGORY, "Alert category requests an alert to be"
          + " raised: {0}", new Object[]{statusInfo.getStatusDescription(false)});
      }
      if(alerter_ != null)
        alerter_.issueAlert(statusInfo.getStatusDescription(false), ctx);
    }
    TRACE.exiting(SIGNATURE);
  }
  
  
  /**
   * Returns the state of this StatusMonitor: <code>0</code> if no error is kept in the
   * history, <code>1</code> if an older error is kept in the history, or <code>2</code>
   * if the last reported status is an error.
   * @return the state of this StatusMonitor.
   */
  public synchronized int getState()
  {
    final String SIGNATURE = "getState()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Integer(state_));
    return state_;
  }
  
  /**
   * Returns an <code>Iterator</code> over the status history. The iterator yields
   * <code>Status</code> elements exclusively, top-level error entry first.
   * @return the status iterator
   */
  public synchronized Iterator getStatusIterator()
  {
    // The returned iterator walks a copy taken under the lock, so reports made during iteration
    // do not affect it.
    return new LinkedList(history_).iterator();
  }
  
  /**
   * Sets the maximum size this history shall have. If the new size is less than
   * the current size, elements will be removed. The elements that will be removed
   * are those least recently touched, that is, they have been in the history
   * longest. Transient entries like informative messages (for example: poll
   * interval information, period ...), will be trimmed applying the same
   * rules as for non-transient entries.
   * @param maxSize the new maximum number of entries allowed in this history.
   */
  public synchronized void setMaxSize(int maxSize)
  {
    maxSize_ = maxSize;
    
    // subList returns a view backed by the old list; the history becomes a view of at most
    // maxSize_ entries, and the oldest entries at the tail are the ones cut. A negative size
    // throws IndexOutOfBoundsException.
    if(maxSize_ < history_.size())
      history_ = history_.subList(0, maxSize_);
  }
  
  /**
   * Returns the last chronologically Status instance that is a pure error, i.e., not a
   * processing success or warning.
   * @return the error Status instance or <code>null</code> if the history
   *  contains no errors.
   */
  public synchronized Status getLastError()
  {
    // The newest error comes first, because the list is ordered newest first.
    for(Iterator i = getStatusIterator(); i.hasNext();)
    {
      Status status = (Status)i.next();
      if(status.isError())
        return status;
    }
    
    return null;
  }
}
