/*
 * Collects the constants shared by the message-security archiving code: one-character flag codes
 * with their field lengths of 1, column names and SQL type strings for the archive index, JNDI
 * names for the JMS factory and queues, and string keys. Several values match columns used in the
 * archiving SQL, such as MSG_ID, DIRECTION, COLLECTION, ARCH_INDEX, MIGRATE_DB and MIGRATE_ARCH,
 * so a renamed value must stay in step with that SQL. Being an interface, its fields are
 * implicitly public static final, and implementing classes can use them unqualified.
 */
package com.sap.aii.af.security.impl.archiving;

/**
 * Constants for Archiving
 * 
 */
public interface ArchiveConstants {
  
  /**
   * MIGRATE_DB_LENGTH
   * 
   */  
  public static final int MIGRATE_DB_LENGTH = 1;
  
  /**
  * Indicates whether you want to migrate the messages if they are
  * currently in the database.
  */
  
  public static final String MIGRATE_DB_R =  "R";
  /**
   * The other MIGRATE_DB codes; each is one character, matching MIGRATE_DB_LENGTH.
   */
  public static final String MIGRATE_DB_N = "N";
  public static final String MIGRATE_DB_Y = "Y";
  public static final String MIGRATE_DB_E = "E";
  
  /**
  * MIGRATE_ARCH_LENGTH
  */
  public static final int MIGRATE_ARCH_LENGTH = 1;
    
  /**
  * Indicates whether you want to migrate the messages if they are
  * currently in the archive.
  */
  public static final String MIGRATE_ARCH_R = "R";
  /**
   * Same four letters as the MIGRATE_DB codes, each within MIGRATE_ARCH_LENGTH.
   */
  public static final String MIGRATE_ARCH_N = "N";
  public static final String MIGRATE_ARCH_Y = "Y";
  public static final String MIGRATE_ARCH_E = "E";
  
  /**
  * Interval between archiving sessions.
  */
  public static final String ARCHIVING_INTERVAL_DEFAULT = "1";
  /**
   * Numeric twin of ARCHIVING_INTERVAL_DEFAULT; changing one without the other leaves the string
   * and int defaults disagreeing.
   */
  public static final int ARCHIVING_INTERVAL_DEFAULT_INT = 1;
      
  /**
   * ARCH_INTERVAL_TYPE_LENGTH
   */
   public static final int ARCH_INTERVAL_TYPE_LENGTH = 1;
   

   /**
    * ARCH_UPDATE_LENGTH
    */
    public static final int ARCH_UPDATE_LENGTH = 1;
    
    /**
     * ARCH_INDEX_LENGTH
     */
     public static final int ARCH_INDEX_LENGTH = 1;
     
     /**
      * Archive Index 
      */
     public static final String INDEX_MSG_ID = "xi_sec_msg_id";

     public static final String MSG_ID = "msg_id";
  
     /**
      * SQL type text for the message id index field; ids longer than 127 characters do not fit it.
      */
     public static final String MSG_ID_LENGTH = "VARCHAR(127)";
    
    /**
    * Field used to store the Direction
    */
    public static final String DIRECTION = "direction";
    /**
     * The direction field holds at most 8 characters.
     */
    public static final String DIRECTION_LENGTH = "VARCHAR(8)";
    
    /**
    * Archiving Set
    */
    public static final String ARCHSET = "xi_sec";
    
    /**
     * Protocol
     */
    public static final String PATH_SEPARATOR = "/";
    public static final String PROTOCOL =  "HTTP";    
         
    /**
     * HTTP LIB
     */    
    public static final String HTTPLIB = "Java";
    
    /**
     * PREFIX for HTTP Bytearray Requests
     */ 
    public static final String PREFIX = "BIN_";
    


    public static final String QUEUE_CONNECTION_FACTORY 
    = "jmsfactory/default/QueueConnectionFactory";
  
    public static final String QUEUE = 
    "jmsqueues/default/MessageSecurityQueue";
  
    public static final String ERROR_QUEUE = 
    "jmsqueues/default/MessageSecurityErrorQueue";
  
    /**
     * Names under java:comp/env are looked up in the component's own environment, not by the
     * global names above.
     */
    public static final String QUEUE_CONNECTION_FACTORY_LOOKUP_NAME =
    "java:comp/env/QUEUE_CONNECTION_FACTORY";
  
    public static final String QUEUE_LOOKUP_NAME =
    "java:comp/env/QUEUE";
    
    public static final String ERROR_QUEUE_LOOKUP_NAME =
    "java:comp/env/ERROR_QUEUE";
  
    /**
     * COLLECTION is also a column of XI_SEC_MSG, which the archiving queries filter on.
     */
    public static final String COLLECTION =
    "COLLECTION";
  
    public static final String COLLECTION_VALUE_FATAL =
    "FATAL";

    /**
     * Keys whose text equals their constant names.
     */
    public static final String ARCHIVE_STATUS =
    "ARCHIVE_STATUS";
  
    public static final String ARCHIVE_PROCESS =
    "ARCHIVE_PROCESS";

    public static final String ARCHIVE_RETURN_MESSAGE =
    "ARCHIVE_RETURN_MESSAGE";
    
    public static final String ARCHIVE_USER =
    "ARCHIVE_USER";
    
    /**
    * KEY_FIELD
    */
    public static final int KEY_FIELD = 1;
  
   /**
   * ENUM Archiving Index Set
   */
   public static final String ARCHIVING_INDEX_SET_Y= "Y";
   /**
    * Index and update flags use the single letters Y and N, within their length-1 fields.
    */
   public static final String ARCHIVING_INDEX_SET_N= "N";
   public static final String UPDATE_ARCHIVING_SETTINGS_Y= "Y";
   public static final String UPDATE_ARCHIVING_SETTINGS_N= "N";
    /**
    * ENUM Archiving Interval Types
    */
   public static final String ARCHIVE_INTERVAL_TYPE_D = "D";
   /**
    * Interval type codes, one character each, per ARCH_INTERVAL_TYPE_LENGTH.
    */
   public static final String ARCHIVE_INTERVAL_TYPE_H = "H";
   
   /**
    * Archiving Sessions
    */
   public static final int ARCHIVE_DEFAULT_PARALLEL_SESSION = 1;
}
