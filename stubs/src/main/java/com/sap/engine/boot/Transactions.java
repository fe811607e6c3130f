// Part of the application-server stand-in (see EngineHost): the server's JTA transaction manager,
// bound in JNDI as "ts". A plain one: a transaction is bound to its thread, keeps its status and
// rollback-only mark, and runs its synchronizations at commit and rollback. It enlists no
// resources: the host's DataSources commit each statement themselves.
package com.sap.engine.boot;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

final class Transactions implements TransactionManager {

    private final ThreadLocal<Tx> current = new ThreadLocal<>();

    public void begin() throws NotSupportedException, SystemException {
        if (current.get() != null) {
            throw new NotSupportedException("A transaction is already running on this thread");
        }
        current.set(new Tx());
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException,
            IllegalStateException, SystemException {
        Tx tx = take();
        tx.commit();
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        take().rollback();
    }

    public void setRollbackOnly() throws IllegalStateException, SystemException {
        running().setRollbackOnly();
    }

    public int getStatus() throws SystemException {
        Tx tx = current.get();
        return tx == null ? Status.STATUS_NO_TRANSACTION : tx.status;
    }

    public Transaction getTransaction() throws SystemException {
        return current.get();
    }

    /**
     * The timeout is ignored here, so a transaction never times out, unlike JTA, where this sets
     * the timeout of transactions begun afterwards.
     */
    public void setTransactionTimeout(int seconds) throws SystemException {
    }

    public Transaction suspend() throws SystemException {
        Tx tx = current.get();
        current.remove();
        return tx;
    }

    public void resume(Transaction tx) throws InvalidTransactionException, IllegalStateException, SystemException {
        if (current.get() != null) {
            throw new IllegalStateException("A transaction is already running on this thread");
        }
        if (tx != null && !(tx instanceof Tx)) {
            throw new InvalidTransactionException("Not a transaction of this manager: " + tx);
        }
        current.set((Tx) tx);
    }

    private Tx running() {
        Tx tx = current.get();
        if (tx == null) {
            throw new IllegalStateException("No transaction on this thread");
        }
        return tx;
    }

    private Tx take() {
        Tx tx = running();
        current.remove();
        return tx;
    }

    private static final class Tx implements Transaction {

        int status = Status.STATUS_ACTIVE;
        private final List<Synchronization> synchronizations = new ArrayList<>();

        public void commit() throws RollbackException {
            if (status == Status.STATUS_MARKED_ROLLBACK) {
                rollback();
                throw new RollbackException("The transaction was marked for rollback");
            }
            for (Synchronization s : new ArrayList<>(synchronizations)) {
                s.beforeCompletion();
            }
            status = Status.STATUS_COMMITTED;
            after();
        }

        public void rollback() {
            status = Status.STATUS_ROLLEDBACK;
            after();
        }

        private void after() {
            for (Synchronization s : new ArrayList<>(synchronizations)) {
                s.afterCompletion(status);
            }
        }

        public void setRollbackOnly() {
            status = Status.STATUS_MARKED_ROLLBACK;
        }

        public int getStatus() {
            return status;
        }

        public void registerSynchronization(Synchronization sync) throws RollbackException {
            if (status == Status.STATUS_MARKED_ROLLBACK) {
                throw new RollbackException("The transaction is marked for rollback");
            }
            synchronizations.add(sync);
        }

        /**
         * This enlists nothing and returns false, unlike JTA, where the resource joins the
         * transaction's commit and rollback.
         */
        public boolean enlistResource(XAResource res) {
            return false;
        }

        public boolean delistResource(XAResource res, int flag) {
            return false;
        }
    }
}
