/*
 * Holds the text of twenty SQL statements over the XI_SEC_MSG and XI_SEC_ARCH tables and hands out
 * one pre-prepared statement object per index. Three parallel arrays share that index: stmtText
 * gives the SQL, sourceLine a line number passed along with it, and sqlStatement caches the
 * result. getSqlStatement fills a slot on its first use and returns the cached object on every
 * later call for that index. Callers must bind parameters in the order of the ? markers in the
 * chosen text.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

class ArchiveDataBaseManager_SJStatements
{

  /**
   * Indexes 0 and 1 hold the same text with separate cache slots, and indexes 10 to 14 repeat as
   * 15 to 19; the FOR UPDATE selects lock the matched XI_SEC_ARCH rows for the caller's
   * transaction.
   */
  private static String[] stmtText = {
              "SELECT MSG_ID, DIRECTION "+
               "FROM XI_SEC_MSG "+
                "WHERE ( COLLECTION = ?  ) AND ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) ",
        "SELECT MSG_ID, DIRECTION "+
               "FROM XI_SEC_MSG "+
                "WHERE ( COLLECTION = ?  ) AND ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) ",
        "SELECT MSG_ID, DIRECTION "+
               "FROM XI_SEC_MSG "+
                "WHERE ( COLLECTION = ?  ) AND ( ARCHIVE = ?  ) ",
        "SELECT DISTINCT COLLECTION "+
               "FROM XI_SEC_MSG "+
                "WHERE NOT (COLLECTION = ? ) ",
        "INSERT INTO XI_SEC_ARCH ( KEY_FIELD, ARCH_START_TIME, ARCH_NEXT_SESSION, ARCH_UPDATE, ARCH_INTERVAL, ARCH_INTERVAL_TYPE, ARCH_PARAL_SESSION, ARCH_INDEX, MIGRATE_DB, MIGRATE_ARCH ) VALUES (  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ?  ) ",
        "SELECT KEY_FIELD, ARCH_START_TIME, ARCH_NEXT_SESSION, ARCH_UPDATE, ARCH_INTERVAL, ARCH_INTERVAL_TYPE, ARCH_PARAL_SESSION, ARCH_INDEX, MIGRATE_DB, MIGRATE_ARCH "+
               "FROM XI_SEC_ARCH ",
        "SELECT KEY_FIELD   "+
               "FROM XI_SEC_ARCH "+
                "WHERE KEY_FIELD = ?  "+
               "FOR UPDATE ",
        "UPDATE XI_SEC_ARCH "+
               "SET ARCH_START_TIME = ? , ARCH_NEXT_SESSION = ? , ARCH_UPDATE = ? , ARCH_INTERVAL = ? , ARCH_INTERVAL_TYPE = ? , ARCH_PARAL_SESSION = ? , ARCH_INDEX = ? , MIGRATE_DB = ?  , MIGRATE_ARCH = ?  "+
               "WHERE KEY_FIELD = ?  ",
        "SELECT KEY_FIELD   "+
               "FROM XI_SEC_ARCH "+
                "WHERE ( KEY_FIELD = ?  ) AND ( ARCH_INDEX = ?  )"+
               " FOR UPDATE ",
        "UPDATE XI_SEC_ARCH "+
               "SET ARCH_INDEX = ?  "+
                "WHERE KEY_FIELD = ?  ",
        "SELECT MIGRATE_ARCH   "+
               "FROM XI_SEC_ARCH "+
                "WHERE KEY_FIELD = ?  ",
        "SELECT MIGRATE_ARCH   "+
               "FROM XI_SEC_ARCH "+
                "WHERE KEY_FIELD = ?  "+
               "FOR UPDATE ",
        "UPDATE XI_SEC_ARCH "+
               "SET MIGRATE_ARCH = ?  "+
               "WHERE KEY_FIELD = ?  ",
        "UPDATE XI_SEC_ARCH "+
               "SET MIGRATE_ARCH = ? , ARCH_INDEX = ?  "+
               "WHERE KEY_FIELD = ?  ",
        "UPDATE XI_SEC_ARCH "+
               "SET MIGRATE_ARCH = ?  "+
               "WHERE KEY_FIELD = ?  ",
        "SELECT MIGRATE_ARCH   "+
               "FROM XI_SEC_ARCH "+
                "WHERE KEY_FIELD = ?  ",
        "SELECT MIGRATE_ARCH   "+
               "FROM XI_SEC_ARCH "+
                "WHERE KEY_FIELD = ?  "+
               "FOR UPDATE ",
        "UPDATE XI_SEC_ARCH "+
               "SET MIGRATE_ARCH = ?  "+
               "WHERE KEY_FIELD = ?  ",
        "UPDATE XI_SEC_ARCH "+
               "SET MIGRATE_ARCH = ? , ARCH_INDEX = ?  "+
               "WHERE KEY_FIELD = ?  ",
        "UPDATE XI_SEC_ARCH "+
               "SET MIGRATE_ARCH = ?  "+
               "WHERE KEY_FIELD = ?  "};

  /**
   * Twenty null slots, one per stmtText entry; a slot stays null until its statement has been
   * prepared once.
   */
  private static Object[] sqlStatement = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null};
  /**
   * One entry per statement, so this array must keep the same length as stmtText, or an index
   * valid in one throws ArrayIndexOutOfBoundsException in the other.
   */
  private static int[] sourceLine = {184,318,609,844,1040,1195,1486,1491,1659,1671,1849,1861,1867,1973,2248,2339,2346,2352,2464,2849};
  
  /**
   * Passed unchanged, with the sourceLine entry and timestamp, to every preprepareStatement call.
   */
  public static final String source = "D:\\depot\\_build\\tc\\xpi.af\\NW730EXT_05_REL\\src\\_security_service\\psrv\\api\\com\\sap\\aii\\security\\impl\\archiving\\ArchiveDataBaseManager.sqlj";
  public static final long timestamp = 1325100706684L;

  public static Object getSqlStatement(ConnectionContext connCtx, int num) throws SQLException
  {
    // Locking on the shared array makes the null check and the store one step, so two threads
    // asking for the same index get the same object and preparation runs once; it also serialises
    // requests for different indexes.
    synchronized(sqlStatement)
    {
      // An index outside 0 to 19 throws ArrayIndexOutOfBoundsException here. If preparation throws
      // SQLException the slot stays null, the exception leaves the method, and a later call tries
      // again.
      if(sqlStatement[num] == null)
      {
        // The caller's connCtx is used only here; later callers get the cached object whatever
        // context they pass.
        sqlStatement[num] = StatementAnalyzer.preprepareStatement(connCtx, stmtText[num], source, sourceLine[num], timestamp);
      }
      return sqlStatement[num];
    }
  }
}
