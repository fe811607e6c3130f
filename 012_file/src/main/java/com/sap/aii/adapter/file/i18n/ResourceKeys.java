package com.sap.aii.adapter.file.i18n;

/**
 * Resource bundle keys.
 */
public interface ResourceKeys
{
  // Administration channel
  /** Channel configuration error message. */
  public static final String CHANNEL_CONFIG_ERROR_MSG =
    "CHANNEL_CONFIG_ERROR_MSG";
  /** Channel configuration error message and exception. */
  public static final String CHANNEL_CONFIG_ERROR_MSG_EXC =
    "CHANNEL_CONFIG_ERROR_MSG_EXC";
  /** Channel configuration conversion error. */
  public static final String CHANNEL_CONFIG_ERROR_CONV =
    "CHANNEL_CONFIG_ERROR_CONV";
  /** Channel configuration error exception. */
  public static final String CHANNEL_CONFIG_ERROR_EXC =
    "CHANNEL_CONFIG_ERROR_EXC";
  /** Channel configuration unexpected error. */
  public static final String CHANNEL_CONFIG_ERROR_UNEXPECTED =
    "CHANNEL_CONFIG_ERROR_UNEXPECTED";
  /** Channel message. */
  public static final String CHANNEL_OK = "CHANNEL_OK";
  /** Inactive channel message. */
  public static final String CHANNEL_INACTIVE = "CHANNEL_INACTIVE";

  // Messages
  /** Error message. */
  public static final String ERROR_MSG = "ERROR_MSG";
  /** Error message with throwable. */
  public static final String ERROR_MSG_THROWABLE = "ERROR_MSG_THROWABLE";

  /** Stack trace. */
  public static final String ERROR_THROWABLE = "ERROR_THROWABLE";
  /** Messaging system connection error. */
  public static final String ERROR_MS_CONNECTION = "ERROR_MS_CONNECTION";
  /** Create message error. */
  public static final String ERROR_MS_CREATEMSG = "ERROR_MS_CREATEMSG";
  /** No main payload. */
  public static final String ERROR_NO_MAIN_PAYLOAD = "ERROR_NO_MAIN_PAYLOAD";
  /** Deactivate channel 001. */
  public static final String DEACTIVATE_CHANNEL_001 = "DEACTIVATE_CHANNEL_001";

  // Processing
  /** Generic processing error message. */
  public static final String ERROR_PROCESSING = "ERROR_PROCESSING";
  /** Channel inactive error message. */
  public static final String ERROR_CHANNEL_INACTIVE = "ERROR_CHANNEL_INACTIVE";
  /** Out of memory error message. */
  public static final String ERROR_OOM = "ERROR_OOM";
  /** Binding error message. */
  public static final String ERROR_NO_BINDING = "ERROR_NO_BINDING";
  /** Duplicate file error message. */
  public static final String ERROR_DUPLICATE = "ERROR_DUPLICATE";
  /** Overwrite not allowed error message. */
  public static final String ERROR_OVERWRITE_NOT_ALLOWED =
    "ERROR_OVERWRITE_NOT_ALLOWED";
  /** ID mapping put not possible. */
  public static final String ERROR_IDMAP_PUT = "ERROR_IDMAP_PUT";
  /** ID mapping exception error message. */
  public static final String ERROR_IDMAP_PUT_EX = "ERROR_IDMAP_PUT_EX";
  /** ID mapping put not possible due to a token timeout. */
  public static final String ERROR_IDMAP_PUT_TOKEN = "ERROR_IDMAP_PUT_TOKEN";
  /** ID mapping put status unknown. */
  public static final String ERROR_IDMAP_PUT_STATUS = "ERROR_IDMAP_PUT_STATUS";
  /** Target directory creation failure. */
  public static final String ERROR_TARGET_DIR_CREATE =
    "ERROR_TARGETDIR_CREATE";
  /** Target directory creation not allowed. */
  public static final String ERROR_TARGET_DIR_CREATE_DISALLOWED =
    "ERROR_TARGETDIR_CREATE_DISALLOW";
  /** File modified. */
  public static final String ERROR_FILE_MODIFIED = "ERROR_FILE_MODIFIED";
  /** Directory is a file. */
  public static final String ERROR_DIR_IS_A_FILE = "ERROR_DIR_IS_A_FILE";
  /** Temporary file rename failed. */
  public static final String ERROR_TEMP_FILE_RENAME_FAILED = "ERROR_TEMP_FILE_RENAME_FAILED";

  // Resource pool
  /** Resource pool file error message. */
  public static final String ERROR_RESOURCEPOOL_FILE_TIMEOUT =
    "ERROR_RESOURCEPOOL_FILE_TIMEOUT";
  /** Resource pool file error message. */
  public static final String ERROR_RESOURCEPOOL_FILE_NO_RES =
    "ERROR_RESOURCEPOOL_FILE_NO_RES";
  /** Resource pool file error message. */
  public static final String ERROR_RESOURCEPOOL_FILE_OTHER =
    "ERROR_RESOURCEPOOL_FILE_OTHER";
  /** File processing error message. */
  public static final String ERROR_FILE_PROCESSING = "ERROR_FILE_PROCESSING";
  /** Resource pool FTP error message. */
  public static final String ERROR_RESOURCEPOOL_FTP_TIMEOUT =
    "ERROR_RESOURCEPOOL_FTP_TIMEOUT";
  /** Resource pool FTP error message. */
  public static final String ERROR_RESOURCEPOOL_FTP_NO_RES =
    "ERROR_RESOURCEPOOL_FTP_NO_RES";
  /** Resource pool FTP error message. */
  public static final String ERROR_RESOURCEPOOL_FTP_OTHER =
    "ERROR_RESOURCEPOOL_FTP_OTHER";

  // FTP
  /** FTP error message. */
  public static final String ERROR_FTP = "ERROR_FTP";
  /** FTP exception error message. */
  public static final String ERROR_FTPEX = "ERROR_FTPEX";
  /** Wrong payload format. */
  public static final String ERROR_UNKNOWN_PAYLOAD_FORMAT =
    "ERROR_UNKNOWN_PAYLOAD_FORMAT";

  // Error archive
  /** Error archive error message. */
  public static final String ERROR_FILE_ERRORARCHIVE = "ERROR_FILE_ERRORARCHIVE";
  /** Error archive error message. */
  public static final String ERROR_FILE_ERRORARCHIVE_RNTO = "ERROR_FILE_ERRORARCHIVE_RNTO";
  /** Error archive error message. */
  public static final String ERROR_FTP_ERRORARCHIVE = "ERROR_FTP_ERRORARCHIVE";

  /** Content conversion error message. */
  public static final String ERROR_CONVERSION_PLAIN2XML =
    "ERROR_CONVERSION_PLAIN2XML";
  /** Max file size exceeded. */
  public static final String ERROR_MAX_FILE_SIZE = "ERROR_MAX_FILE_SIZE";
  /** No such directory. */
  public static final String ERROR_NO_SUCH_DIRECTORY = "ERROR_NO_SUCH_DIRECTORY";

  // Duplicate monitoring and alerting
  /** Cluster node unavailable error message. */
  public static final String ERROR_CLUSTER_NODE_UNAVAILABLE =
    "ERROR_CLUSTER_NODE_UNAVAILABLE";
  /** Warning message. */
  public static final String WARNING_DUPLICATE = "WARNING_DUPLICATE";
  /** Duplicate message. */
  public static final String DUPLICATE_MESSAGE = "DUPLICATE_MESSAGE";
  /** Duplicate channel inactive message. */
  public static final String DUP_CHANNEL_INACTIVE = "DUP_CHANNEL_INACTIVE";
  /** Threshold crossed message. */
  public static final String THRESHOLD_CROSSED = "THRESHOLD_CROSSED";
  /** Channel deactivated message. */
  public static final String CHANNEL_DEACTIVATED = "CHANNEL_DEACTIVATED";

  // Informational messages
  /** Processing start message. */
  public static final String PROCESSING_START = "PROCESSING_START";
  /** Processing success message. */
  public static final String PROCESSING_SUCCESS = "PROCESSING_SUCCESS";
  /** Processing retry message. */
  public static final String RETRY_START = "RETRY_START";
  /** Polling start message. */
  public static final String POLLING_START = "POLLING_START";
  /** Processed message. */
  public static final String MESSAGE_PROCESSED = "MESSAGE_PROCESSED";
  /** Unable to delete trigger file message. */
  public static final String UNABLE_TO_DELETE_TRIGGER_FILE = "UNABLE_TO_DELETE_TRIGGER_FILE";

  // config test
  public static final String SRC_DIR_EXISTS_TEST = "SRC_DIR_EXISTS_TEST";
  /**
   * The constants in this group are resource bundle keys for the configuration test output; each
   * value must match a key in the channel monitor bundle, or localization falls back to the key
   * and its parameters joined by semicolons.
   */
  public static final String DEST_DIR_EXISTS_TEST = "DEST_DIR_EXISTS_TEST";
  /**
   * Shared pass result for both the source and destination directory existence tests.
   */
  public static final String DIR_EXISTS_PASS = "DIR_EXISTS_PASS";
  /**
   * Shared fail result for both the source and destination directory existence tests.
   */
  public static final String DIR_EXISTS_FAIL = "DIR_EXISTS_FAIL";
  public static final String DEST_DIR_WRITE_TEST = "DEST_DIR_WRITE_TEST";
  /**
   * Pass result for the destination directory write test.
   */
  public static final String DIR_WRITE_PASS = "DIR_WRITE_PASS";
  /**
   * Fail result for the destination directory write test.
   */
  public static final String DIR_WRITE_FAIL = "DIR_WRITE_FAIL";
  public static final String SUPP_DIR_EXISTS_TEST = "SUPP_DIR_EXISTS_TEST";
  /**
   * The names here use FIL, not FILE, and the value must stay identical to the bundle key.
   */
  public static final String SRC_FIL_EXISTS_TEST = "SRC_FIL_EXISTS_TEST";
  public static final String SUPP_FIL_EXISTS_TEST = "SUPP_FIL_EXISTS_TEST";
  public static final String SRC_FIL_READABILITY_TEST =
    "SRC_FIL_READABILITY_TEST";
  public static final String SRC_FIL_READABILITY_PASS =
    "SRC_FIL_READABILITY_PASS";
  public static final String SRC_FIL_READABILITY_FAIL =
    "SRC_FIL_READABILITY_FAIL";
  /**
   * Existence failure for the source file; no matching pass key is declared here.
   */
  public static final String SRC_FIL_EXIST_FAIL = "SRC_FIL_EXIST_FAIL";
  public static final String SUPP_FIL_READABILITY_TEST =
    "SUPP_FIL_READABILITY_TEST";
  public static final String SUPP_FIL_READABILITY_PASS =
    "SUPP_FIL_READABILITY_PASS";
  public static final String SUPP_FIL_READABILITY_FAIL =
    "SUPP_FIL_READABILITY_FAIL";
  /**
   * Existence failure for the supplementary file; no matching pass key is declared here.
   */
  public static final String SUPP_FIL_EXIST_FAIL =
    "SUPP_FIL_EXIST_FAIL";
  /**
   * Result for a test that could not run because of a system error rather than a failed check.
   */
  public static final String TEST_FAIL_SYSERROR = "TEST_FAIL_SYSERROR";
  public static final String TEST_FEATURE_CONN_CHECK =
    "TEST_FEATURE_CONN_CHECK";
  public static final String TEST_DESC_CONN_CHECK_PASS =
    "TEST_DESC_CONN_CHECK_PASS";
  public static final String TEST_DESC_CONN_CHECK_FAIL =
    "TEST_DESC_CONN_CHECK_FAIL";
  /**
   * Channel activation test, with a fail key but no pass key declared here.
   */
  public static final String CHANN_ACTIVE_TEST = "CHANN_ACTIVE_TEST";
  public static final String CHANN_ACTIVE_FAIL = "CHANN_ACTIVE_FAIL";
  public static final String SNDR_BINDING_EXISTS_TEST =
    "SNDR_BINDING_EXISTS_TEST";
  public static final String RCVR_BINDING_EXISTS_TEST =
    "RCVR_BINDING_EXISTS_TEST";
  /**
   * Shared pass result for both the sender and receiver binding tests.
   */
  public static final String BINDING_EXISTS_PASS = "BINDING_EXISTS_PASS";
  /**
   * Shared fail result for both the sender and receiver binding tests.
   */
  public static final String BINDING_EXISTS_FAIL = "BINDING_EXISTS_FAIL";

  // to indicate different error while deleting file
  public static final String ERROR_READONLY_FILE = "ERROR_READONLY_FILE" ;
  /**
   * The deletion keys vary by cause: a plain failure, a general exception, or an FTP exception.
   * The variant picked decides which bundle text and placeholders are used.
   */
  public static final String ERROR_DELETE_FILE = "ERROR_DELETE_FILE" ;
  /**
   * Variant for deletion failures raised as a general exception.
   */
  public static final String ERROR_DELETE_FILE_EX = "ERROR_DELETE_FILE_EX" ;
  /**
   * Variant for deletion failures raised by FTP.
   */
  public static final String ERROR_DELETE_FILE_FTPEX = "ERROR_DELETE_FILE_FTPEX" ;

  // to indicate different error while archiving file
  public static final String ERROR_ARCHIVE_FILE = "ERROR_ARCHIVE_FILE" ;
  /**
   * The archiving keys follow the same split by cause as the deletion keys above: a plain failure,
   * a general exception, or an FTP exception.
   */
  public static final String ERROR_ARCHIVE_FILE_EX = "ERROR_ARCHIVE_FILE_EX" ;
  /**
   * Variant for archiving failures raised by FTP.
   */
  public static final String ERROR_ARCHIVE_FILE_FTPEX = "ERROR_ARCHIVE_FILE_FTPEX" ;

  // Channel not initialized
  public static final String ERROR_CHANNEL_NOT_INITIALIZED="ERROR_CHANNEL_NOT_INITIALIZED";
}
