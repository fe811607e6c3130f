/*
 * Keeps 34 SQL statements over XI_SEC_MSG, XI_SEC_REF, XI_SEC_CERT and XI_SEC_ARCH and prepares
 * each one through StatementAnalyzer only on its first request. The statements read message rows
 * by MSG_ID and DIRECTION, insert messages, references and certificates, delete messages and
 * references, and update DIRECTION, COLLECTION and MIGRATE_DB. Several reads lock rows with FOR
 * UPDATE and are followed by an UPDATE of the same row. For example, index 10 locks the
 * XI_SEC_ARCH row whose MIGRATE_DB matches and index 11 then sets MIGRATE_DB. The text, cached
 * object and line number at one index belong together.
 */
package com.sap.aii.security.impl.logging;

import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * Package-private, so only classes in the logging package can reach this statement cache.
 */
class MessageLoggerImpl_SJStatements
{
    /**
     * Repeated texts, such as indexes 1 and 7, occupy separate slots and are prepared separately.
     * Index 28 deletes every XI_SEC_MSG row whose PERSIST_UNTIL is below the bound and whose
     * ARCHIVE matches, with no MSG_ID filter. Index 26 deletes from XI_SEC_REF by MSG_ID alone,
     * regardless of DIRECTION.
     */
    private static String statementTexts[] = {
        "SELECT PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT FROM XI_SEC_REF WHERE MSG_ID = ?  "
        ,"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE FROM XI_SEC_CERT "
        ,"SELECT PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT CPA_SETTINGS   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT CPA_SETTINGS, COLLECTION   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT FROM XI_SEC_REF WHERE MSG_ID = ?  "
        ,"SELECT ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE FROM XI_SEC_CERT "
        ,"SELECT MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT MIGRATE_DB   FROM XI_SEC_ARCH WHERE (KEY_FIELD = ? ) AND (MIGRATE_DB = ? ) FOR UPDATE "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT MSG_ID, CPA_SETTINGS FROM XI_SEC_MSG WHERE DIRECTION = ?  "
        ,"UPDATE XI_SEC_MSG SET DIRECTION = ?  WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT MIGRATE_DB   FROM XI_SEC_ARCH WHERE (KEY_FIELD = ? ) AND (MIGRATE_DB = ? ) FOR UPDATE "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT MSG_ID, CPA_SETTINGS FROM XI_SEC_MSG WHERE DIRECTION = ?  "
        ,"UPDATE XI_SEC_MSG SET DIRECTION = ?  WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  "
        ,"UPDATE XI_SEC_ARCH SET MIGRATE_DB = ?  WHERE KEY_FIELD = ?  "
        ,"SELECT CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) AND (COLLECTION = ? ) FOR UPDATE "
        ,"SELECT CPA_SETTINGS, MSG_BYTES   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) AND (COLLECTION = ? ) FOR UPDATE "
        ,"UPDATE XI_SEC_MSG SET COLLECTION = ?  WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"SELECT MSG_ID   FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"DELETE FROM XI_SEC_MSG WHERE (MSG_ID = ? ) AND (DIRECTION = ? ) "
        ,"DELETE FROM XI_SEC_REF WHERE MSG_ID =  ?  "
        ,"DELETE FROM XI_SEC_MSG WHERE ( PERSIST_UNTIL <  ?  ) AND ( ARCHIVE = ?  ) "
        ,"INSERT INTO XI_SEC_MSG (MSG_ID, DIRECTION, PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES) VALUES ( ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ) "
        ,"INSERT INTO XI_SEC_MSG (MSG_ID, DIRECTION, PERSIST_UNTIL, ARCHIVE, COLLECTION, CPA_SETTINGS, MSG_BYTES) VALUES ( ? ,  ? ,  ? ,  ? ,  ? ,  ? ,  ? ) "
        ,"INSERT INTO XI_SEC_REF ( ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, MSG_ID ) VALUES (  ? ,  ? ,  ? ,  ?  ) "
        ,"SELECT CERTIFICATE FROM XI_SEC_CERT "
        ,"INSERT INTO XI_SEC_CERT (ISSUER_DN, SERIAL_NUMBER, FINGERPRINT, CERTIFICATE) VALUES ( ? ,  ? ,  ? ,  ? ) "
        };
    /**
     * Holds one null per text, 34 in all. A slot stays null until its statement is first prepared.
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
     * The count must stay at 34 to match the texts. A missing entry would make getSqlStatement
     * throw ArrayIndexOutOfBoundsException for the last indexes only after their text had been
     * found.
     */
    private static int sourceLines[] = {
        1070
        ,1097
        ,1117
        ,1304
        ,1453
        ,1579
        ,1724
        ,1875
        ,1895
        ,2073
        ,2184
        ,2191
        ,2195
        ,2232
        ,2245
        ,2397
        ,2490
        ,2497
        ,2501
        ,2538
        ,2550
        ,2702
        ,2820
        ,2838
        ,2853
        ,3029
        ,3144
        ,3145
        ,3243
        ,3341
        ,3384
        ,3464
        ,3542
        ,3557
        };
    /**
     * Passed unchanged with every preparation call, together with timestamp, so all 34 statements
     * share one origin.
     */
    public static final String source = "D:\\depot\\_build\\tc\\xpi.af\\NW731EXT_08_REL\\src\\_security_service"+
"\\psrv\\api\\com\\sap\\aii\\security\\impl\\logging\\MessageLoggerImp"+
"l.sqlj";
    public static final long timestamp = 1369768314796L;

    // Pre-prepares the statement on first use and caches it for later calls.
    public static Object getSqlStatement(ConnectionContext sqlj_ctx, int sqlj_stmtNum)
        throws SQLException
    {
        // The array object itself is the lock. This makes the null check and the store one step,
        // so two threads that ask for the same index do not both prepare it.
        synchronized(statements)
        {
            // If preprepareStatement throws SQLException, the slot stays null and the next call
            // tries again. The cache ignores which connection context later callers pass, so every
            // caller gets the object prepared with the first one.
            if(statements[sqlj_stmtNum] == null)
                statements[sqlj_stmtNum] = StatementAnalyzer.preprepareStatement(sqlj_ctx, statementTexts[sqlj_stmtNum], source, sourceLines[sqlj_stmtNum], timestamp);
        }
        // An out-of-range index has already thrown ArrayIndexOutOfBoundsException inside the lock,
        // so reaching this line means the slot was filled, either now or by an earlier call.
        return statements[sqlj_stmtNum];
    }
}
