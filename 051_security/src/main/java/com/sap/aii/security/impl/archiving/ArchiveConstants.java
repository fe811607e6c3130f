/*
 * Collects the fixed values the archiving code shares: one-character flag codes for database and
 * archive migration, index and update settings and interval type, column and index names with SQL
 * type strings for the message id and direction, JMS factory and queue names with their
 * java:comp/env lookup names, and string keys such as COLLECTION. Each flag set has a matching
 * length constant of 1, so every code in it must stay a single character.
 */
package com.sap.aii.security.impl.archiving;

/**
 * This interface contains the constants which are used by the archiving
 * framework.
 */
public interface ArchiveConstants {
   
    /** migrate database LENGTH */
    public static final int MIGRATE_DB_LENGTH = 1;
        
    /**
     * One of four database-migration codes, each a single character to fit MIGRATE_DB_LENGTH; the
     * archive-migration codes below reuse the same four letters.
     */
    public static final String MIGRATE_DB_R = "R";
    public static final String MIGRATE_DB_N = "N";
    public static final String MIGRATE_DB_Y = "Y";
    public static final String MIGRATE_DB_E = "E";

    /** migrate archive LENGTH */
    public static final int MIGRATE_ARCH_LENGTH = 1;
    
    /**
     * Archive-migration codes, each a single character to fit MIGRATE_ARCH_LENGTH; a MIGRATE_ARCH
     * column of that width is read and updated by the statements in
     * ArchiveDataBaseManager_SJStatements.
     */
    public static final String MIGRATE_ARCH_R = "R";
    public static final String MIGRATE_ARCH_N = "N";
    public static final String MIGRATE_ARCH_Y = "Y";
    public static final String MIGRATE_ARCH_E = "E";

    /** ARCHIVING_INTERVAL_DEFAULT **/
    public static final String ARCHIVING_INTERVAL_DEFAULT = "1";
    /**
     * Integer twin of ARCHIVING_INTERVAL_DEFAULT; change both together so the string "1" and the
     * int 1 keep meaning the same interval.
     */
    public static final int ARCHIVING_INTERVAL_DEFAULT_INT = 1;

    /** ARCH_INTERVAL_TYPE LENGTH **/
    public static final int ARCH_INTERVAL_TYPE_LENGTH = 1;

    /** ARCH_UPDATE LENGTH **/
    public static final int ARCH_UPDATE_LENGTH = 1;

    /** ARCH_INDEX LENGTH **/
    public static final int ARCH_INDEX_LENGTH = 1;

    /** INDEX Column MSG_ID**/
    public static final String INDEX_MSG_ID = "xi_sec_msg_id";

    /** Column MSG_ID Name**/
    public static final String MSG_ID = "msg_id";

    /** Column MSG_ID Length**/
    public static final String MSG_ID_LENGTH = "VARCHAR(127)";

    /** Column DIRECTION Name**/
    public static final String DIRECTION = "direction";

    /** Column DIRECTION Length**/
    public static final String DIRECTION_LENGTH = "VARCHAR(8)";

    /** ARCHSET **/
    public static final String ARCHSET = "xi_sec";

    /** PATH_SEPARATOR **/
    public static final String PATH_SEPARATOR = "/";

    /** PROTOCOL HTTP **/
    public static final String PROTOCOL = "HTTP";

    /** HTTPLIB JAVA **/
    public static final String HTTPLIB = "Java";

    /** PREFIX **/
    public static final String PREFIX = "BIN_";
    
    /**
     * Names to look up resources
     */
    public static final String QUEUE_CONNECTION_FACTORY = "jmsfactory/default/QueueConnectionFactory";

    /**
     * Queue names as configured; the *_LOOKUP_NAME constants below are resolved relative to the
     * java:comp/env environment naming context instead.
     */
    public static final String QUEUE = "jmsqueues/default/MessageSecurityQueue";

    public static final String ERROR_QUEUE = "jmsqueues/default/MessageSecurityErrorQueue";

    public static final String QUEUE_CONNECTION_FACTORY_LOOKUP_NAME = "java:comp/env/QUEUE_CONNECTION_FACTORY";

    public static final String QUEUE_LOOKUP_NAME = "java:comp/env/QUEUE";
    
    public static final String ERROR_QUEUE_LOOKUP_NAME = "java:comp/env/ERROR_QUEUE";

    /**
     * Same name as the COLLECTION column that the SELECT statements on XI_SEC_MSG filter by.
     */
    public static final String COLLECTION = "COLLECTION";

    /**
     * Value paired with the COLLECTION key.
     */
    public static final String COLLECTION_VALUE_FATAL = "FATAL";

    public static final String ARCHIVE_STATUS = "ARCHIVE_STATUS";

    public static final String ARCHIVE_PROCESS = "ARCHIVE_PROCESS";

    public static final String ARCHIVE_RETURN_MESSAGE = "ARCHIVE_RETURN_MESSAGE";

    public static final String ARCHIVE_USER = "ARCHIVE_USER";

    /** KEY_FIELD */
    public static final int KEY_FIELD = 1;

    /** ARCHIVING_INDEX_SET */
    public static final String ARCHIVING_INDEX_SET_Y = "Y";

    /**
     * Counterpart of ARCHIVING_INDEX_SET_Y; each is one character, matching ARCH_INDEX_LENGTH.
     */
    public static final String ARCHIVING_INDEX_SET_N = "N";

    /** UPDATE_ARCHIVING_SETTINGS */
    public static final String UPDATE_ARCHIVING_SETTINGS_Y = "Y";

    /**
     * Counterpart of UPDATE_ARCHIVING_SETTINGS_Y; one character, matching ARCH_UPDATE_LENGTH.
     */
    public static final String UPDATE_ARCHIVING_SETTINGS_N = "N";

    /** ARCHIVE_INTERVAL_TYPE */
    public static final String ARCHIVE_INTERVAL_TYPE_D = "D";

    /**
     * Second interval-type code beside D; one character to fit ARCH_INTERVAL_TYPE_LENGTH.
     */
    public static final String ARCHIVE_INTERVAL_TYPE_H = "H";

    /** ARCHIVE_DEFAULT_PARALLEL_SESSION */
    public static final int ARCHIVE_DEFAULT_PARALLEL_SESSION = 1;

} // ArchiveConstants
