/*
 * Holds the SQL text for reading and writing the XI_SEC_MSG, XI_SEC_REF, XI_SEC_CERT and
 * XI_SEC_ARCH tables, and hands out one prepared statement per text on demand. Callers pass an
 * index into the parallel arrays. getSqlStatement prepares the statement for that index through
 * StatementAnalyzer on first use and returns the cached object afterwards. The text, line and
 * cache arrays share indexes 0 to 33, so adding or reordering a statement means editing all three
 * in step.
 */
package com.sap.aii.security.impl.logging;

import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * All members are static, so the cache is shared by every caller of the class; once a slot is
 * filled it is never prepared again, whichever context asks.
 */
class MessageLoggerImpl_SJStatements
{
  /**
   * Position matters, not content. Some texts appear twice (indexes 0 and 3, or 10 and 16), and
   * each index still gets its own cached statement. The ? marks are left unbound here, so the
   * number of them in an entry fixes how many parameters the returned statement needs.
   */
  private static String[] stmtText = {
"SELECT PERSIST_UNTIL, " +
"ARCHIVE, " +
"COLLECTION, " +
"CPA_SETTINGS, " +
"MSG_BYTES " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT" +
" FROM XI_SEC_REF WHERE MSG_ID = ?  ",
"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, " +
"CERTIFICATE" +
" FROM XI_SEC_CERT ",
"SELECT PERSIST_UNTIL, " +
"ARCHIVE, " +
"COLLECTION, " +
"CPA_SETTINGS, " +
"MSG_BYTES " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT CPA_SETTINGS " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT PERSIST_UNTIL, " +
"ARCHIVE, " +
"COLLECTION, " +
"CPA_SETTINGS " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT CPA_SETTINGS, " +
"COLLECTION " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT" +
" FROM XI_SEC_REF WHERE MSG_ID = ?  ",
"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, " +
"CERTIFICATE" +
" FROM XI_SEC_CERT ",
"SELECT MSG_BYTES " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT MIGRATE_DB " +
"  FROM XI_SEC_ARCH WHERE (KEY_FIELD = ? ) AND (MIGRATE_DB = ? ) FOR UPDATE ",
"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ? " +
" WHERE KEY_FIELD = ?  ",
"SELECT MSG_ID, " +
"CPA_SETTINGS" +
" FROM XI_SEC_MSG WHERE DIRECTION = ?  ",
"UPDATE XI_SEC_MSG SET DIRECTION = ? " +
" WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ? " +
" WHERE KEY_FIELD = ?  ",
"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ? " +
" WHERE KEY_FIELD = ?  ",
"SELECT MIGRATE_DB " +
"  FROM XI_SEC_ARCH WHERE (KEY_FIELD = ? ) AND (MIGRATE_DB = ? ) FOR UPDATE ",
"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ? " +
" WHERE KEY_FIELD = ?  ",
"SELECT MSG_ID, " +
"CPA_SETTINGS" +
" FROM XI_SEC_MSG WHERE DIRECTION = ?  ",
"UPDATE XI_SEC_MSG SET DIRECTION = ? " +
" WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ? " +
" WHERE KEY_FIELD = ?  ",
"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ? " +
" WHERE KEY_FIELD = ?  ",
"SELECT CPA_SETTINGS, " +
"MSG_BYTES " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) AND (COLLECTION = ? ) FOR UPDATE ",
"SELECT CPA_SETTINGS, " +
"MSG_BYTES " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) AND (COLLECTION = ? ) FOR UPDATE ",
"UPDATE XI_SEC_MSG SET COLLECTION = ? " +
" WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"SELECT MSG_ID " +
"  FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"DELETE FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ",
"DELETE FROM XI_SEC_REF WHERE MSG_ID =  ?  ",
"DELETE FROM XI_SEC_MSG WHERE ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) ",
"INSERT INTO XI_SEC_MSG (MSG_ID, DIRECTION, PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES) VALUES ( ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ) ",
"INSERT INTO XI_SEC_MSG (MSG_ID, DIRECTION, PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES) VALUES ( ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ) ",
"INSERT INTO XI_SEC_REF ( ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, MSG_ID ) VALUES (  ? ,  ? ,  ? ,  ?  ) ",
"SELECT CERTIFICATE FROM XI_SEC_CERT ",
"INSERT INTO XI_SEC_CERT (ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE) VALUES ( ? ,  ? ,  ? ,  ? ) "
};
  // Prepared statements, created lazily per index
  private static Object[] sqlStatement = { null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null, null, null,
                                           null };
  /**
   * Entry i goes to preprepareStatement together with stmtText[i]. The array must hold exactly one
   * value per statement, or a call for an index near the end fails with
   * ArrayIndexOutOfBoundsException.
   */
  private static int[] sourceLine = { 1070,
                                 1097,
                                 1117,
                                 1304,
                                 1453,
                                 1579,
                                 1724,
                                 1875,
                                 1895,
                                 2073,
                                 2184,
                                 2191,
                                 2195,
                                 2232,
                                 2245,
                                 2397,
                                 2490,
                                 2497,
                                 2501,
                                 2538,
                                 2550,
                                 2702,
                                 2820,
                                 2838,
                                 2853,
                                 3029,
                                 3144,
                                 3145,
                                 3243,
                                 3341,
                                 3384,
                                 3464,
                                 3542,
                                 3557};
  /**
   * Passed unchanged with every statement prepared here, alongside sourceLine[i].
   */
  public final static String source = "D:\\depot\\_build\\tc\\xpi.af\\NW730EXT_05_REL\\src\\_security_service\\psrv\\api\\com\\sap\\aii\\security\\impl\\logging\\MessageLoggerImpl.sqlj";
  /**
   * Also passed unchanged to every preprepare call; nothing else in this class reads it.
   */
  public final static long timestamp = 1325100707309L;
  /**
   * Valid i runs from 0 to 33; any other value throws ArrayIndexOutOfBoundsException. Only the
   * first call for an index uses ctx. For example, calls (ctxA, 5) then (ctxB, 5) both return the
   * statement prepared with ctxA.
   */
  public static Object getSqlStatement(ConnectionContext ctx,
                                       int i) throws SQLException
  {
    // Locking the shared array makes the null check and the store one step, so two threads asking
    // for the same index cannot both prepare it. The lock covers every index, so first-time
    // preparations of different statements also run one after another.
    synchronized(sqlStatement)
    {
      if (sqlStatement[i] == null)
      {
        // If preprepareStatement throws, the slot stays null and the SQLException propagates, so
        // the next call for that index tries again.
        sqlStatement[i] = StatementAnalyzer.
          preprepareStatement(ctx,
                              stmtText[i],
                              source,
                              sourceLine[i],
                              timestamp);
      }
    }
    // Read after leaving the lock. The slot was filled either by this thread or by one whose store
    // this thread saw inside the lock, and slots are never cleared.
    return sqlStatement[i];
  }
}
