// Stand-in for the application server's transaction API (see TxManager).
package com.sap.transaction;

/** Handed out by TxManager.required(): names the level that the caller opened or joined. */
public final class TransactionTicket {
  final int level;
  final boolean started;

  TransactionTicket(int level, boolean started) {
    this.level = level;
    this.started = started;
  }
}
