/*
 * Runs as a background work item that keeps trying to obtain a message listener for one server
 * connection, then starts that connection and registers its exception and acknowledgement listener
 * targets. The constructor captures the connection, the target names and the retry settings. run()
 * makes up to maxAttempts passes, sleeping interval milliseconds after each miss, and stops early
 * when the system shuts down or after release() sets the shared flag. Once a listener is obtained,
 * the later steps are not retried, and a start failure ends the loop. If every attempt passes
 * without a listener, the failure is traced and reported to the StatusCollector, except for a
 * connection named "test".
 */
package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;

/**
 * Title: ListenerFinder Description: registers the message listener target
 * for a server connection and retries until the listener is available, then
 * starts the connection and registers the exception and ack listener targets.
 */
public class ListenerFinder extends AbstractMSWork {

  public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/ListenerFinder.java#1 $"; //$NON-NLS-1$

  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * This default is always overwritten by the constructor.
   */
  private int maxAttempts = 5;

  private long interval = 180000;

  /**
   * Set by release() and read at the top of each loop pass, so a stop request takes effect only
   * after the current attempt, including its sleep, has finished.
   */
  private boolean release = false;

  private ServerConnection serverConnection;
  private String messageListenerTarget;
  private String exceptionListenerTarget;
  private String ackListenerTarget;
  private String connName;
  private Resources resources;

  /**
   * Records that a listener was obtained. After the loop it decides whether the not-found status
   * is reported, so a later start failure is not reported as a missing listener.
   */
  private boolean messageListenerSuccess = false;

  /**
   * Construct a ListenerFinder to find the listeners for the given
   * connection.
   * 
   * @param serverConnection -
   *          the ServerConnection that embodies the persistent connection
   * @param messageListenerTarget -
   *          name of the listener to be created for this connection
   * @param exceptionListenerTarget -
   *          name of the listener for persistent messages that raise an
   *          exception
   * @param ackListenerTarget -
   *          name of the listener to handle ordered acks
   * @param maxAttempts -
   *          number of attempts to find the listener
   * @param interval -
   *          interval to sleep between attempts
   */
  public ListenerFinder(ServerConnection serverConnection,
      String messageListenerTarget, String exceptionListenerTarget,
      String ackListenerTarget, int maxAttempts, long interval) {

    final String SIGNATURE = "ListenerFinder(ServerConnectionImpl, String, String, String, int, long)";

    TRACE.entering(SIGNATURE, new Object[] { serverConnection,
        messageListenerTarget, exceptionListenerTarget, ackListenerTarget,
        new Integer(maxAttempts), new Long(interval) });

    resources = MessagingSystem.getResources();
    connName = serverConnection.getName();
    // The work name is the connection name plus a suffix; for example, connection "conn1" gives
    // "conn1_ListenerFinder".
    workName = (new StringBuffer()).append(connName).append("_ListenerFinder")
        .toString(); //$NON-NLS-1$

    this.serverConnection = serverConnection;
    this.messageListenerTarget = messageListenerTarget;
    this.exceptionListenerTarget = exceptionListenerTarget;
    this.ackListenerTarget = ackListenerTarget;
    this.interval = interval;
    this.maxAttempts = maxAttempts;

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Stops further attempts to find the listener.
   */
  public void release() {
    final String SIGNATURE = "release()";

    TRACE.entering(SIGNATURE);
    release = true;
    TRACE.exiting(SIGNATURE);
  }

  public void run() {
    final String SIGNATURE = "run()";

    TRACE.entering(SIGNATURE);
    TRACE.infoT(SIGNATURE, "ListenerFinder started for ServerConnection: {0}.", new Object[]{connName});
    
    int numAttempts = 0;
    Thread currentThread = Thread.currentThread();
    MessageListener listener = null;

    // With maxAttempts 5 and interval 180000, a listener that never appears costs five lookups and
    // five sleeps, about 900000 ms (15 minutes), before the loop ends.
    while (!MessagingSystem.isShuttingDown() && !release
        && numAttempts < maxAttempts) {
      numAttempts++;

      TRACE.debugT(SIGNATURE, "Attempt {0} of {1} attempts to find listener for connection {2}.", 
                   new Object[]{new Integer(numAttempts), new Integer(maxAttempts), connName});
      try {
        try {
          // This guard keeps a listener that was found earlier from being looked up again.
          if (listener == null) {
            // The target is registered under the connection name before each lookup, so the
            // resources can resolve the listener for that name.
            resources.registerTarget(connName, messageListenerTarget);
            listener = resources.getMessageListener(connName, false, true);
            if (listener == null) {
                TRACE.infoT(SIGNATURE, "Message Listener not yet available for connection {0}.", new Object[]{connName});
                TRACE.infoT(SIGNATURE, "Trying again in {0} milliseconds.", new Object[]{new Long(interval)});
                // An interruption here is caught by the inner handler below, which logs it as a
                // failed creation and then sleeps again.
                Thread.sleep(interval);
                continue;
            }
            messageListenerSuccess = true;
          }
        } catch (Exception e) {
            TRACE.warningT(SIGNATURE, "ListenerFinder: Failed to create message listener {0} for connection {1}. Reason: {2}", 
                           new Object[]{messageListenerTarget, connName, e.getMessage()});

            if (numAttempts < maxAttempts) {
                TRACE.warningT(SIGNATURE, "Trying again in {0} milliseconds.", new Object[]{new Long(interval)});
            }
            // Sleeps even on the last attempt, before the loop condition ends the retries.
            Thread.sleep(interval);
            continue;         
        }

        if (numAttempts >= maxAttempts && listener == null) {
          TRACE.debugT(SIGNATURE, "Max attempts to find listener for connection {0} exceded.", new Object[]{connName});
          break;
        }

        // Start the connection
        try {
          // Only starts a connection that is not already running. A failure leaves the loop for
          // good instead of retrying.
          if (!serverConnection.isStarted()) {
            serverConnection.start();
          }
        } catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          TRACE.errorT(SIGNATURE, "Could not start connection {0} due to {1}", new Object[]{connName, ex});
          break;
        }

        // The exception and ack targets are keyed by suffixed connection names, "<conn>_Exception"
        // and "<conn>_Ack". A null target name skips its registration.
        if (exceptionListenerTarget != null)
          resources.registerTarget((new StringBuffer()).append(connName)
              .append("_Exception").toString(), exceptionListenerTarget); //$NON-NLS-1$
        if (ackListenerTarget != null)
          resources.registerTarget((new StringBuffer()).append(connName)
              .append("_Ack").toString(), ackListenerTarget); //$NON-NLS-1$

        // On success the loop ends after one pass through start and registration.
        break;
      } catch (InterruptedException ie) {
        // An interruption during shutdown is expected, so it is traced only at other times. The
        // loop then re-checks its condition.
        if (!MessagingSystem.isShuttingDown()) {
          TRACE.catching(SIGNATURE, ie);
          TRACE.warningT(SIGNATURE, "Thread {0} was interrupted.", new Object[]{currentThread});
        }
      } catch (Exception t) {
        // Any other failure waits one interval before the next attempt is counted.
        TRACE.catching(SIGNATURE, t);
        try {
          Thread.sleep(interval);
        } catch (InterruptedException ie) {
          TRACE.catching(SIGNATURE, ie);
        }
      }
    }
    if (MessagingSystem.isShuttingDown()) {
      TRACE.infoT(SIGNATURE, "System is shutting down, releasing ListenerFinder resources for connection :{0}.", new Object[]{connName});
    }

    // Reported only when the attempts ran out. A release or shutdown before the last attempt ends
    // the work without a report.
    if (numAttempts >= maxAttempts && !messageListenerSuccess && !connName.equals("test")) {
      String error = "Message listener " + this.messageListenerTarget
          + " could not be created for connection " + connName + " after "
          + numAttempts + " attempts.";
      TRACE.errorT(SIGNATURE, Categories.SERVER_STARTUP, error);
      
      //only notify when maxAttempts has been exceeded
      
      StatusCollector.getInstance().update(this.getClass().getName(), "MS.APP.LISTENER.NOTFOUND", error, 
              2, connName, null);
    }

    TRACE.exiting(SIGNATURE);
  }
}
