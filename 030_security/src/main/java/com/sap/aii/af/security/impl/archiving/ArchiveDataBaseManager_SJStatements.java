/*
 * Caches the SQL used by the archiving database manager, one slot per statement index. stmtText,
 * sqlStatement and sourceLine are parallel 20-entry arrays: getSqlStatement takes an index,
 * prepares that text through StatementAnalyzer on first use with the matching line number, source
 * name and timestamp, stores the result, and returns it on later calls. The statements read
 * message ids and directions from XI_SEC_MSG and read, lock and update the settings row of
 * XI_SEC_ARCH.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * 
 * Statement store class for ArchiveDataBaseManager
 *
 */
class ArchiveDataBaseManager_SJStatements {
    /**
     * Several texts repeat, for example entries 0 and 1, but each index still gets its own cache
     * slot; queries ending in FOR UPDATE lock the selected XI_SEC_ARCH row until the transaction
     * ends.
     */
    private static String[] stmtText = { 
            "SELECT MSG_ID, DIRECTION FROM XI_SEC_MSG WHERE ( COLLECTION = ?  ) AND ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) ", 
            "SELECT MSG_ID, DIRECTION FROM XI_SEC_MSG WHERE ( COLLECTION = ?  ) AND ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) ", 
            "SELECT MSG_ID, DIRECTION FROM XI_SEC_MSG WHERE ( COLLECTION = ?  ) AND ( ARCHIVE = ?  ) ", 
            "SELECT DISTINCT COLLECTION FROM XI_SEC_MSG WHERE NOT (COLLECTION = ? ) ", 
            "INSERT INTO XI_SEC_ARCH ( KEY_FIELD, ARCH_START_TIME, ARCH_NEXT_SESSION, ARCH_UPDATE, ARCH_INTERVAL, ARCH_INTERVAL_TYPE, ARCH_PARAL_SESSION, ARCH_INDEX, MIGRATE_DB, MIGRATE_ARCH ) VALUES (  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ?  ) ", 
            "SELECT KEY_FIELD, ARCH_START_TIME, ARCH_NEXT_SESSION, ARCH_UPDATE, ARCH_INTERVAL, ARCH_INTERVAL_TYPE, ARCH_PARAL_SESSION, ARCH_INDEX, MIGRATE_DB, MIGRATE_ARCH FROM XI_SEC_ARCH ", 
            "SELECT KEY_FIELD   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  FOR UPDATE ", 
            "UPDATE XI_SEC_ARCH SET ARCH_START_TIME = ? , ARCH_NEXT_SESSION = ? , ARCH_UPDATE = ? , ARCH_INTERVAL = ? , ARCH_INTERVAL_TYPE = ? , ARCH_PARAL_SESSION = ? , ARCH_INDEX = ? , MIGRATE_DB = ?  , MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  ", 
            "SELECT KEY_FIELD   FROM XI_SEC_ARCH WHERE ( KEY_FIELD = ?  ) AND ( ARCH_INDEX = ?  ) FOR UPDATE ", 
            "UPDATE XI_SEC_ARCH SET ARCH_INDEX = ?  WHERE KEY_FIELD = ?  ", 
            "SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  ", 
            "SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  FOR UPDATE ", 
            "UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  ", 
            "UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ? , ARCH_INDEX = ?  WHERE KEY_FIELD = ?  ", 
            "UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  ", 
            "SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  ", 
            "SELECT MIGRATE_ARCH   FROM XI_SEC_ARCH WHERE KEY_FIELD = ?  FOR UPDATE ", 
            "UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  ", 
            "UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ? , ARCH_INDEX = ?  WHERE KEY_FIELD = ?  ", 
            "UPDATE XI_SEC_ARCH SET MIGRATE_ARCH = ?  WHERE KEY_FIELD = ?  "
    };

    /**
     * Starts all null; a slot is filled the first time its index is requested and then reused.
     */
    private static Object sqlStatement[] = { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null };
    /**
     * Passed along with the text of the same index, so it must stay aligned with stmtText when a
     * statement is added or removed.
     */
    private static int sourceLine[] = { 106, 250, 510, 718, 903, 1059,
                                       1338, 1343, 1510, 1522, 1718,
                                       1730, 1736, 1841, 2090, 2177,
                                       2184, 2190, 2308, 2680 };

    public static final String source = "D:\\make\\xi\\NW702_12_REL\\src\\tc\\xi\\NW702_12_REL\\src\\_security\\_service\\java\\com\\sap\\aii\\af\\security\\impl\\archiving\\ArchiveDataBaseManager.sqlj";
    public static final long timestamp = 1350734942494L;

    /**
     * Retrieves the preprepared statement from the cache.
     */
    public static Object getSqlStatement(ConnectionContext ctx, int stmt) throws SQLException {
        synchronized (sqlStatement) {
            // The null check and the store happen under the array lock, so concurrent first
            // callers prepare a slot only once.
            if (sqlStatement[stmt] == null) {
                // If preparing throws, the assignment is skipped and the slot stays null, so a
                // later call tries again.
                sqlStatement[stmt] = StatementAnalyzer.preprepareStatement(ctx, stmtText[stmt], source, sourceLine[stmt], timestamp);
            }
        }

        // An index outside 0 to 19 throws ArrayIndexOutOfBoundsException before any lookup result
        // is returned.
        return sqlStatement[stmt];
    }
}
