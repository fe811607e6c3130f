package com.sap.aii.adapter.file.i18n;

/**
 * Defines integration engine error codes for localization resource bundle.
 * See File Adapter rb file.
 */
public interface FileErrorCodes
{
  // File adapter
  /** Channel initialization error. */
  public static final String INITIALIZATION_ERROR = "FILE_INITIALIZATION_ERROR";
  /** Channel not activated. */
  public static final String NOT_ACTIVATED = "FILE_CHANNEL_NOT_ACTIVATED";
  /** Payload Codepage not supported. */
  public static final String PAYLOADCODEPAGE_ERROR = "FILE_PAYLOADCODEPAGE_ERROR";
  /** Error during file processing. */
  public static final String PROCESSING_ERROR = "FILE_PROCESSING_ERROR";
  /** Configuration error. */
  public static final String CONFIGURATION_ERROR = "CHANNEL_CONFIGURATION_ERROR";
  /** Content conversion error. */
  public static final String CONTENT_CONVERSION_ERROR = "FILE_CONTENT_CONVERSION_ERROR";
  /** Out of memory. */
  public static final String OOM_ERROR = "OOM_ERROR";
  /** Binding error. */
  public static final String BINDING_ERROR = "BINDING_ERROR";
  /** FTP error. */
  public static final String FTP_ERROR = "FTP_ERROR";

  /** Archive error. */
  public static final String FILE_ARCHIVING_ERROR = "FILE_ARCHIVING_ERROR";

  /** Delete error. */
  public static final String FILE_DELETION_ERROR = "FILE_DELETION_ERROR";

  /** Error archive error. */
  public static final String ERRORARCHIVE_ERROR = "ERRORARCHIVE_ERROR";

}
