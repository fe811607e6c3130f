/*
 * Holder for one migration status code and for the names of the protocol handlers found on the
 * system and of those already migrated. It is filled once through the constructor and only read
 * afterwards, since no setters exist.
 */
package com.sap.engine.messaging.impl.util.migration;

//----------------------------------------------------------------------------------------------------------------------

/**
 *  Holds the migration status.
 *  It contains information about which protocol handlers were available on the system
 *  and which ones were migrated.
 */

//----------------------------------------------------------------------------------------------------------------------

public class SCMigrationStatus
{
  //--------------------------------------------------------------------------------------------------------------------

  // migration status

  public final static int UNKNOWN       = -1;
  /**
   * Codes run from -1 for UNKNOWN through 0 to 3; the constructor does not check them, so any int
   * can be stored.
   */
  public final static int RUNNING       =  0;
  public final static int NEVER_STARTED =  1;
  public final static int COMPLETE      =  2;
  public final static int NOT_COMPLETE  =  3;

  private int status;
  /**
   * May be null, because the constructor accepts whatever it is passed.
   */
  private String[] availableProtocolHandlers;
  private String[] migratedProtocolHandlers;

  //--------------------------------------------------------------------------------------------------------------------

  public SCMigrationStatus(
      final int status,
      final String[] availableProtocolHandlers,
      final String[] migratedProtocolHandlers)
  {
    this.status = status;
    // The arrays are stored as references and not copied, so later changes to the caller's arrays
    // show through the getters.
    this.availableProtocolHandlers = availableProtocolHandlers;
    this.migratedProtocolHandlers = migratedProtocolHandlers;
  }

  //--------------------------------------------------------------------------------------------------------------------

  public String[] getAvailableProtocolHandlers()
  {
    // Returns the stored array itself, so a caller that writes into it changes this object's
    // state.
    return availableProtocolHandlers;
  }

  //--------------------------------------------------------------------------------------------------------------------

  public String[] getMigratedProtocolHandlers()
  {
    return migratedProtocolHandlers;
  }

  //--------------------------------------------------------------------------------------------------------------------

  public int getMigrationStatus()
  {
    // Normally one of the constants above, but it is whatever int the constructor received.
    return status;
  }

}
