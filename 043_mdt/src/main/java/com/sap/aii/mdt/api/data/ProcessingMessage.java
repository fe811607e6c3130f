package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;

/**
 * <P>
 * The class <I>ProcessingMessage</I> describes processing information
 * for the XI adapter framework: code, message, area, category, id and
 * retry specification.
 * </P>
 */

public class ProcessingMessage
  implements Serializable
{
//  ========================================================================
//
//  Attributes of the class ProcessingMessage
//
//  ========================================================================

  private static final Logger LOGGER = Logger.getLogger(ProcessingMessage.class.getName()); //logging.

  /**
   * Used as the line separator in toString only.
   */
  public static final String CRLF = "\r\n";         //Carriage Return Line Feed

                /**
                 * -1 is the value before construction; every constructor overwrites it.
                 */
                private int    pCode     = -1;
                private String pMessage  = null;
                private String pArea     = null;
                private String pCategory = null;
                private String pId       = null;
                private String pRetry    = null;

  // Constants for the default messages from MDT to the XI adapter framework.

  public static final int
    PROCESSING_CODE_AUTHORITY_CHECK_OK                   = 0,
    PROCESSING_CODE_AUTHORITY_CHECK_FAILED               = 1,

    PROCESSING_CODE_MESSAGE_LOADING_OK                   = 0,
    PROCESSING_CODE_MESSAGE_LOADING_OK_PAYLOAD_TOO_HUGHE = 7,
    PROCESSING_CODE_MESSAGE_LOADING_FAILED_NO_MESSAGE_KEY= 6;

  /**
   * PROCESSING_CATEGORY_XI_AF_SERVER is an alias with the same value "XIServer".
   */
  public static final String
    PROCESSING_AREA_AUTHORITY = "AUTHORITY",
    PROCESSING_AREA_PERSIST   = "PERSIST",

    PROCESSING_CATEGORY_XI_SERVER = "XIServer",
    PROCESSING_CATEGORY_XI_AF_SERVER = PROCESSING_CATEGORY_XI_SERVER;

//  ========================================================================
//
//  Constructors of the class ProcessingMessage
//
//  ========================================================================

  /**
   * Creates a new processing message object.
   *
   * @param pCode     Error code of the processing. A 0 code means 'no error'.
   * @param pMessage  Error message of the processing. The meaning and the
   *                  processing of this message are dependent from the
   *                  processing area and category.
   * @param pArea     Processing area with that the message
   *                  should be understand.
   * @param pCategory Processing category with that the message
   *                  should be understand.
   * @param pId       Id for the further managing.
   * @param pRetry    Retry specification. Meaning and processing depend
   *                  on the processing area and category of the message.
   *
   */

  public
  ProcessingMessage( int    pCode,
                     String pMessage,
                     String pArea,
                     String pCategory,
                     String pId,
                     String pRetry )
  {
    final String SIGNATURE = "ProcessingMessage: ( int, String, String, String, String, String )";
    // Some of the separators in this message lack "; ", so several fields run together in the log
    // line.
    LOGGER.debug( SIGNATURE +
                  ". Entered with processing code: "     + Integer.toString( pCode ) +
                  "; processing message: "               + pMessage  +
                  "processing area: "                    + pArea     +
                  "; processing category: "              + pCategory +
                  "processing id: "                      + pId       +
                  "; processing retry: "                 + pRetry    + ".");

    // Set members.

    this.pCode     = pCode;
    // References are stored as given, without copies or null checks.
    this.pMessage  = pMessage;
    this.pArea     = pArea;
    this.pCategory = pCategory;
    this.pId       = pId;
    this.pRetry    = pRetry;
  }

  /**
   * Returns the processing code of this processing object as integer.
   *
   * @return The processing code of this processing object as integer.
   */

  public int
  getProcessingCode()
  {
    // Return processing code.

    return ( pCode );
  }

  /**
   * Returns the processing message of this processing object as string.
   *
   * @return The processing message of this processing object as string.
   */

  public String
  getProcessingMessage()
  {
    // Return processing message.

    return ( pMessage );
  }

  /**
   * Returns the processing area of this processing object as string.
   *
   * @return The processing area of this processing object as string.
   */

  public String
  getProcessingArea()
  {
    // Return processing area.

    return ( pArea );
  }

  /**
   * Returns the processing category of this processing object as string.
   *
   * @return The processing category of this processing object as string.
   */

  public String
  getProcessingCategory()
  {
    // Return processing category.

    return ( pCategory );
  }

  /**
   * Returns the processing Id of this processing object as string.
   *
   * @return The processing Id of this processing object as string.
   */

  public String
  getProcessingId()
  {
    // Return processing id.

    return ( pId );
  }

  /**
   * Returns the processing retry specification of this processing object as string.
   *
   * @return The processing retry specification of this processing object as string.
   */

  public String
  getProcessingRetry()
  {
    // Return processing retry.

    return ( pRetry );
  }

  /**
   * Returns the processing object as a string.
   *
   * @return	The processing object as a string for debug purposes.
   */

  public String
  toString()
  {
    // Debug dump with one field per line; no trailing CRLF follows the last field.
    return ( new StringBuilder().append("Processing code: ").append(Integer.toString(pCode)).append(CRLF).
             append("Processing message: ").append(pMessage).append(CRLF).
             append("Processing area: ").append(pArea).append(CRLF).
             append("Processing category: ").append(pCategory).append(CRLF).
             append("Processing id: ").append(pId).append(CRLF).
             append("Processing retry: ").append(pRetry).toString());
  }
}
