package com.sap.engine.messaging.impl.util.tx;

import com.sap.engine.messaging.impl.util.Trace;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionManager;

/**
 * This class participates in XA transactions and controls (local)
 * commit/rollback operations
 * which do not implement the XAResource interface.
 * When the transaction completes, all collected operations are
 * committed or rolled back in the order they were added.
 *
 * @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/tx/TxController.java#1 $
 */
public abstract class TxController implements Synchronization {

    /** Version id of this class. */
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/tx/TxController.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    // --- List of operations to be executed when the transaction really completes.
    private List operations;
    /**
     * True once this object is registered as Synchronization with the current transaction.
     * clearState() resets it so a later transaction registers again.
     */
    private boolean registered = false;

    // --- Methods

    // --- Subclasses must implement this method
    public abstract TransactionManager getTxManager();

    /**
     * Default no-arg constructor marked "protected"
     * Needs to be called from subclasses
     */
    protected TxController() {

        final String SIGNATURE = "TxController()";
        TRACE.entering(SIGNATURE);

        // getTxManager() is overridden by subclasses but runs here before the subclass constructor
        // body, so it must not rely on subclass fields set there.
        try {

            // Register this tx.
            final TransactionManager txMgr = getTxManager();

            if (txMgr != null && txMgr.getStatus() != Status.STATUS_NO_TRANSACTION) {

                TRACE.debugT(SIGNATURE, "Participating in transaction of status {0}, operations will be explicitly committed or rolled-back.",
                             new Object[] { Integer.valueOf(txMgr.getStatus()) });

                txMgr.getTransaction().registerSynchronization(this);
                registered = true;
            }
        }
        catch (Exception e) {
            // Registration failure is only logged. registered stays false, so execute() tries to
            // register again.
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, "Could not register transactions due to {0}.",
                         new Object[] { e });
        }
        finally {
            // Created in finally so the list exists even when registration failed; every other
            // method assumes it is non-null.
            operations = new LinkedList();
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Executes operation. If there is no control tx,
     * in this case the operation is committed directly.
     *
     * @param operation The operation to execute
     * @throws TxException If an error happens
     */
    protected void execute(final TxOperation operation) throws TxException {

        final String SIGNATURE = "execute(TxOperation)";
        TRACE.entering(SIGNATURE, new Object[] { operation });

        try {

            final TransactionManager txMgr = getTxManager();

            if (txMgr != null) {

                // Any status other than NO_TRANSACTION, including one marked for rollback, queues
                // the operation.
                if (txMgr.getStatus() != Status.STATUS_NO_TRANSACTION) {

                    // Register if the transaction has been started after
                    //      construction.
                    if (registered == false) {
                        txMgr.getTransaction().registerSynchronization(this);
                        registered = true;
                    }
                    TRACE.debugT(SIGNATURE, "Operation {0} added to operation list.",
                                 new Object[] { operation });
                    // Queued operations run only from afterCompletion, in the order added.
                    operations.add(operation);
                }
                else {

                    TRACE.debugT(SIGNATURE, "No transaction in progress, auto-committing.");
                    // false tells the operation it is not being run from the transaction callback.
                    operation.commit(false);
                }
            }
            else {
                // If there is no transaction manager yet, auto-commit.
                TRACE.debugT(SIGNATURE, "No transaction manager set, auto-committing.");
                operation.commit(false);
            }
        }
        catch(Exception e) {

            // Any failure, including one thrown by operation.commit, is wrapped in TxException. A
            // queued operation stays queued.
            TRACE.catchingFatal(SIGNATURE, e);

            String fatal = "Fatal error in TxController.execute. Reason: " + e;
            TRACE.fatalT(SIGNATURE, fatal);

            final TxException te = new TxException(e);
            TRACE.throwing(SIGNATURE, te);

            throw te;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Callback method from tx manager.
     * Here we don't do nothing. No prepare needed.
     */
    public void beforeCompletion() {

        final String SIGNATURE = "beforeCompletion()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Callback method from transaction manager.
     * Here we roll back or commit based on whether or not the
     * transaction has committed or been rolled back.
     *
     * @param status Transaction status
     */
    public void afterCompletion(final int status) {

        final String SIGNATURE = "afterCompletion(int)";
        TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(status) });

        // Every status other than COMMITTED, e.g. rolled back or unknown, leads to rollback.
        if(status == Status.STATUS_COMMITTED) {
            commit(true);
        }
        else {
            rollback();
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Callback method from transaction manager.
     */
    public void begin() {

        final String SIGNATURE = "begin()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    // ____________________________________________________________

    // --- Attempts to roll back all operations in the list.
    // Exceptions of single operations are logged and ignored.
    private void rollback() {

        final String SIGNATURE = "rollback()";
        TRACE.entering(SIGNATURE);

        Iterator iter = operations.iterator();

        TRACE.infoT(SIGNATURE, "Rolling back operations.");

        while (iter.hasNext()) {

            TxOperation op = (TxOperation) iter.next();

            // A failing operation is logged and the loop goes on with the rest.
            try {

                op.rollback();

                TRACE.debugT(SIGNATURE, "Rolled back operation: {0}",
                             new Object[]{op});
            }
            catch (Exception e) {

                TRACE.catchingFatal(SIGNATURE, e);

                String fatal = "Failed to roll back operation. Reason: " + e;
                TRACE.fatalT(SIGNATURE, fatal);
            }
        }

        TRACE.infoT(SIGNATURE, "Finished rolling back operations.");

        clearState();

        TRACE.exiting(SIGNATURE);
    }

    // --- Attempts to commit all the operations in the list.
    // Exceptions of single operations are logged and ignored.
    private void commit(final boolean txSyncCallback) {

        final String SIGNATURE = "commit(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { Boolean.valueOf(txSyncCallback)});

        Iterator iter = operations.iterator();

        TRACE.infoT(SIGNATURE, "Committing operations.");

        while (iter.hasNext()) {

            TxOperation op = (TxOperation) iter.next();

            try {

                op.commit(txSyncCallback);

                TRACE.debugT(SIGNATURE, "Committed operation {0}", new Object[]{op});
            }
            catch (Exception e) {

                TRACE.catchingFatal(SIGNATURE, e);

                String fatal = "Failed to commit operation. Reason: " + e;
                TRACE.fatalT(SIGNATURE, fatal);
            }
        }

        TRACE.infoT(SIGNATURE, "Finished committing operations.");

        // The list is cleared even if some commits failed, so those operations are not retried.
        clearState();

        TRACE.exiting(SIGNATURE);
    }

    private void clearState() {

        final String SIGNATURE = "clearState()";
        TRACE.entering(SIGNATURE);

        operations.clear();
        registered = false;

        TRACE.debugT(SIGNATURE, "Finished resetting operation list and registration status.");

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Non-static inner class: an instance needs an enclosing TxController.
     */
    public class NoOp implements TxOperation {

        public void commit(boolean txSyncCallback) {}
        public void rollback() {}
    }

}
