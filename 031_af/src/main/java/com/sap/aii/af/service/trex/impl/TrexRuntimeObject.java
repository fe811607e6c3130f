package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This class provides runtime information about TREX Service:
 * the index, the last schedule timestamp, the processing timestamp
 * and the clearing timestamp.
 */

public class TrexRuntimeObject
  implements Serializable
{

  /**
   *  The class version identifier.
   */

  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexRuntimeObject.java#1 $";




  /**
   *  Runtime Trace.
   */

  private static final Trace TRACE =
    new Trace( VERSION_ID );




  /** The TREX index. */

  private String index = null;


  /** The last schedule timestamp. */

  private Timestamp lastScheduleTimestamp = null;


  /** The processing timestamp. */

  private Timestamp procTimestamp = null;


  /** The clearing timestamp. */

  private Timestamp clearTimestamp = null;


  /**
   *  Constructor. Creates a new Trex runtime object. General constructor all the value fields are set due to the method parameters.
   * 
   * @param currentIndex
   *          The new index of TREX Service.
   * @param currentLastScheduleTimestamp
   *          The new last schedule time stamp of TREX Service.
   * @param newProcessingTimestamp
   *          The current processing time stamp of TREX Service.
   * @param currentClearingTimestamp
   *          The clearing time stamp of TREX Service.
   * @exception TrexException
   *              Thrown on definition of illegal data in TREX Runtime Object.
   */

  protected TrexRuntimeObject( String currentIndex,
      Timestamp currentLastScheduleTimestamp,
      Timestamp newProcessingTimestamp, Timestamp currentClearingTimestamp )
      throws TrexException
  {

    final String SIGNATURE =
      "TrexRuntimeObject( String, Timestamp, Timestamp, Timestamp )";

    // Fields are assigned before any check so that the trace entry below shows exactly what was
    // passed in, including null values.
    index = currentIndex;
    lastScheduleTimestamp = currentLastScheduleTimestamp;
    procTimestamp = newProcessingTimestamp;
    clearTimestamp = currentClearingTimestamp;

    // toString() copes with null fields because string concatenation prints them as "null", so
    // tracing before validation cannot fail here.
    TRACE.debugT( SIGNATURE,
        "Entered with: {0}.",
          new Object[] { toString() } );


    // Check incoming and set values

    checkValues();

  }

  /**
   *  Constructor. Creates a new initial Trex runtime object. The index is built
   * from the SLD instance name and all timestamps are set to the current time.
   * 
   */

  private TrexRuntimeObject( ) throws TrexException
  {

    final String SIGNATURE =
      "TrexRuntimeObject()";

    // The index is "xi_msg:" plus the SLD instance name. Util.getIndex() may return "" after an
    // Exchange Profile error, giving just "xi_msg:".
    index = "xi_msg" + ":" + Util.getIndex();
    lastScheduleTimestamp = new Timestamp( System.currentTimeMillis() );
    // All three timestamps share one Timestamp instance, so a fresh object starts with equal
    // schedule, processing and clearing times.
    procTimestamp = lastScheduleTimestamp;
    clearTimestamp = lastScheduleTimestamp;


    TRACE.debugT( SIGNATURE,
        "Initialization -> with: {0}.",
          new Object[] { toString() } );


    // Check incoming and set values

    checkValues();

  }

  /**
   *  Get initial TREX runtime object. The index is built from the SLD instance
   * name and all timestamps are set to the current time.
   * 
   */

  public static TrexRuntimeObject getInitialTrexRuntime( ) throws TrexException
  {
    // This is the only public way to build the initial object. It fails with TrexException when
    // the SLD lookup fails or the index is longer than 64 characters.
    return new TrexRuntimeObject();
  }


  /**
   * Retrieves the index which is registered available by TREX service.
   * 
   * @return The index.
   */

  public String getIndex()
  {

    return index;

  }


  /**
   * Returns the last schedule time stamp on TREX service for this Runtime Object.
   * 
   * @return Actual last schedule time stamp.
   */

  public Timestamp getLastScheduleTimestamp()
  {

    return lastScheduleTimestamp;

  }


  /**
   * Updates the last schedule time stamp for this Runtime Object.
   * 
   * @param lastScheduleTimestamp
   *          The actual last schedule time stamp.
   * @exception TrexException
   *              Thrown on empty (NULL) lastScheduleTimestamp.
   */

  public void setLastScheduleTimestamp( Timestamp lastScheduleTimestamp )
      throws TrexException
  {

    final String SIGNATURE =
      "TrexRuntimeObject: setLastScheduleTimestamp( Timestamp )";


    // Check incoming value

    if ( lastScheduleTimestamp == null ) {

      TRACE.errorT( SIGNATURE,
          Categories.TREX,
          "The Last-Schedule-Timestamp is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " +
          "The Last-Schedule-Timestamp is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;

    }


    // Only a null value is refused. An earlier time than the current one is accepted, and the
    // passed instance is stored as given.
    this.lastScheduleTimestamp = lastScheduleTimestamp;

  }


  /**
   *  Returns the last processing time stamp for this Runtime Object.
   * 
   * @return Actual last processing time stamp.
   */

  public Timestamp getProcessingTimestamp()
  {

    return procTimestamp;

  }


  /**
   * Updates the last processing time stamp by using the actual time stamp of the current system.
   */

  public void updateProcessingTimestamp()
  {

    // A new Timestamp replaces the old one instead of changing it, so a reference returned earlier
    // by getProcessingTimestamp() keeps its old value.
    procTimestamp = new Timestamp( System.currentTimeMillis() );

  }


  /**
   * Returns the last clearing time stamp for this Runtime Object.
   * 
   * @return Actual last clearing time stamp.
   */

  public Timestamp getClearingTimestamp()
  {

    return clearTimestamp;

  }


  /**
   * Updates the last clearing time stamp by using the actual time stamp of the current system.
   */

  public void updateClearingTimestamp()
  {

    // A new instance replaces the old one, as for the processing timestamp, so references handed
    // out earlier keep their old value.
    clearTimestamp = new Timestamp( System.currentTimeMillis() );

  }


  /**
   * Checks on the correct values of this object. Asserts that the length of the attribute 'index' does
   * not exceed 64 characters. Asserts that no attribute has an empty (NULL) value.
   * 
   * @exception TrexException
   *              Thrown if the data is illegal. More details are written into the trace.
   */

  private void checkValues()
      throws TrexException
  {

    final String SIGNATURE =
      "TrexRuntimeObject: checkValues()";


    // Check incoming and set values

    if ( index.length() > 64 ) {

      TRACE.errorT( SIGNATURE,
          Categories.TREX,
          "The Index length exeeds the maximal allowed value: 64" );

      TrexException e = new TrexException( SIGNATURE + ". " +
          "The Index length exeeds the maximal allowed value: 64" );

      TRACE.throwing( SIGNATURE, e );
      throw e;

    }

    // The checks run in a fixed order and stop at the first failure, so only one problem is
    // reported for each call.
    if ( lastScheduleTimestamp == null ) {

      TRACE.errorT( SIGNATURE,
          Categories.TREX,
          "The Last-Schedule-Timestamp is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " +
          "The Last-Schedule-Timestamp is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;

    }

    if ( procTimestamp == null ) {

      TRACE.errorT( SIGNATURE,
          Categories.TREX,
          "The Processing-Timestamp is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " +
          "The Processing-Timestamp is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;

    }

    if ( clearTimestamp == null ) {

      TRACE.errorT( SIGNATURE,
          Categories.TREX,
          "The Clearing-Timestamp is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " +
          "The Clearing-Timestamp is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;

    }

  }


  /**
   * Returns a string representation of the object.
   * 
   * @return String representation of this instance.
   */

  public String toString()
  {

    // Lines are separated by CRLF and null fields print as "null". The constructors depend on this
    // because they trace before validating.
    return
      "Index: " + index + "\r\n" +
      "Last-Schedule: " + lastScheduleTimestamp + "\r\n" +
      "Processing-Timestamp: " + procTimestamp + "\r\n" +
      "Clearing-Timestamp: " + clearTimestamp;

  }

}
