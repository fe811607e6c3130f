package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;

/**
 * <P>
 * The class TransferMessage carries a Message object together with
 * an optional ProcessingMessage.
 * </P>
 */

public class TransferMessage
  implements Serializable
{
//  ========================================================================
//
//  Attributes of the class TransferMessage
//
//  ========================================================================

  private static final Logger LOGGER = Logger.getLogger(TransferMessage.class.getName()); //logging.

  /**
   * Used as the line separator in toString only.
   */
  public static final String CRLF = "\r\n";         //Carriage Return Line Feed

                /**
                 * Both references are stored as given; either may be null.
                 */
                private Message         message  = null;  // The message object.
                private ProcessingMessage pMessage = null;  // The processing message.

//  ========================================================================
//
//  Constructors of the class TransferMessage
//
//  ========================================================================

  /**
   * Creates a new transfer message object.
   *
   * @param message  The message object.
   * @param pMessage The processing information.
   */

  public
  TransferMessage( Message         message,
                   ProcessingMessage pMessage )
  {
    final String SIGNATURE = "TransferMessage: ( Message, ProcessingMessage )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with message: " + message +
                  "; processing message: " + pMessage + ".");

    // Set members.

    this.message  = message;
    // pMessage may be null, and toString then prints "null".
    this.pMessage = pMessage;
  }

  /**
   * Creates a new transfer message object without processing message.
   *
   * @param message  The message object.
   */

  public
  TransferMessage( Message message )
  {
    final String SIGNATURE = "TransferMessage: ( Message )";
    LOGGER.debug( SIGNATURE +
                  ". Entered with message: " + message + ".");

    // Set members.

    this.message  = message;
    // Explicit null; this object carries no processing information.
    this.pMessage = null;
  }

  /**
   * Returns the message object.
   *
   * @return The message object.
   */

  public Message
  getMessage()
  {
    // Return message.

    return ( message );
  }

  /**
   * Returns the processing message object.
   *
   * @return The processing message object.
   */

  public ProcessingMessage
  getProcessingMessage()
  {
    // Return processing message.

    return ( pMessage );
  }

  /**
   * Returns the message as a string.
   *
   * @return	The message object as a string for debug purposes.
   */

  public String
  toString()
  {
    // The processing message comes first, then the message, which may print over several lines.
    return ( new StringBuilder().append("Processing message: ").append(pMessage).append(CRLF).
             append("Message: ").append(message).toString());
  }
}
