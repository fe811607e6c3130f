package com.sap.aii.af.security;

/**
 * Title:        Constants
 * Description:  This is the constant interface.
 *               The following constants are defined here:
 *               <ul>
 *                   <li> CLEAN_INTERVAL     - the default clean interval in hours</li>
 *                   <li> JARM_PREFIX        - the prefix for the SOAP header entry for the JARM protocol</li>
 *                   <li> JARM_USER          - the user for the SOAP header entry for the JARM protocol</li>
 *                   <li> JARM_ENABLED       - enables the JARM usage</li>
 *                   <li> DATA_SOURCE - the data source name, which is used for database interaction</li>
 *                   <li> MAX_MESSAGE_ID_LENGTH  - max. size of varchar to save the message id in database</li>
 *                   <li> MAX_COLLECTION_LENGTH  - max. size of varchar to save the collection id in database</li>
 *                   <li> INITIAL_COLLECTION_VALUE - initial value for a collection.</li>
 *                   <li> DIRECTION_DEFAULT  - defines the default directionfor the permission</li>
 *                   <li> ARCHIVE_DATA - signals that this data should be archived</li>
 *                   <li> DELETE_DATA - signals that this data should be deleted</li>
 *                   <li> DATABASE_LOGGED - signals that this data is now located in the database</li>
 *                   <li> ARCHIVE_LOGGED - signals that this data is now located in the archive</li>
 *                   <li> IS_SERVER - server flag</li>
 *                   <li> INITIAL_CONTEXT_FACTORY - specifies initial context factory</li>
 *                   <li> PROVIDER_URL - specifies the provider URL</li>
 *                   <li> SECURITY_PRINCIPAL - specifies the user for the connection</li>
 *                   <li> SECURITY_CREDENTIALS - specifies credentials related to the user for the connection</li>
 *                   <li> ADAPTER_DIRECTION_INBOUND - identifies the communication direction: inbound</li>
 *                   <li> ADAPTER_DIRECTION_OUTBOUND - identifies the communication direction: outbound</li>
 *                   <li> ADAPTER_TYPE_XI_XI_30 - adaptertype: XI protocol in context of SAP XI 3.0</li>
 *                   <li> ADAPTER_TYPE_MAIL_XI_30 - adaptertype: Mail in context of SAP XI 3.0</li>
 *                   <li> ADAPTER_NS_XI_30 - adapter name space (in case of sap adapters: 'http://sap.com/xi/XI/System'</li>
 *                   <li> ISSUER_1 - first certificate issuer</li>
 *                   <li> SUBJECT_1 - first certificate subject</li>
 *                   <li> FILE_1 - alternative first certificate file name containing the X509 certificate</li>
 *                   <li> PASSWORD_1 - password to the private key of the first keystore</li>
 *                   <li> ISSUER_2 - second certificate issuer</li>
 *                   <li> SUBJECT_2 - second certificate subject</li>
 *                   <li> FILE_2 - alternative second certificate file name containing the X509 certificate</li>
 *                   <li> PASSWORD_2 - password to the private key of the second keystore</li>
 *
 *               </ul>
 */
public interface Constants
{
  /**
   * The clean interval for interval based removal of outdataded entries. <p>
   * The default value is 12 hours.
   */
  public static final int CLEAN_INTERVAL = 12;
  
  /**
   * Property name and default value are repeated as JARM_PREFIX in MessageSecurityServiceFrame,
   * which reads the JARM settings itself. Changing the value here does not change the service
   * default.
   */
  public static final String JARM_PREFIX = "XI:Security:";

  public static final String JARM_USER = "XISecurityUser";

  public static final String JARM_ENABLED = "true";
  
  
  public static final String MESSAGE_LEVEL_SECURITY_PERMISSION = "Xi_MessageLevelSecurityPermission";
  
  public static final String DATA_SOURCE = "jdbc/client/jdbc/SAPC11DB";

  public static final String JNDI_LOOKUP_NAME_TRANSACTION_SERVICE = "ts";

  public static final String JNDI_LOOKUP_NAME_KEYSTORE_SERVICE = "keystore";

  public static final String JNDI_LOOKUP_NAME_SECURITY = "security";

  public static final String JNDI_LOOKUP_NAME_MESSAGE_SECURITY_SERVICE = "com.sap.aii.af.security.service";

  public static final String JNDI_REGISTER_SECURITY_INTERFACE = "com.sap.aii.security.interface";

  /**
   * This must not exceed the width of the varchar column that holds the message id. Longer ids
   * would not fit that column.
   */
  public static final int MAX_MESSAGE_ID_LENGTH   = 127;
  
  
  /**
   * This must not exceed the width of the varchar column that holds the collection id.
   */
  public static final int MAX_COLLECTION_LENGTH   = 127;
  
   /**
    * This is the initial value of the collection ID in the logging database. 
    */
  public static final String INITIAL_COLLECTION_VALUE = " ";

  public static final String DIRECTION_DEFAULT = "DEFAULT";
  
   /**
   * This constant determines, that messages with this flag should be archived.
   */
  public static final String ARCHIVE_DATA  = "A";
  
  /**
   * "D" is also the value of DATABASE_LOGGED, and "A" is shared by ARCHIVE_DATA and
   * ARCHIVE_LOGGED. An equality check on the value alone cannot tell a request flag from a
   * logged-state return code.
   */
  public static final String DELETE_DATA   = "D";
   
   /**
    * This constant is the return code retrieved by the logging service if the messages are logged into the database.
    */
  public static final String DATABASE_LOGGED     = "D";
  
   /**
    * This constant is the return code retrieved by the logging service if the messages are logged into the archive.
    */
  public static final String ARCHIVE_LOGGED     = "A";
  
  
  public static final boolean IS_SERVER                  = false;

  /**
   * These are key names for connection properties, not the values themselves. The same holds for
   * the ISSUER_n, SUBJECT_n, FILE_n and PASSWORD_n keys below.
   */
  public static final String INITIAL_CONTEXT_FACTORY     = "INITIAL_CONTEXT_FACTORY";

  public static final String PROVIDER_URL                = "PROVIDER_URL";

  public static final String SECURITY_PRINCIPAL          = "SECURITY_PRINCIPAL";

  public static final String SECURITY_CREDENTIALS        = "SECURITY_CREDENTIALS";

  public static final String ADAPTER_DIRECTION_INBOUND   = "INBOUND";

  public static final String ADAPTER_DIRECTION_OUTBOUND  = "OUTBOUND";

  /**
   * Adapter type names are compared as exact, case-sensitive strings, for example "Mail" and not
   * "MAIL".
   */
  public static final String ADAPTER_TYPE_XI_XI_30          = "XI";

  public static final String ADAPTER_TYPE_MAIL_XI_30        = "Mail";
  
  public static final String ADAPTER_TYPE_SOAP_XI_30        = "SOAP";
  
  public static final String ADAPTER_TYPE_RNIF_XI_30        = "RNIF";
  
  /**
   * This is an opaque identifier. Copy it exactly and never derive or reformat it.
   */
  public static final String ADAPTER_SWCV_XI_30             = "3b787a8035c111d6bbe0efe50a1145a5";

  public static final String ADAPTER_NS_XI_30               = "http://sap.com/xi/XI/System";

  
  /**
   * The _1 and _2 keys form two parallel sets, one per keystore. Keep the four keys of each set in
   * step.
   */
  public static final String ISSUER_1                    = "ISSUER_1";

  public static final String SUBJECT_1                   = "SUBJECT_1";
  
  public static final String FILE_1                      = "FILE_1";
   
  public static final String PASSWORD_1                  = "PASSWORD_1";
    
  public static final String ISSUER_2                    = "ISSUER_2";

  public static final String SUBJECT_2                   = "SUBJECT_2";
  
  public static final String FILE_2                      = "FILE_2";
   
  public static final String PASSWORD_2                  = "PASSWORD_2";
  

}
