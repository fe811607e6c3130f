package com.sap.engine.messaging.impl.core.archiving;

/**
 * This class is a constants class (enumeration) which expresses the return code of the current
 * archive migration status.<BR><BR>
 */
public class ArchiveMigrationStatus {

  /**
   * Default constructor
   */
  private ArchiveMigrationStatus() {
  }

  /** communicates that the migration availability is unknown */
  public static final int UNKNOWN = -1;

  /** communicates that the migration process is running */
  public static final int RUNNING = 0;

  /** communicates that the migration did never start */
  public static final int NEVER_STARTED = 1;

  /** communicates that the migration finished successfully */
  public static final int COMPLETE = 2;

  /** communicates that the migration has not been finished because of an occurred error */
  public static final int ERROR = 3;
}
