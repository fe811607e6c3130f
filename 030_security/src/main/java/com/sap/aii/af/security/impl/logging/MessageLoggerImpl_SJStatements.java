/*
 * Holds a fixed set of SQL texts for the XI_SEC_MSG, XI_SEC_REF, XI_SEC_CERT and XI_SEC_ARCH
 * tables and hands out a prepared statement for each on demand. Three static arrays are kept
 * parallel by index: stmtText gives the SQL, sqlStatement caches the prepared result, and
 * sourceLine supplies one more argument for preparing. getSqlStatement prepares an entry through
 * StatementAnalyzer.preprepareStatement the first time its index is requested and returns the
 * cached object on every later call, so each index is prepared at most once while the class stays
 * loaded.
 */
package com.sap.aii.af.security.impl.logging;

/**
 * Package-private with only static members, so callers use it through getSqlStatement without
 * creating an instance.
 */
class MessageLoggerImpl_SJStatements
{
  /**
   * Thirty-four SQL texts, indexed 0 to 33; the index is the section number callers pass to
   * getSqlStatement. Some texts repeat at different indices, such as 0 and 3, yet each index is
   * still prepared and cached on its own. Each question mark is a positional parameter the caller
   * binds.
   */
  private static String[] stmtText = 
    { 
      "SELECT PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT FROM XI_SEC_REF WHERE MSG_ID = ?  ", 
    
    "SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE FROM XI_SEC_CERT ", 
    
    "SELECT PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT CPA_SETTINGS   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT CPA_SETTINGS, COLLECTION   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT FROM XI_SEC_REF WHERE MSG_ID = ?  ", 
    
    "SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE FROM XI_SEC_CERT ", 
    
    "SELECT MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT MIGRATE_DB   FROM XI_SEC_ARCH WHERE (KEY_FIELD = ? ) AND (MIGRATE_DB = ? ) FOR UPDATE ", 
    
    "UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  ", 
    
    "SELECT MSG_ID, CPA_SETTINGS FROM XI_SEC_MSG WHERE DIRECTION = ?  ", 
    
    "UPDATE XI_SEC_MSG SET DIRECTION = ?  WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  ", 
    
    "UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  ", 
    
    "SELECT MIGRATE_DB   FROM XI_SEC_ARCH WHERE (KEY_FIELD = ? ) AND (MIGRATE_DB = ? ) FOR UPDATE ", 
    
    "UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  ", 
    
    "SELECT MSG_ID, CPA_SETTINGS FROM XI_SEC_MSG WHERE DIRECTION = ?  ", 
    
    "UPDATE XI_SEC_MSG SET DIRECTION = ?  WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  ", 
    
    "UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  ", 
    
    "SELECT CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) AND (COLLECTION = ? ) FOR UPDATE ", 
    
    "SELECT CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) AND (COLLECTION = ? ) FOR UPDATE ", 
    
    "UPDATE XI_SEC_MSG SET COLLECTION = ?  WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "SELECT MSG_ID   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "DELETE FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) ", 
    
    "DELETE FROM XI_SEC_REF WHERE MSG_ID =  ?  ", 
    
    "DELETE FROM XI_SEC_MSG WHERE ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) ", 
    
    "INSERT INTO XI_SEC_MSG (MSG_ID, DIRECTION, PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES) VALUES ( ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ) ", 
    
    "INSERT INTO XI_SEC_MSG (MSG_ID, DIRECTION, PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES) VALUES ( ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ) ", 
    
    "INSERT INTO XI_SEC_REF ( ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, MSG_ID ) VALUES (  ? ,  ? ,  ? ,  ?  ) ", 
    
    "SELECT CERTIFICATE FROM XI_SEC_CERT ", 
    
    "INSERT INTO XI_SEC_CERT (ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE) VALUES ( ? ,  ? ,  ? ,  ? ) " 
    } 

    ;
  
  // Lazily prepared statements, one slot per entry of stmtText
  private static Object[] sqlStatement = 
    new Object[] { 
      null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 
    
    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null
    };
  
  /**
   * Must keep the same length and order as stmtText, because each value is passed with the
   * statement of the same index to preprepareStatement.
   */
  private static int[] sourceLine = 
    new int[] { 
      1043, 1072, 1094, 1287, 1433, 1562, 1704, 1862, 1884, 2064, 2178, 2185, 2189, 2224, 2236, 2416, 2516, 
    
    2523, 2527, 2562, 2574, 2754, 2878, 2895, 2911, 3092, 3222, 3223, 3332, 3441, 3490, 3567, 3642, 3656
    } 

    ;
  
  /**
   * Passed unchanged with every prepare call, together with timestamp below.
   */
  public static final String source         = "D:\\make\\xi\\NW702_12_REL\\src\\tc\\xi\\NW702_12_REL\\src\\_security\\_service\\java\\com\\sap\\aii\\af\\security\\impl\\logging\\MessageLoggerImpl.sqlj";
  public static final long   timestamp      = 1350734941322L;
  

  /**
   * Returns the prepared statement for section, preparing it with the given context on first use.
   * A section outside 0 to 33 throws ArrayIndexOutOfBoundsException. If preparing throws
   * SQLException, the slot stays null, so the next call for that section tries again.
   */
  public static Object getSqlStatement(sqlj.runtime.ConnectionContext ctx, int section)
    throws java.sql.SQLException
  {
    // Locking the shared cache array makes the null check and the store one step, so two threads
    // asking for the same section do not both prepare it.
    synchronized (sqlStatement)
    {
      if (sqlStatement[section] == null)
        sqlStatement[section] = com.sap.sql.sqlj.common.runtime.StatementAnalyzer.preprepareStatement(ctx, stmtText[section], source, sourceLine[section], timestamp);
    }
    // A filled slot is never cleared, so every later call returns the object prepared with the
    // first caller's context.
    return sqlStatement[section];
  }
}
