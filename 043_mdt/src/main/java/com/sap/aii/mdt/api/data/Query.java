package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;

/**
 * <P>
 * The class <I>Query</I> describes requests of the XI adapter
 * framework to MDT: the selection type, the parties, the message key,
 * the version and the maximum payload size.
 * </P>
 */

public class Query
  implements Serializable
{
//  ========================================================================
//
//  Attributes of the class Query
//
//  ========================================================================

  private static final Logger LOGGER = Logger.getLogger(Query.class.getName()); //logging.

  /**
   * Used as the line separator in toString only.
   */
  public static final String CRLF  = "\r\n";         //Carriage Return Line Feed

  /**
   * Selection 0 is an authority check; 1 to 3 say how many payloads to load with the message.
   */
  public static final int
    SELECTION_AUTHORISATION_CHECK = 0,

    SELECTION_MESSAGE_ALL_PAYLOADS    = 1,
    SELECTION_MESSAGE_MAIN_PAYLOAD    = 2,
    SELECTION_MESSAGE_WITHOUT_PAYLOADS= 3;

  public static final int
    VERSION_TYPE_NOT_DEFINED                = 0,
    VERSION_TYPE_LAST_VERSION               = 1,
    VERSION_TYPE_LAST_PROCUDTIVE_VERSION    = 2;

  /**
   * This shared instance is public and not final, so it can be reassigned.
   */
  public static Query
    AUTHORISATION_CHECK = new Query( Query.SELECTION_AUTHORISATION_CHECK );

                /**
                 * -1 marks a selection that was never set; every constructor sets it.
                 */
                private int    selection   = -1;
                private Party [] parties   = null;
                private String messageKey  = null;
                private String version     = null;
                /**
                 * -1 stays in place for the constructors that take no versionType.
                 */
                private int    versionType = -1;
  /**
   * A negative maxSize means no limit on the payload size.
   */
  public static final int MAX_SIZE_UNLIMITED = -1;
                private int    maxSize     = MAX_SIZE_UNLIMITED;

//  ========================================================================
//
//  Constructors of the class Query
//
//  ========================================================================

  /**
   * Creates a Query object for special selection types. They are :
   * <UL>
   *    <LI><I>SELECTION_AUTHORISATION_CHECK</I></LI>
   * </UL>
   *
   *
   * @param selection   Selection type. It is one of the selection types :
   *                    <UL>
   *                        <LI><I>SELECTION_AUTHORISATION_CHECK</I></LI>
   *                    </UL>
   */

  public
  Query( int selection )
  {
    final String SIGNATURE = "Query: ( int )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with selection: " + Integer.toString( selection ) + ".");

    // Set members.

    this.selection   = selection;

  }

  /**
   * Creates a Query object for special selection types. They are :
   * <UL>
   *    <LI><I>SELECTION_AUTHORISATION_CHECK</I></LI>
   * </UL>
   *
   * @param selection The selection type. It is one of the selection types :
   *                  <UL>
   *                      <LI><I>SELECTION_AUTHORISATION_CHECK</I></LI>
   *                  </UL>
   *                  where the selection is done with the parties below.
   * @param parties   The parties for persisting and/or authorisation.
   *
   */

  public
  Query( int selection, Party [] parties )
  {
    final String SIGNATURE = "Query: ( int, Party )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with selection: " + Integer.toString( selection ) +
                  "; Party: " + parties + ".");

    // Set members.

    this.selection  = selection;
    // The array is stored by reference, so later changes by the caller show through getParty().
    this.parties =  parties;
  }

  /**
   * Creates a Query object for a selection of a loaded message or persisting
   * single messages. Allowed are the following selections,
   * <UL>
   *    <LI><I>SELECTION_MESSAGE_ALL_PAYLOADS</I></LI>
   *    <LI><I>SELECTION_MESSAGE_MAIN_PAYLOAD</I></LI>
   *    <LI><I>SELECTION_MESSAGE_WITHOUT_PAYLOADS</I></LI>
   * </UL>
   *
   * @param selection Selection type of the persisting mode of the message.
   *                  Allowed are the following selections,
   *                  <UL>
   *                      <LI><I>SELECTION_MESSAGE_ALL_PAYLOADS</I></LI>
   *                      <LI><I>SELECTION_MESSAGE_MAIN_PAYLOAD</I></LI>
   *                      <LI><I>SELECTION_MESSAGE_WITHOUT_PAYLOADS</I></LI>
   *                  </UL>
   * @param messageKey  This is the id string of the message that should be selected.
   * @param maxSize     The maximum size of pay load that should be loaded.
   *                    <I>-1</I> means unlimited.
   */

  public
  Query( int selection, String messageKey, int maxSize )
  {
    final String SIGNATURE = "Query: ( int, String, int )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with selection: " + Integer.toString( selection ) +
                  "; RWB MessageKey: " + messageKey +
                  "; max size: " + Integer.toString( maxSize ) + ".");

    // Set members.

    this.selection  = selection;
    // versionType and version keep their defaults of -1 and null here.
    this.messageKey = messageKey;
    this.maxSize    = maxSize;
  }

  /**
   * Creates a Query selection for a loaded message or persisting
   * single messages. Allowed are the following selections,
   * <UL>
   *    <LI><I>SELECTION_MESSAGE_ALL_PAYLOADS</I></LI>
   *    <LI><I>SELECTION_MESSAGE_MAIN_PAYLOAD</I></LI>
   *    <LI><I>SELECTION_MESSAGE_WITHOUT_PAYLOADS</I></LI>
   * </UL>
   *
   * @param selection Selection type of the persisting mode of the message.
   *                  Allowed are the following selections,
   *                  <UL>
   *                      <LI><I>SELECTION_MESSAGE_ALL_PAYLOADS</I></LI>
   *                      <LI><I>SELECTION_MESSAGE_MAIN_PAYLOAD</I></LI>
   *                      <LI><I>SELECTION_MESSAGE_WITHOUT_PAYLOADS</I></LI>
   *                  </UL>
   * @param messageKey  This is the id string of the message that should be selected.
   * @param versionType Type of the version.
   * @param maxSize     The maximum size of pay load that should be loaded.
   *                    <I>-1</I> means unlimited.
   */

  public
  Query( int selection, String messageKey, int versionType, int maxSize )
  {
    final String SIGNATURE = "Query: ( int, String, int, int )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with selection: " + Integer.toString( selection ) +
                  "; RWB MessageKey: " + messageKey +
                  "; version type: " + Integer.toString( versionType ) +
                  "; max size: " + Integer.toString( maxSize ) + ".");

    // Set members.

    this.selection   = selection;
    // version stays null here.
    this.messageKey  = messageKey;
    this.versionType = versionType;
    this.maxSize     = maxSize;
  }

  /**
   * Creates a Query selection for a loaded message or persisting
   * single messages. Allowed are the following selections,
   * <UL>
   *    <LI><I>SELECTION_MESSAGE_ALL_PAYLOADS</I></LI>
   *    <LI><I>SELECTION_MESSAGE_MAIN_PAYLOAD</I></LI>
   *    <LI><I>SELECTION_MESSAGE_WITHOUT_PAYLOADS</I></LI>
   * </UL>
   *
   * @param selection Selection type of the persisting mode of the message.
   *                  Allowed are the following selections,
   *                  <UL>
   *                      <LI><I>SELECTION_MESSAGE_ALL_PAYLOADS</I></LI>
   *                      <LI><I>SELECTION_MESSAGE_MAIN_PAYLOAD</I></LI>
   *                      <LI><I>SELECTION_MESSAGE_WITHOUT_PAYLOADS</I></LI>
   *                  </UL>
   * @param messageKey  This is the id string of the message that should be selected.
   * @param version     The version of the message.
   * @param versionType Type of the version.
   * @param maxSize     The maximum size of pay load that should be loaded.
   *                    <I>-1</I> means unlimited.
   */

  public
  Query( int    selection,
         String messageKey,
         String version,
         int    versionType,
         int    maxSize )
  {
    final String SIGNATURE = "Query: ( int, String, String, int, int )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with selection: " + Integer.toString( selection ) +
                  "; RWB MessageKey: " + messageKey +
                  "; version: " + version +
                  "; version type: " + Integer.toString( versionType ) +
                  "; max size: " + Integer.toString( maxSize ) + ".");

    // Set members.

    this.selection   = selection;
    // Sets every field except parties.
    this.messageKey  = messageKey;
    this.version     = version;
    this.versionType = versionType;
    this.maxSize     = maxSize;
  }

  /**
   * Returns the selection type as integer.
   *
   * @return The selection type as integer.
   */

  public int
  getSelection()
  {
    // Return selection.

    return ( selection );
  }

  /**
   * Returns the parties.
   *
   * @return The party array for persisting and/or authorisation.
   */

  public Party[] getParty()
  {
    // Returns the stored array itself, not a copy.
    return ( parties );
  }

  /**
   * Returns the id string of the message that should be selected.
   *
   * @return The id string of the message that should be selected.
   */

  public String
  getMessageKey()
  {
    // Return messageKey.

    return ( messageKey );
  }

  /**
   * Returns the version of the Message that should be loaded.
   *
   * @return The version of the Message that should be loaded.
   */

  public String getVersion()
  {
    return ( version );
  }

  /**
   * Returns the version type of the Message that should be loaded.
   *
   * @return The version type of the Message that should be loaded.
   */

  public int getVersionType()
  {
    return ( versionType );
  }

  /**
   * Returns the maximum size of the payload.
   *
   * @return The maximum size of the payload. <I>-1</I> means unlimited.
   */

  public int getMaxSize()
  {
    return ( maxSize );
  }

  /**
   * Compares this query object with the object given in the parameter.
   *
   * @return true if this query object have the same attributes as the given object in
   * the parameter list.
   */

  public boolean
  equals( Object object )
  {
    // parties is not compared, so queries that differ only in parties are equal.
    if ( object == null )
    {
      return false;
    }

    if ( object instanceof Query )
    {
      if ( ( this.selection   == ( (Query)object ).selection   ) &&
           ( this.versionType == ( (Query)object ).versionType ) &&
           ( this.maxSize     == ( (Query)object ).maxSize     ) )
      {
        // Null handling by cases: both fields null, only messageKey null, only version null, then
        // neither null.
        if ( this.messageKey == null &&
             this.version    == null )
        {
          if ( ( (Query)object ).messageKey == null &&
               ( (Query)object ).version    == null )
          {
            return true;
          }
          else
          {
            return false;
          }
        }

        // Only version is set; the other query must have a null messageKey and an equal version.
        if ( this.messageKey == null )
        {
          // version is not null here
          if ( ( (Query)object ).messageKey == null &&
               this.version.equals( ( (Query)object ).version ) )
          {
            return true;
          }
          else
          {
            return false;
          }
        }

        // Only messageKey is set; the other query must have a null version and an equal
        // messageKey.
        if ( this.version == null )
        {
          // messageKey is not null here
          if ( ( (Query)object ).version == null &&
               this.messageKey.equals( ( (Query)object ).messageKey ) )
          {
            return true;
          }
          else
          {
            return false;
          }
        }

        // Both fields are set; both must equal the other query's values.
        if ( this.messageKey.equals( ( (Query)object ).messageKey ) )
        {
          if ( this.version.equals( ( (Query)object ).version ) )
          {
            return true;
          }

          return false;
        }

        return false;
      }

      return false;
    }

    return false;
  }

  /**
   * Returns the hash code of the query object.
   *
   * @return The hash code of the query object.
   */

  public int
  hashCode()
  {
    // Combines the same fields equals compares, and leaves out parties, which keeps it consistent
    // with equals.
    int rc = selection ^ versionType ^ maxSize;

    // XOR of the two string hashes; a null field adds 0.
    rc ^= ( ( messageKey == null ) ? 0 : messageKey.hashCode() ) ^
          ( ( version    == null ) ? 0 : version.hashCode()    );

    return rc;
  }

  /**
   * Returns the Query object as a string.
   *
   * @return	The Query object as a string for debug purposes.
   */

  public String
  toString()
  {
    // Party is an array, so it prints as an identity string and not as its contents.
    return( new StringBuilder().append("Selection: ").append(Integer.toString(selection)).append(CRLF).
                                append("Party: ").append(parties).append(CRLF).
                                append("RWB MessageKey: ").append(messageKey).append(CRLF).
                                append("Version: ").append(version).append(CRLF).
                                append("Version type: ").append(Integer.toString(versionType)).append(CRLF).
                                append("Max size: ").append(Integer.toString(maxSize)).toString());
  }
}
