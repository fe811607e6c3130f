package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.aii.utilxi.prop.api.PropertiesException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

/**
 * This is a utility class. It provides the following information:
 * <ul>
 * <li>Index id</li><li>Service id</li><li>User name (of the logged-in user)</li>
 * </ul>
 * which are needed for TREX index.
 * 
 */

public class Util
{

  /**
   *  The class version identifier.
   */

  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/Util.java#1 $";


  /**
   *  Runtime Trace.
   */

  private static final Trace TRACE =
    new Trace( VERSION_ID );


  /**
   * The index id for this utility class.
   */

  private static String INDEX = null;


  /**
   * The maximum size of the index.
   */

  private static final int INDEX_LENGTH = 64;


  /**
   * Retrieves name of the logged-in user.
   * 
   * @return User name.
   */

  public static String getUser()
  {

    final String SIGNATURE =
      "Util: getUser()";

    TRACE.entering( SIGNATURE );


    // Initialization

    String user = "null";
    // The default is the literal text "null", not a null reference, so callers always receive a
    // non-null String.
    IUser iUser = null;


    // Get logged-in user

    iUser = UMFactory.getAuthenticator().getLoggedInUser();


    // Set user

    if ( iUser != null ) {

      // If no user is logged in, the "null" placeholder is returned.
      user = iUser.getName();

    }


    TRACE.debugT( SIGNATURE,
        "User: {0}.",
          new Object[] { user } );


    TRACE.exiting( SIGNATURE );


    return user;

  }


  /**
   * Retrieves SLD instance name.
   * 
   * @return index An index id.
   * @exception TrexException
   *             Thrown on problems occurred during retrieving index
   *             id from SLD.
   * 
   */

  public static String getIndex()
      throws TrexException
  {

    final String SIGNATURE =
      "Util: getIndex()";

    TRACE.entering( SIGNATURE );


    // Check index

    if ( INDEX != null ) {

      // A cached index is returned without the exiting trace, so entering and exiting trace
      // entries do not pair up on this path.
      return INDEX;

    }


    // Get index id from SLD instance name

    try {

      // Get index id

      String index = SLDAccessFactory.getSLDAccess().getSLDInstanceName( "AFW" );


      // Check index id

      if ( index == null ){

        TRACE.errorT( SIGNATURE,
            Categories.TREX,
            "The SLD instance name is NULL." );

        TrexException e = new TrexException( SIGNATURE + ". " +
            "The SLD instance name is NULL." );

        TRACE.throwing( SIGNATURE, e );
        throw e;

      }
      else if ( "".equals( index ) ) {

        TRACE.errorT( SIGNATURE,
            Categories.TREX,
            "The SLD instance name is EMPTY." );

        TrexException e = new TrexException( SIGNATURE + ". " +
            "The SLD instance name is EMPTY." );

        TRACE.throwing( SIGNATURE, e );
        throw e;

      }


      // Modify index

      INDEX = normalizeIndex( index );

    }
    catch ( SLDException slde ) {

      TRACE.catching( SIGNATURE, slde );
      Throwable t = slde.getCause();
      // Only an Exchange Profile cause is downgraded to an info message. Any other SLD failure is
      // wrapped and rethrown.
      if( t != null && t instanceof PropertiesException) {

        PropertiesException epException = ( PropertiesException ) t;

        TRACE.infoT( SIGNATURE,
            Categories.TREX,
            "Exchange Profile exception while retrieving the SLD instance name. Therefore the TREX Index ID couldn't be inititialized. Please check the Exchange Profile configuration. Details: {0}",
              new Object[] { epException.toString() } );

        // Reset TREX index id
        INDEX = null;
        return "";
      }


      TRACE.debugT( SIGNATURE,
          Categories.TREX,
          "SLDException couldn't get the SLD instance name. Therefore the index ID couldn't be inititialized. - Details: {0}.",
            new Object[] { slde.toString() } );

      TrexException e = new TrexException( "SLDException in Method: " + SIGNATURE + ". " +
          "Couldn't get the SLD instance name. Therefore the index ID couldn't be inititialized. - Details: " + slde.toString(), slde );

      TRACE.throwing( SIGNATURE, e );
      throw e;

    }

    TRACE.debugT( SIGNATURE,
        "Index: {0}.",
          new Object[] { INDEX } );

    TRACE.exiting( SIGNATURE );


    return INDEX;

  }


  /**
   * Replaces illegal index characters with valid ones.
   * The original INDEX is retourned if no illegal characters were found.
   * 
   * @param index The so far unchecked and not normalized index.
   * @return normalized index.
   */

  public static String normalizeIndex( String index )
  {

    if ( index == null ) {
      return null;
    }
    

    // check for backslash

    while ( index.indexOf( '\\' )!= -1 )
    {
      index = index.replace( '\\', '_' );
    }           


    return index;

  }


  /**
   * Retrieves the service id as string. The service id is generated through the
   * GUID generator service. For each request a new service id is generated.
   * 
   * @return Service id as string.
   * @exception TrexException
   *              Thrown on problems occurred during retrieving IGUID.
   */

  public synchronized static String getServiceID()
      throws TrexException
  {

    final String SIGNATURE =
      "Util: getServiceID()";

    TRACE.entering( SIGNATURE );


    try {

      // Retrieve the service id (a IGUID)

      IGUIDGeneratorFactory factory =
        GUIDGeneratorFactory.getInstance();

      IGUIDGenerator generator =
        factory.createGUIDGenerator();

      // A new generator and a new GUID are created on every call. The method is synchronized on
      // the class, so concurrent callers are served one at a time.
      IGUID iGUID = generator.createGUID( 1 );


      // Check IGUID

      if ( iGUID == null ) {

        // This failure is only traced as thrown, without the errorT entry that the other failure
        // paths write.
        TrexException e = new TrexException( "Failed to generate an IGUID. The IGUID is NULL!" );

        TRACE.throwing( SIGNATURE, e );
        throw e;

      }


      TRACE.debugT( SIGNATURE,
          "IGUID: {0}.",
            new Object[] { iGUID } );


      TRACE.exiting( SIGNATURE );


      return iGUID.toString();

    }
    catch ( GUIDVersionException e ) {

      TRACE.catching( SIGNATURE, e );

      TRACE.errorT( SIGNATURE,
          Categories.TREX,
          "GUIDVersionException: Message: {0}; To-String: {1}.",
            new Object[] { e.getLocalizedMessage(),
            e.toString() } );

      TrexException ex = new TrexException( "GUIDVersionException: " +
          "Message: " + e.getLocalizedMessage() + "; " +
          "To-String: " + e.toString(), e );

      TRACE.throwing( SIGNATURE, ex );
      throw ex;

    }

  }

}
