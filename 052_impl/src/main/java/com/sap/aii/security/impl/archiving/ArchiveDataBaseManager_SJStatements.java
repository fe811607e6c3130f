/*
 * Holds a fixed set of SQL statements on the XI_SEC_MSG and XI_SEC_ARCH tables and prepares each
 * one through StatementAnalyzer only when its index is first requested. The three static arrays
 * run in parallel: one index picks the SQL text, the cached prepared object and the line number
 * passed to preprepareStatement. A caller must therefore pass an index that is valid for all three
 * arrays, here 0 to 19.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * Package-private, so only classes in the archiving package can reach this statement cache.
 */
class ArchiveDataBaseManager_SJStatements
{
    /**
     * Identical texts still take separate slots and are prepared and cached separately. Indexes 0
     * and 1, for example, have the same query but are paired with line numbers 184 and 318.
     */
    private static String statementTexts[] = {
        "SELECT MSG_ID, DIRECTION FROM XI_SEC_MSG WHERE ( COLLECTION = ?  ) AND ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) "
        ,"SELECT MSG_ID, DIRECTION FROM XI_SEC_MSG WHERE ( COLLECTION = ?  ) AND ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) "
        ,"SELECT MSG_ID, DIRECTION FROM XI_SEC_MSG WHERE ( COLLECTION = ?  ) AND ( ARCHIVE = ?  ) "
        ,"SELECT DISTINCT COLLECTION FROM XI_SEC_MSG WHERE NOT (COLLECTION = ? ) "
        ,"INSERT INTO XI_SEC_ARCH ( KEY_FIELD, ARCH_START_TIME, ARCH_NEXT_SESSION, ARCH_UPDATE, ARCH_INTERVAL, ARCH_INTERVAL_TYPE, ARCH_PARAL_SESSION, ARCH_INDEX, MIGRATE_DB, MIGRATE_ARCH ) VALUES (  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ?  ) "
        ,"SELECT KEY_FIELD, ARCH_START_TIME, ARCH_NEXT_SESSION, ARCH_UPDATE, ARCH_INTERVAL, ARCH_INTERVAL_TYPE, ARCH_PARAL_SESSION, ARCH_INDEX, MIGRATE_DB, MIGRATE_ARCH FROM XI_SEC_ARCH "
        ,"SELECT KEY_FIELD   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  FOR UPDATE "
        ,"UPDATE XI_SEC_ARCH SET ARCH_START_TIME = ? , ARCH_NEXT_SESSION = ? , ARCH_UPDATE = ? , ARCH_INTERVAL = ? , ARCH_INTERVAL_TYPE = ? , ARCH_PARAL_SESSION = ? , ARCH_INDEX = ? , MIGRATE_DB = ?  , MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT KEY_FIELD   FROM XI_SEC_ARCH WHERE ( KEY_FIELD = ?  ) AND ( ARCH_INDEX = ?  ) FOR UPDATE "
        ,"UPDATE XI_SEC_ARCH SET ARCH_INDEX = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  "
        ,"SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  FOR UPDATE "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ? , ARCH_INDEX = ?  WHERE KEY_FIELD = ?  "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  "
        ,"SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  FOR UPDATE "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ? , ARCH_INDEX = ?  WHERE KEY_FIELD = ?  "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  "
        };
    /**
     * Holds one null per statement text. A slot stays null until its statement is first prepared.
     */
    private static Object statements[] = {
        null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        };
    /**
     * Adding or removing a statement means changing all three arrays together. Otherwise an index
     * would pair a text with the wrong line number or run past the end of one array.
     */
    private static int sourceLines[] = {
        184
        ,318
        ,609
        ,844
        ,1040
        ,1195
        ,1486
        ,1491
        ,1659
        ,1671
        ,1849
        ,1861
        ,1867
        ,1973
        ,2248
        ,2339
        ,2346
        ,2352
        ,2464
        ,2849
        };
    /**
     * Passed unchanged with every preparation call, together with timestamp, so that each prepared
     * statement is tied to the same origin.
     */
    public static final String source = "D:\\depot\\_build\\tc\\xpi.af\\NW731EXT_08_REL\\src\\_security_service"+
"\\psrv\\api\\com\\sap\\aii\\security\\impl\\archiving\\ArchiveDataBas"+
"eManager.sqlj";
    public static final long timestamp = 1369768314436L;

    // Pre-prepares the statement on first use and caches it for later calls.
    public static Object getSqlStatement(ConnectionContext sqlj_ctx, int sqlj_stmtNum)
        throws SQLException
    {
        // The array object itself is the lock. This makes the null check and the store one step,
        // so two threads that ask for the same index do not both prepare it.
        synchronized(statements)
        {
            // If preprepareStatement throws SQLException, the slot stays null and the next call
            // tries again. The cache is keyed only by index, so a later call with a different
            // connection context gets the object prepared with the first one.
            if(statements[sqlj_stmtNum] == null)
                statements[sqlj_stmtNum] = StatementAnalyzer.preprepareStatement(sqlj_ctx, statementTexts[sqlj_stmtNum], source, sourceLines[sqlj_stmtNum], timestamp);
        }
        // An out-of-range index has already thrown ArrayIndexOutOfBoundsException inside the lock,
        // so reaching this line means the slot was filled, either now or by an earlier call.
        return statements[sqlj_stmtNum];
    }
}
