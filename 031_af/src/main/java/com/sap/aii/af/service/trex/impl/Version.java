package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;

/**
 * This class contains the TREX version information.
 * 
 */

public class Version
{

  /**
   * The class version identifier.
   */

  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/Version.java#1 $";


  /**
   *  Runtime Trace.
   */

  private static final Trace TRACE =
    new Trace( VERSION_ID );


  /**
   * Major version number.
   */

  private int majorVersion;


  /**
   * Minor version number.
   */

  private int minorVersion;


  /**
   * Support package version number.
   */

  private int supportPackageVersion;


  /**
   * TREX version number.
   */

  private String tREXVersion;


  /**
   * Constructor. Creates a new Version instance.
   * 
   * @param majVersion
   *          Major version number.
   * @param minVersion
   *          Minor version number.
   * @param supPackVersion
   *          Support package version number.
   * @param tREXVers
   *          TREX version number.
   */

  public Version( int majVersion, int minVersion, int supPackVersion, String tREXVers )
  {

    // This signature text is used only for tracing and does not match the real parameter list.
    final String SIGNATURE =
      "Version( itn, int, int, int )";


    // The numbers are converted to strings first so they appear in the trace as plain digits. The
    // TREX version may be null.
    TRACE.debugT( SIGNATURE,
        "Entered with major version: {0}; minor version: {1}; support package version: {2}; TREX version: {3}.",
          new Object[] { Integer.toString( majVersion ),
          Integer.toString( minVersion ),
          Integer.toString( supPackVersion ),
            tREXVers } );


    // Set version numbers

    majorVersion = majVersion;

    // No range or order checks are made. Any int, including negative values, is stored as given.
    minorVersion = minVersion;

    supportPackageVersion = supPackVersion;

    // The TREX version is kept as free text, separate from the numeric parts, and may be null.
    tREXVersion = tREXVers;

  }


  /**
   * Retrieves the major version number.
   * 
   * @return Major version number.
   */

  public int getMajorVersion()
  {

    return majorVersion;

  }


  /**
   * Retrieves the minor version number.
   * 
   * @return Minor version number.
   */

  public int getMinorVersion()
  {

    return minorVersion;

  }


  /**
   * Retrieves the support package version number.
   * 
   * @return Support package version number.
   */

  public int getSupportPackageVersion()
  {

    return supportPackageVersion;

  }


  /**
   * Retrieves the corresponding TREX version number.
   * 
   * @return TREX version number.
   */

  public String getTREXVersion()
  {

    return tREXVersion;

  }


  /**
   * Returns a string representation of the object.
   * 
   * @return String representation of this instance.
   */

  public String toString()
  {

    // Lines are separated by CRLF, matching the other toString methods in this package. A null
    // TREX version prints as "null".
    return
      "Major version: " + Integer.toString( majorVersion ) + "\r\n" +
        "Minor version: " + Integer.toString( minorVersion ) + "\r\n" +
          "Support package version: " + Integer.toString( supportPackageVersion ) + "\r\n" +
            "TREX version: " + tREXVersion;

  }

}
