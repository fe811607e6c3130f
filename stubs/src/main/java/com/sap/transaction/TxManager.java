// Stand-in for the application server's transaction manager: a plain, per-thread record of the
// transaction levels the callers open, commit and leave. There is no global transaction behind
// it: the DataSources of the host run their statements in their own (auto-commit) connections,
// so a rollback-only mark is reported when the level is left but undoes nothing.
package com.sap.transaction;

public final class TxManager {

  private static final ThreadLocal<int[]> STATE = ThreadLocal.withInitial(() -> new int[2]); // depth, rollbackOnly

  private TxManager() {
  }

  /** @return whether a transaction level is open on this thread */
  public static boolean isTxActive() throws TxException {
    return STATE.get()[0] > 0;
  }

  /** Joins the open transaction, or opens one. */
  public static TransactionTicket required() throws TxException {
    int[] s = STATE.get();
    boolean started = s[0] == 0;
    if (started) {
      s[1] = 0;
    }
    s[0]++;
    return new TransactionTicket(s[0], started);
  }

  /** Opens a transaction level of its own, also when one is open already. */
  public static TransactionTicket requiresNew() throws TxException {
    int[] s = STATE.get();
    s[0]++;
    return new TransactionTicket(s[0], true);
  }

  /** Commits the level of the ticket; fails if the transaction is marked rollback-only. */
  public static void commitLevel(TransactionTicket ticket) throws TxException {
    int[] s = STATE.get();
    if (ticket == null || ticket.level != s[0]) {
      throw new TxException("transaction level " + (ticket == null ? "null" : ticket.level) + " is not the current level " + s[0]);
    }
    if (s[1] != 0) {
      throw new TxRollbackException("transaction is marked rollback-only");
    }
  }

  /** Leaves the level of the ticket (committed or not). */
  public static void leaveLevel(TransactionTicket ticket) throws TxException {
    int[] s = STATE.get();
    if (ticket == null || s[0] == 0) {
      return;
    }
    s[0] = ticket.level - 1;
    if (s[0] == 0) {
      STATE.remove();
    }
  }

  /** Marks the open transaction rollback-only. */
  public static void setRollbackOnly() throws TxException {
    int[] s = STATE.get();
    if (s[0] == 0) {
      throw new TxException("no transaction is active");
    }
    s[1] = 1;
  }
}
